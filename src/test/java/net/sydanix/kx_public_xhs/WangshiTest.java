/*
 * Drives Tab9 of a signed-in menu against StubServer's GetList2 SOAP service, checking what its
 * three sub-tab lists show and what they start. @Before signs in afresh and opens Tab9 for every
 * test, keeping the first sub-tab's list as list1. Results are read from the intents the tab
 * starts and from Robolectric's toast records.
 */
package net.sydanix.kx_public_xhs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WangshiTest {
	private KXmain menu;
	private Tab9 tab;
	private ListView list1;

	@Before
	public void openTab9() throws Exception {
		menu = Phone.signIn();
		tab = Phone.open(menu, R.id.r9, Tab9.class);
		list1 = (ListView) tab.findViewById(R.id.newslist1);
	}

	@Test
	public void theFirstSubTabFillsOverSoapAndOpensAnItem() throws Exception {
		assertEquals(10, Phone.titles(list1).size());
		assertEquals("网事求助第12号", Phone.titles(list1).get(0));
		Phone.tapRow(list1, 0);
		// getNextStartedActivity removes the intent it returns, so the null after the footer tap
		// below means that tap started nothing new.
		Intent intent = shadowOf(tab).getNextStartedActivity();
		assertEquals(Newsws.class.getName(), intent.getComponent().getClassName());
		assertEquals("5012", intent.getStringExtra("newsid"));
		assertEquals("31", intent.getStringExtra("titleid"));
		assertEquals("77", intent.getStringExtra("newstype"));
		assertEquals("11-12", intent.getStringExtra("newstime"));
		// the footer row, outside its button, opens nothing
		Phone.tapRow(list1, 10);
		assertNull(shadowOf(tab).getNextStartedActivity());
	}

	@Test
	public void aFailedRefreshKeepsTheListAndSaysSo() throws Exception {
		// With the server stopped, every request to it fails, so both the refresh and the pull
		// below meet a failure.
		StubServer.stop();
		Phone.tap(tab, R.id.toprefreshbutton);
		assertEquals("网络不给力，请稍候再试", Phone.toast());
		assertEquals(10, Phone.titles(list1).size());
		// the list is free again: a pull runs, fails and keeps the items too
		int toasts = ShadowToast.shownToastCount();
		Phone.pull(list1, 200);
		// The pull's toast has the same text as the refresh's, so only the count going up by one
		// shows that the pull ran.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals(10, Phone.titles(list1).size());
		// opened again with the cache present
		ShadowToast.reset();
		tab.finish();
		Tab9 again = Phone.open(menu, R.id.r9, Tab9.class);
		assertEquals(10, Phone.titles((ListView) again.findViewById(R.id.newslist1)).size());
		assertEquals("网络不给力，请稍候再试", Phone.toast());
		// a pull without a network folds the header back
		ConnectivityManager cm = (ConnectivityManager) tab.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		Phone.pull(list1, 200);
		assertEquals("下拉刷新", ((TextView) list1.findViewById(R.id.head_tipsTextView)).getText().toString());
	}

	@Test
	public void pagesSubTabsAndRefresh() throws Exception {
		// the next page, then past the last one
		Phone.tap(tab, R.id.foot_loadmore);
		// StubServer serves 10 items a page, so 12 rows means page 2 brought two more; page 3
		// would start at (3 - 1) * 10 = 20, beyond such a list, so StubServer answers nodata,
		// hence the toast below.
		assertEquals(12, Phone.titles(list1).size());
		Phone.tapRow(list1, 10);
		assertEquals("77", shadowOf(tab).getNextStartedActivity().getStringExtra("newstype"));
		Phone.tap(tab, R.id.foot_loadmore);
		assertEquals("已是最后的一条", Phone.toast());
		// the other sub-tabs, each with its own lattice
		Phone.tap(tab, R.id.layout2);
		ListView list2 = (ListView) tab.findViewById(R.id.newslist2);
		assertEquals(View.GONE, list1.getVisibility());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.title_bo2).getVisibility());
		assertEquals("网事调查：早餐摊点规范", Phone.titles(list2).get(0));
		Phone.tap(tab, R.id.layout3);
		assertEquals("网事追踪：断头路打通", Phone.titles((ListView) tab.findViewById(R.id.newslist3)).get(0));
		// back on the first: the refresh button reloads page 1 and leaves the list free to pull
		Phone.tap(tab, R.id.layout1);
		Phone.tap(tab, R.id.toprefreshbutton);
		// Refresh replaces the list with page 1 only, so the 12 rows drop back to 10.
		assertEquals(10, Phone.titles(list1).size());
		int toasts = ShadowToast.shownToastCount();
		Phone.pull(list1, 200);
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("信息更新完毕", Phone.toast());
	}
}
