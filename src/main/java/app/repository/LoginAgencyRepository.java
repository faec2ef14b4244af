package app.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.f0_2;

import app.chat2.ResourceStatus;
import app.network.ApiClientHolder;
import com.talbeno.android.data.network.Api;
import com.talbeno.android.data.pojo.ApiResponse;
import com.talbeno.android.data.pojo.ErrorParser;
import com.talbeno.android.data.pojo.LoginAgency;
import rn.b_2;
import rn.d_2;
import rn.t_2;

import java.util.ArrayList;

/**
 * Uses the main API client, not the messaging one. Errors go through ErrorParser as in the other
 * repositories on that client.
 */
public class LoginAgencyRepository {

    private Api api = ApiClientHolder.getApiClient().b(Api.class);

    public LoginAgencyRepository() {

    }

    /**
     * Emits LOADING first, then either the reused object as SUCCESS or a separate parsed error
     * object.
     */
    public LiveData<ApiResponse> loadLoginAgencies() {
        final f0_2<ApiResponse> data = new f0_2<>();
        final ApiResponse apiResponse = new ApiResponse();

        apiResponse.setStatus(ResourceStatus.LOADING);
        data.o(apiResponse);

        api.getLoginAgencyList().w(new d_2<ArrayList<LoginAgency>>() {
            @Override
            public void a(b_2<ArrayList<LoginAgency>> call, t_2<ArrayList<LoginAgency>> response) {
                try {
                    if (response.e()) {
                        apiResponse.setStatus(ResourceStatus.SUCCESS);
                        apiResponse.setData(response.a());
                        apiResponse.setMessage(null);
                        apiResponse.setStatusCode(response.b());
                        data.o(apiResponse);
                    } else {
                        ErrorParser errorParser = new ErrorParser();
                        // The error body and HTTP code are both passed so ErrorParser can build
                        // the message and status.
                        ApiResponse apiResponseError = errorParser.parseError(response.d(), response.b());
                        data.o(apiResponseError);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void b(b_2<ArrayList<LoginAgency>> call, Throwable t) {
                try {
                    ErrorParser errorParser = new ErrorParser();
                    // Failures without a response are converted by parseFailure, so the status
                    // code is whatever it assigns.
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
