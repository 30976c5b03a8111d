/*
 * Builds a smart-banner ad view for an activity, attaches it to the activity's container and
 * starts loading it, unless the stored remove-ads flag is set. When that flag is set it returns
 * null, so callers must check the result before using it.
 */
package com.galvivik.cameraliedetector;

import android.app.Activity;
import android.widget.LinearLayout;

import com.galvivik.cameraliedetector.utils.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class Anuncios {
    public static AdView anuncio(Activity activity){
        AdView mAdView = null;

        if(!Utils.isAdsRemove(activity)) {
            mAdView = new AdView(activity);
            mAdView.setAdUnitId(activity.getResources().getString(R.string.admob_id));
            mAdView.setAdSize(AdSize.SMART_BANNER);
            // The activity's current layout must contain a LinearLayout with id Anuncio; if
            // findViewById returns null, addView below throws.
            LinearLayout contenedor = (LinearLayout) activity.findViewById(R.id.Anuncio);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            contenedor.addView(mAdView, params);
            //Cargue ya nuestro anuncio
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        return mAdView;
    }
}
