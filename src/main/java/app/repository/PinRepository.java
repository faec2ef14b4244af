/*
 * Handles the user's PIN through the Api built from ApiClientHolder: one request asks whether a
 * PIN exists, and the other saves one. Both methods return a fresh LiveData that first holds
 * LOADING. The Retrofit callback then either fills the same ApiResponse with SUCCESS, the body and
 * the HTTP code, or posts a separate ApiResponse built by ErrorParser from the error body or from
 * the failure Throwable. No state is kept between calls apart from the shared Api proxy.
 */
package app.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.chat2.ResourceStatus;
import app.network.ApiClientHolder;
import com.talbeno.android.data.model.MyPinSave;
import com.talbeno.android.data.network.Api;
import com.talbeno.android.data.pojo.ApiResponse;
import com.talbeno.android.data.pojo.ErrorParser;
import com.talbeno.android.data.pojo.MyPinResponse;
import com.talbeno.android.data.pojo.MyPinSaveResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

public class PinRepository {

    private Api api = ApiClientHolder.getApiClient().create(Api.class);

    public PinRepository() {

    }

    /**
     * The status comes back as a List of MyPinResponse, stored unchanged as the result data. The
     * list may be empty, and this code does not inspect it.
     */
    public LiveData<ApiResponse> loadPinStatus() {
        final MutableLiveData<ApiResponse> data = new MutableLiveData<>();
        final ApiResponse apiResponse = new ApiResponse();

        apiResponse.setStatus(ResourceStatus.LOADING);
        data.postValue(apiResponse);

        api.getIsUserPinExist().enqueue(new Callback<List<MyPinResponse>>() {
            @Override
            public void onResponse(Call<List<MyPinResponse>> call, Response<List<MyPinResponse>> response) {
                try {
                    if (response.isSuccessful()) {
                        apiResponse.setStatus(ResourceStatus.SUCCESS);
                        // Success covers any 2xx code, and the body is stored even if it is null.
                        apiResponse.setData(response.body());
                        apiResponse.setMessage(null);
                        apiResponse.setStatusCode(response.code());
                        data.postValue(apiResponse);
                    } else {
                        ErrorParser errorParser = new ErrorParser();
                        // Error replies are parsed from the raw error body together with the code,
                        // giving a new ApiResponse rather than reusing the LOADING one.
                        ApiResponse apiResponseError = errorParser.parseError(response.errorBody(), response.code());
                        data.postValue(apiResponseError);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<List<MyPinResponse>> call, Throwable t) {
                try {
                    ErrorParser errorParser = new ErrorParser();
                    ApiResponse apiResponseError = errorParser.parseFailure(t);
                    data.postValue(apiResponseError);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return data;
    }

    /**
     * myPinSave is sent as given, with no local checks; on success the data is the
     * MyPinSaveResponse body.
     */
    public LiveData<ApiResponse> savePin(MyPinSave myPinSave) {
        final MutableLiveData<ApiResponse> data = new MutableLiveData<>();
        final ApiResponse apiResponse = new ApiResponse();

        apiResponse.setStatus(ResourceStatus.LOADING);
        data.postValue(apiResponse);

        api.saveMyPin(myPinSave).enqueue(new Callback<MyPinSaveResponse>() {
            @Override
            public void onResponse(Call<MyPinSaveResponse> call, Response<MyPinSaveResponse> response) {
                try {
                    if (response.isSuccessful()) {
                        apiResponse.setStatus(ResourceStatus.SUCCESS);
                        apiResponse.setData(response.body());
                        apiResponse.setMessage(null);
                        apiResponse.setStatusCode(response.code());
                        data.postValue(apiResponse);
                    } else {
                        ErrorParser errorParser = new ErrorParser();
                        ApiResponse apiResponseError = errorParser.parseError(response.errorBody(), response.code());
                        data.postValue(apiResponseError);
                    }
                } catch (Exception e) {
                    // An exception while building either state is printed and swallowed, so
                    // observers remain on LOADING.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<MyPinSaveResponse> call, Throwable t) {
                try {
                    ErrorParser errorParser = new ErrorParser();
                    // Transport failures such as a timeout are turned into an error state by
                    // parseFailure, from the Throwable alone.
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
