// Stand-in for MaterialShowcaseView ShowcaseTooltip (not served as a usable jar): the text bubble shown by the target.
package uk.co.deanwild.materialshowcaseview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.widget.TextView;

public class ShowcaseTooltip {

    private final Context context;
    private int corner;
    private int textColor = 0xff000000;
    private int color = 0xffffffff;
    private String text = "";

    private ShowcaseTooltip(Context context) {
        this.context = context;
    }

    public static ShowcaseTooltip build(Context context) {
        return new ShowcaseTooltip(context);
    }

    public ShowcaseTooltip corner(int corner) {
        this.corner = corner;
        return this;
    }

    public ShowcaseTooltip textColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public ShowcaseTooltip color(int color) {
        this.color = color;
        return this;
    }

    public ShowcaseTooltip text(String text) {
        this.text = text;
        return this;
    }

    public String getText() {
        return text;
    }

    TextView createView() {
        TextView view = new TextView(context);
        view.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
        view.setTextColor(textColor);
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(corner);
        view.setBackground(background);
        int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }
}
