/*
 * Sign-in runs in three hops, each feeding the next. signIn checks the fields and starts a worker
 * thread, requestToken posts the credentials and returns the token, and LoginRequest reports back
 * through the LoginView callbacks. onLoginSuccess then hands the stored details to loadAgencies on
 * the UI thread. Every failure path ends in showMessage, which clears the busy state so the button
 * works again, and dataMap is the shared slot through which the login result reaches
 * onLoginSuccess.
 */
package com.talbeno.android.digitalagency.Login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.talbeno.android.Model.SSOLoginInfo;
import com.talbeno.android.data.pojo.ApiResponse;
import com.talbeno.android.data.pojo.LoginAgency;
import com.talbeno.android.digitalagency.R;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.chat2.ResourceStatus;
import app.login.LoginView;
import app.net.LoginRequest;
import app.session.SessionStore;
import viewmodel.ListViewModel;

/**
 * SSO sign-in: the user's name and password go to the identity provider (password grant), whose access token is
 * kept in the session store; LoginRequest then reads the user's SSO details (userinfo) with it, the agencies the
 * user may choose are loaded (GetUserAgencyList) and the agency choice opens with them.
 * The identity provider's address is the setting agency.server.https (else agency.server).
 */
public class SSOLoginActivity extends AppCompatActivity implements LoginView {
    /**
     * Reached through getDataMap; onLoginSuccess expects an SSOLoginInfo under the key mData.
     */
    private final Map<String, Object> dataMap = new HashMap<>();
    private EditText userNameEdit;
    private EditText passwordEdit;
    private Button signInButton;
    private ProgressBar progressBar;
    private TextView errorText;

    /** Base URL of the identity provider, from the setting; null when none is set. */
    private static String identityProviderUrl() {
        // agency.server.https wins when it is set and non-empty. A base without a trailing slash
        // gets one, so appending connect/token forms a proper path, as in a base ending in /idp
        // becoming /idp/connect/token.
        String url = System.getProperty("agency.server.https");
        if (url == null || url.isEmpty()) url = System.getProperty("agency.server");
        if (url != null && !url.endsWith("/")) url = url + "/";
        return url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sso_login);
        userNameEdit = findViewById(R.id.sso_username);
        passwordEdit = findViewById(R.id.sso_password);
        signInButton = findViewById(R.id.sso_sign_in);
        progressBar = findViewById(R.id.sso_progress);
        errorText = findViewById(R.id.sso_error);
        signInButton.setOnClickListener(v -> signIn());
    }

    private void signIn() {
        // The name is trimmed, but the password is taken exactly as typed, keeping any leading or
        // trailing spaces.
        final String userName = userNameEdit.getText().toString().trim();
        final String password = passwordEdit.getText().toString();
        if (userName.isEmpty() || password.isEmpty()) {
            showMessage(getString(R.string.sso_enter_credentials));
            return;
        }
        final String base = identityProviderUrl();
        if (base == null) {
            showMessage(getString(R.string.sso_no_server));
            return;
        }
        // The busy state is set on the UI thread before the worker starts; every later path clears
        // it through showMessage.
        setBusy(true);
        errorText.setVisibility(View.GONE);
        new Thread(() -> {
            try {
                String token = requestToken(base, userName, password);
                // A null token means requestToken already showed the refusal, so the thread just
                // ends.
                if (token == null) return;
                // The token is saved before the userinfo call that uses it; onUnauthorized clears
                // it again.
                SessionStore.getInstance(getApplicationContext()).saveAccessToken(token);
                new LoginRequest(this, this).sendLoginRequest(new URL(base + "connect/userinfo"), token);
            } catch (Exception e) {
                // Network, URL and JSON failures all land here and are shown with their message;
                // String.valueOf turns a null message into text.
                showError(getString(R.string.sso_sign_in_failed, String.valueOf(e.getMessage())));
            }
        }).start();
    }

    /** Password grant at the identity provider; returns the access token, or null after showing the refusal. */
    private String requestToken(String base, String userName, String password) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(base + "connect/token").openConnection();
        // Connecting and reading get 15 seconds each.
        connection.setConnectTimeout(1000 * 15);
        connection.setReadTimeout(1000 * 15);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Both values are URL-encoded, so a password containing & or = cannot split the form body.
        String body = "grant_type=password&username=" + URLEncoder.encode(userName, "UTF-8")
                + "&password=" + URLEncoder.encode(password, "UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        int code = connection.getResponseCode();
        // Codes from 400 upward carry their body on the error stream, which can be null; the body
        // is then empty and parses to an empty object.
        InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        String response = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        // A body that is not JSON throws here and is handled by the catch in signIn.
        JSONObject json = response.isEmpty() ? new JSONObject() : new JSONObject(response);
        // Success needs both HTTP 200 and a non-empty access_token; any other code falls through
        // to the refusal path.
        if (code == HttpURLConnection.HTTP_OK && json.optString("access_token").length() > 0) {
            return json.getString("access_token");
        }
        // error_description is preferred, then error, then the HTTP code. For example, a 400
        // carrying only error invalid_grant shows invalid_grant.
        String message = json.optString("error_description", json.optString("error", ""));
        showError(message.isEmpty() ? getString(R.string.sso_sign_in_failed, "HTTP " + code) : message);
        return null;
    }

    private void setBusy(boolean busy) {
        // Disabling the button while busy stops a second sign-in thread from starting.
        progressBar.setVisibility(busy ? View.VISIBLE : View.GONE);
        signInButton.setEnabled(!busy);
    }

    private void showMessage(String message) {
        setBusy(false);
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
    }

    /** Loads the user's agencies, then opens the agency choice with the SSO details. */
    private void loadAgencies(final SSOLoginInfo info) {
        // The LiveData from fetchList is observed with this activity as owner, so responses are
        // handled on the UI thread.
        ListViewModel listViewModel = new ViewModelProvider(this).get(ListViewModel.class);
        final LiveData<ApiResponse> agencies = listViewModel.fetchList();
        agencies.observe(this, response -> {
            // LOADING emissions are skipped and only the first final answer is handled; removing
            // the observers keeps a later emission from opening the agency screen again.
            if (response == null || response.getStatus() == ResourceStatus.LOADING) return;
            agencies.removeObservers(this);
            if (response.getStatus() != ResourceStatus.SUCCESS) {
                showMessage(response.getMessage() != null ? response.getMessage()
                        : getString(R.string.sso_sign_in_failed, "HTTP " + response.getStatusCode()));
                return;
            }
            ArrayList<String> codes = new ArrayList<>();
            @SuppressWarnings("unchecked")
            ArrayList<LoginAgency> list = (ArrayList<LoginAgency>) response.getData();
            if (list != null) {
                for (LoginAgency agency : list) {
                    // Null codes are dropped and duplicates are kept once, in first-seen order: A,
                    // null, A, B gives A, B.
                    if (agency.getAgencyCode() != null && !codes.contains(agency.getAgencyCode())) codes.add(agency.getAgencyCode());
                }
            }
            // SelectAgencyActivity reads one empty code as "no agency for this user"
            if (codes.isEmpty()) codes.add("");
            info.setAgencyArrayList(codes);
            setBusy(false);
            // The password field is emptied before the agency screen opens, so returning here
            // shows it blank.
            passwordEdit.setText("");
            startActivity(new Intent(this, SelectAgencyActivity.class).putExtra("SSO_LOGIN_DETAILS", info));
        });
    }

    @Override
    public void showProgress() {
        // Posted to the UI thread because these callbacks can come from the worker thread that
        // called sendLoginRequest.
        runOnUiThread(() -> setBusy(true));
    }

    @Override
    public void onLoginSuccess() {
        // When nothing is stored under mData, the branch below reports a failed sign-in with no
        // user details.
        final SSOLoginInfo info = (SSOLoginInfo) getDataMap().get("mData");
        runOnUiThread(() -> {
            if (info == null) {
                showMessage(getString(R.string.sso_sign_in_failed, "no user details"));
            } else {
                loadAgencies(info);
            }
        });
    }

    @Override
    public void onUnauthorized() {
        // The rejected token is removed from the session store before the message shows.
        SessionStore.getInstance(getApplicationContext()).saveAccessToken(null);
        runOnUiThread(() -> showMessage(getString(R.string.sso_unauthorized)));
    }

    @Override
    public void showError(final String message) {
        runOnUiThread(() -> showMessage(message));
    }

    @Override
    public Map<String, Object> getDataMap() {
        return dataMap;
    }
}
