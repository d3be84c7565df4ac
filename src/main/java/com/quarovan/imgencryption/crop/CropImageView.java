/*
 * Shows a CropModel's bitmap rotated and fitted inside the padding, draws each CropBounds over it,
 * and turns touches into frame drags. refresh keeps toView (picture pixels to view coordinates,
 * padding included) and its inverse toPicture in step with the image matrix. Touches are mapped
 * through toPicture, so frames are grabbed and dragged in picture pixels, and frames are drawn
 * through toView. After every drag step the listener is told about the changed frame.
 */
package com.quarovan.imgencryption.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

public class CropImageView extends ImageView {
    public CropHActivity hostActivity;
    /**
     * On a touch-down, the first frame whose grab accepts the touch receives the drag.
     */
    public ArrayList<CropBounds> cropFrames = new ArrayList<CropBounds>();
    private CropModel model;
    private CropViewListener listener;
    /**
     * The frame being dragged between a down and an up or cancel; null when nothing is dragged.
     */
    private CropBounds active;
    private final Matrix toView = new Matrix();// picture pixels to view coordinates
    private final Matrix toPicture = new Matrix();

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type makes the ImageView draw with the matrix that refresh sets.
        setScaleType(ScaleType.MATRIX);
    }

    public void setListener(CropViewListener listener) {
        this.listener = listener;
    }

    public void setImageModel(CropModel model, boolean reset) {
        this.model = model;
        // Without reset, the existing frames and any drag in progress are kept across the model
        // change.
        if (reset) {
            cropFrames.clear();
            active = null;
        }
        // A null model clears the picture, and refresh then falls back to an identity matrix.
        setImageBitmap(model == null ? null : model.bitmap);
        refresh();
    }

    // Turns the bitmap about its centre and fits it into the view
    public void refresh() {
        Matrix matrix = new Matrix();
        Bitmap bitmap = model == null ? null : model.bitmap;
        int left = getPaddingLeft(), top = getPaddingTop();
        float w = getWidth() - left - getPaddingRight();
        float h = getHeight() - top - getPaddingBottom();
        if (bitmap != null && w > 0 && h > 0) {
            float bw = bitmap.getWidth(), bh = bitmap.getHeight();
            boolean sideways = model.rotation % 180 != 0;
            // At 90 or 270 degrees the bitmap's sides swap on screen, so the fit uses the swapped
            // sides. A 400x300 bitmap at 90 degrees in a 600x600 area gets min(600/300, 600/400) =
            // 1.5.
            float scale = Math.min(w / (sideways ? bh : bw), h / (sideways ? bw : bh));
            // The order is: centre the bitmap on the origin, rotate about it, scale, then move the
            // centre to the middle of the content area.
            matrix.postTranslate(-bw / 2, -bh / 2);
            matrix.postRotate(model.rotation);
            matrix.postScale(scale, scale);
            matrix.postTranslate(w / 2, h / 2);
        }
        // With no bitmap or no size yet, the matrix stays identity; onSizeChanged calls refresh
        // again once the view has a size.
        setImageMatrix(matrix);
        toView.set(matrix);
        // The image matrix applies inside the padding, so toView adds the padding offset to reach
        // the view coordinates that touch events use.
        toView.postTranslate(left, top);
        // If the matrix cannot be inverted, invert returns false and leaves toPicture unchanged.
        toView.invert(toPicture);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refresh();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing a recycled bitmap throws, so nothing at all is drawn, not even the frames, once
        // the model's bitmap has been recycled.
        if (model != null && model.bitmap != null && model.bitmap.isRecycled()) {
            return;
        }
        super.onDraw(canvas);
        for (CropBounds bounds : cropFrames) {
            bounds.draw(canvas, toView);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float[] point = {event.getX(), event.getY()};
        toPicture.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                active = null;
                // 24 view pixels are converted into picture pixels, so the grab margin stays the
                // same size on screen at any zoom; at scale 1.5 the slop is 16.
                float slop = toPicture.mapRadius(24);
                for (CropBounds bounds : cropFrames) {
                    if (bounds.grab(point[0], point[1], slop)) {
                        active = bounds;
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (active != null) {
                    active.drag(point[0], point[1]);
                    invalidate();
                    if (listener != null) {
                        // The listener runs on the UI thread and only after the frame has already
                        // changed.
                        listener.onFrameChanged(active);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                active = null;
                break;
        }
        // Every event is consumed, which keeps the later MOVE and UP events of the gesture coming
        // to this view.
        return true;
    }
}
