/*
 * On code 0 a success tip is shown. When the tip completes and the activity has a source, every
 * activity tracked in AppState is finished and the list is cleared. Device info is then uploaded,
 * and this activity finishes once the upload reports back. The register button is re-enabled on
 * every reply. Failures and errors clear registering and show a tip.
 */
package app.activity;

import android.view.View;

import java.util.List;

import app.map.AppState;
import app.api.user.ApiClient;
import app.util.SystemUtils;
import androidx.appcompat.app.AppCompatActivity;

import com.ixlevo.ect.activity.RegisterActivity;
import com.ixlevo.ect.pojo.ResultLogin;

/**
 * 用于从服务器接收注册结果
 */
public class RegisterSubmitCallback implements ApiClient.ResultCallback {
	public final RegisterActivity activity;

	public RegisterSubmitCallback (RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError (Throwable tr) {
		activity.registering = false;
		activity.progressBar.setVisibility (View.GONE);
		activity.registerButton.setEnabled (true);
		SystemUtils.showTipText (activity.handler, activity.errorInfoView, "网络或服务器异常", null);
	}

	@Override
	public void onSuccess (Object result) {
		final ResultLogin res = (ResultLogin)result;
		activity.progressBar.setVisibility (View.GONE);
		activity.registerButton.setEnabled (true);

		if (res.getCode () == 0) {
			SystemUtils.showTipText (activity.handler, activity.errorInfoView, "注册成功，将自动登录", () -> {
				//结束预置的activity
				if (activity.source != null) {
					final List<AppCompatActivity> activities = AppState.getActivities ();
					// The loop variable shadows the activity field, so these calls finish the
					// tracked activities. The field is used again on the upload line.
					for (AppCompatActivity activity: activities) {
						activity.finish ();
					}
					activities.clear ();
				}
				SystemUtils.uploadDeviceInfo (() -> activity.finish ());
			});
		} else {
			activity.registering = false;
			String msg = res.getMsg ();

			// Code 6 becomes a fixed username-taken tip. Other codes show the server's message.
			if (res.getCode () == 6) {
				msg = "用户名已注册";
			}

			SystemUtils.showTipText (activity.handler, activity.errorInfoView, msg, null);
		}
	}
}
