/*
 * Robolectric tests of the item screens News and Newsws, opened from channel lists. They cover the
 * page URL loaded in the WebView and the SMS, share and feedback buttons. They also cover the
 * favourite star, the text-size dialog with its saved choice, and the one-time question about
 * pictures on a mobile network, stored as gprs.
 */
package net.sydanix.kx_public_xhs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import net.sydanix.utils.DataBaseHelper;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
	private KXmain menu;

	@Before
	public void signIn() throws Exception {
		menu = Phone.signIn();
	}

	/** The item of row "row" of the first channel, opened from its list as a user would. */
	private News openNews(int row) throws Exception {
		// Each call opens a fresh Tab1 from the menu, so another row can be opened after the
		// previous item is finished.
		return Phone.openRow(Phone.open(menu, R.id.r1, Tab1.class), row, News.class);
	}

	/**
	 * Counts favourites directly in the sc table rather than through any screen.
	 */
	private int favourites() {
		return (int) android.database.DatabaseUtils.queryNumEntries(
				new DataBaseHelper(menu, "sc", null, 1).getReadableDatabase(), "sc");
	}

	private SharedPreferences prefs() {
		return menu.getSharedPreferences("Kx_pub", Context.MODE_PRIVATE);
	}

	@Test
	public void aNewsItemShowsItsPageAndSendsItOn() throws Exception {
		News news = openNews(0);
		WebView page = (WebView) news.findViewById(R.id.urlcontent);
		// Row 0 is newsid 1009 of type 1, and both appear in the page URL's query.
		assertEquals("http://www.news-portal.example/android/web/?newsid=1009&newstype=1", shadowOf(page).getLastLoadedUrl());
		// SMS, share and feedback
		Phone.tap(news, R.id.channel2);
		Intent sms = shadowOf(news).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The SMS body begins with the title and a newline.
		assertTrue(sms.getStringExtra("sms_body").startsWith("社区食堂受老人欢迎\n"));
		Phone.tap(news, R.id.channel4);
		// channel4 wraps the share in a chooser.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(news).getNextStartedActivity().getAction());
		Send send = Phone.open(news, R.id.channel5, Send.class);
		// The feedback form receives the same newsid.
		assertEquals("1009", send.getIntent().getStringExtra("newsid"));
	}

	@Test
	public void aWangshiItemShowsItsPageAndSendsItOn() throws Exception {
		Newsws news = Phone.openRow(Phone.open(menu, R.id.r9, Tab9.class), 0, Newsws.class);
		WebView page = (WebView) news.findViewById(R.id.urlcontent);
		// The 网事 page URL carries the item id and the type id 31.
		assertEquals("http://www.zhongguowangshi.com/api/open/Detail.aspx?id=5012&typeid=31&wt=中国网事",
				shadowOf(page).getLastLoadedUrl());
		Phone.tap(news, R.id.channel4);
		// The chooser carries the actual share intent as EXTRA_INTENT, and it is plain text.
		Intent share = shadowOf(news).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		Sendws send = Phone.open(news, R.id.channel5, Sendws.class);
		assertEquals("网事求助第12号", send.getIntent().getStringExtra("newstitle"));
	}

	@Test
	public void theStarAddsAndRemovesAFavourite() throws Exception {
		News news = openNews(0);
		Phone.tap(news, R.id.sc);
		// A first tap stars the item, adds one row and switches the background to star2.
		assertEquals("收藏成功", Phone.toast());
		assertEquals(1, favourites());
		assertEquals(R.drawable.star2, shadowOf(news.findViewById(R.id.sc).getBackground()).getCreatedFromResId());
		news.finish();
		// Reopening the same item shows the star already set, taken from the stored favourite.
		News again = openNews(0);
		assertEquals(R.drawable.star2, shadowOf(again.findViewById(R.id.sc).getBackground()).getCreatedFromResId());
		// A second tap removes the favourite.
		Phone.tap(again, R.id.sc);
		assertEquals("取消收藏成功", Phone.toast());
		assertEquals(0, favourites());
	}

	@Test
	public void theTextSizeDialogShowsAndKeepsTheChoice() throws Exception {
		// With 16 stored before opening, the page starts SMALLER and the dialog checks position 2,
		// since IntToStrong maps 16 to 2.
		prefs().edit().putInt("text_size", 16).commit();
		News news = openNews(0);
		WebSettings settings = ((WebView) news.findViewById(R.id.urlcontent)).getSettings();
		assertEquals(WebSettings.TextSize.SMALLER, settings.getTextSize());
		Phone.tap(news, R.id.channel3);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, dialog.getListView().getCheckedItemPosition());
		// Choosing position 0 stores 24 and makes the page LARGER at once.
		shadowOf(dialog).clickOnItem(0);
		assertEquals(24, prefs().getInt("text_size", 0));
		assertEquals(WebSettings.TextSize.LARGER, settings.getTextSize());
	}

	@Test
	public void onAMobileNetworkTheFirstPageAsksAboutPictures() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected mobile network, not Wi-Fi, makes the first item ask about pictures.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		News news = openNews(0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("2G/3G节省流量", shadowOf(dialog).getTitle());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Phone.settle();
		// Reading with default 2 tells a stored 0 apart from an absent key.
		assertEquals(0, prefs().getInt("gprs", 2));
		// After the negative choice, network images are not blocked.
		assertFalse(((WebView) news.findViewById(R.id.urlcontent)).getSettings().getBlockNetworkImage());
		news.finish();
		// Dialogs are reset so that null below means the next item asked nothing, because gprs is
		// already stored.
		ShadowAlertDialog.reset();
		News next = openNews(1);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(((WebView) next.findViewById(R.id.urlcontent)).getSettings().getBlockNetworkImage());
		// on Wi-Fi it does not ask, and pictures show
		prefs().edit().remove("gprs").commit();
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		next.finish();
		News onWifi = openNews(2);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(((WebView) onWifi.findViewById(R.id.urlcontent)).getSettings().getBlockNetworkImage());
	}
}
