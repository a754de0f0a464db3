/*
 * Holds mutable parameters as primitive flags, two boxed Boolean flags, string collections, a
 * format string and a string-to-string map, each set and read through plain accessors. initByMode
 * presets some flags from a ListParameters.InfoMode, and toString reflects over every field to
 * print the whole state. Only setters and initByMode change the state, and nothing here validates
 * combinations of flags.
 */
package cz.talretro.api;

import java.util.Collection;
import java.util.Map;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

public class XmlParameters implements Parameters {

    /**
     * Every primitive flag starts false; noComments has no initializer but gets the same false by
     * Java's default.
     */
    private boolean noIds = false;
    private boolean addRowCount = false;
    private boolean useInternalIds = false;
    private boolean stitkyAsIds = false;
    private boolean addGlobalVersion = false;
    private boolean noExtIds = false;

    private boolean noTmpIds = false;

    private String format;
    /**
     * Collections and format start null, so readers must treat null as not set rather than as
     * empty.
     */
    private Collection<String> useExtIds;
    private Collection<String> exportStitkyGroup;
    private Collection<String> includes;
    private boolean exportSetting = false;
    /**
     * Boxed unlike their neighbours: setAsGui(null) is accepted and getAsGui then returns null, so
     * unboxing it in a condition would throw NullPointerException.
     */
    private Boolean asGui = false;
    private Boolean accessAttribs = false;
    private boolean codeInResponse = false;


    private boolean noComments;

    /**
     * Stored by reference through setXmlArgs, so later changes to the caller's map show through
     * getXmlArgs.
     */
    private Map<String, String> xmlArgs = null;

    public boolean getAddRowCount() {
        return addRowCount;
    }

    public void setAddRowCount(boolean addRowCount) {
        this.addRowCount = addRowCount;
    }

    public boolean isNoIds() {
        return noIds;
    }

    public void setNoIds(boolean noIds) {
        this.noIds = noIds;
    }

    public boolean getUseInternalIds() {
        return useInternalIds;
    }

    public void setUseInternalIds(boolean useInternalIds) {
        this.useInternalIds = useInternalIds;
    }

    public boolean getStitkyAsIds() {
        return stitkyAsIds;
    }

    public void setStitkyAsIds(boolean stitkyAsIds) {
        this.stitkyAsIds = stitkyAsIds;
    }

    public Collection<String> getExportStitkyGroup() {
        return exportStitkyGroup;
    }

    public void setExportStitkyGroup(Collection<String> exportStitkyGroup) {
        this.exportStitkyGroup = exportStitkyGroup;
    }

    public boolean isAddGlobalVersion() {
        return addGlobalVersion;
    }

    public void setAddGlobalVersion(boolean addGlobalVersion) {
        this.addGlobalVersion = addGlobalVersion;
    }

    public Collection<String> getUseExtIds() {
        return useExtIds;
    }

    public void setUseExtIds(Collection<String> useExtIds) {
        this.useExtIds = useExtIds;
    }

    public Collection<String> getIncludes() {
        return includes;
    }

    public void setIncludes(Collection<String> includes) {
        this.includes = includes;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public boolean getExportSetting() {
        return exportSetting;
    }

    /**
     * @param exportSetting the exportSetting to set
     */
    public void setExportSetting(boolean exportSetting) {
        this.exportSetting = exportSetting;
    }

    public Map<String, String> getXmlArgs() {
        return xmlArgs;
    }

    public void setXmlArgs(Map<String, String> xmlArgs) {
        this.xmlArgs = xmlArgs;
    }

    public Boolean getAsGui() {
        return asGui;
    }

    public void setAsGui(Boolean asGui) {
        this.asGui = asGui;
    }

    public Boolean getAccessAttribs() {
        return accessAttribs;
    }

    public void setAccessAttribs(Boolean accessAttribs) {
        this.accessAttribs = accessAttribs;
    }

    public boolean isCodeInResponse() {
        return codeInResponse;
    }

    public void setCodeInResponse(boolean codeInResponse) {
        this.codeInResponse = codeInResponse;
    }

    public boolean isNoExtIds() {
        return noExtIds;
    }

    public void setNoExtIds(boolean noExtIds) {
        this.noExtIds = noExtIds;
    }

    public boolean isNoTmpIds() {
        return noTmpIds;
    }

    public void setNoTmpIds(boolean noTmpIds) {
        this.noTmpIds = noTmpIds;
    }

    public boolean isNoComments() {
        return noComments;
    }

    public void setNoComments(boolean noComments) {
        this.noComments = noComments;
    }

    /**
     * A null mode makes the switch throw NullPointerException, and modes other than junit and
     * simple change nothing. It only sets flags to true and never clears any: initByMode(junit)
     * leaves isNoIds() and isNoComments() both true, initByMode(simple) only noComments.
     */
    public void initByMode(ListParameters.InfoMode mode) {
        switch (mode) {
            case junit:
                setNoIds(true);
                // junit mode also gets the simple-mode settings
            case simple:
                setNoComments(true);
        }
    }

    /**
     * ReflectionToStringBuilder reads each field reflectively, including collections and xmlArgs,
     * so their contents appear in the output.
     */
    public String toString() {
        return ReflectionToStringBuilder.toString(this);
    }
}
