/*
 * Logging sink with four levels, each taking a tag and a message.
 */
package co.pridania.budrtcclient;

public interface BudRTCLogger {
    public void debug(String tag, String text);
    public void info(String tag, String text);
    public void warn(String tag, String text);
    public void error(String tag, String text);
}
