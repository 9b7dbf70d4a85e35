/*
 * Shows search results. The activity opens the "serch" table through DataBaseHelper, clears the
 * previous search, binds a cursor over the table to a list that shows each row's newstitle and
 * newstime, and starts a Resultformnet task. That task receives the keyword, title, table name,
 * the "50" limit string, the adapter, the cursor and the views. Tapping a row looks the tapped
 * title up in the same table and opens News with that row's fields.
 */
package net.sydanix.kx_public_xhs;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.sydanix.utils.DataBaseHelper;
import net.sydanix.utils.MyListView;
import net.sydanix.utils.Resultformnet;

//搜索结果页面
public class Result extends Activity{

	private MyListView newsList;
	private SimpleCursorAdapter resultAdapter;
	private Cursor resultCursor;
	private ProgressBar progressBar;
	private TextView listText;
	private Button home;
	/**
	 * Serves both as the database name given to DataBaseHelper and as the table name queried on
	 * item clicks.
	 */
	private String database="serch";
	/**
	 * Kept as a string and passed unchanged to Resultformnet.
	 */
	private String maxnet="50";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result);
		//初始化控件
		newsList=(MyListView) findViewById(R.id.newslist1);
		progressBar=(ProgressBar) findViewById(R.id.listfresh);
		listText=(TextView) findViewById(R.id.listtext);
		home=(Button) findViewById(R.id.home);
		//顶部返回按钮监听
		home.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
	
				Result.this.finish();
			}
		});
		//查询数据库初始化adapter
		DataBaseHelper dbh1=new DataBaseHelper(this, database, null, 1);
		// The clear runs before the cursor is taken, so the adapter is not bound to rows from the
		// previous search.
		dbh1.dellAllDK();//删除前一次的搜索内容
		//获取数据
		resultCursor=dbh1.getSerchList();
		// SimpleCursorAdapter needs an "_id" column in the cursor, so getSerchList must return
		// one.
		resultAdapter=new SimpleCursorAdapter(this, R.layout.user, resultCursor,new String[] { "newstitle", "newstime" }, new int[] { R.id.username,R.id.userip });
		newsList.setAdapter(resultAdapter);
		//获取传递过来的参数
		Intent intent=getIntent();
		String title=intent.getStringExtra("title");
		String keyword=intent.getStringExtra("keyword");
		//开启任务取新闻
		Resultformnet resultTask=new Resultformnet(keyword, title, database, this, newsList, progressBar, maxnet, resultAdapter, resultCursor, listText);
		resultTask.execute();
		//监听
		newsList.setOnItemClickListener(new newsclick());
	}
	
    class newsclick implements AdapterView.OnItemClickListener
    {

		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
			// The title is read back from the tapped row's view and used as the lookup key, so
			// rows with the same title resolve to whichever match the query returns first.
			TextView c=(TextView) arg1.findViewById(R.id.username);
			String newstitle=c.getText().toString();
			DataBaseHelper dbh=new DataBaseHelper(Result.this, Result.this.database, null, 1);//搜索
			SQLiteDatabase sq=dbh.getReadableDatabase();
			Cursor cursor=sq.query(Result.this.database, new String[]{"newsid","newstitle","newstime","newsmemo"}, "newstitle=?", new String[]{newstitle}, null, null, null, null);
		    cursor.moveToNext();
			Intent intent=new Intent(Result.this,News.class);
			// If no row matches, moveToNext leaves the cursor after the last row and no activity
			// is started.
			if(!cursor.isAfterLast())
			{
			 intent.putExtra("newsid", cursor.getString(cursor.getColumnIndex("newsid")));
			 intent.putExtra("newstitle", cursor.getString(cursor.getColumnIndex("newstitle")));
			 intent.putExtra("newstime", cursor.getString(cursor.getColumnIndex("newstime")));
			 // Search results always open with type "1". The "database" extra names the table the
			 // row came from.
			 intent.putExtra("newstype", "1");
			 intent.putExtra("newsmemo", cursor.getString(cursor.getColumnIndex("newsmemo")));
			 intent.putExtra("database", Result.this.database);
			 startActivity(intent); 
			}
			cursor.close();
			if(dbh!=null)
			  {
				dbh.close();
				sq.close();
			  }

		}
    	
    }
}
