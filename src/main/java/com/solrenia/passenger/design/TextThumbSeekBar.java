package com.solrenia.passenger.design;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.solrenia.passenger.utils.SingleTonSupport;

/**
 * Time-slot seek bar of the ride-later / rental pickers: progress is a slot of the day, each slot
 * setDuration minutes long (slot × minutes = minutes since midnight, as in BaseFragment), and the
 * thumb is a pill that shows that time as "hh:mm a".
 */
public class TextThumbSeekBar extends AppCompatSeekBar {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int minutesPerStep = 1;

    public TextThumbSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable thumb = new GradientDrawable();
        thumb.setColor(0xFF1565C0);
        thumb.setCornerRadius(dp(16));
        thumb.setSize(dp(76), dp(32));
        setThumb(thumb);
        // half a thumb of room at each end, so the pill is not cut off at the first and last slot
        setPadding(dp(38), getPaddingTop(), dp(38), getPaddingBottom());
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    /** Minutes one progress step stands for. */
    public void setDuration(int minutesPerStep) {
        this.minutesPerStep = minutesPerStep;
        invalidate();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect bounds = getThumb().getBounds();
        float x = getPaddingLeft() - getThumbOffset() + bounds.exactCenterX();
        float y = getPaddingTop() + bounds.exactCenterY() - (textPaint.ascent() + textPaint.descent()) / 2;
        canvas.drawText(SingleTonSupport.getInstance().minToTime12HourFormat(getProgress(), minutesPerStep), x, y, textPaint);
    }
}
