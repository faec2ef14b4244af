/*
 * Shows the About screen: a header, two text views and an image slider. onCreate locks portrait
 * unless on a tablet, sets the layout, finds the views and picks where the text comes from. When
 * launched with the IsFromHomeScreen extra, it starts AboutUsLoadTask with this activity as its
 * callback, so the result arrives in onContentLoaded or onError. Otherwise it reads the text from
 * string resources. onResume and onConfigurationChanged size the header for the current
 * orientation, and most steps catch and print their exceptions instead of failing the screen.
 */
package com.talbeno.android.AboutSlider;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.talbeno.android.digitalagency.R;

import app.model.NameHolder;

import app.sync.AppUtils;

import aboutus.AboutUsLoadTask;

import callbacks.AboutUsCallback;

import java.util.ArrayList;
import java.util.List;

public class AboutUsActivity extends AppCompatActivity implements AboutUsCallback {
    private TextView subtextView;
    private LinearLayout headerLayout;
    private TextView messageTextView;
    private ViewPager2 viewPager;
    private LinearLayout viewPagerLayout;
    /**
     * Last result handed to onContentLoaded; null until a load succeeds.
     */
    private NameHolder content;
    private boolean isTablet = false;

    /**
     * Must run after setContentView, since findViewById searches the content view set there.
     */
    private void initViews() {
        try {
            viewPager = findViewById(R.id.viewPager);
            messageTextView = findViewById(R.id.messageText);
            subtextView = findViewById(R.id.subtext);
            viewPagerLayout = findViewById(R.id.viewpager_layout);
            headerLayout = findViewById(R.id.header_layout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets callers test for empty text with equals without a separate null check.
     */
    private String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    /**
     * Turns each literal backslash-n pair into the system line separator, so the text "One\nTwo"
     * shows on two lines. Null or empty text leaves the view's existing text unchanged. It always
     * returns an empty string, and every caller here ignores the result.
     */
    private String setMultilineText(String textValue, TextView mTextView) {
        if (textValue == null) textValue = "";
        try {
            if (!textValue.equalsIgnoreCase("")) {
                mTextView.setText(textValue.replace("\\n", System.getProperty("line.separator")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Shown when there is no network at start. Retry only dismisses and reloads once a network is
     * available, so without one the dialog stays open. Cancel closes both the dialog and the
     * activity.
     */
    public void showRetryDialog() {
        try {
            Dialog dialog = new Dialog(AboutUsActivity.this, com.karumi.dexter.R.style.Theme_AppCompat_Dialog_Alert);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.customretrydialog);
            TextView textViewTitle = (TextView) dialog.findViewById(R.id.textViewTitle);
            TextView textViewMessage = (TextView) dialog.findViewById(R.id.textViewMessage);
            TextView btnRetry = (TextView) dialog.findViewById(R.id.btnRetry);
            TextView btnCancel = (TextView) dialog.findViewById(R.id.btnCancel);
            textViewTitle.setText(getString(R.string.alert_title));
            textViewMessage.setText(getString(R.string.no_internetErrorText));
            btnRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                        dialog.dismiss();
                        // The activity is passed as both context and callback, so the load result
                        // returns to onContentLoaded or onError here.
                        new AboutUsLoadTask(AboutUsActivity.this, AboutUsActivity.this).execute();
                    }
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    AboutUsActivity.this.finish();
                }
            });
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String message) {
        viewPagerLayout.setVisibility(View.GONE);
        new AppUtils().showThemedAlert(AboutUsActivity.this, message);
    }

    @Override
    public void onContentLoaded(NameHolder content) {
        try {
            this.content = content;
            if (this.content != null) {

                if (!nullToEmpty(content.getFirstName()).equals("")) {
                    setMultilineText(this.content.getFirstName(), messageTextView);
                }

                if (!nullToEmpty(this.content.getLastName()).equals("")) {
                    setMultilineText(this.content.getLastName(), subtextView);
                }

            }
            // Reached whether or not content was null, so the slider section always becomes
            // visible after a load without an exception.
            viewPagerLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onBackClick(View view) {
        try {
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The constructor already gives WRAP_CONTENT for both sides. The width is then set
            // explicitly, here to WRAP_CONTENT and in the portrait branch to MATCH_PARENT.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            headerLayout.setLayoutParams(layoutParams);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            headerLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the orientation is settled before the layout is
        // inflated.
        new AppUtils().lockPortraitIfNotTablet(this);
        setContentView(R.layout.about_us_layout);
        try {
            isTablet = getResources().getBoolean(R.bool.isTablet);
            initViews();
            TextView mtitle = findViewById(R.id.head_TextView);
            mtitle.setText(getString(R.string.about_title));
            // A missing extra counts as false, which takes the local string-resource path.
            if (getIntent().getBooleanExtra("IsFromHomeScreen", false)) {
                if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                    new AboutUsLoadTask(this, this).execute();
                } else {
                    showRetryDialog();
                }
            } else {
                // aboutMessage fills messageTextView and aboutHeader fills subtextView, the same
                // views the loaded first and last names go to.
                setMultilineText(getResources().getString(R.string.aboutMessage), messageTextView);
                setMultilineText(getResources().getString(R.string.aboutHeader), subtextView);
                viewPagerLayout.setVisibility(View.VISIBLE);
            }

            // Six pages alternating between two drawables, starting with the first.
            List<SliderItem> sliderItemList = new ArrayList<>();
            sliderItemList.add(new SliderItem(R.drawable.about_image_first));
            sliderItemList.add(new SliderItem(R.drawable.about_image_second));
            sliderItemList.add(new SliderItem(R.drawable.about_image_first));
            sliderItemList.add(new SliderItem(R.drawable.about_image_second));
            sliderItemList.add(new SliderItem(R.drawable.about_image_first));
            sliderItemList.add(new SliderItem(R.drawable.about_image_second));
            viewPager.setAdapter(new AboutSliderAdapter(sliderItemList, viewPager));
            // Turning off clipping lets the edges of neighbouring pages draw outside a page's own
            // bounds, so they show beside the current page.
            viewPager.setClipToPadding(false);
            viewPager.setClipChildren(false);
            // Keeps up to three pages on each side built and laid out, so the side pages are
            // already there while swiping.
            viewPager.setOffscreenPageLimit(3);
            // ViewPager2's first child is its internal RecyclerView; this turns off the overscroll
            // glow at the ends.
            viewPager.getChildAt(0).setOverScrollMode(View.OVER_SCROLL_NEVER);
            CompositePageTransformer compositePageTransformer = new CompositePageTransformer();
            // Puts a 40-pixel gap between adjacent pages.
            compositePageTransformer.addTransformer(new MarginPageTransformer(40));
            compositePageTransformer.addTransformer(new ViewPager2.PageTransformer() {
                // shrink pages vertically the further they are from the center
                @Override
                public void transformPage(View page, float position) {
                    // Position 0 is the centred page and ±1 is one page away. At position 0, r is
                    // 1 and the scale is 1.0. At ±0.5 the scale is 0.925, and at ±1 it is 0.85. r
                    // goes negative beyond one page, so at position 2 the scale is 0.70.
                    float r = 1 - Math.abs(position);
                    page.setScaleY(0.85f + r * 0.15f);
                }
            });
            viewPager.setPageTransformer(compositePageTransformer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            headerLayout.setLayoutParams(layoutParams);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            headerLayout.setLayoutParams(layoutParams);
        }
    }

}
