/*
 * Shows an employee's saved mileage locations in a RecyclerView, with a header above the first row
 * of each favorite type, and lets the user filter them, delete editable ones, open one for
 * editing, or tap one to verify its coordinates before it is handed to the host activity. The host
 * context must be an Activity that implements FavoriteActionListener, because every save and
 * status change goes through it. A tap checks city, zip and state, then geocodes the address
 * forward on the device and, when coordinates exist, in reverse. It then saves a verified
 * location, asks the user to confirm a suggested address, or offers to save it unverified.
 * Individual addresses that fail the device check get one more check against the web geocoding
 * endpoint, and deletions return through onFavoriteDeleted, which, like filter, clears the header
 * bookkeeping and redraws the whole list.
 */
package com.talbeno.android.employee.mileage;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Address;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.Model.GeoLocationAddress;
import com.talbeno.android.Model.MileageIndividual_FavoritesLocation;
import com.talbeno.android.Model.MileageReferentialData;
import com.talbeno.android.data.network.Api;
import com.talbeno.android.data.pojo.GeocoderAddressComponents;
import com.talbeno.android.data.pojo.GeocoderGeometry;
import com.talbeno.android.data.pojo.GeocoderResponse;
import com.talbeno.android.digitalagency.R;

import app.model.ServiceResult;

import app.network.ApiClientHolder;

import app.serviceentry.GeofenceLocationProcessor;

import app.sync.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.rambler.libs.swipe_layout.SwipeLayout;

/**
 * Acts as its own callback for DeleteFavoriteTask and AddressConfirmDialog, so both report back
 * here before anything reaches the activity.
 */
public class MileageFavoritesAdapter extends RecyclerView.Adapter<MileageFavoritesAdapter.FavoriteViewHolder>  implements DeleteFavoriteTask.DeleteFavoriteCallback, AddressConfirmDialog.LocationSaveListener {

    /**
     * Retrofit service built once in the constructor; only the web geocoding fallback in
     * verifyLocation uses it.
     */
    Api api;

    /**
     * Implemented by the host activity, which the constructor gets by casting the context; every
     * call made here passes employeeKey as the pin argument.
     */
    interface FavoriteActionListener {
        void saveLocation(String pin, MileageIndividual_FavoritesLocation location, boolean isAverageDistance);
        void updateFavoriteStatus(String pin, boolean isFav);
        void showMessage(String msg);
    }

    private Context context;
    private Activity activity;
    /**
     * Unfiltered copy of the rows, used by filter as its source and kept in step with deletions.
     */
    private ArrayList<MileageIndividual_FavoritesLocation> allLocations;
    /**
     * The list actually displayed; it is the same list object passed to the constructor, so
     * filtering and deleting also change the caller's list.
     */
    private ArrayList<MileageIndividual_FavoritesLocation> favoriteLocations;
    /**
     * favoriteTypes and favoriteTypeRows are parallel lists: index i holds a type and the first
     * position bound for it since the last clear, and that position is the only row showing the
     * type's header.
     */
    private ArrayList<String> favoriteTypes;
    private ArrayList<Integer> favoriteTypeRows = new ArrayList<>();
    private MileageReferentialData referentialData;

    private String employeeKey;
    private FavoriteActionListener listener;
    private int mode;

    /**
     * Set by filter and by deletion; while true, every bind calls reset on the row's swipe layout.
     */
    private boolean needsRefresh = false;

    /**
     * Uses the caller's list as the displayed list and copies its current contents into
     * allLocations. The context is cast to Activity and then to FavoriteActionListener, so a
     * context that is not such an activity throws ClassCastException here.
     */
    public MileageFavoritesAdapter(ArrayList<MileageIndividual_FavoritesLocation> locations,
                                                  Context context, String employeeKey, int mode,
                                                  MileageReferentialData referentialData) {

        this.favoriteLocations = locations;
        this.favoriteTypes = new ArrayList<>();

        this.context = context;
        this.activity = (Activity) context;

        this.employeeKey = employeeKey;
        this.mode = mode;
        allLocations = new ArrayList<>();
        allLocations.addAll(locations);
        this.referentialData = referentialData;
        listener = (FavoriteActionListener)activity;

        api = ApiClientHolder.getApiClient().create(Api.class);
    }

    /**
     * Each position gets its own view type, so RecyclerView only hands a recycled holder back to
     * the same position, never to a different one.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return favoriteLocations.size();

    }

    /**
     * Filter by query.
     *
     * @param text a query to filter.
     */
    public void filter(String text) {

        // A row is kept, in its original order, when the query is a case-insensitive substring of
        // its address field, its assembled street/city/state/zip string, its individual name or
        // its nickname. An empty query restores every row. Example: the query "spring" keeps a row
        // whose city is "Springfield" through the assembled string, even when its address field is
        // null.
        needsRefresh = true;
        // Header bookkeeping is cleared because positions change; it is rebuilt as rows rebind
        // after notifyDataSetChanged.
        favoriteTypes.clear();
        favoriteTypeRows.clear();

        // text must not be null; it is lower-cased with the default locale, as is each field it is
        // compared with.
        String query = text.toLowerCase(Locale.getDefault());
        favoriteLocations.clear();

        if (query.length() == 0) {
            favoriteLocations.addAll(allLocations);

        } else {

            for (MileageIndividual_FavoritesLocation location : allLocations) {
                if ((location.getAddress() != null && location.getAddress().toLowerCase(Locale.getDefault()).contains(query)) ||
                        buildAddressString(location).toLowerCase(Locale.getDefault()).contains(query) ||
                        (location.getIndividualName() != null && location.getIndividualName().toLowerCase(Locale.getDefault()).contains(query)) ||
                        (location.getNickName() != null && location.getNickName().toLowerCase(Locale.getDefault()).contains(query)))  {
                    favoriteLocations.add(location);
                }
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public FavoriteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = vi.inflate(R.layout.row_favorites_location, parent, false);
        return new FavoriteViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final FavoriteViewHolder holder, final int position) {

        // Any exception while binding is printed and swallowed, leaving the row partly bound
        // instead of crashing the list.
        try {

            if (needsRefresh) {
                holder.swipeLayout.reset();
            }

            // Only the first row of each favorite type shows the type header.
            if (!favoriteTypes.contains(favoriteLocations.get(position).getFavoriteType())) {
                // First sighting of this type: record it and make this position the header owner.
                // Example: types A, A, B bound at positions 0, 1, 2 give favoriteTypes [A, B] and
                // favoriteTypeRows [0, 2], so position 1 is tagged 0 and hides its header.
                favoriteTypes.add(favoriteLocations.get(position).getFavoriteType());
                favoriteTypeRows.add(position);
                holder.typeView.setTag(position);
            } else {
                // A type seen before is tagged with the position that owns its header, found
                // through the shared index of the two lists.
                holder.typeView.setTag(favoriteTypeRows.get(favoriteTypes.indexOf(favoriteLocations.get(position).getFavoriteType())));
            }

            // The header shows only when the owner position stored in the tag is this row's own
            // position.
            if (holder.typeView.getTag() != null) {
                if ((int) Integer.parseInt(holder.typeView.getTag().toString()) == position) {
                    holder.typeView.setText(favoriteLocations.get(position).getFavoriteType());
                    holder.typeView.setVisibility(View.VISIBLE);
                } else {
                    holder.typeView.setVisibility(View.GONE);
                }
            } else {
                holder.typeView.setVisibility(View.GONE);
            }

            // Only a flag value of 1 shows the "Verified" label; any other value hides it.
            if (favoriteLocations.get(position).getIsLocationVerified() == 1) {
                holder.verifiedView.setVisibility(View.VISIBLE);
                holder.verifiedView.setText("Verified");
            } else {
                holder.verifiedView.setVisibility(View.GONE);
            }

            // For individual addresses the name line shows the person's name, and the second line
            // prefers the nickname, then the address field, then the assembled parts. Other types
            // put the nickname or address in the name line and always show the assembled parts
            // below.
            if (favoriteLocations.get(position).getFavoriteType().toUpperCase().equalsIgnoreCase("INDIVIDUAL ADDRESS")) {

                if (favoriteLocations.get(position).getIndividualName() != null &&
                        !favoriteLocations.get(position).getIndividualName().equalsIgnoreCase("")) {
                    holder.nameView.setText(favoriteLocations.get(position).getIndividualName());
                    holder.nameView.setVisibility(View.VISIBLE);
                } else {
                    holder.nameView.setVisibility(View.GONE);
                }

                if (favoriteLocations.get(position).getNickName() != null &&
                        !favoriteLocations.get(position).getNickName().equalsIgnoreCase("")) {
                    holder.addressView.setText(favoriteLocations.get(position).getNickName());

                } else if (favoriteLocations.get(position).getAddress() != null &&
                        !favoriteLocations.get(position).getAddress().equalsIgnoreCase("")) {
                    holder.addressView.setText(favoriteLocations.get(position).getAddress());

                } else {
                    holder.addressView.setText(buildAddressString(favoriteLocations.get(position)));
                }
            } else {

                // When both nickname and address are empty, the name line is left with whatever
                // text the view already held.
                if (favoriteLocations.get(position).getNickName() != null &&
                        !favoriteLocations.get(position).getNickName().equalsIgnoreCase("")) {
                    holder.nameView.setText(favoriteLocations.get(position).getNickName());

                } else if (favoriteLocations.get(position).getAddress() != null &&
                        !favoriteLocations.get(position).getAddress().equalsIgnoreCase("")) {
                    holder.nameView.setText(favoriteLocations.get(position).getAddress());
                }

                holder.addressView.setText(buildAddressString(favoriteLocations.get(position)));
            }

            // Tapping a row starts verification. The progress dialog cannot be cancelled by the
            // user, per its last argument, so each branch below dismisses it before it shows an
            // alert or saves.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View view) {

                    try {

                        final ProgressDialog dialog = ProgressDialog.show(context, "", context.getString(R.string.progressDialog_mgs), false, false);
                        dialog.show();

                        final Handler handler = new Handler();
                        // The checks below run inside this Runnable on the thread that created
                        // the Handler, the UI thread here, while geocoding runs on a worker thread.
                        // The 1000 ms delay comes after the progress dialog is shown.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                // The position is read when the delayed task runs, not captured at
                                // bind time, so a row that moved since binding still resolves to
                                // its current entry.
                                final int pos = holder.getAbsoluteAdapterPosition();

                                try {
                                    // A location with no city, zip, state or address text is
                                    // rejected outright; a street alone does not count.
                                    if (isAddressEmpty(favoriteLocations.get(pos))) {
                                        if (dialog != null && dialog.isShowing())
                                            dialog.dismiss();

                                        // This path only informs the user; unlike the missing-part
                                        // alert, it offers no unverified save.
                                        new AppUtils().showOkDialog(activity, "Invalid Address", context.getString(R.string.invalid_location_message), "Ok");

                                    } else {
                                        // Each missing part adds one line. Example: an empty city
                                        // and state give "City.<br>State.<br>", which is appended
                                        // after the warning text, and the alert still lets the
                                        // user save the location unverified.
                                        boolean hasError = false;
                                        String errorMessage = "";

                                        if (favoriteLocations.get(pos).getCity() == null ||
                                                favoriteLocations.get(pos).getCity().equalsIgnoreCase("")) {
                                            hasError = true;
                                            errorMessage += "City." + "<br>";
                                        }

                                        if (favoriteLocations.get(pos).getZip() == null ||
                                                favoriteLocations.get(pos).getZip().equalsIgnoreCase("")) {
                                            hasError = true;
                                            errorMessage += "Zip." + "<br>";
                                        }

                                        if (favoriteLocations.get(pos).getState() == null ||
                                                favoriteLocations.get(pos).getState().equalsIgnoreCase("")) {
                                            hasError = true;
                                            errorMessage += "State." + "<br>";
                                        }

                                        if (hasError) {

                                            if (dialog != null && dialog.isShowing())
                                                dialog.dismiss();

                                            String body = context.getString(R.string.location_lack_warning) + "<br>" + errorMessage;
                                            showAlert(context.getString(R.string.alert_title), body, favoriteLocations.get(pos));

                                        } else {

                                            // The forward query puts the parts in street, city,
                                            // state, zip order, e.g. "12 Main St, Springfield, IL,
                                            // 62701". The coordinates are read here on the UI
                                            // thread, so the worker only uses final copies.
                                            StringBuffer stringBuffer = new StringBuffer();
                                            stringBuffer.append(favoriteLocations.get(pos).getStreet() + ", ");
                                            stringBuffer.append(favoriteLocations.get(pos).getCity() + ", ");
                                            stringBuffer.append(favoriteLocations.get(pos).getState() + ", ");
                                            stringBuffer.append(favoriteLocations.get(pos).getZip());

                                            final String forwardQuery = stringBuffer.toString();
                                            final double latitude = favoriteLocations.get(pos).getLatitude();
                                            final double longitude = favoriteLocations.get(pos).getLongitude();

                                            // Geocoding blocks, so it runs on a worker thread and
                                            // the results are handled back on the UI thread.
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                            GeoLocationAddress reverseResult = null;
                                            // Reverse geocoding runs only when both stored
                                            // coordinates are non-zero; 0.0 in either one counts
                                            // as no coordinates and leaves the reverse result
                                            // null.
                                            if (latitude != 0.0 && longitude != 0.0) {

                                                reverseResult = new AppUtils().reverseGeocode(latitude, longitude, context);
                                            }

                                            final GeoLocationAddress foundReverse = reverseResult;
                                            // Both lookups finish before anything is posted back,
                                            // so the UI step gets their results together.
                                            final List<Address> geocoderAddress = new AppUtils().getAddressesByName(forwardQuery, context);

                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                            GeoLocationAddress reverseAddress = foundReverse;

                                            if (dialog != null && dialog.isShowing())
                                                dialog.dismiss();

                                            // When forward geocoding finds nothing, the
                                            // unverified-save alert is offered with only the
                                            // warning text.
                                            if (geocoderAddress == null || geocoderAddress.size() <= 0) {
                                                showAlert(context.getString(R.string.alert_title), context.getString(R.string.location_lack_warning), favoriteLocations.get(pos));

                                            } else {

                                                if (dialog != null && dialog.isShowing())
                                                    dialog.dismiss();

                                                // Individual addresses are always checked again
                                                // against the lookups, even when already verified.
                                                if (favoriteLocations.get(pos).getFavoriteType().toUpperCase().equalsIgnoreCase("INDIVIDUAL ADDRESS")) {
                                                    verifyLocation(favoriteLocations.get(pos), geocoderAddress, reverseAddress);

                                                } else {

                                                    // For other types with stored coordinates, a
                                                    // location already verified is saved as is, with
                                                    // isAverageDistance false, when
                                                    // getIsReverseGeocodinglookupturned returns 0.
                                                    // Otherwise it goes through verifyLocation.
                                                    if (favoriteLocations.get(pos).getLatitude() != 0.0 &&
                                                            favoriteLocations.get(pos).getLongitude() != 0.0) {

                                                        if (favoriteLocations.get(pos).getIsLocationVerified() == 1 &&
                                                                referentialData.getIsReverseGeocodinglookupturned() == 0) {

                                                            listener.saveLocation(employeeKey, favoriteLocations.get(pos), false);

                                                        } else {
                                                            verifyLocation(favoriteLocations.get(pos), geocoderAddress, reverseAddress);
                                                        }

                                                    } else {

                                                        // Without coordinates, the first forward result
                                                        // supplies them when its city, zip and state agree
                                                        // with the stored ones. isAverageDistance comes out
                                                        // true here, because this branch is only reached by
                                                        // types other than individual address.
                                                        if (matchesCityAndZip(geocoderAddress, favoriteLocations.get(pos))) {

                                                            favoriteLocations.get(pos).setLatitude(geocoderAddress.get(0).getLatitude());
                                                            favoriteLocations.get(pos).setLongitude(geocoderAddress.get(0).getLongitude());
                                                            favoriteLocations.get(pos).setIsLocationVerified(1);

                                                            boolean isAverageDistance = !favoriteLocations.get(pos).getFavoriteType().toUpperCase().equalsIgnoreCase("INDIVIDUAL ADDRESS");

                                                            listener.saveLocation(employeeKey, favoriteLocations.get(pos), isAverageDistance);

                                                        } else if (reverseAddress != null && matchesReverseAddress(reverseAddress, favoriteLocations.get(pos))) {

                                                            favoriteLocations.get(pos).setLatitude(reverseAddress.getLatitude());
                                                            favoriteLocations.get(pos).setLongitude(reverseAddress.getLongitude());
                                                            favoriteLocations.get(pos).setIsLocationVerified(1);

                                                            boolean isAverageDistance = !favoriteLocations.get(pos).getFavoriteType().toUpperCase().equalsIgnoreCase("INDIVIDUAL ADDRESS");

                                                            listener.saveLocation(employeeKey, favoriteLocations.get(pos), isAverageDistance);

                                                        } else {
                                                            // When neither lookup agrees, the first forward
                                                            // result is shown in AddressConfirmDialog, with this
                                                            // adapter as its LocationSaveListener, whose
                                                            // onLocationSaved forwards the location.
                                                            new AddressConfirmDialog(context, geocoderAddress.get(0), favoriteLocations.get(pos), MileageFavoritesAdapter.this).show();
                                                        }
                                                    }
                                                }
                                            }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }).start();
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 1000);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Delete and edit controls appear only on rows whose type equals the
            // favorites_address_uppercase string resource, compared ignoring case.
            if (favoriteLocations.get(position).getFavoriteType().toUpperCase().equalsIgnoreCase(context.getString(R.string.favorites_address_uppercase))) {
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.editButton.setVisibility(View.VISIBLE);

            } else {
                holder.deleteButton.setVisibility(View.GONE);
                holder.editButton.setVisibility(View.GONE);
            }

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The position is read at click time, because rows shift after filtering or
                    // deleting and the bind-time value may be stale.
                    final int position = holder.getAbsoluteAdapterPosition();
                    confirmRemove(activity, favoriteLocations.get(position), position);
                }
            });

            holder.editButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // Editing hands the location to the activity with isAverageDistance false,
                    // then reports whether it is a stored favorite, which a non-zero favorite id
                    // is taken to mean.
                    int pos = holder.getAbsoluteAdapterPosition();

                    listener.saveLocation(employeeKey, favoriteLocations.get(pos), false);
                    boolean isFavorite = false;

                    if (favoriteLocations.get(pos).getFavoriteId() != 0) {
                        isFavorite = true;
                    }

                    listener.updateFavoriteStatus(employeeKey, isFavorite);
                }
            });

            holder.itemView.setTag(position);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The field initializers run after super(itemView) has set itemView, so each lookup finds its
     * view inside this row's inflated layout.
     */
    class FavoriteViewHolder extends RecyclerView.ViewHolder {
        TextView nameView = (TextView) itemView.findViewById(R.id.otherindividual_name);
        TextView addressView = (TextView) itemView.findViewById(R.id.otherindividual_address);
        TextView typeView = (TextView) itemView.findViewById(R.id.txtfavoritesType);
        TextView verifiedView = (TextView) itemView.findViewById(R.id.textViewVerified);
        ImageView deleteButton = (ImageView) itemView.findViewById(R.id.other_delete);
        ImageView editButton = (ImageView) itemView.findViewById(R.id.img_edit_favorite);
        SwipeLayout swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipeLayout);
        ConstraintLayout itemLayout = (ConstraintLayout) itemView.findViewById(R.id.constraintLayoutItemView);

        public FavoriteViewHolder(View itemView ) {
            super(itemView);
        }
    }

    /**
     * The dialog is not cancelable, so back presses and outside taps do nothing. Only Yes starts
     * the delete, and it carries the position along so onFavoriteDeleted can remove that same row.
     */
    public void confirmRemove(final Activity activity, final MileageIndividual_FavoritesLocation location, final int position) {
        final Dialog dialog = AppUtils.createCustomDialog(activity, R.layout.dialog_custom);
        dialog.setCancelable(false);
        LinearLayout linearLayoutTwoButton = dialog.findViewById(R.id.linearLayoutNo);
        LinearLayout linearLayoutYesButton = dialog.findViewById(R.id.linearLayouYes);
        TextView textViewTitleHeader = dialog.findViewById(R.id.textViewTitle);
        TextView textViewTitleMessage = dialog.findViewById(R.id.textViewMessage);
        TextView textViewButtonYes = dialog.findViewById(R.id.textViewYes);
        TextView textViewButtonNo = dialog.findViewById(R.id.textViewNo);
        textViewTitleHeader.setText(activity.getString(R.string.alert_title));
        textViewTitleMessage.setText("Do you want to remove this location from favorite?");
        textViewButtonYes.setText("Yes");
        textViewButtonNo.setText("No");
        linearLayoutYesButton.setOnClickListener(v -> deleteLocation(dialog, location, position, v));
        linearLayoutTwoButton.setOnClickListener(v -> cancelDialog(dialog, v));
        dialog.show();
    }

    /**
     * Closes the dialog before the task starts; the task gets this adapter as its
     * DeleteFavoriteCallback, which is where onFavoriteDeleted arrives.
     */
    private void deleteLocation(Dialog dialog, MileageIndividual_FavoritesLocation location, int position, View v) {
        dialog.dismiss();
        new DeleteFavoriteTask(context ,location, position, MileageFavoritesAdapter.this).execute();
    }

    private static void cancelDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Joins the non-empty street, city, state and zip with ", " in that order. Example: street "12
     * Main St", city "Springfield", empty state and zip "62701" give "12 Main St, Springfield,
     * 62701"; if the zip is empty too, the result ends in ", ". All parts empty give an empty
     * string.
     */
    private String buildAddressString(MileageIndividual_FavoritesLocation location) {

        StringBuffer sb = new StringBuffer();

        try {
            if (location.getStreet() != null && !location.getStreet().equalsIgnoreCase("")) {
                sb.append(location.getStreet() + ", ");
            }

            if (location.getCity() != null && !location.getCity().equalsIgnoreCase("")) {
                sb.append(location.getCity() + ", ");
            }

            if (location.getState() != null && !location.getState().equalsIgnoreCase("")) {
                sb.append(location.getState() + ", ");
            }

            if (location.getZip() != null && !location.getZip().equalsIgnoreCase("")) {
                sb.append(location.getZip());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    /**
     * True only when city, zip, state and the free-text address are all null or empty; street is
     * not checked, so a location with only a street counts as not empty.
     */
    private boolean isAddressEmpty(MileageIndividual_FavoritesLocation location) {

        if ((location.getCity() == null || location.getCity().equalsIgnoreCase("")) &&
                (location.getZip() == null || location.getZip().equalsIgnoreCase("")) &&
                (location.getState() == null || location.getState().equalsIgnoreCase("")) &&
                (location.getAddress() == null || location.getAddress().equalsIgnoreCase(""))) {
            return true;
        }

        return false;
    }

    /**
     * Both sides must be non-empty, so an empty state on either side is a mismatch. Each is passed
     * through GeofenceLocationProcessor.normalizeState and the results are compared ignoring case;
     * a new processor is built for each side on every call.
     */
    private boolean stateMatches(String adminArea, MileageIndividual_FavoritesLocation location) {

        if (adminArea != null && !adminArea.equalsIgnoreCase("") &&
                location.getState() != null && !location.getState().equalsIgnoreCase("")) {

            String adminAreaState = new GeofenceLocationProcessor(context).normalizeState(adminArea);
            String locationState = new GeofenceLocationProcessor(context).normalizeState(location.getState());

            if (adminAreaState.toUpperCase().equalsIgnoreCase(locationState.toUpperCase())) {
                return true;

            } else {
                return false;
            }
        }

        return false;
    }

    /**
     * Only the first geocoder result is examined. The city must equal its sub-locality or locality
     * after trimming, ignoring case; the zip is compared only once the city matched, and the state
     * only once both did. A null or empty list, or an exception such as one from a null stored
     * city, falls through to true; the tap path checks that the list is non-empty before it calls
     * here.
     */
    private boolean matchesCityAndZip(List<Address> androidAddressList, MileageIndividual_FavoritesLocation location) {

        try {
            if (androidAddressList != null && !androidAddressList.isEmpty()) {

                boolean cityMatched = false;
                boolean zipMatched = false;
                boolean stateMatched = false;

                if ((androidAddressList.get(0).getSubLocality() != null &&
                     androidAddressList.get(0).getSubLocality().toUpperCase().trim().equalsIgnoreCase(location.getCity().toUpperCase().trim())) ||
                    (androidAddressList.get(0).getLocality() != null &&
                     androidAddressList.get(0).getLocality().toUpperCase().trim().equalsIgnoreCase(location.getCity().toUpperCase().trim()))) {
                    cityMatched = true;
                }

                if (cityMatched && androidAddressList.get(0).getPostalCode() != null &&
                    androidAddressList.get(0).getPostalCode().trim().equalsIgnoreCase(location.getZip().trim())) {
                    zipMatched = true;
                }

                stateMatched = cityMatched && zipMatched && stateMatches(androidAddressList.get(0).getAdminArea(), location);

                if (!cityMatched || !zipMatched || !stateMatched) {
                    return false;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Every component in the list is scanned. One tagged political, but neither
     * administrative_area_level_1 nor country, can match the city; one tagged
     * administrative_area_level_1 can match the state through stateMatches on its long or short
     * name; one tagged postal_code can match the zip. Names are upper-cased but not trimmed. All
     * three must match, and a null or empty list or an exception gives false.
     */
    private boolean matchesGeocoderComponents(ArrayList<GeocoderAddressComponents> addressComponents, MileageIndividual_FavoritesLocation location) {

        try {

            if (addressComponents != null && !addressComponents.isEmpty()) {

                boolean cityMatched = false;
                boolean zipMatched = false;
                boolean stateMatched = false;

                for (GeocoderAddressComponents addressComponent : addressComponents) {

                    if (addressComponent.getTypes() == null || addressComponent.getTypes().isEmpty()) {
                        continue;
                    }

                    if (addressComponent.getTypes().contains("political") &&
                            !addressComponent.getTypes().contains("administrative_area_level_1") &&
                            !addressComponent.getTypes().contains("country")) {
                        if (location.getCity().toUpperCase().equals(addressComponent.getLongName().toUpperCase()) ||
                                location.getCity().toUpperCase().equals(addressComponent.getShortName().toUpperCase())) {
                           cityMatched = true;
                        }
                    }

                    if (addressComponent.getTypes().contains("administrative_area_level_1")) {
                        if (stateMatches(addressComponent.getLongName(), location) ||
                                stateMatches(addressComponent.getShortName(), location)) {
                            stateMatched = true;
                        }
                    }

                    if (addressComponent.getTypes().contains("postal_code")) {
                        if (location.getZip().toUpperCase().equals(addressComponent.getLongName().toUpperCase()) ||
                                location.getZip().toUpperCase().equals(addressComponent.getShortName().toUpperCase())) {
                            zipMatched = true;
                        }
                    }
                }

               if (cityMatched && stateMatched && zipMatched) {
                   return true;
               }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Unlike the forward check, a missing reverse city or postal code does not reject the
     * location; only a present value that differs does. The state, however, must match through
     * stateMatches. A null reverseAddress, or an exception such as one from a null stored city,
     * yields true.
     */
    private boolean matchesReverseAddress(GeoLocationAddress reverseAddress, MileageIndividual_FavoritesLocation location) {

        if (reverseAddress == null) {
            return true;
        }

        try {

            if (reverseAddress.getCity() != null &&
                    !reverseAddress.getCity().toUpperCase().trim().equalsIgnoreCase(location.getCity().toUpperCase().trim())) {
                return false;
            }

            if (reverseAddress.getPostalCode() != null &&
                    !reverseAddress.getPostalCode().trim().equalsIgnoreCase(location.getZip().trim())) {
                return false;
            }

            if (!stateMatches(reverseAddress.getState(), location)) {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Tries the forward result first, then the reverse result. The matching source's coordinates
     * are copied into the location, which is marked verified and saved with isAverageDistance true
     * unless it is an individual address. When both fail, an individual address gets one more
     * check against the web geocoding API, and any other type goes straight to the unverified-save
     * alert.
     */
    private void verifyLocation(MileageIndividual_FavoritesLocation location, List<Address> androidAddressList, GeoLocationAddress reverseAddress) {

        if (matchesCityAndZip(androidAddressList, location)) {

            location.setLatitude(androidAddressList.get(0).getLatitude());
            location.setLongitude(androidAddressList.get(0).getLongitude());

            location.setIsLocationVerified(1);
            boolean isAverageDistance = false;

            if (!location.getFavoriteType().toUpperCase().equalsIgnoreCase("INDIVIDUAL ADDRESS")) {
                isAverageDistance = true;
            }

            listener.saveLocation(employeeKey, location, isAverageDistance);

        } else if (reverseAddress != null  && matchesReverseAddress(reverseAddress, location)) {

            location.setLatitude(reverseAddress.getLatitude());
            location.setLongitude(reverseAddress.getLongitude());

            location.setIsLocationVerified(1);
            boolean isAverageDistance = false;

            if (!location.getFavoriteType().toUpperCase().equalsIgnoreCase("INDIVIDUAL ADDRESS")) {
                isAverageDistance = true;
            }

            listener.saveLocation(employeeKey, location, isAverageDistance);

        } else {

            if (location.getFavoriteType().toUpperCase().equalsIgnoreCase("INDIVIDUAL ADDRESS")) {

                // A second progress dialog covers the network call; both callbacks dismiss it
                // before showing any alert.
                final ProgressDialog dialog = ProgressDialog.show(context, "", context.getString(R.string.progressDialog_mgs), false, false);
                dialog.show();

                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(location.getStreet() + ", ");
                stringBuffer.append(location.getCity() + ", ");
                stringBuffer.append(location.getState() + ", ");
                stringBuffer.append(location.getZip());

                String address = stringBuffer.toString();

                // Retrofit delivers these callbacks on the Android main thread, so dialogs and the
                // listener can be used from them directly.
                api.getGeocoderAddress(app.config.ApiUrls.mapsUrl("maps/api/geocode/json"), address, "true", "YOUR_GOOGLE_MAPS_API_KEY").enqueue(new Callback<GeocoderResponse>() {
                    @Override
                    public void onResponse(Call<GeocoderResponse> call, Response<GeocoderResponse> response) {

                        try {
                            if (dialog != null && dialog.isShowing())
                                dialog.dismiss();

                            // A null body, an empty result list, a component mismatch, a failed
                            // call or an exception all end in the same unverified-save alert.
                            if (response != null) {

                                GeocoderResponse geocoderResponseBean = response.body();

                                if (geocoderResponseBean == null || geocoderResponseBean.getResults() == null ||
                                        geocoderResponseBean.getResults().isEmpty()) {
                                    showAlert(context.getString(R.string.alert_title), context.getString(R.string.location_lack_warning), location);
                                    return;

                                } else {
                                 ArrayList<GeocoderAddressComponents> addressComponentss = geocoderResponseBean.getResults().get(0).getAddressComponents();

                                 if (matchesGeocoderComponents(addressComponentss, location)) {

                                     // Coordinates come from the first result's geometry; when it
                                     // has none, the location is saved with the coordinates it
                                     // already had. isAverageDistance stays false on this path,
                                     // since only individual addresses reach it.
                                     GeocoderGeometry geocoderGeometry = geocoderResponseBean.getResults().get(0).getGeometry();

                                     double latitude = 0.0;
                                     double longitude = 0.0;
                                     boolean isAverageDistance = false;

                                     if (geocoderGeometry != null && geocoderGeometry.getLocation() != null) {
                                         latitude = geocoderGeometry.getLocation().getLat();
                                         longitude = geocoderGeometry.getLocation().getLng();

                                         location.setLatitude(latitude);
                                         location.setLongitude(longitude);

                                         if (!location.getFavoriteType().toUpperCase().equalsIgnoreCase("INDIVIDUAL ADDRESS")) {
                                             isAverageDistance = true;
                                         }
                                     }

                                     listener.saveLocation(employeeKey, location, isAverageDistance);

                                 } else {
                                     showAlert(context.getString(R.string.alert_title), context.getString(R.string.location_lack_warning), location);
                                 }
                                }

                            } else {
                                showAlert(context.getString(R.string.alert_title), context.getString(R.string.location_lack_warning), location);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            showAlert(context.getString(R.string.alert_title), context.getString(R.string.location_lack_warning), location);
                        }
                    }

                    @Override
                    public void onFailure(Call<GeocoderResponse> call, Throwable t) {
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                        showAlert(context.getString(R.string.alert_title), context.getString(R.string.location_lack_warning), location);
                    }
                });

            } else {
                showAlert(context.getString(R.string.alert_title), context.getString(R.string.location_lack_warning), location);
            }
        }
    }

    /**
     * Yes saves the location unverified and No only closes the dialog. The body goes through
     * AppUtils.fromHtml, and callers join its lines with <br> tags.
     */
    public void showAlert(final String title, final String body, final MileageIndividual_FavoritesLocation location) {

        try {

            final Dialog dialog = AppUtils.createCustomDialog(activity, R.layout.dialog_custom);
            LinearLayout linearLayoutTwoButton = dialog.findViewById(R.id.linearLayoutNo);
            LinearLayout linearLayoutYesButton = dialog.findViewById(R.id.linearLayouYes);
            TextView textViewTitleHeader = dialog.findViewById(R.id.textViewTitle);
            TextView textViewTitleMessage = dialog.findViewById(R.id.textViewMessage);
            TextView textViewButtonYes = dialog.findViewById(R.id.textViewYes);
            TextView textViewButtonNo = dialog.findViewById(R.id.textViewNo);
            textViewTitleHeader.setText(title);
            textViewTitleMessage.setText(AppUtils.fromHtml(body));
            textViewButtonYes.setText("Yes");
            textViewButtonNo.setText("No");
            linearLayoutYesButton.setOnClickListener(v -> saveUnverifiedLocation(dialog, location, v));
            linearLayoutTwoButton.setOnClickListener(v -> dismissDialog(dialog, v));
            dialog.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets the coordinates to 0.0 and the verified flag to 0 before saving, so the saved entry
     * carries no unconfirmed coordinates. The activity is cast again here; it is the same object
     * held in listener.
     */
    private void saveUnverifiedLocation(Dialog dialog, MileageIndividual_FavoritesLocation location, View v) {

        dialog.dismiss();

        location.setLatitude(0.0);
        location.setLongitude(0.0);
        location.setIsLocationVerified(0);

        boolean isAverageDistance = false;

        // isAverageDistance depends only on the type, by the same rule as in verifyLocation and
        // onLocationSaved.
        if (!location.getFavoriteType().toUpperCase().equalsIgnoreCase("INDIVIDUAL ADDRESS")) {
            isAverageDistance = true;
        }

        ((FavoriteActionListener)activity).saveLocation(employeeKey, location, isAverageDistance);
    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Header bookkeeping is cleared because every later position shifts by one. The whole list is
     * redrawn, not just the removed row, since header ownership can move to the row that followed.
     */
    @Override
    public void onFavoriteDeleted(ServiceResult result, int position) {
        favoriteTypes.clear();
        favoriteTypeRows.clear();
        // The entry leaves both the visible list and the unfiltered source. The position comes
        // from the row that started the delete.
        allLocations.remove(favoriteLocations.remove(position));
        needsRefresh = true;
        notifyDataSetChanged();
    }

    /**
     * Callback from AddressConfirmDialog: forwards the location with isAverageDistance true unless
     * it is an individual address. Its coordinates and verified flag are whatever the dialog left
     * on it.
     */
    @Override
    public void onLocationSaved(MileageIndividual_FavoritesLocation location) {
        boolean isAverageDistance = false;

        if (!location.getFavoriteType().toUpperCase().equalsIgnoreCase("INDIVIDUAL ADDRESS")) {
            isAverageDistance = true;
        }

        ((FavoriteActionListener)activity).saveLocation(employeeKey, location, isAverageDistance);
    }
}
