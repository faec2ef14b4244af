/*
 * Feeds a ViewPager2 with image pages. Each SliderItem in the list becomes one page inflated from
 * the card layout, and its holder puts that item's drawable resource on the rounded image view.
 * The list is kept by reference, so its current size is always the page count.
 */
package com.talbeno.android.AboutSlider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.talbeno.android.digitalagency.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class AboutSliderAdapter extends RecyclerView.Adapter<AboutSliderAdapter.SliderViewHolder> {

    private List<SliderItem> items;
    private ViewPager2 viewPager;

    AboutSliderAdapter(List<SliderItem> items, ViewPager2 viewPager) {
        this.items = items;
        this.viewPager = viewPager;
    }

    @NonNull
    @Override
    public SliderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches each holder's view to the parent
        // itself.
        return new SliderViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.about_card_item_layout, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(@NonNull SliderViewHolder holder, int position) {
        holder.bindItem(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class SliderViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView image;

        SliderViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.imageSlider);
        }

        /**
         * Runs on every bind. Holders are recycled across positions, so the image is replaced each
         * time rather than set once in the constructor.
         */
        void bindItem(SliderItem item) {
            image.setImageResource(item.getImageResId());
        }
    }
}
