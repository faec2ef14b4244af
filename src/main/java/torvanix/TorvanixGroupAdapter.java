/*
 * Displays one row per group, binding only the group name into row_torvanix and tagging each row's
 * outer layout with its adapter position. The adapter keeps the caller's list reference, so the
 * caller's changes become visible after a notify call.
 */
package torvanix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.Model.TORVANIX_GroupServiceData;
import com.talbeno.android.digitalagency.R;
import com.google.android.material.textview.MaterialTextView;

import java.util.ArrayList;

public class TorvanixGroupAdapter extends RecyclerView.Adapter<TorvanixGroupAdapter.GroupViewHolder> {
    private Context context;
    /**
     * Held by reference and read by getItemCount, so it must be non-null before the adapter is
     * attached.
     */
    private ArrayList<TORVANIX_GroupServiceData> groups;
    View inflatedView;

    public TorvanixGroupAdapter(Context context, ArrayList<TORVANIX_GroupServiceData> groups1) {
        this.context=context;
        this.groups=groups1;
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final GroupViewHolder torvanixGroupViewholder, final int position) {
        try {
            torvanixGroupViewholder.groupName.setText(groups.get(position).getGroupName());
            // Stores the position as the layout's tag so that code handling the layout can tell
            // which group it belongs to. Any exception while binding, e.g. a position past the end
            // of the list, is printed rather than thrown.
            torvanixGroupViewholder.outerLayout.setTag(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        try{
            // Inflates against the parent with attachToRoot false, because RecyclerView attaches
            // rows itself.
            LayoutInflater inflater = (LayoutInflater)context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflatedView = inflater.inflate(R.layout.row_torvanix, parent, false);
            return new GroupViewHolder(inflatedView);
        } catch (Exception e){
            e.printStackTrace();
        }
        return new GroupViewHolder(inflatedView);
    }
    /**
     * Both views are looked up by ID in row_torvanix; a missing ID leaves the field null and
     * onBindViewHolder's catch absorbs the resulting exception.
     */
    class GroupViewHolder extends RecyclerView.ViewHolder{
        MaterialTextView groupName;
        ConstraintLayout outerLayout;
        public GroupViewHolder(View itemView) {
            super(itemView);
            groupName=itemView.findViewById(R.id.txtService);
            outerLayout=itemView.findViewById(R.id.outerLayout);
        }
    }
}
