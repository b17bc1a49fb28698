/*
 * Adds a gap of space pixels after every item but the last, below it in vertical lists and to its
 * right otherwise.
 */
package com.qualarix.dingpiao.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项之间的间隔
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    /** 竖直列表时间隔在项的下方，否则在右方 */
    private final boolean vertical;

    public SpaceItemDecoration(int space, boolean vertical) {
        this.space = space;
        this.vertical = vertical;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With 5 items, positions 0 to 3 get the gap and position 4 gets none.
        if (parent.getChildAdapterPosition(view) < state.getItemCount() - 1) {
            if (vertical) {
                outRect.bottom = space;
            } else {
                outRect.right = space;
            }
        }
    }
}
