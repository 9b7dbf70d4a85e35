/*
 * Lists saved favourites from the "sc" database and opens the chosen one in its news screen.
 * onResume rebuilds the list each time the screen comes to the front, so entries saved elsewhere
 * appear, and it wires a clear button that asks for confirmation first. A tap reads the row's
 * title and looks up its type in "sc". It then fetches the full record by that title from either
 * the "ws" or the "title" database and passes the record's fields to the news screen as intent
 * extras.
 */
package net.sydanix.kx_public_xhs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.TextView;

import net.sydanix.utils.DataBaseHelper;
import net.sydanix.utils.MyListView;

public class Fav extends Activity{

	private DataBaseHelper dbh1;
	/**
	 * Serves as both the database name and the table name queried in the click handler.
	 */
	private String database="sc";  //收藏数据库名
	private Cursor cursor1;
	private SimpleCursorAdapter adapter1;
	private MyListView list1;// 声明ListView
	private Button del;
	private Button home;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fav);
		// Only the list view is fetched here; everything bound to data is set up in onResume.
		list1 = (MyListView) findViewById(R.id.newslist1);// 获取ListView对象
	}

	@Override
	protected void onResume() {
		super.onResume();

		home=(Button) findViewById(R.id.home);// 布局中设置返回按钮
		home.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				Fav.this.finish();
			}
		});

		// A new helper and cursor are made on every resume, so the adapter starts from the table's
		// current contents.
		dbh1=new DataBaseHelper(this, database, null, 1);
		cursor1=dbh1.getSerchList();

		// Maps the newstitle and newstime columns onto the row's two text views; the click handler
		// later reads the title back from R.id.username.
		adapter1 = new SimpleCursorAdapter(
				Fav.this, // 上下文
				R.layout.user,// ListView单项对应的布局文件
				cursor1,// 数据源
				new String[] { "newstitle", "newstime" }, // 动态数组中的数据源的键对应到定义在XML文件中的id
				new int[] { R.id.username,  R.id.userip });// 布局文件根据id对应更新

		list1.setAdapter(adapter1);

		list1.setOnItemClickListener(new newsclick());

		del=(Button) findViewById(R.id.delbut);// 布局中设置清空按钮
		del.setOnClickListener(new OnClickListener(){//设置清空按钮点击事件
			@Override
			public void onClick(View v){
				AlertDialog.Builder builder = new AlertDialog.Builder(Fav.this);
				builder.setMessage("确认清空收藏夹吗？");

				builder.setTitle("提示");

				builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// After clearing, the list is hidden instead of refreshed, because the
						// adapter still holds the old cursor; the next resume rebuilds it.
						dbh1.dellAllDK();
						list1.setVisibility(View.INVISIBLE);
						dialog.dismiss();
					}
				});

				builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});

				builder.show();
			}
		});
	}
	class newsclick implements OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The title is the only key: every lookup below matches on it, so when several rows
			// share a title, the first row each query returns is used.
			TextView c=(TextView) view.findViewById(R.id.username);
			String newstitle=c.getText().toString();
			DataBaseHelper dbh=new DataBaseHelper(Fav.this, database, null, 1);
			SQLiteDatabase sq=dbh.getReadableDatabase();
			Cursor cursor2=sq.query(database, new String[]{"newstype"}, "newstitle=?", new String[]{newstitle}, null, null, null, null);
			cursor2.moveToNext();
			String newstype=cursor2.getString(cursor2.getColumnIndex("newstype"));
			// Type "77" entries come from the "ws" store and open Newsws, which also gets titleid;
			// all other types come from "title" and open News.
			if (newstype.equals("77")) {
				DataBaseHelper dbhws=new DataBaseHelper(Fav.this, "ws", null, 1);//从相应表中根据标题获取新闻信息
				SQLiteDatabase sqws=dbhws.getReadableDatabase();
				Cursor cursorws=sqws.query("ws", new String[]{"newsid","newstitle","newstime","newstype","newsmemo","titleid"}, "newstitle=?", new String[]{newstitle}, null, null, null, null);
				cursorws.moveToNext();
				Intent intent = new Intent(Fav.this,Newsws.class);
				// If the title is not in the target table, the cursor is past the end and no
				// screen is opened.
				if (!cursorws.isAfterLast()) {//向新闻页面发送新闻信息
					intent.putExtra("newsid", cursorws.getString(cursorws.getColumnIndex("newsid")));
					intent.putExtra("newstitle", cursorws.getString(cursorws.getColumnIndex("newstitle")));
					intent.putExtra("newstime", cursorws.getString(cursorws.getColumnIndex("newstime")));
					intent.putExtra("newstype", cursorws.getString(cursorws.getColumnIndex("newstype")));
					intent.putExtra("newsmemo", cursorws.getString(cursorws.getColumnIndex("newsmemo")));
					intent.putExtra("titleid", cursorws.getString(cursorws.getColumnIndex("titleid")));
					// The database extra tells the receiving screen which store the entry came
					// from.
					intent.putExtra("database", "ws");
					startActivity(intent);//转到系统相应文件显示具体标题内容
				}

				cursorws.close();
				if (dbhws != null) {
					dbhws.close();
					sqws.close();
				}
			}else{
				DataBaseHelper dbhnews=new DataBaseHelper(Fav.this, "title", null, 1);//从相应表中根据标题获取新闻信息
				SQLiteDatabase sqnews=dbhnews.getReadableDatabase();
				Cursor cursornews=sqnews.query("title", new String[]{"newsid","newstitle","newstime","newstype","newsmemo"}, "newstitle=?", new String[]{newstitle}, null, null, null, null);
				cursornews.moveToNext();
				Intent intent = new Intent(Fav.this,News.class);
				if (!cursornews.isAfterLast()) {//向新闻页面发送新闻信息
					intent.putExtra("newsid", cursornews.getString(cursornews.getColumnIndex("newsid")));
					intent.putExtra("newstitle", cursornews.getString(cursornews.getColumnIndex("newstitle")));
					intent.putExtra("newstime", cursornews.getString(cursornews.getColumnIndex("newstime")));
					intent.putExtra("newstype", cursornews.getString(cursornews.getColumnIndex("newstype")));
					intent.putExtra("newsmemo", cursornews.getString(cursornews.getColumnIndex("newsmemo")));
					intent.putExtra("database", "title");
					startActivity(intent);//转到系统相应文件显示具体标题内容
				}
				cursornews.close();
				if (dbhnews != null) {
					dbhnews.close();
					sqnews.close();
				}
			}
			// Each tap opens its own cursors and helpers, so they are closed here once the lookup
			// is done.
			cursor2.close();
			if (dbh != null) {
				dbh.close();
				sq.close();
			}
		}	
	}
}
