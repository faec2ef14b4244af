/*
 * Builds pages on demand for a ViewPager. instantiateItem inflates a page, attaches it to the
 * container and passes it to the listener with the calendar and label fixed at construction, so
 * all content and click wiring happen in the listener. The returned key is the page view itself,
 * so isViewFromObject compares by identity and destroyItem removes that same view. The page count
 * comes from the list held by reference.
 */
package app.telehealth;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talbeno.android.digitalagency.R;

import app.model.CaseloadDetail;

import java.util.Calendar;
import java.util.List;

/**
 * Screening pager adapter for the caseload entries. One page per
 * {@code CaseloadDetail}; each page is inflated from
 * {@code viewpager_telehealth_qts} and bound by {@link CaseloadPageListener}.
 */
public class CaseloadPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
   
    Context context;
    private CaseloadPageListener listener;
    private List<CaseloadDetail> caseloads ;
    private Calendar calendar;
    private String label;
    int count = 0;
     
    public CaseloadPagerAdapter(Context context, List<CaseloadDetail> caseloads, CaseloadPageListener listener, Calendar sessionTimeCalendar, String qtsLabel) {
        this.context = context;
        this.caseloads = caseloads;
        this.listener = listener;
        this.calendar = sessionTimeCalendar;
        this.label = qtsLabel;
    }
     
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
     
    @Override
    public int getCount() {
        // Reads the shared list's size on every call, so PagerAdapter expects notifyDataSetChanged
        // whenever that list grows or shrinks.
        return caseloads.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // The inherited default returns POSITION_UNCHANGED, so pages that already exist keep their
        // current bindings after notifyDataSetChanged.
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return super.getPageTitle(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflating with attachToRoot false returns the page root rather than the container; that
        // root is added, bound and returned as the page key.
        ViewGroup layout = (ViewGroup) layoutInflater.inflate(R.layout.viewpager_telehealth_qts, container, false);
        container.addView(layout);
        listener.bindCaseloadPage(position, layout, calendar, label);
        return layout;
    }
     
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface CaseloadPageListener {
        void bindCaseloadPage(int position, View page, Calendar sessionTimeCalendar, String label);
    }
}
