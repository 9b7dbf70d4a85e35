/*
 * Shows a web page for the column id in field 8 of the first "tzm" group, with JavaScript enabled
 * and a transparent background. Getweb loads the page and receives the web view, a progress bar, a
 * text view and the refresh button. Home and Back step back through the page history, and close
 * the screen only on the start page. Refresh reloads the page currently shown.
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

public class Tab10 extends Activity {
	private WebView webview;
	private String titleid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab10);
		webview=(WebView)findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setHorizontalScrollBarEnabled(false);
        webview.setVerticalScrollBarEnabled(false);
        webview.setBackgroundColor(Color.TRANSPARENT);
        TextView content=(TextView)findViewById(R.id.content);
        ProgressBar contentfresh=(ProgressBar)findViewById(R.id.contentfresh);
        Button refresh=(Button)findViewById(R.id.refresh);
        SharedPreferences   sp_read=getSharedPreferences("Kx_pub", MODE_PRIVATE);
		String titlezm=sp_read.getString("tzm", "");
		String[] titlezu=titlezm.split("%");
		String[] titlelistzu=titlezu[0].split("#");
		// Field 8 needs the first group to have at least nine "#"-separated fields, or this throws
		// ArrayIndexOutOfBoundsException.
		titleid=titlelistzu[8];
		// The same address is rebuilt in both back handlers to detect the start page, so a change
		// here must be made there too.
		String url="http://www.newsportal.example/android/picactivity/?id="+titleid;
		Getweb getweb=new Getweb(url,Tab10.this, webview, contentfresh,content,refresh);
		getweb.execute();
		Button home=(Button)findViewById(R.id.home);
		home.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View arg0) {
			   // Home closes on the start page, or before the first page has loaded (getUrl() is
			   // still null then); on any other page it goes back one step and forces portrait.
			   if(webview.getUrl()==null || webview.getUrl().equals("http://www.newsportal.example/android/picactivity/?id="+titleid)){
				   Tab10.this.finish();
			   }else{
				   webview.goBack();
				   Tab10.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			   }
			}
		});
		refresh.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				// Reloads the page currently shown, which may not be the start page.
				webview.reload();
			}
		});
	}
	/**
	 * Consumes Back; other keys such as volume go on to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if(keyCode == KeyEvent.KEYCODE_BACK){
    		// Back mirrors the home button.
    		if(webview.getUrl()==null || webview.getUrl().equals("http://www.newsportal.example/android/picactivity/?id="+titleid)){
				   Tab10.this.finish();
			   }else{
				   webview.goBack();
				   Tab10.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			   }
    	}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
