/*
 * Declares private static typeface fields for the thin, medium, medium-italic and LCD faces.
 */
package com.norlaria.watchoutapp;

import android.graphics.Typeface;

public class Fonts {
    private static Typeface RobotoThin;
    private static Typeface RobotoMedium;
    private static Typeface RobotoMediumItalic;
    private static Typeface LCDFont;

}
