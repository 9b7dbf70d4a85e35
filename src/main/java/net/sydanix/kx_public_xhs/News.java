/*
 * Shows one news item in a WebView. onCreate reads the item's id, type, title and time from the
 * launching Intent. It sets the star from whether the "sc" favourites table already holds that id,
 * and applies the stored text size. It then starts a Contentformnet task with the id, type and
 * four views. The bottom-bar listeners reuse those fields to reload, text or share the title with
 * the current URL, change and persist the text size, or open Send. The star listener adds or
 * removes the favourites row.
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

public class News extends Activity {
	private Button sc;
	private String newstitle;
	private String newsmemo;
	private String newstype;
	private String newsid;
	private String newtime;
	private String send;
	/**
	 * Whether the shown item is in the favourites table; onCreate sets it from a query before the
	 * star can be tapped.
	 */
	private boolean issc = true;
	private TextView content;
	private ProgressBar contentfresh;
	private WebSettings settings;
	private WebView webview;
	private RelativeLayout botbut;
	/**
	 * Preference value under "text_size" in "Kx_pub"; the dialog writes 24, 20 or 16, and onCreate
	 * maps 24 to LARGER, 16 to SMALLER and anything else to NORMAL.
	 */
	private int text_size;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news);
		// 读取字体
		SharedPreferences spfont = getSharedPreferences("Kx_pub", MODE_PRIVATE);
		// Falls back to 20 when the key was never written, which the switch below treats as
		// NORMAL.
		text_size = spfont.getInt("text_size", 20);
		// 收藏按钮
		sc = (Button) findViewById(R.id.sc);
		// The listener reads newsid only when tapped, so attaching it before the extras are read
		// below is harmless.
		sc.setOnClickListener(new sc());
		// 返回按钮
		Button home = (Button) findViewById(R.id.home);
		home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				News.this.finish();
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
		newtime = intent.getStringExtra("newstime");
		contentfresh = (ProgressBar) findViewById(R.id.contentfresh);
		newsid = intent.getStringExtra("newsid");
		newstype = intent.getStringExtra("newstype");
		// 判断是否收藏
		DataBaseHelper dbh = new DataBaseHelper(this, "sc", null, 1);
		SQLiteDatabase db = dbh.getReadableDatabase();
		// Limit "1" is enough because only the presence of a row decides the star; the cursor and
		// database are closed once it is read.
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
		// Example: a stored 24 gives LARGER, 16 gives SMALLER, and 20 or any unexpected value such
		// as 18 gives NORMAL.
		switch (text_size) {
		case 24:
			settings.setTextSize(TextSize.LARGER);
			break;
		case 16:
			settings.setTextSize(TextSize.SMALLER);
			break;
		default:
			settings.setTextSize(TextSize.NORMAL);
			break;
		}
		content = (TextView) findViewById(R.id.content);
		botbut = (RelativeLayout) findViewById(R.id.layout_bottom);
		// The id and type are read from the Intent again and match newsid and newstype; the task
		// is created only after every view it is handed has been looked up.
		Contentformnet contentfromnet = new Contentformnet(intent
				.getStringExtra("newsid"), intent.getStringExtra("newstype"),
				News.this, webview, contentfresh, content, botbut);
		contentfromnet.execute();
	}

	// 底部刷新
	class chan1 implements OnClickListener {
		public void onClick(View v) {
			// Reloads whatever page the WebView currently holds.
			webview.reload();
		}
	}

	// 底部系统短信
	class chan2 implements OnClickListener {
		public void onClick(View v) {
			// "smsto:" with no number leaves the recipient to the messaging app; the body is the
			// title, a newline, then the WebView's current URL.
			Uri uri = Uri.parse("smsto:");
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			intent.putExtra("sms_body", newstitle + "\n" + webview.getUrl());
			startActivity(intent);
		}
	}

	// 底部文字大小
	class chan3 implements OnClickListener {
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(News.this);
			builder.setTitle("字体大小");
			// 读取字体
			SharedPreferences spfont = getSharedPreferences("Kx_pub", MODE_PRIVATE);
			// Re-read here rather than trusting the field, so the preselected row matches the
			// latest saved choice from an earlier use of this dialog.
			text_size = spfont.getInt("text_size", 20);
			IntToStrong its = new IntToStrong();
			// The labels are large, medium and small; text_size_to_order's result is the index
			// preselected among them.
			builder.setSingleChoiceItems(new String[] { "大", "中", "小" }, its
					.text_size_to_order(text_size),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Index 0 gives LARGER and stores 24, 1 gives NORMAL and 20, 2 gives
							// SMALLER and 16, the same values onCreate maps back on the next
							// start; commit() writes before the dialog closes.
							if (which == 0) {
								settings.setTextSize(TextSize.LARGER);
								SharedPreferences spfont = getSharedPreferences(
										"Kx_pub", MODE_PRIVATE);
								spfont.edit().putInt("text_size", 24).commit();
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
						// Empty handler: the button only dismisses the dialog, since each choice
						// above has already applied and saved itself.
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
			// Only text extras are set, so the chooser lists apps accepting text.
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
			intent.putExtra(Intent.EXTRA_TEXT, newstitle + "\n"
					+ webview.getUrl());
			// The chooser receives the subject plus the title and current URL as plain text.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(
					Intent.createChooser(intent, getTitle()));
		}
	}

	// 底部打开发送页面
	class chan5 implements OnClickListener {
		public void onClick(View v) {
			// Send receives the id, title and type under the same extra keys this activity read
			// them from.
			Intent intent = new Intent(News.this, Send.class);
			intent.putExtra("newsid", newsid);
			intent.putExtra("newstitle", newstitle);
			intent.putExtra("newstype", newstype);
			startActivity(intent);
		}
	}

	// 收藏启动
	class sc implements OnClickListener {
		public void onClick(View v) {
			// The star is hidden while the table is queried and changed, then shown again below.
			sc.setVisibility(View.INVISIBLE);
			DataBaseHelper dbh = new DataBaseHelper(News.this, "sc", null, 1);
			SQLiteDatabase db = dbh.getReadableDatabase();
			Cursor cursor = db.query("sc", new String[] { "newsid" },
					"newsid=?", new String[] { newsid }, null, null, null, "1");
			// A matching row means the item is a favourite, so the tap removes it; otherwise the
			// else branch stores it.
			if (cursor.moveToNext()) {
				db.delete("sc", "newsid=?", new String[] { newsid });
				Toast.makeText(News.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
				db.close();
				dbh.close();
				sc.setBackgroundResource(R.drawable.star1);
				issc = false;
			} else {
				// Id and type are parsed to int here, so a null or non-numeric extra throws
				// NumberFormatException before anything is stored.
				dbh.addsclist(Integer.parseInt(newsid), newstitle, newtime,
						Integer.parseInt(newstype));
				Toast.makeText(News.this, "收藏成功", Toast.LENGTH_SHORT).show();
				sc.setBackgroundResource(R.drawable.star2);
			}
			cursor.close();
			sc.setVisibility(View.VISIBLE);
			issc = true;
		}
	}
}
