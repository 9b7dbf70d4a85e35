/*
 * Reloads one page of a site's list for a title after a pull-to-refresh. The download, the
 * clearing of stored rows and the parse run in the background. Afterwards the list's refresh
 * header is closed and the adapter gets the new cursor if nothing failed. The button is only made
 * invisible during the fetch, yet onPostExecute still sets the progress bar to GONE.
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

public class Topfreshws2 extends AsyncTask<Void, Void, Void> {
	private Context context;
	private String database;
	private String titleid;
	private String newstype;
	private int cpage;
	private myadapter adapter;
	private Cursor cursor;
	private ProgressBar progressbar;
	private MyListView list;
	private Webstu webstu = new Webstu();
	private JsonUtils jsonUtils = new JsonUtils();
	private Button botton;
	private String siteid;
	private boolean iserror;

	public Topfreshws2(String siteid, String newstype, String titleid,
			String database, Context context, ProgressBar progressbar,
			Button botton, int cpage, myadapter adapter, Cursor cursor,
			MyListView list) {

		this.titleid = titleid;
		this.context = context;
		this.newstype = newstype;
		this.database = database;
		this.progressbar = progressbar;
		this.cpage = cpage;
		this.adapter = adapter;
		this.botton = botton;
		this.cursor = cursor;
		this.list = list;
		this.siteid = siteid;
	}

	@Override
	protected void onPreExecute() {
		// INVISIBLE keeps the button's space in the layout while the page loads.
		botton.setVisibility(View.INVISIBLE);
	}

	@Override
	protected Void doInBackground(Void... arg0) {

		if (webstu.isnet(context)) {
			try {
				HttpDownloader httpDownloader = new HttpDownloader();
				DataBaseHelper dbh = new DataBaseHelper(context, database, null,
						1);
				String net = httpDownloader.putWSdownload(
								siteid,titleid,cpage);
				// A null reply becomes an IOException, caught below, so dellAll never runs without
				// new data to parse.
				if (net == null) throw new IOException();
				dbh.dellAll(titleid);
				jsonUtils.parseWSFromJson(
						dbh,
						net,
						titleid, newstype);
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
		// Called before the outcome is checked, so the pull-to-refresh header closes on success
		// and on failure.
		list.onRefreshComplete();
		// When offline, iserror stays false, yet this check still fails, so the failure toast is
		// shown and the cursor is left unchanged.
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
