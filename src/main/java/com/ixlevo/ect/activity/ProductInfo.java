/*
 * Shows one fixed product page in a WebView hosted by a pull-to-refresh container, and closes when
 * the action bar's home item is tapped. onCreate creates and configures the WebView, starts
 * loading the page, and then moves it into the container. A pull-down runs onRefresh, which loads
 * the same page again. onDestroy detaches and destroys the view. ProductInfoChromeClient and
 * ProductInfoWebViewClient, each given this activity, handle page events.
 */
package com.ixlevo.ect.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.activity.BaseActivity;
import app.activity.ProductInfoChromeClient;
import app.activity.ProductInfoWebViewClient;
import app.util.ScreenUtils;

import com.ixlevo.ect.Ect;
import com.ixlevo.ect.R;

public class ProductInfo extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    public SwipeRefreshLayout refreshLayout;
    /**
     * Valid from onCreate until onDestroy; onRefresh uses it without a null check, which holds in
     * that window.
     */
    public WebView webView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_info);
        ScreenUtils.configureActionBar(this, R.layout.actionbar_product_info);

        // Only assigned here, so on a new instance this always runs; the view is created on
        // Ect.appContext instead of the activity context.
        if (null == webView){
            webView = new WebView(Ect.appContext);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setBlockNetworkImage(false);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.getSettings().setUseWideViewPort(true);
            webView.loadUrl("http://www.official-site.example/index.php/content/91");
            webView.setWebChromeClient(new ProductInfoChromeClient(this));
            webView.setWebViewClient(new ProductInfoWebViewClient(this));
        }

        refreshLayout = findViewById(R.id.id_product_info_container);
        refreshLayout.setOnRefreshListener(this);

        // A view may belong to one parent only, and addView throws IllegalStateException if it
        // still has one, so any earlier parent is detached first.
        if (null != refreshLayout){
            ViewParent viewParent = webView.getParent();
            if (null != viewParent){
                ViewGroup parent = (ViewGroup) viewParent;
                parent.removeView(webView);
            }
            refreshLayout.addView(webView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removed from its parent before loading stops, JavaScript is switched off and history is
        // cleared; destroy() is the final call because nothing may touch the WebView afterwards.
        if (null != webView){
            ViewParent viewParent = webView.getParent();
            if (null != viewParent){
                ViewGroup parent = (ViewGroup) viewParent;
                parent.removeView(webView);
            }

            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.setVisibility(View.GONE);

            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Finishes this screen for the home item and leaves every other item to BaseActivity.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // Always reloads the fixed product page, not whatever page the user has navigated to.
        webView.loadUrl("http://www.official-site.example/index.php/content/91");
    }
}
