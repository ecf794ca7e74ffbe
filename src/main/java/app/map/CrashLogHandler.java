package app.map;

import android.util.Log;

/**
 * 全局异常捕获类
 */
public class CrashLogHandler implements Thread.UncaughtExceptionHandler {

    /**
     * The handler logs, then hands the exception on to the default handler it replaced, which
     * ends the process.
     */
    public final String logTag = CrashLogHandler.class.getSimpleName();

    public final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread t, Throwable e) {

        // 得到当前的异常信息
        Throwable cause = e;

        // Walks the cause chain, printing each link, so the root cause is printed last.
        while (cause != null) {
            // 打印异常信息
            cause.printStackTrace();
            Log.d(logTag, "uncaughtException: 全局异常捕获");
            // 追踪下一个异常原因
            cause = cause.getCause();
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }
}
