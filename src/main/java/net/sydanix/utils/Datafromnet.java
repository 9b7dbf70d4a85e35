/*
 * Refreshes one news category list. onPreExecute shows the spinner and hides the list. The worker
 * thread downloads JSON, replaces that category's rows in the named database and reads them back
 * into a cursor. onPostExecute then gives the adapter the new cursor or shows a toast. iserror is
 * set on the worker thread and read in onPostExecute.
 */
package net.sydanix.utils;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.IOException;

public class Datafromnet extends AsyncTask<Void, Void, Void> {
	private Context context;
	private MyListView list;
	private Webstu webstu = new Webstu();
	private JsonUtils jsonUtils = new JsonUtils();
	private String newstype;
	private myadapter adapter;
	private Button refresh;
	private String database;
	private String maxnet;
	private String titleid;
	private Cursor cursor;
	private ProgressBar progressbar;
	private boolean iserror;
	public Datafromnet(String newstype, String titleid, String database,
			Context context, MyListView list, ProgressBar progressbar,
			Button refresh, String maxnet, myadapter adapter, Cursor cursor) {
		super();
		this.titleid = titleid;
		this.context = context;
		this.newstype = newstype;
		this.database = database;
		this.progressbar = progressbar;
		this.maxnet = maxnet;
		this.adapter = adapter;
		this.refresh = refresh;
		this.cursor = cursor;
		this.list = list;
	}
	@Override
	protected void onPreExecute() {
		// Hiding the refresh button keeps the user from starting a second run while this one is in
		// progress.
		progressbar.setVisibility(View.VISIBLE);
		list.setVisibility(View.GONE);
		refresh.setVisibility(View.INVISIBLE);
	}
	@Override
	protected Void doInBackground(Void... arg0) {
		if (webstu.isnet(context)) {
			try {
				HttpDownloader httpDownloader = new HttpDownloader();
				DataBaseHelper dbh = new DataBaseHelper(context, database,
						null, 1);
				
				String net = httpDownloader.putnewdownload(
									"http://www.news-portal.example/android/",
									titleid,
									maxnet,
									newstype);
				// A null download becomes an exception before anything is deleted, so the old rows
				// survive a failed fetch.
				if (net == null) throw new IOException();
				// Only rows of this titleid are cleared, so other categories in the same table are
				// kept.
				dbh.dellAll(titleid);
				jsonUtils.parseNewsFromJson(dbh, net, titleid,newstype);
				cursor = dbh.getList(titleid);

			} catch (Exception e) {
				iserror = true;
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		progressbar.setVisibility(View.GONE);
		list.setVisibility(View.VISIBLE);
		// Connectivity is checked again here, so a connection lost during the run shows the toast
		// and the old cursor stays.
		if (webstu.isnet(context) && !iserror) {
			adapter.changeCursor(cursor);
			adapter.notifyDataSetChanged();
		} else {
			Toast.makeText(context, "网络不给力，请稍候再试", Toast.LENGTH_SHORT).show();
		}
		refresh.setVisibility(View.VISIBLE);
	}

}
