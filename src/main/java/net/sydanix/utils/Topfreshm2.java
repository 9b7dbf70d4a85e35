/*
 * Fetches only newer items for one title after a pull-to-refresh. The highest stored number from
 * Maxdbnum is sent to the server, any returned items are parsed into the database, and the list is
 * re-queried. The result string ("1", "0" or "error") tells onPostExecute which message to show.
 * The list's refresh indicator is ended in every case.
 */
package net.sydanix.utils;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class Topfreshm2 extends AsyncTask<Void, Void, String> {
	private Context context;
	private String database;
	private String titleid;
	private String newstype;
	private myadapter adapter;
	private Cursor cursor;
	private MyListView list;
	private Webstu webstu = new Webstu();
	private JsonUtils jsonUtils = new JsonUtils();
	private Button botton;

	public Topfreshm2(String newstype, String titleid, String database,
			Context context, MyListView list, Button botton,
			myadapter adapter, Cursor cursor) {

		this.titleid = titleid;
		this.context = context;
		this.newstype = newstype;
		this.database = database;
		this.list = list;
		this.adapter = adapter;
		this.botton = botton;
		this.cursor = cursor;
	}

	@Override
	protected void onPreExecute() {
		// INVISIBLE rather than GONE keeps the button's layout space during the fetch.
		botton.setVisibility(View.INVISIBLE);
	}

	@Override
	protected String doInBackground(Void... arg0) {
		// Stays "0" when offline or when the server answers "nodata"; "error" when a step throws.
		String ishave = "0";
		if (webstu.isnet(context)) {
			try {
				HttpDownloader httpDownloader = new HttpDownloader();
				DataBaseHelper dbh = new DataBaseHelper(context, database, null,
						1);

				String max = dbh.Maxdbnum(titleid);
				String str = httpDownloader.putnewdownload("http://www.newsportal.example/android/up/",
				 	titleid, max,newstype);
				// A null response makes equals throw, which the catch turns into "error". A
				// "nodata" reply leaves ishave at "0" but still re-queries below.
				if (!str.equals("nodata")) {
					ishave = "1";
					jsonUtils.parseNewsFromJson(dbh, str, titleid,newstype);
				}

				cursor = dbh.getList(titleid);
			} catch (Exception e) {
				ishave = "error";
			}
		}

		return ishave;
	}

	protected void onPostExecute(String result) {
		botton.setVisibility(View.VISIBLE);
		// Runs before the result is checked, so the refresh header is closed on new data, no new
		// data and failure alike.
		list.onRefreshComplete();
		// Both "1" and "0" swap in the re-queried cursor; only the toast differs.
		if (webstu.isnet(context) && !result.equals("error")) {
			adapter.changeCursor(cursor);
			adapter.notifyDataSetChanged();
			if (result.equals("1")) {
				Toast.makeText(context, "信息更新完毕", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "已是最新的一条", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context, "网络不给力，请稍候再试", Toast.LENGTH_SHORT)
					.show();
		}
	}
}
