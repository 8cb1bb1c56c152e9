/* Stand-in for the Facebook Audience Network SDK, which is not served: see README.md. */
package com.facebook.ads;

import android.view.View;

public class NativeAdScrollView {

    public interface AdViewProvider {
        View createView(NativeAd nativeAd, int position);

        void destroyView(NativeAd nativeAd, View view);
    }
}
