/*
 * Loads announcements for one agency key through the Api built from ApiClientHolder and exposes
 * the request as LiveData states. A LOADING state is posted first. Success fills that same
 * ApiResponse and posts it again. HTTP errors and transport failures are instead turned into new
 * ApiResponse objects by ErrorParser, and those are posted.
 */
package app.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.chat2.ResourceStatus;
import app.network.ApiClientHolder;
import com.talbeno.android.data.network.Api;
import com.talbeno.android.data.pojo.AgencyAnnouncementResponse;
import com.talbeno.android.data.pojo.ApiResponse;
import com.talbeno.android.data.pojo.ErrorParser;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.config.ApiUrls;

public class AnnouncementRepository {
    private final Api api = ApiClientHolder.getApiClient().create(Api.class);

    public LiveData<ApiResponse> loadAgencyAnnouncement(String agencyKey) {
        final MutableLiveData<ApiResponse> data = new MutableLiveData<>();
        final ApiResponse apiResponse = new ApiResponse();
        apiResponse.setStatus(ResourceStatus.LOADING);
        data.postValue(apiResponse);
        // The endpoint path comes from ApiUrls.agencyAnnouncement and is passed as an argument,
        // with agencyKey sent alongside it.
        api.getAgencyAnnouncement(ApiUrls.agencyAnnouncement, agencyKey).enqueue(new Callback<AgencyAnnouncementResponse>() {
            @Override
            public void onResponse(Call<AgencyAnnouncementResponse> call, Response<AgencyAnnouncementResponse> response) {
                try {
                    if (response.isSuccessful()) {
                        apiResponse.setStatus(ResourceStatus.SUCCESS);
                        apiResponse.setData(response.body());
                        apiResponse.setMessage(null);
                        apiResponse.setStatusCode(response.code());
                        data.postValue(apiResponse);
                    } else {
                        ErrorParser errorParser = new ErrorParser();
                        // Non-2xx replies hand the raw error body and the code to ErrorParser, so
                        // the posted object differs from the one that held LOADING.
                        ApiResponse apiResponseError = errorParser.parseError(response.errorBody(), response.code());
                        data.postValue(apiResponseError);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<AgencyAnnouncementResponse> call, Throwable t) {
                try {
                    ErrorParser errorParser = new ErrorParser();
                    // The Throwable goes to parseFailure; if parsing throws, nothing is posted and
                    // observers keep LOADING.
                    ApiResponse apiResponseError = errorParser.parseFailure(t);
                    data.postValue(apiResponseError);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return data;
    }
}
