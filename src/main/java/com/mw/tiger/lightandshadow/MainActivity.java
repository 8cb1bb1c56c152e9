/*
 * onCreate builds the screen in one pass. It decodes the intent's image into the crop screen and
 * gives each of the three RecyclerViews a vertical layout manager and an adapter. It then asks
 * BatMobiLib for offers, which fill the app list when they arrive, and shows the float window
 * through the FloatWindowManager singleton. The float window's tap listener goes by the manager's
 * state: at 0 it shows the close button, and at any other state it removes the window.
 */
package com.mw.tiger.lightandshadow;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.mw.nice.ui.view.FloatWindow;
import com.mw.nice.ui.view.FloatWindowManager;
import com.mw.nice.ui.views.CropScreen;
import com.zz.batmobi.AdListener;
import com.zz.batmobi.BatMobiLib;

import java.io.FileNotFoundException;
import java.util.List;

import unnamed.AlbumAdapter;
import unnamed.AppListAdapter;
import unnamed.RecommendAdapter;

/**
 * The launcher: the crop screen shows the image at the intent's data URI, above the recommend,
 * album and app lists, and the float window shows over them.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Without a data URI the crop screen gets no bitmap, so it has no display rect.
        Uri image = getIntent().getData();
        if (image != null) {
            CropScreen cropScreen = (CropScreen) findViewById(R.id.crop_screen);
            try {
                // If openInputStream throws, the mode change below is skipped as well.
                cropScreen.setCropBitmap(BitmapFactory.decodeStream(getContentResolver().openInputStream(image)));
                // Mode 2 sizes the crop box to the screen's proportions over the fitted image
                // height, as MainActivityTest checks after start.
                cropScreen.setCurrentMode(2);
            } catch (FileNotFoundException e) {
                Log.d("MainActivity", "no image at " + image);
            }
        }

        list(R.id.recommend_list).setAdapter(new RecommendAdapter(this));
        list(R.id.album_list).setAdapter(new AlbumAdapter(this));
        // Final, so the ad callback below can hand it the offers.
        final AppListAdapter appListAdapter = new AppListAdapter(this);
        list(R.id.app_list).setAdapter(appListAdapter);
        BatMobiLib.load(new AdListener() {
            @Override
            public void onAdLoadSuccess(List offers) {
                // The app list gets one row per offer; one offer gives one row in
                // MainActivityTest.
                appListAdapter.setOffers(offers);
            }

            // The app list stays empty.
            @Override
            public void onError(String error) {
            }
        }, getApplicationContext());

        final FloatWindowManager floatWindowManager = FloatWindowManager.getInstance();
        floatWindowManager.showFloatWindow(this);
        floatWindowManager.setFloatListener(new FloatWindow.OnFloatListener() {
            @Override
            public void onClick() {
                // The first tap at state 0 only turns on the close button, and the next tap
                // removes the window.
                if (floatWindowManager.getState() == 0) {
                    floatWindowManager.showCloseButton(MainActivity.this);
                } else {
                    floatWindowManager.removeFloatWindow(MainActivity.this);
                }
            }
        });
    }

    /**
     * Looks up the list by id and gives it a fresh vertical LinearLayoutManager, which a
     * RecyclerView needs before it can lay out rows.
     */
    private RecyclerView list(int id) {
        RecyclerView list = (RecyclerView) findViewById(id);
        list.setLayoutManager(new LinearLayoutManager(this));
        return list;
    }
}
