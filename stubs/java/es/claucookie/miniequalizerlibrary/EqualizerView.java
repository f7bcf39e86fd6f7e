/*
 * Stand-in for the mini equalizer library's EqualizerView, which no registry here serves: three
 * bars that move while animateBars() runs and stand low after stopBars().
 */
package es.claucookie.miniequalizerlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class EqualizerView extends View {
    private final Paint paint = new Paint();
    private boolean animating;

    public EqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The colour is fixed here and attrs are not read; the library's view takes its colour
        // from XML attributes.
        paint.setColor(0xFF43A047);
    }

    public void animateBars() {
        animating = true;
        invalidate();
    }

    public void stopBars() {
        animating = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float barWidth = getWidth() / 5f;
        double t = SystemClock.uptimeMillis() / 120.0;
        for (int i = 0; i < 3; i++) {
            double level = animating ? 0.55 + 0.45 * Math.sin(t + i * 2) : 0.2;
            float left = 2 * i * barWidth;
            canvas.drawRect(left, (float) (getHeight() * (1 - level)), left + barWidth, getHeight(), paint);
        }
        if (animating) {
            postInvalidateOnAnimation();
        }
    }
}
