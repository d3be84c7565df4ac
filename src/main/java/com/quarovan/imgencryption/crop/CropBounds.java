/*
 * Keeps one crop rectangle inside the picture bounds and updates it from touch drags. grab records
 * which edges lie near the touch and snapshots the rectangle. drag then rebuilds the rectangle
 * from that snapshot plus the total finger offset, keeping it inside bounds, no smaller than MIN,
 * and on the aspect ratio when one is set. getCropRect scales the rectangle to whole pixels, and
 * draw paints it through a view matrix. grab must come before drag, because drag reads start,
 * startX and startY.
 */
package com.quarovan.imgencryption.crop;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

// One crop frame, kept in pixels of the original, unrotated picture
class CropBounds {
    /**
     * Bit flags combined in edges; a corner grab sets one horizontal and one vertical bit, for
     * example LEFT|TOP = 3.
     */
    private static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8;
    /**
     * A resize never makes either side smaller than this, in picture pixels.
     */
    private static final float MIN = 8;
    /**
     * One static paint shared by every frame; draw changes its style and colour on each call.
     */
    private static final Paint PAINT = new Paint();

    /**
     * The current frame, rewritten in place by drag, so anyone holding this reference sees each
     * change.
     */
    final RectF rect;
    private final RectF bounds;
    private final float aspect;// width / height, 0 when free
    /**
     * A snapshot of rect taken at grab time. drag always works from it plus the total offset, so
     * moves never accumulate rounding error.
     */
    private final RectF start = new RectF();
    private float startX, startY;
    private int edges;// edges being dragged, 0 to move

    CropBounds(RectF bounds, RectF rect, float aspect) {
        this.bounds = bounds;
        this.rect = rect;
        this.aspect = aspect;
    }

    /**
     * Each edge is rounded on its own, so the width can differ from the scaled width. At scale 1,
     * left 0.4 and right 10.6 give 0 and 11, a width of 11 for a true width of 10.2.
     */
    Rect getCropRect(float scale) {
        return new Rect(Math.round(rect.left * scale), Math.round(rect.top * scale),
                Math.round(rect.right * scale), Math.round(rect.bottom * scale));
    }

    // Starts a drag if (x, y) is in the frame or within slop of it
    boolean grab(float x, float y, float slop) {
        // A touch outside the frame grown by slop on every side grabs nothing and leaves edges and
        // start as they were.
        if (x < rect.left - slop || x > rect.right + slop
                || y < rect.top - slop || y > rect.bottom + slop) {
            return false;
        }
        float l = Math.abs(x - rect.left), r = Math.abs(x - rect.right);
        float t = Math.abs(y - rect.top), b = Math.abs(y - rect.bottom);
        // Each axis picks at most one edge, the nearer one, and only when it is within slop. A
        // touch well inside sets no bits and moves the whole frame. With slop 10 and a frame from
        // x 0 to 100, a touch at x 5 gives LEFT, and a touch at x 50 gives no horizontal edge.
        edges = (Math.min(l, r) < slop ? (l < r ? LEFT : RIGHT) : 0)
                | (Math.min(t, b) < slop ? (t < b ? TOP : BOTTOM) : 0);
        start.set(rect);
        startX = x;
        startY = y;
        return true;
    }

    void drag(float x, float y) {
        // Offsets are measured from the grab point, not from the previous move.
        float dx = x - startX, dy = y - startY;
        RectF s = start;
        if (edges == 0) {
            // When moving, left is clamped to bounds.left..bounds.right minus the width, so the
            // frame slides along the border without shrinking.
            float l = clamp(s.left + dx, bounds.left, bounds.right - s.width());
            float t = clamp(s.top + dy, bounds.top, bounds.bottom - s.height());
            rect.set(l, t, l + s.width(), t + s.height());
            return;
        }
        boolean left = (edges & LEFT) != 0, right = (edges & RIGHT) != 0;
        boolean top = (edges & TOP) != 0, bottom = (edges & BOTTOM) != 0;
        // Dragging the left or top edge toward negative coordinates enlarges the frame, hence -dx
        // and -dy.
        float w = s.width() + (left ? -dx : right ? dx : 0);
        float h = s.height() + (top ? -dy : bottom ? dy : 0);
        // room from the fixed edge, or around the centre when neither edge moves
        float maxW = left ? s.right - bounds.left : right ? bounds.right - s.left
                : 2 * Math.min(s.centerX() - bounds.left, bounds.right - s.centerX());
        float maxH = top ? s.bottom - bounds.top : bottom ? bounds.bottom - s.top
                : 2 * Math.min(s.centerY() - bounds.top, bounds.bottom - s.centerY());
        if (aspect > 0) {
            // With a ratio, height leads when only a top or bottom edge is held, or at a corner
            // when the vertical motion outweighs the horizontal after scaling by the ratio.
            // Otherwise width leads and height follows. With aspect 2, dx 10 and dy 8: 8*2 = 16 >
            // 10, so height leads.
            if ((top || bottom) && (!(left || right) || Math.abs(dy) * aspect > Math.abs(dx))) {
                w = h * aspect;
            }
            // Width is first raised to the minimum and then capped by the horizontal room and by
            // the vertical room converted to width; the cap wins when both cannot be met. With
            // aspect 4/3, maxW 300 and maxH 150, the cap is min(300, 200) = 200, so h = 150.
            w = Math.min(Math.max(w, MIN * Math.max(1, aspect)), Math.min(maxW, maxH * aspect));
            h = w / aspect;
        } else {
            // A free frame clamps each side on its own.
            w = Math.min(Math.max(w, MIN), maxW);
            h = Math.min(Math.max(h, MIN), maxH);
        }
        // The edge opposite a dragged edge stays where it was at grab time. On an axis with no
        // dragged edge, the frame stays centred on its old centre, matching how maxW and maxH were
        // worked out.
        float l = left ? s.right - w : right ? s.left : s.centerX() - w / 2;
        float t = top ? s.bottom - h : bottom ? s.top : s.centerY() - h / 2;
        rect.set(l, t, l + w, t + h);
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(v, max));
    }

    // Dims the picture outside the frame and outlines the frame
    void draw(Canvas canvas, Matrix matrix) {
        RectF frame = new RectF(), picture = new RectF();
        // mapRect gives the bounding box of the mapped rectangle, which is exact for turns of 90
        // degrees.
        matrix.mapRect(frame, rect);
        matrix.mapRect(picture, bounds);
        Path path = new Path();
        // EVEN_ODD turns the frame's rectangle into a hole, so only the picture area outside the
        // frame is dimmed.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(picture, Path.Direction.CW);
        path.addRect(frame, Path.Direction.CW);
        PAINT.setStyle(Paint.Style.FILL);
        PAINT.setColor(0x99000000);
        canvas.drawPath(path, PAINT);
        PAINT.setStyle(Paint.Style.STROKE);
        PAINT.setStrokeWidth(3);
        PAINT.setColor(Color.WHITE);
        canvas.drawRect(frame, PAINT);
    }
}
