/*
 * Draws a horizontal segmented progress bar: a rounded start cap, a row of equal segments
 * separated by spacing, a partial last segment and a rounded end cap. updateLayout() rebuilds the
 * cap rectangles and segment width from the view width, max and increment, and runs when size,
 * max, increment or steps change. onDraw paints the full max range in the pending colour, then the
 * current progress over it.
 */
package com.pk.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.kwiktrip.R;
import com.synevo.util.Res;
import com.synevo.util.TypefaceLoader;

import java.util.ArrayList;
import java.util.List;

public class MultiStepProgressGraph extends View {

    public static class Step {

    }

    /**
     * progress, max and increment share one unit; each full segment stands for increment, so max /
     * increment is the segment count.
     */
    public int progress;
    public List<Integer> stepPoints = new ArrayList<>();
    public int max = 0;
    public int increment = 0;


    public RectF startCap = new RectF(),
            endCap = new RectF(),
            segmentRect = new RectF(),
            markerRect = new RectF();

    public final Paint
            completedPaint = new Paint(),
            currentPaint = new Paint(),
            pendingPaint = new Paint(),
            boldTextPaint = new Paint(),
            regularTextPaint = new Paint();

    public final float spacing, circleSize, inset, topOffset;
    public float segmentWidth = 0;

    public final int stepSize;

    public Step[] steps;

    public MultiStepProgressGraph(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        stepSize = Res.dpi(28);
        spacing = Res.dp(2);
        circleSize = Res.dp(7.5f);
        // inset centres the circleSize-high bar and caps in a stepSize-high row; in dp terms that
        // is (28 - 7.5) / 2 = 10.25.
        topOffset = Res.dpi(15) + stepSize / 4f;
        inset = (stepSize - circleSize) / 2f;
        steps = new Step[]{};

        Res.drawable(R.drawable.ic_check_white);

        completedPaint.setColor(Res.color(R.color.pale_green));
        completedPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        completedPaint.setStrokeWidth(1);
        completedPaint.setAntiAlias(true);

        currentPaint.setColor(Res.color(R.color.cadet_blue));
        currentPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        currentPaint.setStrokeWidth(1);
        currentPaint.setAntiAlias(true);

        pendingPaint.setColor(Res.color(R.color.dark_gray));
        pendingPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        pendingPaint.setStrokeWidth(1);
        pendingPaint.setAntiAlias(true);


        boldTextPaint.setColor(Res.color(R.color.charcole));
        boldTextPaint.setTypeface(TypefaceLoader.getTypeface(Res.string(R.string.font_roboto_bold), context));
        boldTextPaint.setTextSize(Res.dp(12));
        boldTextPaint.setAntiAlias(true);

        regularTextPaint.setColor(Res.color(R.color.charcole));
        regularTextPaint.setTypeface(TypefaceLoader.getTypeface(Res.string(R.string.font_roboto_regular), context));
        regularTextPaint.setTextSize(Res.dp(12));
        regularTextPaint.setAntiAlias(true);
    }

    /**
     * Nothing is drawn while increment is 0, which also avoids dividing by zero below. The start
     * cap appears only when progress is above 0, and the end cap only once progress reaches max.
     */
    public final void drawProgress(Canvas canvas, int progress, boolean isCurrent, Paint paint) {
        if (increment != 0) {
            // add start cap to segment
            if (progress > 0) canvas.drawArc(startCap, 90, 180, true, paint);

            // segmentRect is shared and the loop moves it, so it is reset to the first slot on
            // each call; both drawProgress calls in onDraw reuse it.
            segmentRect.offsetTo(circleSize / 2, topOffset + inset);
            segmentRect.right = segmentRect.left + segmentWidth;

            int segment;
            // Integer division gives one full segment per complete increment; for example,
            // progress 25 with increment 10 draws 2 segments.
            for (segment = 1; segment <= Math.floor(progress / increment); ++segment) {
                canvas.drawRect(segmentRect, paint);

                if (steps.length > 0) {
                    // drawing steps is not supported
                    throw new NullPointerException();
                }

                if (stepPoints.contains(increment * segment)) {
                    markerRect.offsetTo(segmentRect.right, topOffset);
                }

                segmentRect.offset(segmentWidth
                        + spacing, 0);
            }

            // The remainder becomes a fraction of one segment: 25 % 10 = 5 and 5 / 10 = 0.5, so a
            // half-width piece follows the two full segments.
            float offset = (float) (progress % increment) / increment;
            if (offset > 0) {
                segmentRect.right = segmentRect.left + segmentWidth * offset;
                canvas.drawRect(this.segmentRect, paint);
            }

            // add end cap to segment
            if (progress >= max) {
                canvas.drawArc(endCap, -90, 180, true, paint);
            }
        }
    }

    /**
     * Stores the value and redraws without clamping it to 0..max; the layout is not recomputed.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public final synchronized void updateLayout() {
        startCap = new RectF(0, topOffset + inset, circleSize, topOffset + inset + circleSize);
        endCap = new RectF(getWidth() - circleSize, topOffset + inset, getWidth(), topOffset + inset + circleSize);
        markerRect = new RectF(0, topOffset, stepSize, topOffset + stepSize);

        // divisions is 0 when increment is 0 or max < increment, which leaves segmentWidth at 0.
        final int divisions = increment == 0 ? 0 : max / increment;

        // The formula equals (newWidth - (divisions - 1) * spacing) / divisions, so divisions - 1
        // gaps fit. For example, width 200, circleSize 7.5, max 100, increment 25 and spacing 2
        // give (192.5 - 6) / 4 = 46.625.
        float newWidth = endCap.left - startCap.right + circleSize - (steps.length * stepSize);
        float segmentW = 0;
        if (divisions != 0)
            segmentW = (newWidth / divisions) - spacing + spacing / divisions;
        this.segmentWidth = segmentW;

        segmentRect = new RectF(startCap.right, topOffset + inset, startCap.right + this.segmentWidth, topOffset + inset + circleSize);

        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // draw outer
        drawProgress(canvas, max, false, pendingPaint);
        // Current progress is drawn second so it covers the pending track.
        drawProgress(canvas, progress, true, currentPaint);

        if (steps.length > 0) {
            throw new NullPointerException();
        }
    }

    @Override public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateLayout();
    }

    public void setIncrement(int increment) {
        this.increment = increment;
        updateLayout();
    }

    public void setMax(int max) {
        this.max = max;
        updateLayout();
    }

    public void setSteps(Step... steps) {
        this.steps = steps;
        stepPoints = new ArrayList<>();

        if (steps.length > 0) {
            throw new NullPointerException();
        }

        updateLayout();
    }

}
