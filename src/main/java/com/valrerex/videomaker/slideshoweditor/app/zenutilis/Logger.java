/*
 * Static logging wrapper over android.util.Log. init sets a shared tag and a mute flag, and each
 * level method returns at once while muted. Otherwise it logs under a tag made of "slogger/", the
 * shared tag, a slash and a sub tag. Only infoWithTag supplies a sub tag; the others pass null,
 * which becomes "nullTag". init must run before any unmuted call, because buildTag reads the
 * shared tag's length.
 */
package com.valrerex.videomaker.slideshoweditor.app.zenutilis;

import android.util.Log;

public class Logger {

    private static String tag;
    // when set, all logging is suppressed
    private static boolean muted = false;

    public Logger() {
    }

    public static void init(String logTag, boolean mute) {
        tag = logTag;
        muted = mute;
    }

    public static void infoWithTag(String tagWithName, String message) {
        if (Logger.isMuted()) return;
        Log.i(buildTag(tagWithName), message);
    }

    public static void verbose(String message) {
        if (Logger.isMuted()) return;
        Log.v(buildTag(null), message);
    }

    /**
     * The mute check comes first, so muted calls never pay for String.format.
     */
    public static void verboseFormat(String pattern, Object... args) {
        if (Logger.isMuted()) return;
        Log.v(buildTag(null), String.format(pattern, args));
    }


    public static void debug(String message) {
        if (Logger.isMuted()) return;
        Log.d(buildTag(null), message);
    }

    public static void info(String message) {
        if (Logger.isMuted()) return;
        Log.i(buildTag(null), message);
    }

    public static void infoFormat(String pattern, Object... args) {
        if (Logger.isMuted()) return;
        Log.i(buildTag(null), String.format(pattern, args));
    }

    public static void warnFormat(String pattern, Object... args) {
        if (Logger.isMuted()) return;
        Log.w(buildTag(null), String.format(pattern, args));
    }

    public static void errorFormat(String pattern, Object... args) {
        if (Logger.isMuted()) return;
        Log.e(buildTag(null), String.format(pattern, args));
    }

    public static boolean isMuted() {
        return muted;
    }

    private static String buildTag(String subTag) {
        final String ZEN_TAG = "slogger/";
        // The capacity leaves 32 characters for the sub tag; for example, after init("app",
        // false), debug logs under "slogger/app/nullTag".
        StringBuilder builder = new StringBuilder(ZEN_TAG.length() + tag.length() + 32);
        builder.append(ZEN_TAG).append(tag).append("/");
        builder.append(subTag == null ? "nullTag" : subTag);
        return builder.toString();
    }
}
