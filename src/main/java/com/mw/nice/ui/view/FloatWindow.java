package com.mw.nice.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.mw.tiger.lightandshadow.R;

/**
 * The floating overlay that FloatWindowManager adds. Once attached it slides in from its start
 * past the right edge until its right edge meets the screen's, unless removed is set first.
 */
public class FloatWindow extends View {

	private static final int SLIDE_STEP = 8;
	private static final int FRAME_DELAY = 16;

	public static int windowWidth;
	public static int windowHeight;
	public static boolean removed;

	private WindowManager windowManager;
	private LayoutParams params;
	private OnFloatListener listener;

	public interface OnFloatListener {
		void onClick();
	}

	private final Runnable slideIn = new Runnable() {
		@Override
		public void run() {
			if (removed) {
				return;
			}
			int end = windowManager.getDefaultDisplay().getWidth() - params.width;
			params.x = Math.max(end, params.x - SLIDE_STEP);
			windowManager.updateViewLayout(FloatWindow.this, params);
			if (params.x > end) {
				postDelayed(this, FRAME_DELAY);
			}
		}
	};

	public FloatWindow(Context context) {
		super(context);
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Drawable look = context.getResources().getDrawable(
				R.drawable.img_float_window);
		setBackground(look);
		windowWidth = look.getIntrinsicWidth();
		windowHeight = look.getIntrinsicHeight();
		// A new window slides in even after an earlier one was removed.
		removed = false;
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick();
				}
			}
		});
	}

	public void setParams(LayoutParams params) {
		this.params = params;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		post(slideIn);
	}

	public void setOnFloatListener(OnFloatListener listener) {
		this.listener = listener;
	}

	public void reset() {
		listener = null;
	}

	public void refresh() {
		windowManager.updateViewLayout(this, params);
		invalidate();
	}
}
