package com.norverex.kcnew.cockroach;

/**
 * What the app does with the exceptions that CrashHandler catches.
 */
public abstract class CrashHandler2 {
    /** An exception on the main thread, before the main loop is resumed. */
    protected abstract void onExceptionDetails(Throwable e);

    /** An uncaught exception that ended another thread; the app goes on. */
    protected abstract void onUncaughtException(Thread thread, Throwable e);

    /** The same main-thread exception, once its details are out. */
    protected abstract void onException(Throwable e);

    /** The main loop runs again after a main-thread exception. */
    protected abstract void onRecover();
}
