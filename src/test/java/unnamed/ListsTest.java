/*
 * Robolectric tests of the recommend, album and app lists that MainActivity sets up, and of
 * NativeAdView's cover sizing. They are driven through shared static fixtures: BatMobiLib's offers
 * and clicks, NativeAd's fill map and click count, and BatAdManager's enabled flag. tearDown
 * resets all of these and removes the singleton's float window so no test sees another's state.
 * Rows either come from row, which creates and binds a holder without laying out the list, or from
 * the laid-out list after the main looper is idled, where binding needs the looper or Glide.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdScrollView;
import com.mw.nice.entity.Album;
import com.mw.nice.ui.view.FloatWindowManager;
import com.mw.nice.ui.view.NativeAdView;
import com.mw.tiger.lightandshadow.MainActivity;
import com.mw.tiger.lightandshadow.R;
import com.zz.batmobi.BatMobiLib;
import com.zz.batmobi.Offer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * The lists as MainActivity joins them, on Robolectric's 320x470 px screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainActivity activity;

    @After
    public void tearDown() {
        FloatWindowManager.getInstance().removeFloatWindow(activity);
        BatMobiLib.offers.clear();
        BatMobiLib.clicks.clear();
        NativeAd.fill.clear();
        NativeAd.clicks = 0;
        // Left enabled, a later test's header would show the BatMobi banner instead of the native
        // ad.
        BatAdManager.getInstance().setEnabled(false);
    }

    private RecyclerView start(int listId) {
        // Started without intent data, so the crop screen stays empty and only the lists matter.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return (RecyclerView) activity.findViewById(listId);
    }

    /** A row as the list would create and bind it. */
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // The position's view type picks the layout, so header, app rows and bottom each get their
        // own.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private void assertOpened(String link) {
        // getNextStartedActivity takes the oldest started intent off the queue, so successive
        // calls check the links in the order they were opened.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(link), intent.getData());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Sets every key that NativeAd serves, with a 50x50 icon and a cover of the given size; the
     * cover size drives the media height.
     */
    private static void fillNativeAd(int coverWidth, int coverHeight) {
        NativeAd.fill.put("title", "Ad title");
        NativeAd.fill.put("body", "Ad body");
        NativeAd.fill.put("callToAction", "Get it");
        NativeAd.fill.put("rating", 4.5);
        NativeAd.fill.put("icon", new NativeAd.Image("file:///icon.png", 50, 50));
        NativeAd.fill.put("cover", new NativeAd.Image("file:///cover.png", coverWidth, coverHeight));
    }

    @Test
    public void recommendListShowsRowsOfThreeAndOpensTheMarket() {
        RecyclerView list = start(R.id.recommend_list);
        ArrayList apps = new ArrayList();
        // Four apps with packages com.example.app0 to app3 and titles App 0 to App 3; their icon
        // URLs stay null.
        for (int i = 0; i < 4; i++) {
            RecommendApp app = new RecommendApp();
            app.packageName = "com.example.app" + i;
            app.title = "App " + i;
            apps.add(app);
        }
        ((RecommendAdapter) list.getAdapter()).setItems(apps);
        // The header, a full row, a row of one and the bottom.
        assertEquals(4, list.getAdapter().getItemCount());

        // The header's more button and the bottom's fancy button open fixed market links, not an
        // item's.
        row(list, 0).findViewById(R.id.btn_more).performClick();
        assertOpened("market://details?id=com.kittyplay.ex");
        row(list, 3).findViewById(R.id.btn_fancy).performClick();
        assertOpened("market://details?id=com.jiubang.kittyplay.simple");

        // Row 1 holds apps 0 to 2 in slots 1 to 3, so tapping slot 2 opens app1's market page.
        View full = row(list, 1);
        assertEquals("App 0", text(full, R.id.tv_similar_theme_item1));
        assertEquals("App 2", text(full, R.id.tv_similar_theme_item3));
        full.findViewById(R.id.iv_similar_theme_item2).performClick();
        assertOpened("market://details?id=com.example.app1");

        // Row 2 holds only app 3; the empty slots are INVISIBLE, which keeps their space, rather
        // than GONE.
        View last = row(list, 2);
        assertEquals("App 3", text(last, R.id.tv_similar_theme_item1));
        assertEquals(View.VISIBLE, last.findViewById(R.id.iv_similar_theme_item1).getVisibility());
        for (int id : new int[] { R.id.iv_similar_theme_item2, R.id.tv_similar_theme_item2,
                R.id.iv_similar_theme_item3, R.id.tv_similar_theme_item3 }) {
            assertEquals(View.INVISIBLE, last.findViewById(id).getVisibility());
        }
    }

    @Test
    public void recommendHeaderBindsTheNativeAdOnceFilled() {
        RecyclerView list = start(R.id.recommend_list);
        // While fill is empty the native ad load fails, and the header's ad image and action
        // button stay GONE.
        View unfilled = row(list, 0);
        assertEquals(View.GONE, unfilled.findViewById(R.id.iv_ad_container).getVisibility());
        assertEquals(View.GONE, unfilled.findViewById(R.id.ad_action_button).getVisibility());

        // A header bound after fill is set loads the ad; NativeAd reports it loaded inside loadAd,
        // so it is bound before row returns.
        fillNativeAd(1200, 300);
        View header = row(list, 0);
        assertEquals(View.VISIBLE, header.findViewById(R.id.ad_container).getVisibility());
        assertEquals("Ad title", text(header, R.id.ad_name));
        assertEquals("Ad body", text(header, R.id.ad_desc));
        assertEquals("Get it", text(header, R.id.ad_action_button));
        // The ad registered this button for interaction, so the tap counts in NativeAd.clicks.
        header.findViewById(R.id.ad_action_button).performClick();
        assertEquals(1, NativeAd.clicks);
    }

    @Test
    public void recommendHeaderShowsBatMobiBannerWhenEnabled() {
        BatAdManager.getInstance().setEnabled(true);
        // A 1200x627 creative, a size that pickBannerOffer accepts.
        BatMobiLib.offers.add(BatAdManagerTest.offer("camp", "1200x627", "file:///banner.png"));
        RecyclerView list = start(R.id.recommend_list);
        // Idling lets the list lay out and bind its rows, so the header's holder can be taken from
        // the list.
        ShadowLooper.idleMainLooper();

        View header = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.GONE, header.findViewById(R.id.ad_container).getVisibility());
        // Tapping the banner reports a click for the offer's campaign through BatMobiLib.
        header.findViewById(R.id.iv_ad_container).performClick();
        assertEquals("camp", ((Offer) BatMobiLib.clicks.get(0)).getCamp_id());
    }

    @Test
    public void albumListShowsCoversAndOpensTheirPackage() throws Exception {
        File image = folder.newFile();
        // A real 40x20 PNG on disk, so Glide can decode the cover from its file URI.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", image);
        Album album = new Album();
        album.imageUrl = Uri.fromFile(image).toString();
        album.title = "Album";
        album.info = "12 photos";
        album.packageName = "com.example.album";
        RecyclerView list = start(R.id.album_list);
        ((AlbumAdapter) list.getAdapter()).setAlbums(new ArrayList(Arrays.asList(album)));
        ShadowLooper.idleMainLooper();

        View item = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Album", text(item, R.id.tv_album_title));
        assertEquals("12 photos", text(item, R.id.tv_album_info));
        ImageView cover = (ImageView) item.findViewById(R.id.iv_album_main);
        // The thumb is the screen's width, half as high.
        assertEquals(160, cover.getLayoutParams().height);
        // Glide decodes off the main thread, so this polls up to 100 times at 20 ms, about 2 s,
        // idling the main looper each time to deliver the result.
        for (int i = 0; i < 100 && cover.getDrawable() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(cover.getDrawable());
        // Tapping the cover opens the album's package in the market.
        cover.performClick();
        assertOpened("market://details?id=com.example.album");
    }

    @Test
    public void appListShowsOffersAndReportsTapsByCampaign() {
        Offer offer = BatAdManagerTest.offer("camp");
        // An offer with an empty campaign id, whose tap should report nothing.
        Offer withoutId = BatAdManagerTest.offer("");
        BatMobiLib.offers.addAll(Arrays.asList(offer, withoutId));
        RecyclerView list = start(R.id.app_list);

        View item = row(list, 0);
        assertEquals("camp name", text(item, R.id.tv_app_name));
        assertEquals("camp description", text(item, R.id.tv_app_summary));
        item.performClick();
        row(list, 1).performClick();
        // Only the offer with a campaign id was reported; the tap on row 1 added no click.
        assertEquals(Arrays.asList(offer), BatMobiLib.clicks);
    }

    @Test
    public void nativeAdViewBindsAndSizesTheCover() {
        start(R.id.recommend_list);
        // NativeAdView is used directly as the provider that NativeAdScrollView would call.
        NativeAdScrollView.AdViewProvider provider = new NativeAdView(activity);
        NativeAd ad = new NativeAd(activity, "placement");
        // Screen width and the cover's ratio: 320 / 1200 * 300 = 80.
        fillNativeAd(1200, 300);
        View view = provider.createView(ad, 0);
        assertEquals("Ad title", text(view, R.id.ad_name));
        View media = view.findViewById(R.id.nativeAdMedia);
        assertEquals(320, media.getLayoutParams().width);
        assertEquals(80, media.getLayoutParams().height);
        View callToAction = view.findViewById(R.id.ad_action_button);
        assertEquals(View.VISIBLE, callToAction.getVisibility());
        callToAction.performClick();
        provider.destroyView(ad, view);
        callToAction.performClick();
        // destroyView unregistered the ad's view, so the tap after it no longer counts and clicks
        // stays 1.
        assertEquals(1, NativeAd.clicks);

        // At most a third of the 470 px screen height.
        fillNativeAd(1200, 627);
        // 320 / 1200 * 627 = 167.2 is more than 470 / 3 = 156.7, so the height is capped at 156.
        assertEquals(156, provider.createView(ad, 0).findViewById(R.id.nativeAdMedia).getLayoutParams().height);
    }
}
