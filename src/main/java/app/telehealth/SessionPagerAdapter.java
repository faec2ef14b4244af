/*
 * Builds pages on demand for a ViewPager over a list of session logs. Each page is inflated, added
 * to the container and handed to the listener along with the calendar and label given at
 * construction, and the listener does all binding. Because the page view itself is returned as the
 * key, isViewFromObject checks identity and destroyItem only removes it. The page count tracks the
 * size of the list, which is held by reference.
 */
package app.telehealth;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talbeno.android.digitalagency.R;

import model.ClientOfflineLog;

import java.util.Calendar;
import java.util.List;

/**
 * Screening pager adapter for the session individuals. One page per
 * {@code ClientOfflineLog}; each page is inflated from
 * {@code viewpager_telehealth_qts} and bound by {@link SessionPageListener}.
 */
public class SessionPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
   
    Context context;
    private SessionPageListener listener;
    private List<ClientOfflineLog> sessionIndividuals ;
    private Calendar calendar;
    private String label;
    int count = 0;
     
    public SessionPagerAdapter(Context context, List<ClientOfflineLog> sessionIndividuals, SessionPageListener listener, Calendar sessionTimeCalendar, String qtsLabel) {
        this.context = context;
        this.sessionIndividuals = sessionIndividuals;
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
        // Read on every call, so a change in the list's size calls for notifyDataSetChanged.
        return sessionIndividuals.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // The inherited default answers POSITION_UNCHANGED, so existing pages are kept as bound
        // after a data change.
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The inherited default returns null, so pages have no titles.
        return super.getPageTitle(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // With attachToRoot false the page root is returned, and it becomes both the added view
        // and the returned key.
        ViewGroup layout = (ViewGroup) layoutInflater.inflate(R.layout.viewpager_telehealth_qts, container, false);
        container.addView(layout);
        listener.bindSessionPage(position, layout, calendar, label);
        return layout;
    }
     
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface SessionPageListener {
        void bindSessionPage(int position, View page, Calendar sessionTimeCalendar, String label);
    }
}
