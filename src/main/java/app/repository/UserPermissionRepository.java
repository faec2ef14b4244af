/*
 * Fetches the user's app permissions for the ANDROID platform and exposes them as LiveData. It
 * publishes LOADING first and then either the same ApiResponse filled with SUCCESS, the permission
 * list and status code, or an ErrorParser-built error.
 */
package app.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.chat2.ResourceStatus;
import app.network.ApiClientHolder;

import com.talbeno.android.data.network.Api;
import com.talbeno.android.data.pojo.ApiResponse;
import com.talbeno.android.data.pojo.ErrorParser;
import com.talbeno.android.data.pojo.UserAppPermission;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserPermissionRepository {
    private Api api;

    /**
     * Each instance builds its own Api proxy from the client that ApiClientHolder returns.
     */
    public UserPermissionRepository() {
        this.api = ApiClientHolder.getApiClient().create(Api.class);
    }

    public LiveData<ApiResponse> getUserAppPermissions() {
        MutableLiveData<ApiResponse> liveData = new MutableLiveData<>();
        final ApiResponse apiResponse = new ApiResponse();
        apiResponse.setStatus(ResourceStatus.LOADING);
        // Must be called on the main thread because setValue is synchronous and allowed only
        // there.
        liveData.setValue(apiResponse);

        // The platform string is fixed, so this repository always requests the ANDROID
        // permissions; callers cannot choose another platform.
        api.getUserAppPermissionData("ANDROID")
                .enqueue(new Callback<ArrayList<UserAppPermission>>() {
                    @Override
                    public void onResponse(Call<ArrayList<UserAppPermission>> call, Response<ArrayList<UserAppPermission>> resource) {
                        try {
                            if (resource.isSuccessful()) {
                                apiResponse.setStatus(ResourceStatus.SUCCESS);
                                // The ArrayList body becomes the data directly, and SUCCESS reuses
                                // the object that carried LOADING.
                                apiResponse.setData(resource.body());
                                apiResponse.setMessage(null);
                                apiResponse.setStatusCode(resource.code());
                                liveData.setValue(apiResponse);
                            } else {
                                ApiResponse apiError = new ErrorParser().parseError(resource.errorBody(), resource.code());
                                liveData.setValue(apiError);
                            }
                        } catch (Exception e) {
                            // Exceptions are printed and swallowed, so observers may keep seeing
                            // LOADING.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<UserAppPermission>> call, Throwable t) {
                        try {
                            // A transport or conversion failure has no status code, so ErrorParser
                            // works from the Throwable.
                            ApiResponse apiError = new ErrorParser().parseFailure(t);
                            liveData.setValue(apiError);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        // Returned immediately; the result arrives through the callbacks.
        return liveData;
    }
}
