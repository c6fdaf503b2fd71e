/*
 * Callback pair receiving exceptions from ErrorReporter, split into errors and warnings.
 */
package com.valrerex.videomaker.slideshoweditor.app.zenutilis.callback;

public interface ExceptionListener {

    void onError(Exception exception);

    void onWarning(Exception exception);
}
