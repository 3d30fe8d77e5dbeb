/*
 * Defines the log levels a sink accepts, plus destroy for ending its use.
 */
package app.sf.log;

public interface LogSink {
  void warn(String tag, String message);
  void error(String tag, String message, Throwable throwable);
  void info(String tag, String message);
  void logError(String tag, String message);
  void debug(String tag, String message);
  void destroy();
}
