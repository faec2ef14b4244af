// Stand-in for AndroidX ViewPager2's MarginPageTransformer (not served as a usable jar): shifts neighbouring pages by a margin.
package androidx.viewpager2.widget;

import android.view.View;

public final class MarginPageTransformer implements ViewPager2.PageTransformer {
    private final int mMarginPx;

    public MarginPageTransformer(int marginPx) {
        if (marginPx < 0) throw new IllegalArgumentException("Margin must be non-negative");
        mMarginPx = marginPx;
    }

    @Override
    public void transformPage(View page, float position) {
        // Always shifts along X; AndroidX uses Y for vertical pagers and mirrors X for
        // right-to-left.
        page.setTranslationX(mMarginPx * position);
    }
}
