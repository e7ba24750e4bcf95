// Stand-in for com.polites.android.GestureImageView (not served by any registry): a small pinch-zoom ImageView written from this project's callers.
package com.polites.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows one bitmap that can be zoomed with a pinch and moved with a drag. onDraw centres the canvas
 * on the image and scales it by the zoom, then calls drawOnImage, so subclasses draw in image
 * pixels around the image centre.
 */
public class GestureImageView extends ImageView {

	private static final float MAX_ZOOM_OVER_FIT = 8f;

	private Bitmap bitmap;
	private int imageWidth;
	private int imageHeight;

	private float scale = 1f;		// Current zoom, image pixels to screen pixels.
	private float fitScale = 1f;	// Zoom at which the whole image fits the view.
	private float centreX;			// On-screen position of the image centre.
	private float centreY;
	private boolean fitted = false;	// False until the image has been fitted to the laid-out view.

	private final ScaleGestureDetector scaleDetector;
	private boolean dragging = false;
	private float lastX;
	private float lastY;

	public GestureImageView(Context context) {
		super(context);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		if (bm == null || bitmap == null || bm.getWidth() != imageWidth || bm.getHeight() != imageHeight) {
			fitted = false;
		}
		bitmap = bm;
		imageWidth = bm == null ? 0 : bm.getWidth();
		imageHeight = bm == null ? 0 : bm.getHeight();
		super.setImageBitmap(bm);
		invalidate();
	}

	public float getScale() {
		return scale;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	/**
	 * Called by onDraw while the canvas is centred on the image and scaled by the zoom. Does
	 * nothing here.
	 */
	protected void drawOnImage(Canvas canvas) {
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitted = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (bitmap == null || drawable == null || getWidth() <= 0 || getHeight() <= 0) {
			return;
		}
		if (!fitted) {
			fitImage();
		}

		final int hW = Math.round(imageWidth / 2f);
		final int hH = Math.round(imageHeight / 2f);

		canvas.save();
		canvas.translate(centreX, centreY);
		canvas.scale(scale, scale);
		drawable.setBounds(-hW, -hH, hW, hH);
		drawable.draw(canvas);
		drawOnImage(canvas);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);

		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				dragging = true;
				break;
			case MotionEvent.ACTION_MOVE:
				if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
					if (dragging) {
						centreX += event.getX() - lastX;
						centreY += event.getY() - lastY;
						invalidate();
					}
					lastX = event.getX();
					lastY = event.getY();
					dragging = true;
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_UP:
				// The remaining finger may not be the one last recorded, so the next move only
				// records its position.
				dragging = false;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				break;
		}
		return true;
	}

	private void fitImage() {
		fitScale = Math.min((float) getWidth() / imageWidth, (float) getHeight() / imageHeight);
		scale = fitScale;
		centreX = getWidth() / 2f;
		centreY = getHeight() / 2f;
		fitted = true;
	}

	/**
	 * Multiplies the zoom by factor, within fitScale and MAX_ZOOM_OVER_FIT times that, keeping the
	 * point under (focusX, focusY) in place.
	 */
	private void zoomBy(float factor, float focusX, float focusY) {
		if (bitmap == null || !fitted) {
			return;
		}
		float newScale = Math.max(fitScale, Math.min(scale * factor, fitScale * MAX_ZOOM_OVER_FIT));
		float applied = newScale / scale;
		centreX = focusX + (centreX - focusX) * applied;
		centreY = focusY + (centreY - focusY) * applied;
		scale = newScale;
		invalidate();
	}
}
