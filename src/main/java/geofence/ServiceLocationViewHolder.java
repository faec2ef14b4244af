package geofence;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.digitalagency.R;
import com.google.android.gms.maps.MapView;

/**
 * The map holder is used permit a MapView to be kept in a RecyclerView without
 * losing the ability to start and stop Activity components normally.
 */
public class ServiceLocationViewHolder extends RecyclerView.ViewHolder {

    /**
     * The view holding the map. Kept so that its map can be destroyed when the
     * holder is released.
     */
    private ServiceLocationView view;

    public TextView startLocationText;
    public TextView stopLocationText;
    public MapView mapView;

    public ImageView editStartButton;
    public ImageView editStopButton;

    public ImageView stopEvvStatusImage;
    public ImageView startEvvStatusImage;

    public TextView startTimeText;
    public TextView stopTimeText;

    public TextView startLocationTypeText;
    public TextView startGeoStatusText;
    public TextView stopLocationTypeText;
    public TextView stopGeoStatusText;

    public ViewGroup startLocationLayout;
    public ViewGroup stopLocationLayout;

    /**
     * The view must contain every id below. A missing id leaves that field null, and a view of
     * another type throws ClassCastException here.
     */
    public ServiceLocationViewHolder(final ServiceLocationView view) {
        super(view);
        // Kept with its own type because itemView is only a View and lacks onDestroyMap.
        this.view = view;

        startLocationText = (TextView) view.findViewById(R.id.txtStartLocation);
        stopLocationText = (TextView)view.findViewById(R.id.txtStopLocation);
        // Same id that ServiceLocationView uses for its own map field.
        mapView = (MapView) view.findViewById(R.id.list_item_map_view_mapview);
        editStartButton = (ImageView)view.findViewById(R.id.editStartLocation);
        editStopButton = (ImageView)view.findViewById(R.id.editStopLocation);

        stopEvvStatusImage = (ImageView)view.findViewById(R.id.imgStopEvvStatus);
        startEvvStatusImage = (ImageView)view.findViewById(R.id.imgStartEvvStatus);

        startTimeText = (TextView)view.findViewById(R.id.txtStartTime);
        stopTimeText = (TextView)view.findViewById(R.id.txtStopTime);

        startLocationTypeText = (TextView)view.findViewById(R.id.txtStartLocationType);
        startGeoStatusText = (TextView)view.findViewById(R.id.txtStartGeoStatus);

        stopLocationTypeText = (TextView)view.findViewById(R.id.txtStopLocationType);
        stopGeoStatusText = (TextView)view.findViewById(R.id.txtStopGeoStatus);


        startLocationLayout = (ViewGroup)view.findViewById(R.id.constraintLayoutStartLocation);
        stopLocationLayout = (ViewGroup)view.findViewById(R.id.constraintLayoutStopLocation);
    }

    /**
     * Destroys the map of the held ServiceLocationView.
     */
    public void onDestroyMap() {
        // Safe to call after construction with any view; a null view is skipped.
        if (this.view != null) {
            this.view.onDestroyMap();
        }
    }


    /** Empties the texts and status icons before the holder shows another service's locations. */
    public void clear() {
        TextView[] texts = {startLocationText, stopLocationText, startTimeText, stopTimeText, startLocationTypeText,
                startGeoStatusText, stopLocationTypeText, stopGeoStatusText};
        for (TextView t : texts) {
            if (t != null) t.setText("");
        }
        if (startEvvStatusImage != null) startEvvStatusImage.setImageDrawable(null);
        if (stopEvvStatusImage != null) stopEvvStatusImage.setImageDrawable(null);
    }
}
