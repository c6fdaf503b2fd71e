/*
 * Unchecked exception that carries only a message.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.error;

public class AppRuntimeException extends RuntimeException {

    public AppRuntimeException(final String message) {
        super(message);
    }
}
