/*
 * Pages through caseload entries, one inflated question page per entry. Each page shows the
 * entry's subject, then a PageBinder fills in the rest using the date and label given at
 * construction. Each page view is its own key object: it is added on instantiate and removed on
 * destroy.
 */
package com.talbeno.android.service_delivery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.talbeno.android.digitalagency.R;

import app.model.CaseloadDetail;

import java.util.Calendar;
import java.util.List;

public class FaceToFaceQuestionPagerAdapter extends PagerAdapter {

    int pageIndex = 0;
    Context context;
    private List<CaseloadDetail> items;
    private PageBinder callback;
    private Calendar date;
    private String label;

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Keeps the default result, so existing pages are not rebuilt on notifyDataSetChanged.
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return super.getPageTitle(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.viewpager_facetoface_qts, container, false);
        TextView tvClientname = layout.findViewById(R.id.txtClientName);
        tvClientname.setVisibility(View.VISIBLE);
        tvClientname.setText(items.get(position).subject);
        container.addView(layout);
        // The page is added to the container before bindPage runs, so the binder gets an attached
        // view; the returned layout is the key that isViewFromObject compares by identity.
        callback.bindPage(position, layout, date, label);
        return layout;
    }

    public interface PageBinder {
        void bindPage(int index, View page, Calendar date, String label);
    }

    public FaceToFaceQuestionPagerAdapter(Context context, List<? extends CaseloadDetail> items, PageBinder callback, Calendar date, String label) {
        this.context = context;
        // The list is stored as passed, so later changes to it show up in getCount; the date and
        // label are shared by every page.
        this.items = (List<CaseloadDetail>) items;
        this.callback = callback;
        this.date = date;
        this.label = label;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
