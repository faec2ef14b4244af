// Stand-in for AndroidPdfViewer listener.OnLoadCompleteListener (not served as a usable jar).
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
