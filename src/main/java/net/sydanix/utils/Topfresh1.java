/*
 * Reloads a whole column from its own endpoint. The progress bar replaces the button while
 * doInBackground downloads with titleid, maxnet and newstype. Only after a non-null reply does it
 * clear the column's stored rows with dellAll, parse the reply in, and re-query. onPostExecute
 * restores the button and either swaps the cursor into the adapter with an "updated" toast or,
 * when iserror is set or the device is offline, shows a network toast.
 */
package net.sydanix.utils;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.IOException;

public class Topfresh1 extends AsyncTask<Void, Void, Void> {

	private String titleid;
	private Context context;
	private String database;
	private Button botton;
	private String maxnet;
	private ProgressBar progressbar;
	private SimpleCursorAdapter adapter;
	private Webstu webstu = new Webstu();								//网络状态
	private JsonUtils jsonUtils = new JsonUtils();						//数据解析
	private Cursor cursor;
	private String newstype;
	/**
	 * Set by any caught exception and never cleared; one instance serves one run.
	 */
	private boolean iserror;

	public Topfresh1(String newstype,String titleid,String database,Context context,ProgressBar progressbar,Button botton,String maxnet,
			SimpleCursorAdapter adapter,Cursor cursor) {
		this.titleid = titleid;
		this.context = context;
		this.newstype = newstype;
		this.database =database;
		this.progressbar=progressbar;	
		this.maxnet=maxnet;
		this.adapter=adapter;
		this.botton=botton;
		this.cursor=cursor;
	}

	//在execute方法执行后会立即执行(界面线程)
	@Override
	protected void onPreExecute() {
		
		progressbar.setVisibility(View.VISIBLE);
		// Shown again in onPostExecute on every path.
		botton.setVisibility(View.GONE);
	}

	//在onPreExecute()完成后立即执行(线程池)
	@Override
	protected Void doInBackground(Void... arg0) {

		if(webstu.isnet(context)){		//有网络的情况下
			try{
				HttpDownloader httpDownloader=new HttpDownloader();
				DataBaseHelper dbh=new DataBaseHelper(context,database,null,1);	
				String result=httpDownloader.putnewdownload("http://www.newsapp.example/xmt/android/",titleid, maxnet,newstype);						
				// A null reply becomes an exception before dellAll, so a failed download leaves
				// the stored column untouched.
				if(result==null) throw new IOException();
				// The column is cleared before parsing, so the stored rows afterwards come from
				// this reply rather than being merged with older ones.
				dbh.dellAll(titleid);
				jsonUtils.parseNewsFromJson(dbh,result,titleid,newstype);
				cursor=dbh.getList(titleid);
			}catch(Exception e){
				// Any exception after dellAll, such as a parse failure, also lands here, after the
				// old rows are already gone.
				iserror=true;
			}
		}
		return null;		
	}
	
	//在doInBackground 执行完成后，onPostExecute 方法将被UI 线程调用(界面线程)
	@Override
	protected void onPostExecute(Void result) {
		
		progressbar.setVisibility(View.GONE);
		botton.setVisibility(View.VISIBLE);
		// The second connectivity check means a connection lost mid-run shows the network toast.
		if(webstu.isnet(context) && !iserror){
			adapter.changeCursor(cursor);
			adapter.notifyDataSetChanged();
			Toast.makeText(context, "信息更新完毕", Toast.LENGTH_SHORT).show(); 
		}else{
			Toast.makeText(context, "网络不给力，请稍候再试", Toast.LENGTH_SHORT).show(); 
		}
		
	}
	
	
}
