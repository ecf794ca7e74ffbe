/*
 * Handles the reply to posting a strategy comment. On code 0 it clears the input, hides the
 * keyboard and asks the page in the WebView to reload its comments through a JavaScript call. A
 * request error shows a short toast.
 */
package app.activity;

import android.webkit.WebView;
import android.widget.Toast;

import app.api.user.ApiClient;
import app.util.ScreenUtils;

import com.ixlevo.ect.activity.GameStrategyDetailActivity;
import com.ixlevo.ect.pojo.ResultStrategyComment;

public class GameStrategyCommentCallback implements ApiClient.ResultCallback {
	public final GameStrategyDetailActivity activity;

	public GameStrategyCommentCallback (GameStrategyDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError (Throwable tr) {
		Toast.makeText (activity, "网络或服务器异常", Toast.LENGTH_SHORT).show ();
	}

	@Override
	public void onSuccess (Object result) {
		ResultStrategyComment res = (ResultStrategyComment)result;

		// A nonzero code leaves the input as it is and shows nothing.
		if (res.getCode () == 0) {
			activity.commentInput.setText ("");
			ScreenUtils.hideKeyboard (activity);

			WebView webView = activity.webView;
			// When the WebView is null, the refresh is skipped. refreshComment is a function of
			// the loaded page, invoked by URL.
			if (webView != null) {
				webView.loadUrl ("javascript:refreshComment()");
			}
		}
	}
}
