/*
 * Shows a news list for one title id taken from shared preferences, backed by the local "title"
 * SQLite table and updated by helper tasks. onCreate reads the id from the seventh '#' field of
 * the first '%' group of the "tzm" preference. It loads that id's rows through
 * DataBaseHelper.getList into a myadapter. It then starts Datafromnet when the list is nearly
 * empty, or Topfreshm3 otherwise. The same cursor and adapter go to the footer's Loadfromsql, the
 * top button's Topfreshm1 and the pull-to-refresh Topfreshm2, so all of them act on shared list
 * state. Tapping a row looks up the full record by its title and opens News.
 */
package net.sydanix.kx_public_xhs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.sydanix.utils.DataBaseHelper;
import net.sydanix.utils.Datafromnet;
import net.sydanix.utils.Loadfromsql;
import net.sydanix.utils.MyListView;
import net.sydanix.utils.Topfreshm1;
import net.sydanix.utils.Topfreshm2;
import net.sydanix.utils.Topfreshm3;
import net.sydanix.utils.myadapter;

public class Tab6 extends Activity {
	private MyListView list1;
	private myadapter adapter1;
	private Cursor cursor1;
	/**
	 * Used both as the database name given to DataBaseHelper and as the table name queried in
	 * newsclick, so changing it affects both.
	 */
	private String database="title";
	/**
	 * Passed as a string to Datafromnet, Topfreshm3 and Topfreshm1; Topfreshm2 and Loadfromsql do
	 * not receive it.
	 */
	private String maxnet="7";
	private Datafromnet listurl;
	private String newstype;
	private Button foot_loadmore ;
	private TextView foot_text ;
	private ProgressBar foot_progressbar ;
	private Button home;
	private Button toprefreshbutton;
	private ProgressBar toprefresh;
	private String titleid;
	private ProgressBar progressbar;
	private SharedPreferences sp_read;
	private String titlezu[];
	private String titlelistzu[];
	/**
	 * Starts true on each new instance, so the first-load branch in onCreate runs once per created
	 * activity and fills cursor1 and adapter1 before they are handed to the listeners.
	 */
	private boolean isfirstin1 = true;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab6);
		
		list1 =(MyListView) findViewById(R.id.newslist1);
		progressbar = (ProgressBar) findViewById(R.id.listfresh);
		toprefresh = (ProgressBar) findViewById(R.id.toprefresh);
		toprefreshbutton = (Button) findViewById(R.id.toprefreshbutton);
		home = (Button) findViewById(R.id.home);
		
		home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Tab6.this.finish();
			}
		});
		
		LayoutInflater inflater = this.getLayoutInflater();
		
		View footView = inflater.inflate(R.layout.foot, null);
		
		// The footer is added before the adapter is set and before the lookups below, which find
		// the footer's button, text and progress bar by id.
		list1.addFooterView(footView);
		
		foot_loadmore = (Button)findViewById(R.id.foot_loadmore);
		foot_text = (TextView)findViewById(R.id.foot_text);
		foot_progressbar = (ProgressBar)findViewById(R.id.foot_progressbar);
		
		sp_read = this.getSharedPreferences("Kx_pub", Context.MODE_PRIVATE);
		
		// stored titles: groups split by '%', fields within a group by '#'
		titlezu=sp_read.getString("tzm", "").split("%");
		// Only the first '%' group is used; with an empty or missing preference the split yields a
		// single empty field, so the index below throws.
		titlelistzu=titlezu[0].split("#");
		// Needs at least seven '#' fields: for a first group "a#b#c#d#e#f#g" the id is "g".
		titleid=titlelistzu[6];
		newstype="1";
		list1.setOnItemClickListener(new newsclick());
		if (isfirstin1) {
			progressbar.setVisibility(View.VISIBLE);
			DataBaseHelper dbh1=new DataBaseHelper(this,database,null,1);
			// The returned cursor is the shared data source for the adapter and for every refresh
			// or load-more task created below.
			cursor1=dbh1.getList(titleid);
			adapter1=new myadapter(this,R.layout.myadapater,cursor1,new String[]{"newstitle","newstime"},new int[]{R.id.username,R.id.userip});
			list1.setAdapter(adapter1);
			progressbar.setVisibility(View.GONE);
			isfirstin1=false;
			
			// getCount includes the footer added above, so 2 or less means the cursor gave at most
			// one row. In that case Datafromnet fills the list using the full-screen progress bar;
			// otherwise Topfreshm3 runs with the top progress indicator.
			if (list1.getCount()<=2) {
			listurl=new Datafromnet(newstype,titleid,database,this,list1,progressbar,toprefreshbutton,maxnet,adapter1,cursor1);
			listurl.execute();
			}else {
			Topfreshm3 topfresh=new Topfreshm3(newstype,titleid,database,this,toprefresh,toprefreshbutton,maxnet,adapter1,cursor1);
			topfresh.execute();
			}
		}	
		// foot and topbutton copy cursor1 and adapter1 now, while the refresh listener below reads
		// the fields each time it fires.
		foot_loadmore.setOnClickListener(new foot(list1,cursor1,adapter1,newstype));
		toprefreshbutton.setOnClickListener(new topbutton(cursor1,adapter1,newstype));
		
		list1.setonRefreshListener(new MyListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Unlike the top button's Topfreshm1, this task gets the list itself and no maxnet
				// or progress bar.
				Topfreshm2 topfresh=new Topfreshm2(newstype,titleid,database,Tab6.this,list1,toprefreshbutton,adapter1,cursor1);
				topfresh.execute();
			}
		});
		
	}

	/**
	 * Load-more handler for the footer button; it keeps its own list, cursor, adapter and type but
	 * uses the activity's footer views, title id and table name directly.
	 */
	class foot implements View.OnClickListener {
		
		private MyListView list;
		private myadapter adapter;
		private Cursor cursor;
		private String newstype;
		
		public foot(MyListView list,Cursor cursor,myadapter adapter,String newstype){
			this.list=list;
			this.cursor=cursor;
			this.adapter=adapter;
			this.newstype=newstype;
		}
				
		@Override
		public void onClick(View v) {
			
			Loadfromsql	listurl1 = new Loadfromsql(titleid,database,Tab6.this,list,foot_progressbar,foot_loadmore,foot_text,toprefreshbutton,adapter,cursor,newstype);
			listurl1.execute();
		}
	}
	class newsclick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Rows are matched by the title shown in the username view; the footer row has no such
			// view, so a tap on it returns here.
			TextView c = (TextView) arg1.findViewById(R.id.username);
			if (c == null) {
				return;
			}
			String newstitle = c.getText().toString();
			DataBaseHelper dbh = new DataBaseHelper(Tab6.this, database, null,	1);
			SQLiteDatabase sq = dbh.getReadableDatabase();
			// Lookup is by exact title, so with duplicate titles the first row the query returns
			// is opened.
			Cursor cursor = sq.query(database,	new String[] { "newsid", "newstitle", "newstime","newstype", "newsmemo" },
							 "newstitle=?", new String[] { newstitle }, null,null, null, null);
			cursor.moveToNext();
			Intent intent = new Intent(Tab6.this, News.class);
			// With no matching row, moveToNext leaves the cursor after the last row and nothing is
			// started, but the cursor and database are still closed below.
			if (!cursor.isAfterLast()) {
				intent.putExtra("newsid",cursor.getString(cursor.getColumnIndex("newsid")));
				intent.putExtra("newstitle",cursor.getString(cursor.getColumnIndex("newstitle")));
				intent.putExtra("newstime",cursor.getString(cursor.getColumnIndex("newstime")));
				intent.putExtra("newstype",cursor.getString(cursor.getColumnIndex("newstype")));
				intent.putExtra("newsmemo",cursor.getString(cursor.getColumnIndex("newsmemo")));
				// The table name is sent along with the five columns read from the row.
				intent.putExtra("database", database);
				
				startActivity(intent);
			}
			cursor.close();
			if (dbh != null) {
				dbh.close();
				sq.close();
			}

		}
	}
	/**
	 * Top-bar refresh handler; it reuses the cursor and adapter given at construction together
	 * with the activity's title id, maxnet and top progress bar.
	 */
	class topbutton implements View.OnClickListener {
		
		private myadapter adapter;
		private Cursor cursor;
		private String newstype;
		
		public topbutton(Cursor cursor,myadapter adapter,String newstype){
			this.cursor=cursor;
			this.adapter=adapter;
			this.newstype=newstype;
		}
				
		@Override
		public void onClick(View v) {
			
			Topfreshm1 topfresh=new Topfreshm1(newstype,titleid,database,Tab6.this,toprefresh,toprefreshbutton,maxnet,adapter,cursor);
			topfresh.execute();
		}
	}

}
