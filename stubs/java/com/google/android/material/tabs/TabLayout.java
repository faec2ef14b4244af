// Stand-in for Material TabLayout (not served as a usable jar): a horizontally scrolling row of tab views; tapping or selecting a tab marks it selected and calls the OnTabSelectedListeners.
package com.google.android.material.tabs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class TabLayout extends HorizontalScrollView {
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;
    public static final int MODE_AUTO = 2;
    public static final int GRAVITY_FILL = 0;
    public static final int GRAVITY_CENTER = 1;
    public static final int GRAVITY_START = 1 << 1;

    private final ArrayList<Tab> mTabs = new ArrayList<>();
    private final ArrayList<OnTabSelectedListener> mSelectedListeners = new ArrayList<>();
    private final LinearLayout mStrip;
    private Tab mSelectedTab;
    private int mMode = MODE_FIXED;
    private ColorStateList mTabTextColors;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mStrip = new LinearLayout(context);
        mStrip.setOrientation(LinearLayout.HORIZONTAL);
        super.addView(mStrip, 0, new HorizontalScrollView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public Tab newTab() {
        Tab tab = new Tab();
        tab.parent = this;
        tab.view = new TabView(getContext(), tab);
        return tab;
    }

    public void addTab(Tab tab) {
        addTab(tab, mTabs.isEmpty());
    }

    public void addTab(Tab tab, int position) {
        addTab(tab, position, mTabs.isEmpty());
    }

    public void addTab(Tab tab, boolean setSelected) {
        addTab(tab, mTabs.size(), setSelected);
    }

    public void addTab(Tab tab, int position, boolean setSelected) {
        if (tab.parent != this) {
            throw new IllegalArgumentException("Tab belongs to a different TabLayout.");
        }
        mTabs.add(position, tab);
        for (int i = 0; i < mTabs.size(); i++) mTabs.get(i).position = i;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                mMode == MODE_FIXED ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (mMode == MODE_FIXED) lp.weight = 1;
        mStrip.addView(tab.view, position, lp);
        if (setSelected) tab.select();
    }

    public void removeTab(Tab tab) {
        removeTabAt(tab.getPosition());
    }

    public void removeTabAt(int position) {
        int selected = mSelectedTab != null ? mSelectedTab.getPosition() : 0;
        Tab removed = mTabs.remove(position);
        mStrip.removeView(removed.view);
        removed.position = Tab.INVALID_POSITION;
        for (int i = 0; i < mTabs.size(); i++) mTabs.get(i).position = i;
        if (removed == mSelectedTab || selected == position) {
            // The selection is cleared before the next tab is chosen, so listeners get no
            // onTabUnselected for the removed tab, and no callback at all when the last tab goes;
            // Material reports the removed tab as unselected.
            mSelectedTab = null;
            if (!mTabs.isEmpty()) selectTab(mTabs.get(Math.max(0, position - 1)));
        }
    }

    public void removeAllTabs() {
        mStrip.removeAllViews();
        for (Tab tab : mTabs) tab.position = Tab.INVALID_POSITION;
        mTabs.clear();
        mSelectedTab = null;
    }

    public int getTabCount() {
        return mTabs.size();
    }

    public Tab getTabAt(int index) {
        return index < 0 || index >= mTabs.size() ? null : mTabs.get(index);
    }

    public int getSelectedTabPosition() {
        return mSelectedTab != null ? mSelectedTab.getPosition() : -1;
    }

    public void selectTab(Tab tab) {
        selectTab(tab, true);
    }

    /**
     * The updateIndicator flag is ignored in this stub, which draws no indicator; in Material it
     * chooses whether the selection indicator moves.
     */
    public void selectTab(Tab tab, boolean updateIndicator) {
        Tab current = mSelectedTab;
        if (current == tab) {
            if (current != null) {
                for (OnTabSelectedListener l : new ArrayList<>(mSelectedListeners)) l.onTabReselected(tab);
            }
            return;
        }
        mSelectedTab = tab;
        for (Tab t : mTabs) t.view.setSelected(t == tab);
        if (tab != null && tab.view.getWidth() > 0) {
            smoothScrollTo(Math.max(0, tab.view.getLeft() - (getWidth() - tab.view.getWidth()) / 2), 0);
        }
        if (current != null) {
            for (OnTabSelectedListener l : new ArrayList<>(mSelectedListeners)) l.onTabUnselected(current);
        }
        if (tab != null) {
            for (OnTabSelectedListener l : new ArrayList<>(mSelectedListeners)) l.onTabSelected(tab);
        }
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (!mSelectedListeners.contains(listener)) mSelectedListeners.add(listener);
    }

    public void removeOnTabSelectedListener(OnTabSelectedListener listener) {
        mSelectedListeners.remove(listener);
    }

    public void clearOnTabSelectedListeners() {
        mSelectedListeners.clear();
    }

    /**
     * MODE_AUTO is laid out like MODE_SCROLLABLE here, with wrapped widths, whereas Material lays
     * it out like fixed mode while the tabs fit and scrolls only when they outgrow the width.
     */
    public void setTabMode(int mode) {
        mMode = mode;
        for (int i = 0; i < mStrip.getChildCount(); i++) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mStrip.getChildAt(i).getLayoutParams();
            lp.width = mode == MODE_FIXED ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.weight = mode == MODE_FIXED ? 1 : 0;
        }
        mStrip.requestLayout();
    }

    public int getTabMode() {
        return mMode;
    }

    /**
     * Empty in this stub, so gravity is never applied; Material uses it to centre, fill or
     * start-align the tabs.
     */
    public void setTabGravity(int gravity) {
    }

    public void setTabTextColors(ColorStateList textColor) {
        mTabTextColors = textColor;
        for (Tab tab : mTabs) tab.view.update();
    }

    public void setTabTextColors(int normalColor, int selectedColor) {
        setTabTextColors(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[0]},
                new int[]{selectedColor, normalColor}));
    }

    /**
     * Empty in this stub, which draws no selection indicator at all; Material recolours the
     * indicator.
     */
    public void setSelectedTabIndicatorColor(int color) {
    }

    public static class Tab {
        public static final int INVALID_POSITION = -1;
        TabLayout parent;
        TabView view;
        private CharSequence text;
        private Drawable icon;
        private Object tag;
        private View customView;
        private CharSequence contentDesc;
        int position = INVALID_POSITION;

        public Tab() {
        }

        public Tab setText(CharSequence text) {
            this.text = text;
            updateView();
            return this;
        }

        public Tab setText(int resId) {
            return setText(parent.getResources().getText(resId));
        }

        public CharSequence getText() {
            return text;
        }

        public Tab setIcon(Drawable icon) {
            this.icon = icon;
            updateView();
            return this;
        }

        public Tab setIcon(int resId) {
            return setIcon(parent.getContext().getDrawable(resId));
        }

        public Drawable getIcon() {
            return icon;
        }

        public Tab setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Object getTag() {
            return tag;
        }

        public Tab setCustomView(View view) {
            customView = view;
            updateView();
            return this;
        }

        public Tab setCustomView(int layoutResId) {
            return setCustomView(LayoutInflater.from(view.getContext()).inflate(layoutResId, view, false));
        }

        public View getCustomView() {
            return customView;
        }

        public Tab setContentDescription(CharSequence contentDesc) {
            this.contentDesc = contentDesc;
            updateView();
            return this;
        }

        public int getPosition() {
            return position;
        }

        public void select() {
            if (parent == null) throw new IllegalArgumentException("Tab not attached to a TabLayout");
            parent.selectTab(this);
        }

        public boolean isSelected() {
            return parent != null && parent.mSelectedTab == this;
        }

        private void updateView() {
            if (view != null) view.update();
        }
    }

    final class TabView extends FrameLayout {
        private final Tab mTab;
        private final TextView mText;

        TabView(Context context, Tab tab) {
            super(context);
            mTab = tab;
            mText = new TextView(context);
            mText.setGravity(Gravity.CENTER);
            mText.setAllCaps(true);
            mText.setDuplicateParentStateEnabled(true);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            mText.setPadding(pad, pad, pad, pad);
            addView(mText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            setClickable(true);
            setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    mTab.select();
                }
            });
        }

        void update() {
            if (mTab.customView != null) {
                if (mTab.customView.getParent() != this) {
                    if (mTab.customView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) mTab.customView.getParent()).removeView(mTab.customView);
                    }
                    addView(mTab.customView);
                }
                mText.setVisibility(GONE);
                return;
            }
            mText.setText(mTab.text);
            mText.setCompoundDrawablesWithIntrinsicBounds(null, mTab.icon, null, null);
            if (mTabTextColors != null) mText.setTextColor(mTabTextColors);
            setContentDescription(mTab.contentDesc != null ? mTab.contentDesc : mTab.text);
        }
    }
}
