package app.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ixlevo.ect.activity.ServiceCenterActivity;

/**
 * Shows the refresh spinner while loading and hides it at 100 percent. It is set on only when it is
 * not refreshing yet.
 */
public class ServiceCenterChromeClient extends WebChromeClient {
	public final ServiceCenterActivity activity;

	public ServiceCenterChromeClient (ServiceCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged (WebView view, int progress) {
		if (progress == 100) {
			activity.swipeRefreshLayout.setRefreshing (false);
		} else {
			if (! activity.swipeRefreshLayout.isRefreshing()) {
				activity.swipeRefreshLayout.setRefreshing (true);
			}
		}

		super.onProgressChanged (view, progress);
	}
}
