/*
 * Appends one timing record per executed rule to a per-system audit file named after the current
 * date. process builds the target path under the configuration directory. When the file does not
 * exist yet, it creates the directories and writes a header row of localized labels. It then
 * appends the record produced by audit(). All of this runs while holding the rule's system object,
 * so rules of the same system do not interleave their writes. Write failures are logged and the
 * record is dropped rather than thrown to the caller.
 */
package wfr.rules;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import unnamed.a;

import wfr.exceptions.ExceptionMessage;
import wfr.util.Functions;
import wfr.util.Logger;
import wfr.util.Settings;
import wfr.util.WFRConfig;

public class FlowAuditTime {
    private static Logger logger = Logger.getLogger(FlowAuditTime.class);

    private WFRRule rule;

    public FlowAuditTime(WFRRule rule) {
        this.rule = rule;
    }

    /**
     * Fields go in the same order as the header labels: start, end, user login if known, escaped
     * form description if any, rule id, escaped rule name, parent id if any, total time, and own
     * time. Both getStartTime and getEndTime must be non-null.
     */
    private StringBuilder audit() {

        StringBuilder data = new StringBuilder();
        data.append(Functions.formatDateTime(rule.getStartTime(), a.a(""))).append(a.a(""));
        data.append(Functions.formatDateTime(rule.getEndTime(), a.a(""))).append(a.a(""));
        if (rule.getData() != null && rule.getData().getUser() != null) {
            data.append(a.a("")).append(rule.getData().getUser().getLogin()).append(a.a(""));
        }
        data.append(a.a(""));
        if (rule.fields != null && rule.fields.getForm() != null) {
            data.append(a.a("")).append(Functions.stringToJava(rule.fields.getForm().getDescription())).append(a.a(""));
        }
        data.append(a.a(""));

        data.append(rule.getRID()).append(a.a(""));
        data.append(a.a("")).append(Functions.stringToJava(rule.getRuleName())).append(a.a(""));
        if (rule.getParent() != null) {
            data.append(rule.getParent().getRID());
        }
        data.append(a.a(""));
        long milliseconds = rule.getEndTime().getTime()
                - rule.getStartTime().getTime();
        data.append(milliseconds).append(a.a(""));

        // Own time excludes subflows; for example, a 1500 ms run with 400 ms spent in subflows
        // records 1500 and 1100.
        data.append(milliseconds - rule.getSubflowsTime());

        return data;

    }

    public void process() {
        // Serialises writers that share the same system object, so concurrent rules of one system
        // append whole lines.
        synchronized (rule.getSystem()) {
            String date = Functions.formatDateTime(new Date(), a.a("")) + a.a("");
            StringBuilder data = new StringBuilder();
            File file;
            // The path is the configuration directory, two fixed subdirectories, and the
            // lower-cased system code, with a date-derived file name.
            if (!(file = new File(WFRConfig.configDir() + File.separator + a.a("")
                    + File.separator + a.a("") + File.separator + rule.getSystem().getCode().toLowerCase(), date)).exists()) {
                file.getParentFile().mkdirs();

                StringBuilder header = new StringBuilder();
                header.append(a.a("")).append(rule.resources.getString(ExceptionMessage.LABEL_INITIAL_DATE)).append(a.a(""));
                header.append(a.a("")).append(rule.resources.getString(ExceptionMessage.LABEL_FINAL_DATE)).append(a.a(""));
                header.append(a.a("")).append(rule.resources.getString(ExceptionMessage.LABEL_USER)).append(a.a(""));
                header.append(a.a("")).append(rule.resources.getString(ExceptionMessage.LABEL_FORM)).append(a.a(""));
                header.append(a.a(""));

                header.append(a.a("")).append(rule.resources.getString(ExceptionMessage.LABEL_RULE)).append(a.a(""));
                header.append(a.a("")).append(rule.resources.getString(ExceptionMessage.LABEL_PARENT)).append(a.a(""));
                header.append(a.a("")).append(rule.resources.getString(ExceptionMessage.LABEL_TOTAL)).append(a.a(""));
                header.append(a.a("")).append(rule.resources.getString(ExceptionMessage.LABEL_TIME)).append(a.a(""));

                data.append(header);
            }

            // Every record is preceded by a newline, so records land on separate lines after the
            // header whether or not the header was written in this call.
            data.append("\n");
            data.append(audit());

            FileOutputStream fos = null;
            try {

                // Opens in append mode only when the file already exists; otherwise a new file is
                // created.
                fos = new FileOutputStream(file, file.exists());
                fos.write(data.toString().getBytes(Settings.CHARSET));

            } catch (Exception e) {
                logger.error("",rule.getSystem().getCode(),e);
            } finally {
                if (fos != null) {
                    try {
                    	// A failure on close is ignored, because the record has already been
                    	// written or its failure logged.
                    	fos.close();
					} catch (IOException e) {
					}
                }
            }
        }
    }


}
