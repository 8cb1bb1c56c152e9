/*
 * Builds and fills the view for one native ad for the ad library's scroll view. createView
 * inflates the ad item layout and hands it to bindAdView. bindAdView is public and static, so it
 * can also fill an ad view inflated elsewhere. It sets the title, body, call-to-action text and
 * icon, sizes the media view from the cover image, and registers the button for ad clicks.
 * destroyView undoes that registration.
 */
package com.mw.nice.ui.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdScrollView;
import com.mw.tiger.lightandshadow.R;

public class NativeAdView implements NativeAdScrollView.AdViewProvider {

	private Context context;
	private LayoutInflater inflater;

	public NativeAdView(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View createView(NativeAd nativeAd, int position) {
		// Inflated with no parent, so the scroll view that receives it attaches and measures it.
		View view = inflater.inflate(R.layout.item_ad_unit, null);
		bindAdView(nativeAd, view, context);
		return view;
	}

	public static void bindAdView(NativeAd nativeAd, View adView, Context ctx) {
		ImageView adIconView = (ImageView) adView
				.findViewById(R.id.ad_company_logo);
		TextView nativeAdTitle = (TextView) adView.findViewById(R.id.ad_name);
		TextView nativeAdBody = (TextView) adView.findViewById(R.id.ad_desc);
		MediaView nativeAdMedia = (MediaView) adView
				.findViewById(R.id.nativeAdMedia);
		Button nativeAdCallToAction = (Button) adView
				.findViewById(R.id.ad_action_button);

		// rating
		nativeAd.getAdStarRating();

		// call to action
		nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
		nativeAdCallToAction.setVisibility(View.VISIBLE);

		// title
		nativeAdTitle.setText(nativeAd.getAdTitle());
		// body
		nativeAdBody.setText(nativeAd.getAdBody());
		// icon
		NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), adIconView);
		// cover
		NativeAd.Image coverImage = nativeAd.getAdCoverImage();
		int adWidth = coverImage.getWidth();
		int adHeight = coverImage.getHeight();
		WindowManager wm = (WindowManager) ctx
				.getSystemService(Context.WINDOW_SERVICE);

		Display display = wm.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		int screenWidth = outMetrics.widthPixels;
		int screenHeight = outMetrics.heightPixels;

		// full screen width, cover aspect ratio, at most a third of the screen height
		int finalWidth = screenWidth;
		// Example: a 1200x627 cover on a 1080x1920 screen gives 1080 / 1200 * 627 = 564, under the
		// cap of 640, so the media view is 1080x564. A square cover would give 1080 and be capped
		// to 640.
		int finalHeight = (int) ((double) screenWidth / adWidth * adHeight);
		finalHeight = Math.min(finalHeight, screenHeight / 3);
		nativeAdMedia.setLayoutParams(new FrameLayout.LayoutParams(finalWidth,
				finalHeight));
		nativeAdMedia.setNativeAd(nativeAd);
		// register clickable views
		nativeAd.registerViewForInteraction(nativeAdCallToAction);
	}

	@Override
	public void destroyView(NativeAd nativeAd, View view) {
		// Releases the registration made in bindAdView when the scroll view discards this ad's
		// view.
		nativeAd.unregisterView();
	}
}
