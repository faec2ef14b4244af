/*
 * Wraps a ReportIssueRepository for loading, saving, listing and deleting report issues, returning
 * each repository call's LiveData unchanged.
 */
package viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.talbeno.android.data.model.ReportIssueSave;
import com.talbeno.android.data.pojo.ApiResponse;

import java.util.List;

import app.repository.ReportIssueRepository;

public class IssueViewModel extends AndroidViewModel {
    ReportIssueRepository repository = new ReportIssueRepository();
    public IssueViewModel(Application application) {
        super(application);
    }
    public LiveData<ApiResponse> fetchIssues() {
        return repository.getReportIssueData();
    }
    /**
     * The whole list is passed to saveReportIssue in one call.
     */
    public LiveData<ApiResponse> saveIssues(List<ReportIssueSave> userObject) {
        return repository.saveReportIssue(userObject);
    }
    public LiveData<ApiResponse> fetchIssueById(int serviceId) {
       return repository.getReportIssueList(serviceId);
    }
    /**
     * Despite the fetch name, this forwards to deleteReportIssue with the given service id.
     */
    public LiveData<ApiResponse> fetchIssue(int serviceId) {
        return repository.deleteReportIssue(serviceId);
    }

}
