package com.galvivik.cameraliedetector.utils;

/**
 * Most of these strings are SharedPreferences keys; changing a value orphans data already saved
 * under the old key.
 */
public class Constants {

    /**
     * The key text differs from the constant name, but the stored data depends on the text, so
     * keep it as it is.
     */
    public static final String DATE_LAST_SCAN="date_last_spendd";
    public static final String SCANNING_LEFT="scanning_left";
    public static final String PREF_REMOVE_ADS = "pref_remove_ads";
    /** Fecha en que se compartio la aplicacion **/
    public static final String DATE_SHARE_APP = "date_share_app";
    public static final String PREF_PUSH_TEXT = "PREF_PUSH_TEXT";
    public static final String PREF_PUSH_TITLE = "PREF_PUSH_TITLE";
    public static final String PREF_ClASS_TO_LAUNCH = "PREF_ClASS_TO_LAUNCH";


    public static final String PREF_TIME_LAST_LAUNCH = "PREF_TIME_LAST_LAUNCH";
    /** Milisegundo que se guardó la última vez que se mostró un anuncio.  */
    public static final String PREF_AD_SHOWN_AT = "PREF_AD_SHOWN_AT";
    /** Instancia de cual camara se está usando. */
    public static final String CAMERA_FACING_BACK = "CAMERA_FACING_BACK";
    public static final String CAMERA_FACING_FRONT = "CAMERA_FACING_FRONT";
    /**
     * Path within the assets folder that Utils.setTextApparence loads.
     */
    public static final String FONT = "fonts/goodtimes.ttf";
    public static final String PREF_SOUND_ON = "sound_on";
    public static final String PREF_WELCOME_DIALOG_SHOWN = "mensaje_bienvenida";

}
