package cn.com.velrilor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import timber.log.Timber;

/**
 * Sends Timber logs to slf4j as one line, e.g. "APPLOG: Foo:42:message".
 */
public
class LCFileTree
        extends Timber.DebugTree {
    private static Logger logger = LoggerFactory.getLogger(LCFileTree.class);

    @Override protected void log(int priority, String tag, String message, Throwable t) {
        // Same call-site frame as the other trees, clamped to the stack length.
        StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();
        int index = Math.min(6, stackTraceElements.length - 1);
        StackTraceElement stackTraceElement = stackTraceElements[index];
        String s = "APPLOG: " + createStackElementTag(stackTraceElement) + ":" + stackTraceElement.getLineNumber() + ":" + message;
        // Only DEBUG to ERROR (3–6) are written. VERBOSE and ASSERT pass isLoggable but match no
        // case here. The throwable is never written.
        switch (priority)
        {
            case 3:
                logger.debug(s);
                break;
            case 4:
                logger.info(s);
                break;
            case 5:
                logger.warn(s);
                break;
            case 6:
                logger.error(s);
                break;
        }
    }

    @Override protected boolean isLoggable(String tag, int priority) {
        switch (priority)
        {
            default:
                return false;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
        }
        return true;
    }
}
