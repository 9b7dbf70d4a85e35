/*
 * Pull-to-refresh for a news column. onPreExecute makes the button invisible. doInBackground takes
 * dbh.Maxdbnum for titleid, requests from the "up" endpoint with it and newstype, parses any reply
 * that is not "nodata", and re-queries the column. It returns "1" for new data, "0" for none or
 * offline, and "error" for exceptions. onPostExecute always ends the list's refresh state, then
 * uses that status and a fresh connectivity check to pick between an "updated" or "already newest"
 * toast and the network toast.
 */
package net.sydanix.utils;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class Topfresh2 extends AsyncTask<Void, Void, String> {

	private String titleid;
	private Context context;
	private String database;
	private Button botton;
	private MyListView list;
	private SimpleCursorAdapter adapter;
	private Webstu webstu = new Webstu();								//网络状态
	private JsonUtils jsonUtils = new JsonUtils();						//数据解析
	private Cursor cursor;
	private String newstype;

	public Topfresh2(String newstype,String titleid,String database,Context context,MyListView list,Button botton,
			SimpleCursorAdapter adapter,Cursor cursor) {
		this.titleid = titleid;
		this.context = context;
		this.newstype = newstype;
		this.database =database;
		this.list=list;	
		this.adapter=adapter;
		this.botton=botton;
		this.cursor=cursor;
	}

	//在execute方法执行后会立即执行(界面线程)
	@Override
	protected void onPreExecute() {
		
		// INVISIBLE keeps the button's layout space, unlike GONE, so surrounding views do not
		// shift while loading.
		botton.setVisibility(View.INVISIBLE);
	}

	//在onPreExecute()完成后立即执行(线程池)
	@Override
	protected String doInBackground(Void... arg0) {

		// "0" when offline or when the server answers "nodata".
		String ishave="0";
		//从网络获得数据
		if(webstu.isnet(context)){			
			try{
				HttpDownloader httpDownloader=new HttpDownloader();
				DataBaseHelper dbh=new DataBaseHelper(context,database,null,1);	
				// The value Maxdbnum returns is sent where the footer loader sends Mindbnum.
				String max=dbh.Maxdbnum(titleid);
				String result=httpDownloader.putnewdownload("http://www.newsapp.example/android/up/",titleid, max,newstype);	
				// A null reply makes equals throw, which turns the status into "error".
				if(!result.equals("nodata")){
					ishave="1";					
					jsonUtils.parseNewsFromJson(dbh,result,titleid,newstype);
				}			
				// Re-queried even with no new rows, so the adapter gets a fresh cursor on every
				// run that does not throw.
				cursor=dbh.getList(titleid);
			}catch(Exception e){
				ishave="error";
			}
		}
		return ishave;	
	}
	
	//在doInBackground 执行完成后，onPostExecute 方法将被UI 线程调用(界面线程)
	@Override
	protected void onPostExecute(String result) {
		
		botton.setVisibility(View.VISIBLE);
		// Called before any check, so the pull-to-refresh state ends even after errors.
		list.onRefreshComplete();
		if(webstu.isnet(context) && !result.equals("error")){
			adapter.changeCursor(cursor);
			adapter.notifyDataSetChanged();		
			// "1" means rows were parsed; "0" here means online with nothing newer.
			if(result.equals("1")){
				Toast.makeText(context, "信息更新完毕", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(context, "已是最新的一条", Toast.LENGTH_SHORT).show();
			}				
		}else{
			Toast.makeText(context, "网络不给力，请稍候再试", Toast.LENGTH_SHORT).show(); 
		}
		
	}
	
	
}
