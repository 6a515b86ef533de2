package com.github.tvbox.osc.ui.tv.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView for D-pad lists: scrolling helpers, and a listener told which row is selected,
 * either by setSelection or by focus moving to another row.
 */
public class CustomRecyclerView extends RecyclerView {

    private OnItemListener onItemListener;
    /** Row last reported to the listener. */
    private int selectedPosition = NO_POSITION;
    /** Row that setSelection is waiting to focus once it is laid out. */
    private int pendingSelection = NO_POSITION;

    public CustomRecyclerView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public CustomRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(context));
        }
    }

    public void setOnItemListener(OnItemListener listener) {
        this.onItemListener = listener;
    }

    /** True while the list is being dragged or is settling. */
    public boolean isScrolling() {
        return getScrollState() != SCROLL_STATE_IDLE;
    }

    /** Moves to position at once and puts that row at the top; a position outside the list scrolls nowhere. */
    public void jumpToPosition(int position) {
        if (!inList(position)) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
        } else {
            scrollToPosition(position);
        }
    }

    /** Scrolls with animation until position is visible; a position outside the list scrolls nowhere. */
    public void smoothScrollToItem(int position) {
        if (inList(position)) {
            smoothScrollToPosition(position);
        }
    }

    /** Scrolls at once until position is visible; a position outside the list scrolls nowhere. */
    public void scrollToItem(int position) {
        if (inList(position)) {
            scrollToPosition(position);
        }
    }

    private boolean inList(int position) {
        return getAdapter() != null && position >= 0 && position < getAdapter().getItemCount();
    }

    /**
     * Scrolls to position; once that row is laid out it takes focus and the listener is told. Works
     * before the first layout too.
     */
    public void setSelection(int position) {
        pendingSelection = position;
        scrollToPosition(position);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pendingSelection != NO_POSITION) {
            post(new Runnable() {
                @Override
                public void run() {
                    selectPendingRow();
                }
            });
        }
    }

    private void selectPendingRow() {
        int position = pendingSelection;
        if (position == NO_POSITION) {
            return;
        }
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        if (holder == null) {
            // Not laid out yet; the next layout tries again.
            return;
        }
        pendingSelection = NO_POSITION;
        selectedPosition = position;
        holder.itemView.requestFocus();
        notifyItemSelected(holder.itemView, position);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (child == null) {
            return;
        }
        int position = getChildAdapterPosition(child);
        // Focus coming back to the same row (e.g. after a rebind) is not a new selection.
        if (position != NO_POSITION && position != selectedPosition) {
            selectedPosition = position;
            notifyItemSelected(child, position);
        }
    }

    private void notifyItemSelected(final View itemView, final int position) {
        if (onItemListener == null) {
            return;
        }
        // Listeners notify the adapter, which is not allowed during a layout pass.
        if (isComputingLayout()) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (onItemListener != null) {
                        onItemListener.onItemSelected(CustomRecyclerView.this, itemView, position);
                    }
                }
            });
        } else {
            onItemListener.onItemSelected(this, itemView, position);
        }
    }

    public interface OnItemListener {
        void onItemSelected(CustomRecyclerView parent, View itemView, int position);
    }
}
