/*
 * Posts a bearer token to a login URL on a new background thread and reports the outcome to a
 * LoginView. On HTTP 200 the JSON body is parsed by SsoLoginParser, stored in the view's data map
 * and success is signalled; 401 goes to onUnauthorized; other codes and every caught exception go
 * to showError. All view callbacks run on that worker thread, not the caller's.
 */
package app.net;

import android.content.Context;

import com.talbeno.android.Model.SSOLoginInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import app.login.LoginView;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest {

    private LoginView view;

    private Context context;

    public LoginRequest(LoginView view, Context context) {
        this.view = view;
        this.context = context;
    }


    /**
     * Returns at once; each call starts its own thread, which is not kept.
     */
    public void sendLoginRequest(final URL url, final String authToken) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpsURLConnection urlConnection = null;
                view.showProgress();
                try {
                    urlConnection = (HttpsURLConnection) url.openConnection();

                    // Connect and read each give up after 15000 ms, surfacing as an IOException
                    // that is routed to showError.
                    urlConnection.setConnectTimeout(1000 * 15);
                    urlConnection.setReadTimeout(1000 * 15);
                    urlConnection.setDoOutput(true);

                    urlConnection.setRequestMethod("POST");
                    urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    urlConnection.setRequestProperty("Authorization", "Bearer " + authToken);

                    // Opening and closing the output stream sends the POST with an empty body; the
                    // token travels only in the Authorization header.
                    PrintWriter out = new PrintWriter(urlConnection.getOutputStream());

                    out.close();

                    String response = "";

                    if (urlConnection.getResponseCode() == HttpsURLConnection.HTTP_OK) {

                        BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                        String data;
                        while ((data = in.readLine()) != null) {
                            response += data;
                        }

                        JSONObject jsonObject = new JSONObject(response);
                        SSOLoginInfo ssoLoginInfo = new SsoLoginParser().parse(jsonObject);

                        // The parsed info goes under the key mData before onLoginSuccess, so the
                        // view can read it when notified.
                        view.getDataMap().put("mData",ssoLoginInfo);

                        view.onLoginSuccess();

                    } else if(urlConnection.getResponseCode() == HttpsURLConnection.HTTP_UNAUTHORIZED){
                        view.onUnauthorized();
                    } else {
                        // For other status codes the error body text is shown as it is, with a
                        // generic message when it is empty.
                        BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getErrorStream()));
                        String data;
                        while ((data = in.readLine()) != null) {
                            response += data;
                        }
                        if (response != null && !response.isEmpty()) {
                            view.showError(response);
                        } else {
                            view.showError("Some Error Occurred");
                        }
                    }

                } catch (MalformedURLException e) {
                    // Each exception type gets the same prefix plus its own message.
                    view.showError("Some Error Occurred : " + e.getMessage());
                } catch (ProtocolException e) {
                    view.showError("Some Error Occurred : " + e.getMessage());
                } catch (IOException e) {
                    view.showError("Some Error Occurred : " + e.getMessage());
                } catch (JSONException e) {
                    view.showError("Some Error Occurred : " + e.getMessage());
                } catch (Exception e){
                    view.showError("Some Error Occurred : " + e.getMessage());
                }
            }
        }).start();
    }
}
