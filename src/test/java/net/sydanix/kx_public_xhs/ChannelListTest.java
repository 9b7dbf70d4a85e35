/*
 * Robolectric tests of the channel lists. Each test signs in through Phone against StubServer and
 * opens a channel tab from the menu. The tests check the titles loaded, the extras passed to the
 * item screen, pull-to-refresh, load-more and the local cache. They also check the messages shown
 * when the server or the network is gone.
 */
package net.sydanix.kx_public_xhs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import net.sydanix.utils.DataBaseHelper;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChannelListTest {
	private KXmain menu;

	@Before
	public void signIn() throws Exception {
		// Every test starts signed in, on the menu screen.
		menu = Phone.signIn();
	}

	private Tab1 openTab1() throws Exception {
		return Phone.open(menu, R.id.r1, Tab1.class);
	}

	@Test
	public void aChannelListFillsFromTheNetAndOpensAnItem() throws Exception {
		Tab1 tab = openTab1();
		ListView list = (ListView) tab.findViewById(R.id.newslist1);
		// Seven rows are loaded at first. Phone.titles skips the pull header and the footer.
		assertEquals(Arrays.asList("社区食堂受老人欢迎", "医院推出夜间门诊", "图书馆延长开放时间", "乡村公路改造完工",
				"新建公园向市民开放", "冬季供暖全面启动", "高校毕业生就业招聘会举行"), Phone.titles(list));
		// Row 1 is the second item under the header; its newsid, title and type travel in the News
		// intent.
		Phone.tapRow(list, 1);
		Intent intent = shadowOf(tab).getNextStartedActivity();
		assertEquals(News.class.getName(), intent.getComponent().getClassName());
		assertEquals("1008", intent.getStringExtra("newsid"));
		assertEquals("医院推出夜间门诊", intent.getStringExtra("newstitle"));
		assertEquals("1", intent.getStringExtra("newstype"));
		// the footer row, outside its button, opens nothing
		Phone.tapRow(list, 7);
		assertNull(shadowOf(tab).getNextStartedActivity());
	}

	@Test
	public void eachChannelTabShowsItsOwnChannel() throws Exception {
		// The three arrays are parallel by index, and only each tab's newest title is checked.
		int[] buttons = { R.id.r2, R.id.r3, R.id.r4, R.id.r5, R.id.r6, R.id.r8, R.id.r11, R.id.r12 };
		List<Class<? extends Activity>> tabs = Arrays.asList( Tab2.class, Tab3.class, Tab4.class, Tab5.class, Tab6.class, Tab8.class, Tab11.class, Tab12.class);
		String[] newest = { "海外展会签约项目", "股市收盘小幅上涨", "足球联赛决赛落幕", "新片上映票房领先", "新能源汽车销量增长",
				"科技馆新展开幕", "雪后古城图片集", "纪录片展播启动" };
		for (int i = 0; i < buttons.length; i++) {
			Activity tab = Phone.open(menu, buttons[i], tabs.get(i));
			ListView list = (ListView) tab.findViewById(R.id.newslist1);
			// The class name in the failure message tells which tab differed.
			assertEquals(tabs.get(i).getSimpleName(), newest[i], Phone.titles(list).get(0));
		}
	}

	@Test
	public void pullLoadMoreRefreshAndTheCache() throws Exception {
		Tab1 tab = openTab1();
		ListView list = (ListView) tab.findViewById(R.id.newslist1);
		// pull down: nothing newer
		Phone.pull(list, 200);
		assertEquals("已是最新的一条", Phone.toast());
		// pull down with the newest item missing here: it comes back
		new DataBaseHelper(tab, "title", null, 1).getWritableDatabase().delete("title", "newsid=?", new String[] { "1009" });
		Phone.pull(list, 200);
		assertEquals("信息更新完毕", Phone.toast());
		assertEquals("社区食堂受老人欢迎", Phone.titles(list).get(0));
		// a short pull does not refresh
		Phone.pull(list, 20);
		// Seven rows afterwards shows that the short pull neither fetched nor dropped anything.
		assertEquals(7, Phone.titles(list).size());
		// load more: the two older items, then nothing older
		Phone.tap(tab, R.id.foot_loadmore);
		assertEquals(9, Phone.titles(list).size());
		assertEquals("全省秋粮收购进度过半", Phone.titles(list).get(8));
		Phone.tap(tab, R.id.foot_loadmore);
		assertEquals("已是最后的一条", Phone.toast());
		// the top button reloads the newest 7
		Phone.tap(tab, R.id.toprefreshbutton);
		assertEquals("信息更新完毕", Phone.toast());
		assertEquals(7, Phone.titles(list).size());
		// opened again with the cache present: only the top refresh runs
		tab.finish();
		Tab1 again = openTab1();
		assertEquals("信息更新完毕", Phone.toast());
		assertEquals(7, Phone.titles((ListView) again.findViewById(R.id.newslist1)).size());
	}

	@Test
	public void aFailedRefreshKeepsTheListAndSaysSo() throws Exception {
		Tab1 tab = openTab1();
		ListView list = (ListView) tab.findViewById(R.id.newslist1);
		// With the server stopped, the refresh fails but the seven rows already shown remain.
		StubServer.stop();
		Phone.tap(tab, R.id.toprefreshbutton);
		assertEquals("网络不给力，请稍候再试", Phone.toast());
		assertEquals(7, Phone.titles(list).size());
		// opened again with the cache present
		ShadowToast.reset();
		tab.finish();
		assertEquals(7, Phone.titles((ListView) openTab1().findViewById(R.id.newslist1)).size());
		assertEquals("网络不给力，请稍候再试", Phone.toast());
		// a pull without a network folds the header back
		ConnectivityManager cm = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// list still belongs to the first tab, so this pull goes through that tab's header.
		Phone.pull(list, 200);
		assertEquals("下拉刷新", ((TextView) list.findViewById(R.id.head_tipsTextView)).getText().toString());
	}

	@Test
	public void withoutANetworkTheListSaysSo() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network is removed before the tab opens, so its first load fails and leaves the list
		// empty.
		shadowOf(cm).setActiveNetworkInfo(null);
		Tab1 tab = openTab1();
		assertEquals("网络不给力，请稍候再试", Phone.toast());
		assertEquals(0, Phone.titles((ListView) tab.findViewById(R.id.newslist1)).size());
	}
}
