package gms.client;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;

/**
 * A factory class for getting the appropriate subclass of {@link ApiException} based on the errors
 * status' properties.
 */
public class ApiExceptionFactory {
  /**
   * Statuses with a resolution give ResolvableApiException, so callers can start that resolution.
   */
  public static ApiException fromStatus(Status errorStatus) {
    if (errorStatus.hasResolution()) {
      return new ResolvableApiException(errorStatus);
    } else {
      return new ApiException(errorStatus);
    }
  }
}
