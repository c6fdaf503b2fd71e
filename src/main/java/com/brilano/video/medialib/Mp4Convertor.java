/*
 * Java front for a native MP4 converter whose libraries load when the class is initialised.
 * convert runs natively and reports progress through nativeCallback, which clamps it to at most
 * 1.0, to the optional Callback.
 */
package com.brilano.video.medialib;

public class Mp4Convertor {
    public static interface Callback {
        void onProcess(double percent);
    }
    
    static {
        System.loadLibrary("zenffmpeg");
        System.loadLibrary("mediaapi");
    }
    
    protected Callback callback;
    
    public Mp4Convertor(Callback callback) {
        super();
        this.callback = callback;
    }

    public Mp4Convertor() {
        super();
    }
    
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public native int convert(String in, String out, int option, double from, double to, int mode, boolean reportProgress);
    
    /**
     * Overloads pass option 0 and mode 1, and ask for progress only if a callback is set at call
     * time; with no range given, from and to are -1.
     */
    public int convert(String in, String out) {
        return convert(in, out, 0, -1, -1, 1, callback != null);
    }
    
    public int convert(String in, String out, double from, double to) {
        return convert(in, out, 0, from, to, 1, callback != null);
    }
    
    // called by native
    public void nativeCallback(double percent) {
        if (callback != null) {
            callback.onProcess(percent >= 1.0f ? 1.0f : percent);
        }
    }
    
}
