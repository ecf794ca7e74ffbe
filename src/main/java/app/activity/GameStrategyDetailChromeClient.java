package app.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ixlevo.ect.activity.GameStrategyDetailActivity;

/**
 * Shows the pull-to-refresh spinner while the page loads and hides it when progress reaches 100.
 */
public class GameStrategyDetailChromeClient extends WebChromeClient {
	public final GameStrategyDetailActivity activity;

	public GameStrategyDetailChromeClient (GameStrategyDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged (WebView view, int progress) {
		if (progress == 100) {
			activity.refreshLayout.setRefreshing (false);
		} else {
			// Spinner is only switched on when it is not refreshing yet, which avoids setting it again
			// on every progress step.
			if (! activity.refreshLayout.isRefreshing()) {
				activity.refreshLayout.setRefreshing (true);
			}
		}

		super.onProgressChanged (view, progress);
	}
}
