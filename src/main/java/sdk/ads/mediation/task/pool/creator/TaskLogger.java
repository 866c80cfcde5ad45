/*
 * Logging interface with one info and one error method, each taking a message.
 */
package sdk.ads.mediation.task.pool.creator;

public interface TaskLogger {

    void info(String msg);

    void error(String msg);
}
