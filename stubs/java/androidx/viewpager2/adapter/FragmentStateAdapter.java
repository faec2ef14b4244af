// Stand-in for AndroidX ViewPager2's FragmentStateAdapter (not served as a usable jar): each page is the fragment createFragment gives, added with the FragmentManager into the page's container while the page is shown.
package androidx.viewpager2.adapter;

import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

public abstract class FragmentStateAdapter extends RecyclerView.Adapter<FragmentViewHolder> {
    final Lifecycle mLifecycle;
    final FragmentManager mFragmentManager;
    private final HashMap<Long, Fragment> mFragments = new HashMap<>();

    public FragmentStateAdapter(FragmentActivity fragmentActivity) {
        this(fragmentActivity.getSupportFragmentManager(), fragmentActivity.getLifecycle());
    }

    public FragmentStateAdapter(Fragment fragment) {
        this(fragment.getChildFragmentManager(), fragment.getLifecycle());
    }

    public FragmentStateAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        mFragmentManager = fragmentManager;
        mLifecycle = lifecycle;
        super.setHasStableIds(true);
    }

    public abstract Fragment createFragment(int position);

    @Override
    public final FragmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return FragmentViewHolder.create(parent);
    }

    @Override
    public final void onBindViewHolder(FragmentViewHolder holder, int position) {
        long itemId = getItemId(position);
        if (!mFragments.containsKey(itemId)) {
            mFragments.put(itemId, createFragment(position));
        }
    }

    @Override
    public final void onViewAttachedToWindow(FragmentViewHolder holder) {
        placeFragmentInViewHolder(holder);
    }

    void placeFragmentInViewHolder(FragmentViewHolder holder) {
        Fragment fragment = mFragments.get(holder.getItemId());
        if (fragment == null || mFragmentManager.isDestroyed()) return;
        ViewGroup container = holder.getContainer();
        if (!fragment.isAdded()) {
            // Every added fragment goes to the manager's full lifecycle, offscreen pages included;
            // AndroidX caps pages other than the current one at STARTED.
            mFragmentManager.beginTransaction()
                    .add(container.getId(), fragment, "f" + holder.getItemId())
                    .commitNowAllowingStateLoss();
            return;
        }
        android.view.View view = fragment.getView();
        if (view != null && view.getParent() != container) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) ((ViewGroup) parent).removeView(view);
            container.removeAllViews();
            container.addView(view);
        }
    }

    @Override
    public final void onViewRecycled(FragmentViewHolder holder) {
        long itemId = holder.getItemId();
        // Recycling drops the fragment without saving its state, so a page that comes back gets a
        // fresh fragment from createFragment; AndroidX saves the state and restores it into the
        // new fragment.
        Fragment fragment = mFragments.remove(itemId);
        if (fragment != null && fragment.isAdded() && !mFragmentManager.isDestroyed()) {
            mFragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public boolean containsItem(long itemId) {
        return itemId >= 0 && itemId < getItemCount();
    }

    @Override
    public final void setHasStableIds(boolean hasStableIds) {
        throw new UnsupportedOperationException("Stable Ids are required for the adapter to function properly");
    }
}
