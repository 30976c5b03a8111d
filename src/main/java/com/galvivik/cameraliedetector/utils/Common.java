/*
 * Launches outside screens for the app: the developer's store page, this app's store listing, the
 * pro version, and a share chooser. setLasAdShownTime records when an interstitial was shown, and
 * shownAd reads that time back to allow another only after 45 seconds. isMyServiceRunning checks
 * the running-service list by class name.
 */
package com.galvivik.cameraliedetector.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.galvivik.cameraliedetector.R;

public class Common {

    /** Abre la pagina del desarrollador en el market*/
    public static void moreApps(Context context){
        String url=context.getString(R.string.developer_google);
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is needed because the context may not be an activity, and a non-activity
        // context cannot start an activity without it.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /** Abre la ficha de esta aplicacion en el market para valorarla*/
    public static void rate(Context context){
        // The listing address is the market prefix string followed by the package name, so the
        // prefix must end where a package id is expected.
        String url=context.getString(R.string.market_google_url) + context.getPackageName();
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /** Compartir la aplicación*/
    public static void share(Context context){
        // Any exception while building or starting the chooser, such as no app being able to
        // handle it, is caught and dropped, so nothing is shown.
        try {
            //Share Dialog
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");

            String url=context.getString(R.string.web_google_url) + context.getPackageName();
            StringBuffer compartir=new StringBuffer();
            compartir.append("\n" + context.getString(R.string.app_name) +" \n");
            compartir.append("\n" + context.getString(R.string.fb_caption) +" \n" );
            compartir.append("\n" + context.getString(R.string.fb_description) +" \n" );
            compartir.append(url+"\n");
            i.putExtra(Intent.EXTRA_TEXT, compartir.toString());
            context.startActivity(Intent.createChooser(i, context.getString(R.string.app_name)));
        }catch (Exception e){};
    }

    /** versión pro*/
    public static void launchMaketPro(Context context){
        String url=context.getString(R.string.market_google_url)+ context.getString(R.string.package_app_pro);
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /** Establecer el tiempo que la ultima vez que se mostro un anuncio intersticial */
    public static void setLasAdShownTime(Context context) {
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);
        // commit writes synchronously, so shownAd sees the new time as soon as this returns.
        settings.edit()
                .putLong(Constants.PREF_AD_SHOWN_AT,System.currentTimeMillis()).commit();
    }

    /** Devuelve si se puede mostrar el anuncio intersticial*/
    public static boolean shownAd(Context context){
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);
        Long lastShown=settings.getLong(Constants.PREF_AD_SHOWN_AT, 0);

        // With no stored time, the default 0 makes the gap huge, so the first check passes. For
        // example, shown at 10,000 ms and checked at 50,000 ms gives 40,000 < 45,000, which
        // returns false.
        return System.currentTimeMillis()-lastShown >= 45000L;
    }

    /** Devuelve si un servicio está corriendo */
    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Matches on the fully qualified class name. On newer Android versions
            // getRunningServices may report only this app's own services.
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
