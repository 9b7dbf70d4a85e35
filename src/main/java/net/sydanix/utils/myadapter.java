/*
 * Adds nothing to SimpleCursorAdapter: for each row, the cursor column at each index of from fills
 * the view whose id sits at the same index of to.
 */
package net.sydanix.utils;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;

//新闻列表适配器
public class myadapter extends SimpleCursorAdapter {

	public myadapter(Context context, int layout, Cursor c, String[] from, int[] to) {
		super(context, layout, c, from, to);
	}
}
