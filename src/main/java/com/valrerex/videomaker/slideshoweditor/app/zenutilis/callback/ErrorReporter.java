/*
 * Static relay that forwards reported errors and warnings to one shared listener. setListener must
 * be called before reportError or reportWarning, since both call the listener with no null check.
 */
package com.valrerex.videomaker.slideshoweditor.app.zenutilis.callback;

public class ErrorReporter {

    private static ExceptionListener listener;

    public static void setListener(ExceptionListener listener) {
        ErrorReporter.listener = listener;
    }

    public static void reportError(Exception exception) {
        listener.onError(exception);
    }

    public static void reportWarning(Exception exception) {
        listener.onWarning(exception);
    }

}
