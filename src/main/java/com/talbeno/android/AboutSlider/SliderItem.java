/*
 * Holds one drawable resource id that AboutSliderAdapter shows as a slider page.
 */
package com.talbeno.android.AboutSlider;

public class SliderItem {
    private int imageResId;


    SliderItem(int imageResId) {

        this.imageResId = imageResId;
    }

    public int getImageResId() {
        return imageResId;
    }

}
