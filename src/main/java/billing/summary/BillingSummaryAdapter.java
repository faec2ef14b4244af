/*
 * Binds a list of broker billing summaries to RecyclerView rows. onCreateViewHolder inflates one
 * row layout and the view holder looks up each child view once. onBindViewHolder then reads the
 * record at the row's position and fills in the date range, broker name, durations, rate, amount
 * and payment status. It also picks a status icon by matching the summary status against string
 * resources. The adapter keeps the caller's list and context as passed, and both are read on every
 * bind.
 */
package billing.summary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.Model.BrokerBillingSummary;
import com.talbeno.android.digitalagency.R;

import java.util.ArrayList;

public class BillingSummaryAdapter extends RecyclerView.Adapter<BillingSummaryAdapter.BillingSummaryViewHolder> {

    /**
     * Held by reference as passed, so getItemCount and every bind read the caller's list directly;
     * a null list fails at getItemCount.
     */
    private ArrayList<BrokerBillingSummary> billingSummaryList;
    /**
     * Used only to resolve the status string resources during binding.
     */
    private Context context;

    public BillingSummaryAdapter(ArrayList<BrokerBillingSummary> billingSummaryList,Context context) {

        this.context = context;
        this.billingSummaryList = billingSummaryList;

    }

    @Override
    public int getItemCount() {
        return billingSummaryList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each row's view type is its billing summary id, so rows with different ids are kept in
        // separate recycling pools; onCreateViewHolder ignores the type and inflates the same
        // layout for all of them.
        return billingSummaryList.get(position).getBillingSummaryId();
    }

    @Override
    public void onBindViewHolder(BillingSummaryViewHolder viewHolder, int i) {

       // Any exception during binding is caught and printed, so the row stays partly filled; for
       // example a null summary status stops the bind before the status icon and the tag are set.
       try{
           // Shows the range as "start - end"; the empty string literal adds nothing to the text.
           viewHolder.date_rage_teview.setText(billingSummaryList.get(i).getStartDate() +" - " +
                   "" +
                   billingSummaryList.get(i).getEndDate());
           viewHolder.name_textView.setText(billingSummaryList.get(i).getBrokerName());
           viewHolder.actualduration_TextView.setText(billingSummaryList.get(i).getActualDuration());
           viewHolder.billableduration_TextView.setText(billingSummaryList.get(i).
                   getBillableDuration());
           // String concatenation turns a null rate or amount into "$null" rather than failing.
           viewHolder.hourlyrate_TextView.setText("$"+billingSummaryList.get(i)
                   .getHourlyRate());
           viewHolder.invoiceamount_TextView.setText("$"+billingSummaryList.get(i).
                   getInvoiceAmount());
           viewHolder.paymentstatus_TextView.setText(billingSummaryList.get(i).getPaymentStatus());
           // Draft and rejected share one icon. A status that matches none of the four strings
           // leaves the image view showing whatever it held before.
           if (billingSummaryList.get(i).getSummaryStatus().toUpperCase().equalsIgnoreCase(context.
                   getString(R.string.uppercase_draft)) || billingSummaryList.get(i).getSummaryStatus().toUpperCase().equalsIgnoreCase(context.
                   getString(R.string.uppercase_rejected))){
               viewHolder.status_image.setImageResource(R.drawable.draft);
           }else if (billingSummaryList.get(i).getSummaryStatus().toUpperCase().equalsIgnoreCase(context.
                   getString(R.string.uppercase_signed))){
               viewHolder.status_image.setImageResource(R.drawable.signed);
           }else if (billingSummaryList.get(i).getSummaryStatus().toUpperCase().equalsIgnoreCase(context.
                   getString(R.string.uppercase_approved))){
               viewHolder.status_image.setImageResource(R.drawable.approved);
           }

           // Stores the bind-time adapter position on the row view, so code that holds the view
           // can recover its index.
           viewHolder.itemView.setTag(i);
       }
       catch (Exception e){
            e.printStackTrace();
       }
    }

    @Override
    public BillingSummaryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Passing attachToRoot false lets RecyclerView attach the row itself while the parent
        // still supplies the layout params.
        View itemView= LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.row_billingsummarylist, viewGroup, false);
        return new BillingSummaryViewHolder(itemView);
    }

    /**
     * Caches the child views of one inflated row so that each bind does not search the view tree
     * again.
     */
    public class BillingSummaryViewHolder extends RecyclerView.ViewHolder{
        TextView date_rage_teview,name_textView,actualduration_TextView,billableduration_TextView;
        TextView paymentstatus_TextView,invoiceamount_TextView,hourlyrate_TextView;
        ImageView status_image;
        View dividerView;

        public BillingSummaryViewHolder(View itemView) {
            super(itemView);
            // If a lookup throws, it and every later lookup stay null and the error is only
            // printed.
            try {
                date_rage_teview = itemView.findViewById(R.id.date_range_teview);
                name_textView = itemView.findViewById(R.id.name_textView);
                actualduration_TextView = itemView.findViewById(R.id.actualduration_TextView);
                billableduration_TextView = itemView.findViewById(R.id.billableduration_TextView);
                paymentstatus_TextView = itemView.findViewById(R.id.paymentstatus_TextView);
                invoiceamount_TextView = itemView.findViewById(R.id.invoiceamount_TextView);
                hourlyrate_TextView = itemView.findViewById(R.id.hourlyrate_TextView);
                status_image= itemView.findViewById(R.id.status_image);
                dividerView = itemView.findViewById(R.id.viewDivider);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
