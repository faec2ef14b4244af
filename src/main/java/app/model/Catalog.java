/*
 * Groups many lists of model objects as public fields in one object, with no logic of its own; no
 * list has an initializer, so each stays null until a caller assigns it.
 */
package app.model;

import com.talbeno.android.Model.CDPAPService;
import com.talbeno.android.Model.CDPAPSessionService;
import com.talbeno.android.Model.DynamicServiceLabel;
import com.talbeno.android.Model.IndividualDailyNoteType;
import com.talbeno.android.Model.IndividualResponse;

import java.util.ArrayList;
import java.util.List;

public class Catalog {
    public ArrayList<ChecklistDetailRecord> events ;
    public ArrayList<Event3> notes ;
    public ArrayList<Session> rules ;
    public ArrayList<Schedule2> schedules;
    public ArrayList<Visit3> groups ;
    public ArrayList<ScoreItem> primaryChoices ;
    public ArrayList<ScoreItem> secondaryChoices ;
    public ArrayList<ServiceImage> reminders;
    /**
     * codes and the List fields below it are declared by interface, so a caller can assign any
     * List implementation, while the fields above need an ArrayList.
     */
    public List<Integer> codes ;
    public List<SummaryRow> options;
    public List<Option2> forms ;
    public List<CDPAPService> services ;
    public List<Counter> choices ;
    public List<CDPAPSessionService> sessions ;
    public ArrayList<IndividualResponse> responses ;
    public ArrayList<SupplyItem> entries2 ;
    public ArrayList<DynamicServiceLabel> labels ;
    public ArrayList<ChecklistDateSettings> alerts ;
    public ArrayList<IndividualDailyNoteType> noteTypes;

}
