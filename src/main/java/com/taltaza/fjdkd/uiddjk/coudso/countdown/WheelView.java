/*
 * Single-column picker built on a ScrollView. It holds one vertical LinearLayout of fixed-height
 * TextViews, padded with OFFSET blank rows at each end, and is sized to show exactly three rows.
 * The scroll offset divided by the row height therefore gives the centred item. Scroll changes
 * update selectedIndex and the colours and notify the listener. After a touch ends, snap polls the
 * scroll position every 50 ms until it stops moving, then smooth-scrolls to the selected row.
 * setItems has to run before setSelection for the index to match a real row.
 */
package com.taltaza.fjdkd.uiddjk.coudso.countdown;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 *  滚轮选择控件: one column of strings; the centred row is the selection
 */
public class WheelView extends ScrollView {
    // Blank rows above and below, so the first and last items can reach the centre
    private static final int OFFSET = 1;
    private final List<String> items = new ArrayList<>();
    private final LinearLayout container;
    private final int itemHeight;
    private int selectedIndex = 0;
    private OnWheelViewListener listener;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        // 40dp converted to pixels and rounded to the nearest pixel. For example, density 2.75
        // gives 110 + 0.5 = 110.5, which truncates to 110.
        itemHeight = (int) (40 * getResources().getDisplayMetrics().density + 0.5f);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container);
    }

    public void setItems(List<String> list) {
        items.clear();
        items.addAll(list);
        container.removeAllViews();
        // Child c shows item c - OFFSET. With three items there are five children, and the first
        // and last are blank. Scrolling to index * itemHeight therefore puts item index in the
        // middle of the three visible rows.
        for (int i = -OFFSET; i < items.size() + OFFSET; i++) {
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(18);
            tv.setText(i >= 0 && i < items.size() ? items.get(i) : "");
            final int index = i;
            // Tapping a row rolls it to the centre
            if (i >= 0 && i < items.size()) tv.setOnClickListener(v -> scrollTo(0, index * itemHeight));
            container.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        }
        // Colours follow the current selectedIndex, which setItems does not reset.
        refreshItems();
    }

    /**
     * Moves the wheel without calling the listener; the scroll waits for the first layout.
     */
    public void setSelection(final int index) {
        selectedIndex = index;
        refreshItems();
        // selectedIndex already matches, so the scroll reports nothing
        post(() -> scrollTo(0, index * itemHeight));
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to exactly three rows whatever the parent offers, so the middle row
        // sits at the centre. For example, 110 px rows give a 330 px wheel.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (OFFSET * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (items.isEmpty()) return;
        // Nearest row to the scroll offset, clamped to the item range. With 110 px rows, scrollY
        // 170 gives round(1.55) = 2.
        int index = Math.max(0, Math.min(items.size() - 1, Math.round((float) t / itemHeight)));
        // The listener fires only on a change of row, so scrolling within one row reports nothing.
        if (index == selectedIndex) return;
        selectedIndex = index;
        refreshItems();
        if (listener != null) listener.onSelected(index, items.get(index));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // After the finger lifts, snap to the centred row once the fling has stopped
        if (ev.getAction() == MotionEvent.ACTION_UP) postDelayed(snap, 50);
        return super.onTouchEvent(ev);
    }

    /**
     * The poll state lives inside this runnable. lastY starts at -1, so the first run records the
     * position and waits another 50 ms.
     */
    private final Runnable snap = new Runnable() {
        private int lastY = -1;

        @Override
        public void run() {
            // Still moving since the last check: remember the position and look again in 50 ms.
            if (getScrollY() != lastY) {
                lastY = getScrollY();
                postDelayed(this, 50);
            } else {
                // Reset so the next touch starts a fresh poll. The snap target is the row
                // onScrollChanged chose last.
                lastY = -1;
                smoothScrollTo(0, selectedIndex * itemHeight);
            }
        }
    };

    /**
     * The dark colour goes to child selectedIndex + OFFSET. For example, selection 0 colours child
     * 1, just below the top blank row.
     */
    private void refreshItems() {
        for (int i = 0; i < container.getChildCount(); i++) {
            ((TextView) container.getChildAt(i)).setTextColor(i - OFFSET == selectedIndex ? Color.parseColor("#222222") : Color.parseColor("#AAAAAA"));
        }
    }

    /**
     * Called with the new index and its text whenever scrolling brings a different row to the
     * centre.
     */
    public interface OnWheelViewListener {
        void onSelected(int position, String item);
    }
}
