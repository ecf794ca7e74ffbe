package app.api.user;

import com.ixlevo.ect.pojo.ResultDownloadCount;

import e.a.n.a_2;

/**
 * Forwards a ResultDownloadCount list result to the listener; a null listener drops everything.
 */
public class DownloadCountListObserver  extends a_2 {

  public final ApiClient.ResultCallback listener;

  public DownloadCountListObserver(ApiClient apiClient,ApiClient.ResultCallback listener) {
    this.listener = listener;
  }

  @Override public void f(Object o) {
    ResultDownloadCount result = (ResultDownloadCount) o;
    if(listener != null){
      listener.onSuccess(result);
    }
  }

  @Override public void a(Throwable e) {
    if(listener != null){
      listener.onError(e);
    }
  }

  @Override public void b() {
  }
}
