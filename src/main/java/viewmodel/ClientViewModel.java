/*
 * Exposes one client lookup to the UI by forwarding it to an AnnouncementRepository held for the
 * view model's lifetime.
 */
package viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.talbeno.android.data.pojo.ApiResponse;

import app.repository.AnnouncementRepository;

public class ClientViewModel extends AndroidViewModel {
    AnnouncementRepository repository = new AnnouncementRepository();
    public ClientViewModel(Application application) {
        super(application);
    }
    /**
     * Hands back whatever LiveData loadAgencyAnnouncement returns for this id; nothing is cached
     * here.
     */
    public LiveData<ApiResponse> fetchClient(String clientId) {
        return repository.loadAgencyAnnouncement(clientId);
    }
}
