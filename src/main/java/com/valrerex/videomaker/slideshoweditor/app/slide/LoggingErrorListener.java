package com.valrerex.videomaker.slideshoweditor.app.slide;

import com.valrerex.videomaker.slideshoweditor.app.zenutilis.callback.ExceptionListener;

/**
 * Prints the stack trace of errors and ignores warnings.
 */
public class LoggingErrorListener implements ExceptionListener {
    @Override
    public void onError(Exception exception) {
        // Installed by VideoEditorApplication as the ErrorReporter listener. Errors are printed
        // and never rethrown.
        exception.printStackTrace();
    }

    @Override
    public void onWarning(Exception exception) {
    }
}
