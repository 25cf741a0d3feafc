/*
 * Shows a web page in a WebView with its own navigation controls: close, back, forward and
 * refresh. onCreate configures the WebView and its clients, loads the start page and wires the
 * buttons. The back button and the hardware back key follow the same rule: go back in history
 * until none is left, then finish. Load progress drives the progress bar, and page alerts and load
 * errors appear as snackbars. onDestroy deletes the WebView databases and cache folders before
 * calling the superclass.
 */
package com.oblator.swit.oblator;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;

public class OblatorHomeActivity extends BaseActivity {

    private WebView homeWebView;
    private ImageView homeBackButton;
    private ProgressBar progressBar;
    private ImageView stepNextButton;
    private ImageView stepBackButton;
    private ImageView refreshButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oblator_home_view);
        homeWebView = (WebView) findViewById(R.id.home_page);
        homeBackButton = (ImageView) findViewById(R.id.oblator_home_back);
        progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        stepNextButton = (ImageView) findViewById(R.id.step_next);
        stepBackButton = (ImageView) findViewById(R.id.step_back);
        refreshButton = (ImageView) findViewById(R.id.oblator_home_refresh);
        // JavaScript and DOM storage are enabled so that script-driven pages work.
        homeWebView.getSettings().setJavaScriptEnabled(true);
        homeWebView.requestFocus();
        homeWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        homeWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        homeWebView.getSettings().setDomStorageEnabled(true);
        homeWebView.getSettings().setDatabaseEnabled(true);
        // The database and app cache settings share this webcache folder, and onDestroy deletes
        // the same path, so a change here needs the same change there.
        String cacheDirPath = getFilesDir().getAbsolutePath() + "/webcache";
        homeWebView.getSettings().setDatabasePath(cacheDirPath);
        homeWebView.getSettings().setAppCachePath(cacheDirPath);
        homeWebView.getSettings().setAppCacheEnabled(true);

        homeWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the load is done and the bar is hidden; any lower value shows the bar and
                // sets it to that percentage.
                if (newProgress == 100){
                    progressBar.setVisibility(View.INVISIBLE);
                }else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }

            }

            @Override
            public boolean onJsAlert(WebView view, String url, final String message, JsResult result) {
                // Page alerts become snackbars instead of dialogs. Confirming the result lets the
                // page script continue, and returning true tells the WebView the alert was
                // handled.
                showSnackbar(message, 0);
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });

        homeWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this same WebView instead of going to another app. Returning
                // true stops the WebView's own load, since loadUrl has already started it.
                homeWebView.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Load errors show the WebView's error description in a snackbar and leave the
                // current page as it is.
                showSnackbar(description, 1);
            }

        });
        homeWebView.loadUrl("http:www.vendor-home.example/en");
        homeBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        stepNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When no forward history is left, a snackbar message is shown instead.
                if (homeWebView.canGoForward()) {
                    homeWebView.goForward();
                } else {
                    showSnackbar("已经是最后一页", 1);
                }
            }
        });

        stepBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes one page back in history; when none is left, the screen closes.
                if (homeWebView.canGoBack()) {
                    homeWebView.goBack();
                } else {
                    finish();
                }
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeWebView.reload();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of the back key is handled here. Returning true stops the default back
        // handling from also finishing the activity, and every other key goes to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (homeWebView.canGoBack()) {
                        homeWebView.goBack();
                    } else {
                        finish();
                    }
                    return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    private void deleteRecursively(File f) {
        // Files are deleted directly. Directories are first emptied by recursing into each entry,
        // because delete only removes an empty directory. The last delete then removes the
        // directory itself.
        if (f.exists() == true) {
            if (f.isFile()) {
                f.delete();
            } else if (f.isDirectory()) {
                File[] list = f.listFiles();
                for (int i = 0; i < list.length; i++) {
                    deleteRecursively(list[i]);
                }
            }
            f.delete();
        }
    }

    @Override
    protected void onDestroy() {

        // Database deletion failures are only logged, so the cache folders below are still
        // removed.
        try {
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        File f = new File(getFilesDir().getAbsolutePath() + "/webcache");
        File webViewCacheDir = new File(getCacheDir().getAbsolutePath() + "/webviewCache");
        //删除webview 缓存目录
        if (webViewCacheDir.exists()) {
            deleteRecursively(webViewCacheDir);
        }
        //删除webview 缓存 缓存目录
        if (f.exists()) {
            deleteRecursively(f);
        }
        super.onDestroy();
    }
}
