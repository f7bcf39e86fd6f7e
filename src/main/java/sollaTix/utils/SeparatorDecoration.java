/*
 * Reserves a gap under each row and, on every draw pass of the list, paints a rectangle of the
 * separator colour into that gap.
 */
package sollaTix.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a line of the given colour and height (in pixels) below every row.
 */
public class SeparatorDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final float height;

    public SeparatorDecoration(int color, float height) {
        paint.setColor(color);
        this.height = height;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Rounded up, so a fractional height such as 1.5 px still reserves 2 px for the whole
        // line.
        outRect.set(0, 0, 0, (int) Math.ceil(height));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Adding the translation keeps the line under a row while the row animates.
            float top = child.getBottom() + child.getTranslationY();
            // Spans the width inside the horizontal padding; for example, width 480 with padding
            // 16 on each side draws from 16 to 464.
            c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + height, paint);
        }
    }
}
