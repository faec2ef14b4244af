package com.talbeno.android.dsp;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import callback.ActivityCallback;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import model.EvaluationState;
import adapter3.SelectionListener;
import app.sync.LogoutAlarmActivity;

public class DSPEvaluationActivity extends LogoutAlarmActivity implements SelectionListener, UpdateReceiver.ConnectivityListener, ActivityCallback {

	private EvaluationState evaluation2 = null;
	private EditText observationDateEdit = null;
	private Button summaryButton = null;
	private Boolean isTablet;
	private long requestTime = 0;

	/**
	 * evaluation2 and isTablet must be set before this task runs, because onPreExecute reads both.
	 */
	private class EvaluationLoadTask extends AsyncTask<Void, Void, String> {
		private ProgressDialog progressDialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Hide summary for self evaluation
			if (evaluation2.title.equalsIgnoreCase("SELF_EVALUATION")) {
				summaryButton.setVisibility(View.GONE);
			} else if (evaluation2.title.equalsIgnoreCase("ANNUAL_NARRATIVE_PORTFOLIO")) {
				summaryButton.setVisibility(View.VISIBLE);
				summaryButton.setText("Link Evaluation");

			} else{
				summaryButton.setVisibility(View.VISIBLE);
				summaryButton.setText("Summary");
			}
			// On phones the tablet assessment button is always hidden; the mobile one is shown
			// only for titles outside the four listed evaluation types.
			if (!isTablet) {
				findViewById(R.id.dsp_eval_date_AssessmentButton_tablet).setVisibility(View.GONE);
				findViewById(R.id.dsp_eval_date_AssessmentButton_tablet).setVisibility(View.GONE);
				if (!evaluation2.title.equalsIgnoreCase("ANNUAL_NARRATIVE_PORTFOLIO")
						&& !evaluation2.title.equalsIgnoreCase("OBSERVATION")
						&& !evaluation2.title.equalsIgnoreCase("SELF_EVALUATION")
						&& !evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL"))
					findViewById(R.id.dsp_eval_date_AssessmentButton_mobile).setVisibility(View.VISIBLE);
			} else {
				// On tablets the tablet assessment button is hidden only for those same four types
				// and is otherwise left as the layout sets it.
				if (evaluation2.title.equalsIgnoreCase("ANNUAL_NARRATIVE_PORTFOLIO")
						|| evaluation2.title.equalsIgnoreCase("OBSERVATION")
						|| evaluation2.title.equalsIgnoreCase("SELF_EVALUATION")
						|| evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL")) {
					findViewById(R.id.dsp_eval_date_AssessmentButton_tablet).setVisibility(View.GONE);
				}
			}

			// The dialog cannot be cancelled by the user.
			progressDialog = ProgressDialog.show(DSPEvaluationActivity.this, "", getString(R.string.progressDialog_mgs),
					false, false);
		}

	}

	private class CommentWatcher implements TextWatcher {
		public void afterTextChanged(Editable s) {
			try {
				// Save is enabled only while buildValidationErrors returns an empty message; any
				// exception leaves the button as it was.
				if (buildValidationErrors().equals("")) {
					enableSaveButton();
				} else {
					disableSaveButton();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}

	// Pie chart view that draws the score split.
	public class PieChartView extends View {

		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		private final int[] sliceColors = {
				getResources().getColor(R.color.dark_red),
				getResources().getColor(R.color.dark_green),
		};
		int chartSize = (int) getResources().getDimension(R.dimen.dsp_chartsize);
		/**
		 * Inset by 10 on every side so the arcs stay inside a square of chartSize.
		 */
		RectF bounds =  new RectF(10, 10, chartSize - 10, chartSize - 10);
		int firstSweep = 0;
		private float[] sliceAngles;

		public PieChartView(Context context, float correctPercentage) {
			super(context);
			try {
				sliceAngles = new float[2];
				// The first slot holds the share that is not correct, so 75 percent correct gives
				// 25 and 75 before both values go through normalizeAngles.
				sliceAngles[0] = 100 - correctPercentage;
				sliceAngles[1] = correctPercentage;
				sliceAngles = normalizeAngles(sliceAngles);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {

			super.dispatchDraw(canvas);

			// Draw the pie slices
			for (int i = 0; i < 2; i++) {
				try {
					if (i == 0) {
						paint.setColor(sliceColors[i]);
						canvas.drawArc(
								bounds,
								0,
								sliceAngles[i],
								true,
								paint);
						// The second slice starts where the first one ends, cut down to whole
						// degrees by the int cast.
						firstSweep = (int) sliceAngles[i];
					} else {
						paint.setColor(sliceColors[i]);
						canvas.drawArc(
								bounds,
								firstSweep,
								sliceAngles[i],
								true,
								paint);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Stop drawing once a slice fails so the second arc does not use a stale start
					// angle.
					break;
				}
			}

		}
	}
}
