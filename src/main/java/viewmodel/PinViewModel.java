/*
 * Forwards PIN status loading and PIN saving to a PinRepository, returning the repository's
 * LiveData unchanged.
 */
package viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.talbeno.android.data.model.MyPinSave;
import com.talbeno.android.data.pojo.ApiResponse;

import app.repository.PinRepository;

public class PinViewModel extends AndroidViewModel {

    PinRepository repository = new PinRepository();
    public PinViewModel(Application application) {
        super(application);
    }
    /**
     * Reads the PIN status through loadPinStatus; nothing is cached.
     */
    public LiveData<ApiResponse> fetchPin() {
        return repository.loadPinStatus();
    }
    /**
     * The MyPinSave object goes straight to savePin.
     */
    public LiveData<ApiResponse> savePin(MyPinSave userObject) {
        return repository.savePin(userObject);
    }

}
