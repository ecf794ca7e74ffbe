/*
 * Drives the strategy page's pull-to-refresh spinner from web load progress: on while loading, off
 * once progress reaches 100.
 */
package app.devicemanager;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class StrategyChromeClient extends WebChromeClient {
    public final StrategyFragment fragment;

    public StrategyChromeClient(StrategyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress == 100) {
            fragment.swipeLayout.setRefreshing(false);
        } else if (!fragment.swipeLayout.isRefreshing()) {
            fragment.swipeLayout.setRefreshing(true);
        }
        super.onProgressChanged(view, newProgress);
    }
}
