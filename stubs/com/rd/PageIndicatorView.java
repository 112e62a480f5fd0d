// A small replacement for PageIndicatorView, written for this project: a row of dots, one per page of the
// nearest ViewPager around it (one per item of a looping adapter), the selected one drawn darker.
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.asksira.loopingviewpager.LoopingPagerAdapter;

public class PageIndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float step = 12 * getResources().getDisplayMetrics().density;
    private int selected;
    private int measuredCount = -1;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        // The attributes go only to View, so styling that the library's own view reads from XML
        // (colors, radius, animation) has no effect here.
        super(context, attrs);
    }

    public int getSelected() {
        return selected;
    }

    /** Selects a dot; positions past either end wrap around, as a looping pager moves. */
    public void setSelected(int position) {
        selected = position;
        invalidate();
    }

    private int getCount() {
        for (ViewParent parent = getParent(); parent instanceof ViewGroup; parent = parent.getParent()) {
            ViewPager pager = findPager((ViewGroup) parent);
            if (pager == null) continue;
            PagerAdapter adapter = pager.getAdapter();
            if (adapter instanceof LoopingPagerAdapter) return ((LoopingPagerAdapter<?>) adapter).getListCount();
            return adapter == null ? 0 : adapter.getCount();
        }
        return 0;
    }

    private static ViewPager findPager(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewPager) return (ViewPager) child;
            ViewPager pager = child instanceof ViewGroup ? findPager((ViewGroup) child) : null;
            if (pager != null) return pager;
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuredCount = getCount();
        setMeasuredDimension(resolveSize((int) (Math.max(1, measuredCount) * step) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((int) step + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count != measuredCount) requestLayout();
        if (count == 0) return;
        int current = ((selected % count) + count) % count;
        float x = (getWidth() - count * step) / 2 + step / 2;
        for (int i = 0; i < count; i++, x += step) {
            paint.setColor(i == current ? 0xFF555555 : 0xFFCCCCCC);
            canvas.drawCircle(x, getHeight() / 2f, step / 4, paint);
        }
    }
}
