/*
 * Draws the saved preview bitmap stretched over the whole view, then a red outline through the
 * points in list order, closed when there are more than two, with a dot on each point. A
 * touch-down picks the point nearest the finger and later move events drag it, clamped to the
 * view's bounds. Any resize or setPointCount lays out a fresh centred shape, so points are only
 * meaningful after layout.
 */
package com.tencent.iot.explorer.link.mvp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.iot.explorer.link.kitlink.util.MMKVUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera's last preview picture with a shape on it that the user drags by its corners: a
 * four-corner area (left-top, right-top, right-bottom, left-bottom) or, with setPointCount(2), a
 * line. The points are in the view's pixels; the picture fills the view (bitmapWidth x
 * bitmapHeight).
 */
public class AreaView extends View {
    /**
     * This is the live list that getPoint returns: callers see drags as they happen, and their own
     * changes appear on the next redraw.
     */
    private final List<PointF> point = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private int pointCount = 4;
    /**
     * Index of the point being dragged, or -1 when none is.
     */
    private int dragged = -1;

    public AreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 4 dp wide; the dots are drawn with three times that as radius, 12 dp.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    /** Shows the device's last preview picture (ProductId + DeviceName), if one was saved. */
    public void setBackground(String iotId) {
        String path = MMKVUtils.getDevicePreview(iotId);
        // An unknown key gives null, and decodeFile also gives null for an unreadable file; either
        // way onDraw draws only the shape.
        bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        invalidate();
    }

    public void setPointCount(int count) {
        pointCount = count;
        reSet();
    }

    /** Puts the shape back in the middle of the picture. */
    public void reSet() {
        // Before the first layout width and height are 0, so every point sits at the origin until
        // onSizeChanged calls this again.
        float w = getWidth(), h = getHeight();
        point.clear();
        // Any count other than 2 gives the four corners. For a 640x360 view the line runs from
        // (160,180) to (480,180) and the area spans (160,90) to (480,270).
        if (pointCount == 2) {
            point.add(new PointF(w / 4, h / 2));
            point.add(new PointF(w * 3 / 4, h / 2));
        } else {
            point.add(new PointF(w / 4, h / 4));
            point.add(new PointF(w * 3 / 4, h / 4));
            point.add(new PointF(w * 3 / 4, h * 3 / 4));
            point.add(new PointF(w / 4, h * 3 / 4));
        }
        invalidate();
    }

    public List<PointF> getPoint() {
        return point;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * The picture is stretched to the view, so its drawn size is the view's size, not the bitmap's
     * own.
     */
    public int getBitmapWidth() {
        return getWidth();
    }

    public int getBitmapHeight() {
        return getHeight();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Every resize throws away the user's points and centres the shape again.
        reSet();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
        Path path = new Path();
        for (int i = 0; i < point.size(); i++) {
            if (i == 0) {
                path.moveTo(point.get(i).x, point.get(i).y);
            } else {
                path.lineTo(point.get(i).x, point.get(i).y);
            }
        }
        if (point.size() > 2) {
            path.close();
        }
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        for (PointF p : point) {
            canvas.drawCircle(p.x, p.y, paint.getStrokeWidth() * 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clamping keeps a dragged point inside the picture even when the finger leaves the view.
        float x = Math.max(0, Math.min(event.getX(), getWidth()));
        float y = Math.max(0, Math.min(event.getY(), getHeight()));
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The nearest point is chosen however far away the finger is, so any touch grabs some
            // point; with an empty list, dragged stays -1 and moves do nothing.
            dragged = -1;
            float nearest = Float.MAX_VALUE;
            for (int i = 0; i < point.size(); i++) {
                float d = (float) Math.hypot(point.get(i).x - x, point.get(i).y - y);
                if (d < nearest) {
                    nearest = d;
                    dragged = i;
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && dragged >= 0) {
            point.get(dragged).set(x, y);
            invalidate();
        }
        // Every event is consumed so the move events keep coming after the down.
        return true;
    }
}
