/*
 * Renders an HTML string into a TextView and reroutes links to PDFs. After Html.fromHtml, each
 * URLSpan whose URL extension maps to the application/pdf MIME type is swapped for a ClickableSpan
 * that passes the URL to PdfViewer.downloadAndShow, while other links keep their URLSpan
 * behaviour. The Context given to the constructor is the one each PdfViewer is built with.
 */
package app.sync;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

public class PdfLinkTextHelper
{
    private Context context = null;

    public PdfLinkTextHelper(Context context)
    {
        this.context = context;
    }

    /**
     * Looks only at the URL's file extension, never at the content, and returns null when
     * MimeTypeMap knows no type for that extension.
     */
    private static String getMimeType(String url)
    {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null)
        {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    protected void replacePdfSpan(SpannableStringBuilder strBuilder, final URLSpan span)
    {
        // Range and flags are read before removeSpan, since a removed span no longer reports its
        // position; the new span reuses them so it covers exactly the same link text.
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);

        ClickableSpan clickable = new ClickableSpan()
        {
            @Override
            public void onClick(View view)
            {
                String mimeType = getMimeType(span.getURL());
                // The comparison ignores case, so a type reported in any case still counts as PDF.
                if (mimeType != null && mimeType.toUpperCase().equals("APPLICATION/PDF"))
                {
                    new PdfViewer(context).downloadAndShow(span.getURL());
                }
            }
        };

        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    public void setHtmlWithPdfLinks(TextView textView, String html)
    {
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);

        for (URLSpan span : urls)
        {
            String mimeType = getMimeType(span.getURL());
            if (mimeType != null && mimeType.toUpperCase().equals("APPLICATION/PDF"))
            {
                // Span is PDF
                replacePdfSpan(strBuilder, span);
            }
        }

        textView.setText(strBuilder);
        // Without LinkMovementMethod, neither the ClickableSpans nor the remaining URLSpans
        // respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setLinkTextColor(Color.BLUE);
    }
}
