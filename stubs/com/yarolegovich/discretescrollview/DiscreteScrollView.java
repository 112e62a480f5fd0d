// A small replacement for DiscreteScrollView, written for this project: a horizontal RecyclerView that keeps
// one item in the centre (snapping there after each scroll, in the set transition time), scales items by
// their distance from it, and reports scroll start, progress and end and each change of centre item.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

@SuppressWarnings({"unchecked", "rawtypes"})
public class DiscreteScrollView extends RecyclerView {

    public interface ScrollStateChangeListener<T extends ViewHolder> {
        void onScrollStart(@NonNull T currentItemHolder, int adapterPosition);

        void onScrollEnd(@NonNull T currentItemHolder, int adapterPosition);

        /** scrollPosition: how far the new item has come towards the centre, 0 to 1. */
        default void onScroll(float scrollPosition, int currentPosition, int newPosition, @Nullable T currentHolder, @Nullable T newCurrent) {
        }

        default void onScroll(float scrollPosition, @NonNull T currentHolder, @NonNull T newCurrent) {
        }
    }

    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(T viewHolder, int adapterPosition);
    }

    private final PagerSnapHelper snapHelper = new PagerSnapHelper() {
        @Override
        protected RecyclerView.SmoothScroller createScroller(@NonNull RecyclerView.LayoutManager layoutManager) {
            return new LinearSmoothScroller(getContext()) {
                @Override
                protected void onTargetFound(@NonNull View target, @NonNull RecyclerView.State state, @NonNull Action action) {
                    int[] distance = calculateDistanceToFinalSnap(layoutManager, target);
                    action.update(distance[0], distance[1], transitionMillis, mDecelerateInterpolator);
                }
            };
        }
    };
    private int transitionMillis = 150;
    private ScaleTransformer transformer;
    private ScrollStateChangeListener scrollListener;
    private OnItemChangedListener<ViewHolder> itemListener;
    private int currentPosition = NO_POSITION;
    private int wantedPosition = 0;
    private int lastState = SCROLL_STATE_IDLE;

    public DiscreteScrollView(@NonNull Context context) {
        this(context, null);
    }

    public DiscreteScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The layout is a plain horizontal LinearLayoutManager, and setLayoutManager is not
        // overridden, so any manager can replace it and the items always run horizontally. The
        // library instead throws when given any layout manager other than its own, and it lets the
        // orientation be switched to vertical.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setClipToPadding(false);
        snapHelper.attachToRecyclerView(this);
    }

    public void setItemTransitionTimeMillis(int millis) {
        transitionMillis = millis;
    }

    public void setItemTransformer(ScaleTransformer transformer) {
        this.transformer = transformer;
        transformItems();
    }

    public void setScrollStateChangeListener(ScrollStateChangeListener<?> listener) {
        scrollListener = listener;
    }

    public void setOnItemChangedListener(OnItemChangedListener<ViewHolder> listener) {
        itemListener = listener;
    }

    private ViewHolder centerHolder() {
        View view = getLayoutManager() == null ? null : snapHelper.findSnapView(getLayoutManager());
        return view == null ? null : getChildViewHolder(view);
    }

    /** The offset of a child's centre from ours, in child widths, -1 to 1. */
    private float offsetOf(View child) {
        float offset = (child.getLeft() + child.getWidth() / 2f - getWidth() / 2f) / Math.max(1, child.getWidth());
        return Math.max(-1f, Math.min(1f, offset));
    }

    private void transformItems() {
        if (transformer == null) return;
        for (int i = 0; i < getChildCount(); i++) transformer.transformItem(getChildAt(i), offsetOf(getChildAt(i)));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        transformItems();
        if (getChildCount() == 0) return;
        // padding of half the free width lets the first and last items reach the centre
        int padding = Math.max(0, (getWidth() - getChildAt(0).getWidth()) / 2);
        if (padding != getPaddingLeft() || padding != getPaddingRight()) {
            post(() -> {
                setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
                scrollToPosition(currentPosition == NO_POSITION ? wantedPosition : currentPosition);
            });
        } else if (currentPosition == NO_POSITION) {
            notifyCenterChanged();
        }
    }

    /** Puts the item in the centre. */
    @Override
    public void scrollToPosition(int position) {
        wantedPosition = position;
        if (getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } else {
            super.scrollToPosition(position);
        }
    }

    private void notifyCenterChanged() {
        ViewHolder holder = centerHolder();
        if (holder == null || holder.getAbsoluteAdapterPosition() == currentPosition) return;
        currentPosition = holder.getAbsoluteAdapterPosition();
        if (itemListener != null) itemListener.onCurrentItemChanged(holder, currentPosition);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        ViewHolder holder = centerHolder();
        if (holder != null && scrollListener != null) {
            if (lastState == SCROLL_STATE_IDLE && state != SCROLL_STATE_IDLE) scrollListener.onScrollStart(holder, holder.getAbsoluteAdapterPosition());
            if (state == SCROLL_STATE_IDLE) scrollListener.onScrollEnd(holder, holder.getAbsoluteAdapterPosition());
        }
        if (state == SCROLL_STATE_IDLE) notifyCenterChanged();
        lastState = state;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        transformItems();
        ViewHolder current = findViewHolderForAdapterPosition(currentPosition);
        if (scrollListener == null || current == null) return;
        float offset = offsetOf(current.itemView);
        int newPosition = offset < 0 ? currentPosition + 1 : currentPosition - 1;
        ViewHolder next = findViewHolderForAdapterPosition(newPosition);
        scrollListener.onScroll(Math.abs(offset), currentPosition, newPosition, current, next);
        if (next != null) scrollListener.onScroll(Math.abs(offset), current, next);
    }
}
