/* Stand-in for the Facebook Audience Network SDK, which is not served: see README.md. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves the one ad that a caller put into fill (keys title, body, callToAction, rating, icon and
 * cover, the last two an Image); while fill is empty, loads fail as with no fill. Taps on the
 * registered view are counted in clicks.
 */
public class NativeAd {
    public static Map fill = new HashMap();
    public static int clicks;

    private AdListener listener;
    private View registeredView;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (fill.isEmpty()) {
            listener.onError(this, "no fill");
        } else {
            listener.onAdLoaded(this);
        }
    }

    public String getAdTitle() {
        return (String) fill.get("title");
    }

    public String getAdBody() {
        return (String) fill.get("body");
    }

    public String getAdCallToAction() {
        return (String) fill.get("callToAction");
    }

    public Double getAdStarRating() {
        return (Double) fill.get("rating");
    }

    public Image getAdIcon() {
        return (Image) fill.get("icon");
    }

    public Image getAdCoverImage() {
        return (Image) fill.get("cover");
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        Glide.with(imageView.getContext()).load(image.getUrl()).into(imageView);
    }

    public void registerViewForInteraction(View view) {
        registeredView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks++;
            }
        });
    }

    public void unregisterView() {
        if (registeredView != null) {
            registeredView.setOnClickListener(null);
            registeredView = null;
        }
    }

    public static class Image {
        private String url;
        private int width;
        private int height;

        public Image(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
