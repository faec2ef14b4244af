// Stand-in for AndroidPdfViewer listener.OnPageErrorListener (not served as a usable jar).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
