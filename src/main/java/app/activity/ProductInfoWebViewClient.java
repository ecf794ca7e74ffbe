/*
 * Guards the product info WebView. A main-frame load error or HTTP error status replaces the
 * content with the bundled error.html asset, while failures of subresources such as images and
 * scripts are ignored.
 */
package app.activity;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixlevo.ect.activity.ProductInfo;

/**
 * Shows the bundled error page when the page itself fails to load, ignoring failed favicon requests.
 */
public class ProductInfoWebViewClient extends WebViewClient {
	public final ProductInfo info;

	public ProductInfoWebViewClient (ProductInfo info) {
		this.info = info;
	}

	@Override
	public void onReceivedError (WebView view, WebResourceRequest request, WebResourceError error) {
		if (request.isForMainFrame ()) {
			info.webView.loadUrl ("file:///android_asset/error.html");
		}
	}

	@Override
	public void onReceivedHttpError (WebView view, WebResourceRequest request, WebResourceResponse response) {
		String path = request.getUrl ().getPath ();

		// getPath may be null, which is why it is tested first. A favicon URL never triggers the
		// error page, even as the main frame.
		if (path != null && path.endsWith ("/favicon.ico")) {} else if (request.isForMainFrame ()) {
			info.webView.loadUrl ("file:///android_asset/error.html");
		}
	}
}
