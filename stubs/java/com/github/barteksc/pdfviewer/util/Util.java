// Stand-in for the PDF viewer library's util.Util (not served as a usable jar): dp to pixel conversion.
package com.github.barteksc.pdfviewer.util;

import android.content.Context;
import android.util.TypedValue;

public class Util {
    public static int getDP(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
