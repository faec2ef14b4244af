/*
 * Exposes the user's app permissions by forwarding to a UserPermissionRepository created in the
 * constructor.
 */
package viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.talbeno.android.data.pojo.ApiResponse;

import app.repository.UserPermissionRepository;

public class StatusViewModel extends AndroidViewModel {
    UserPermissionRepository repository;
    public StatusViewModel(Application application) {
        super(application);
        // A failure while creating the repository is printed, and the field then stays null.
        try{
            repository = new UserPermissionRepository();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Returns getUserAppPermissions' LiveData unchanged.
     */
    public LiveData<ApiResponse> fetchStatus(){
        return repository.getUserAppPermissions();
    }
}
