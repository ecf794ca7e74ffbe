/*
 * Handles the reply to a registration code request and runs the resend countdown on the code
 * button. Success disables the button and starts ticking a second later, and gettingCode stays set
 * until the zero tick restores the button and resets the counter to 60. A request error or any
 * nonzero code clears gettingCode, hides the progress bar and shows a tip.
 */
package app.activity;

import android.view.View;

import app.api.user.ApiClient;
import app.util.SystemUtils;

import com.ixlevo.ect.activity.RegisterActivity;
import com.ixlevo.ect.pojo.ResultValidationCode;

public class RegisterCodeCallback implements ApiClient.ResultCallback {
	public final RegisterActivity activity;

	public RegisterCodeCallback (RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError (Throwable tr) {
		activity.gettingCode = false;
		tr.printStackTrace ();
		activity.progressBar.setVisibility (View.GONE);
		SystemUtils.showTipText (activity.handler, activity.errorInfoView, "网络或服务器异常", null);
	}

	/**
	 * Each tick above zero decrements the counter and passes the next tick to the activity's
	 * startCountdown after one second. From 60, the labels run 59s down to 0s before the reset
	 * branch.
	 */
	public static void countdown (RegisterActivity activity) {
		if (activity.countdown > 0) {
			activity.countdown --;
			activity.getCodeButton.setText ((new StringBuilder ("获取验证码(").append (activity.countdown).append ("s)")).toString ());
			activity.handler.postDelayed (() -> activity.startCountdown (), 1000);
		} else {
			activity.gettingCode = false;
			activity.getCodeButton.setText ("获取验证码");
			activity.getCodeButton.setEnabled (true);
			activity.countdown = 60;
		}
	}

	@Override
	public void onSuccess (Object result) {
		ResultValidationCode res = (ResultValidationCode)result;
		activity.progressBar.setVisibility (View.GONE);

		if (res.getCode () == 0) {
			activity.getCodeButton.setEnabled (false);
			//倒计时
			activity.handler.postDelayed (() -> countdown (activity), 1000);
		} else {
			// Every nonzero code shows the same already-registered tip, and the server's message
			// is not used.
			activity.gettingCode = false;
			SystemUtils.showTipText (activity.handler, activity.errorInfoView, "此号码已经注册过", null);
		}
	}
}
