/*
 * Keeps at most one floating overlay window, reached through a lazily created singleton.
 * showFloatWindow builds the window and adds it to the window manager only when none exists, while
 * setFloatListener, showCloseButton and removeFloatWindow act only while one exists. state is set
 * to 0 when a window is shown and to 1 once the close image is set. removeFloatWindow also raises
 * the static FloatWindow.removed flag.
 */
package com.mw.nice.ui.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.mw.tiger.lightandshadow.R;

public class FloatWindowManager {

	private static FloatWindowManager instance = null;
	private FloatWindow floatWindow = null;

	private int state;

	/**
	 * Synchronized, so two threads making the first call cannot each create an instance.
	 */
	public static synchronized FloatWindowManager getInstance() {
		if (instance == null) {
			instance = new FloatWindowManager();
		}
		return instance;
	}

	public void showFloatWindow(Context context) {
		if (floatWindow == null) {
			WindowManager windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			int screenWidth = windowManager.getDefaultDisplay().getWidth();
			int screenHeight = windowManager.getDefaultDisplay().getHeight();

			floatWindow = new FloatWindow(context);

			state = 0;
			LayoutParams params = new LayoutParams();
			// A system alert window draws above other apps. Not focusable sends key input to the
			// window behind, and not touch-modal lets touches outside the overlay pass through.
			params.type = LayoutParams.TYPE_SYSTEM_ALERT;
			params.format = PixelFormat.RGBA_8888;
			params.flags = LayoutParams.FLAG_NOT_FOCUSABLE
					| LayoutParams.FLAG_NOT_TOUCH_MODAL;
			params.gravity = Gravity.LEFT | Gravity.TOP;
			params.width = FloatWindow.windowWidth;
			params.height = FloatWindow.windowHeight;
			// With left/top gravity the origin sits at the right screen edge and half height, e.g.
			// (1080, 960) on a 1080x1920 display.
			params.x = screenWidth;
			params.y = screenHeight / 2;
			floatWindow.setParams(params);
			windowManager.addView(floatWindow, params);
		}
	}

	public void setFloatListener(FloatWindow.OnFloatListener listener) {
		if (floatWindow != null) {
			floatWindow.reset();
			floatWindow.setOnFloatListener(listener);
		}
	}

	public int getState() {
		return this.state;
	}

	public void showCloseButton(Context context) {
		if (floatWindow != null) {
			state = 1;
			floatWindow.setBackground(context.getResources().getDrawable(
					R.drawable.img_float_close));
			floatWindow.refresh();
		}
	}

	public void removeFloatWindow(Context context) {
		if (floatWindow != null) {
			WindowManager windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			// The view is removed before the field is cleared, so isShowing stays true until
			// removal has been requested.
			windowManager.removeView(floatWindow);
			floatWindow = null;

			FloatWindow.removed = true;
		}
	}

	public boolean isShowing() {
		return floatWindow != null;
	}
}
