/*
 * Lets the user pick a body part on a front or back body image and returns the choice to the
 * calling activity. onCreate binds the two ImageMap views and the side radio group, then
 * initSideSelection shows the side chosen by the "BodyPodId" extra. Tapping a region on either map
 * stores its name in selectedBodyPart and opens showConfirmDialog. Choosing Yes sends
 * selectedBodyPart and bodyPosition back as the result and finishes. The radio group switches
 * which side is visible and rewrites bodyPosition, so the returned position follows the side last
 * chosen.
 */
package com.talbeno.android.incidents;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.sync.AutoLogoutActivity;

import com.talbeno.android.digitalagency.R;

public class IncidentBodyPartImageMapActivity extends AutoLogoutActivity {

    ImageMap frontMap, backMap;
    RadioGroup bodyPartRadioGroup;
    LinearLayout frontLayout, backLayout;
    /**
     * selectedBodyPart is set by each region tap before the dialog opens. bodyPosition is first
     * set by initSideSelection, then to the text of whichever radio button is checked.
     */
    String selectedBodyPart, bodyPosition;

    private void initSideSelection() {
        // The extra is used as a child index into the radio group, so 0 checks the first button
        // and 1 the second. A missing extra gives 0, the front side.
        int index = getIntent().getIntExtra("BodyPodId", 0);
        RadioButton radioButton = (RadioButton) bodyPartRadioGroup.getChildAt(index);
        radioButton.setChecked(true);
        // Only 0 shows the front; any other value, such as 1, shows the back and sets bodyPosition
        // to "Back".
        if (getIntent().getIntExtra("BodyPodId", 0) == 0) {
            frontLayout.setVisibility(View.VISIBLE);
            backLayout.setVisibility(View.GONE);
            bodyPosition = "Front";
        } else {
            frontLayout.setVisibility(View.GONE);
            backLayout.setVisibility(View.VISIBLE);
            bodyPosition = "Back";
        }
    }

    public void showConfirmDialog() {
        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            TextView titleView = new TextView(this);
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
            titleView.setPadding(8, 8, 8, 8);
            titleView.setText(getString(R.string.alert_title));
            titleView.setTextSize(20);
            dialog.setCustomTitle(titleView);
            // Reads selectedBodyPart at call time, so the region listeners must set it before
            // calling this method.
            dialog.setMessage("Are you sure you wish to select " + selectedBodyPart + " ?");
            dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The result carries the values current when Yes is pressed. No has a null
                    // listener, so it only closes the dialog and leaves the activity open with no
                    // result set.
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("BodyPart", selectedBodyPart);
                    returnIntent.putExtra("BodyPosition", bodyPosition);
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }
            });

            dialog.setNeutralButton("No", null);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.body_part_select_layout);

        frontMap = (ImageMap) findViewById(R.id.map);
        backMap = (ImageMap) findViewById(R.id.body_part_back);
        bodyPartRadioGroup = (RadioGroup) findViewById(R.id.body_part_radio_grp);
        frontLayout = (LinearLayout) findViewById(R.id.body_part_front_layout);
        backLayout = (LinearLayout) findViewById(R.id.body_part_back_layout);
        frontMap.setImageResource(R.drawable.frontside);
        backMap.setImageResource(R.drawable.backside);

        // Runs before the radio group listener is attached below, so checking the preset button
        // does not fire onCheckedChanged; initSideSelection sets the layouts and bodyPosition
        // itself.
        initSideSelection();

        frontMap.setRegionListener(new ImageMap.ImageMapListener() {
            @Override
            public void onRegionSelected(int which, ImageMap imageMap) {
                // Highlights the tapped region and takes its name before asking for confirmation.
                frontMap.selectRegion(which);
                selectedBodyPart = frontMap.getRegionName(which);
                showConfirmDialog();
            }

            @Override
            public void onRegionUnselected(int which) {
            }
        });

        backMap.setRegionListener(new ImageMap.ImageMapListener() {
            @Override
            public void onRegionSelected(int which, ImageMap imageMap) {
                backMap.selectRegion(which);
                selectedBodyPart = backMap.getRegionName(which);
                showConfirmDialog();
            }

            @Override
            public void onRegionUnselected(int which) {
            }
        });

        bodyPartRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = (RadioButton) group.findViewById(checkedId);
                // checkedId is -1 when the group's check is cleared and no button is found then,
                // so nothing changes.
                if (null != rb && checkedId > -1) {
                    try {
                        // bodyPosition takes the button text even when it is neither "Front" nor
                        // "Back"; in that case the visible layout stays as it was.
                        bodyPosition = rb.getText().toString();
                        if (rb.getText().equals("Front")) {
                            frontLayout.setVisibility(View.VISIBLE);
                            backLayout.setVisibility(View.GONE);
                        } else if (rb.getText().equals("Back")) {
                            frontLayout.setVisibility(View.GONE);
                            backLayout.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
