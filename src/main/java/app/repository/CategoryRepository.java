/*
 * Groups four message-category requests made through the Api from MsgApiClientHolder: fetching
 * per-category counts, paging system messages in one category, and marking messages read in bulk
 * or one at a time. Every method follows one pattern: post LOADING on a new MutableLiveData,
 * enqueue the call and return at once. The Retrofit callback then changes the same ApiResponse and
 * posts it again, as SUCCESS with the body or as ERROR with a message. HTTP errors carry
 * response.code() and message(); transport failures carry the Throwable's message and a code of
 * -1.
 */
package app.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.chat2.ResourceStatus;
import app.network.MsgApiClientHolder;
import com.talbeno.android.data.network.Api;
import com.talbeno.android.data.pojo.ApiResponse;
import com.talbeno.android.data.pojo.CategoriesResponse;
import com.talbeno.android.data.pojo.CategoryMessagesResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryRepository {
    /**
     * One Api proxy per repository instance, shared by all four methods.
     */
    private Api api = MsgApiClientHolder.getApiClient().create(Api.class);

    /**
     * On success the result data is the CategoriesResponse array, taken from the body as is.
     */
    public LiveData<ApiResponse> loadCategoryCounts() {
        final MutableLiveData<ApiResponse> data = new MutableLiveData<>();
        final ApiResponse apiResponse = new ApiResponse();

        apiResponse.setStatus(ResourceStatus.LOADING);
        // Posting LOADING before enqueueing gives observers a state to show. Because postValue
        // keeps only the latest pending value, a very fast reply may replace it before any
        // observer sees it.
        data.postValue(apiResponse);

        api.getCountCategories().enqueue(new Callback<CategoriesResponse[]>() {
            @Override
            public void onResponse(Call<CategoriesResponse[]> call, Response<CategoriesResponse[]> response) {
                try {
                    if (response.isSuccessful()) {
                        apiResponse.setStatus(ResourceStatus.SUCCESS);
                        // The same ApiResponse object posted as LOADING is updated in place here,
                        // so anyone holding that earlier reference sees its fields change.
                        apiResponse.setData(response.body());
                        apiResponse.setMessage(null);
                        apiResponse.setStatusCode(response.code());
                        data.postValue(apiResponse);
                    } else {
                        apiResponse.setStatus(ResourceStatus.ERROR);
                        apiResponse.setData(null);
                        // For an unsuccessful reply the HTTP reason phrase becomes the message and
                        // the code is kept, for example 404 with its reason text.
                        apiResponse.setMessage(response.message());
                        apiResponse.setStatusCode(response.code());
                        data.postValue(apiResponse);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<CategoriesResponse[]> call, Throwable t) {
                try {
                    apiResponse.setStatus(ResourceStatus.ERROR);
                    apiResponse.setData(null);
                    apiResponse.setMessage(t.getMessage());
                    // -1 cannot be an HTTP status, so observers can tell a network failure from a
                    // server reply.
                    apiResponse.setStatusCode(-1);
                    data.postValue(apiResponse);
                } catch (Exception e) {
                    // Any exception here is printed and swallowed, and observers then stay at
                    // LOADING.
                    e.printStackTrace();
                }
            }
        });

        return data;
    }

    /**
     * Passes category, sortingOrder and pageNo straight to the server without checks. Asking for
     * the next page means calling again with a higher pageNo, which yields a separate LiveData.
     */
    public LiveData<ApiResponse> loadSystemMessages(int category, String sortingOrder, int pageNo) {
        // These locals are not declared final, but they are never reassigned, which lets the
        // anonymous callback capture them.
        MutableLiveData<ApiResponse> data = new MutableLiveData<>();
        ApiResponse apiResponse = new ApiResponse();

        apiResponse.setStatus(ResourceStatus.LOADING);
        data.postValue(apiResponse);

        api.getSystemMessages(category, sortingOrder, pageNo).enqueue(new Callback<CategoryMessagesResponse>() {

            @Override
            public void onResponse(Call<CategoryMessagesResponse> call, Response<CategoryMessagesResponse> response) {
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
            public void onFailure(Call<CategoryMessagesResponse> call, Throwable t) {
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
     * Marks several messages in one request; ids is a single String sent unchanged, and type is
     * passed through as given.
     */
    public LiveData<ApiResponse> markMessagesRead(String ids, int type) {
        final MutableLiveData<ApiResponse> data = new MutableLiveData<>();
        final ApiResponse apiResponse = new ApiResponse();

        apiResponse.setStatus(ResourceStatus.LOADING);
        data.postValue(apiResponse);

        api.sendMessageMarkBulk(ids, type).enqueue(new Callback<Boolean>() {
            @Override
            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                try {
                    if (response.isSuccessful()) {
                        apiResponse.setStatus(ResourceStatus.SUCCESS);
                        // On success the data is the Boolean from the body, which may be null if
                        // the reply is empty.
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
     * Single-message form of markMessagesRead. It takes the same type argument but an int id, and
     * gives the same Boolean result shape.
     */
    public LiveData<ApiResponse> markMessageRead(int id, int type) {
        final MutableLiveData<ApiResponse> data = new MutableLiveData<>();
        final ApiResponse apiResponse = new ApiResponse();

        apiResponse.setStatus(ResourceStatus.LOADING);
        data.postValue(apiResponse);

        api.sendMessageMark(id, type).enqueue(new Callback<Boolean>() {
            @Override
            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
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

}
