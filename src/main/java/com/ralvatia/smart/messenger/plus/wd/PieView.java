/*
 * Draws a ring chart of the values given to setParts. Each value gets an arc sized to its share,
 * drawn clockwise from the top in baseColor with falling opacity and followed by a white gap.
 * onSizeChanged must run before drawing, because it creates the paints and bounds that onDraw
 * uses.
 */
package com.ralvatia.smart.messenger.plus.wd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class PieView extends View {

    private int baseColor = 0x07566BEE;
    private float startAngle = -90;
    private float gap = 1f;

    private float[] angles;
    private long[] values;

    private int viewWidth;
    private int viewHeight;
    private int diameter;

    private int strokeWidth;
    private Paint trackPaint;
    private Paint strokePaint;

    private RectF bounds;

    public PieView(Context context) {
        this(context, null);
    }

    public PieView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    private int withAlpha(int color, float alpha) {
        int alphaInt = (int) (255 * alpha);
        // Keeps the low 24 color bits and replaces the alpha byte. Alpha 0.5 gives 127, which is
        // about half opacity.
        return (color & 0xFFFFFF) | (alphaInt << 24);
    }

    private void initialize() {
        initPaints();
    }

    private void drawTrack(Canvas canvas) {
        // Reuses the bounds set by the preceding drawSlice, then advances startAngle past the gap.
        canvas.drawArc(bounds, startAngle, gap, false, trackPaint);
        startAngle += gap;
    }

    private void drawSlice(Canvas canvas, float angle, int color) {
        strokePaint.setColor(color);

        // Insets by a full stroke width so the stroke stays inside the view. A 400 px diameter
        // gives a 50 px stroke and a 50 px inset.
        bounds.set(strokeWidth, strokeWidth, viewWidth - strokeWidth, viewHeight - strokeWidth);
        canvas.drawArc(bounds, startAngle, angle, false, strokePaint);
        startAngle += angle;
    }

    private void initPaints() {
        bounds = new RectF();


        strokeWidth = (int) (diameter * (1 / 8f));

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(Color.WHITE);
    }

    private void computeAngles() {
        angles = new float[values.length];

        long total = 0;
        for (long value : values) {
            total += value;
        }


        // Reserves one gap per value so that slices and gaps add up to 360. Values {1,1,1,1} give
        // a sweep of 356 and 89 degrees each.
        float sweep = 360 - (values.length * gap);
        for (int i = 0; i < angles.length; i++) {
            angles[i] = sweep * (values[i] * 1.f / total);
        }
    }

    private boolean allZero() {
        for (long value : values) {
            if (value != 0) return false;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (values == null || allZero()) {
            drawSlice(canvas, 360, withAlpha(baseColor, 0.5f));

            return;
        }

        // Reset on every frame because drawSlice and drawTrack advance it as they draw.
        startAngle = -90;


        float alpha = 1;
        for (float angle : angles) {
            drawSlice(canvas, angle, withAlpha(baseColor, alpha));
            drawTrack(canvas);
            // Opacity falls by 1/(n+1) per slice. With four slices the alphas are 1, 0.8, 0.6 and
            // 0.4.
            alpha -= (1 / (angles.length + 1.f));
        }


    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        this.diameter = Math.min(viewWidth, viewHeight);
        initialize();
    }

    public void setParts(long[] values) {
        // An empty array becomes four equal parts.
        this.values = values.length == 0 ? new long[]{1, 1, 1, 1} : values;
        computeAngles();

        invalidate();
    }
}
