/*
 * Holds folder path fragments with leading and trailing slashes, plus a preferences name.
 */
package com.pelnerex.statussaver;

public class Constants {
    public static final String FOLDER_NAME = "/WhatsApp/";
    public static String MyPREFERENCES = "PREFS";
    public static final String SAVE_FOLDER_NAME = "/Status Saver/";
}
