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

import b.j.a.h_2;

import com.ixlevo.ect.Ect;
import com.ixlevo.ect.R;
import com.ixlevo.ect.activity.GameStrategyDetailActivity;

public class StrategyFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.h_2 {
    public static final String TAG = StrategyFragment.class.getSimpleName();

    public WebView webView;

    public SwipeRefreshLayout swipeLayout;

    public StrategyFragment() {
    }

    @Override
    public void U(Context context) {
        super.U(context);

    }

    @Override
    public void X(Bundle savedInstanceState) {
        super.X(savedInstanceState);
    }

    @Override
    public View b0(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        B0(true);
        View view = inflater.inflate(R.layout.fragment_game_strategy, container, false);
        return view;
    }

    @Override
    public void a0(Menu menu, MenuInflater inflater) {
        menu.clear();
    }

    @Override
    public void R(Bundle savedInstanceState) {
        super.R(savedInstanceState);
        webView = new WebView(Ect.appContext);

        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.addJavascriptInterface(this, "native");

        webView.loadUrl("http://www.game-hall.example/strategy_mobile.html");

        webView.setWebChromeClient(new StrategyChromeClient(this));

        webView.setWebViewClient(new StrategyWebViewClient(this));

        Activity activity = r();
        if (activity != null) {
            swipeLayout = activity.findViewById(R.id.id_web_view_container);
            swipeLayout.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_red_dark);
            swipeLayout.setOnRefreshListener(this);
            swipeLayout.setRefreshing(true);

            ViewParent viewParent = webView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(webView);
            }
            swipeLayout.addView(webView);
        }
    }

    @JavascriptInterface
    public void showMessage(String message) {
        Toast.makeText(r(), message, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void finishCall(String result) {
        Log.e(TAG, "callFromJavascript: " + result);
    }

    @JavascriptInterface
    public void detail(String idStr) {
        try {
            int id = Integer.parseInt(idStr);
            Intent intent = new Intent(r(), GameStrategyDetailActivity.class);
            intent.putExtra("id", id);
            h_2 host = t;
            if (host == null) {
                throw new IllegalStateException("Fragment " + this + " not attached to Activity");
            }
            host.d(this, intent, 126, null);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Toast.makeText(r(), "打开攻略错误", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void S(int requestCode, int resultCode, Intent data) {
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
    public void q() {
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.loadUrl("http://www.game-hall.example/strategy_mobile.html");
    }

    @Override
    public void d0() {
        super.d0();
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
