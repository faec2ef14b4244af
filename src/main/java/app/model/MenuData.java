/*
 * Groups lists of entries, child items, templates and POMS groups, plus a map from a string key to
 * template lists, all as public fields. None of them is created here, so each is null until
 * assigned and readers must check before use.
 */
package app.model;

import app.model.InterviewTeamEntry;
import app.model.Template;
import com.talbeno.android.Model.POMSGroup;
import java.util.ArrayList;
import java.util.HashMap;

/** Model filled from the web service response by the parser and read by the screens. */
public class MenuData {
    public ArrayList<InterviewTeamEntry> categories;
    public ArrayList<ChildItem> promotions;
    public ArrayList<ChildItem> coupons;
    public ArrayList<Template> dishes;
    public ArrayList<Template> extras;
    public ArrayList<Template> sides;
    public ArrayList<POMSGroup> pomsGroups;
    public ArrayList<Template> drinks;
    public HashMap<String, ArrayList<Template>> dishesByCategory;

    public MenuData() {
    }
}
