/*
 * Forwards push token status and registration calls to an AgencyRepository created in the
 * constructor.
 */
package viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.talbeno.android.Model.PushTokenDetails;
import com.talbeno.android.data.pojo.ApiResponse;

import app.repository.AgencyRepository;

public class PushTokenViewModel extends AndroidViewModel {

    AgencyRepository repository;

    public PushTokenViewModel(Application application) {
        super(application);
        // If construction throws, the error is printed and repository stays null.
        try{
            repository = new AgencyRepository();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Returns the LiveData from loadAgencies.
     */
    public LiveData<ApiResponse> getTokenStatus(){
        return repository.loadAgencies();
    }
    /**
     * Sends the token details through sendPushToken.
     */
    public LiveData<ApiResponse> registerPushToken(PushTokenDetails details){
        return repository.sendPushToken(details);
    }

}
