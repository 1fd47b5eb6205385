/*
 * A custom View that draws a background rectangle, then a filled rectangle sized by progress/max,
 * overlaid with diagonal stripe lines clipped to the filled part. Every setter stores its value
 * and calls invalidate, so the next onDraw picks it up; nothing is drawn outside onDraw.
 */
package com.bridato.syncdrive.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.bridato.syncdrive.android.ui.R;

/**
 * Horizontal progress bar whose filled part is drawn with diagonal stripes.
 */
public class CandyStripeProgressBar extends View {

    private int mMaxProgress = 100;
    private int mProgress = 0;
    private final Paint mBgPaint = new Paint();
    private final Paint mFillPaint = new Paint();
    private final Paint mStripePaint = new Paint();

    public CandyStripeProgressBar(Context context) {
        this(context, null);
    }

    public CandyStripeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The colours come from resources with a null theme. The stripe stroke width of 8 pixels
        // also sets the spacing between stripes in onDraw.
        mBgPaint.setColor(context.getResources().getColor(R.color.candy_stripe_background, null));
        mFillPaint.setColor(context.getResources().getColor(R.color.candy_stripe_fill, null));
        mStripePaint.setColor(context.getResources().getColor(R.color.candy_stripe_stripe, null));
        mStripePaint.setStrokeWidth(8);
    }

    public int getMaxProgress() {
        return mMaxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        mMaxProgress = maxProgress;
        invalidate();
    }

    /** Paints the background in the given colour resource. */
    public void setBgPaint(int colorRes) {
        mBgPaint.setColor(getResources().getColor(colorRes, null));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    /**
     * Values outside 0..max are drawn as empty or full.
     */
    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, height, mBgPaint);
        // A max or progress of zero or below draws only the background, which also means the
        // division below never divides by zero.
        if (mMaxProgress <= 0 || mProgress <= 0) {
            return;
        }
        // For width 200, progress 30 and max 60, filled = 200 × 0.5 = 100. Progress above max is
        // capped at the full width.
        float filled = width * Math.min(1f, (float) mProgress / mMaxProgress);
        canvas.save();
        // The clip keeps stripes that cross the filled edge inside the filled area. save and
        // restore remove the clip again after drawing.
        canvas.clipRect(0, 0, filled, height);
        canvas.drawRect(0, 0, filled, height, mFillPaint);
        // Lines start one height to the left of 0 so that the first stripe covers the bottom-left
        // corner. They step by 3 × 8 = 24 pixels, and each runs from (x, height) to (x + height,
        // 0), which is a 45-degree slope.
        for (int x = -height; x < filled; x += 3 * (int) mStripePaint.getStrokeWidth()) {
            canvas.drawLine(x, height, x + height, 0, mStripePaint);
        }
        canvas.restore();
    }
}
