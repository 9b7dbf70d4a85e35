/*
 * AsyncTask that loads another batch of news for one title. On the UI thread it first shows the
 * progress footer and stops the list. In the background it posts through putnewdownload, stores
 * the returned items with parseNewsFromJson and requeries the cursor. Back on the UI thread it
 * swaps that cursor into the adapter and restores the footer.
 */
package net.sydanix.utils;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

public class Loadfromsql extends AsyncTask<Void, Void, String> {   

	private MyListView list;
	private Context context;
	private ProgressBar progressbar;
	private Button foot_loadmore;
	private TextView foot_text;
	private String database;
	private String titleid;
	private Button refresh;
	private myadapter adapter;
	private Cursor cursor;
	private String newstype;
	private Webstu webstu=new Webstu();//判断网络是否畅通


	private JsonUtils jsonUtils=new JsonUtils();

	public Loadfromsql(	String titleid,
			String database,
			Context context,
			MyListView list,
			ProgressBar progressbar,
			Button foot_loadmore,
			TextView foot_text,
			Button refresh,
			myadapter adapter,Cursor cursor,String newstype){
		this.titleid=titleid;
		this.context=context;
		this.list=list;
		this.database=database;
		this.progressbar=progressbar;
		this.adapter=adapter;
		this.refresh=refresh;
		this.cursor=cursor;
		this.foot_text=foot_text;
		this.foot_loadmore=foot_loadmore;
		this.newstype=newstype;
	}


	//先界面更新
	@Override 
	protected void onPreExecute() 
	{ 
		progressbar.setVisibility(View.VISIBLE);
		foot_text.setVisibility(View.VISIBLE);
		foot_loadmore.setVisibility(View.GONE);
		refresh.setVisibility(View.GONE);
		list.stop();
	} 

	@Override 
	protected String doInBackground(Void... params)// 后台任务  
	{ 


		// The result is 1 when new items were stored, and 0 when the server answered nodata or
		// there was no network. It is error on any exception, including the one a null reply from
		// putnewdownload raises at the equals check.
		String ishave="0";

		if(webstu.isnet(context)){
			try { 
				HttpDownloader httpDownloader=new HttpDownloader();

				DataBaseHelper dbh = new DataBaseHelper(context, database, null, 1); 

				String re = httpDownloader.putnewdownload("http://www.newsapp.example/android/down/", titleid,
						dbh.Mindbnum(titleid),newstype);

				if(!re.equals("nodata")){
					ishave="1";
					jsonUtils.parseNewsFromJson(dbh,re,titleid,newstype);

				}

				// The cursor is requeried even when nothing new arrived, so the adapter gets a
				// fresh one whenever the network was up.
				cursor = dbh.getList(titleid);

			} catch (Exception e) { 
				ishave="error";
			} 

		} 
		return ishave;
	} 

	// 后台任务执行完，收尾工作
	@Override 
	protected void onPostExecute(String result) 
	{ 

		list.start();
		progressbar.setVisibility(View.GONE);
		foot_text.setVisibility(View.GONE);
		foot_loadmore.setVisibility(View.VISIBLE);
		// The network is checked again here, so losing it during the task shows the network toast
		// even when data arrived.
		if(webstu.isnet(context) && !result.equals("error")){
			
			adapter.changeCursor(cursor);  
			adapter.notifyDataSetChanged();
			
			refresh.setVisibility(View.VISIBLE);
			if(result.equals("0")){
				Toast.makeText(context, "已是最后的一条",Toast.LENGTH_SHORT).show();	
			}
		}else{

			Toast.makeText(context, "网络不给力，请稍候再试",Toast.LENGTH_SHORT).show();	

		}
		refresh.setVisibility(View.VISIBLE);

	}


}
