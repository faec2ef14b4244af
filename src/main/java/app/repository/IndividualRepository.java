package app.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.f0_2;

import app.chat2.ResourceStatus;
import app.network.MsgApiClientHolder;
import com.talbeno.android.data.network.Api;
import com.talbeno.android.data.pojo.ApiResponse;
import com.talbeno.android.data.pojo.IndividualResponse;
import rn.b_2;
import rn.d_2;
import rn.t_2;

import java.util.ArrayList;

/**
 * Repository for individuals on the messaging API. Each method returns a new LiveData that goes
 * LOADING, then SUCCESS or ERROR.
 */
public class IndividualRepository {

    private Api api = MsgApiClientHolder.getApiClient().b(Api.class);

    public IndividualRepository() {

    }

    /**
     * Sends the whole array in one request and reports a single Boolean from the server. An empty
     * array is sent as is.
     */
    public LiveData<ApiResponse> checkUsersExist(String[] list) {
        final f0_2<ApiResponse> data = new f0_2<>();
        final ApiResponse apiResponse = new ApiResponse();

        apiResponse.setStatus(ResourceStatus.LOADING);
        data.o(apiResponse);

        api.checkUsersList(list).w(new d_2<Boolean>() {
            @Override
            public void a(b_2<Boolean> call, t_2<Boolean> response) {
                try {
                    if (response.e()) {
                        apiResponse.setStatus(ResourceStatus.SUCCESS);
                        // The result is boxed and may be null if the body is empty, so callers
                        // should check before unboxing.
                        apiResponse.setData(response.a());
                        apiResponse.setMessage(null);
                        apiResponse.setStatusCode(response.b());
                        data.o(apiResponse);
                    } else {
                        apiResponse.setStatus(ResourceStatus.ERROR);
                        apiResponse.setData(null);
                        apiResponse.setMessage(response.f());
                        apiResponse.setStatusCode(response.b());
                        data.o(apiResponse);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void b(b_2<Boolean> call, Throwable t) {
                try {
                    apiResponse.setStatus(ResourceStatus.ERROR);
                    apiResponse.setData(null);
                    apiResponse.setMessage(t.getMessage());
                    // -1 marks a failure with no HTTP response.
                    apiResponse.setStatusCode(-1);
                    data.o(apiResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return data;
    }

    /**
     * The filter name is passed to the server unchanged. Any null or empty handling happens on the
     * server.
     */
    public LiveData<ApiResponse> loadIndividuals(String filter_name) {
        final f0_2<ApiResponse> data = new f0_2<>();
        final ApiResponse apiResponse = new ApiResponse();

        apiResponse.setStatus(ResourceStatus.LOADING);
        data.o(apiResponse);
        api.getIndividualList(filter_name).w(new d_2<ArrayList<IndividualResponse>>() {
            @Override
            public void a(b_2<ArrayList<IndividualResponse>> call, t_2<ArrayList<IndividualResponse>> response) {
                try {
                    if (response.e()) {
                        apiResponse.setStatus(ResourceStatus.SUCCESS);
                        // On success the data is an ArrayList of IndividualResponse, and observers
                        // cast it.
                        apiResponse.setData(response.a());
                        apiResponse.setMessage(null);
                        apiResponse.setStatusCode(response.b());
                        data.o(apiResponse);
                    } else {
                        apiResponse.setStatus(ResourceStatus.ERROR);
                        apiResponse.setData(null);
                        apiResponse.setMessage(response.f());
                        apiResponse.setStatusCode(response.b());
                        data.o(apiResponse);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void b(b_2<ArrayList<IndividualResponse>> call, Throwable t) {
                try {
                    apiResponse.setStatus(ResourceStatus.ERROR);
                    apiResponse.setData(null);
                    apiResponse.setMessage(t.getMessage());
                    apiResponse.setStatusCode(-1);
                    data.o(apiResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        return data;
    }
}
