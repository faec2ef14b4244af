package geofence;

import android.content.Context;
import android.location.Location;

import java.text.DecimalFormat;

/**
 * The distance calculation class is used to determine the distance in miles between two geolocations.
 */
public class DistanceCalculator {
    
    private Context context;

    private static double  metersToMiles(double meters) {
        // 1609.344 meters per mile, so 8046.72 meters gives 5.0 miles.
        final double metersPerMile = 1609.3440057765;
        return meters / metersPerMile;
    }

    public DistanceCalculator(Context context){
        this.context = context;
    }

    public double distanceInMiles(double latitudeA,double longitudeA,double latitudeB,double longitudeB){

        // Despite its name, km holds meters and then miles.
        double km = 0;

        try {
            // Create end points
            Location point_a = new Location("point A");
            point_a.setLatitude(latitudeA);
            point_a.setLongitude(longitudeA);
            Location point_b = new Location("point B");
            point_b.setLatitude(latitudeB);
            point_b.setLongitude(longitudeB);

            // Get the distance between the two points and convert to miles
            km = point_a.distanceTo(point_b);
            km = metersToMiles(km);
            // Rounds to at most 5 decimals: 1.234567 becomes 1.23457. If the formatted text cannot
            // be parsed back, the unrounded miles are returned.
            DecimalFormat df = new DecimalFormat("##.#####");
            double dp = Double.parseDouble(df.format(km));
            km = dp;
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return km;
    }
}
