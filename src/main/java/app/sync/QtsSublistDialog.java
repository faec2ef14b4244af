package app.sync;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.Model.CovidScreeningQtsSubItems;
import com.talbeno.android.digitalagency.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog for multi-select sub-list items of a QTS screening question.
 *
 * Callbacks (SelectionListener):
 *  - onSelectionConfirmed(sr, cc, valueIndex): user tapped Done with ≥1 item selected.
 *    - sr         → full list of sub-items (with selection state updated)
 *    - cc         → only the selected sub-items
 *    - valueIndex → the caller's valueIndex from showOptionsDialog()
 *  - onSelectionCancelled(valueIndex): user tapped Cancel and parentName is neither null nor "NO"
 *
 */
public class QtsSublistDialog{
    Context context;
    Activity activity;
    SelectionListener listener;

    /**
     * Callback interface fired when the user confirms or cancels the sub-list selection.
     */
    public interface SelectionListener{
        /**
         * Called when the user presses Done with at least one item selected.
         * @param sr         Full sub-item list with updated isSelected flags.
         * @param cc         Only the items that were marked selected.
         * @param valueIndex The valueIndex supplied to showOptionsDialog().
         */
        void onSelectionConfirmed(ArrayList<CovidScreeningQtsSubItems> sr, ArrayList<CovidScreeningQtsSubItems> cc, int valueIndex);
        /**
         * Called when the user presses Cancel and parentName is neither null nor "NO".
         * @param valueIndex The valueIndex supplied to showOptionsDialog().
         */
        void onSelectionCancelled(int valueIndex);
    }

    public QtsSublistDialog(Context context, SelectionListener listener){
        this.context=context;
        this.activity=(Activity)context;
        this.listener=listener;
    }

    /**
     * Shows the sub-list checkbox dialog.
     *
     * @param subItems   Sub-items of the selected value (with pre-existing selection flags).
     * @param header     Title text shown at the top of the dialog.
     * @param valueIndex Caller-supplied index echoed back in the SelectionListener callback.
     * @param parentName The group name of the parent value (decides whether Cancel notifies the listener).
     */
    public void showOptionsDialog(ArrayList<CovidScreeningQtsSubItems> subItems, String header, int valueIndex, String parentName){
        try {
            Dialog dialog = AppUtils.createCustomDialog(context, R.layout.dialog_qts_sublist_item);
            RecyclerView listView = (RecyclerView) dialog.findViewById(R.id.country_list_recyclerView);
            TextView headerTextView=(TextView)dialog.findViewById(R.id.txtTitle);
            TextView subHeader=(TextView)dialog.findViewById(R.id.header_textview);
            subHeader.setText("Select Option");
            dialog.findViewById(R.id.done_button).setVisibility(View.VISIBLE);
            // Only the list is copied; the items are shared, so checkbox changes also reach the
            // caller's objects even when the dialog is cancelled.
            final List<CovidScreeningQtsSubItems> tempList1 = new ArrayList<>(subItems);
            final OptionAdapter adapter = new OptionAdapter(tempList1,parentName);
            listView.setVisibility(View.VISIBLE);
            listView.setLayoutManager(new LinearLayoutManager(context));
            listView.setAdapter(adapter);
            headerTextView.setText(header);
            dialog.findViewById(R.id.cancel_button).setOnClickListener((View v) -> onCancelClick(dialog,parentName,valueIndex,v));
            dialog.findViewById(R.id.done_button).setOnClickListener((View v) ->onDoneClick(adapter,valueIndex,dialog,v));
            // With an empty list, an alert is shown instead and the listener is never called.
            if (tempList1.size() > 0) {
                dialog.show();
            } else {
                AppUtils appUtils = new AppUtils();
                appUtils.showOkDialog(activity, context.getString(R.string.alert_title),
                        context.getString(R.string.no_item), "Ok");
            }
            // This runs after show(), which still applies to a dialog that is already showing.
            dialog.setCancelable(false);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /** Dismisses the dialog; fires onSelectionCancelled unless parentName is null or "NO". */
    private void onCancelClick(Dialog dialog, String parentName,int valueIndex,View v){
        dialog.dismiss();
        // The toUpperCase is redundant given equalsIgnoreCase. A null parent name, or "NO" in any
        // case, dismisses without a callback.
        if(parentName!=null&&!parentName.toUpperCase().equalsIgnoreCase("NO")) {
            listener.onSelectionCancelled(valueIndex);
        }
    }

    /** Validates that at least one item is selected, then fires onSelectionConfirmed. */
    private void onDoneClick(OptionAdapter adapter,int valueIndex,Dialog dialog,View v){
        try{
            // The key argument is ignored; this returns the adapter's list itself. The unchecked
            // cast holds because the list was built as an ArrayList.
            ArrayList<CovidScreeningQtsSubItems> sr=(ArrayList) adapter.getItems(0);
            ArrayList<CovidScreeningQtsSubItems> cc= new ArrayList<>();
            for(int i=0;i<sr.size();i++){
                if(sr.get(i).getIsSelected()==1){
                    cc.add(sr.get(i));
                }
            }
            if(!cc.isEmpty()) {
                listener.onSelectionConfirmed(sr,cc,valueIndex);
                // The dialog stays open until at least one item is checked.
                dialog.dismiss();
            }else{
                new AppUtils().showOkDialog(activity,context.getString(R.string.alert_title),"Please select the option","Ok");
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * RecyclerView adapter that renders sub-item names as checkboxes.
     * Mutates isSelected directly on each CovidScreeningQtsSubItems as the
     * user checks/unchecks items, so the SelectionListener receives updated state.
     */
    class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.OptionViewHolder> {
        private List<CovidScreeningQtsSubItems> items;
        private String groupName;
        private LayoutInflater inflater;
        class OptionViewHolder extends RecyclerView.ViewHolder{
            CheckBox checkBox;
            View divider;
            private OptionViewHolder(View view){
                super(view);
                try{
                    checkBox=(CheckBox)view.findViewById(R.id.country_checkbox);
                    divider=(View)view.findViewById(R.id.viewDivider);
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }
        }
        private OptionAdapter(List<CovidScreeningQtsSubItems> data, String parentName) {
            this.items = data;
            this.groupName=parentName;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        @NonNull
        @Override
        public OptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType){
            View itemView = inflater.inflate(R.layout.row_qts_sublistitem,parent,false);
            return new OptionViewHolder(itemView);
        }
        @Override
        public void onBindViewHolder(@NonNull OptionViewHolder holder, int position){
            try{
                holder.checkBox.setButtonDrawable(R.drawable.checkbox_selector);
                final int index=position;
                if(items!=null&&items.size()>0) {
                    // The position is stored in the tag so the click handler finds the item for
                    // the row as it is currently bound, even after the view is recycled.
                    holder.checkBox.setTag(position);
                    holder.checkBox.setText(items.get(index).getItemName());
                }
                // This sits outside the guard above, so an empty or null list throws here; the
                // catch swallows the exception.
                if(items.get(index).getIsSelected()==1){
                    holder.checkBox.setChecked(true);
                }else{
                    holder.checkBox.setChecked(false);
                }
                holder.checkBox.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        final int checkBoxPosition=(int)v.getTag();
                        if(holder.checkBox.isChecked()){
                            items.get(checkBoxPosition).setIsSelected(1);
                        }else{
                            items.get(checkBoxPosition).setIsSelected(0);
                        }
                    }
                });
                // The divider is hidden only under the last row, and is reset for every other row
                // because views are reused.
                if(index==items.size()-1){
                    holder.divider.setVisibility(View.GONE);
                }else {
                    holder.divider.setVisibility(View.VISIBLE);
                }
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
        @Override
        public int getItemCount(){
            return items.size();
        }
        public List<CovidScreeningQtsSubItems> getItems(int key){
            return items;
        }
    }
}
