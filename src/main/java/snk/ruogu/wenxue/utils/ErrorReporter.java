/*
 * Implements Thread.UncaughtExceptionHandler with an empty callback, so any throwable passed in is
 * dropped.
 */
package snk.ruogu.wenxue.utils;

/**
 * 未捕获异常的处理器，目前不做任何处理
 *
 */
public class ErrorReporter implements Thread.UncaughtExceptionHandler {



    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
    }


}
