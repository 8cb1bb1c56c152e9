/*
 * Calls must come in order: setAdContainer, then setupViews, then loadAd. loadAd's callback binds
 * into the adView that setupViews inflated, and setupViews adds it to the container given first.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.mw.nice.ui.view.NativeAdView;
import com.mw.tiger.lightandshadow.R;

/**
 * Shows one native ad in a container: setupViews puts item_ad_unit into it, and loadAd binds the
 * ad once it has loaded.
 */
public class NativeAdHolder {
    private Context context;
    private String placementId;
    private ViewGroup adContainer;
    private View adView;

    public NativeAdHolder(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdContainer(ViewGroup adContainer) {
        this.adContainer = adContainer;
    }

    public void setupViews() {
        // With attachToRoot false the view gets the container's layout params without being added,
        // so the addView below adds it exactly once.
        adView = LayoutInflater.from(context).inflate(R.layout.item_ad_unit, adContainer, false);
        adContainer.addView(adView);
    }

    public void loadAd() {
        // Each call makes a new NativeAd; the callback reads the adView field when it runs, not
        // when loadAd is called.
        NativeAd nativeAd = new NativeAd(context, placementId);
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(NativeAd ad) {
                NativeAdView.bindAdView(ad, adView, context);
            }

            @Override
            public void onError(NativeAd ad, String error) {
                // On failure only the error is logged, and adView stays as inflated.
                Log.d("NativeAdHolder", error);
            }
        });
        nativeAd.loadAd();
    }
}
