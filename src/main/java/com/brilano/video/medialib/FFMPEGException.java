package com.brilano.video.medialib;

/**
 * A failure reported by the native encoder, with its return code.
 */
public class FFMPEGException extends RuntimeException {

    public FFMPEGException(String message, int code) {
        super(message + " (code " + code + ")");
    }
}
