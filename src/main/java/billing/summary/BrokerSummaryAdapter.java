/*
 * Feeds an ExpandableListView with one group per service duration of a broker summary and one
 * child per service provided in that duration. Group rows show the duration, the service type, a
 * rejection marker and a comment icon. Tapping the rejection marker opens a dialog whose list is
 * filled by the inner RejectionListAdapter. Tapping the comment icon opens an AcknowledgeDialog
 * that reports back through the supplied listener. Child rows show the group description with a
 * "more" toggle, the service name and read-only check boxes for the matching sub-services. A tap
 * on a group row goes to GroupIndicatorClickListener, which animates the indicator before the
 * group expands or collapses.
 */
package billing.summary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.ListItem;

import com.talbeno.android.Model.BillngSummaryRejectionList;
import com.talbeno.android.Model.BrokerSummaryDetails;
import com.talbeno.android.Model.BrokerSummaryServiceDuration;
import com.talbeno.android.Model.BrokerSummaryServiceProvided;
import com.talbeno.android.digitalagency.R;

import adapter3.AcknowledgeDialog;
import adapter3.StaffAcknowledgeTask;

import java.util.ArrayList;

/**
 * BrokerSummaryAdapter adapter list of expandable list view details of each broker services
 * It provides operations for creating and binding views.
 */

public class BrokerSummaryAdapter extends BaseExpandableListAdapter {
    Context context;
    /**
     * The same list object as the summary details hold; group count, child count and every bind
     * read it, so a null list makes getGroupCount throw.
     */
    ArrayList<BrokerSummaryServiceDuration> serviceDurations;
    BrokerSummaryDetails details;
    Boolean isTablet;
    /**
     * Handed to each AcknowledgeDialog opened from a group's comment icon.
     */
    StaffAcknowledgeTask.AcknowledgeListener commentListener;

    public BrokerSummaryAdapter
            (Context context, StaffAcknowledgeTask.AcknowledgeListener commentListener,
             BrokerSummaryDetails details) {
        this.context = context;
        this.details = details;
        // Read once from a boolean resource when the adapter is built.
        this.isTablet = context.getResources().getBoolean(R.bool.isTablet);
        serviceDurations = details.getBrokerSummaryServiceDurationList();
        this.commentListener = commentListener;
    }

    /**
     * Display the rejection list details
     * Display the rejected by name, rejected date, rejected reason.
     */
    private void showRejectionDialog(ArrayList<BillngSummaryRejectionList> rejectionLists) {
        // Builds and shows the dialog in one pass; any failure, such as a missing view in the
        // dialog layout, is printed and no dialog appears.
        try {
            final Dialog dialog = new Dialog(context, R.style.Theme_appcompat_dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_billingsummary_rejection);
            RecyclerView rejectionRecyclerView = dialog.findViewById(R.id.recyclerviewRejection);
            TextView cancelButton = dialog.findViewById(R.id.btnCancel);
            // The row layout id is passed in, and the inner adapter inflates that layout for each
            // rejection entry.
            RejectionListAdapter rejectionListAdapter = new RejectionListAdapter(R.layout.row_rejectionlist, rejectionLists);
            rejectionRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            rejectionRecyclerView.setAdapter(rejectionListAdapter);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing is the only action the dialog wires up.
                    dialog.dismiss();

                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Children are entries of the group's service-provided list, the same list that
        // getChildrenCount sizes.
        return serviceDurations.get(groupPosition).getServiceProvidedList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child positions serve as ids; together with hasStableIds returning true, the list treats
        // these positions as stable ids.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        try {
            // Reuses a recycled row when one is given and inflates a new one only when convertView
            // is null.
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.row_servicechild, parent, false);
            }

            final TextView expandedListItem = convertView.findViewById(R.id.expandedListItem);
            final CheckBox checkService = convertView.findViewById(R.id.checkService);
            final TextView descriptionTextView = convertView.findViewById(R.id.txtDescription);
            final TextView labelDescriptionTextView = convertView.findViewById(R.id.labelDescription);
            ViewGroup topLayout = convertView.findViewById(R.id.topLayout);
            final ViewGroup linearSubService = convertView.findViewById(R.id.linearSubService);
            final TextView txtMore = convertView.findViewById(R.id.txtMore);

            // The description header belongs to the group, so it is shown only on the first child
            // row and hidden on the rest.
            if (childPosition == 0) {
                topLayout.setVisibility(View.VISIBLE);
            } else {
                topLayout.setVisibility(View.GONE);
            }
            // view more text view for descriptionview
            descriptionTextView.setText(serviceDurations.get(groupPosition).getDescription());
            // Every bind resets the toggle state to collapsed, whatever state the recycled view
            // was left in.
            descriptionTextView.setTag("COLLAPSED");
            // A new listener is added on each bind; listeners from earlier binds of a recycled row
            // remove themselves when they next run. The layout text differs from
            // the full description once it is truncated, and only then is "more" shown.
            ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (descriptionTextView.getTag(R.id.txtDescription) != this) {
                        descriptionTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        return;
                    }
                    Layout layout = descriptionTextView.getLayout();
                    if (layout != null) {
                        // A layout that is not yet built hides "more"; once it exists, the text is
                        // compared case-insensitively with the description.
                        String text = layout.getText().toString();
                        if (!text.equalsIgnoreCase(serviceDurations.get(groupPosition).getDescription()))
                            txtMore.setVisibility(View.VISIBLE);
                        else

                            txtMore.setVisibility(View.GONE);
                    } else {
                        txtMore.setVisibility(View.GONE);
                    }
                }
            };
            // The tag must be set before the listener is registered so that the first callback
            // recognises itself as current.
            descriptionTextView.setTag(R.id.txtDescription, layoutListener);
            descriptionTextView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            // An empty description hides both the text and "more". A null description throws here
            // and ends the bind through the outer catch.
            if (!serviceDurations.get(groupPosition).getDescription().equalsIgnoreCase("")) {
                descriptionTextView.setVisibility(View.VISIBLE);
            } else {
                descriptionTextView.setVisibility(View.GONE);
                txtMore.setVisibility(View.GONE);
            }
            //on textview description clicked
            descriptionTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //on view is collapsed
                    if (descriptionTextView.getTag() != null && descriptionTextView
                            .getTag().toString().equalsIgnoreCase("COLLAPSED")) {
                        descriptionTextView.setMaxLines(Integer.MAX_VALUE);
                        descriptionTextView.setTag("EXPANDED");
                        txtMore.setVisibility(View.GONE);
                    } else {
                        descriptionTextView.setMaxLines(3);
                        descriptionTextView.setTag("COLLAPSED");
                        txtMore.setVisibility(View.VISIBLE);
                    }
                }
            });
            //On textview more descriptionview  is clicked
            txtMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (descriptionTextView.getTag() != null
                            && descriptionTextView.getTag().toString().equalsIgnoreCase("COLLAPSED")) {
                        descriptionTextView.setMaxLines(Integer.MAX_VALUE);
                        descriptionTextView.setTag("EXPANDED");
                        txtMore.setVisibility(View.GONE);
                    } else {
                        descriptionTextView.setMaxLines(3);
                        descriptionTextView.setTag("COLLAPSED");
                        txtMore.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Service rows are filled only when the group has at least one service-provided entry;
            // otherwise the name and check box keep their earlier content.
            if (serviceDurations.get(groupPosition).getServiceProvidedList() != null &&
                    !serviceDurations.get(groupPosition).getServiceProvidedList().isEmpty()) {
                BrokerSummaryServiceProvided brokerSummaryServiceProvided;
                try {
                    // An index or data error in this block is printed and leaves the rest of the
                    // row as it was.
                    brokerSummaryServiceProvided = serviceDurations.get(groupPosition).getServiceProvidedList().get(childPosition);
                    if (brokerSummaryServiceProvided != null) {
                        // The placeholder appears only when the group's single entry has neither
                        // sub-services nor a service name. For example, a list of size 1 whose
                        // entry has a null sub-service list and a name of "" shows "No services
                        // provided". A list of size 2 with the same entry shows a blank name with
                        // a check box.
                        if (serviceDurations.get(groupPosition).getServiceProvidedList().size() == 1
                                && (brokerSummaryServiceProvided.getSubServiceList() == null ||
                                brokerSummaryServiceProvided.getSubServiceList().isEmpty())
                                && (brokerSummaryServiceProvided.getBrokerServices() == null
                                || brokerSummaryServiceProvided.getBrokerServices().equalsIgnoreCase(""))) {
                            expandedListItem.setText("No services provided");
                            checkService.setVisibility(View.GONE);
                            linearSubService.setVisibility(View.GONE);
                        } else {
                            checkService.setVisibility(View.VISIBLE);
                            expandedListItem.setText(brokerSummaryServiceProvided.getBrokerServices());
                            if (brokerSummaryServiceProvided.getSubServiceList() == null ||
                                    brokerSummaryServiceProvided.getSubServiceList().isEmpty()) {
                                linearSubService.setVisibility(View.GONE);
                            } else {
                                linearSubService.setVisibility(View.VISIBLE);
                                // A recycled row may still hold check boxes from an earlier bind,
                                // so they are cleared before new ones are added.
                                linearSubService.removeAllViews();
                                for (int i = 0; i < brokerSummaryServiceProvided
                                        .getSubServiceList().size(); i++) {
                                    // A sub-service is shown only when its parent id equals this
                                    // service's id and its log id equals this service's log id;
                                    // entries linked to other services or logs are skipped.
                                    if (brokerSummaryServiceProvided.getSubServiceList().get(i)
                                            .getParentId() ==
                                            brokerSummaryServiceProvided.getBrokerServiceId() &&
                                            brokerSummaryServiceProvided.getSubServiceList().get(i).
                                                    getBrokerServiceLogId() ==
                                                    brokerSummaryServiceProvided.getBrokerServiceLogId()) {
                                        // Each box is disabled and checked, so it only displays
                                        // the sub-service and cannot be toggled.
                                        CheckBox checkBox = new CheckBox(context);
                                        checkBox.setTextColor(Color.parseColor("#000000"));
                                        checkBox.setEnabled(false);
                                        checkBox.setChecked(true);
                                        checkBox.setText(brokerSummaryServiceProvided.getSubServiceList().get(i).getBrokerServices());
                                        checkBox.setChecked(true);
                                        // The dimension is already in pixels, so the unit is PX to
                                        // avoid scaling it a second time.
                                        checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) context.getResources().getDimensionPixelSize(R.dimen.billing_summary_service_innerlist_textsize));

                                        linearSubService.addView(checkBox);
                                    }
                                }
                            }
                        }
                    } else {
                        expandedListItem.setText("No services provided");
                        checkService.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The row is returned even when binding threw, so the list receives a partly bound row
        // rather than an error.
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null service-provided list throws here, because size is called on it without a check.
        return serviceDurations.get(groupPosition).getServiceProvidedList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return serviceDurations.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return serviceDurations.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group positions serve as ids, in the same way as child ids.
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, final ViewGroup parent) {
        try {
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) context.
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.row_servicegroup, parent, false);
            }
            ImageView imgGroupIndicator = convertView.findViewById(R.id.imgGroupIndicator);
            TextView txtDuration = convertView.findViewById(R.id.txtDuration);
            TextView txtServiceType = convertView.findViewById(R.id.txtServiceType);
            final ImageView familyCommentImageView = convertView.findViewById(R.id.individual_review_status_imageView);
            final ImageView redFlaggedImageView = convertView.findViewById(R.id.imgRejected);
            final LinearLayout linearRejectedNote = convertView.findViewById(R.id.rejected_layout);

            txtDuration.setText(serviceDurations.get(groupPosition).getServiceDuration());
            txtServiceType.setText(serviceDurations.get(groupPosition).getServiceType());
            // The rejection note appears only when the group has rejections. Its icon marks a
            // current rejection or a previous one, depending on the summary details' rejection
            // flag.
            if (serviceDurations.get(groupPosition).getRejectionLists() == null ||
                    serviceDurations.get(groupPosition).getRejectionLists().isEmpty()) {
                linearRejectedNote.setVisibility(View.GONE);
            } else {
                if (details.isRejection())
                    redFlaggedImageView.setBackgroundResource(R.drawable.bs_reject);
                else
                    redFlaggedImageView.setBackgroundResource(R.drawable.bs_previously_reject);
                linearRejectedNote.setVisibility(View.VISIBLE);
            }
            // The listener is attached on every bind, but the user can reach it only while the
            // note is visible.
            linearRejectedNote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRejectionDialog(serviceDurations.get(groupPosition).
                            getRejectionLists());
                }
            });
            // The staff acknowledgement selector is used only when both the acknowledged date and
            // the acknowledger are non-empty; otherwise the family comment selector is used.
            if (serviceDurations.get(groupPosition).getAcknowledgedDateTime() != null
                    && !serviceDurations.get(groupPosition).
                    getAcknowledgedDateTime().equalsIgnoreCase("") &&
                    serviceDurations.get(groupPosition).getAcknowledgedBy() != null &&
                    !serviceDurations.get(groupPosition).getAcknowledgedBy().equalsIgnoreCase("")) {
                familyCommentImageView.setBackgroundResource(R.drawable.staffack_comment_selector);
            } else {
                familyCommentImageView.setBackgroundResource(R.drawable.family_comment_selector);
            }
            // The icon is visible only when the group has parent comments.
            if (serviceDurations.get(groupPosition).getParentComments() == null ||
                    serviceDurations.get(groupPosition).getParentComments().equalsIgnoreCase("")) {
                familyCommentImageView.setVisibility(View.GONE);
            } else {
                familyCommentImageView.setVisibility(View.VISIBLE);
            }
            familyCommentImageView.setTag(groupPosition);
            familyCommentImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is read again at click time, so the dialog opens only if comments
                    // are still present then.
                    if (serviceDurations.get(groupPosition).getParentComments() != null &&
                            !serviceDurations.get(groupPosition).getParentComments().equalsIgnoreCase("")) {
                        // The dialog receives the log id as code, the acknowledger as title, the
                        // acknowledged date as subtitle and the comments as detail, along with the
                        // group position and the listener.
                        ListItem listItem = new ListItem();
                        listItem.setCode(serviceDurations.get(groupPosition).getBrokerServiceLogID());
                        listItem.setTitle(serviceDurations.get(groupPosition).getAcknowledgedBy());
                        listItem.setSubtitle(serviceDurations.get(groupPosition).getAcknowledgedDateTime());
                        listItem.setDetail(serviceDurations.get(groupPosition).getParentComments());
                        new AcknowledgeDialog(context, commentListener, listItem, groupPosition).show();
                    }
                }
            });

            // The indicator image follows the expanded state the list passes in for this bind.
            if (isExpanded)
                imgGroupIndicator.setImageResource(R.drawable.group_indicator_minus_34dp);
            else
                imgGroupIndicator.setImageResource(R.drawable.group_indicator_add_34dp);

            // A new listener is made on each bind and captures that bind's expanded flag, which
            // later decides whether the click collapses or expands the group.
            convertView.setOnClickListener
                    (new GroupIndicatorClickListener(this, isExpanded, imgGroupIndicator,
                            parent, groupPosition));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows cannot be selected, so they only display content.
        return false;
    }

    /**
     * Rejection list List Adapter class
     */

    private class RejectionListAdapter extends RecyclerView.Adapter<RejectionListAdapter.RejectionViewHolder> {
        ArrayList<BillngSummaryRejectionList> rejectionList;
        int adapterRowHolder;

        public RejectionListAdapter(int adapterRowHolder, ArrayList<BillngSummaryRejectionList> rejectionList) {
            this.adapterRowHolder = adapterRowHolder;
            this.rejectionList = rejectionList;
        }

        @Override
        public int getItemCount() {
            return rejectionList.size();
        }

        @Override
        public void onBindViewHolder(RejectionViewHolder holder, int position) {
            // Fills each row with who rejected the summary, when, and the rejection note.
            holder.txtName.setText(rejectionList.get(position).getRejectedBy());
            holder.txtDate.setText(rejectionList.get(position).getRejectionDate());
            holder.txtReason.setText(rejectionList.get(position).getRejectionNote());

        }
        @Override
        public RejectionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(adapterRowHolder, viewGroup, false);
            return new RejectionViewHolder(view);
        }
         /**
          * Looks up the three text views once per inflated rejection row.
          */
         class RejectionViewHolder extends RecyclerView.ViewHolder {
            TextView txtName;
            TextView txtDate;
            TextView txtReason;

            public RejectionViewHolder(View itemView) {
                super(itemView);
                txtName = itemView.findViewById(R.id.txtName);
                txtDate = itemView.findViewById(R.id.txtDate);
                txtReason = itemView.findViewById(R.id.txtReason);
            }
        }
    }
}
