/*
 * Draws a ring split into equal arc segments with a gap between each, shades whole segments and
 * part of the next according to progress, then stacks a grey disc, a white shadowed disc and
 * centred text inside. setSegments derives the sweep of one segment from the count. setProgress
 * and setText store values and request a redraw, and onDraw reads the shared paints, bounds and
 * point on every pass. setText resets the text size, and calcTextPosition shrinks it when the text
 * is too wide.
 */
package com.pk.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.kwiktrip.R;
import com.synevo.util.Res;
import com.synevo.util.TypefaceLoader;

/**
 * Custom view with circular border, partial shading, and text in the middle
 */

public class CircleProgressGraph extends View {

    public final Rect textBounds = new Rect();
    public final RectF arcBounds = new RectF();
    public final Point textPosition = new Point();
    /**
     * Inset of the arc rectangle from the view edges; the inner disc radii and the width limit for
     * text are also multiples of it.
     */
    public final float padding = Res.dp(10f);

    public final Paint progressPaint = new Paint();
    public final Paint trackPaint = new Paint();
    public final Paint fillPaint = new Paint();
    public final Paint shadowPaint = new Paint();
    public final Paint textPaint = new Paint();

    /**
     * Used as degrees between adjacent segments; each start angle adds half of it, so every arc
     * begins half a gap into its slot.
     */
    public final float segmentGap = Res.dp(2f);

    public int segmentCount;
    /**
     * Integer part counts fully shaded segments and the fractional part sizes one partial arc; for
     * example, 2.5 shades two segments and half of the third.
     */
    public float progress;
    public float sweepAngle;
    public String text;

    public CircleProgressGraph(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        progressPaint.setColor(Res.color(R.color.cadet_blue));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(Res.dp(3.5f));
        progressPaint.setAntiAlias(true);

        trackPaint.setColor(Res.color(R.color.dark_gray));
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(Res.dp(3.5f));
        trackPaint.setAntiAlias(true);

        fillPaint.setColor(Res.color(R.color.dark_gray));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        shadowPaint.setColor(Res.color(R.color.white));
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setShadowLayer(Res.dpi(4), 0, Res.dpi(2), Res.color(com.synevo.R.color.shadow));
        shadowPaint.setAntiAlias(true);

        textPaint.setColor(Res.color(R.color.red));
        textPaint.setTypeface(TypefaceLoader.getTypeface(Res.string(R.string.font_archer_bold_pro), context));
        textPaint.setTextSize(Res.dp(50f));
        textPaint.setAntiAlias(true);
    }

    /**
     * This shrinks textPaint until the text fits within the width minus six paddings, then centres
     * it. If that width leaves no room, the text is centred without shrinking. Empty text yields (0,0).
     */
    public final Point calcTextPosition(){
        if (!TextUtils.isEmpty(text)) {
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            if(textBounds.width() <= getWidth() - padding*6 || getWidth() - padding*6 <= 0){
                textPosition.x = (getWidth() / 2) - (textBounds.width() / 2);
                // textBounds.top is negative for glyphs above the baseline, so subtracting half of
                // it lowers the baseline; with top -40 and height 200, y is 100 + 20 = 120.
                textPosition.y = (getHeight() / 2) - (textBounds.top / 2);
                return textPosition;
            }else{
                // Scales the size by available width over measured width; for example, 500 px of
                // text with 400 px of room scales it by 0.8, and the recursive call measures again
                // with the new size.
                textPaint.setTextSize(textPaint.getTextSize()*(getWidth() - padding*6)/textBounds.width());
                return calcTextPosition();
            }
            
        }else{
            textPosition.x = 0;
            textPosition.y = 0;
            return textPosition;
        }
    }

    public final float toStartAngle(float sweepAngle){
        // drawArc measures angles from the 3 o'clock position, so subtracting 90 makes offset zero
        // start at 12 o'clock; with a gap g the first segment starts at -90 + g/2.
        return (sweepAngle - 90) + (segmentGap / 2);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        arcBounds.left = padding;
        arcBounds.top = padding;
        arcBounds.right = getWidth() - padding;
        arcBounds.bottom = getHeight() - padding;

        // The whole track is drawn first so the progress arcs painted afterwards cover it.
        for (int i = 0; i < segmentCount; i++) {
            // Segment i starts i slots along, one slot being a sweep plus a gap; with 4 segments
            // each sweep is (360 - 4g)/4, and segment 2 starts at 2 times (sweep + g).
            float sweepAngle = (i * (this.sweepAngle + segmentGap)) ;
            canvas.drawArc(arcBounds, toStartAngle(sweepAngle), this.sweepAngle, false, trackPaint);
        }

        for (int i = 0; i < Math.floor(progress); i++) {
            float sweepAngle = (i * (this.sweepAngle + segmentGap)) ;
            canvas.drawArc(arcBounds, toStartAngle(sweepAngle), this.sweepAngle, false, progressPaint);
        }

        // The partial arc starts right after the last full segment and spans the fractional part
        // of one sweep; progress 2.5 starts at slot 2 and covers half a sweep, and a whole-number
        // progress draws a zero-degree arc.
        float sweepAngle = (float) Math.floor(progress) * (this.sweepAngle + segmentGap);
        float sweepDegrees = this.sweepAngle * (float)(progress - Math.floor(progress));

        canvas.drawArc(arcBounds, this.toStartAngle(sweepAngle), sweepDegrees, false, progressPaint);
        // The grey disc sits 1.5 paddings in and the white shadowed disc half a padding smaller,
        // leaving a grey rim; both radii come from the width alone.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - padding * 1.5f, fillPaint);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - padding * 2, shadowPaint);
        
        if (!TextUtils.isEmpty(text)) {
            Point textPosition = calcTextPosition();
            textBounds.offset(textPosition.x, textPosition.y);
            canvas.drawText(text, textPosition.x, textPosition.y, textPaint);
        }
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setSegments(int segmentCount) {
        this.segmentCount = segmentCount;
        // Shares 360 degrees minus all gaps equally, so setSegments expects a positive count; 4
        // segments with gap g give 90 - g degrees each.
        sweepAngle = (360 - (segmentGap * segmentCount)) / segmentCount;
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        // Restores the 50 dp size because calcTextPosition may have shrunk the paint for the
        // previous text.
        textPaint.setTextSize(Res.dp(50f));
        invalidate();
    }
}
