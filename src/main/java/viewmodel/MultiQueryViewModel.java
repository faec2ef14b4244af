/*
 * Wraps an IndividualRepository for two queries: a direct existence check, and a stored individual
 * lookup read back through getResult.
 */
package viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.talbeno.android.data.pojo.ApiResponse;

import app.repository.IndividualRepository;

public class MultiQueryViewModel extends AndroidViewModel {
    IndividualRepository repository = new IndividualRepository();
    public MultiQueryViewModel(Application application) {
        super(application);
    }
    /**
     * Stays null until query is first called.
     */
    private LiveData<ApiResponse> result;

    /**
     * Passes all ids to checkUsersExist in one call.
     */
    public LiveData<ApiResponse> fetchMany(String[] individualIds) {
        return repository.checkUsersExist(individualIds);
    }
    public LiveData<ApiResponse> getResult() {
        return result;
    }
    /**
     * Each call replaces result with new LiveData, so observers of an earlier result see nothing
     * from later queries.
     */
    public void query(String tmp) {
        result = repository.loadIndividuals(tmp);
    }
}
