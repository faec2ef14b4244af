/*
 * Fetches the list of login agencies through the Api built from ApiClientHolder and reports the
 * request as LiveData states. LOADING is posted first. A 2xx reply updates that ApiResponse with
 * the ArrayList of LoginAgency and posts it again. Error replies and transport failures are
 * converted by ErrorParser into new ApiResponse objects, which replace it.
 */
package app.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.chat2.ResourceStatus;
import app.network.ApiClientHolder;
import com.talbeno.android.data.network.Api;
import com.talbeno.android.data.pojo.ApiResponse;
import com.talbeno.android.data.pojo.ErrorParser;
import com.talbeno.android.data.pojo.LoginAgency;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class LoginAgencyRepository {

    /**
     * Built from ApiClientHolder rather than MsgApiClientHolder, so requests go through that
     * holder's client.
     */
    private Api api = ApiClientHolder.getApiClient().create(Api.class);

    public LoginAgencyRepository() {

    }

    public LiveData<ApiResponse> loadLoginAgencies() {
        final MutableLiveData<ApiResponse> data = new MutableLiveData<>();
        final ApiResponse apiResponse = new ApiResponse();

        apiResponse.setStatus(ResourceStatus.LOADING);
        data.postValue(apiResponse);

        api.getLoginAgencyList().enqueue(new Callback<ArrayList<LoginAgency>>() {
            @Override
            public void onResponse(Call<ArrayList<LoginAgency>> call, Response<ArrayList<LoginAgency>> response) {
                try {
                    if (response.isSuccessful()) {
                        apiResponse.setStatus(ResourceStatus.SUCCESS);
                        apiResponse.setData(response.body());
                        apiResponse.setMessage(null);
                        apiResponse.setStatusCode(response.code());
                        data.postValue(apiResponse);
                    } else {
                        ErrorParser errorParser = new ErrorParser();
                        // The error body and the status code both go to ErrorParser, which builds
                        // the error state to post.
                        ApiResponse apiResponseError = errorParser.parseError(response.errorBody(), response.code());
                        data.postValue(apiResponseError);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<LoginAgency>> call, Throwable t) {
                try {
                    ErrorParser errorParser = new ErrorParser();
                    // If parseFailure throws, the exception is printed and no error state is
                    // posted, so observers keep LOADING.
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
