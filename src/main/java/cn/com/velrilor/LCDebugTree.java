/*
 * Timber tree that sends each standard Android priority to logcat, replacing Timber's tag with one
 * built from a stack frame: "APPLOG_DEBUG ", the class tag from createStackElementTag, and that
 * frame's line number.
 */
package cn.com.velrilor;

import android.util.Log;

import timber.log.Timber;

public
class LCDebugTree
        extends Timber.DebugTree {
    @Override protected void log(int priority, String tag, String message, Throwable t) {
        StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();
        // Index 6 counts frames up from this method; Math.min keeps it inside the array when the
        // stack is shorter.
        int index = Math.min(6, stackTraceElements.length - 1);
        StackTraceElement stackTraceElement = stackTraceElements[index];
        super.log(priority,"APPLOG_DEBUG " + createStackElementTag(stackTraceElement) + ": " + stackTraceElement.getLineNumber(),message,t);
    }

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
