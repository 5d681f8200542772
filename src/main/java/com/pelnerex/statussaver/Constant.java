/*
 * Holds two public static ints, color and theme, with theme starting at 0.
 */
package com.pelnerex.statussaver;

public class Constant {
    public static int color ;
    public static int theme = 0;
}
