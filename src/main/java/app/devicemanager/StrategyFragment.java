/*
 * Hosts the game strategy web page inside a SwipeRefreshLayout, with pull-to-refresh, a back
 * button and a JavaScript bridge named native. The web view is created in onActivityCreated and
 * torn down in onDestroyView. The chrome and web view clients reach back into the public webView
 * and swipeLayout fields to toggle the spinner and show the error page. Page scripts can request a
 * toast or open a detail screen by id, and returning from that screen makes the page refresh its
 * comment counts.
 */
package app.devicemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixlevo.ect.Ect;
import com.ixlevo.ect.R;
import com.ixlevo.ect.activity.GameStrategyDetailActivity;

public class StrategyFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = StrategyFragment.class.getSimpleName();

    public WebView webView;

    public SwipeRefreshLayout swipeLayout;

    public StrategyFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_game_strategy, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built with the application context rather than the activity, so the view holds no
        // reference to the activity.
        webView = new WebView(Ect.appContext);

        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Exposes every @JavascriptInterface method of this fragment to page scripts as the native
        // object.
        webView.addJavascriptInterface(this, "native");

        webView.loadUrl("http://www.game-hall.example/strategy_mobile.html");

        webView.setWebChromeClient(new StrategyChromeClient(this));

        webView.setWebViewClient(new StrategyWebViewClient(this));

        Activity activity = getActivity();
        if (activity != null) {
            swipeLayout = activity.findViewById(R.id.id_web_view_container);
            swipeLayout.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_red_dark);
            swipeLayout.setOnRefreshListener(this);
            // The spinner starts on at once; StrategyChromeClient turns it off when progress
            // reaches 100.
            swipeLayout.setRefreshing(true);

            // A WebView can have only one parent, so any existing parent is detached before the
            // view is added to the refresh layout.
            ViewParent viewParent = webView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(webView);
            }
            swipeLayout.addView(webView);
            activity.findViewById(R.id.id_web_view_back).setOnClickListener(this);
        }
    }

    @JavascriptInterface
    public void showMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void finishCall(String result) {
        Log.e(TAG, "callFromJavascript: " + result);
    }

    @JavascriptInterface
    public void detail(String idStr) {
        try {
            // The page passes the id as a string; non-numeric input is caught below and shown as
            // an error toast instead of opening anything.
            int id = Integer.parseInt(idStr);
            Intent intent = new Intent(getActivity(), GameStrategyDetailActivity.class);
            intent.putExtra("id", id);
            // Request code 126 marks the detail screen, and it must match the check in
            // onActivityResult.
            startActivityForResult(intent, 126);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "打开攻略错误", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result from the detail screen, including a cancel, triggers the page's
        // refreshViewCommentCount script function.
        if (requestCode == 126) {
            webView.loadUrl("javascript:refreshViewCommentCount()");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_web_view_back -> {
                if (webView != null) {
                    webView.goBack();
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh bypasses the cache, and the no-cache mode stays in effect for later
        // loads too.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.loadUrl("http://www.game-hall.example/strategy_mobile.html");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the view, stops loading and scripts, then destroys it; the instance must not be
        // used afterwards, and a new one is made in onActivityCreated.
        if (webView != null) {
            ViewParent viewParent = webView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.destroy();
        }
    }
}
