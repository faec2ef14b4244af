/*
 * Exposes three read-only service summary queries (a paged list, a detail by pay period, and the
 * individuals for a pay period) as LiveData. Each method publishes LOADING synchronously and
 * enqueues its Retrofit call. When the call completes, it sets either the same ApiResponse filled
 * with SUCCESS, body and status code, or a fresh ApiResponse built by ErrorParser. Calls share
 * only the Api proxy, so several can be in flight at once and each returned LiveData tracks
 * exactly one request.
 */
package app.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.chat2.ResourceStatus;
import app.network.ApiClientHolder;

import com.talbeno.android.data.network.Api;
import com.talbeno.android.data.pojo.ApiResponse;
import com.talbeno.android.data.pojo.ErrorParser;
import com.talbeno.android.data.pojo.ServiceSummaryDetailResponse;
import com.talbeno.android.data.pojo.ServiceSummaryIndividualResponse;
import com.talbeno.android.data.pojo.ServiceSummaryListResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Repository for the service summary calls.
 * Results are returned wrapped in LiveData<ApiResponse>.
 */
public class ServiceSummaryRepository {
    // API interface created from the shared API client
    private Api api;

    /**
     * The proxy is built once here, so every query method on this instance reuses it.
     */
    public ServiceSummaryRepository() {
        this.api = ApiClientHolder.getApiClient().create(Api.class);
    }

    /** Fetch the list of service summaries */
    public LiveData<ApiResponse> getServiceSummaryList(String dated, int pageIndex, int pageSize) {
        // A new LiveData per call means repeated calls, for example one per page, never overwrite
        // each other's results.
        MutableLiveData<ApiResponse> liveData = new MutableLiveData<>();
        final ApiResponse apiResponse = new ApiResponse();
        apiResponse.setStatus(ResourceStatus.LOADING);
        // setValue runs synchronously and must be on the main thread, so the LOADING value is in
        // place before the LiveData is returned.
        liveData.setValue(apiResponse);

        // The three arguments go to the Api unchanged and in the same order; no check is made here
        // on dated, pageIndex or pageSize.
        api.getServiceSummaryList(dated, pageIndex, pageSize)
                .enqueue(new Callback<ServiceSummaryListResponse>() {
                    @Override
                    public void onResponse(Call<ServiceSummaryListResponse> call, Response<ServiceSummaryListResponse> resource) {
                        try {
                            if (resource.isSuccessful()) {
                                apiResponse.setStatus(ResourceStatus.SUCCESS);
                                // The LOADING object is reused and set again with the response
                                // body; message is set to null explicitly so a SUCCESS value
                                // carries no text.
                                apiResponse.setData(resource.body());
                                apiResponse.setMessage(null);
                                apiResponse.setStatusCode(resource.code());
                                liveData.setValue(apiResponse);
                            } else {
                                // For a non-2xx reply, ErrorParser gets both the raw error body
                                // and the HTTP code, and its result replaces the LOADING value.
                                ApiResponse apiError = new ErrorParser().parseError(resource.errorBody(), resource.code());
                                liveData.setValue(apiError);
                            }
                        } catch (Exception e) {
                            // An exception here is only printed, which can leave the LiveData at
                            // LOADING with no terminal value.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ServiceSummaryListResponse> call, Throwable t) {
                        try {
                            // No HTTP response exists in this branch, so the error value is built
                            // from the Throwable alone.
                            ApiResponse apiError = new ErrorParser().parseFailure(t);
                            liveData.setValue(apiError);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        return liveData;
    }

    /** Fetch the service summary detail */
    public LiveData<ApiResponse> getServiceSummaryDetail(String dated, int payperiod, int payperiodId) {
        MutableLiveData<ApiResponse> liveData = new MutableLiveData<>();
        final ApiResponse apiResponse = new ApiResponse();
        apiResponse.setStatus(ResourceStatus.LOADING);
        liveData.setValue(apiResponse);

        // payperiod and payperiodId are forwarded as given alongside dated; nothing here relates
        // the two values to each other.
        api.getServiceSummaryDetail(dated, payperiod, payperiodId)
                .enqueue(new Callback<ServiceSummaryDetailResponse>() {
                    @Override
                    public void onResponse(Call<ServiceSummaryDetailResponse> call, Response<ServiceSummaryDetailResponse> resource) {
                        try {
                            if (resource.isSuccessful()) {
                                apiResponse.setStatus(ResourceStatus.SUCCESS);
                                apiResponse.setData(resource.body());
                                apiResponse.setMessage(null);
                                apiResponse.setStatusCode(resource.code());
                                liveData.setValue(apiResponse);
                            } else {
                                ApiResponse apiError = new ErrorParser().parseError(resource.errorBody(), resource.code());
                                liveData.setValue(apiError);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ServiceSummaryDetailResponse> call, Throwable t) {
                        try {
                            ApiResponse apiError = new ErrorParser().parseFailure(t);
                            liveData.setValue(apiError);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        return liveData;
    }

    /** Fetch the individual list of the service summary */
    public LiveData<ApiResponse> getServiceSummaryIndividualList(int payperiod) {
        MutableLiveData<ApiResponse> liveData = new MutableLiveData<>();
        final ApiResponse apiResponse = new ApiResponse();
        apiResponse.setStatus(ResourceStatus.LOADING);
        liveData.setValue(apiResponse);

        // The body is a bare ArrayList rather than a wrapper object, so the list itself becomes
        // the ApiResponse data.
        api.getServiceSummaryIndividualList(payperiod)
                .enqueue(new Callback<ArrayList<ServiceSummaryIndividualResponse>>() {
                    @Override
                    public void onResponse(Call<ArrayList<ServiceSummaryIndividualResponse>> call,
                                           Response<ArrayList<ServiceSummaryIndividualResponse>> resource) {
                        try {
                            if (resource.isSuccessful()) {
                                apiResponse.setStatus(ResourceStatus.SUCCESS);
                                apiResponse.setData(resource.body());
                                apiResponse.setMessage(null);
                                apiResponse.setStatusCode(resource.code());
                                liveData.setValue(apiResponse);
                            } else {
                                ApiResponse apiError = new ErrorParser().parseError(resource.errorBody(), resource.code());
                                liveData.setValue(apiError);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<ServiceSummaryIndividualResponse>> call, Throwable t) {
                        try {
                            ApiResponse apiError = new ErrorParser().parseFailure(t);
                            liveData.setValue(apiError);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        // Returned while the request is still pending.
        return liveData;
    }
}
