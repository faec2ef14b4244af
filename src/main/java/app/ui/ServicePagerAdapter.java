/*
 * Supplies a fixed number of ServiceEntryFragment pages, each created for its page index with the
 * "Service" label.
 */
package app.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.talbeno.android.fob.ServiceEntryFragment;

public class ServicePagerAdapter extends FragmentStatePagerAdapter {

    private int pageCount;

    public ServicePagerAdapter(FragmentManager fm, int pageCount) {
        // 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the visible page is resumed.
        super(fm, 1);
        this.pageCount = pageCount;
    }


    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE; // Force to refresh every page after adapter.notify.
    }

    @Override
    public Fragment getItem(int page) {
        return ServiceEntryFragment.newInstance(page, "Service");
    }

}
