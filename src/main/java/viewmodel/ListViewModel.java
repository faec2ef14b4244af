/*
 * Gives the UI the login agency list by forwarding to a LoginAgencyRepository created with the
 * view model.
 */
package viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.talbeno.android.data.pojo.ApiResponse;

import app.repository.LoginAgencyRepository;

public class ListViewModel extends AndroidViewModel {

    LoginAgencyRepository repository = new LoginAgencyRepository();
    public ListViewModel(Application application) {
        super(application);
    }
    /**
     * Returns loadLoginAgencies' LiveData as is; no result is kept here.
     */
    public LiveData<ApiResponse> fetchList() {
        return repository.loadLoginAgencies();
    }
}
