/*
 * Handles the reply to a password reset. Code 0 shows a success tip whose completion finishes the
 * activity. Any other code, or a request error, clears the resetting flag, hides the progress view
 * and shows the server message or a fixed network tip.
 */
package app.activity;

import android.view.View;

import app.api.user.ApiClient;
import app.util.SystemUtils;

import com.ixlevo.ect.activity.ForgotPasswordActivity;
import com.ixlevo.ect.pojo.ResultChangePassword;

public class ForgotPasswordResetCallback implements ApiClient.ResultCallback {
	public final ForgotPasswordActivity activity;

	public ForgotPasswordResetCallback (ForgotPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError (Throwable tr) {
		activity.resetting = false;
		activity.progress.setVisibility (View.GONE);
		SystemUtils.showTipText (activity.handler, activity.errorInfo, "网络或服务器异常", null);
	}

	@Override
	public void onSuccess (Object result) {
		ResultChangePassword res = (ResultChangePassword)result;
		activity.progress.setVisibility (View.GONE);

		// resetting is not cleared on success, because the activity is finished after the tip.
		if (res.getCode () == 0) {
			SystemUtils.showTipText (activity.handler, activity.errorInfo, "重置成功，请使用新密码登录", () -> activity.finish ());
		} else {
			activity.resetting = false;
			SystemUtils.showTipText (activity.handler, activity.errorInfo, res.getMsg (), null);
		}
	}
}
