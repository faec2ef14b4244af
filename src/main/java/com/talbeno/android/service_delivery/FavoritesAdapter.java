/*
 * Binds a list of favorite and geofence locations to RecyclerView rows and forwards row taps and
 * delete taps to a FavoriteActionListener. Each row's label, icons and address depend on whether
 * the item's type equals "FAVORITES" ignoring case; any other type is shown as a geofence address.
 * Click handlers are attached on every bind with the bound position captured, and the edit and
 * delete buttons also carry that position as a view tag. The list reference is shared with the
 * caller and replaced by setItems, which redraws every row.
 */
package com.talbeno.android.service_delivery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.digitalagency.R;

import app.model.FavoriteLocation;

import java.util.ArrayList;

import ru.rambler.libs.swipe_layout.SwipeLayout;

public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.FavoriteViewHolder> {

    private ArrayList<FavoriteLocation> items;
    private Context context;
    private FavoriteActionListener listener;

    /**
     * Implemented by the host to act on a delete request or a row selection; the adapter itself
     * never removes items from its list.
     */
    interface FavoriteActionListener {
        void onDeleteFavorite(FavoriteLocation location);
        void onFavoriteSelected(FavoriteLocation location);
    }

    FavoritesAdapter(ArrayList<FavoriteLocation> items, Context context, FavoriteActionListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    // The edit button only reads its position tag and does nothing else.
    static private void readPosition(View v){
        int position = Integer.parseInt(v.getTag().toString());
    }

    private void onDeleteClicked(int position, View v){
        // Deletion is passed on only for "FAVORITES" items, so a delete tap on a geofence row does
        // nothing.
        if(items.get(position).getType().toUpperCase().equalsIgnoreCase("FAVORITES")){
            // The item is looked up again from the button's tag, which onBindViewHolder set to the
            // same position that was captured.
            int position1 = Integer.parseInt(v.getTag().toString());

            try{
                // A listener exception is caught and printed so it does not propagate out of the
                // click handler.
                listener.onDeleteFavorite(items.get(position1));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void onItemClicked(int position, View v){
        try{
            // An index that is no longer valid, or an exception from the listener, is caught and
            // printed rather than propagated.
            listener.onFavoriteSelected(items.get(position));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(FavoriteViewHolder holder, final int position) {
        // The type check ignores case, so the toUpperCase call does not change the result.
        if (items.get(position).getType().toUpperCase().equalsIgnoreCase("FAVORITES")) {
            holder.typeText.setText("FAVORITES ADDRESS");
            if (items.get(position).getFriendlyName() != null && !items.get(position).getFriendlyName().equalsIgnoreCase("")) {
                holder.nameText.setText(items.get(position).getFriendlyName());
            }

            holder.authorisedIcon.setVisibility(View.GONE);
            holder.deleteButton.setImageResource(R.drawable.ic_delete_new);

        } else {
            holder.typeText.setText("GEOFENCE ADDRESS");
            if (items.get(position).getLocationName() != null && !items.get(position).getLocationName().equalsIgnoreCase("")) {
                holder.nameText.setText(items.get(position).getLocationName());
            }

            // Geofence rows show the authorised icon and a different delete icon; favorite rows
            // hide the icon.
            holder.authorisedIcon.setVisibility(View.VISIBLE);
            holder.deleteButton.setImageResource(R.drawable.ic_delete_mileage);
        }

        // A non-empty full address is used as is. Otherwise the non-null street, city, state and
        // zip are joined with ", ". For example, a null street, city "Austin", state "TX" and a
        // null zip give ", Austin, TX".
        StringBuffer address = new StringBuffer();
        if (items.get(position).getAddress() != null && !items.get(position).getAddress().equalsIgnoreCase("")) {
            address.append(items.get(position).getAddress());
        } else {
            if (items.get(position).getStreet() != null) {
                address.append(items.get(position).getStreet());
            }
            if (items.get(position).getCity() != null) {
                address.append(", " + items.get(position).getCity());
            }
            if (items.get(position).getState() != null) {
                address.append(", " + items.get(position).getState());
            }
            if (items.get(position).getZip() != null) {
                address.append(", " + items.get(position).getZip());
            }
        }
        holder.addressText.setText(address.toString());

        // The tags hold the bound position as an Integer, which readPosition and onDeleteClicked
        // parse back with Integer.parseInt on its string form.
        holder.editButton.setTag(position);
        holder.deleteButton.setTag(position);

        holder.editButton.setOnClickListener((view) -> readPosition(view));
        holder.deleteButton.setOnClickListener((view) -> onDeleteClicked(position, view));

        // Tapping anywhere on the row content reports the item as selected.
        holder.itemLayout.setOnClickListener((view) -> onItemClicked(position, view));
    }

    @Override
    public FavoriteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_sd_favorites_location, parent, false);
        return new FavoriteViewHolder(v);
    }

    /**
     * Replaces the backing list reference without copying it and redraws all rows.
     */
    public void setItems(ArrayList<FavoriteLocation> locations) {
        this.items = locations;
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once per inflated layout so binding does not repeat findViewById.
     */
    class FavoriteViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView addressText;
        private ImageView editButton;
        private ImageView deleteButton;
        private TextView typeText;
        private ImageView authorisedIcon;
        private SwipeLayout swipeView;
        private ConstraintLayout itemLayout;

        public FavoriteViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.txtFriendlyName);
            addressText = (TextView) view.findViewById(R.id.address);

            editButton = (ImageView) view.findViewById(R.id.img_edit_favorite);
            deleteButton = (ImageView) view.findViewById(R.id.delete_btn);

            typeText = (TextView) view.findViewById(R.id.txtfavoritesType);
            authorisedIcon = (ImageView) view.findViewById(R.id.imgAuthorised);

            swipeView = (SwipeLayout) view.findViewById(R.id.swipeLayout);
            itemLayout = (ConstraintLayout) view.findViewById(R.id.constraintLayoutItemView);
        }

    }

}
