/*
 * Describes one slide menu group: a header made of an int image value and a name, plus a list of
 * SlideMenuChild entries, each with its own int image value and name. Values are set through
 * setters and returned as stored. The child list is kept by reference and is null until it is set.
 */
package com.talbeno.android.Model;

import java.util.ArrayList;

/**
 * Model for showing menu from header and child list items.
 */

public class SlideMenuItems {
    private int headerImage;
    private String headerName;
    private ArrayList<SlideMenuChild> slideMenuChildList;

    public int getHeaderImage() {
        return headerImage;
    }

    public String getHeaderName() {
        return headerName;
    }

    public ArrayList<SlideMenuChild> getSlideMenuChildList() {
        return slideMenuChildList;
    }

    public void setHeaderImage(int headerImage) {
        this.headerImage = headerImage;
    }

    public void setHeaderName(String headerName) {
        this.headerName = headerName;
    }

    public void setSlideMenuChildList(ArrayList<SlideMenuChild> slideMenuChildList) {
        this.slideMenuChildList = slideMenuChildList;
    }

    /**
     * SlideMenuChild is a non-static inner class, so each child must be created through an
     * enclosing SlideMenuItems instance and keeps a reference to it.
     */
    public class SlideMenuChild {
        /**
         * The int image value defaults to 0 when it was never set; nothing here checks its range.
         */
        private int childImage;
        private String childName;

        public int getChildImage() {
            return childImage;
        }

        public String getChildName() {
            return childName;
        }

        public void setChildImage(int childImage) {
            this.childImage = childImage;
        }

        public void setChildName(String childName) {
            this.childName = childName;
        }
    }

}
