/*
 * Fetches a route as JSON over HTTP and turns it into a polyline plus a distance and duration
 * summary for a RouteCallback. A caller runs a DownloadTask with the URL; because it is an inner
 * class, it needs an enclosing RouteFetcher. A non-empty body starts a ParserTask, which stores
 * the first leg's distance and duration in the callback's map and then uses DataParser to get
 * lat/lng points. Its onPostExecute builds those points into PolylineOptions on the main thread.
 * Failures in background code reach the callback through onError posted to the main looper, and
 * the routeInfo field keeps the last parsed summary.
 */
package app.mileage.adapter;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.talbeno.android.Model.DataParser;
import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.gms.maps.model.PolylineOptions;

public class RouteFetcher {

    /**
     * Called from AsyncTask worker threads and from the main thread, as noted on RouteCallback.
     */
    RouteCallback callback;
    HashMap<String,String> routeInfo = null;

    public RouteFetcher(RouteCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns the whole body with line breaks removed, or "" on any failure; onError has already
     * been posted to the main thread by then.
     */
    private String downloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);

            urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.connect();

            iStream = urlConnection.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
            StringBuffer sb = new StringBuffer();

            String line = "";
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            data = sb.toString();

            Log.d("downloadUrl", data);

            br.close();

        } catch (Exception e) {
            // This runs on the AsyncTask worker thread, so onError is posted to the main looper
            // rather than called directly.
            new Handler(Looper.getMainLooper()).post(callback::onError);
            Log.d("Exception", e.toString());
        } finally {
            // Closing happens even after a failure. An IOException from close leaves this method
            // and is caught in DownloadTask.doInBackground, which posts onError too.
            if (iStream != null)
                iStream.close();
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return data;
    }

    /**
     * Reads only the first route's first leg. A null object returns an empty map. A missing key or
     * an empty array throws a JSONException, which is caught, so the map may be empty or partial;
     * for example, a leg with a distance but no duration yields a map holding only "distance".
     */
    public HashMap<String, String> parseSummary(JSONObject jObject) {

        HashMap<String, String> routeInfo = new HashMap<String, String>();

        try {
            if (null != jObject) {
                JSONArray jroutes = jObject.getJSONArray("routes");
                if (null != jroutes) {
                    JSONArray jlegs = ((JSONObject) (jroutes.get(0))).getJSONArray("legs");
                    if (null != jlegs) {
                        List<HashMap<String, String>> path = new ArrayList<HashMap<String, String>>();

                        routeInfo.put("distance", ((JSONObject) (jlegs.get(0))).getJSONObject("distance").getString("text"));
                        routeInfo.put("duration", ((JSONObject) (jlegs.get(0))).getJSONObject("duration").getString("text"));
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }

        return routeInfo;
    }


    public class DownloadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... url) {

            String data = "";

            try {
                // Only the first URL is used; calling execute with no URL throws on url[0], which
                // the catch turns into an onError post.
                data = downloadUrl(url[0]);
                Log.d("Background Task data", data);
            } catch (Exception e) {
                new Handler(Looper.getMainLooper()).post(callback::onError);
                Log.d("Background Task", e.toString());
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // An empty body means downloadUrl already reported the failure, so no parsing is
                // started.
                if (null != result && !result.equalsIgnoreCase("")) {
                    ParserTask parserTask = new ParserTask();
                    parserTask.execute(result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {
            try {
                JSONObject jObject = new JSONObject(jsonData[0]);
                routeInfo = parseSummary(jObject);
                // getRouteInfo must return a non-null, writable map. The summary is stored under
                // "DistanceTime" from this worker thread, before any points are parsed.
                callback.getRouteInfo().put("DistanceTime",routeInfo);

                // Called on the worker thread, so an implementation that updates views must move
                // that work to the main thread itself.
                callback.onParsingStarted();
                DataParser parser = new DataParser();

                return parser.parse(jObject);
            } catch (Exception e) {
                Log.d("ParserTask", e.toString());
                e.printStackTrace();
                new Handler(Looper.getMainLooper()).post(callback::onError);

            }
            return null;
        }

        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            ArrayList<LatLng> points = null;

            PolylineOptions polylineOptions = null;
            try {
                if (null != result) {
                    // Each path gets a fresh PolylineOptions, and only the one built for the last
                    // path reaches onRouteLineReady. A null or empty result leaves polylineOptions
                    // null and leads to onError. A null path still yields a PolylineOptions object
                    // with no points.
                    for (int i = 0; i < result.size(); i++) {
                        points = new ArrayList<LatLng>();
                        polylineOptions = new PolylineOptions();

                        List<HashMap<String, String>> path = result.get(i);
                        if (null != path) {
                            for (int j = 0; j < path.size(); j++) {
                                HashMap<String, String> point = path.get(j);

                                // A point whose lat or lng is missing or not numeric ends this
                                // method in one of the catches, and then neither onRouteLineReady
                                // nor onError is called.
                                double lat = Double.parseDouble(point.get("lat"));
                                double lng = Double.parseDouble(point.get("lng"));
                                LatLng position = new LatLng(lat, lng);

                                points.add(position);
                            }

                            polylineOptions.addAll(points);
                            polylineOptions.width(5);
                            polylineOptions.color(Color.RED);
                            // Geodesic lines are drawn as curves following the earth's surface
                            // rather than straight on the map projection.
                            polylineOptions.geodesic(true);
                        }

                        Log.d("onPostExecute", "onPostExecute lineoptions decoded");
                    }
                }

                if (null != polylineOptions) {
                    callback.onRouteLineReady(polylineOptions);
                } else {
                    callback.onError();
                    Log.d("onPostExecute", "without Polylines drawn");
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
            }
        }
    }


    /**
     * onParsingStarted and getRouteInfo run on a worker thread, while onRouteLineReady and onError
     * arrive on the main thread. The map from getRouteInfo receives "DistanceTime" holding a map
     * with the keys "distance" and "duration".
     */
    public interface RouteCallback {
        public void onParsingStarted();

        public void onRouteLineReady(PolylineOptions routeLine);

        public void onError();

        public HashMap getRouteInfo();
    }


}
