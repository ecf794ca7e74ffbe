package app.api.user;

import com.ixlevo.ect.pojo.ResultCheckUserDuplication;

import e.a.n.a_2;

/**
 * Forwards a ResultCheckUserDuplication to the listener; a null listener drops both results and
 * errors.
 */
public class CheckUserDuplicationObserver  extends a_2 {

  public final ApiClient.ResultCallback listener;

  public CheckUserDuplicationObserver(ApiClient apiClient,ApiClient.ResultCallback listener) {
    this.listener = listener;
  }

  @Override public void f(Object o) {
    ResultCheckUserDuplication result = (ResultCheckUserDuplication) o;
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
