/*
 * Slows down src into dst natively at the given level, sending minTime true as flag 0 and false as
 * 1.
 */
package com.brilano.video.medialib;

public class MediaDecelerator {
    static {
        System.loadLibrary("zenffmpeg");
        System.loadLibrary("mediaapi");
    }

    private native int decelerate(String src, String dst, int level, int flag);

    public int decelerate(String src, String dst, int level, boolean minTime) {
        return decelerate(src, dst, level, minTime ? 0 : 1);
    }
}
