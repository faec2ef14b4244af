/*
 * Shows a popup that cannot be cancelled, where the user ticks outcome entries and, for the "Other
 * (specify)" entry, types free text. onCreate clears the enrolled flag on the caller's items and
 * drops those already in selectedItems. It hands the rest to a PerformedServiceAdapter, which
 * records ticks and switches the other-text box on and off. On Done the ticked items are stamped
 * and appended to the public selectedItems list, which the caller reads once the dialog is
 * dismissed; cancelled and selectedAny record how it closed.
 */
package com.talbeno.android.poms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.digitalagency.R;

import app.model.ChildItem;

import app.sync.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class LifeOutcomeDialog extends Dialog implements View.OnClickListener {
    Context context;
    Activity activity;
    private EditText otherText;
    private LinearLayout otherLayout;
    private Button cancelButton, doneButton;
    /**
     * Done appends to the caller's list passed in here, or to a fresh list when null was passed,
     * so in that case only this field holds the result.
     */
    public ArrayList<ChildItem> selectedItems;
    ArrayList<ChildItem> items;
    PerformedServiceAdapter adapter;
    RecyclerView recyclerView;
    private boolean isTablet;
    Boolean cancelled = false;
    Boolean selectedAny = false;
    public LifeOutcomeDialog(Context context, ArrayList<ChildItem> items, ArrayList<ChildItem> selectedItems) {
        super(context);
        this.context = context;
        this.items = items;
        this.selectedItems = selectedItems;
        // The cast throws ClassCastException when the dialog is built from a Context that is not
        // an Activity.
        this.activity = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.poms_outcome_life_popup);

        // Back presses and outside touches do not close the dialog, so it ends only through the
        // Cancel or Done button.
        this.setCancelable(false);
        // The isTablet boolean resource picks the longer title string on tablets and the shorter
        // one otherwise.
        isTablet = context.getResources().getBoolean(R.bool.isTablet);
        if (isTablet) {
            ((TextView) findViewById(R.id.progressupdate_textView)).setText(context.getString(R.string.poms_outcome_measures));
        } else {
            ((TextView) findViewById(R.id.progressupdate_textView)).setText(context.getString(R.string.poms_outcome));
        }

        // Views must be bound before the filters and adapter below, which use otherText and
        // otherLayout.
        bindViews();

        InputFilter[] filters;
        // Caps the other text at 100 characters and applies the angle-bracket filter.
        filters = new InputFilter[]{new InputFilter.LengthFilter(100), createAngleBracketFilter()};
        otherText.setFilters(filters);

        //Shallow copy so that removing already selected entries leaves the source list intact.
        List<ChildItem> intitems = new ArrayList<ChildItem>(items);
        // The copy shares its ChildItem objects with items, so clearing enrolled here also clears
        // it in the caller's list, and every row starts unchecked.
        int count = intitems.size();
        for (int i = 0; i < count; i++) {
            intitems.get(i).enrolled = false;
        }
        // Entries whose childId matches an already selected item are removed, so only items not
        // yet chosen are offered; e.g. items with ids 1, 2, 3 and a selected id 2 leave rows 1 and
        // 3.
        if (selectedItems != null) {
            count = selectedItems.size();
            for (int i = 0; i < count; i++) {
                for (int j = 0; j < intitems.size(); j++) {
                    if (selectedItems.get(i).childId == intitems.get(j).childId) {
                        intitems.remove(j);
                    }
                }
            }
        }
        // The adapter gets the other-text box and its layout so it can enable them when the "Other
        // (specify)" row is ticked.
        adapter = new PerformedServiceAdapter(context, intitems, otherText, otherLayout);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        doneButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void bindViews() {
        recyclerView = findViewById(R.id.poms_listview);
        otherText = findViewById(R.id.poms_other_text);
        otherLayout = findViewById(R.id.poms_other_layout);
        cancelButton = findViewById(R.id.poms_cancel_button);
        doneButton = findViewById(R.id.poms_done_button);
    }

    /**
     * The returned filter drops an insertion whose text is "<", ">" or "<>" by returning an empty
     * replacement; returning null keeps any other input as typed.
     */
    private InputFilter createAngleBracketFilter() {
        //Create new InputFilter that will filter < or > special characters.
        InputFilter filter = null;
        try {

            filter = new InputFilter() {
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    if (source != null && ("<>").contains("" + source)) {
                        return "";
                    }
                    return null;
                }
            };

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return filter;
    }

    /**
     * True when any given item is named "Other (specify)" (case ignored) while the other-text box
     * is blank after trimming; an exception falls through to false.
     */
    private boolean isOtherTextMissing(List<ChildItem> items) {
        boolean isMissing = false;
        try {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                if (items.get(i).childName.equalsIgnoreCase("Other (specify)")) {
                    if (otherText.getText().toString().trim().equals("")) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isMissing;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Cancel clears enrolled on every caller item, the same objects the adapter ticked, and
        // sets cancelled while leaving selectedItems untouched.
        if (id == R.id.poms_cancel_button) {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).enrolled = false;
            }
            cancelled = true;
            dismiss();
        } else if (id == R.id.poms_done_button) {
            try {
                if (selectedItems == null) {
                    selectedItems = new ArrayList<ChildItem>();
                }

                // This local list shadows the items field and holds only what the adapter recorded
                // as ticked, in tick order.
                List<ChildItem> items = adapter.getSelectedItems();
                int count = items.size();
                // A ticked "Other (specify)" with no text shows a warning and returns before
                // anything is appended, so the dialog stays open.
                if (isOtherTextMissing(items)) {
                    AppUtils task = new AppUtils();
                    task.showTitledAlert(activity, context.getString(R.string.alert_title), context.getString(R.string.poms_other_outcome_measures_warning));
                    return;
                }
                for (int i = 0; i < count; i++) {
                    if (items.get(i).enrolled) {
                        // The item with childId 5 keeps the trimmed other text in guardian, which
                        // the list adapters display followed by " (Other)".
                        if (items.get(i).childId == 5) {
                            items.get(i).guardian = otherText.getText().toString().trim();
                        }
                        // Each accepted item gets classRoom set to 1 before it is appended to
                        // selectedItems.
                        items.get(i).classRoom = 1;
                        this.selectedItems.add(items.get(i));
                        selectedAny = true;
                    }
                }

                // With nothing ticked the dialog stays open and a warning alert is shown instead.
                if (selectedAny) {
                    dismiss();
                } else {
                    AppUtils task = new AppUtils();
                    task.showTitledAlert(activity, context.getString(R.string.alert_title), context.getString(R.string.poms_selected_outcome_measures_warning));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
