package app.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.f0_2;

import app.chat2.ResourceStatus;
import app.network.ApiClientHolder;
import com.talbeno.android.data.model.MyPinSave;
import com.talbeno.android.data.network.Api;
import com.talbeno.android.data.pojo.ApiResponse;
import com.talbeno.android.data.pojo.ErrorParser;
import com.talbeno.android.data.pojo.MyPinResponse;
import com.talbeno.android.data.pojo.MyPinSaveResponse;
import rn.b_2;
import rn.d_2;
import rn.t_2;

import java.util.List;

/**
 * PIN repository on the main API client. Every call returns its own LiveData, and errors go
 * through ErrorParser.
 */
public class PinRepository {

    private Api api = ApiClientHolder.getApiClient().b(Api.class);

    public PinRepository() {

    }

    /**
     * On success the data is a List of MyPinResponse. How an empty list is interpreted is up to
     * the caller.
     */
    public LiveData<ApiResponse> loadPinStatus() {
        final f0_2<ApiResponse> data = new f0_2<>();
        final ApiResponse apiResponse = new ApiResponse();

        apiResponse.setStatus(ResourceStatus.LOADING);
        data.o(apiResponse);

        api.getIsUserPinExist().w(new d_2<List<MyPinResponse>>() {
            @Override
            public void a(b_2<List<MyPinResponse>> call, t_2<List<MyPinResponse>> response) {
                try {
                    if (response.e()) {
                        apiResponse.setStatus(ResourceStatus.SUCCESS);
                        apiResponse.setData(response.a());
                        apiResponse.setMessage(null);
                        apiResponse.setStatusCode(response.b());
                        data.o(apiResponse);
                    } else {
                        ErrorParser errorParser = new ErrorParser();
                        // Error results are new objects, so an observer comparing against the
                        // LOADING instance will see them as different.
                        ApiResponse apiResponseError = errorParser.parseError(response.d(), response.b());
                        data.o(apiResponseError);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void b(b_2<List<MyPinResponse>> call, Throwable t) {
                try {
                    ErrorParser errorParser = new ErrorParser();
                    ApiResponse apiResponseError = errorParser.parseFailure(t);
                    data.o(apiResponseError);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return data;
    }

    /**
     * Sends the PIN payload in one request. Nothing is retried, and posting twice makes two saves.
     */
    public LiveData<ApiResponse> savePin(MyPinSave myPinSave) {
        final f0_2<ApiResponse> data = new f0_2<>();
        final ApiResponse apiResponse = new ApiResponse();

        apiResponse.setStatus(ResourceStatus.LOADING);
        data.o(apiResponse);

        api.saveMyPin(myPinSave).w(new d_2<MyPinSaveResponse>() {
            @Override
            public void a(b_2<MyPinSaveResponse> call, t_2<MyPinSaveResponse> response) {
                try {
                    if (response.e()) {
                        apiResponse.setStatus(ResourceStatus.SUCCESS);
                        apiResponse.setData(response.a());
                        apiResponse.setMessage(null);
                        apiResponse.setStatusCode(response.b());
                        // Success posts the same object that carried LOADING, now updated with the
                        // save response and HTTP code.
                        data.o(apiResponse);
                    } else {
                        ErrorParser errorParser = new ErrorParser();
                        ApiResponse apiResponseError = errorParser.parseError(response.d(), response.b());
                        data.o(apiResponseError);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void b(b_2<MyPinSaveResponse> call, Throwable t) {
                try {
                    ErrorParser errorParser = new ErrorParser();
                    // Transport failures produce a parsed error object. The LOADING object is
                    // never updated in that case.
                    ApiResponse apiResponseError = errorParser.parseFailure(t);
                    data.o(apiResponseError);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return data;
    }
}
