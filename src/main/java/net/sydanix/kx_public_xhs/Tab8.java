/*
 * Shows a list of news titles for one title id, filled from a local SQLite table through a cursor
 * adapter and refreshed by task classes from net.sydanix.utils. onCreate reads the id from
 * preferences, builds the adapter over the cached rows, then starts either a network load or a top
 * refresh, depending on how many rows the list already holds. The footer button, the top refresh
 * button and pull-to-refresh each start their own task on the same adapter and cursor. Tapping a
 * row opens News with that row's columns.
 */
package net.sydanix.kx_public_xhs;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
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

public class Tab8  extends Activity {
	private MyListView list1;
	private myadapter adapter1;
	private Cursor cursor1;
	private ProgressBar progressbar;
	private Button home;
	private Button toprefreshbutton;
	private ProgressBar toprefresh;
	private Datafromnet listurl;
	private String newstype;
	private Button foot_loadmore;
	private TextView foot_text;
	private ProgressBar foot_progressbar;
	private SharedPreferences sp_read;
	private String[] titlelistzu;
	private String titleid;
	private String[] titlezu;
	
	/**
	 * Used as the database name for DataBaseHelper and as the table name in the click query.
	 */
	private String database="title";
	private String maxnet="7";
	/**
	 * Starts true for each new instance, so the loading block in onCreate runs every time the
	 * activity is created.
	 */
	private boolean isfirstin1=true;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
 
		super.onCreate(savedInstanceState);
        
        setContentView(R.layout.tab8);
        list1=(MyListView)findViewById(R.id.newslist1);
		progressbar=(ProgressBar)findViewById(R.id.listfresh);
		toprefresh=(ProgressBar)findViewById(R.id.toprefresh);
		toprefreshbutton=(Button)findViewById(R.id.toprefreshbutton);
		home=(Button)findViewById(R.id.home);
		home.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
				
			}});
		// The footer is added to the list before setAdapter is called below, an order that older
		// ListView versions require.
		View footView = getLayoutInflater().inflate(R.layout.foot, null);
		list1.addFooterView(footView);
		foot_loadmore=(Button)findViewById(R.id.foot_loadmore);
		foot_text=(TextView)findViewById(R.id.foot_text);
		foot_progressbar=(ProgressBar)findViewById(R.id.foot_progressbar);
		sp_read = getSharedPreferences(
				"Kx_pub", MODE_PRIVATE);
		String titlelist = sp_read.getString("tzm", "");
		titlezu =titlelist.split("%");
		// The title id is the eighth '#'-separated field of the first '%' segment of the saved
		// "tzm" string.
		titlelistzu=titlezu[0].split("#");
		titleid=titlelistzu[7];
		newstype="1";
		list1.setOnItemClickListener(new newsclick());  
		if(isfirstin1)
		{
			progressbar.setVisibility(View.VISIBLE);  
			DataBaseHelper dbh1 = new DataBaseHelper(this,database, null, 1);
			cursor1 = dbh1.getList(titleid);
			adapter1 = new myadapter(this,R.layout.myadapater, cursor1,
			 	new String[] { "newstitle", "newstime" }, new int[] {
						R.id.username, R.id.userip });
			list1.setAdapter(adapter1);
			progressbar.setVisibility(View.GONE);
			isfirstin1 = false;
			// The count includes the footer view added above, so a count this small means few or
			// no cached rows are shown. In that case Datafromnet runs; otherwise Topfreshm3 runs.
			if(list1.getCount()<=2)
			{
				Datafromnet listurl1=new Datafromnet(newstype,titleid,database,
						this,list1,progressbar,toprefreshbutton,maxnet,adapter1,cursor1);
				listurl1.execute();
			}
			else 
			{
				Topfreshm3 topfresh=new Topfreshm3(newstype,titleid,database,this,
						toprefresh,toprefreshbutton,maxnet,adapter1,cursor1);
				topfresh.execute();
				
			}				
		}
		
		// Both listeners keep the cursor1 and adapter1 built above, so they must be created after
		// that block has run.
		foot_loadmore.setOnClickListener(new foot(list1,cursor1,adapter1,newstype));
		toprefreshbutton.setOnClickListener(new topbutton(cursor1,adapter1,newstype));
		list1.setonRefreshListener(new MyListView.OnRefreshListener() {  
			 public void onRefresh() {  
				 	 // Pull-to-refresh passes the list itself to Topfreshm2, where the top button
				 	 // passes the separate progress bar to Topfreshm1.
				 	 Topfreshm2 topfresh=new Topfreshm2(newstype,titleid,database,
							 Tab8.this,list1,toprefreshbutton,adapter1,cursor1);
						topfresh.execute();
			 	   }  
			 }); 

	}
    
    class newsclick implements  AdapterView.OnItemClickListener{//listview的点击监听器

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			
			// The tapped row's title is read from its view. The footer row has no such TextView,
			// so a tap on it returns here.
			TextView c = (TextView) arg1.findViewById(R.id.username);
			if (c == null) {
				return;
			}
	        String newstitle = c.getText().toString();
	        DataBaseHelper dbh = new DataBaseHelper(Tab8.this,database, null, 1);
	        SQLiteDatabase sq = dbh.getReadableDatabase();
	        Cursor cursor = sq.query(database, new String[] { "newsid", "newstitle",
	                        "newstime", "newstype", "newsmemo"}, "newstitle=?",
	                 new String[] { newstitle }, null, null, null, null);
	        // The row is looked up by title. If no row matches, moveToNext leaves the cursor after
	        // the end and no activity starts. If titles repeat, only the first row returned is
	        // used, because of the break below.
	        cursor.moveToNext();
	        Intent intent = new Intent(Tab8.this, News.class);
	        while (!cursor.isAfterLast()) {
	                // 将数据库各列的值添加到intent中    
	        	intent.putExtra("newsid",
	        	cursor.getString(cursor.getColumnIndex("newsid")));
	                intent.putExtra("newstitle",
	                cursor.getString(cursor.getColumnIndex("newstitle")));
	                intent.putExtra("newstime",
	                cursor.getString(cursor.getColumnIndex("newstime")));
	                intent.putExtra("newstype",
	                cursor.getString(cursor.getColumnIndex("newstype")));
	                intent.putExtra("newsmemo",
	                cursor.getString(cursor.getColumnIndex("newsmemo")));
	                intent.putExtra("database",database);
	                // 启动News这个Intent
	                startActivity(intent);
	                break;
	        }
	        // The cursor, the helper and the readable database are closed after each click.
	        cursor.close();
	        if(dbh!=null)
	        {
	        	dbh.close();
	        	sq.close();
	        }
		}
    }

    class foot implements View.OnClickListener{
    	
    	private MyListView list;
    	private Cursor cursor;
    	private myadapter adapter;
    	private String newstype;
    	
    	public foot(MyListView list,Cursor cursor,myadapter adapter,String newstype)
    	{
    		this.list=list;
    		this.cursor=cursor;
    		this.adapter=adapter;
    		this.newstype=newstype;
    		
    	}
		@Override
		public void onClick(View arg0) {
			// Each click builds a new Loadfromsql that works on the footer's own progress bar,
			// button and text.
			Loadfromsql listurl1=new Loadfromsql(titleid,database,
					Tab8.this,list,foot_progressbar,foot_loadmore,foot_text,
					toprefreshbutton,adapter,cursor,newstype);
			listurl1.execute();
		}
    	
    }
    
    class topbutton implements View.OnClickListener{
    	private Cursor cursor;
    	private myadapter adapter;	
    	private String newstype;
    public topbutton(Cursor cursor,myadapter adapter,String newstype){
    	this.cursor=cursor;
    	this.adapter=adapter;
    	this.newstype=newstype;
    }

    	@Override
    	public void onClick(View v) {
    		Topfreshm1 topfresh=new Topfreshm1(newstype,titleid,database,Tab8.this,
    				toprefresh,toprefreshbutton,maxnet,adapter,cursor);
			topfresh.execute();
    	}
    	}

}
