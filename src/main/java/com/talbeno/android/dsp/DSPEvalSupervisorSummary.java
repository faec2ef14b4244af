/*
 * Shows an evaluation's summary of goals, competencies and skills, loaded from a server call keyed
 * by the EvaluationID intent extra. onCreate reads the Preview record and the evaluation-type list
 * from the intent, then starts SupervisorSummaryLoadTask, which fills goalGroups and flattens it
 * into competencyGroups and skillItems. The record's title decides where the results go. Five
 * titles get a SectionListView with one section per goal (populateSkillsList); all others get a
 * flat ListView in which buildSectionedSkills inserts competency headers read by SkillListAdapter.
 * A row's show-all button runs SkillDetailsLoadTask to fetch and cache that skill's sub-skill
 * tags: the flagged field drives the row spinner and the selected field drives expansion, and
 * ellipsized header texts get an enlarge button that opens a dialog.
 */
package com.talbeno.android.dsp;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.utils.CustomTextView;

import app.model.LineItem;
import app.model.GoalCompetency;
import app.model.Preview;
import app.model.Goal;
import app.model.GoalSkill;
import app.model.UserProfile;

import app.sync.AppUtils;
import app.sync.LogoutAlarmActivity;

import app.net.ResponseParser;

import adapter3.SectionListView;
import adapter3.SectionedBaseAdapter;

import dsp.assessment.ui.CaseManagerHeaderFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Receives connectivity callbacks through onConnectionChanged, which swaps the connection icon in
 * the toolbar.
 */
public class DSPEvalSupervisorSummary extends LogoutAlarmActivity implements
		UpdateReceiver.ConnectivityListener {

	/**
	 * Every competency of every goal, appended in goal order by SupervisorSummaryLoadTask;
	 * competencyNameById searches it by id.
	 */
	private ArrayList<GoalCompetency> competencyGroups = new ArrayList<>();
	/**
	 * All skills of all competencies in the same order. In flat-list mode it is replaced by the
	 * list with inserted headers, and updateStickyHeader and SkillDetailsLoadTask index into that
	 * replaced list.
	 */
	private ArrayList<GoalSkill> skillItems= new ArrayList<>();
	/**
	 * Goals returned by the server; the sectioned list uses one section per goal and reads only
	 * the first competency of each.
	 */
	private ArrayList<Goal> goalGroups= new ArrayList<>();
	/**
	 * Created only in flat-list mode and stays null otherwise, which refreshSkillList checks for.
	 */
	private SkillListAdapter skillListAdapter = null;
	private ListView skillListView = null;
	/**
	 * Evaluation record from the intent; its title selects the list mode throughout the activity,
	 * and its durationMs value is sent as EvaluationTypeID in skill requests.
	 */
	private Preview evaluationRecord = null;
	private ImageButton competencyShowMoreButton = null, goalShowMoreButton = null;
	private TextView goalTextActivity, competencyTextActivity;
	private LinearLayout skillsTextLayout = null, competencyTextLayout = null;
	private LayoutInflater inflater = null;
	/**
	 * Holder of the row bound most recently by the sectioned adapter; showSubSkills and the detail
	 * task's error path act on whichever row that is.
	 */
	private SkillRowHolder skillRowHolder = null;
	private GoalHeaderHolder goalHeaderHolder = null;
	/**
	 * Id and description pairs from the intent, used to turn a skill's evaluationStatus into a
	 * label.
	 */
	private ArrayList<LineItem> evaluationTypes = null;
	private SectionListView sectionListView = null;

	/**
	 * Scroll state of the sectioned list, captured when a show-all button is tapped and restored
	 * after rows change so the list keeps its position.
	 */
	private Parcelable savedListState;

	/**
	 * Adds the header fragment only when the layout has its container. The record travels in the
	 * fragment arguments under the Preview class string key, the same key onCreate reads from the
	 * intent.
	 */
	private void showEvaluationFragment(
			final Preview evaluationRecord) {
		if (findViewById(R.id.dsp_eval_customername_layout) != null) {
			Fragment fragmentMain;
			try {
				fragmentMain = new CaseManagerHeaderFragment();
				// Pass the evaluation record to the header fragment
				Bundle args = new Bundle();
				args.putParcelable(Preview.class.toString(),
						evaluationRecord);
				fragmentMain.setArguments(args);
				// Skips the add when the container already holds a fragment, for example one
				// restored after recreation, so no second copy is stacked.
				if (getSupportFragmentManager().findFragmentById(R.id.dsp_eval_customername_layout) == null) {
					getSupportFragmentManager().beginTransaction()
							.add(R.id.dsp_eval_customername_layout, fragmentMain)
							.commit();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// Inserts a header entry before each run of skills that share a competency
	private ArrayList<GoalSkill> buildSectionedSkills(List<GoalSkill> items) {
		// Headers are new GoalSkill objects with active set to true, which SkillListAdapter maps
		// to its header view type. The input skills are changed in place: each gets its competency
		// name as title and goal name as subtitle. An empty input throws on get(0), which is
		// caught, and an empty list is returned.
		ArrayList<GoalSkill> sectionedSkillList = new ArrayList<>();

		try {
			// The first header is added from the first skill before the loop starts.
			GoalSkill competency = new GoalSkill();
			competency.active = true;
			competency.goalId = items.get(0).goalId;
			competency.subtitle = goalNameById(items.get(0).goalId);
			competency.competencyId = items.get(0).competencyId;
			competency.title = competencyNameById(items.get(0).competencyId);
			sectionedSkillList.add(competency);
			// previousId is the index of the skill that began the current run. For example,
			// competency ids [5,5,7] give header(5), skill0, skill1, and then at i=2 the ids
			// differ, so header(7) and skill2 follow.
			int previousId = 0;
			for (int i = 0; i < items.size(); i++) {
				if (items.get(previousId).competencyId != items.get(i).competencyId) {
					competency = new GoalSkill();
					competency.active = true;
					competency.goalId = items.get(i).goalId;
					competency.competencyId = items.get(i).competencyId;
					competency.title = competencyNameById(items.get(i).competencyId);
					competency.subtitle = goalNameById(competency.goalId);
					previousId = i;
					sectionedSkillList.add(competency);
					items.get(i).title = competencyNameById(items.get(i).competencyId);
					items.get(i).subtitle = goalNameById(items.get(i).goalId);
					sectionedSkillList.add(items.get(i));
				} else {
					items.get(i).title = competencyNameById(items.get(i).competencyId);
					items.get(i).subtitle = goalNameById(items.get(i).goalId);
					sectionedSkillList.add(items.get(i));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sectionedSkillList;
	}


	/**
	 * Linear search over competencyGroups that returns an empty string when no id matches.
	 */
	private String competencyNameById(int competencyId) {
		String competencyName = "";

		try {
			int competencyCount = competencyGroups.size();
			for (int i = 0; i < competencyCount; i++) {
				if (competencyGroups.get(i).id == competencyId) {
					competencyName = competencyGroups.get(i).name;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return competencyName;
	}

	/**
	 * Returns "N/A" when no type matches, and also when evaluationTypes is null, because the
	 * resulting exception is caught and the default is kept.
	 */
	private String evaluationTypeNameById(int evalutionTypeId) {
		String evalutionTypeName = "N/A";

		try {
			int evaluationTypesCount = evaluationTypes.size();
			for (int i = 0; i < evaluationTypesCount; i++) {
				if (evaluationTypes.get(i).itemId == evalutionTypeId) {
					evalutionTypeName = evaluationTypes.get(i).description;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return evalutionTypeName;
	}

	/**
	 * Linear search over goalGroups that returns an empty string when no id matches.
	 */
	private String goalNameById(int goalId) {
		String goalName = "";

		try {
			int goalGroupCount = goalGroups.size();
			for (int i = 0; i < goalGroupCount; i++) {
				if (goalGroups.get(i).id == goalId) {
					goalName = goalGroups.get(i).name;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return goalName;
	}

	/**
	 * Returns the indices in skillItems where goalId changes, starting with 0. For example, goal
	 * ids [3,3,8,8,3] give [0,2,4]. An empty skillItems yields an empty array because the get(0)
	 * exception is caught before anything is added.
	 */
	private int[] competencyHeaderPositions() {
		ArrayList<Integer> items = new ArrayList<Integer>();
		try {
			int previousHeaderId = skillItems.get(0).goalId;
			items.add(0);
			for (int i = 1; i < skillItems.size(); i++) {
				if (skillItems.get(i).goalId != previousHeaderId) {
					items.add(i);
					previousHeaderId = skillItems.get(i).goalId;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		int[] itemsArray = new int[items.size()];
		for (int i = 0; i < items.size(); i++) {
			itemsArray[i] = items.get(i);
		}

		return itemsArray;
	}

	/**
	 * Unregisters the listener and prints any exception instead of throwing; the pre-draw listener
	 * in toggleEnlargeOnEllipsis calls it to remove itself.
	 */
	@SuppressLint("NewApi")
	public static void removePreDrawListenerSafely(View v,
			ViewTreeObserver.OnPreDrawListener listener) {
		try {
			v.getViewTreeObserver().removeOnPreDrawListener(listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a fresh SectionListView on each call and places it in skillsTextLayout after clearing
	 * that layout. Sections are goalGroups entries and rows are the skills of each goal's first
	 * competency, so goalGroups must be loaded and every goal needs at least one competency.
	 */
	private void populateSkillsList() {

		skillsTextLayout.removeAllViews();

		sectionListView = new SectionListView(this);

		// This inflater is shared with the header views, so it has to be set before the adapter
		// builds any view.
		inflater = (LayoutInflater) getApplicationContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		sectionListView.setAdapter(new SectionedBaseAdapter() {

			@Override
			public Object getChild(int section, int position) {
				return null;
			}

			@Override
			public View getChildView(final int section, final int position,
					View convertView, ViewGroup parent) {
				// View-holder pattern: a new row looks up its views once and stores the holder in
				// its tag, and a recycled row reads it back. Either way the skillRowHolder field
				// is reassigned on every bind.
				if (convertView == null) {
					skillRowHolder = new SkillRowHolder();
					convertView = inflater.inflate(
							R.layout.dsp_eval_skill_listrow, parent, false);
					skillRowHolder.skillText = (TextView) convertView.findViewById(R.id.dsp_eval_skill_text);
					skillRowHolder.rateText = (TextView) convertView.findViewById(R.id.dsp_eval_rate_text);
					skillRowHolder.skillsLayout = (LinearLayout) convertView
							.findViewById(R.id.dsp_eval_skills_layout);
					skillRowHolder.skillSetLayout = (LinearLayout) convertView
							.findViewById(R.id.dsp_eval_skillset_linear_layout);
					skillRowHolder.progressBar = (ProgressBar) convertView
							.findViewById(R.id.progressBar);
					skillRowHolder.showAllButton = (ImageButton) convertView
							.findViewById(R.id.dsp_eval_skills_ImageButton);
					convertView.setTag(skillRowHolder);
				} else {
					skillRowHolder = (SkillRowHolder) convertView.getTag();
				}

				skillRowHolder.skillText
						.setText(goalGroups.get(section).competencies.get(0).skills.get(position).skillName);
				// Label is ": " followed by the evaluation-type description for the skill's
				// evaluationStatus, or ": N/A" when no type matches.
				String rateText = ": "
						+ evaluationTypeNameById(goalGroups.get(section)
						.competencies.get(0).skills.get(position).evaluationStatus);
				skillRowHolder.rateText.setText(rateText);

				// selected marks an expanded row. Expansion redraws the cached tags, so a recycled
				// view shows this skill's sub-skills rather than those of the skill it held
				// before.
				if (goalGroups.get(section).competencies.get(0).skills.get(position).selected) {
					showSubSkills(goalGroups.get(section).competencies.get(0).skills.get(position).tags);
					skillRowHolder.showAllButton
							.setBackgroundResource(R.drawable.dsp_hideall_selector);
				} else {
					skillRowHolder.skillSetLayout.removeAllViews();
					skillRowHolder.showAllButton
							.setBackgroundResource(R.drawable.dsp_showall_selector);
				}

				// flagged is true while SkillDetailsLoadTask fetches this skill, which shows the
				// spinner.
				if (goalGroups.get(section).competencies.get(0).skills.get(position).flagged) {
					skillRowHolder.progressBar.setVisibility(View.VISIBLE);
				} else {
					skillRowHolder.progressBar.setVisibility(View.GONE);
				}

				// Refreshes the activity-level goal and competency header texts on every row bind.
				updateStickyHeader();

				// Captures this row's holder, because by the time the click happens the field may
				// point at another row.
				final SkillRowHolder clickedRowHolder = skillRowHolder;
				skillRowHolder.showAllButton
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								try {
									// Save the list's scroll state
									savedListState =  sectionListView.getListView().onSaveInstanceState();

									// Expanding starts the fetch and marks the row selected at
									// once. Collapsing clears the sub-skill views and restores the
									// scroll position saved just above.
									if (!goalGroups.get(section).
											competencies.get(0).skills.get(position).selected) {
										new SkillDetailsLoadTask(section,
												position).execute();
										goalGroups.get(section).competencies.get(0).skills
												.get(position).selected = true;
									} else {
										goalGroups.get(section).competencies.get(0).skills
												.get(position).selected = false;
										clickedRowHolder.skillSetLayout
												.removeAllViews();
										if (savedListState != null) {
											sectionListView.getListView().onRestoreInstanceState(savedListState);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});

				// For titles other than WRITTEN_TOOL, OBSERVATION and SELF_EVALUATION, such as
				// INTERVIEW_TOOL or ADDENDUM, which also reach this list, the skills layout is
				// hidden.
				if (!(evaluationRecord.title
						.equalsIgnoreCase("WRITTEN_TOOL")
						|| evaluationRecord.title
						.equalsIgnoreCase("OBSERVATION") || evaluationRecord.title
						.equalsIgnoreCase("SELF_EVALUATION"))) {
					skillRowHolder.skillsLayout.setVisibility(View.GONE);
				}

				return convertView;
			}

			@Override
			public int getHeaderViewType(final int section) {
				// Alternates two header view types by section parity, 0 for even sections and 1
				// for odd.
				return section % 2;
			}

			@Override
			public View getHeaderView(final int section, View convertView,
									  ViewGroup parent) {
				// Inflates a new header on every call instead of reusing convertView. Upper-casing
				// uses Locale.US, so the result does not depend on the device locale.
				try {
					goalHeaderHolder = new GoalHeaderHolder();
					convertView = inflater.inflate(
							R.layout.dsp_summary_listhead, parent, false);
					goalHeaderHolder.goalText = (TextView) convertView
							.findViewById(R.id.goal_text);
					goalHeaderHolder.goalTextLayout = (LinearLayout) convertView
							.findViewById(R.id.goal_textLinearLayout);
					goalHeaderHolder.goalEnlargeButton = (ImageButton) convertView
							.findViewById(R.id.goalEnlargeImageButton);

					goalHeaderHolder.goalText
							.setText(goalGroups
									.get(section).name
									.toUpperCase(Locale.US));

					// Stores the text in the button's tag and shows the button only if the text
					// ends up ellipsized; the click handler below reads that tag.
					toggleEnlargeOnEllipsis(goalHeaderHolder.goalText,
							goalHeaderHolder.goalEnlargeButton);

					goalHeaderHolder.goalEnlargeButton
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									showEnlargedText(arg0.getTag().toString());
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}

				return convertView;
			}

			@Override
			public int getChildTypeCount() {
				return 2;
			}

			// Every section gets a header.
			@Override
			public boolean isHeaderSection(int section) {
				boolean showSection = true;
				return showSection;
			}

			// Row count is the skill count of the goal's first competency only.
			@Override
			public int getSectionItemCount(int section) {
				return goalGroups
						.get(section).competencies.get(0).skills.size();

			}

			@Override
			public int getSectionCount() {
				return goalGroups.size();
			}

			@Override
			public void onChildClick(AdapterView<?> l, View v, int section,
									 int position, long id) {
				super.onChildClick(l, v, section, position, id);
			}

		});
		skillsTextLayout.addView(sectionListView);
	}

	/**
	 * Views of one goal header in the sectioned list.
	 */
	private class GoalHeaderHolder {
		TextView goalText;
		ImageButton goalEnlargeButton;
		LinearLayout goalTextLayout;
	}

	/**
	 * Views of one skill row in the sectioned list, kept in the row's tag for reuse.
	 */
	private class SkillRowHolder {
		ImageButton showAllButton;
		TextView skillText;
		TextView rateText;
		ProgressBar progressBar;
		LinearLayout skillSetLayout;
		LinearLayout skillsLayout;
	}

	/**
	 * Adapter for the flat list, whose items mix header entries (view type 1) and skill entries
	 * (view type 0) as built by buildSectionedSkills. With two view types, recycled convertViews
	 * always match the kind of row.
	 */
	private class SkillListAdapter extends BaseAdapter {
		private ArrayList<GoalSkill> items = new ArrayList<>();
		private LayoutInflater inflater = null;
		private SkillViewHolder skillViewHolder = null;

		SkillListAdapter(ArrayList<GoalSkill> items) {
			this.items = items;
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the GoalSkill.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Entries with active set, as the headers built by buildSectionedSkills have, use type
			// 1.
			return items.get(position).active ? 1 : 0;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			try {
				// Type 0 binds a skill row with the holder pattern; type 1 inflates a new header
				// view each time.
				int itemType = getItemViewType(position);
				switch (itemType) {
					case 0:
						if (convertView == null) {
							skillViewHolder = new SkillViewHolder();
							convertView = inflater.inflate(
									R.layout.dsp_eval_skill_listrow, parent, false);
							skillViewHolder.showAllButton = (ImageButton) convertView
									.findViewById(R.id.dsp_eval_skills_ImageButton);
							skillViewHolder.skillText = (TextView) convertView
									.findViewById(R.id.dsp_eval_skill_text);
							skillViewHolder.rateText = (TextView) convertView
									.findViewById(R.id.dsp_eval_rate_text);
							skillViewHolder.skillSetLayout = (LinearLayout) convertView
									.findViewById(R.id.dsp_eval_skillset_linear_layout);
							skillViewHolder.progressBar = (ProgressBar) convertView
									.findViewById(R.id.progressBar);
							skillViewHolder.skillsLayout = (LinearLayout) convertView
									.findViewById(R.id.dsp_eval_skills_layout);
							convertView.setTag(skillViewHolder);
						} else {
							skillViewHolder = (SkillViewHolder) convertView
									.getTag();
						}
						skillViewHolder.skillText.setText(items.get(position).skillName);
						String rateText = ": "
								+ evaluationTypeNameById(items.get(position).evaluationStatus);
						skillViewHolder.rateText.setText(rateText);

						// An expanded skill redraws its cached tags into its sub-skill container
						// through showSubSkillsForRow, which uses the holder just bound.
						if (items.get(position).selected) {
							showSubSkillsForRow(position);
							skillViewHolder.showAllButton
									.setBackgroundResource(R.drawable.dsp_hideall_selector);
						} else {
							skillViewHolder.skillSetLayout.removeAllViews();
							skillViewHolder.showAllButton
									.setBackgroundResource(R.drawable.dsp_showall_selector);
						}

						if (items.get(position).flagged) {
							skillViewHolder.progressBar
									.setVisibility(View.VISIBLE);
						} else {
							skillViewHolder.progressBar.setVisibility(View.GONE);
						}

						updateStickyHeader();

						// A click either starts SkillDetailsLoadTask for this flat index or
						// collapses the row and notifies the adapter so all rows rebind.
						skillViewHolder.showAllButton
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										try {
											if (!items
													.get(position).selected) {
												new SkillDetailsLoadTask(
														position).execute();
												items.get(position).selected = true;
											} else {
												items.get(position).selected = false;
												skillViewHolder.skillSetLayout
														.removeAllViews();
												refreshSkillList();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
						break;
					case 1:
						CompetencyHeaderHolder competencyHeaderHolder = new CompetencyHeaderHolder();
						convertView = inflater.inflate(
								R.layout.staff_feedback_listhead, parent, false);
						competencyHeaderHolder.competencyText = (TextView) convertView
								.findViewById(R.id.competency_text);
						competencyHeaderHolder.goalText = (TextView) convertView
								.findViewById(R.id.goal_text);
						competencyHeaderHolder.goalTextLayout = (LinearLayout) convertView
								.findViewById(R.id.goal_textLinearLayout);
						competencyHeaderHolder.competencyTextLayout = (LinearLayout) convertView
								.findViewById(R.id.competency_textLinearLayout);
						competencyHeaderHolder.goalEnlargeButton = (ImageButton) convertView
								.findViewById(R.id.goalEnlargeImageButton);
						competencyHeaderHolder.competencyEnlargeButton = (ImageButton) convertView
								.findViewById(R.id.competencyEnlargeImageButton);
						// Positions where the goal changes. A header at one of these also shows
						// the goal line. For example, goal ids [1,1,1,1,2,2] give [0,4], so a
						// header at 2 shows only its competency and a header at 4 also shows the
						// goal.
						int[] headerPositions = competencyHeaderPositions();
						// At position 0 the competency part and the first_line and second_line
						// views are hidden, and the goal text is left as inflated.
						if (position != 0) {
							// Headers titled Default Competency hide the competency part and show
							// the goal line only where the goal changes.
							if (items.get(position).title
									.equalsIgnoreCase("Default Competency")) {
								competencyHeaderHolder.competencyTextLayout
										.setVisibility(View.GONE);
								boolean headerFound = false;
								for (int element : headerPositions) {
									if (element == position) {
										headerFound = true;
										break;
									}
								}
								if (headerFound) {
									competencyHeaderHolder.goalTextLayout
											.setVisibility(View.VISIBLE);
									competencyHeaderHolder.goalText
											.setText(items
													.get(position).subtitle
													.toUpperCase(Locale.US));
									toggleEnlargeOnEllipsis(
											competencyHeaderHolder.goalText,
											competencyHeaderHolder.goalEnlargeButton);
									competencyHeaderHolder.goalEnlargeButton
											.setTag(items.get(position).subtitle);
									competencyHeaderHolder.goalEnlargeButton
											.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View arg0) {
													showEnlargedText(arg0
															.getTag().toString());
												}
											});
									// Returns early, so the LEVEL2 and LEVEL3 check after the
									// switch is skipped for this header.
									return convertView;
								} else {
									competencyHeaderHolder.goalTextLayout
											.setVisibility(View.GONE);
								}
							} else {
								// Named competencies always show their title with an enlarge
								// check; the goal line is added only where the goal changes at
								// this position.
								competencyHeaderHolder.competencyText
										.setText(items.get(position).title);
								toggleEnlargeOnEllipsis(
										competencyHeaderHolder.competencyText,
										competencyHeaderHolder.competencyEnlargeButton);
								competencyHeaderHolder.competencyEnlargeButton
										.setTag(items.get(position).title);
								competencyHeaderHolder.competencyEnlargeButton
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View arg0) {
												showEnlargedText(arg0.getTag()
														.toString());
											}
										});
								boolean headerFound = false;
								for (int element : headerPositions) {
									if (element == position) {
										headerFound = true;
										break;
									}
								}
								if (headerFound) {
									competencyHeaderHolder.goalTextLayout
											.setVisibility(View.VISIBLE);
									competencyHeaderHolder.goalText
											.setText(items
													.get(position).subtitle
													.toUpperCase(Locale.US));
									toggleEnlargeOnEllipsis(
											competencyHeaderHolder.goalText,
											competencyHeaderHolder.goalEnlargeButton);
									competencyHeaderHolder.goalEnlargeButton
											.setTag(items.get(position).subtitle);
									competencyHeaderHolder.goalEnlargeButton
											.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View arg0) {
													showEnlargedText(arg0
															.getTag().toString());
												}
											});
									return convertView;
								} else {
									competencyHeaderHolder.goalTextLayout
											.setVisibility(View.GONE);
								}
							}
						} else {
							competencyHeaderHolder.competencyTextLayout
									.setVisibility(View.GONE);

							convertView.findViewById(R.id.first_line).setVisibility(
									View.GONE);
							convertView.findViewById(R.id.second_line).setVisibility(
									View.GONE);
						}
						break;
				}
				// For LEVEL2 and LEVEL3 titles the skills layout of the most recently bound skill
				// holder is hidden.
				if (evaluationRecord.title
						.equalsIgnoreCase("LEVEL2_ANNUAL")
						|| evaluationRecord.title
						.equalsIgnoreCase("LEVEL2_90DAY")
						|| evaluationRecord.title
						.equalsIgnoreCase("LEVEL3_ANNUAL")
						|| evaluationRecord.title
						.equalsIgnoreCase("LEVEL3_90DAY")) {
					skillViewHolder.skillsLayout
							.setVisibility(View.GONE);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		/**
		 * Rebuilds the current holder's sub-skill container from the item's tags, numbered from 1:
		 * tags [a, b] show "1.a" and "2.b". Null or empty tags leave the container empty.
		 */
		private void showSubSkillsForRow(int position) {
			try {
				skillViewHolder.skillSetLayout.removeAllViews();
				List<String> subSkills = items
						.get(position).tags;
				if (subSkills != null && subSkills.size() > 0) {
					for (int i = 0; i < subSkills.size(); i++) {
						View subSkillTextView = ((LayoutInflater) getApplicationContext()
								.getSystemService(LAYOUT_INFLATER_SERVICE))
								.inflate(R.layout.dsp_eval_sub_skill_listrow,
										null);
						TextView tempTextView = (TextView) subSkillTextView
								.findViewById(R.id.dsp_eval_sub_skill_text);
						tempTextView.setText((i + 1) + "."
								+ subSkills.get(i));
						skillViewHolder.skillSetLayout
								.addView(subSkillTextView);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		class SkillViewHolder {
			ImageButton showAllButton;
			TextView skillText;
			TextView rateText;
			ProgressBar progressBar;
			LinearLayout skillSetLayout;
			LinearLayout skillsLayout;
		}

		class CompetencyHeaderHolder {
			TextView competencyText;
			TextView goalText;
			LinearLayout goalTextLayout;
			LinearLayout competencyTextLayout;
			ImageButton goalEnlargeButton;
			ImageButton competencyEnlargeButton;
		}
	}

	/**
	 * The tag holds the full text for showEnlargedText. Visibility is decided in a pre-draw
	 * listener because the TextView's Layout, and so its ellipsis count, exists only after
	 * measurement. Returning true lets each draw proceed while the listener waits.
	 */
	private void toggleEnlargeOnEllipsis(final TextView textView,
										 final ImageButton enlargeButton) {
		enlargeButton.setTag(textView.getText().toString());

		textView.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						Layout l = textView.getLayout();
						if (l != null) {
							int lines = l.getLineCount();
							// Only the last line is checked, since ellipsis there means the text
							// was cut off.
							if (lines > 0)
								if (l.getEllipsisCount(lines - 1) > 0) {
									enlargeButton.setVisibility(View.VISIBLE);
								} else {
									enlargeButton.setVisibility(View.GONE);
								}
							// Unregisters once a layout was available, so the check runs once per
							// call; while the layout is still null the listener stays registered.
							removePreDrawListenerSafely(textView, this);
						}
						return true;
					}
				});
	}

	/**
	 * Opens a new title-less dialog with the given text on each call; its cancel button dismisses
	 * it.
	 */
	private void showEnlargedText(String headerText) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dsp_skills_header_dialog);

		View cancelButton = dialog.findViewById(R.id.CancelButton);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		TextView skillsHeader = dialog.findViewById(R.id.dpsEnlargedSkillsTextView);
		skillsHeader.setText(headerText);

		dialog.show();
	}

	/**
	 * Same as showSubSkillsForRow, but fills the last-bound sectioned-list holder from the given
	 * tag list.
	 */
	private void showSubSkills(List<String> subSkills) {
		try {
			skillRowHolder.skillSetLayout.removeAllViews();
			if (subSkills != null && subSkills.size() > 0) {
				for (int i = 0; i < subSkills.size(); i++) {
					View subSkillTextView = ((LayoutInflater) getApplicationContext()
							.getSystemService(
									Context.LAYOUT_INFLATER_SERVICE)).inflate(
							R.layout.dsp_eval_sub_skill_listrow, null);
					TextView tempTextView = (TextView) subSkillTextView
							.findViewById(R.id.dsp_eval_sub_skill_text);
					tempTextView.setText((i + 1) + "." + subSkills.get(i));
					skillRowHolder.skillSetLayout.addView(subSkillTextView);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void DSP_Eval_Back_Click(View v) {
		finish();
	}

	/**
	 * Rebinds every row of the flat list; does nothing in sectioned mode, where skillListAdapter
	 * is null.
	 */
	public void refreshSkillList() {
		if (skillListAdapter != null) {
			skillListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Loads the summary from onCreate: a progress dialog opens first, the network call runs off
	 * the UI thread, and onPostExecute flattens and displays the data on the UI thread. An error
	 * message is passed to AppUtils.showFinishAlert.
	 */
	private class SupervisorSummaryLoadTask extends
			AsyncTask<Void, Void, String> {

		ProgressDialog progressDialog = null;
		String errorMessage;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			errorMessage = null;
			// The last argument is false, so the dialog cannot be cancelled and the user waits for
			// the load.
			progressDialog = ProgressDialog
					.show(DSPEvalSupervisorSummary.this, "",
							getString(R.string.progressDialog_mgs), false,
							false);
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				ResponseParser responseParser = new ResponseParser(
						getApplicationContext());
				LinkedHashMap<String, String> parameterMap = new LinkedHashMap<>();
				// Payload is an XML string holding the EvaluationID extra, which defaults to 0
				// when absent; id 42 gives
				// <SupervisorSummaryList><SupervisorSummary><EvaluationID>42</EvaluationID></SupervisorSummary></SupervisorSummaryList>.
				StringBuilder xmlPacket = new StringBuilder();
				xmlPacket.append("<SupervisorSummaryList>");
				xmlPacket.append("<SupervisorSummary>");
				xmlPacket.append("<EvaluationID>");
				xmlPacket.append(getIntent().getIntExtra("EvaluationID",0));
				xmlPacket.append("</EvaluationID>");
				xmlPacket.append("</SupervisorSummary>");
				xmlPacket.append("</SupervisorSummaryList>");
				parameterMap.put("pXML", xmlPacket.toString());
				// goalGroups is assigned here on the background thread and first read in
				// onPostExecute.
				goalGroups = responseParser.getGoals(
						"get_DSP_SupervisorSummary_Mobile", parameterMap);
				return null;
			} catch (Exception e) {
				// Failures are reported through errorMessage, which onPostExecute checks before
				// building lists.
				errorMessage = e.getMessage();
				return errorMessage;
			}
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			try {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (errorMessage != null) {
					new AppUtils().showFinishAlert(DSPEvalSupervisorSummary.this,
							getString(R.string.alert_title), errorMessage);
				} else {
					// Goals with null competencies are skipped. Competencies and then skills are
					// appended in order, so skillItems runs in goal, competency, skill order.
					if (goalGroups != null && goalGroups.size() > 0) {
						for (int i = 0; i < goalGroups
								.size(); i++) {
							if(goalGroups.get(i).competencies!=null){
								competencyGroups.addAll(goalGroups.get(i).competencies);
							}

						}
					}
					if (competencyGroups != null && competencyGroups.size() > 0) {
						for (int i = 0; i < competencyGroups.size(); i++) {
							skillItems.addAll(competencyGroups.get(i).skills);
						}
					}

					if (skillItems != null && skillItems.size() > 0) {
						// These five titles use the per-goal sectioned list; all others use the
						// flat list with inserted competency headers.
						if (evaluationRecord.title
								.equalsIgnoreCase("SELF_EVALUATION")
								|| evaluationRecord.title
								.equalsIgnoreCase("WRITTEN_TOOL")
								|| evaluationRecord.title
								.equalsIgnoreCase("OBSERVATION")
								|| evaluationRecord.title
								.equalsIgnoreCase("INTERVIEW_TOOL")
								|| evaluationRecord.title
								.equalsIgnoreCase("ADDENDUM")) {

							findViewById(
									R.id.dsp_eval_controlsLinearLayout).setVisibility(
									View.VISIBLE);
							populateSkillsList();
							skillsTextLayout.setVisibility(View.VISIBLE);
						} else {
							// skillItems is replaced by the list with headers, so later indices
							// into skillItems from the sticky header and the detail task are
							// flat-list positions.
							skillItems = buildSectionedSkills(skillItems);
							findViewById(
									R.id.dsp_eval_controlsLinearLayout).setVisibility(
									View.VISIBLE);
							skillListAdapter = new SkillListAdapter(skillItems);
							skillListView.setAdapter(skillListAdapter);
							skillListView.setVisibility(View.VISIBLE);
						}
					}
				}
			} catch (Exception e) {
				// Any exception while building the lists shows a generic error alert.
				new AppUtils().showTitledAlert(DSPEvalSupervisorSummary.this, getString(R.string.alert_title), getString(R.string.unexpectederror));
			}

		}

	}

	/**
	 * Fetches a skill's sub-skill tags and caches them on the skill. The one-argument constructor
	 * takes a flat-list index into skillItems; the two-argument one takes a goal section and a row
	 * within that goal's first competency. Each step picks its branch again from the record's
	 * title, so the constructor used must match the list mode.
	 */
	private class SkillDetailsLoadTask extends AsyncTask<Void, Void, String> {

		String errorMessage;
		int itemIndex;
		int competencyIndex;
		int skillIndex;

		SkillDetailsLoadTask(int ItemIndex) {
			itemIndex = ItemIndex;
		}

		SkillDetailsLoadTask(int competencyIndex, int skillIndex) {
			this.competencyIndex = competencyIndex;
			this.skillIndex = skillIndex;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			errorMessage = null;
			try {
				// flagged is set before the request so the row's spinner shows. The flat list is
				// notified to rebind; the sectioned list only restores its saved scroll position.
				if (evaluationRecord.title
						.equalsIgnoreCase("WRITTEN_TOOL")
						|| evaluationRecord.title
						.equalsIgnoreCase("OBSERVATION")
						|| evaluationRecord.title
						.equalsIgnoreCase("SELF_EVALUATION")) {
					goalGroups.get(competencyIndex).competencies.get(0).skills.get(skillIndex).flagged = true;
					if (savedListState != null) {
						sectionListView.getListView().onRestoreInstanceState(savedListState);
					}
				} else {
					skillItems.get(itemIndex).flagged = true;
					skillListAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			ResponseParser responseParser = new ResponseParser(
					getApplicationContext());
			LinkedHashMap<String, String> parameterMap = new LinkedHashMap<>();
			try {
				// Payload carries the skill id and the record's durationMs as EvaluationTypeID.
				// For example, skill 17 with durationMs 3 gives
				// <SkillSetMobileList><SkillSetMobile><SkillId>17</SkillId><EvaluationTypeID>3</EvaluationTypeID></SkillSetMobile></SkillSetMobileList>.
				if (evaluationRecord.title
						.equalsIgnoreCase("WRITTEN_TOOL")
						|| evaluationRecord.title
						.equalsIgnoreCase("OBSERVATION")
						|| evaluationRecord.title
						.equalsIgnoreCase("SELF_EVALUATION")) {
					StringBuilder xmlPacket = new StringBuilder();
					xmlPacket.append("<SkillSetMobileList>");
					xmlPacket.append("<SkillSetMobile>");
					xmlPacket.append("<SkillId>");
					xmlPacket
							.append(goalGroups.get(competencyIndex).competencies.get(0).skills.get(skillIndex).skillId);
					xmlPacket.append("</SkillId>");
					xmlPacket.append("<EvaluationTypeID>");
					xmlPacket.append(evaluationRecord.durationMs);
					xmlPacket.append("</EvaluationTypeID>");
					xmlPacket.append("</SkillSetMobile>");
					xmlPacket.append("</SkillSetMobileList>");
					parameterMap.put("pXML", xmlPacket.toString());

					// The server is called only when tags are null or empty, so a skill that is
					// collapsed and expanded again reuses its cached tags.
					if (goalGroups.get(competencyIndex)
							.competencies.get(0).skills.get(skillIndex).tags == null
							|| goalGroups.get(competencyIndex)
							.competencies.get(0).skills.get(skillIndex).tags.size() <= 0) {
						goalGroups.get(competencyIndex)
								.competencies.get(0).skills.get(skillIndex).tags = responseParser
								.parseSkillSets(
										"get_DSPEvaluationSkillSet_Mobile",
										parameterMap);
					}
					// flagged is cleared here on the background thread, and the spinner hides on
					// the next bind.
					goalGroups.get(competencyIndex)
							.competencies.get(0).skills.get(skillIndex).flagged = false;
				} else {
					StringBuilder xmlPacket = new StringBuilder();
					xmlPacket.append("<SkillSetMobileList>");
					xmlPacket.append("<SkillSetMobile>");
					xmlPacket.append("<SkillId>");
					xmlPacket.append(skillItems.get(itemIndex).skillId);
					xmlPacket.append("</SkillId>");
					xmlPacket.append("<EvaluationTypeID>");
					xmlPacket.append(evaluationRecord.durationMs);
					xmlPacket.append("</EvaluationTypeID>");
					xmlPacket.append("</SkillSetMobile>");
					xmlPacket.append("</SkillSetMobileList>");
					parameterMap.put("pXML", xmlPacket.toString());
					if (skillItems.get(itemIndex).tags == null
							|| skillItems.get(itemIndex).tags.size() <= 0) {
						skillItems.get(itemIndex).tags = responseParser
								.parseSkillSets(
										"get_DSPEvaluationSkillSet_Mobile",
										parameterMap);
					}
					skillItems.get(itemIndex).flagged = false;
				}

			} catch (Exception e) {
				skillItems.get(itemIndex).flagged = false;
				errorMessage = e.getMessage();
				return errorMessage;
			}
			return errorMessage;
		}

		@Override
		protected void onPostExecute(final String lResult) {
			super.onPostExecute(lResult);
			try {
				// On error, the sectioned list hides the last-bound row's spinner and restores
				// scroll, while the flat list deselects the row and rebinds; both then show the
				// message.
				if (errorMessage != null) {
					if (evaluationRecord.title
							.equalsIgnoreCase("WRITTEN_TOOL")
							|| evaluationRecord.title
							.equalsIgnoreCase("OBSERVATION")
							|| evaluationRecord.title
							.equalsIgnoreCase("SELF_EVALUATION")) {
						if(skillRowHolder.progressBar != null) {
							skillRowHolder.progressBar.setVisibility(View.INVISIBLE);
							sectionListView.getListView().onRestoreInstanceState(savedListState);
						}
					} else {
						skillItems.get(itemIndex).selected = false;
						skillListAdapter.notifyDataSetChanged();
					}
					new AppUtils().showTitledAlert(DSPEvalSupervisorSummary.this, getString(R.string.alert_title), errorMessage);
				} else {
					// On success the sectioned list only restores its scroll position, while the
					// flat list rebinds so the expanded row draws its tags.
					if (evaluationRecord.title
							.equalsIgnoreCase("WRITTEN_TOOL")
							|| evaluationRecord.title
							.equalsIgnoreCase("OBSERVATION")
							|| evaluationRecord.title
							.equalsIgnoreCase("SELF_EVALUATION")) {
						if (savedListState != null) {
							sectionListView.getListView().onRestoreInstanceState(savedListState);
						}
					} else {
						skillListAdapter.notifyDataSetChanged();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Opens the home screen; CLEAR_TOP finishes any activities above an existing home instance in
	 * the task.
	 */
	public void onHomeClick(View view) {
		try {
			startActivity(new Intent(getApplicationContext(),
					HomescreenActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onLogoutClick(View v) {
		new AppUtils().confirmLogout(DSPEvalSupervisorSummary.this);
	}

	/**
	 * Toolbar icon set by onStart and onConnectionChanged.
	 */
	private ImageButton connectionButton = null;
	/**
	 * Created in onStart with this activity as its listener; the listener is cleared in onPause.
	 */
	private UpdateReceiver networkReceiver = null;

	/**
	 * Order matters here. The profile check runs first and returns before any view setup, starting
	 * the upload task, when the profile is null or its address field differs from today's
	 * slash-formatted date. Otherwise the intent is read, the toolbar is filled and the views are
	 * looked up, and the summary load starts last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AppUtils().lockPortraitIfNotTablet(this);
		boolean isTablet = getResources().getBoolean(R.bool.isTablet);
		setContentView(R.layout.dsp_eval_supervisor_summary);
		GlobalData gd = (GlobalData) getApplicationContext();

		try {
			// user profile
			UserProfile u = gd.getUserProfile();
			if (u == null || !u.address.equals(new AppUtils().getTodaySlashDate()) ) {
				new AppUtils().runUploadTask(DSPEvalSupervisorSummary.this);
				return;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		try {
			evaluationRecord = getIntent().getParcelableExtra(
					Preview.class.toString());
			if (evaluationRecord != null)
				showEvaluationFragment(evaluationRecord);
			// The staff details string is split on commas and its second field is shown as the
			// name, so "a,b,c" shows "b".
			String staffAddress = gd.getStaffInfo().userDetails;
			String[] values = staffAddress.split(",");
			TextView textViewDate = findViewById(R.id.logout_Date);
			textViewDate.setText(new AppUtils().getTodayDayMonthYear());
			CustomTextView customNameText = findViewById(R.id.logout_CustomerName);
			customNameText.setText(values[1]);
			skillListView = findViewById(R.id.dsp_eval_listLinearLayout);
			goalTextActivity = findViewById(R.id.goal_text_activity);
			competencyTextActivity = findViewById(R.id.competency_text_activity);
			connectionButton = findViewById(R.id.imageButtonConnection);

			// These five titles use the sectioned list, so the activity-level competency layout is
			// hidden.
			if ((evaluationRecord.title
					.equalsIgnoreCase("SELF_EVALUATION"))
					|| (evaluationRecord.title
					.equalsIgnoreCase("OBSERVATION"))
					|| (evaluationRecord.title
					.equalsIgnoreCase("INTERVIEW_TOOL"))
					|| (evaluationRecord.title
					.equalsIgnoreCase("ADDENDUM"))
					|| (evaluationRecord.title
					.equalsIgnoreCase("WRITTEN_TOOL"))) {
				findViewById(R.id.competency_layout).setVisibility(View.GONE);
			}

			// Must be set before any list binds, since evaluationTypeNameById reads it.
			evaluationTypes = getIntent().getParcelableArrayListExtra("EvaluationTypeList");
			competencyShowMoreButton = findViewById(R.id.dsp_competencyShowMoreImageButton);
			goalShowMoreButton = findViewById(R.id.dsp_goalShowMoreImageButton);
			competencyTextLayout = findViewById(R.id.competency_text_layout);
			skillsTextLayout = findViewById(R.id.dsp_eval_SkillsTextLinearLayout);
			// On phones the header text is set to the summary description; tablets keep the text
			// from the layout.
			if (!isTablet) {
				TextView headerTextView = findViewById(R.id.dsp_eval_head_TextView);
				headerTextView.setText(getString(R.string.summary_description));
			}
			// Started last, after every view and field that onPostExecute uses has been set.
			new SupervisorSummaryLoadTask().execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConnectionChanged(Boolean isConnected) {
		// Skips the update when connectionButton was never looked up, which happens when onCreate
		// returned early.
		if (connectionButton != null)
			connectionButton.setImageResource(isConnected ? R.drawable.ic_wifi_new
					: R.drawable.ic_no_wifi_new);
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			networkReceiver = new UpdateReceiver();
			// Sets the icon from the current network state before registering as the receiver's
			// listener.
			connectionButton.setImageResource(new AppUtils().isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
			networkReceiver.setListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (networkReceiver != null) {
				networkReceiver.setListener(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Repeats the profile date check when the activity returns to the foreground and starts the
	 * upload task if it fails; unlike onCreate, it does not stop later work.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		try {
			UserProfile u = ((GlobalData)getApplicationContext()).getUserProfile();
			if (u == null || !u.address.equals(new AppUtils().getTodaySlashDate()) ) {
				new AppUtils().runUploadTask(DSPEvalSupervisorSummary.this);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both show-more handlers open the dialog with the tag stored by toggleEnlargeOnEllipsis; a
	 * view without a tag does nothing.
	 */
	public void onShowGoalText_click(View v) {
		if (v.getTag() != null) {
			showEnlargedText(v.getTag().toString());
		}
	}

	public void onShowCompetencyText_click(View v) {
		if (v.getTag() != null) {
			showEnlargedText(v.getTag().toString());
		}
	}

	/**
	 * Shows the goal and competency of the skillItems entry at the flat list's first visible
	 * position. A null or Default Competency title hides the competency layout; otherwise the
	 * title is shown with its enlarge check. The goal subtitle is upper-cased with the default
	 * locale, and a missing list or out-of-range position is caught and printed.
	 */
	public void updateStickyHeader() {
		try {
			int position = skillListView.getFirstVisiblePosition();
			if (skillItems.get(position).title == null
					|| skillItems.get(position).title
					.equalsIgnoreCase("Default Competency")) {
				competencyTextLayout.setVisibility(View.GONE);
			} else {
				competencyTextActivity
						.setText(skillItems.get(position).title);
				toggleEnlargeOnEllipsis(competencyTextActivity,
						competencyShowMoreButton);
			}
			goalTextActivity.setText(
					skillItems.get(position).subtitle.toUpperCase(Locale.getDefault()));
			toggleEnlargeOnEllipsis(goalTextActivity,
					goalShowMoreButton);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
