/*
 * Passes each LogSink call straight to the matching android.util.Log level, with both error
 * methods going to Log.e, one carrying a throwable. destroy does nothing because the sink holds no
 * state.
 */
package app.sf.log;

import android.util.Log;

public class AndroidLogSink implements LogSink {
  @Override
  public void warn(String tag, String message) {
    Log.w(tag, message);
  }

  @Override
  public void error(String tag, String message, Throwable throwable) {
    Log.e(tag, message, throwable);
  }

  @Override
  public void info(String tag, String message) {
    Log.i(tag, message);
  }

  @Override
  public void logError(String tag, String message) {
    Log.e(tag, message);
  }

  @Override
  public void debug(String tag, String message) {
    Log.d(tag, message);
  }

  @Override
  public void destroy() {

  }
}
