/*
 * Robolectric test of the favourites screen. It stars one item from a news page and one from a 网事
 * page, then checks the list Fav shows and the screen each row opens. It also checks that clearing
 * asks first and empties the sc table only when confirmed.
 */
package net.sydanix.kx_public_xhs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import net.sydanix.utils.DataBaseHelper;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	@Test
	public void favouritesOpenTheirScreenAndAreClearedAfterAsking() throws Exception {
		KXmain menu = Phone.signIn();
		// one news item and one 网事 item starred from their pages
		Phone.tap(Phone.openRow(Phone.open(menu, R.id.r1, Tab1.class), 0, News.class), R.id.sc);
		Phone.tap(Phone.openRow(Phone.open(menu, R.id.r9, Tab9.class), 0, Newsws.class), R.id.sc);

		Fav fav = Phone.open(menu, R.id.fav, Fav.class);
		ListView list = (ListView) fav.findViewById(R.id.newslist1);
		// Here the item starred last is listed first.
		assertEquals(Arrays.asList("网事求助第12号", "社区食堂受老人欢迎"), Phone.titles(list));
		Phone.tapRow(list, 0);
		Intent ws = shadowOf(fav).getNextStartedActivity();
		assertEquals(Newsws.class.getName(), ws.getComponent().getClassName());
		// A 网事 row opens Newsws with its type id, while a news row opens News with its newsid.
		assertEquals("31", ws.getStringExtra("titleid"));
		Phone.tapRow(list, 1);
		Intent news = shadowOf(fav).getNextStartedActivity();
		assertEquals(News.class.getName(), news.getComponent().getClassName());
		assertEquals("1009", news.getStringExtra("newsid"));

		Phone.tap(fav, R.id.delbut);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认清空收藏夹吗？", shadowOf(ask).getMessage());
		// The negative button keeps both favourites.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// settle lets any work started by the dialog finish before the table is counted.
		Phone.settle();
		assertEquals(2, favourites(fav));
		Phone.tap(fav, R.id.delbut);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Phone.settle();
		assertEquals(0, favourites(fav));
		// Once emptied, the favourites list is hidden.
		assertEquals(View.INVISIBLE, list.getVisibility());
	}

	private static long favourites(Fav fav) {
		// Counts rows of the sc table straight from the database, apart from what the screen
		// shows.
		return DatabaseUtils.queryNumEntries(new DataBaseHelper(fav, "sc", null, 1).getReadableDatabase(), "sc");
	}
}
