/*
 * Refreshes stored pictures in the background and changes no view. When online it downloads the
 * picture data for titleid, passes the raw reply and a helper on the "adpic" database to
 * parsePicsFromJson, and closes the helper. Exceptions are swallowed. The only feedback is a
 * network toast if the device is offline when the task ends.
 */
package net.sydanix.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

public class Picfromnet extends AsyncTask<Void, Void, Void> {

	private String titleid;
	private Context context;
	private Webstu webstu = new Webstu();								//网络状态
	private JsonUtils jsonUtils = new JsonUtils();						//数据解析
	
	public Picfromnet(Context context,String titleid) {
		this.titleid = titleid;
		this.context = context;
	}

	/** 
	 * 此方法在 execute方法执行后会立即执行，且运行在UI线程，
	 * 可以对UI控件进行设置
	 */
	
	@Override
	protected void onPreExecute() {

	}

	/**
	 * 主要是处理异步，这里在Android中网络请求的运用最为普遍，在这里就可以写请求内容。
	 * 此方法会自动在一个后台线程中执行，不可对UI进行设置和修改。可调用publishProgress（progress...）
	 * 方法完成作用。
	 */

	@Override
	protected Void doInBackground(Void... arg0) {
		
		//有网络的情况下
		if(webstu.isnet(context)){			
			try{
				//从网络获得数据
				HttpDownloader httpDownloader=new HttpDownloader();	
				DataBaseHelper dbh=new DataBaseHelper(context,"adpic",null,1);
				String result=httpDownloader.putpic("http://www.newsapp.example/android/pic/",titleid);	
				// The reply goes to the parser unchecked; anything the parser throws is caught
				// below.
				jsonUtils.parsePicsFromJson(dbh,result);	
				dbh.close();
			}catch(Exception e){
				
			}
		}
		return null;		
	}
	
	/**
	 * 此方法运行在ui线程中，在后台任务执行完毕后被调用，可以接收后台任务执行返回值。
	 * 在这里进行对UI的设置和刷新
	 */
	@Override
	protected void onPostExecute(Void result) {      
		// Only being offline shows a toast; a failed download while online ends silently.
		if(!webstu.isnet(context)){		
			Toast.makeText(context, "网络不给力，请稍候再试", Toast.LENGTH_SHORT).show(); 
		}
	}	
	
}
