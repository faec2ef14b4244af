package app.model;

/**
 * Plain data holder; hint and label start as "", other Strings as null.
 */
public class FormData {
    public int width;
    public int height;
    public String hint = "";
    public boolean visible;
    public String colorHex;
    public int fontSize;
    public String fontName;
    public int zIndex;
    public String label = "";
    public String tooltip;
}
