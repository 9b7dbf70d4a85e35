/*
 * Shows one news item in a WebView. onCreate takes the item's id, type, title, memo and time from
 * the launching Intent. It sets the star from the "sc" favourites table and applies the saved text
 * size. It then hands the id, type and four views to a Contentformnet task. Texting and sharing
 * send the memo when present, else the title; another button opens Sendws with the item's id,
 * title and type. The star toggles the item's favourites row, and the size dialog updates both the
 * WebView and the "Kx_pub" preference.
 */
package net.sydanix.kx_public_xhs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.sydanix.utils.Contentformnet;
import net.sydanix.utils.DataBaseHelper;
import net.sydanix.utils.IntToStrong;

public class Newsheng extends Activity {
	private Button sc;
	private String newstitle;
	private String newsmemo;
	private String newstype;
	private String newsid;
	private String newtime;
	private String send;// 短信、分享默认内容
	/**
	 * Favourite flag for the shown item, set in onCreate from whether the table holds its id.
	 */
	private boolean issc = true;
	private TextView content;
	private ProgressBar contentfresh;
	private WebSettings settings;
	private WebView webview;
	private RelativeLayout botbut;
	/**
	 * Last read "text_size" preference; 16, 20 and 24 are the values the size dialog stores.
	 */
	private int text_size;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news);
		// 读取字体
		SharedPreferences spfont = getSharedPreferences("Kx_pub", MODE_PRIVATE);
		// 20 is used when nothing has been saved yet, which maps to NORMAL below.
		text_size = spfont.getInt("text_size", 20);
		// 收藏按钮
		sc = (Button) findViewById(R.id.sc);
		sc.setOnClickListener(new sc());
		// 返回按钮
		Button home = (Button) findViewById(R.id.home);
		home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Newsheng.this.finish();
			}
		});
		// 底部按钮
		findViewById(R.id.channel1).setOnClickListener(new chan1());
		findViewById(R.id.channel2).setOnClickListener(new chan2());
		findViewById(R.id.channel3).setOnClickListener(new chan3());
		findViewById(R.id.channel4).setOnClickListener(new chan4());
		findViewById(R.id.channel5).setOnClickListener(new chan5());
		// 获取信息
		Intent intent = getIntent();
		newstitle = intent.getStringExtra("newstitle");
		newsmemo = intent.getStringExtra("newsmemo");
		// Example: a launch carrying only a title texts and shares that title; one carrying a memo
		// sends the memo instead.
		if (newsmemo == null) {
			send = newstitle;
		} else {
			send = newsmemo;
		}
		newtime = intent.getStringExtra("newstime");
		contentfresh = (ProgressBar) findViewById(R.id.contentfresh);
		newsid = intent.getStringExtra("newsid");
		newstype = intent.getStringExtra("newstype");
		// 判断是否收藏
		DataBaseHelper dbh = new DataBaseHelper(this, "sc", null, 1);
		SQLiteDatabase db = dbh.getReadableDatabase();
		// Only whether a row exists matters, hence the limit of one; this cursor and database are
		// closed once it is read.
		Cursor cursor = db.query("sc", new String[] { "newsid" },
				"newsid=?", new String[] { newsid }, null, null, null, "1");
		if (cursor.moveToNext()) {
			issc = true;
			sc.setBackgroundResource(R.drawable.star2);
		} else {
			issc = false;
			sc.setBackgroundResource(R.drawable.star1);
		}
		cursor.close();
		dbh.close();
		webview = (WebView) findViewById(R.id.urlcontent);
		settings = webview.getSettings();
		settings.setSupportZoom(true);
		// Example: 16 gives SMALLER, 24 gives LARGER, and 20 or any other stored number gives
		// NORMAL.
		switch (text_size) {
		case 16:
			settings.setTextSize(TextSize.SMALLER);
			break;
		case 24:
			settings.setTextSize(TextSize.LARGER);
			break;
		default:
			settings.setTextSize(TextSize.NORMAL);
			break;
		}
		content = (TextView) findViewById(R.id.content);
		botbut = (RelativeLayout) findViewById(R.id.layout_bottom);
		// Id and type come from the Intent again, equal to the fields above; the task gets the
		// WebView, progress bar, text view and bottom bar only after all four are looked up.
		Contentformnet contentfromnet = new Contentformnet(intent
				.getStringExtra("newsid"), intent.getStringExtra("newstype"),
				Newsheng.this, webview, contentfresh, content, botbut);
		contentfromnet.execute();
	}

	// 底部刷新
	class chan1 implements OnClickListener {
		public void onClick(View v) {
			webview.reload();
		}
	}

	// 底部系统短信
	class chan2 implements OnClickListener {
		public void onClick(View v) {
			Uri uri = Uri.parse("smsto:");
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			// The empty "smsto:" address lets the messaging app ask for a recipient; the body is
			// the memo-or-title chosen in onCreate.
			intent.putExtra("sms_body", send);
			startActivity(intent);
		}
	}

	// 底部文字大小
	class chan3 implements OnClickListener {
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					Newsheng.this);
			builder.setTitle("字体大小");
			// 读取字体
			SharedPreferences spfont = getSharedPreferences("Kx_pub", MODE_PRIVATE);
			// Refreshed on every open so the preselected row reflects the last choice saved by
			// this dialog.
			text_size = spfont.getInt("text_size", 20);
			IntToStrong its = new IntToStrong();
			// text_size_to_order's result picks which of the three labels starts selected.
			builder.setSingleChoiceItems(new String[] { "大", "中", "小" }, its
					.text_size_to_order(text_size),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// which indexes the labels: 0 is LARGER saved as 24, 1 is NORMAL saved
							// as 20, 2 is SMALLER saved as 16; these are the numbers onCreate's
							// switch reads back.
							if (which == 0) {
								settings.setTextSize(TextSize.LARGER);
								SharedPreferences spfont = getSharedPreferences(
										"Kx_pub", MODE_PRIVATE);
								spfont.edit().putInt("text_size", 24).commit();
								// Closing right after a pick makes each choice take effect in one
								// tap.
								dialog.cancel();
							} else if (which == 1) {
								settings.setTextSize(TextSize.NORMAL);
								SharedPreferences spfont = getSharedPreferences(
										"Kx_pub", MODE_PRIVATE);
								spfont.edit().putInt("text_size", 20).commit();
								dialog.cancel();
							} else if (which == 2) {
								settings.setTextSize(TextSize.SMALLER);
								SharedPreferences spfont = getSharedPreferences(
										"Kx_pub", MODE_PRIVATE);
								spfont.edit().putInt("text_size", 16).commit();
								dialog.cancel();
							}
						}
					});
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						// Does nothing beyond dismissing; the size was already applied when a row
						// was picked.
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			builder.show();
		}
	}

	// 底部系统分享
	class chan4 implements OnClickListener {
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			// Only text extras are set, so the chooser offers the apps that take text.
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
			// Shares the same memo-or-title text that the SMS button sends.
			intent.putExtra(Intent.EXTRA_TEXT, send);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(intent, getTitle()));
		}
	}

	// 底部打开发送页面
	class chan5 implements OnClickListener {
		public void onClick(View v) {
			// Sendws gets the id, title and type under the keys this activity received them with.
			Intent intent = new Intent(Newsheng.this, Sendws.class);
			intent.putExtra("newsid", newsid);
			intent.putExtra("newstitle", newstitle);
			intent.putExtra("newstype", newstype);
			startActivity(intent);
		}
	}

	// 收藏启动
	class sc implements OnClickListener {
		public void onClick(View v) {
			// Hidden during the database work and made visible again at the end of the handler.
			sc.setVisibility(View.INVISIBLE);
			DataBaseHelper dbh = new DataBaseHelper(Newsheng.this, "sc", null, 1);
			SQLiteDatabase db = dbh.getReadableDatabase();
			Cursor cursor = db.query("sc", new String[] { "newsid" },
					"newsid=?", new String[] { newsid }, null, null, null, "1");
			// A row for this id means the tap removes the favourite; no row means it is added in
			// the else branch.
			if (cursor.moveToNext()) {
				db.delete("sc", "newsid=?", new String[] { newsid });
				Toast.makeText(Newsheng.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
				db.close();
				dbh.close();
				sc.setBackgroundResource(R.drawable.star1);
				issc = false;
			} else {
				// newsid and newstype must hold integers here, or parseInt throws before the row
				// is written.
				dbh.addsclist(Integer.parseInt(newsid), newstitle, newtime,
						Integer.parseInt(newstype));
				Toast.makeText(Newsheng.this, "收藏成功", Toast.LENGTH_SHORT).show();
				sc.setBackgroundResource(R.drawable.star2);
			}
			cursor.close();
			sc.setVisibility(View.VISIBLE);
			issc = true;
		}
	}
}
