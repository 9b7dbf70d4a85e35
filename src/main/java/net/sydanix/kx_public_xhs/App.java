/*
 * Shows a picture list page in a WebView. onCreate builds the page address from an id kept in the
 * shared preferences, hands loading to Getweb, and wires the home and refresh buttons. The home
 * button and the hardware back key follow one rule: close the screen when the WebView has no page
 * or shows the starting list page, otherwise go back one page in its history.
 */
package net.sydanix.kx_public_xhs;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.sydanix.utils.Getweb;

public class App extends Activity{

	private WebView webview;
	/**
	 * Read once in onCreate; both back handlers rebuild the starting address from it to recognise
	 * the first page.
	 */
	private String titleid;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app);
		
		webview = (WebView)findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setHorizontalScrollBarEnabled(false); 
		webview.setVerticalScrollBarEnabled(false);
		webview.setBackgroundColor(Color.TRANSPARENT);
		TextView content=(TextView)findViewById(R.id.content);
		ProgressBar contentfresh=(ProgressBar)findViewById(R.id.contentfresh);
		Button refresh=(Button)findViewById(R.id.refresh);
		
		SharedPreferences sp_read = App.this.getSharedPreferences("Kx_pub", MODE_PRIVATE);
		String tzm=sp_read.getString("tzm","");
		// Only the first '%' segment of the stored value is used, and its tenth '#' field is the
		// id, so "a#b#c#d#e#f#g#h#i#j%x" gives "j".
		String[] titlezu=tzm.split("%");
		String[] titlezus=titlezu[0].split("#");
		titleid=titlezus[9];
		String url="http://www.portal.example/android/piclist/?id=" + titleid;
		// Getweb also gets the progress bar, text view and refresh button, so it can update them
		// while the page loads.
		Getweb getweb=new Getweb(url,this,webview,contentfresh,content,refresh);
		getweb.execute();//开始加载
		
		Button home=(Button)findViewById(R.id.home);//返回
		home.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				String newurl=webview.getUrl();
				String url1="http://www.portal.example/android/piclist/?id=" + titleid;
				if (newurl == null || newurl.equals(url1)) {
					App.this.finish();
				}else{
					webview.goBack();
					// Going back also locks the screen to portrait, so a page left in another
					// orientation comes back upright.
					App.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
				}
			}
			
		});
		refresh.setOnClickListener(new OnClickListener(){//刷新
			@Override
			public void onClick(View v){
				webview.reload();
			}
		});
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			String newurl=webview.getUrl();
			String url1="http://www.portal.example/android/piclist/?id=" + titleid;
			if (newurl == null || newurl.equals(url1)) {
				App.this.finish();
			}else{
				webview.goBack();
				App.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
			}
		}
		// Returning true for back consumes the key, so the default handling does not also close
		// the screen after goBack; other keys get the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
