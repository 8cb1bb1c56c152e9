/*
 * Robolectric tests that start MainActivity on a generated PNG. They check how the crop screen
 * fits the image, its crop boxes per mode and dragging, the three lists' adapters, and the float
 * window's slide and two-tap close. FloatWindowManager is a singleton and BatMobiLib.offers is
 * static, so both outlive a test. For that reason start removes the float window of any earlier
 * start, and tearDown removes the last one and clears the offers. Touches go to the activity in
 * window coordinates, shifted down by CROP_TOP so tests can give crop-screen coordinates.
 */
package com.mw.tiger.lightandshadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import com.mw.nice.ui.view.FloatWindow;
import com.mw.nice.ui.view.FloatWindowManager;
import com.mw.nice.ui.views.CropScreen;
import com.zz.batmobi.BatMobiLib;
import com.zz.batmobi.Offer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import unnamed.AlbumAdapter;
import unnamed.AppListAdapter;
import unnamed.RecommendAdapter;

/**
 * Robolectric's default screen is 320x470 px; the crop screen gets 320x103 of it at y 56.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final int CROP_TOP = 56;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainActivity activity;

    @After
    public void tearDown() {
        removeFloatWindow(activity);
        BatMobiLib.offers.clear();
    }

    private static void removeFloatWindow(MainActivity activity) {
        FloatWindowManager.getInstance().removeFloatWindow(activity);
        // Runs what is queued on the main looper over the next second, so the removal has finished
        // before another window is shown or looked up.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private MainActivity start(int imageWidth, int imageHeight) throws Exception {
        // A test may call start more than once; the earlier float window must go first, or
        // floatWindow() could find the old one.
        if (activity != null) {
            removeFloatWindow(activity);
        }
        File image = folder.newFile();
        // A new BufferedImage is all black; written as PNG, it decodes to a bitmap of exactly the
        // asked size.
        ImageIO.write(new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_RGB), "png", image);
        // setup() takes the activity through create, start and resume and makes it visible.
        activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(image))).setup().get();
        // The window's draw pass, which lays out the image.
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
        return activity;
    }

    private CropScreen cropScreen() {
        return (CropScreen) activity.findViewById(R.id.crop_screen);
    }

    private RecyclerView.Adapter adapter(int id) {
        return ((RecyclerView) activity.findViewById(id)).getAdapter();
    }

    /**
     * Views added through a WindowManager are root views in WindowManagerGlobal; returns null once
     * the float window has been removed.
     */
    private static FloatWindow floatWindow() {
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            if (global.getRootView(name) instanceof FloatWindow) {
                return (FloatWindow) global.getRootView(name);
            }
        }
        return null;
    }

    @Test
    public void startJoinsEveryPart() throws Exception {
        BatMobiLib.offers.add(new Offer("c1", "App", "An app", "file:///none.png", new HashMap()));
        start(400, 100);

        // 400x100 fits the 320 px width at scale 0.8, giving 320x80 with (103 - 80) / 2 = 11 px
        // above, so it spans 11 to 91.
        assertEquals(new Rect(0, 11, 320, 91), cropScreen().getDisplayRect());
        assertEquals(2, cropScreen().getCurrentMode());
        assertTrue(adapter(R.id.recommend_list) instanceof RecommendAdapter);
        // With no apps set, the recommend list holds only its header and bottom items.
        assertEquals(2, adapter(R.id.recommend_list).getItemCount());
        assertTrue(adapter(R.id.album_list) instanceof AlbumAdapter);
        assertTrue(adapter(R.id.app_list) instanceof AppListAdapter);
        assertEquals(1, adapter(R.id.app_list).getItemCount());
        assertTrue(FloatWindowManager.getInstance().isShowing());
    }

    @Test
    public void startWithoutImageOrOffersShowsEmptyParts() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertNull(cropScreen().getDisplayRect());
        // BatMobiLib.offers is empty here, so the app list has no rows.
        assertEquals(0, adapter(R.id.app_list).getItemCount());
    }

    @Test
    public void cropBoxFollowsScreenProportionsPerMode() throws Exception {
        // A landscape image fits the width: 320x80, centred in the 103 px height.
        start(400, 100);
        CropScreen crop = cropScreen();
        assertEquals(0.8f, crop.getShowScale(), 1e-6);
        // The screen's proportions over 80 px give a box 54 wide; mode 1 widens it to 108.
        assertBoxes(crop, new Rect(106, 11, 214, 91), new Rect(133, 11, 187, 91), new Rect(0, 11, 320, 91));
        // Mode 0 leaves the box empty, 0 wide.
        crop.applyMode(0);
        assertEquals(0, crop.getCropBox().width());

        // A portrait image fits the height: 92x103 at x 114; the box is 70 wide, widened to 84.
        start(360, 400);
        crop = cropScreen();
        // 360 * 103 / 400 = 92.7, so 92 wide, at x (320 - 92) / 2 = 114.
        assertEquals(new Rect(114, 0, 206, 103), crop.getDisplayRect());
        assertEquals(103f / 400, crop.getShowScale(), 1e-6);
        assertBoxes(crop, new Rect(118, 0, 202, 103), new Rect(125, 0, 195, 103), new Rect(114, 0, 206, 103));

        // Each image fits the side that keeps it inside the view, whatever its orientation.
        start(400, 300);
        // Fitting the height gives 400 * 103 / 300 = 137 wide at x (320 - 137) / 2 = 91.
        assertEquals(new Rect(91, 0, 228, 103), cropScreen().getDisplayRect());
        // At the default density w90dp makes the screen, and the crop screen with it, 90 px wide.
        RuntimeEnvironment.setQualifiers("w90dp");
        start(95, 100);
        // Fitting the height would give 97 px, wider than 90, so the width fits: 100 * 90 / 95 =
        // 94 high at y (103 - 94) / 2 = 4.
        assertEquals(new Rect(0, 4, 90, 98), cropScreen().getDisplayRect());
    }

    private static void assertBoxes(CropScreen crop, Rect mode1, Rect mode2, Rect wholeWidth) {
        // Modes 3 and 4 both take the whole display rect; every box is centred on it, e.g. (114 +
        // 206) / 2 = 160 for 125 to 195.
        Rect[] expected = { mode1, mode2, wholeWidth, wholeWidth };
        for (int mode = 1; mode <= 4; mode++) {
            crop.applyMode(mode);
            assertEquals("mode " + mode, expected[mode - 1], crop.getCropBox());
        }
    }

    private void touch(int action, int x, int y) {
        // obtain takes downTime, eventTime, action, x, y and metaState.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, CROP_TOP + y, 0));
    }

    @Test
    public void dragMovesBoxSidewaysWithinImage() throws Exception {
        start(400, 100);
        Rect box = cropScreen().getCropBox();
        // After start the box is the mode 2 box.
        assertEquals(new Rect(133, 11, 187, 91), box);

        touch(MotionEvent.ACTION_DOWN, 150, 50);
        touch(MotionEvent.ACTION_MOVE, 190, 70);
        // The move is +40 in x and +20 in y; only x follows, 133 + 40 = 173, and y stays 11 to 91.
        assertEquals(new Rect(173, 11, 227, 91), box);
        touch(MotionEvent.ACTION_MOVE, 400, 10);
        // The box stops at the image's right edge, 320, so its left edge is 320 - 54 = 266.
        assertEquals(new Rect(266, 11, 320, 91), box);
        touch(MotionEvent.ACTION_UP, 400, 10);

        // A touch that starts outside the box moves nothing.
        touch(MotionEvent.ACTION_DOWN, 20, 50);
        touch(MotionEvent.ACTION_MOVE, 100, 50);
        touch(MotionEvent.ACTION_UP, 100, 50);
        assertEquals(new Rect(266, 11, 320, 91), box);
    }

    @Test
    public void floatWindowSlidesInAndClosesOnTaps() throws Exception {
        start(400, 100);
        FloatWindowManager manager = FloatWindowManager.getInstance();
        FloatWindow window = floatWindow();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        // The manager places the window at y 235 on the 470 px screen.
        assertEquals(235, params.y);
        // Two seconds covers the slide: 64 px at 8 px per 16 ms frame takes 8 frames.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The slide ends when the window's right edge meets the screen's: 320 minus the 64 px
        // width.
        assertEquals(320 - 64, ((WindowManager.LayoutParams) window.getLayoutParams()).x);
        assertEquals(0, manager.getState());
        assertEquals(R.drawable.img_float_window, shadowOf(window.getBackground()).getCreatedFromResId());

        window.performClick();
        // The first tap at state 0 moves to state 1, keeps the window showing and swaps in the
        // close drawable.
        assertEquals(1, manager.getState());
        assertTrue(manager.isShowing());
        assertEquals(R.drawable.img_float_close, shadowOf(window.getBackground()).getCreatedFromResId());

        window.performClick();
        // The second tap, at state 1, removes the window.
        assertFalse(manager.isShowing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(floatWindow());

        // Shown again, a new window slides in again.
        manager.showFloatWindow(activity);
        // The new window starts at x 320, just past the right edge; it slides again because
        // FloatWindow's constructor clears the static removed flag.
        assertEquals(320, ((WindowManager.LayoutParams) floatWindow().getLayoutParams()).x);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(320 - 64, ((WindowManager.LayoutParams) floatWindow().getLayoutParams()).x);
    }
}
