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

    // A punch request as the punch screen builds it: program, group, department, reason and comments
    public int programId;
    public String programName;
    public int groupId;
    public String groupName;
    public int departmentId;
    public String departmentName;
    public int reasonId;
    public String reasonName;
    public String comments;
    public boolean individualReason;
}
