/*
 * Each timer tick opens a fresh database connection, builds a query from fragments decoded by a.a,
 * and binds the system code, today's date and the current minute, hour, day, month and weekday,
 * each paired with a precision name. For every returned row it builds a Job and starts a FlowJob
 * thread for it. The connection sits in the db field so killAll can close it from another thread,
 * and run closes it again in finally. FlowJob reads the system back through getSystem.
 */
package wfr.com;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.TimerTask;

import unnamed.a;

import wfr.database.DBConnection;
import wfr.util.Functions;
import wfr.util.Logger;

/**
 * Representa um controlador dos fluxos
 *
 * 
 */
public class FlowJobController extends TimerTask {

    private static final Logger logger = Logger.getLogger(FlowJobController.class);
    private DBConnection db;
    private WFRSystem system;

    @Override
    public void run() {
        try {
            // A failure here is only logged; the prepare below then throws and falls into its
            // retry branch, which asks for a new connection once more.
            db = system.db.getNewDBConnection();
        } catch (Exception ex) {
            logger.error("", system.getCode(), ex);
        }
        // Cria a query
        StringBuilder query = new StringBuilder();

        query.append(    a.a("") ); //$NON-NLS-1$
        query.append(    a.a("") ); //$NON-NLS-1$
        query.append(    a.a("") ); //$NON-NLS-1$
        query.append(    a.a("") ); //$NON-NLS-1$
        query.append(    a.a("") ); //$NON-NLS-1$
        query.append(    a.a("") ); //$NON-NLS-1$
        query.append(    a.a("") ); //$NON-NLS-1$
        query.append(    a.a("") ); //$NON-NLS-1$
        query.append(    a.a("") ); //$NON-NLS-1$
        query.append(    a.a("") ); //$NON-NLS-1$
        query.append(    a.a("") ); //$NON-NLS-1$
        query.append(    a.a("") ); //$NON-NLS-1$
        query.append(    a.a("") ); //$NON-NLS-1$
        query.append(    a.a("") ); //$NON-NLS-1$
        query.append(    a.a("") ); //$NON-NLS-1$
        query.append(    a.a("") ); //$NON-NLS-1$

        PreparedStatement pst = null;
        ResultSet rs = null;
        // This is the 1-based JDBC placeholder index, advanced after each bind, so the 14 binds
        // below must stay in the same order as the placeholders in the query.
        int i = 1;
        try {
            Calendar cal = Calendar.getInstance();
            Date today = new Date(cal.getTimeInMillis());
            try {
                pst = db.getPreparedStatement(query.toString());
            } catch (Exception ex) {
                logger.error("", system.getCode(), a.a(""), ex); //$NON-NLS-1$
                DBConnection.closeObject(db);
                DBConnection.closeObject(pst);
                logger.info("", system.getCode(), a.a("")); //$NON-NLS-1$
                // The retry is made once; a second failure goes to the outer catch, is logged, and
                // no jobs start on this tick.
                db = system.db.getNewDBConnection();
                pst = db.getPreparedStatement(query.toString());
            }
            // for active
            pst.setString(i++, "");
            pst.setString(i++, system.getRealCode());
            pst.setDate(i++, today);
            pst.setDate(i++, today);
            // for minute
            pst.setString(i++, FlowJobPrecision.MINUTE.name());
            pst.setInt(i++, cal.get(Calendar.MINUTE));
            // for hour
            pst.setString(i++, FlowJobPrecision.HOUR.name());
            pst.setInt(i++, cal.get(Calendar.HOUR_OF_DAY));
            // for day
            pst.setString(i++, FlowJobPrecision.DAY.name());
            pst.setInt(i++, cal.get(Calendar.DAY_OF_MONTH));
            // for month
            pst.setString(i++, FlowJobPrecision.MONTH.name());
            // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12, for example March 2 becomes
            // 3.
            pst.setInt(i++, cal.get(Calendar.MONTH) + 1);
            // for week day
            pst.setString(i++, FlowJobPrecision.WEEKDAY.name());
            // DAY_OF_WEEK runs from Sunday 1 to Saturday 7; subtracting 1 and mapping 0 to 7 gives
            // Monday 1 to Sunday 7, so Sunday 1 becomes 7 and Wednesday 4 becomes 3.
            int weekday = cal.get(Calendar.DAY_OF_WEEK) - 1;
            weekday = weekday == 0 ? 7 : weekday;
            pst.setInt(i++, weekday);

            rs = pst.executeQuery();
            // Varre o resultset, para iniciar os jobs
            while (rs.next()) {
                long id = rs.getLong(a.a("")); //$NON-NLS-1$
                String ruleName = rs.getString(a.a("")); //$NON-NLS-1$
                String parameters = rs.getString(a.a("")); //$NON-NLS-1$

                // Cria a instância do Job
                Job job = new Job();
                job.setId(id);
                job.setRuleName(ruleName);
                // Each line of the parameters column becomes one Job parameter, which FlowJob
                // turns into a Variant.
                job.setParameters(Functions.stringToList(parameters,
                        "\n"));

                // Cria e starta a instância do FlowJob
                FlowJob fj = new FlowJob(this, job);
                // run does not wait for the thread, and each FlowJob opens its own WFRData, so
                // closing db in finally does not end running jobs.
                fj.start();
            }
        } catch (Exception ex) {
            logger.error("", system.getCode(), ex);
        } finally {
            // Fecha a conexão
            DBConnection.close(pst);
            DBConnection.close(rs);
            DBConnection.closeObject(db);
        }
    }

    /**
     * Instância o FlowJobController
     *
     * @param system - O sistema em atual execução
     */
    public FlowJobController(WFRSystem system) {
        this.system = system;
    }

    /**
     * Only the controller's current connection is closed, and any exception is ignored; threads
     * already started keep running.
     */
    public void killAll() {
        try {
            if (db != null) {
                db.closeConnection();
            }
        } catch (Exception ex) {
            // não faz nada
        }
    }

    /**
     * Retorna o system
     *
     * @return o system que foi configurado no FlowJobController
     */
    public WFRSystem getSystem() {
        return system;
    }
}
