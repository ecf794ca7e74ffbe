package app.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ixlevo.ect.activity.ProductInfo;

/**
 * Shows the refresh spinner while loading and hides it at 100 percent progress. It is set on only
 * when it is not refreshing yet.
 */
public class ProductInfoChromeClient extends WebChromeClient {
	public final ProductInfo info;

	public ProductInfoChromeClient (ProductInfo info) {
		this.info = info;
	}

	@Override
	public void onProgressChanged (WebView view, int progress) {
		if (progress == 100) {
			info.refreshLayout.setRefreshing (false);
		} else {
			if (! info.refreshLayout.isRefreshing()) {
				info.refreshLayout.setRefreshing (true);
			}
		}

		super.onProgressChanged (view, progress);
	}
}
