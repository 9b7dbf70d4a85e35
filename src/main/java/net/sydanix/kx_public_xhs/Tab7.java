/*
 * Builds a signed query for a web page from values saved in the "Kx_pub" preferences and shows the
 * page in a WebView. onCreate reads an id and a key, adds a random number and a timestamp, hashes
 * all four with SHA-1, and hands the resulting URL and the page's views to Getweb. The refresh
 * button reloads the current page. The home button and Back share one rule: close the activity, or
 * step back in the WebView history.
 */
package net.sydanix.kx_public_xhs;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import net.sydanix.utils.Getweb;

public class Tab7  extends Activity {
	private Button xhsfbtop;
	private WebView xhsfb;
	private String poststr;
	private MessageDigest md;
     @Override
    protected void onCreate(Bundle savedInstanceState) {
 
		super.onCreate(savedInstanceState);      
        setContentView(R.layout.tab7);
        SharedPreferences sp_read = getSharedPreferences(
				"Kx_pub", MODE_PRIVATE);
		String titlelist1 = sp_read.getString("tzm", "");
		// The saved "tzm" string is split on '%', and its third segment is split on '#'. The first
		// two fields of that segment become paramId and paramKeys.
		String[] titlezu  = titlelist1.split("%");
		String[] titlezu1 = titlezu[2].split("#");
		/*
		paramId：固定的应用标识
		randomNum：h加随机数
		paramKeys：固定的密钥
		timeStamp: 时间戳
		*/
		String paramId= titlezu1[0];
		SecureRandom random = new SecureRandom();  
		// nextInt(100000) gives 0 to 99999, so Num runs from 1 to 100000 and randomNum from "h1"
		// to "h100000".
		int Num = random.nextInt(100000)+1;
		String randomNum =  "h"+String.valueOf(Num);
		
		
		String paramKeys = titlezu1[1];
		
    	// The timestamp is in whole seconds, so the milliseconds are divided by 1000.
    	String timeStamp=String.valueOf(System.currentTimeMillis()/1000L);
		//SHA-1签名
		/*
		签名用做URL验证，防止在传输过程中被篡改。
		将参数paramId,randomNum,paramKeys和timeStamp这4个值作为数组进行字符串排序，
		按排序后的逆序进行拼接，再做一次SHA1处理。
		*/
		String[] str1={paramId,randomNum,paramKeys,timeStamp};
		Arrays.sort(str1); //再进行从低到高的排序
		String str="";
		// The sorted array is walked from its end, so the order is reversed. For example, sorted
		// values a, b, c and d are joined as "dcba".
		for(int i=str1.length-1;i>=0;i--)
		 {
			str = str+str1[i];
		 }

		try {   
            md = MessageDigest.getInstance("SHA-1");  
        } catch (NoSuchAlgorithmException e) {  
            e.printStackTrace();  
        } 

        byte[] digest;  
        try {  
            md.update(str.getBytes("UTF-8"));  
        } catch (UnsupportedEncodingException e) {   
            e.printStackTrace();  
        }    
        digest = md.digest();  
        
        StringBuffer hexString = new StringBuffer();  
		// 字节数组转换为 十六进制 数  
		for (byte b : digest) {   
			// Masking with 0xFF turns a signed byte into 0 to 255, so -5 becomes 0xFB and prints
			// as "fb". A value below 0x10, such as 10, would print as the single digit "a", so a
			// '0' is put in front to give "0a".
			int shaHex = b&0xFF;
			if(shaHex < 0x10) {
				hexString.append('0');  
			}
			hexString.append(Integer.toHexString(shaHex));  
		}  
		String MyEncrypt = hexString.toString(); 
		
		xhsfb=(WebView)findViewById(R.id.xhsfb);
		xhsfbtop=(Button)findViewById(R.id.toprefreshbutton);
		ProgressBar xhsfbfresh=(ProgressBar)findViewById(R.id.xhsfbfresh);
		TextView xhsfbtext=(TextView)findViewById(R.id.xhsfbtext);
		
		// paramKeys is left out of the query and only enters the hash. The page receives the id,
		// timestamp, random number and signature.
		poststr = "paramId="+paramId+"&timeStamp="+timeStamp+"&randomNum="+randomNum+
				  "&myEncrypt="+MyEncrypt;
		String url = "http://xhpfm.open.zhongguowangshi.com/open/index?"+poststr;
		
		WebSettings settings = xhsfb.getSettings();
		settings.setSupportZoom(true);             //支持缩放
		
		Getweb contentfromnet=new Getweb(url,this,xhsfb,xhsfbfresh,xhsfbtext,xhsfbtop);
		contentfromnet.execute();
		xhsfbtop.setOnClickListener(new  View.OnClickListener(){
			@Override
			public void onClick(View v) {
				xhsfb.reload();
			}
		});
		
		Button fh=(Button)findViewById(R.id.home);
		fh.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// On the index page, or before it has loaded, the button closes the activity; on
				// any page below it, the button steps back in WebView history.
				if(xhsfb.getUrl()==null || xhsfb.getUrl().contains("http://xhpfm.open.zhongguowangshi.com/open/index"))
				{
					finish();
				}
				else 
				{
					xhsfb.goBack();
				}
				
			}});

	}
     
     
   //返回键的监听事件 
  	@Override
  	public boolean onKeyDown(int keyCode, KeyEvent event) {
  		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(xhsfb.getUrl()==null || xhsfb.getUrl().contains("http://xhpfm.open.zhongguowangshi.com/open/index"))
			{
				finish();
			}
			else 
			{
				xhsfb.goBack();
			}
  		}
     	// Only Back is consumed here; other keys go on to the default handling.
     	return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
  	}
	

}
