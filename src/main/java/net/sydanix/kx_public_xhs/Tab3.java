/*
 * Shows one news channel as a list read from the local SQLite database "title", choosing the
 * channel from the fourth "#"-separated field of the first "%" segment of the "tzm" preference.
 * onCreate binds rows from DataBaseHelper.getList to a myadapter. It then starts Datafromnet if
 * the list is nearly empty, and Topfreshm3 otherwise. Loading more from the footer, the top
 * refresh button and pull-to-refresh each run their own task (Loadfromsql, Topfreshm1, Topfreshm2)
 * over the same channel id, table, adapter and cursor. A row tap looks the title up and opens News
 * with that row.
 */
package net.sydanix.kx_public_xhs;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.sydanix.utils.DataBaseHelper;
import net.sydanix.utils.Datafromnet;
import net.sydanix.utils.Loadfromsql;
import net.sydanix.utils.MyListView;
import net.sydanix.utils.MyListView.OnRefreshListener;
import net.sydanix.utils.Topfreshm1;
import net.sydanix.utils.Topfreshm2;
import net.sydanix.utils.Topfreshm3;
import net.sydanix.utils.myadapter;

public class Tab3 extends Activity {
	private MyListView list1;
	private Button home,toprefreshbutton,foot_loadmore;
	private myadapter adapter1;
	private String titleid ;
	private String newstype ;//列表类型
	/**
	 * Works both as the database name given to DataBaseHelper and as the table name queried by
	 * title in newsclick.
	 */
	private String database = "title";
	/**
	 * Initialised true for each new instance, so the block it guards runs on every onCreate and
	 * then clears it.
	 */
	private boolean isfirstin1=true;
	private ProgressBar progressbar,toprefresh,foot_progressbar;
	private Datafromnet listurl ;
	private String [] titlezu,titlelistzu;
	/**
	 * Given to Datafromnet, Topfreshm1 and Topfreshm3; the Topfreshm2 constructor does not take
	 * it.
	 */
	private String maxnet="7";
	private SharedPreferences sp_read;
	private TextView foot_text;
	/**
	 * Assigned once in onCreate and held by the adapter as well as by every task this screen
	 * starts.
	 */
	private Cursor cursor1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab3);	
		
		list1=(MyListView)findViewById(R.id.newslist1);
		progressbar = (ProgressBar)findViewById(R.id.listfresh);
		toprefresh = (ProgressBar)findViewById(R.id.toprefresh);
		toprefreshbutton = (Button)findViewById(R.id.toprefreshbutton);
		home=(Button)findViewById(R.id.home);
		home.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {			
					finish();				
			}				
		});	
		LayoutInflater inflater = getLayoutInflater();
		View footView = inflater.inflate(R.layout.foot,null);
		// Because the footer is attached before the adapter, getCount includes it when the row
		// count is checked below.
		list1.addFooterView(footView);//加入脚布局
		foot_loadmore = (Button) findViewById(R.id.foot_loadmore);
		foot_text=(TextView)findViewById(R.id.foot_text);
		foot_progressbar = (ProgressBar)findViewById(R.id.foot_progressbar);
		
		sp_read = getSharedPreferences("Kx_pub", MODE_PRIVATE);		
		titlezu =sp_read.getString("tzm", "").split("%");				
		titlelistzu=titlezu[0].split("#");
		// The first "%" segment must contain at least four "#"-separated fields; "a#b#c#d%x"
		// yields "d". A missing key gives the empty string, which splits into a single field,
		// leaving index 3 out of range.
		titleid = titlelistzu[3] ;//获取标题ID
		newstype = "1" ;
		list1.setOnItemClickListener(new newsclick());	

		if(isfirstin1){
			progressbar.setVisibility(View.VISIBLE);//首次初始化列表数据
			DataBaseHelper dbh1=new DataBaseHelper(this,database,null,1);
			// getList(titleid) returns this channel's rows, whose newstitle and newstime columns
			// the adapter places in the username and userip views.
			cursor1 = dbh1.getList(titleid) ;
			adapter1 = new myadapter(Tab3.this,R.layout.myadapater,cursor1,
					new String[] {"newstitle","newstime"},
					new int[] {R.id.username,R.id.userip});
		    list1.setAdapter(adapter1);
		    progressbar.setVisibility(View.GONE);//取消进度条
			isfirstin1=false;
			// The footer counts toward getCount. If it is the only extra view, an empty cursor
			// gives 1 and a single row gives 2, both fetching from the network. Three rows give 4
			// and run Topfreshm3 instead.
			if (list1.getCount() <= 2){				
			listurl= new Datafromnet(newstype,titleid,database, this, list1, progressbar,toprefreshbutton,maxnet,adapter1,cursor1);
			listurl.execute();
			}else{//说明本地有数据，直接检测有没有最新数据
			Topfreshm3 topfresh = new Topfreshm3(newstype,titleid,database, this, toprefresh,toprefreshbutton,maxnet,adapter1, cursor1);
			topfresh.execute();	
			}
		}
		
		// The cursor1 and adapter1 handed to foot and topbutton are fixed at this point, while the
		// pull-to-refresh listener reads the fields whenever it runs.
		foot_loadmore.setOnClickListener(new foot(list1, cursor1, adapter1, newstype));//点击加载更多
		toprefreshbutton.setOnClickListener(new topbutton(cursor1, adapter1, newstype));
		/*
		 * 调用ListView的setonRefreshListener方法
		 * 通过匿名内部类的方法
		 */
		list1.setonRefreshListener(new OnRefreshListener(){	
			@Override
			public void onRefresh() {				
				Topfreshm2 topfresh = new Topfreshm2(newstype,titleid,database, Tab3.this, list1, toprefreshbutton,adapter1, cursor1);
				topfresh.execute();				
			}				
		});
	}	

//加载更多
class foot implements OnClickListener{
	private MyListView list ; 
	private Cursor cursor; 
	private myadapter adapter ;
	private String newstype ;
	public foot(MyListView list, Cursor cursor, myadapter adapter, String newstype){
		this.list = list ;
		this.cursor = cursor ;
		this.adapter = adapter;
		this.newstype = newstype ;		
	}
	/**
	 * Every tap creates and starts a fresh Loadfromsql task with the channel id, the stored list,
	 * adapter and cursor, and the footer's progress bar, button and text.
	 */
	public void onClick(View v) {
		Loadfromsql listurl3 = new Loadfromsql(titleid, database, Tab3.this,
				list, foot_progressbar, foot_loadmore, foot_text,toprefreshbutton, adapter, cursor, newstype);
		listurl3.execute();
	}	
}
//跳转到新闻详情界面
class newsclick implements OnItemClickListener{
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {

		// Views lacking an R.id.username child end the handler early, before any database work.
		TextView c = (TextView) arg1.findViewById(R.id.username);
		if (c == null) {
			return;
		}
		String newstitle=c.getText().toString();
		DataBaseHelper dbh=new DataBaseHelper(Tab3.this,database,null,1);
		// 获得可读的数据库
		SQLiteDatabase sq=dbh.getReadableDatabase();
		// Rows are selected by exact title, so if several rows share it only the first returned is
		// opened.
		Cursor cursor = sq.query(database, new String[]{"newsid", "newstitle", "newstime"
		,"newstype", "newsmemo"}, "newstitle=?", new String[]{newstitle}, null, null, null, null);
		// Positions a new cursor on its first row; with no match it ends up after the last, and
		// the check below then skips navigation.
		cursor.moveToNext() ;
		//intent是意图对象
		Intent intent=new Intent(Tab3.this,News.class);
		if (!cursor.isAfterLast()){
			intent.putExtra("newsid", cursor.getString(cursor.getColumnIndex("newsid")));
			intent.putExtra("newstitle", cursor.getString(cursor.getColumnIndex("newstitle")));
			intent.putExtra("newstime", cursor.getString(cursor.getColumnIndex("newstime")));
			intent.putExtra("newstype", cursor.getString(cursor.getColumnIndex("newstype")));
			intent.putExtra("newsmemo", cursor.getString(cursor.getColumnIndex("newsmemo")));
			// Along with the five row columns, the table name is handed to News.
			intent.putExtra("database", database);
			startActivity(intent);
		}
		// The cursor, the helper and the database are closed after each tap.
		cursor.close();
		if(dbh!=null){
			dbh.close();	
			sq.close();
		}
	}	
}

/*
 * 自定义实现的手动刷新
 */
class topbutton implements OnClickListener{
	private Cursor cursor; 
	private myadapter adapter ;
	private String newstype ;
	public topbutton(Cursor cursor, myadapter adapter, String newstype){
		this.cursor = cursor ;
		this.adapter = adapter;
		this.newstype = newstype ;
	}
	public void onClick(View v) {
		// Compared with pull-to-refresh, this passes the toprefresh progress bar and maxnet, and
		// works on the cursor and adapter captured when the listener was made.
		Topfreshm1 topfresh = new Topfreshm1(newstype,titleid,database, Tab3.this, toprefresh,toprefreshbutton,maxnet,adapter, cursor);
		topfresh.execute();	
	}	
}
	
}
