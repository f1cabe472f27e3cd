/*
 * Declares one abstract callback that accepts any number of untyped arguments.
 */
package cn.com.velrilor.util;

public abstract class DialogCallBack {
    public abstract void callBack(Object... args);
}
