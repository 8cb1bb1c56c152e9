/*
 * Draws a bitmap fitted and centred in the view, dims everything outside a crop box as tall as the
 * shown image, and lets the box be dragged within the image. setCropBitmap stores the bitmap and
 * its source rect. The first onDraw with a bitmap runs layoutImage, which computes displayRect and
 * showScale once. applyMode then sizes the box from the screen aspect ratio and the mode.
 * onTouchEvent moves the box and clamps it to displayRect. The getters expose the box in view
 * pixels and the scale from bitmap pixels to view pixels.
 */
package com.mw.nice.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.ScreenUtils;

/**
 * Shows a bitmap with a draggable crop box sized by the screen proportions.
 */
public class CropScreen extends View {
	/**
	 * In view coordinates. getCropBox returns this same object, so callers see later drags.
	 */
	private Rect cropBox = new Rect();
	private Point center = new Point();
	private Paint bitmapPaint = new Paint();
	private Paint maskPaint = new Paint();
	private Paint linePaint = new Paint();
	private int lineInset = 0;
	private int touchDownX;
	private int touchDownY;
	/**
	 * True only between a down inside the box and the next up or cancel.
	 */
	private boolean dragging = false;
	private Bitmap bitmap;
	/**
	 * Full bitmap bounds, used as the source rect when drawing.
	 */
	private Rect imageRect;
	/**
	 * Null until the first layoutImage. layoutImage only computes while it is null, so it is set
	 * once.
	 */
	private Rect displayRect;
	/**
	 * View pixels per bitmap pixel. For a 4000 px wide image shown 1080 wide it is 0.27.
	 */
	private float showScale;
	/**
	 * Modes 1 to 4 give a box of nonzero width; any other value gives a zero-width box.
	 */
	private int mode;

	public CropScreen(Context context) {
		this(context, null);
	}

	public CropScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskPaint.setAntiAlias(true);
		maskPaint.setStyle(Paint.Style.FILL);
		maskPaint.setColor(Color.BLACK);
		maskPaint.setAlpha(80);
		linePaint.setAntiAlias(true);
		linePaint.setColor(Color.WHITE);
		bitmapPaint.setAntiAlias(true);
	}

	/**
	 * Needs imageRect from a non-null setCropBitmap and a laid-out view. onDraw calls it.
	 */
	public void layoutImage() {
		if (displayRect == null) {
			int containerWidth = getWidth();
			int containerHeight = getHeight();
			int imageWidth = imageRect.width();
			int imageHeight = imageRect.height();
			int displayHeight;
			int displayWidth;
			int offsetX;
			int offsetY;
			// fit width when the image is wider in proportion than the view
			if (imageWidth * containerHeight >= imageHeight * containerWidth) {
				offsetX = 0;
				displayWidth = containerWidth;
				// Example: a 4000x3000 image in a 1080x1500 view gives 1080x810, scale 0.27 and
				// offsetY (1500 - 810) / 2 = 345.
				displayHeight = displayWidth * imageHeight / imageWidth;
				showScale = (float) displayWidth / imageWidth;
				if (displayHeight < containerHeight) {
					offsetY = (containerHeight - displayHeight) / 2;
				} else {
					offsetY = 0;
				}
			} else { // fit height
				offsetY = 0;
				displayHeight = containerHeight;
				// Example: a 1000x3000 image in a 1080x1500 view gives width 500, scale 0.5 and
				// offsetX (1080 - 500) / 2 = 290.
				displayWidth = displayHeight * imageWidth / imageHeight;
				showScale = (float) displayHeight / imageHeight;
				if (displayWidth < containerWidth) {
					offsetX = (containerWidth - displayWidth) / 2;
				} else {
					offsetX = 0;
				}
			}
			displayRect = new Rect(offsetX, offsetY, offsetX + displayWidth,
					offsetY + displayHeight);
			// applyMode does nothing while displayRect is null, so it must come after the
			// assignment above.
			applyMode(mode);
			center.x = displayRect.centerX();
			center.y = displayRect.centerY();
		}
	}

	public void applyMode(int mode) {
		// Before layout the mode is not even stored here; setCurrentMode is what stores it for
		// that time.
		if (displayRect != null) {
			this.mode = mode;
			int[] size = ScreenUtils.getScreenSize(getContext());
			int displayHeight = displayRect.height();
			int displayWidth = displayRect.width();
			// crop box width with the screen's aspect ratio over the full image height
			int cropBoxWidth = Math.round((float) displayHeight * size[0] / size[1]);
			switch (mode) {
			// Mode 1 widens the screen-ratio box, capped at the image width.
			case 1: {
				if (cropBoxWidth >= displayWidth) {
					cropBoxWidth = displayWidth;
					break;
				}
				// widen the box in shrinking steps until it fits the image
				float factor = 1.0f;
				int grownWidth;
				// Factors run 2.0, 1.8, 1.6 and so on. For example, 600 in 1080 tries 1200, then
				// 1080. Since cropBoxWidth < displayWidth here, the loop ends by the time the
				// factor nears zero.
				do {
					grownWidth = (int) (cropBoxWidth * (1.0f + factor));
					factor -= 0.2f;
				} while (grownWidth > displayWidth);
				cropBoxWidth = grownWidth;
				break;
			}
			// Mode 2 keeps the screen-ratio width, capped at the image width.
			case 2:
				if (cropBoxWidth >= displayWidth) {
					cropBoxWidth = displayWidth;
				}
				break;
			case 3:
			case 4:
				cropBoxWidth = displayWidth;
				break;
			default:
				cropBoxWidth = 0;
				break;
			}

			// Centres the box horizontally in the image, e.g. (1080 - 456) / 2 + 0 = 312.
			int cropBoxOffsetX = (displayWidth - cropBoxWidth) / 2 + displayRect.left;

			cropBox.set(cropBoxOffsetX, displayRect.top, cropBoxWidth
					+ cropBoxOffsetX, displayRect.bottom);
			invalidate();
		}
	}

	public Rect getCropBox() {
		return cropBox;
	}

	public Rect getDisplayRect() {
		return this.displayRect;
	}

	public int getCurrentMode() {
		return this.mode;
	}

	public float getShowScale() {
		return showScale;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap != null) {
			Rect oldDisplayRect = displayRect;
			layoutImage();
			if (oldDisplayRect == null) {
				applyMode(mode);
			}
			canvas.drawBitmap(bitmap, imageRect, displayRect, bitmapPaint);
			int containerWidth = getWidth();
			int containerHeight = getHeight();
			// Four rects dim the area above, left of, right of and below the box, leaving the box
			// itself undimmed.
			canvas.drawRect(0, 0, containerWidth, cropBox.top, maskPaint);

			canvas.drawRect(0, cropBox.top, cropBox.left, cropBox.bottom,
					maskPaint);

			canvas.drawRect(cropBox.right, cropBox.top, containerWidth,
					cropBox.bottom, maskPaint);

			canvas.drawRect(0, cropBox.bottom, containerWidth, containerHeight,
					maskPaint);

			canvas.drawLine(cropBox.left, cropBox.top + lineInset,
					cropBox.right, cropBox.top + lineInset, linePaint);

			canvas.drawLine(cropBox.left, cropBox.bottom - lineInset,
					cropBox.right, cropBox.bottom - lineInset, linePaint);

			canvas.drawLine(cropBox.left + lineInset, cropBox.top,
					cropBox.left + lineInset, cropBox.bottom - lineInset,
					linePaint);

			// Rect.right is exclusive, so one pixel is subtracted to draw the right edge inside
			// the box.
			int lineRight = cropBox.right - lineInset - 1;
			canvas.drawLine(lineRight, cropBox.top, lineRight, cropBox.bottom
					- lineInset, linePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = true;
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Dragging starts only inside the box, but the down point is stored in every case as
			// the base for the move deltas.
			if (cropBox.contains(x, y)) {
				dragging = true;
			}
			touchDownX = x;
			touchDownY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int offsetX = x - touchDownX;
			int offsetY = y - touchDownY;
			// The box moves by the delta since the last event, then each edge is pushed back
			// inside displayRect without changing its size. Example: a box at 312..768 moved by
			// +400 reaches 1168 > 1080 and is placed at 624..1080. The box is as tall as the
			// image, so the vertical clamps keep it in place.
			cropBox.offset(offsetX, offsetY);
			if (cropBox.left < displayRect.left) {
				cropBox.offsetTo(displayRect.left, cropBox.top);
			}
			if (cropBox.right > displayRect.right) {
				cropBox.offsetTo(displayRect.right - cropBox.width(),
						cropBox.top);
			}
			if (cropBox.top < displayRect.top) {
				cropBox.offsetTo(cropBox.left, displayRect.top);
			}
			if (cropBox.bottom > displayRect.bottom) {
				cropBox.offsetTo(cropBox.left,
						displayRect.bottom - cropBox.height());
			}
			// Storing the current point makes the next delta relative to this event rather than to
			// the first touch.
			touchDownX = x;
			touchDownY = y;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			dragging = false;
			break;
		}
		// While dragging, the event is consumed and the box redrawn. Otherwise the base View
		// decides whether it is handled.
		if (dragging) {
			invalidate();
		} else {
			handled = super.onTouchEvent(event);
		}
		return handled;
	}

	public void setCropBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		// A null bitmap clears the field without a redraw request, and onDraw draws nothing once
		// it runs.
		if (this.bitmap != null) {
			imageRect = new Rect(0, 0, this.bitmap.getWidth(),
					this.bitmap.getHeight());
			center.x = imageRect.centerX();
			center.y = imageRect.centerY();
			invalidate();
		}
	}

	/**
	 * Set crop mode
	 * 
	 * @param newMode
	 *            crop mode
	 */
	public void setCurrentMode(int newMode) {
		// Only stores the mode; the box changes only when applyMode runs. Before layout,
		// layoutImage applies it; afterwards, applyMode(int) both stores and applies a mode.
		this.mode = newMode;
	}
}
