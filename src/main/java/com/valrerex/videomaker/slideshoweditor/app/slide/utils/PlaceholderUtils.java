/*
 * Both static methods have empty bodies, so calling them has no effect.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.utils;

public class PlaceholderUtils {

    public static void warmUp() {

    }

    public static void coolDown() {
    }
}
