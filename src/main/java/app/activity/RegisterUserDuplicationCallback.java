/*
 * Reports the result of a username duplicate check. Any nonzero code shows a fixed
 * already-registered tip, code 0 shows nothing, and a request error shows the network tip. Every
 * reply hides the progress bar, and no activity flag is changed.
 */
package app.activity;

import android.view.View;

import app.api.user.ApiClient;
import app.util.SystemUtils;

import com.ixlevo.ect.activity.RegisterActivity;
import com.ixlevo.ect.pojo.ResultCheckUserDuplication;

public class RegisterUserDuplicationCallback implements ApiClient.ResultCallback {
	public final RegisterActivity activity;

	public RegisterUserDuplicationCallback (RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError (Throwable tr) {
		activity.progressBar.setVisibility (View.GONE);
		SystemUtils.showTipText (activity.handler, activity.errorInfoView, "网络或服务器异常", null);
	}

	@Override
	public void onSuccess (Object result) {
		ResultCheckUserDuplication res = (ResultCheckUserDuplication)result;
		activity.progressBar.setVisibility (View.GONE);

		if (res.getCode () != 0) {
			SystemUtils.showTipText (activity.handler, activity.errorInfoView, "用户名已注册", null);
		}
	}
}
