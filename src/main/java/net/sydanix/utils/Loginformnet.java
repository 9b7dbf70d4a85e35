/*
 * Performs a start-up login and then always opens the main activity. onPreExecute shows a progress
 * bar. doInBackground posts the device, location and network fields through putlogin and saves a
 * non-empty reply under "tzm" in the private "Kx_pub" preferences. onPostExecute re-checks
 * connectivity and picks only the toast and the delay: on success, no toast and one second; when
 * the reply is empty or the call threw, a login-error toast and one second; when offline at the
 * end, a connection toast and three seconds.
 */
package net.sydanix.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import net.sydanix.kx_public_xhs.KXmain;

public class Loginformnet extends AsyncTask<Void, Void, String> {

	/**
	 * The constructor takes sjh first and tzm sixth, while putlogin takes tzm first and sjh sixth.
	 * Keep both orders in step when adding or moving a field.
	 */
	private String tzm,imei,versionName,model,release,sjh,imsi,latitude,longitude,fbl,brand,nettype;
	private Context context;
	private ProgressBar loginpro;
	private Webstu webstu=new Webstu();  
	
    public Loginformnet(String sjh,String imei, String model, String release, String versionName,String tzm,Context context, ProgressBar loginpro,String imsi,
    		String latitude,String longitude,String fbl,String brand,String nettype) {  
        this.imei = imei;
        this.tzm=tzm;
        this.context=context;  
        this.loginpro=loginpro;
        this.model=model;
        this.release=release;
        this.versionName=versionName;
        this.imsi=imsi;
        this.sjh=sjh;
        this.latitude=latitude;
        this.longitude=longitude;
        this.fbl=fbl;
        this.brand=brand;
        this.nettype=nettype;
    }  
  
	/** 
	 * 此方法在 execute方法执行后会立即执行，且运行在UI线程，
	 * 可以对UI控件进行设置
	 */
    
    @Override
    protected void onPreExecute() { 
    	// Hidden only inside the delayed runnables below, after the activity start.
    	loginpro.setVisibility(View.VISIBLE);  
    } 
  
	/**
	 * 主要是处理异步，这里在Android中网络请求的运用最为普遍，在这里就可以写请求内容。
	 * 此方法会自动在一个后台线程中执行，不可对UI进行设置和修改。可调用publishProgress（progress...）
	 * 方法完成作用。
	 */
	
    @Override  
    protected String doInBackground(Void... arg0) {  

    	// Starts as "error", so being offline, an empty reply and a caught exception all reach the
    	// failure branch.
    	String result="error";
    	//网络状态
    	if(webstu.isnet(context)){
    		try {  
    			//从网络获得数据
    			HttpDownloader httpDownloader=new HttpDownloader();
    			String str1=httpDownloader.putlogin("http://www.newsapp.example/android/login/", tzm,imei,model,release,versionName,sjh,imsi,
    					latitude,longitude,fbl,brand,nettype);
    			// An empty reply is not saved, which leaves any earlier "tzm" value in place.
    			if(str1.length()>0){
                	//返回的信息保存在SharedPreferences中
            		SharedPreferences sp_write=context.getSharedPreferences("Kx_pub", Context.MODE_PRIVATE);  
            		SharedPreferences.Editor editor=sp_write.edit();  
            		editor.putString("tzm", str1);	
            		// commit writes synchronously, which is acceptable because this runs off the
            		// UI thread.
            		editor.commit(); 
            		// Reached only after the preference write, so "ok" means the reply was stored.
            		result="ok";
                }   
    		}catch (Exception e) {  
			
    		}				
    	}
    	// A swallowed exception leaves result as "error".
    	return result;    	
    }    

    /**
	 * 此方法运行在ui线程中，在后台任务执行完毕后被调用，可以接收后台任务执行返回值。
	 * 在这里进行对UI的设置和刷新
	 */
    
	@Override    
	protected void onPostExecute(String result) {
		// Being offline now overrides even a successful login result.
		if(webstu.isnet(context)){
			if(result.equals("ok")){	 
				// A Handler made on the UI thread runs the Runnable there, so it can start the
				// activity and touch the progress bar.
				new Handler().postDelayed(new Runnable(){  		       
					public void run() { 
						Intent intent=new Intent(context,KXmain.class);           
						context.startActivity(intent);    
						loginpro.setVisibility(View.GONE);
					} 
				}, 1000);
			}else{
				// A failed login still proceeds to the main activity after the toast.
				Toast.makeText(context, "系统登录异常", Toast.LENGTH_SHORT).show();
				new Handler().postDelayed(new Runnable(){  		       
					public void run() { 
						Intent intent=new Intent(context,KXmain.class);           
						context.startActivity(intent);  
						loginpro.setVisibility(View.GONE);
					} 
				}, 1000);
			}

        }else{
        	Toast.makeText(context, "网络连接异常", Toast.LENGTH_SHORT).show();
        	// Same navigation as the other branches, but after three seconds instead of one.
        	new Handler().postDelayed(new Runnable(){  		       
        		public void run() { 
        			Intent intent=new Intent(context,KXmain.class);           
        			context.startActivity(intent);  
        			loginpro.setVisibility(View.GONE);
        		} 
        	}, 3000);
        }
	}    
}
