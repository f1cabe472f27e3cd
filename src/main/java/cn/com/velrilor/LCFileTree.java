/*
 * Timber tree that writes each log call through an SLF4J logger instead of logcat. Each call
 * becomes one line, "APPLOG: <class tag>:<line>:<message>", built from the stack frame six levels
 * up. DEBUG, INFO, WARN and ERROR map to the matching SLF4J level. VERBOSE and ASSERT pass
 * isLoggable but match no case, so nothing is written for them.
 */
package cn.com.velrilor;

import android.util.Log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import timber.log.Timber;

public
class LCFileTree
        extends Timber.DebugTree {
    private static Logger logger = LoggerFactory.getLogger(LCFileTree.class);

    @Override protected void log(int priority, String tag, String message, Throwable t) {
        StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();
        int index = Math.min(6, stackTraceElements.length - 1);
        StackTraceElement stackTraceElement = stackTraceElements[index];
        String line = "APPLOG: " + createStackElementTag(stackTraceElement) + ":" + stackTraceElement.getLineNumber() + ":" + message;
        switch (priority)
        {
            case Log.DEBUG:
                logger.debug(line);
                break;
            case Log.INFO:
                logger.info(line);
                break;
            case Log.WARN:
                logger.warn(line);
                break;
            case Log.ERROR:
                logger.error(line);
                break;
        }
    }

    /**
     * The empty cases fall out of the switch to return true, so priorities 2 (VERBOSE) to 7
     * (ASSERT) pass and any other value hits default.
     */
    @Override protected boolean isLoggable(String tag, int priority) {
        switch (priority)
        {
            default:
                return false;
            case Log.VERBOSE:
            case Log.DEBUG:
            case Log.INFO:
            case Log.WARN:
            case Log.ERROR:
            case Log.ASSERT:
        }
        return true;
    }
}
