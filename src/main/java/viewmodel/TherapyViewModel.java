/*
 * Forwards three service summary queries to a ServiceSummaryRepository and returns each call's
 * LiveData unchanged.
 */
package viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.talbeno.android.data.pojo.ApiResponse;

import app.repository.ServiceSummaryRepository;

public class TherapyViewModel extends AndroidViewModel {

    private ServiceSummaryRepository repository = new ServiceSummaryRepository();
    public TherapyViewModel(Application application) {
        super(application);
    }

    /**
     * Loads the individual list for the given code.
     */
    public LiveData<ApiResponse> fetchTherapy(int code){
        return repository.getServiceSummaryIndividualList(code);
    }
    /**
     * Passes key, key1 and code, in that order, to getServiceSummaryDetail.
     */
    public LiveData<ApiResponse> fetchTherapyByText(String key,int key1,int code){
        return repository.getServiceSummaryDetail(key,key1,code);
    }
    /**
     * Same arguments as the previous method, but sent to getServiceSummaryList instead.
     */
    public LiveData<ApiResponse> fetchTherapyByCode(String key,int key1,int code){
        return repository.getServiceSummaryList(key,key1,code);
    }
}
