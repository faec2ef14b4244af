package app.model;

import com.talbeno.android.Model.POMSTheme;
import java.util.ArrayList;

/** Model filled from the web service response by the parser and read by the screens. */
public class Template {
    public int kind;
    public String header;
    public String body;
    public ArrayList<POMSTheme> themes;
    public int sortOrder;
    public String title;
    public String columns;
    public String footer;
    public String rows;
    public int width;
    public String styleName;
    public float scale;
    public int height;

    public Template() {
    }
}
