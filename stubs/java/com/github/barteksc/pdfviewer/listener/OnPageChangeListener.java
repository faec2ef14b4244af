// Stand-in for AndroidPdfViewer listener.OnPageChangeListener (not served as a usable jar).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
