package app.model;

/** Model filled from the web service response by the parser and read by the screens. */
public class ClientListItem {
    public int karma;
    public int following;
    public String displayName;
    public int joinYear;
    public int level;
    public String nickname;
    public String bio;
    public String website;
    public String avatar;

    public ClientListItem() {
    }
}
