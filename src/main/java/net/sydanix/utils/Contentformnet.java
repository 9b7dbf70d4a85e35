/*
 * Loads one article page into a WebView and chooses whether its network images are shown. The
 * background step only checks connectivity. It then posts all WebView setup and the page load to
 * the UI thread, where ProgressChromeClient drives the progress bar and switches which views are
 * visible. onPostExecute then sets image blocking: images always load on Wi‑Fi, and otherwise the
 * stored "gprs" preference decides, with a dialog asking when it is unset. The showpic flag is
 * shared by onPostExecute and the dialog buttons.
 */
package net.sydanix.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class Contentformnet extends AsyncTask<Void, Void, String> {
	private Webstu webstu = new Webstu();
	private WebView webview;
	private Context context;
	private String str = "sdf";
	private TextView content;
	private String newsid;
	private String newstype;
	private RelativeLayout botbut;
	private ProgressBar contentfresh;
	/**
	 * Starts false, so images stay blocked unless Wi‑Fi is on, the preference is 0, or the user
	 * picks the not-block button.
	 */
	boolean showpic=false;
	
	public Contentformnet(String newsid, String newstype, Context context,
			WebView webview, ProgressBar contentfresh, TextView content,
			RelativeLayout botbut) {
		super();
		this.newsid = newsid;
		this.newstype = newstype;
		this.context = context;
		this.webview = webview;
		this.contentfresh = contentfresh;
		this.content = content;
		this.botbut = botbut;
	}

	@Override
	protected void onPreExecute() {
	}


	@Override
	protected String doInBackground(Void... arg0) {
		// When offline nothing is posted, so the WebView keeps whatever setup and page it already
		// had.
		if (webstu.isnet(context)) {
			// A WebView may be used only from the UI thread, so its setup is posted there.
			webview.post(new Runnable() { public void run() {
			try {
				WebSettings webSettings = webview.getSettings();
				webSettings.setJavaScriptEnabled(true);
				webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
				// Serves any cached copy, even a stale one, and goes to the network only on a
				// cache miss.
				webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

				webview.setWebChromeClient(new ProgressChromeClient());
				// Returning true after loading the link in this same view keeps navigation inside
				// this WebView instead of handing it to another app.
				webview.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						// 使系统跳转到新的url上
						view.loadUrl(url);
						return true;
					}
				});
				webview.loadUrl("http://www.news-portal.example/android/web/?newsid="+newsid+"&newstype="+newstype);
				
				webview.requestFocus();

				webview.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
						case MotionEvent.ACTION_UP:
							if (!v.hasFocus()) {
								v.requestFocus();
							}
							break;
						}
						return false;
					}
				});
			} catch (Exception e) {
				// Runs on the UI thread inside the posted task, and only replaces the placeholder
				// text; the progress bar and visibility are left as they were.
				content.setText("数据获取失败");
			}
			}});
		}
		return str;
	}

	@Override
	protected void onPostExecute(String result) {
		if (webstu.isnet(context)) {
			if (webstu.iswifi(context)) {
				showpic=true;
			} else {
				SharedPreferences sharedPreferences = context
						.getSharedPreferences("Kx_pub", Context.MODE_PRIVATE);
				// Defaults to 2 when nothing is stored, so the first run off Wi‑Fi shows the
				// dialog; a stored value other than 0, 1 or 2 matches no case and leaves showpic
				// false.
				int gprs = sharedPreferences.getInt("gprs", 2); // 2=dialog
				// 1=不下载
				switch (gprs) {
				case 0:
					showpic=true;
					break;
				case 1:
					showpic=false;
					break;
				case 2:
					// show() does not wait for an answer: the code after the switch runs at once
					// with showpic still false, so images are blocked while the dialog is open,
					// and each button sets the WebView flag itself.
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setTitle("2G/3G节省流量");
					builder.setMessage("\t检测到您的网络是2G/3G，是否在此网络环境下屏蔽文章中的图片？");
					builder.setPositiveButton("屏蔽",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									SharedPreferences sp = context
											.getSharedPreferences("Kx_pub",
													Context.MODE_PRIVATE);
									sp.edit().putInt("gprs", 1).commit();
									showpic = false;
									webview.getSettings().setBlockNetworkImage(true);
									dialog.cancel();
								}
							});
					builder.setNegativeButton("不屏蔽",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									SharedPreferences sp = context
											.getSharedPreferences("Kx_pub",
													Context.MODE_PRIVATE);
									sp.edit().putInt("gprs", 0).commit();
									showpic = true;
									webview.getSettings().setBlockNetworkImage(false);
									dialog.cancel();
								}
							});
					builder.show();
					break;
				}
			}
			WebSettings webSettings = webview.getSettings();
			if (showpic) {
				webSettings.setBlockNetworkImage(false);
			} else {
				webSettings.setBlockNetworkImage(true);
			}
		} else {
			Toast.makeText(context, "网络不给力，请稍候再试", Toast.LENGTH_SHORT)
					.show();
		}
	}

	private class ProgressChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			contentfresh.setProgress(newProgress);
			// Example: progress 45 shows the bar at 45, hides the WebView and bottom bar, and sets
			// the placeholder to "加载45%"; only 100 reveals the page.
			if (newProgress == 100) {
				contentfresh.setVisibility(View.GONE);
				webview.setVisibility(View.VISIBLE);
				content.setVisibility(View.GONE);
				botbut.setVisibility(View.VISIBLE);

			} else {
				contentfresh.setVisibility(View.VISIBLE);
				webview.setVisibility(View.GONE);
				botbut.setVisibility(View.GONE);
				content.setText("加载" + newProgress + "%");
			}
			super.onProgressChanged(view, newProgress);
		}
	}

}
