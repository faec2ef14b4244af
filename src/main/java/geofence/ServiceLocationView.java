package geofence;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.talbeno.android.digitalagency.R;
import com.google.android.gms.maps.MapView;

/**
 * A view containing a mapView inside a linear layout.
 */
public class ServiceLocationView  extends LinearLayout {

    protected com.google.android.gms.maps.MapView mapView;

    public ServiceLocationView(Context context) {
        // Null attributes: nothing from XML is applied.
        this(context, (AttributeSet) null);
    }

    public ServiceLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews();
    }

    /**
     * Inflates the layout, sets its layout parameters and looks up the map view.
     */
    private void initViews() {
        // With this view as root, the layout is attached to it and this view itself is returned.
        // The layout params therefore apply to this view.
        View rootView = LayoutInflater.from(this.getContext()).inflate(R.layout.frame_servicelocation, this);
        rootView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Null when the layout lacks the id; the map methods below then do nothing.
        this.mapView = (MapView)rootView.findViewById(R.id.list_item_map_view_mapview);
    }


    /**
     * Passes the saved state bundle to the map view.
     */
    public void onCreateMap(Bundle bundle) {
        if (this.mapView != null) {
            this.mapView.onCreate(bundle);
        }
    }

    /**
     * Releases the map view.
     * This method is called from the ServiceLocationViewHolder
     * @see ServiceLocationViewHolder
     */
    public void onDestroyMap() {
        if (this.mapView != null) {
            this.mapView.onDestroy();
        }
    }
}
