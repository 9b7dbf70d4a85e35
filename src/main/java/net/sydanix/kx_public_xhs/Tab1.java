/*
 * Shows a news list for one column. The column id is field 1 of the first group of the saved "tzm"
 * string, and the rows come from the local "title" table through DataBaseHelper. onCreate builds
 * one cursor and adapter and shares them with every task and click handler. If the list is nearly
 * empty, Datafromnet fills it; otherwise Topfreshm3 refreshes it. The top button runs Topfreshm1,
 * pull-to-refresh runs Topfreshm2 and the footer button runs Loadfromsql. Tapping a row looks its
 * title up in the table and opens News with that row's fields.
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

public class Tab1 extends Activity {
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
	 * A new instance starts with this set to true, so the load block below runs on every onCreate.
	 */
	private boolean isfirstin1=true;
	/**
	 * Used both as the name given to DataBaseHelper and as the queried table, and also sent to
	 * News as the "database" extra.
	 */
	private String database="title";
	private String maxnet="7";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab1);
		list1=(MyListView)findViewById(R.id.newslist1);
		progressbar=(ProgressBar)findViewById(R.id.listfresh);
		toprefresh=(ProgressBar)findViewById(R.id.toprefresh);
		toprefreshbutton=(Button)findViewById(R.id.toprefreshbutton);
		home=(Button)findViewById(R.id.home);
		home.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				Tab1.this.finish();
				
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
		// The first group is split on "#", and this screen uses field 1. For "a#b#c", titleid is
		// "b". A group with fewer than two fields throws ArrayIndexOutOfBoundsException here.
		titlelistzu=titlezu[0].split("#");
		titleid=titlelistzu[1];
		// Every task started from this screen receives the type "1".
		newstype="1";
		list1.setOnItemClickListener(new newsclick());
		if(isfirstin1){
	    	progressbar.setVisibility(View.VISIBLE);
			DataBaseHelper dbh1=new DataBaseHelper(this,database,null,1);
			cursor1=dbh1.getList(titleid);
			adapter1 = new myadapter(
					Tab1.this,
					R.layout.myadapater,
					cursor1,
					new String[] { "newstitle","newstime" },
					new int[] { R.id.username,R.id.userip });
		    list1.setAdapter(adapter1);
			progressbar.setVisibility(View.GONE);
		    isfirstin1=false;
			// getCount() also counts the added footer, so a result of 2 or less means the table
			// gave almost no rows for this column, and a full load runs instead of a refresh.
			if(list1.getCount()<=2){
			   listurl =new Datafromnet(newstype,titleid,database,this,list1,progressbar,toprefreshbutton,maxnet,adapter1,cursor1);
			   listurl.execute();				
			}else{
				Topfreshm3 topfresh=new Topfreshm3(newstype,titleid,database,this,toprefresh,toprefreshbutton,maxnet,adapter1,cursor1);
				topfresh.execute();
			}
	    }	
		// Both handlers keep the cursor1 and adapter1 that exist at this point, not any later
		// values.
		foot_loadmore.setOnClickListener(new foot(list1,cursor1,adapter1,newstype));
		toprefreshbutton.setOnClickListener(new topbutton(cursor1,adapter1,newstype));
		list1.setonRefreshListener(new MyListView.OnRefreshListener() { 
            public void onRefresh() { 
               // Pull-to-refresh passes the list itself instead of the top progress bar, and
               // passes no maxnet.
               Topfreshm2 topfresh=new Topfreshm2(newstype,titleid,database,Tab1.this,list1,toprefreshbutton,adapter1,cursor1);
               topfresh.execute();
            } 
       }); 
	}
	 /**
	  * Holds its own cursor, adapter and type, but reads titleid, database and maxnet from the
	  * activity when clicked.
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
	    	Topfreshm1 topfresh=new Topfreshm1(newstype,titleid,database,Tab1.this,toprefresh,toprefreshbutton,maxnet,adapter,cursor);
		    topfresh.execute();	
		 }
	 }
	 /**
	  * Gives Loadfromsql the footer's progress bar, button and text, along with the list, cursor
	  * and adapter passed in.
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
	    	 Loadfromsql listurl1=new Loadfromsql(titleid,database,Tab1.this,list,foot_progressbar,foot_loadmore,foot_text,toprefreshbutton,adapter,cursor,newstype);
		     listurl1.execute();	
		 }
	 }
	 /**
	  * Finds the article by the row's title text, not by position or id. If several rows share a
	  * title, the first row the query returns is used.
	  */
	 class newsclick implements OnItemClickListener {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				TextView c=(TextView)view.findViewById(R.id.username);
				// A clicked row without a username view does nothing.
				if (c == null) {
					return;
				}
				String newstitle=c.getText().toString();
				DataBaseHelper dbh=new DataBaseHelper(Tab1.this,database,null,1);
				SQLiteDatabase sq=dbh.getReadableDatabase();
				Cursor cursor = sq.query(database, new String[] { "newsid", "newstitle","newstime","newstype","newsmemo"},"newstitle=?", new String[]{newstitle}, null, null, null, null);
				// With no matching row the cursor is after the last row, so News is not started.
				cursor.moveToNext();
				Intent intent=new Intent(Tab1.this,News.class);
				if(!cursor.isAfterLast()){
					intent.putExtra("newsid", cursor.getString(cursor.getColumnIndex("newsid")) );
					intent.putExtra("newstitle", cursor.getString(cursor.getColumnIndex("newstitle")) );		
					intent.putExtra("newstime", cursor.getString(cursor.getColumnIndex("newstime")) );
					intent.putExtra("newstype", cursor.getString(cursor.getColumnIndex("newstype")) );
					intent.putExtra("newsmemo", cursor.getString(cursor.getColumnIndex("newsmemo")) );
					intent.putExtra("database", database);
					startActivity(intent);	
				}
				// The cursor and database are closed whether or not a match was found.
				cursor.close();
				if (dbh != null) {
					dbh.close();
					sq.close();
				}
			}
	 }
}
