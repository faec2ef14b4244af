/*
 * Binds a list of mileage entries to RecyclerView rows, where an entry flagged as a header also
 * shows its date and that date's total miles above its own trip details. onBindViewHolder fills
 * each row from its entry. It picks status icons by matching status strings against string
 * resources, and it numbers trips by scanning back to the nearest header. Tapping a row's comment
 * button or status opens a dialog built here: comments go through showCommentsDialog and rejection
 * details through showRejectedReasonDialog. The adapter keeps the list reference it was given, not
 * a copy, and the context it uses for inflation, strings and dialogs.
 */
package app.mileage.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.Model.Employee_MileageList;
import com.talbeno.android.digitalagency.R;

import app.sync.AppUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

@SuppressWarnings("unused")
public class MileageListAdapter  extends RecyclerView.Adapter<MileageListAdapter.MileageViewHolder>{
    @SuppressWarnings("FieldCanBeLocal")
    Context context;

    @SuppressWarnings("FieldCanBeLocal")
    ArrayList<Employee_MileageList> mileageList;

    /**
     * Shared AppUtils instance whose formatAmount and formatMiles turn the amount, toll and
     * mileage values into display text.
     */
    AppUtils formatter;
    /**
     * Holds only the trip number of the row bound last; it is reset on a header and then
     * overwritten by getTripNumber on every bind, so no state carries from one row to the next.
     */
    int tripCount = 0;
    public MileageListAdapter(Context context, ArrayList<Employee_MileageList> mileageList)
    {
        this.context = context;
        this.mileageList = mileageList;
        formatter = new AppUtils();
    }

    /**
     * Builds and shows a custom dialog with the message rendered as HTML. An empty title or button
     * label hides that view, an iconId of 0 keeps the layout's own status image, and a null or
     * empty statusText keeps the layout's own status text. Any exception while building it, such
     * as a null title or label, is logged and no dialog appears.
     */
    private void showCommentsDialog(String strMessage,String strTitle ,String strLeftButton,String strRightButton,int iconId,String statusText)
    {
        try {
            Dialog commentsdialog = new Dialog(context, R.style.Theme_appcompat_dialog);

            // requestFeature must come before setContentView, because Android refuses window
            // features once content is set. The transparent background lets only the layout's own
            // drawing show instead of the theme's window background.
            commentsdialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            commentsdialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(context,R.color.colorTransparent));
            commentsdialog.setContentView(R.layout.dialog_custom_mileage_comments);


            TextView textViewTitle = (TextView) commentsdialog.findViewById(R.id.textViewTitle);
            TextView textViewMessage = (TextView) commentsdialog.findViewById(R.id.textViewMessage);
            TextView textViewLeftbutton = (TextView) commentsdialog.findViewById(R.id.textViewYes);
            TextView textViewRighrbutton = (TextView) commentsdialog.findViewById(R.id.textViewNo);
            TextView textViewCommentsStatus = (TextView) commentsdialog.findViewById(R.id.textViewCommentsStatus);
            ImageView imageViewCommentsStatus = (ImageView) commentsdialog.findViewById(R.id.imageViewCommentStatus);
            textViewLeftbutton.setVisibility(View.GONE);

            if (strTitle.isEmpty())
                textViewTitle.setVisibility(View.GONE);
            else
                textViewTitle.setText(strTitle);

            // The message is read as HTML, so any markup in the stored comment is rendered rather
            // than shown as text.
            textViewMessage.setText(AppUtils.fromHtml(strMessage));

            if (strLeftButton.isEmpty())
                textViewLeftbutton.setVisibility(View.GONE);
            else
                textViewLeftbutton.setText(strLeftButton);

            if (strRightButton.isEmpty())
                textViewRighrbutton.setVisibility(View.GONE);
            else
                textViewRighrbutton.setText(strRightButton);

            // Zero is the "no icon" value passed by onCommentClick when the comment status matches
            // neither known value.
            if (iconId != 0)
                imageViewCommentsStatus.setImageResource(iconId);

            if (statusText != null && !statusText.isEmpty())
                textViewCommentsStatus.setText(statusText);


            //On click Listener
            textViewLeftbutton.setOnClickListener((View v)
                    -> onDoneClick(commentsdialog, v));

            // Both buttons only dismiss the dialog; the choice is not reported anywhere.
            textViewRighrbutton.setOnClickListener((View v)
                    ->onDialogCancelClick(commentsdialog,v));
            commentsdialog.show();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows one entry's rejection reason. The rejected-by label and name appear only when
     * rejectedBy is non-null and non-empty, and both are hidden otherwise so no empty label is
     * left behind.
     */
    private void showRejectedReasonDialog(Employee_MileageList employee_mileages)
    {
        try {
            Dialog commentsdialog = new Dialog(context, R.style.Theme_appcompat_dialog);
            commentsdialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            commentsdialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(context,R.color.colorTransparent));
            commentsdialog.setContentView(R.layout.dialog_rejected_reason_new);

            TextView textViewReason = (TextView) commentsdialog.findViewById(R.id.txtRejectedReason);
            TextView textViewReviewedBy = (TextView) commentsdialog.findViewById(R.id.txtRejectedBy);
            if (employee_mileages.getRejectedBy() != null && !employee_mileages.getRejectedBy().equalsIgnoreCase(""))
            {

                // FrameLayout.VISIBLE and FrameLayout.GONE are View's constants inherited through
                // FrameLayout, so they act on any view.
                commentsdialog.findViewById(R.id.labelRejectedReason).setVisibility(FrameLayout.VISIBLE);
                textViewReviewedBy.setVisibility(FrameLayout.VISIBLE);
                textViewReviewedBy.setText(employee_mileages.getRejectedBy());
            }
            else
            {
                commentsdialog.findViewById(R.id.labelRejectedReason).setVisibility(FrameLayout.GONE);
                textViewReviewedBy.setVisibility(FrameLayout.GONE);
            }
            textViewReason.setText(employee_mileages.getRejectedReason());

            //On click Listener
            commentsdialog.findViewById(R.id.commentsCancelButton).setOnClickListener((View v) ->
                   onRejectedDismissClick(commentsdialog,v));
            // Back presses and outside taps leave this dialog open, so the cancel button's
            // listener is the only way to close it.
            commentsdialog.setCancelable(false);
            commentsdialog.show();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Static because it needs only the dialog passed in; the View argument exists to match the
     * click listener's signature and is ignored, as in the two helpers below.
     */
    private static void onDoneClick(Dialog commentsdialog, View v) {
        commentsdialog.dismiss();
    }

    private static void onDialogCancelClick(Dialog commentsdialog, View v) {
        commentsdialog.dismiss();
    }

    private static void onRejectedDismissClick(Dialog commentsdialog, View v) {
        commentsdialog.dismiss();
    }

    @NonNull
    @Override
    public MileageViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int p) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params while leaving the attaching to RecyclerView, which would fail if the view already
        // had a parent.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.row_employee_mileagelist,viewGroup,false);
        return new MileageViewHolder(v);
    }
    @Override
    public int getItemCount() { return mileageList.size(); }
    /**
     * Ids are the positions themselves, so an entry's id changes whenever rows before it are
     * inserted or removed.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Every view of the row is set on each call, because holders are recycled and any value a
     * previous entry left would otherwise stay visible. An exception part-way is logged and leaves
     * the remaining views as they were from the earlier bind.
     */
    @Override
    public void onBindViewHolder(@NonNull MileageViewHolder mileageViewHolder, int i) {
        try {
            // Trip numbers restart at 1 for each date. They are counted from the row's position
            // back to its header, so they do not depend on the order rows are bound in.
            if (mileageList.get(i).isHeader())
            {
                tripCount = 0;
                mileageViewHolder.headerLayout.setVisibility(View.VISIBLE);
                mileageViewHolder.dateText.setText(mileageList.get(i).getTransportationDate());
                // The total covers every entry in the whole list whose date matches this header's
                // date, not only the rows that follow this header.
                double dMileage = getDailyMiles(mileageList.get(i).getTransportationDate());
                DecimalFormat mileFormat = new DecimalFormat("#.##");
                // Rounds to two decimals, for example 12.345 becomes 12.35 and 12.0 prints as
                // "12.0 miles". The text is parsed back with the same format and locale.
                double mileage = mileFormat.parse(mileFormat.format(dMileage)).doubleValue();
                mileageViewHolder.totalMilesText.setText(String.valueOf(mileage) + " miles");
            }
            else
                mileageViewHolder.headerLayout.setVisibility(View.GONE);

            // The header row itself counts as trip 1 of its date, and later rows count up from it;
            // see getTripNumber for a traced example.
            tripCount = getTripNumber(i);
            mileageViewHolder.tripLabel.setText("Trip " + tripCount);

            // All four status views and their layout are made visible first, since a recycled
            // holder may still have them hidden from a previous entry; the checks below hide only
            // what this entry lacks.
            mileageViewHolder.mileageStatusImage.setVisibility(View.VISIBLE);
            mileageViewHolder.mileageStatusText.setVisibility(View.VISIBLE);
            mileageViewHolder.commentStatusImage.setVisibility(View.VISIBLE);
            mileageViewHolder.commentStatusText.setVisibility(View.VISIBLE);
            mileageViewHolder.mileageStatusLayout.setVisibility(View.VISIBLE);

            // The status is compared to upper-case resource strings. Any status not listed hides
            // the whole status area, and a null status hides it as well.
            if (mileageList.get(i).getMileageStatus() == null)
            {
                mileageViewHolder.mileageStatusImage.setVisibility(View.GONE);
                mileageViewHolder.mileageStatusText.setVisibility(View.GONE);
                mileageViewHolder.mileageStatusLayout.setVisibility(View.GONE);
            }
            else if (mileageList.get(i).getMileageStatus().toUpperCase().equalsIgnoreCase(context.getString(R.string.parent_reviewed_uppercase)))
                mileageViewHolder.mileageStatusImage.setImageResource(R.drawable.ic_legend_parent_reviewed);
            else if (mileageList.get(i).getMileageStatus().toUpperCase().equalsIgnoreCase(context.getString(R.string.mileage_approved_uppercase)))
                mileageViewHolder.mileageStatusImage.setImageResource(R.drawable.ic_legend_approved);
            else if (mileageList.get(i).getMileageStatus().toUpperCase().equalsIgnoreCase(context.getString(R.string.mileage_rejected_uppercase)))
                mileageViewHolder.mileageStatusImage.setImageResource(R.drawable.ic_legend_rejected);
            else if (mileageList.get(i).getMileageStatus().toUpperCase().equalsIgnoreCase(context.getString(R.string.previously_rejected_uppercase)))
                mileageViewHolder.mileageStatusImage.setImageResource(R.drawable.ic_legend_previosly_rejected);
            else if (mileageList.get(i).getMileageStatus().toUpperCase().equalsIgnoreCase(context.getString(R.string.invoice_generated_uppercase)))
                mileageViewHolder.mileageStatusImage.setImageResource(R.drawable.ic_legend_invoice_generated);
            else if (mileageList.get(i).getMileageStatus().toUpperCase().equalsIgnoreCase(context.getString(R.string.staffpay_generated_uppercase)))
                mileageViewHolder.mileageStatusImage.setImageResource(R.drawable.ic_legend_staffpay_generated);
            else if (mileageList.get(i).getMileageStatus().toUpperCase().equalsIgnoreCase(context.getString(R.string.document_attached_uppercase)))
                mileageViewHolder.mileageStatusImage.setImageResource(R.drawable.ic_legend_document_attached);
            else if (mileageList.get(i).getMileageStatus().toUpperCase().equalsIgnoreCase(context.getString(R.string.exported_uppercase)))
                mileageViewHolder.mileageStatusImage.setImageResource(R.drawable.ic_legend_export);
            else if (mileageList.get(i).getMileageStatus().toUpperCase().equalsIgnoreCase(context.getString(R.string.paid)))
                mileageViewHolder.mileageStatusImage.setImageResource(R.drawable.ic_legend_paid);
            else
            {
                mileageViewHolder.mileageStatusImage.setVisibility(View.GONE);
                mileageViewHolder.mileageStatusText.setVisibility(View.GONE);
                mileageViewHolder.mileageStatusLayout.setVisibility(View.GONE);
            }

            // The comment status must be non-null here; a null throws, the outer catch logs it,
            // and the views set after this point keep the previous entry's values.
            if (mileageList.get(i).getCommentStatus().toUpperCase().equalsIgnoreCase(context.getString(R.string.staff_acknowledged_uppercase)))
                mileageViewHolder.commentStatusImage.setImageResource(R.drawable.ic_legend_staff_aknowledgement);
            else if (mileageList.get(i).getCommentStatus().toUpperCase().equalsIgnoreCase(context.getString(R.string.view_comments_uppercase)))
                mileageViewHolder.commentStatusImage.setImageResource(R.drawable.ic_legend_view_comment);
            else
            {
                mileageViewHolder.commentStatusImage.setVisibility(View.GONE);
                mileageViewHolder.commentStatusText.setVisibility(View.GONE);
            }

            // The comment button shows only when there is a non-empty parent comment to open.
            if (mileageList.get(i).getParentComment() != null && !mileageList.get(i).getParentComment().equalsIgnoreCase(""))
                mileageViewHolder.commentButton.setVisibility(View.VISIBLE);
            else
                mileageViewHolder.commentButton.setVisibility(View.GONE);

            if (((mileageList.get(i).getMileageStatus() == null || mileageList.get(i).getMileageStatus().equalsIgnoreCase(""))) &&
                    (mileageList.get(i).getStaffAcknowledged() == null || mileageList.get(i).getStaffAcknowledged().equalsIgnoreCase(""))
                    && mileageList.get(i).getParentComment() != null)
                mileageList.get(i).getParentComment().equalsIgnoreCase("");

            // The delete icon is hidden for any non-empty status except previously rejected and
            // document attached. For example, an approved entry hides it, while a null, empty or
            // previously rejected status shows it. INVISIBLE keeps the icon's space, so the row
            // layout does not shift between entries.
            if (mileageList.get(i).getMileageStatus() != null && !mileageList.get(i).getMileageStatus().equalsIgnoreCase("") &&
                    !mileageList.get(i).getMileageStatus().toUpperCase().equalsIgnoreCase(context.getString(R.string.previously_rejected_uppercase)) &&
                    !mileageList.get(i).getMileageStatus().toUpperCase().equalsIgnoreCase(context.getString(R.string.document_attached_uppercase)))
                mileageViewHolder.deleteImage.setVisibility(View.INVISIBLE);
			else
				mileageViewHolder.deleteImage.setVisibility(View.VISIBLE);

            // The start text prefers the trip's start value, then the start address, then the
            // start city; a null or empty value moves on to the next choice. The destination below
            // follows the same order.
            if (mileageList.get(i).getStratTrip() != null && !mileageList.get(i).getStratTrip().equalsIgnoreCase(""))
                mileageViewHolder.leavesFromText.setText(mileageList.get(i).getStratTrip());
            else if (mileageList.get(i).getStartAddress() != null && !mileageList.get(i).getStartAddress().equalsIgnoreCase(""))
                mileageViewHolder.leavesFromText.setText(mileageList.get(i).getStartAddress());
            else
                mileageViewHolder.leavesFromText.setText(mileageList.get(i).getStratCity());

            if (mileageList.get(i).getStopTrip() != null && !mileageList.get(i).getStopTrip().equalsIgnoreCase(""))
                mileageViewHolder.goesToText.setText(mileageList.get(i).getStopTrip());
            else if (mileageList.get(i).getStopAddress() != null && !mileageList.get(i).getStopAddress().equalsIgnoreCase(""))
                mileageViewHolder.goesToText.setText(mileageList.get(i).getStopAddress());
            else
                mileageViewHolder.goesToText.setText(mileageList.get(i).getStopCity());

            // Appending "" turns the amount into its String form, which is what formatAmount
            // takes.
            String strAmt = formatter.formatAmount(mileageList.get(i).getAmount() + "");
            mileageViewHolder.amountText.setText(strAmt);

            String strMile = formatter.formatMiles(mileageList.get(i).getMiles() + "");
            mileageViewHolder.milesText.setText(strMile);

             // Only the value 1 marks auto-calculated miles, which get their own colour and label;
             // every other value is shown as entered miles in black.
             if (mileageList.get(i).getIsMilesAutoCalculate() == 1)
            {
                mileageViewHolder.milesText.setTextColor(context.getResources().getColor(R.color.miles_auto_text));
                mileageViewHolder.milesCalculateLabel.setVisibility(View.VISIBLE);
            }
            else
            {
                mileageViewHolder.milesCalculateLabel.setVisibility(View.GONE);
                mileageViewHolder.milesText.setTextColor(context.getResources().getColor(R.color.text_black));
            }

            String strTollParking = formatter.formatAmount(mileageList.get(i).getTollParkingFee() + "");
            mileageViewHolder.tollParkingText.setText(strTollParking);

            mileageViewHolder.nameText.setText(mileageList.get(i).getVendorName());


            // A round-trip flag of 1 shows the check icon; any other value shows the cross icon.
            if (mileageList.get(i).getRoundTrip() == 1)
                mileageViewHolder.roundTripImage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_check_circle_orange_24dp));
            else
                mileageViewHolder.roundTripImage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_close_orange_24));

            // Each lambda captures the position from bind time, so a click reads the entry at that
            // index; the rows must be bound again after the list changes, or a click can reach a
            // different entry.
            mileageViewHolder.commentButton.setOnClickListener((View view) -> onCommentClick(i, view));
            mileageViewHolder.mileageStatusText.setOnClickListener((View view) -> onMileageRejectedClick(i, view));
            mileageViewHolder.mileageStatusImage.setOnClickListener((View view) -> onMileageStatusClick(i, view));
            // The position is stored as a boxed Integer tag on both views and is refreshed on
            // every bind, so a recycled view never carries an older row's index.
            mileageViewHolder.deleteImage.setTag(i);
            mileageViewHolder.itemView.setTag(i);
                }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Picks the same comment icon the row shows and passes the comment status as the dialog's
     * status text. resId stays 0 when the status matches neither value, so the dialog keeps its
     * layout's default image.
     */
    private void onCommentClick(int pos, View view)
    {
        int resId = 0;
        if (mileageList.get(pos).getCommentStatus().toUpperCase().equalsIgnoreCase(context.getString(R.string.staff_acknowledged_uppercase)))
            resId = R.drawable.ic_legend_staff_aknowledgement;
        else if (mileageList.get(pos).getCommentStatus().toUpperCase().equalsIgnoreCase(context.getString(R.string.view_comments_uppercase)))
            resId = R.drawable.ic_legend_view_comment;

        showCommentsDialog(mileageList.get(pos).getParentComment(),"Comments","Done","Cancel",resId, mileageList.get(pos).getCommentStatus());
    }

    /**
     * Tapping the status text opens the reason dialog only for a rejected entry; other statuses do
     * nothing.
     */
    private void onMileageRejectedClick(int pos, View view)
    {
        if (mileageList.get(pos).getMileageStatus() != null &&
                mileageList.get(pos).getMileageStatus().toUpperCase().equalsIgnoreCase(context.getString(R.string.mileage_rejected_uppercase)))
            showRejectedReasonDialog(mileageList.get(pos));
    }

    /**
     * Tapping the status image opens the reason dialog for both rejected and previously rejected
     * entries, a wider set than the status text accepts.
     */
    private void onMileageStatusClick(int pos, View view)
    {
        if (mileageList.get(pos).getMileageStatus() != null &&
                (mileageList.get(pos).getMileageStatus().toUpperCase().equalsIgnoreCase(context.getString(R.string.mileage_rejected_uppercase)) ||
                        mileageList.get(pos).getMileageStatus().toUpperCase().equalsIgnoreCase(context.getString(R.string.previously_rejected_uppercase))))
            showRejectedReasonDialog(mileageList.get(pos));
    }

    /**
     * Counts rows from pos back to the nearest header, including both ends. With a header at 0,
     * rows at 1 and 2, and a header at 3, position 2 gives 3 (rows 2, 1 and 0), and position 4
     * gives 2 (rows 4 and 3). With no header at or before pos, the loop runs to index 0 and
     * returns pos + 1.
     */
    private int getTripNumber(int pos)
    {
        int n = 0;
        for (int j = pos; j >= 0; j--)
        {
            n++;
            if (mileageList.get(j).isHeader())
                break;
        }
        return n;
    }

    /**
     * Sums the miles of every entry whose date equals the given one, ignoring case; a null date
     * matches nothing and gives 0. If an exception occurs part-way, for example from a null date
     * on some entry, the sum gathered so far is returned.
     */
    private double getDailyMiles(String date)
    {
        double dTotalMiles = 0;
        try {
            for (int i = 0; i < mileageList.size(); i++)
            {
                if (mileageList.get(i).getTransportationDate().equalsIgnoreCase(date))
                    dTotalMiles += mileageList.get(i).getMiles();
            }

            DecimalFormat mileFormat = new DecimalFormat("#.##");
            // The rounded text is read back as a float. For a sum of 12.456 this gives "12.46",
            // and widening that float to double yields a value slightly off 12.46, which the
            // second rounding in onBindViewHolder brings back to 12.46.
            dTotalMiles = Float.valueOf(mileFormat.format(dTotalMiles));


        }catch (Exception e)
        {
            e.printStackTrace();
        }

        return dTotalMiles;
    }
    /**
     * Looks up each row view once when the holder is created, so binding does no view searches. An
     * exception during the lookups is logged and leaves the fields after the failing one null.
     */
    class MileageViewHolder extends RecyclerView.ViewHolder{
        ViewGroup headerLayout;

        TextView dateText,totalMilesText,nameText,milesText,amountText,tollParkingText,leavesFromText,goesToText;
        TextView leaveFromLabel,goesToLabel,roundTripText,mileageStatusText,commentStatusText,commentButton,tripLabel;
        TextView milesCalculateLabel;
        ImageView roundTripImage,deleteImage,commentStatusImage,mileageStatusImage;
        ViewGroup transportationLayout,reviewLayout,mileageStatusLayout;
        View dividerView;

        public MileageViewHolder(@NonNull View itemView) {
            super(itemView);

            try {
                dateText = (TextView) itemView.findViewById(R.id.textviewDate);
                totalMilesText = (TextView) itemView.findViewById(R.id.textViewTotalDistance);
                nameText = (TextView) itemView.findViewById(R.id.textviewName);
                milesText = (TextView) itemView.findViewById(R.id.textviewMiles);
                amountText = (TextView) itemView.findViewById(R.id.textviewAmount);
                tollParkingText = (TextView) itemView.findViewById(R.id.textviewTollParkingfee);
                leavesFromText = (TextView) itemView.findViewById(R.id.textviewLeavesFrom);
                goesToText = (TextView) itemView.findViewById(R.id.textviewGoesTo);

                leaveFromLabel = (TextView) itemView.findViewById(R.id.labelLeavefrom);
                goesToLabel = (TextView) itemView.findViewById(R.id.labelGoesTo);
                roundTripText = (TextView) itemView.findViewById(R.id.txtRoundtrip);


                roundTripImage = (ImageView) itemView.findViewById(R.id.imageViewRoundTrip);
                deleteImage = (ImageView)itemView.findViewById(R.id.imgDelete);

                headerLayout = (ViewGroup) itemView.findViewById(R.id.listhead_layout);
                transportationLayout = (ViewGroup) itemView.findViewById(R.id.transportationitemlayout);

                mileageStatusImage = (ImageView) itemView.findViewById(R.id.mileagestatus);
                mileageStatusText = (TextView) itemView.findViewById(R.id.mileagestatus_text);
                dividerView = itemView.findViewById(R.id.viewDivider);
                commentStatusText = (TextView) itemView.findViewById(R.id.commentstatus_text);
                commentStatusImage = (ImageView) itemView.findViewById(R.id.commentstatus);
                reviewLayout = (ViewGroup) itemView.findViewById(R.id.reviewLayout);

                commentButton = (TextView) itemView.findViewById(R.id.comment_button);
                tripLabel = (TextView) itemView.findViewById(R.id.labelTrip);
                mileageStatusLayout = (ViewGroup) itemView.findViewById(R.id.mileagestatus_layout);

                milesCalculateLabel = (TextView) itemView.findViewById(R.id.label_miles_calculate);

            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
}
