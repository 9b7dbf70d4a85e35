/*
 * Loads a page into a WebView, but only when webstu.isnet(context) is true, and keeps the progress
 * bar, hint text, WebView and refresh button in step with loading. onPreExecute hides refresh.
 * doInBackground queues all WebView setup through post. ProgressChromeClient then switches the
 * widgets on every progress change. Clicked links stay inside the WebView, and downloads are sent
 * on to another app by MyWebViewDownLoadListener.
 */
package net.sydanix.utils;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Configures a WebView and loads url, swapping the progress bar, hint text and refresh button as
 * loading progresses. doInBackground posts the WebView calls to the UI thread, the only thread on
 * which Android lets a WebView be used.
 */
public class Getweb extends AsyncTask<Void,Void,Void> {
	private Webstu webstu=new Webstu();
	private String url;//URL地址
	private TextView content;//加载提示文本
	private Context context;
	private Button refrsh;//刷新按钮
	private WebView webview;//WEBVIEW控件
	private ProgressBar contentfresh;//进度条
	public Getweb(String url,Context context,WebView webview,ProgressBar contentfresh,TextView content,Button refrsh) {
		this.url=url;
		this.refrsh=refrsh;
		this.context=context;
		this.webview=webview;
		this.contentfresh=contentfresh;
		this.content=content;
	}
	@Override
	protected void onPreExecute(){
		// Refresh stays hidden until ProgressChromeClient reports exactly 100.
		refrsh.setVisibility(View.GONE);
	}
	@Override
	protected Void doInBackground(Void... params) {
		if (webstu.isnet(context)) {
			// doInBackground returns as soon as the Runnable is queued, so onPostExecute does not
			// wait for the setup or for the page load.
			webview.post(new Runnable() { public void run() {
			try{
				WebSettings webSettings=webview.getSettings();//得到WebSettings的实例
				webSettings.setJavaScriptEnabled(true);//支持JS
				webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持JS打开多个窗口
				webview.setWebChromeClient(new ProgressChromeClient());//WebChromeClient处理JS消息，进度条更新 
				webview.setDownloadListener(new MyWebViewDownLoadListener());//附件下载处理
				webview.setWebViewClient(new WebViewClient(){
					//如果想直接在本WebView组件窗口中打开跳转的网页,就需要webView覆盖该urlLoading方法
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						view.loadUrl(url);//调用自身来处理跳转的新页面
						// Returning true marks the link as handled after loading it in this same
						// view, so it never opens in another app.
						return  true;
					}  
				});
				/*新的控制焦点的处理方式,当webview被multilayer保护或者是被scrollview保护时候使用*/
				webview.loadUrl(url);//执行URL
				// Requesting focus gives the page keyboard input right away, for example for form
				// fields.
				webview.requestFocus();
				webview.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {                         
						case MotionEvent.ACTION_DOWN:                        
						case MotionEvent.ACTION_UP:                         
							// Requesting focus only when the view lacks it avoids repeat requests
							// on each touch.
							if(!v.hasFocus())                                                 
							{                                                                        
								v.requestFocus();                                                
							}                                                                 
							break;
						}
						// Returning false leaves the event to the WebView's own touch handling, so
						// scrolling and clicks keep working.
						return false;
					}
				});
			}catch(Exception e){
				// This runs inside the posted Runnable, on the UI thread, so the TextView may be
				// updated here.
				content.setText("数据获取失败");
			}
			}});
		}
		return null;
	}
	@SuppressLint("ShowToast") @Override
	protected void onPostExecute(Void result) {
		// Offline is the only case reported here; setup errors are shown through content inside
		// the Runnable.
		if (!webstu.isnet(context)) {
			Toast.makeText(context, "网络不给力，请稍候再试", Toast.LENGTH_SHORT).show(); 				
		}
	}

	//ProgressChromeClient更新实现网页加载进度
	private class ProgressChromeClient extends WebChromeClient{
		/**
		 * An empty override, so requests from the page to show a custom view are ignored.
		 */
		@SuppressWarnings("deprecation")
		@Override
		public void onShowCustomView(View view,CustomViewCallback callback){  
		}  
		//根据加载进度切换进度条与网页的显示
		@Override
		public void onProgressChanged(WebView view,int newProgress){
			contentfresh.setProgress(newProgress);
			// Example: progress 40 keeps the WebView hidden and sets the hint to 加载40%. Only a
			// value of exactly 100 shows the page and the refresh button.
			if (newProgress==100) {
				contentfresh.setVisibility(View.GONE);
				webview.setVisibility(View.VISIBLE);
				content.setVisibility(View.GONE);
				refrsh.setVisibility(View.VISIBLE);
			}else {
				contentfresh.setVisibility(View.VISIBLE);
				webview.setVisibility(View.GONE);
				content.setVisibility(View.VISIBLE);
				content.setText("加载"+newProgress+"%");
				refrsh.setVisibility(View.GONE);
			}
			super.onProgressChanged(view,newProgress);
		}
	}
	//附件下载处理
	private class MyWebViewDownLoadListener implements DownloadListener{
		@Override
		public void onDownloadStart(String url,String userAgent,String contentDisposition,String mimetype,long contentLength){
			Uri uri=Uri.parse(url);
			Intent intent=new Intent(Intent.ACTION_VIEW,uri);
			// Downloads are handed to whatever app handles ACTION_VIEW for the URL, if one does.
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// If no activity can handle the URI, startActivity throws
				// ActivityNotFoundException, and the toast is shown instead of the exception going
				// uncaught.
				Toast.makeText(context, "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
