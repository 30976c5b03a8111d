/*
 * Holds helpers for rotating bitmaps, setting the app font and listing verdict phrases, and mainly
 * manages a scan allowance stored in default preferences. The count under SCANNING_LEFT starts at
 * 5. setMenusScanLeft spends one and stamps DATE_LAST_SCAN when spending from a full count.
 * getScansLeft refills the count by elapsed time in 3-hour steps, moving the stamp forward by the
 * time it credited. timeToNextLife reads the same stamp to report the wait, and timeToNextShare
 * reports hours since DATE_SHARE_APP.
 */
package com.galvivik.cameraliedetector.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.TextView;

import com.galvivik.cameraliedetector.R;

import java.util.Date;

/**
 * Utils: Utilidades como la rotación de imágenes, cambiar fuente y las frases de mentira y verdad.
 */
public class Utils {

    public static final boolean TEST_PUSH = false;
    public static final boolean TEST_ADS =  false;

    public static final boolean FORCE_ADS_MODE_OFF_BANNER=false;
    public static final boolean FORCE_ADS_MODE_OFF_INTERSTITIAL =false;

    /**
     * String resource ids for the phrases. Valid indexes are 0 to 5 for falses and trues, and 0 to
     * 1 for notSures.
     */
    public static int[] falses = {R.string.false1, R.string.false2, R.string.false3, R.string.false4, R.string.false5,
            R.string.false6};
    public static int[] trues = {R.string.true1, R.string.true2, R.string.true3, R.string.true4, R.string.true5,
            R.string.true6};
    public static int[] notSures = {R.string.notSure1, R.string.notSure2};

    public static boolean TEST_MODE = false;


    /**
     * Rotate a bitmap.
     */
    public static Bitmap rotateBitmap(Bitmap bitmapPicture, int rotation) {
        Matrix matrix = new Matrix();
        // Rotation is in degrees; with the matrix applied, createBitmap sizes the result to the
        // rotated bounds, so a rotation of 90 turns a 640x480 picture into 480x640.
        matrix.preRotate(rotation);
        Bitmap adjustedBitmap = Bitmap.createBitmap(bitmapPicture, 0, 0,
                bitmapPicture.getWidth(), bitmapPicture.getHeight(), matrix, true);
        return adjustedBitmap;
    }

    /**
     * Cambia el tipo de fuente del texto al indicado.
     */
    public static void setTextApparence(TextView txtScanResult, Context context, int styleName) {
        txtScanResult.setTextAppearance(context, styleName);
        // The font asset is loaded on each call. Calling setTypeface after setTextAppearance keeps
        // the custom face instead of the style's.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), Constants.FONT);
        txtScanResult.setTypeface(tf);
    }

    /**
     * Devuelve los escaneos que quedan en formato de cadena.
     */
    public static String getLifesCounterString(Context context) {
        int num = Utils.getScansLeft(context);
        return String.valueOf(num);
    }

    /**
     * Devuelve el número de escaneos restantes.
     */
    public static int getScansLeft(Context context){
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        // A missing count is treated as full (5), so a fresh install starts with five scans and
        // skips the refill.
        int scanningLeft = settings.getInt(Constants.SCANNING_LEFT, 5);
        long dateLastScan;

        // Branches run from the longest interval down, so only the largest reached step applies.
        // Example: with 2 scans left and a stamp 7 hours old, the 6-hour branch gives sumMax5(2,2)
        // = 4 and moves the stamp 6 hours later, so the next call sees 1 hour and adds nothing
        // yet.
        if(scanningLeft<5) {
            // If no stamp was stored, the default is now, so elapsed time is 0, nothing is
            // credited, and the current time is then saved as the stamp.
            dateLastScan = settings.getLong(Constants.DATE_LAST_SCAN, new Date().getTime());
            Log.i("getScanningLeft", "new Date().getTime() - dateLastScan: " + (new Date().getTime() - dateLastScan));
            Log.i("getScanningLeft", "scanningLeft before: " + scanningLeft);
            //3h: +1
            //6h: +2
            //9h: +3
            //12h: +4
            //15h: todos
            if (new Date().getTime() - dateLastScan > 1000*60*60*15) {
                // Past 15 hours the count is reset to 5 without moving the stamp. The stamp is
                // rewritten unchanged below and is refreshed when setMenusScanLeft next spends
                // from a full count.
                scanningLeft = 5;

                editor.putInt(Constants.SCANNING_LEFT, scanningLeft);
                editor.commit();
            } else if (new Date().getTime() - dateLastScan > 1000*60*60*12) {
                scanningLeft= sumMax5(scanningLeft, 4);

                editor.putInt(Constants.SCANNING_LEFT, scanningLeft);
                editor.commit();

                // Advancing the stamp by exactly the credited time keeps the leftover minutes
                // counting toward the next step.
                dateLastScan += 1000*60*60*12;
            } else if (new Date().getTime() - dateLastScan > 1000 * 60 * 60 * 9) {
                scanningLeft= sumMax5(scanningLeft,3);

                editor.putInt(Constants.SCANNING_LEFT, scanningLeft);
                editor.commit();

                dateLastScan += 1000 * 60 * 60 * 9;
            }else if (new Date().getTime() - dateLastScan > 1000 * 60 * 60 * 6) {
                scanningLeft = sumMax5(scanningLeft,2);

                editor.putInt(Constants.SCANNING_LEFT, scanningLeft);
                editor.commit();

                dateLastScan += 1000 * 60 * 60 * 6;
            } else if (new Date().getTime() - dateLastScan > 1000 * 60 * 60 * 3) {
                scanningLeft= sumMax5(scanningLeft,1);

                editor.putInt(Constants.SCANNING_LEFT, scanningLeft);
                editor.commit();

                dateLastScan += 1000 * 60 * 60 * 3;
            }
            Log.i("getScanningLeft", "scanningLeft after: " + scanningLeft);
            editor.putLong(Constants.DATE_LAST_SCAN, dateLastScan);
            editor.commit();
        }
        return scanningLeft;
    }

    /**
     * Adds num but caps the result at 5, the maximum allowance; for example, 4 + 3 returns 5.
     */
    private static int sumMax5(int scanningLeft, int num) {
        if((scanningLeft + num)>5)
            return 5;
        else
            return scanningLeft + num;

    }

    private static final int HOURS_TO_SCAN = 3;
    private static final int MILLIS_AN_HOUR = 1000 * 60 * 60;
    /**
     * Returns milliseconds until three hours after the last scan stamp, or 0 when the context is
     * null. Example: a stamp 1 hour old gives 3h − 1h = 7,200,000 ms. Once more than 3 hours have
     * passed, the result is negative.
     */
    public static Long timeToNextLife(Context context) {
        Long tiempoNextVida = 0L;
        if(context!=null) {
            SharedPreferences settings = PreferenceManager
                    .getDefaultSharedPreferences(context);
            Long dateLastSpendd = settings.getLong(Constants.DATE_LAST_SCAN, new Date().getTime());
            Long tiempoActual = new Date().getTime();
            tiempoNextVida = (tiempoActual - dateLastSpendd);
            tiempoNextVida -= HOURS_TO_SCAN * MILLIS_AN_HOUR; //3H
            tiempoNextVida = -tiempoNextVida;
        }
        return tiempoNextVida;
    }

    /**
     * Resta un escaneo de los que quedan.
     */
    public static void setMenusScanLeft(Context context) {

        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        int scanningLeft = settings.getInt(Constants.SCANNING_LEFT, 5);
        // The stamp is set only when spending from a full count, so the refill clock starts at the
        // first scan after a full allowance rather than at each scan.
        if(scanningLeft==5)
            editor.putLong(Constants.DATE_LAST_SCAN, new Date().getTime());
        scanningLeft--;

        editor.putInt(Constants.SCANNING_LEFT, scanningLeft);
        editor.commit();
    }

    /**
     * Devuelve si el usuario ha quitado los anuncios
     */
    public static boolean isAdsRemove(Context context) {
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);
        boolean bonosActivos = settings.getBoolean(Constants.PREF_REMOVE_ADS, false);
        return  bonosActivos;

    }



    /**
     * Devuelve si ya ha pasado la fecha fijada.
     */
    public static boolean isItNextWeek() {
        // Compares the current time in milliseconds with a fixed threshold held as a float, and
        // returns true once the clock passes it.
        try {
            Float fechaAnterior = 1.4127192E12F;
            if (System.currentTimeMillis() > fechaAnterior) {
                return true;
            }
        }catch (Exception e){}

        return false;
    }

    public static Long timeToNextShare(Context context){
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);

        Long dateLastShare = settings.getLong(Constants.DATE_SHARE_APP, 0);
        Long tiempoActual = new Date().getTime();
        Long tiempoNextRate = tiempoActual - dateLastShare;

        // Integer division truncates to whole hours. With no stored share date, the default 0
        // makes this the number of hours since the epoch.
        Long horas=tiempoNextRate/(1000*60*60);
        return horas;
    }

}
