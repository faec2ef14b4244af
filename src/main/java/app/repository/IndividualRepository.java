/*
 * Runs two requests through the Api from MsgApiClientHolder: checking a list of users on the
 * server, and loading individuals that match a name filter. Each method posts LOADING on a new
 * LiveData, enqueues the Retrofit call and returns immediately. The callback then reuses the same
 * ApiResponse and posts it again, filled with SUCCESS and the body, with ERROR plus the reason and
 * HTTP code, or with -1 when no reply arrived.
 */
package app.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.chat2.ResourceStatus;
import app.network.MsgApiClientHolder;
import com.talbeno.android.data.network.Api;
import com.talbeno.android.data.pojo.ApiResponse;
import com.talbeno.android.data.pojo.IndividualResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class IndividualRepository {

    /**
     * Created when the repository is constructed; the empty constructor adds no other setup.
     */
    private Api api = MsgApiClientHolder.getApiClient().create(Api.class);

    public IndividualRepository() {

    }

    /**
     * The whole array is sent in one call, and the server answers with a single Boolean rather
     * than one per entry; an empty array is sent as is.
     */
    public LiveData<ApiResponse> checkUsersExist(String[] list) {
        final MutableLiveData<ApiResponse> data = new MutableLiveData<>();
        final ApiResponse apiResponse = new ApiResponse();

        apiResponse.setStatus(ResourceStatus.LOADING);
        // Observers get this LOADING state first unless the reply lands before the post is
        // dispatched, since postValue keeps only the latest pending value.
        data.postValue(apiResponse);

        api.checkUsersList(list).enqueue(new Callback<Boolean>() {
            @Override
            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                try {
                    if (response.isSuccessful()) {
                        apiResponse.setStatus(ResourceStatus.SUCCESS);
                        // The Boolean body is stored unchanged and can be null on an empty
                        // successful reply.
                        apiResponse.setData(response.body());
                        apiResponse.setMessage(null);
                        apiResponse.setStatusCode(response.code());
                        data.postValue(apiResponse);
                    } else {
                        apiResponse.setStatus(ResourceStatus.ERROR);
                        apiResponse.setData(null);
                        apiResponse.setMessage(response.message());
                        apiResponse.setStatusCode(response.code());
                        data.postValue(apiResponse);
                    }
                } catch (Exception e) {
                    // A thrown exception is only printed, which leaves observers on LOADING.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Boolean> call, Throwable t) {
                try {
                    apiResponse.setStatus(ResourceStatus.ERROR);
                    apiResponse.setData(null);
                    apiResponse.setMessage(t.getMessage());
                    apiResponse.setStatusCode(-1);
                    data.postValue(apiResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return data;
    }

    /**
     * filter_name is forwarded unchanged; on success the result is an ArrayList of
     * IndividualResponse.
     */
    public LiveData<ApiResponse> loadIndividuals(String filter_name) {
        final MutableLiveData<ApiResponse> data = new MutableLiveData<>();
        final ApiResponse apiResponse = new ApiResponse();

        apiResponse.setStatus(ResourceStatus.LOADING);
        data.postValue(apiResponse);
        api.getIndividualList(filter_name).enqueue(new Callback<ArrayList<IndividualResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<IndividualResponse>> call, Response<ArrayList<IndividualResponse>> response) {
                try {
                    if (response.isSuccessful()) {
                        apiResponse.setStatus(ResourceStatus.SUCCESS);
                        apiResponse.setData(response.body());
                        apiResponse.setMessage(null);
                        apiResponse.setStatusCode(response.code());
                        data.postValue(apiResponse);
                    } else {
                        apiResponse.setStatus(ResourceStatus.ERROR);
                        apiResponse.setData(null);
                        apiResponse.setMessage(response.message());
                        apiResponse.setStatusCode(response.code());
                        data.postValue(apiResponse);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<IndividualResponse>> call, Throwable t) {
                try {
                    apiResponse.setStatus(ResourceStatus.ERROR);
                    apiResponse.setData(null);
                    apiResponse.setMessage(t.getMessage());
                    // -1 marks a failure before any HTTP status exists, such as a lost connection.
                    apiResponse.setStatusCode(-1);
                    data.postValue(apiResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        return data;
    }
}
