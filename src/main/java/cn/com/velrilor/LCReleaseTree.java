/*
 * Timber tree for logcat that keeps only INFO, WARN, ERROR and ASSERT. It tags each line "APPLOG:
 * " plus the line number of the stack frame six levels up, without the class name.
 */
package cn.com.velrilor;

import android.util.Log;

import timber.log.Timber;

public
class LCReleaseTree
        extends Timber.DebugTree {
    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();
        int index = Math.min(6, stackTraceElements.length - 1);
        super.log(priority,"APPLOG: " + stackTraceElements[index].getLineNumber(),message,t);
    }

    /**
     * VERBOSE and DEBUG reach default and return false, so in this tree they are dropped.
     */
    @Override protected boolean isLoggable(String tag, int priority) {
        switch (priority)
        {
            default:
                return false;
            case Log.INFO:
            case Log.WARN:
            case Log.ERROR:
            case Log.ASSERT:
        }
        return true;
    }
}
