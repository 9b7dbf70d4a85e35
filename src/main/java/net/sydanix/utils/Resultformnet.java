/*
 * Runs a keyword search into a list. onPreExecute hides the list behind a progress bar and a text
 * view. doInBackground clears the search table with dellAllDK, posts title, maxnet and keyword,
 * parses the reply into the table, and queries it back into the cursor field. onPostExecute shows
 * either the list or a no-results text depending on the row count. It then uses iserror and a
 * second connectivity check to decide between giving the adapter the new cursor and showing a
 * network toast.
 */
package net.sydanix.utils;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

public class Resultformnet extends AsyncTask<Void, Void, Void> {

	/**
	 * Only title, maxnet and keyword reach the request; database names the helper's store.
	 */
	private String keyword, database, title,maxnet;
	private Context context;
	private MyListView list;
	private TextView listtext;
	private ProgressBar progressbar;
	private SimpleCursorAdapter adapter;
	private Webstu webstu = new Webstu();								//网络状态
	private JsonUtils jsonUtils = new JsonUtils();						//数据解析
	private Cursor cursor;
	/**
	 * Set by any exception in the background step and never reset, which fits AsyncTask running
	 * each instance once.
	 */
	private boolean iserror;

	public Resultformnet(String keyword, String title,String database,Context context,MyListView list,ProgressBar progressbar,String maxnet,
			SimpleCursorAdapter adapter,Cursor cursor,TextView listtext) {
		
		this.title = title;
		this.context = context;
		this.keyword=keyword;
		this.database =database;
		this.progressbar=progressbar;	
		this.maxnet =maxnet;
		this.adapter=adapter;
		this.cursor=cursor;
		this.list = list;
		this.listtext = listtext;
	}

	/** 
	 * 此方法在 execute方法执行后会立即执行，且运行在UI线程，
	 * 可以对UI控件进行设置
	 */
	
	@Override
	protected void onPreExecute() {
		
		progressbar.setVisibility(View.VISIBLE);
		list.setVisibility(View.GONE);
		listtext.setVisibility(View.VISIBLE);

	}

	/**
	 * 主要是处理异步，这里在Android中网络请求的运用最为普遍，在这里就可以写请求内容。
	 * 此方法会自动在一个后台线程中执行，不可对UI进行设置和修改。可调用publishProgress（progress...）
	 * 方法完成作用。
	 */

	@Override
	protected Void doInBackground(Void... arg0) {
		
		if(webstu.isnet(context)){		//有网络的情况下
			try{
				HttpDownloader httpDownloader=new HttpDownloader();
				DataBaseHelper dbh=new DataBaseHelper(context,database,null,1);	
				// Old results are deleted before the request, so a request that then fails leaves
				// the table empty rather than showing the previous search.
				dbh.dellAllDK();
				String result=httpDownloader.putnewdownload("http://www.newsapp.example/android/serch/",title,maxnet,keyword);	
				jsonUtils.parseSerchFromJson(dbh,result);				
				// When offline, or if an earlier step throws, the cursor keeps the value passed to
				// the constructor.
				cursor=dbh.getSerchList();
			}catch(Exception e){
				iserror=true;
			}
		}
		return null;		
	}
	
	/**
	 * The view is chosen from the cursor's count before the error check, so the no-results text
	 * can appear together with the network toast.
	 */
	@Override
	protected void onPostExecute(Void result) {
		
		progressbar.setVisibility(View.GONE);
		// Zero rows replace the list with a "no related information for now" text.
		if(cursor.getCount()==0){
			list.setVisibility(View.GONE);
			listtext.setVisibility(View.VISIBLE);
			listtext.setText("暂时没有相关信息");
		}else{
			list.setVisibility(View.VISIBLE);
			listtext.setVisibility(View.GONE);
		}		
		// A connection lost during the download counts as failure even if iserror is false.
		if(webstu.isnet(context) && !iserror){
			adapter.changeCursor(cursor);
			adapter.notifyDataSetChanged();						
		
		}else{
			Toast.makeText(context, "网络不给力，请稍候再试", Toast.LENGTH_SHORT).show(); 
		}
		
	}
	
	
}
