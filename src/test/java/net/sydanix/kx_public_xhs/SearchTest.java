/*
 * Robolectric tests of search. A keyword typed into edit1 on the Serch screen and submitted with
 * tj opens Result. Result lists the matching items, or shows a notice when none match.
 */
package net.sydanix.kx_public_xhs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	private Serch serch;

	@Before
	public void openSearch() throws Exception {
		KXmain menu = Phone.signIn();
		serch = Phone.open(menu, R.id.serch, Serch.class);
	}

	/**
	 * Types the keyword and follows the tap to Result, failing if tj starts anything else.
	 */
	private Result search(String keyword) throws Exception {
		((EditText) serch.findViewById(R.id.edit1)).setText(keyword);
		return Phone.open(serch, R.id.tj, Result.class);
	}

	@Test
	public void aWordOfATitleFindsTheItem() throws Exception {
		Result result = search("地铁");
		// The title extra equals the first %-segment of the stored sign-in reply shown in
		// SignInTest.
		assertEquals("9#101#102#103#104#105#106#108#210#111#112", result.getIntent().getStringExtra("title"));
		ListView list = (ListView) result.findViewById(R.id.newslist1);
		assertEquals(Arrays.asList("城市地铁新线开通运营"), Phone.titles(list));
		// The single match opens News with its newsid.
		Phone.tapRow(list, 0);
		Intent news = shadowOf(result).getNextStartedActivity();
		assertEquals(News.class.getName(), news.getComponent().getClassName());
		assertEquals("1002", news.getStringExtra("newsid"));
	}

	@Test
	public void noMatchSaysSo() throws Exception {
		Result result = search("火星");
		// With no match, the listtext view shows the notice instead of rows.
		assertEquals("暂时没有相关信息", ((TextView) result.findViewById(R.id.listtext)).getText().toString());
	}
}
