/*
 * Wraps a CategoryRepository and forwards each call to it, returning the repository's LiveData
 * unchanged so the UI can observe the reply.
 */
package viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.talbeno.android.data.pojo.ApiResponse;

import app.repository.CategoryRepository;

public class DataViewModel extends AndroidViewModel {
  private CategoryRepository repository = new CategoryRepository();
  public DataViewModel(Application application) {
    super(application);
  }

  public LiveData<ApiResponse> fetchAll() {
    return repository.loadCategoryCounts();
  }

  /**
   * Arguments go to loadSystemMessages in the same order.
   */
  public LiveData<ApiResponse> fetchByIdAndText(int i, String s, int i1) {
    return repository.loadSystemMessages(i, s,i1);
  }
  /**
   * Forwards to markMessagesRead with the username and indId.
   */
  public LiveData<ApiResponse> fetchByTextAndCode(String username, int indId) {
    return repository.markMessagesRead(username, indId);
  }
  /**
   * Forwards to markMessageRead for one message of one user.
   */
  public LiveData<ApiResponse> fetchByIds(int userId, int messageId) {
    return repository.markMessageRead(userId,messageId);
  }

}
