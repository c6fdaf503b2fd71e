/*
 * Lists the two fit modes, ORIGINAL and SQUARE, that are passed between screens.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.background;

public class FitTypes {

    public static enum FitType {
        ORIGINAL,
        SQUARE
    }
}
