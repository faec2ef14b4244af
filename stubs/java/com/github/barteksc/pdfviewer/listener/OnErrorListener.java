// Stand-in for AndroidPdfViewer listener.OnErrorListener (not served as a usable jar).
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
