/*
 * Refreshes one title's news list in full on a background thread. While a progress bar replaces
 * the button, one download is made with maxnet as its limit argument. The title's stored rows are
 * then replaced by the parsed result. The adapter gets the new cursor only if the network is still
 * up and no step threw.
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

public class Topfreshm1 extends AsyncTask<Void, Void, Void> {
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
	/**
	 * Set only in the background catch and read in onPostExecute, where it stops the adapter from
	 * being given a cursor.
	 */
	private boolean iserror;

	public Topfreshm1(String newstype, String titleid, String database,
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

		// Without a network nothing is fetched, and the cursor passed in at construction is kept,
		// as it is when the download fails: the rows are cleared only once it has arrived.
		if (webstu.isnet(context)) {
			try {
				HttpDownloader httpDownloader = new HttpDownloader();
				DataBaseHelper dbh = new DataBaseHelper(context, database, null,
						1);
				String net = httpDownloader.putnewdownload(
			 	"http://www.newsportal.example/android/",titleid, maxnet,newstype);
				// A null download becomes a failure here, so dellAll below never runs without data
				// to replace the rows; the catch sets iserror.
				if (net == null) throw new IOException();
				dbh.dellAll(titleid);
				
			 jsonUtils.parseNewsFromJson(dbh, net,
			 	titleid,newstype);
				// Reached only after the parse completes; this re-queried cursor is what
				// onPostExecute hands to the adapter.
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
		// The network is checked again here. Being offline at either check gives the failure
		// message and leaves the adapter on its old cursor, for example when the download
		// succeeded but the connection dropped before this line.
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
