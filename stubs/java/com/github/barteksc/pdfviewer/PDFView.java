// Stand-in for AndroidPdfViewer PDFView (+Configurator) (not served as a usable jar): a RelativeLayout that opens the
// document with android.graphics.pdf.PdfRenderer, shows its pages one under another in a ScrollView, and reports the
// page count (onLoad), page changes and errors to the listeners the Configurator was given.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends RelativeLayout {

    private static final String TAG = "PDFView";

    private final ScrollView scrollView;
    private final LinearLayout pages;
    private PdfRenderer renderer;
    private ParcelFileDescriptor descriptor;
    private int pageCount;
    private int currentPage = -1;
    private boolean swipeVertical = true;
    private ScrollHandle scrollHandle;
    private OnPageChangeListener onPageChangeListener;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PDFView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scrollView = new ScrollView(context);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(pages, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scrollView.getViewTreeObserver().addOnScrollChangedListener(this::onScrolled);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(uri);
    }

    public Configurator fromBytes(byte[] bytes) {
        return new Configurator(bytes);
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(stream);
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentPage() {
        return Math.max(currentPage, 0);
    }

    public boolean isSwipeVertical() {
        return swipeVertical;
    }

    public boolean documentFitsView() {
        return pages.getHeight() <= scrollView.getHeight();
    }

    /** Scrolls to a fraction (0..1) of the document. */
    public void setPositionOffset(float progress, boolean moveHandle) {
        int range = Math.max(0, pages.getHeight() - scrollView.getHeight());
        scrollView.scrollTo(0, Math.round(range * progress));
        if (moveHandle && scrollHandle != null) {
            scrollHandle.setScroll(progress);
        }
    }

    /** Lines the page nearest the top up with the top edge. */
    public void performPageSnap() {
        if (pageCount > 0) {
            jumpTo(pageAt(scrollView.getScrollY() + scrollView.getHeight() / 2));
        }
    }

    public void jumpTo(int page) {
        if (page >= 0 && page < pages.getChildCount()) {
            scrollView.scrollTo(0, pages.getChildAt(page).getTop());
            setCurrentPage(page);
        }
    }

    public void recycle() {
        pages.removeAllViews();
        pageCount = 0;
        currentPage = -1;
        if (scrollHandle != null) {
            scrollHandle.destroyLayout();
            scrollHandle = null;
        }
        closeRenderer();
    }

    @Override
    protected void onDetachedFromWindow() {
        recycle();
        super.onDetachedFromWindow();
    }

    private int pageAt(int y) {
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (y < pages.getChildAt(i).getBottom()) {
                return i;
            }
        }
        return Math.max(0, pages.getChildCount() - 1);
    }

    private void onScrolled() {
        if (pageCount == 0) return;
        setCurrentPage(pageAt(scrollView.getScrollY() + scrollView.getHeight() / 2));
        if (scrollHandle != null) {
            int range = Math.max(1, pages.getHeight() - scrollView.getHeight());
            scrollHandle.setScroll(scrollView.getScrollY() / (float) range);
        }
    }

    private void setCurrentPage(int page) {
        if (page == currentPage) return;
        currentPage = page;
        if (scrollHandle != null) {
            scrollHandle.setPageNum(page + 1);
        }
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageChanged(page, pageCount);
        }
    }

    private void closeRenderer() {
        try {
            if (renderer != null) renderer.close();
            if (descriptor != null) descriptor.close();
        } catch (Throwable ignored) {
        }
        renderer = null;
        descriptor = null;
    }

    /** Page count from the document's page objects, used where PdfRenderer can't open it. */
    private static int countPages(File file) throws IOException {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF")) {
            throw new IOException("File is not a PDF: " + file);
        }
        Matcher m = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])").matcher(text);
        int n = 0;
        while (m.find()) n++;
        return n;
    }

    private void open(Configurator c) {
        recycle();
        // Only recorded: pages are always stacked vertically here, while the library lays them out
        // side by side when swiping horizontally.
        swipeVertical = !c.swipeHorizontal;
        onPageChangeListener = c.onPageChangeListener;
        int spacingPx = Math.round(c.spacing * getResources().getDisplayMetrics().density);
        try {
            // Loading runs synchronously on the caller's thread, and non-file sources are first
            // copied to a cache file; the library decodes in the background and calls onLoad
            // later.
            File file = c.toFile(getContext());
            try {
                descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                renderer = new PdfRenderer(descriptor);
                pageCount = renderer.getPageCount();
            } catch (Throwable t) {
                Log.w(TAG, "PdfRenderer unavailable, counting pages only", t);
                closeRenderer();
                pageCount = countPages(file);
            }
            if (pageCount == 0) {
                throw new IOException("Document has no pages: " + file);
            }
        } catch (Throwable t) {
            pageCount = 0;
            closeRenderer();
            if (c.onErrorListener != null) {
                c.onErrorListener.onError(t);
            } else {
                Log.e(TAG, "load pdf error", t);
            }
            return;
        }
        // Every page is rendered up front into one bitmap at view width; the library renders only
        // the visible parts, in tiles, and supports zoom.
        for (int i = 0; i < pageCount; i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = spacingPx;
            pages.addView(pageView(i, c.onPageErrorListener), lp);
        }
        if (c.scrollHandle != null) {
            scrollHandle = c.scrollHandle;
            scrollHandle.setupLayout(this);
        }
        if (c.onLoadCompleteListener != null) {
            c.onLoadCompleteListener.loadComplete(pageCount);
        }
        int first = Math.max(0, Math.min(c.defaultPage, pageCount - 1));
        post(() -> jumpTo(first));
        setCurrentPage(first);
    }

    private android.view.View pageView(int index, OnPageErrorListener errorListener) {
        if (renderer != null) {
            try {
                PdfRenderer.Page page = renderer.openPage(index);
                int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
                int height = Math.max(1, Math.round(width * page.getHeight() / (float) Math.max(1, page.getWidth())));
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
                ImageView image = new ImageView(getContext());
                image.setAdjustViewBounds(true);
                image.setImageBitmap(bitmap);
                return image;
            } catch (Throwable t) {
                if (errorListener != null) {
                    errorListener.onPageError(index, t);
                }
            }
        }
        TextView placeholder = new TextView(getContext());
        placeholder.setBackgroundColor(Color.WHITE);
        placeholder.setTextColor(Color.DKGRAY);
        placeholder.setPadding(24, 48, 24, 48);
        placeholder.setText("Page " + (index + 1) + " / " + pageCount);
        return placeholder;
    }

    public class Configurator {

        private final Object source;
        private int defaultPage;
        private boolean swipeHorizontal;
        private int spacing;
        private ScrollHandle scrollHandle;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnPageChangeListener onPageChangeListener;
        private OnPageErrorListener onPageErrorListener;
        private OnErrorListener onErrorListener;

        private Configurator(Object source) {
            this.source = source;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            swipeHorizontal = horizontal;
            return this;
        }

        /**
         * Ignored: swiping can't be turned off in this stub, unlike the library.
         */
        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        /**
         * Ignored, unlike the library, where this turns annotation rendering on or off.
         */
        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator spacing(int spacingDp) {
            spacing = spacingDp;
            return this;
        }

        public Configurator scrollHandle(ScrollHandle handle) {
            scrollHandle = handle;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoadCompleteListener = listener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChangeListener = listener;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            onPageErrorListener = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            onErrorListener = listener;
            return this;
        }

        public void load() {
            open(this);
        }

        File toFile(Context context) throws IOException {
            if (source instanceof File) {
                return (File) source;
            }
            if (source instanceof Uri && "file".equals(((Uri) source).getScheme())) {
                return new File(((Uri) source).getPath());
            }
            InputStream in;
            if (source instanceof Uri) {
                in = context.getContentResolver().openInputStream((Uri) source);
            } else if (source instanceof byte[]) {
                in = new java.io.ByteArrayInputStream((byte[]) source);
            } else {
                in = (InputStream) source;
            }
            File tmp = File.createTempFile("pdfview", ".pdf", context.getCacheDir());
            try (InputStream is = in; FileOutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = is.read(buf)) != -1) out.write(buf, 0, n);
            }
            tmp.deleteOnExit();
            return tmp;
        }
    }
}
