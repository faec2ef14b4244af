/*
 * Non-cancelable dialog for picking life stressors from a list of ChildItem options, plus an
 * "Other" text box. onCreate clears every option's enrolled flag, hides options already in the
 * selected list, and passes the rest to a PerformedServiceAdapter together with the other-text
 * views. Done takes the adapter's selected items, requires the other text whenever "Other
 * (specify)" is among them, and appends the enrolled items to the caller's selected list before
 * closing. Cancel clears the enrolled flags, sets cancelled and closes.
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

public class LifeStressorsDialog extends Dialog implements
        View.OnClickListener {
    Context context;
    RecyclerView listView;
    private EditText otherText;
    private LinearLayout otherLayout;
    private Button cancelButton,doneButton;
    ArrayList<ChildItem> options, selected;
    /**
     * Boolean wrappers; changed becomes true only when Done appends at least one item, and
     * cancelled only on Cancel.
     */
    Boolean cancelled = false, changed = false;
    private PerformedServiceAdapter adapter;
    Activity activity;

    public LifeStressorsDialog(Context context,
                                          ArrayList<ChildItem> all,
                                          ArrayList<ChildItem> selected) {
        super(context);
        this.context = context;
        this.options = all;
        this.selected = selected;
        // The context must be an Activity, or this cast throws.
        activity = (Activity) context;
    }

    private InputFilter createAngleBracketFilter(){
        InputFilter inputFilter=null;
        try {
            inputFilter=new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // A chunk of input is dropped when its text is a substring of "<>", so a typed
                    // "<" or ">" is discarded; returning null keeps the input as entered. A paste
                    // such as "a<b" is not a substring and is kept.
                    if(source!=null&&("<>").contains(""+source)){
                        return "";
                    }
                    return null;
                }
            };
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return inputFilter;
    }


    private void bindViews() {
        listView = findViewById(R.id.poms_listview);
        TextView headerText = findViewById(R.id.progressupdate_textView);
        headerText.setText(R.string.poms_life_stressors);
        otherText = findViewById(R.id.poms_other_text);
        otherLayout = findViewById(R.id.poms_other_layout);
        cancelButton = findViewById(R.id.poms_cancel_button);
        doneButton = findViewById(R.id.poms_done_button);
    }

    /**
     * True when any given item is named "Other (specify)", ignoring case, and the text box is
     * blank after trimming; false otherwise, including when the check throws.
     */
    private boolean hasEmptyOtherText(List<ChildItem> children) {
        boolean emptyOtherText = false;
        try {
            int size = children.size();
            for (int i = 0; i < size; i++) {
                if (children.get(i).childName.equalsIgnoreCase("Other (specify)")) {
                    if (otherText.getText().toString().trim().equals(""))
                        return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return emptyOtherText;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.poms_cancel_button:
                // This clears enrolled on the caller's own option objects, since onCreate copied
                // only the list and not the items.
                for (int i = 0; i < options.size(); i++)
                    options.get(i).enrolled = false;
                cancelled = true;
                dismiss();
                break;
            case R.id.poms_done_button:
                try {
                    if (selected == null) {
                        selected = new ArrayList<ChildItem>();
                    }
                    List<ChildItem> Children = adapter.getSelectedItems();
                    int size = Children.size();
                    if (hasEmptyOtherText(Children)) {
                        AppUtils util = new AppUtils();
                        util.showTitledAlert(activity, context
                                        .getString(R.string.alert_title),
                                context.getString(R.string.poms_other_life_stressors_warning));
                        return;
                    }
                    for (int i = 0; i < size; i++) {
                        if (Children.get(i).enrolled) {
                            // The item with childId 5 stores the trimmed other text in its
                            // guardian field.
                            if (Children.get(i).childId == 5) {
                                Children.get(i).guardian = otherText.getText()
                                        .toString().trim();
                            }
                            // Each appended item gets classRoom 1 before it is added to selected.
                            Children.get(i).classRoom = 1;
                            selected.add(Children.get(i));
                            changed = true;
                        }
                    }
                    // When nothing is enrolled the dialog stays open without any message.
                    if (changed)
                        dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.poms_outcome_life_popup);
        // Back and outside taps do not dismiss the dialog, so only the two buttons can close it.
        setCancelable(false);
        bindViews();

        // Input is limited to 8000 characters and passes through the angle bracket filter.
        InputFilter[] orefilters = new InputFilter[]{new InputFilter.LengthFilter(8000), createAngleBracketFilter()};
        otherText.setFilters(orefilters);

        // Shallow copy: removing from this list leaves options untouched, but the items are
        // shared, so resetting enrolled here also changes the caller's objects.
        List<ChildItem> all = new ArrayList<ChildItem>(options);
        int size2 = all.size();
        for (int i = 0; i < size2; i++)
            all.get(i).enrolled = false;

        // Hide the options that have already been selected
        if (selected != null) {
            int selectedSize = selected.size();
            for (int i = 0; i < selectedSize; i++) {
                // Options are matched by childId; for example, options [1, 2, 3] with selected [2]
                // leave [1, 3] for the adapter.
                for (int j = 0; j < all.size(); j++) {
                    if (selected.get(i).childId == all.get(j).childId) {
                        all.remove(j);
                    }
                }
            }
        }
        adapter = new PerformedServiceAdapter(context, all, otherText,
                otherLayout);
        LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(
                context);
        listView.setLayoutManager(recyclerViewLayoutManager);
        listView.setAdapter(adapter);
        doneButton.setOnClickListener(LifeStressorsDialog.this);
        cancelButton.setOnClickListener(LifeStressorsDialog.this);
    }
}
