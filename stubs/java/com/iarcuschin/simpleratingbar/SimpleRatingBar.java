// Stands in for com.iarcuschin:simpleratingbar (not served here): a row of stars, filled amber
// up to the rating and grey beyond it. A touch sets the rating in whole stars unless the layout
// sets android:isIndicator (a rating that is only shown).
package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SimpleRatingBar extends View {

    /**
     * The star count is fixed at five and no srb_ attributes are read from the layout, whereas the
     * real bar takes its star count, step size, colours and indicator flag from them.
     */
    private final int numStars = 5;
    private final boolean indicator;
    private float rating;
    private final Paint empty = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint filled = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.isIndicator});
        indicator = a.getBoolean(0, false);
        a.recycle();
        empty.setColor(0xFFBDBDBD);
        filled.setColor(0xFFFFB300);
    }

    public float getRating() {
        return rating;
    }

    /** Kept between 0 and the number of stars. */
    public void setRating(float rating) {
        this.rating = Math.max(0, Math.min(numStars, rating));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indicator || !isEnabled() || getWidth() == 0) {
            return false;
        }
        float stars = event.getX() / getWidth() * numStars;
        setRating((float) Math.ceil(stars));
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int star = (int) (28 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(star * numStars, widthMeasureSpec), resolveSize(star, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min((float) getWidth() / numStars, getHeight());
        for (int i = 0; i < numStars; i++) {
            Path star = star(i * size + size / 2, getHeight() / 2f, size * 0.45f);
            canvas.drawPath(star, empty);
            float fill = Math.max(0, Math.min(1, rating - i));
            if (fill > 0) {
                canvas.save();
                canvas.clipRect(i * size, 0, i * size + fill * size, getHeight());
                canvas.drawPath(star, filled);
                canvas.restore();
            }
        }
    }

    private static Path star(float cx, float cy, float r) {
        Path path = new Path();
        for (int k = 0; k < 10; k++) {
            double angle = Math.PI / 5 * k - Math.PI / 2;
            float radius = k % 2 == 0 ? r : r * 0.45f;
            float x = cx + (float) (radius * Math.cos(angle)), y = cy + (float) (radius * Math.sin(angle));
            if (k == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        return path;
    }
}
