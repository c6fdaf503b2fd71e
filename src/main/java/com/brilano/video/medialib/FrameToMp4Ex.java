/*
 * Encodes a series of bitmap frames into a video file at the output path through a native encoder.
 * The caller draws each frame into the single reusable bitmap from getFrameBitmap, then calls
 * writeFrame with that frame's index. The first write prepares the native encoder from that bitmap
 * and stores its handle in ptr. release finishes the file and clears the handle, so a later write
 * would prepare a fresh encoder.
 */
package com.brilano.video.medialib;

import android.graphics.Bitmap;
import android.util.Log;
import android.util.Pair;

import java.util.HashMap;

public class FrameToMp4Ex {
    static {
        System.loadLibrary("zenffmpeg");
        System.loadLibrary("mediaapi");
    }

    public static final int TIME_BASE = 1000000;

    private String output;
    private int width;
    private int height;
    private Bitmap bitmap;
    private long ptr;
    private int bitrate;

    /**
     * Keyed by bitrate divided by pixel count; each pair holds the (qmax, qmin) values that are
     * passed to the encoder.
     */
    public static final HashMap<Integer, Pair<Integer, Integer>> bitrateMap = new HashMap<>();

    static {
        bitrateMap.put(2, new Pair<>(29, 10));
        bitrateMap.put(3, new Pair<>(28, 10));
        bitrateMap.put(4, new Pair<>(27, 9));
        bitrateMap.put(5, new Pair<>(26, 9));
        bitrateMap.put(6, new Pair<>(25, 8));
        bitrateMap.put(7, new Pair<>(24, 8));
        bitrateMap.put(8, new Pair<>(23, 7));
        bitrateMap.put(9, new Pair<>(22, 7));
        bitrateMap.put(10, new Pair<>(21, 7));
        bitrateMap.put(11, new Pair<>(20, 7));
        bitrateMap.put(12, new Pair<>(19, 6));
    }

    public FrameToMp4Ex(String output, int width, int height, int bitrate) {
        this.output = output;
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
    }

    public Bitmap getFrameBitmap() {
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        return bitmap;
    }

    public void writeFrame(int index) {
        if (ptr == 0)
            prepare(getFrameBitmap());
        writeFrame(ptr, index, TIME_BASE);
    }

    public void release() {
        if (ptr != 0) {
            // Zeroing ptr before complete means a repeated release does not finish the same handle
            // twice.
            long handle = ptr;
            ptr = 0;
            complete(handle);
        }
    }

    public void exception(int ret) {
        throw new FFMPEGException("frame to mp4 error, file " + output, ret);
    }

    private void prepare(Bitmap image) {
        int width = image.getWidth();
        int height = image.getHeight();
        if (bitrate == 0) {
            Pair<Integer, Integer> pair = bitrateMap.get(5);
            ptr = prepare(image, output, width, height, pair.second, pair.first, width * height * 5);
        } else {
            // For 1280x720 (921600 pixels) at 4000000, number is 4, which gives qmax 27 and qmin
            // 9; a quotient outside 2..12, such as 1 or 21, falls back to key 12's pair (19, 6).
            int number = bitrate / (width * height);
            Pair<Integer, Integer> pair = bitrateMap.get(number);
            if (pair == null)
                pair = bitrateMap.get(12);
            int qmax = pair.first;
            int qmin = pair.second;
            Log.i("FrameToMp4Ex", "prepare max " + qmax + " min " + qmin + " number " + number);
            ptr = prepare(image, output, width, height, qmin, qmax, bitrate);
        }
    }

    private native long prepare(Bitmap image, String out, int width, int height, int min,
                                int max, int bitrate);

    private native void writeFrame(long ptr, int index, int timebase);

    private native void complete(long ptr);
}
