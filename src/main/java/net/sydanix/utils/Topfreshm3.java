package net.sydanix.utils;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.IOException;

/**
 * Full refresh of titleid's list. One download using maxnet as the limit argument is made; once it
 * has arrived the stored rows are cleared and it is parsed.
 */
public class Topfreshm3 extends AsyncTask<Void, Void, Void> {
	private Context context;
	private String database;
	private String titleid;
	private String newstype;
	private String maxnet;
	private myadapter adapter;
	private Cursor cursor;
	private ProgressBar progressbar;
	private Webstu webstu = new Webstu();
	private JsonUtils jsonUtils = new JsonUtils();
	private Button botton;
	private boolean iserror;

	public Topfreshm3(String newstype, String titleid, String database,
			Context context, ProgressBar progressbar, Button botton,
			String maxnet, myadapter adapter, Cursor cursor) {

		this.titleid = titleid;
		this.context = context;
		this.newstype = newstype;
		this.database = database;
		this.progressbar = progressbar;
		this.maxnet = maxnet;
		this.adapter = adapter;
		this.botton = botton;
		this.cursor = cursor;
	}

	@Override
	protected void onPreExecute() {
		progressbar.setVisibility(View.VISIBLE);
		botton.setVisibility(View.GONE);
	}

	@Override
	protected Void doInBackground(Void... arg0) {

		// If offline, or if any step throws, the cursor stays as it was passed in; a failure is
		// reported in onPostExecute.
		if (webstu.isnet(context)) {
			try {
				HttpDownloader httpDownloader = new HttpDownloader();
				DataBaseHelper dbh = new DataBaseHelper(context, database, null,
						1);
				String net = httpDownloader.putnewdownload(
			 	"http://www.newsportal.example/android/",titleid, maxnet,newstype);
				if (net == null) throw new IOException();
				// Clearing comes before parsing, so reordering these calls changes what remains in
				// the table.
				dbh.dellAll(titleid);
				
			 jsonUtils.parseNewsFromJson(dbh, net,
			 	titleid,newstype);
				// Assigned on the worker thread and read in onPostExecute on the UI thread.
				cursor = dbh.getList(titleid);
			} catch (Exception e) {
				iserror = true;
			}
		}

		return null;
	}

	protected void onPostExecute(Void result) {
		progressbar.setVisibility(View.GONE);
		botton.setVisibility(View.VISIBLE);
		// This is a fresh network check. It may not match the one made before the download.
		if (webstu.isnet(context) && !iserror) {
			adapter.changeCursor(cursor);
			adapter.notifyDataSetChanged();
			Toast.makeText(context, "信息更新完毕", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, "网络不给力，请稍候再试", Toast.LENGTH_SHORT)
					.show();
		}
	}
}
