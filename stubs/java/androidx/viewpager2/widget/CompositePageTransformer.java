// Stand-in for AndroidX ViewPager2's CompositePageTransformer (not served as a usable jar): applies each added transformer in turn.
package androidx.viewpager2.widget;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class CompositePageTransformer implements ViewPager2.PageTransformer {
    private final List<ViewPager2.PageTransformer> mTransformers = new ArrayList<>();

    public CompositePageTransformer() {
    }

    public void addTransformer(ViewPager2.PageTransformer transformer) {
        mTransformers.add(transformer);
    }

    public void removeTransformer(ViewPager2.PageTransformer transformer) {
        mTransformers.remove(transformer);
    }

    @Override
    public void transformPage(View page, float position) {
        for (ViewPager2.PageTransformer transformer : mTransformers) {
            transformer.transformPage(page, position);
        }
    }
}
