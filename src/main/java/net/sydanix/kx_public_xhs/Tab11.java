/*
 * Shows a news list for one column. The column id is field 9 of the first group of the saved "tzm"
 * string, and the rows are read from the local "title" table through DataBaseHelper. onCreate
 * builds one cursor and adapter and passes them to every task and handler. When the list is nearly
 * empty, Datafromnet loads it; otherwise Topfreshm3 refreshes it. The top button starts
 * Topfreshm1, pull-to-refresh starts Topfreshm2 and the footer starts Loadfromsql. A tapped row is
 * found again by its title and opened in News.
 */
package net.sydanix.kx_public_xhs;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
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
import net.sydanix.utils.Topfreshm1;
import net.sydanix.utils.Topfreshm2;
import net.sydanix.utils.Topfreshm3;
import net.sydanix.utils.myadapter;

public class Tab11 extends Activity {
	private String titleid,newstype;
	private MyListView list1;
	private   ProgressBar progressbar,toprefresh,foot_progressbar;
	private Datafromnet listurl;
	private   Button toprefreshbutton,foot_loadmore,home;
	private String[] titlezu,titlelistzu;
	private  TextView foot_text;
	private SharedPreferences   sp_read;
	private Cursor cursor1;
	private myadapter adapter1;
	/**
	 * True for every new instance, so the initial load runs on each onCreate.
	 */
	private boolean isfirstin1=true;
	/**
	 * Serves as both the DataBaseHelper name and the table name, and is passed to News as the
	 * "database" extra.
	 */
	private String database="title";
	private String maxnet="7";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab11);
		list1=(MyListView)findViewById(R.id.newslist1);
		progressbar=(ProgressBar)findViewById(R.id.listfresh);
		toprefresh=(ProgressBar)findViewById(R.id.toprefresh);
		toprefreshbutton=(Button)findViewById(R.id.toprefreshbutton);
		home=(Button)findViewById(R.id.home);
		home.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				Tab11.this.finish();
				
			}
		});
		// The footer is added before setAdapter, which older ListView versions require.
		View footView = this.getLayoutInflater().inflate(R.layout.foot, null);
	    list1.addFooterView(footView);
	    foot_loadmore=(Button)findViewById(R.id.foot_loadmore);
	    foot_text=(TextView)findViewById(R.id.foot_text);
	    foot_progressbar=(ProgressBar)findViewById(R.id.foot_progressbar);
	    sp_read=getSharedPreferences("Kx_pub", MODE_PRIVATE);
		String titlezm=sp_read.getString("tzm", "");
		titlezu=titlezm.split("%");
		// This screen takes field 9 of the "#"-split group. For "f0#f1#...#f9", titleid is "f9". A
		// group with fewer than ten fields throws ArrayIndexOutOfBoundsException.
		titlelistzu=titlezu[0].split("#");
		titleid=titlelistzu[9];
		// The type "1" is passed to every task started here.
		newstype="1";
		list1.setOnItemClickListener(new newsclick());
		if(isfirstin1){
	    	progressbar.setVisibility(View.VISIBLE);
			DataBaseHelper dbh1=new DataBaseHelper(this,database,null,1);
			cursor1=dbh1.getList(titleid);
			adapter1 = new myadapter(
					Tab11.this,
					R.layout.myadapater,
					cursor1,
					new String[] { "newstitle","newstime" },
					new int[] { R.id.username,R.id.userip });
		    list1.setAdapter(adapter1);
			progressbar.setVisibility(View.GONE);
		    isfirstin1=false;
			// The count includes the footer, so a value of 2 or less means the table held almost
			// nothing for this column, and a full network load runs instead of a top refresh.
			if(list1.getCount()<=2){
			   listurl =new Datafromnet(newstype,titleid,database,this,list1,progressbar,toprefreshbutton,maxnet,adapter1,cursor1);
			   listurl.execute();				
			}else{
				Topfreshm3 topfresh=new Topfreshm3(newstype,titleid,database,this,toprefresh,toprefreshbutton,maxnet,adapter1,cursor1);
				topfresh.execute();
			}
	    }	
		// Each handler captures cursor1 and adapter1 as they are now.
		foot_loadmore.setOnClickListener(new foot(list1,cursor1,adapter1,newstype));
		toprefreshbutton.setOnClickListener(new topbutton(cursor1,adapter1,newstype));
		list1.setonRefreshListener(new MyListView.OnRefreshListener() { 
            public void onRefresh() { 
               // Unlike the top button, this task gets the list instead of the top progress bar,
               // and no maxnet.
               Topfreshm2 topfresh=new Topfreshm2(newstype,titleid,database,Tab11.this,list1,toprefreshbutton,adapter1,cursor1);
               topfresh.execute();
            } 
        }); 
	}
	 /**
	  * Keeps the cursor, adapter and type it was built with, and reads titleid, database and
	  * maxnet from the activity at click time.
	  */
	 class topbutton implements OnClickListener {
		 private Cursor cursor;
		 private myadapter adapter;
		 private String newstype;
		 public topbutton(Cursor cursor,myadapter adapter,String newstype){
			 this.cursor=cursor;
			 this.adapter=adapter;
			 this.newstype=newstype;
		 }
		 @Override
		 public void onClick(View arg0) {
	    	Topfreshm1 topfresh=new Topfreshm1(newstype,titleid,database,Tab11.this,toprefresh,toprefreshbutton,maxnet,adapter,cursor);
		    topfresh.execute();	
		 }
	 }
	 /**
	  * Loads more rows through Loadfromsql, using the footer's own progress bar, button and text.
	  */
	 class foot implements OnClickListener {
		 private MyListView list;
		 private Cursor cursor;
		 private myadapter adapter;
		 private String newstype;
		 public foot(MyListView list,Cursor cursor,myadapter adapter,String newstype){
			 this.list=list;
			 this.cursor=cursor;
			 this.adapter=adapter;
			 this.newstype=newstype;
		 }
		 @Override
		 public void onClick(View arg0) {
	    	 Loadfromsql listurl1=new Loadfromsql(titleid,database,Tab11.this,list,foot_progressbar,foot_loadmore,foot_text,toprefreshbutton,adapter,cursor,newstype);
		     listurl1.execute();	
		 }
	 }
	 /**
	  * Matches rows by title text, so when titles repeat, the first row returned by the query is
	  * opened.
	  */
	 class newsclick implements OnItemClickListener {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				TextView c=(TextView)view.findViewById(R.id.username);
				// Rows that lack the username view are ignored.
				if (c == null) {
					return;
				}
				String newstitle=c.getText().toString();
				DataBaseHelper dbh=new DataBaseHelper(Tab11.this,database,null,1);
				SQLiteDatabase sq=dbh.getReadableDatabase();
				Cursor cursor = sq.query(database, new String[] { "newsid", "newstitle","newstime","newstype","newsmemo"},"newstitle=?", new String[]{newstitle}, null, null, null, null);
				// If nothing matches, the cursor ends up after the last row and no activity
				// starts.
				cursor.moveToNext();
				Intent intent=new Intent(Tab11.this,News.class);
				if(!cursor.isAfterLast()){
					intent.putExtra("newsid", cursor.getString(cursor.getColumnIndex("newsid")) );
					intent.putExtra("newstitle", cursor.getString(cursor.getColumnIndex("newstitle")) );		
					intent.putExtra("newstime", cursor.getString(cursor.getColumnIndex("newstime")) );
					intent.putExtra("newstype", cursor.getString(cursor.getColumnIndex("newstype")) );
					intent.putExtra("newsmemo", cursor.getString(cursor.getColumnIndex("newsmemo")) );
					intent.putExtra("database", database);
					startActivity(intent);	
				}
				// Both the cursor and the database are closed on every path past the null check.
				cursor.close();
				if (dbh != null) {
					dbh.close();
					sq.close();
				}
			}
	 }
}
