/*
 * Ties the official web page's refresh spinner to load progress. It is turned on below 100
 * percent, only when not already spinning, and turned off at 100.
 */
package app.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ixlevo.ect.activity.OfficialWeb;

public class OfficialWebChromeClient extends WebChromeClient {
	public final OfficialWeb web;

	public OfficialWebChromeClient (OfficialWeb web) {
		this.web = web;
	}

	@Override
	public void onProgressChanged (WebView view, int progress) {
		if (progress == 100) {
			web.refreshLayout.setRefreshing (false);
		} else {
			if (! web.refreshLayout.isRefreshing()) {
				web.refreshLayout.setRefreshing (true);
			}
		}

		super.onProgressChanged (view, progress);
	}
}
