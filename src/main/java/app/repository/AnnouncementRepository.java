package app.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.f0_2;

import app.chat2.ResourceStatus;
import app.network.ApiClientHolder;
import com.talbeno.android.data.network.Api;
import com.talbeno.android.data.pojo.AgencyAnnouncementResponse;
import com.talbeno.android.data.pojo.ApiResponse;
import com.talbeno.android.data.pojo.ErrorParser;
import rn.b_2;
import rn.d_2;
import rn.t_2;
import config.ApiUrls;

public class AnnouncementRepository {
    private final Api api = ApiClientHolder.getApiClient().b(Api.class);

    /**
     * The returned LiveData emits LOADING at once and later emits exactly one result. If the
     * callback throws, the stack trace is printed and no result is emitted, so observers stay on
     * LOADING.
     */
    public LiveData<ApiResponse> loadAgencyAnnouncement(String agencyKey) {
        final f0_2<ApiResponse> data = new f0_2<>();
        final ApiResponse apiResponse = new ApiResponse();
        apiResponse.setStatus(ResourceStatus.LOADING);
        // LOADING is posted before the request starts, so observers get an initial state even if
        // the call never completes.
        data.o(apiResponse);
        api.getAgencyAnnouncement(ApiUrls.agencyAnnouncement, agencyKey).w(new d_2<AgencyAnnouncementResponse>() {
            @Override
            public void a(b_2<AgencyAnnouncementResponse> call, t_2<AgencyAnnouncementResponse> response) {
                try {
                    if (response.e()) {
                        apiResponse.setStatus(ResourceStatus.SUCCESS);
                        apiResponse.setData(response.a());
                        apiResponse.setMessage(null);
                        apiResponse.setStatusCode(response.b());
                        // On success the LOADING object itself is updated and posted again.
                        // Observers that kept the earlier reference will see it change.
                        data.o(apiResponse);
                    } else {
                        ErrorParser errorParser = new ErrorParser();
                        // Non-2xx responses are turned into a separate ApiResponse by ErrorParser
                        // from the error body and the HTTP code. The LOADING object is left
                        // unchanged.
                        ApiResponse apiResponseError = errorParser.parseError(response.d(), response.b());
                        data.o(apiResponseError);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void b(b_2<AgencyAnnouncementResponse> call, Throwable t) {
                try {
                    ErrorParser errorParser = new ErrorParser();
                    // Transport failures such as no network or timeout also go through ErrorParser
                    // instead of being built here.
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
