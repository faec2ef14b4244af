package app.pdfview;

import com.github.barteksc.pdfviewer.PDFView;

public interface ScrollHandle {

    void show();

    void hide();

    void hideDelayed();

    /**
     * In PdfScrollHandle, position is a fraction that is multiplied by the PDFView's height or
     * width.
     */
    void setScroll(float position);

    /**
     * Set the {@link PDFView} and attach layout,
     * think of it as View.onAttachedToWindow()
     */
    void setupLayout(PDFView pdfView);

    /**
     * Callback used to remove the handle from {@link PDFView}
     * think of it as View.onDetachedFromWindow()
     */
    void remove();

    /**
     * @return true if handle layout should be visible
     */
    boolean isVisible();

    /**
     * @param pageNum number of currently visible page
     */
    void setPageNum(int pageNum);
}
