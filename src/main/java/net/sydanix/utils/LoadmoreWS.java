/*
 * Pages through a site's column for a list footer and follows the same UI sequence as the news
 * footer loader. doInBackground requests by siteid, titleid and the caller's page number cpage,
 * parses any reply with parseWSFromJson under a fixed newstype, and re-queries the column. The
 * returned status is "0" for offline or no data, "1" for parsed data, or "error" for any
 * exception. onPostExecute combines that status with a second connectivity check to pick between
 * swapping in the new cursor and showing a toast.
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

public class LoadmoreWS extends AsyncTask<Void, Void, String> {

	private String titleid;
	private Context context;
	private MyListView list;
	private String database;
	private Button foot_loadmore;
	private Button refresh;
	private ProgressBar progressbar;
	private TextView foot_text;
	private myadapter adapter;
	private Webstu webstu = new Webstu();								//网络状态
	private JsonUtils jsonUtils = new JsonUtils();						//数据解析
	private Cursor cursor;
	/**
	 * Fixed value passed to parseWSFromJson; the constructor gives no way to change it.
	 */
	private String newstype="77";
	/**
	 * The task never advances this value, so the caller must pass the page to fetch on each new
	 * instance.
	 */
	private int cpage;
	private String siteid;
	
	public LoadmoreWS(String siteid,String titleid,String database,Context context,MyListView list,ProgressBar progressbar,Button foot_loadmore,TextView foot_text,Button refresh,
			myadapter adapter,Cursor cursor,int cpage) {
		this.titleid = titleid;
		this.context = context;
		this.list = list;
		this.database =database;
		this.progressbar=progressbar;	
		this.adapter=adapter;
		this.refresh=refresh;
		this.cursor=cursor;
		this.foot_text=foot_text;
		this.foot_loadmore=foot_loadmore;
		this.cpage=cpage;
		this.siteid=siteid;
	}

	/** 
	 * 此方法在 execute方法执行后会立即执行，且运行在UI线程，
	 * 可以对UI控件进行设置
	 */

	@Override
	protected void onPreExecute() {
		
		progressbar.setVisibility(View.VISIBLE);
		foot_text.setVisibility(View.VISIBLE);
		foot_loadmore.setVisibility(View.GONE);
		refresh.setVisibility(View.GONE);
		// Reversed by list.start once the task finishes.
		list.stop();							//停止滚动条

	}

	/**
	 * 主要是处理异步，这里在Android中网络请求的运用最为普遍，在这里就可以写请求内容。
	 * 此方法会自动在一个后台线程中执行，不可对UI进行设置和修改。可调用publishProgress（progress...）
	 * 方法完成作用。
	 */

	@Override
	protected String doInBackground(Void... arg0) {		
		
		// "0" covers both offline and a "nodata" reply.
		String ishave="0";
		//从网络获得数据
		if(webstu.isnet(context)){		
			try{
				HttpDownloader httpDownloader=new HttpDownloader();
				//加入数据库
				DataBaseHelper dbh=new DataBaseHelper(context,database,null,1);				
				// The request is keyed by site, column and page rather than by a stored record
				// number.
				String result=httpDownloader.putWSdownload(siteid,titleid, cpage);	
				if(!result.equals("nodata")){
					ishave="1";					
					jsonUtils.parseWSFromJson(dbh,result,titleid,newstype);
				}
				// Even with no new rows, the cursor is replaced by a new query of the column.
				cursor=dbh.getList(titleid);
			}catch(Exception e){
				// Any exception, including equals on a null reply, lands here.
				ishave="error";
			}
		}
		return ishave;
	}

	/**
	 * 此方法运行在ui线程中，在后台任务执行完毕后被调用，可以接收后台任务执行返回值。
	 * 在这里进行对UI的设置和刷新
	 */

	@Override
	protected void onPostExecute(String result) {
		
		list.start();
		progressbar.setVisibility(View.GONE);
		foot_text.setVisibility(View.GONE);
		foot_loadmore.setVisibility(View.VISIBLE);
		// The network is tested again, so dropping offline mid-download also ends in the network
		// toast.
		if(webstu.isnet(context) && !result.equals("error")){
			adapter.changeCursor(cursor);
			adapter.notifyDataSetChanged();			
			refresh.setVisibility(View.VISIBLE);		       			
			// Online with "0" means the page held nothing, so the last-item toast is shown.
			if(result.equals("0"))Toast.makeText(context, "已是最后的一条", Toast.LENGTH_SHORT).show(); 
		}else{
			Toast.makeText(context, "网络不给力，请稍候再试", Toast.LENGTH_SHORT).show(); 
		}

		// The refresh button is restored on both branches.
		refresh.setVisibility(View.VISIBLE);
	}	
	
}
