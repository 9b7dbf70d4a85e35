/*
 * Robolectric tests of the three feedback forms: Send from a news page, Sendws from a 网事 page and
 * Fk from the menu. A valid phone and text are thanked, and the phone is kept in preferences. Each
 * rejected entry shows a toast and leaves the form ready to submit again.
 */
package net.sydanix.kx_public_xhs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
	private KXmain menu;

	@Before
	public void signIn() throws Exception {
		menu = Phone.signIn();
	}

	private Send openSend() throws Exception {
		// Row 0 of the first channel, then its channel5 button, leads to the Send form.
		News news = Phone.openRow(Phone.open(menu, R.id.r1, Tab1.class), 0, News.class);
		return Phone.open(news, R.id.channel5, Send.class);
	}

	private Sendws openSendws() throws Exception {
		Newsws news = Phone.openRow(Phone.open(menu, R.id.r9, Tab9.class), 0, Newsws.class);
		return Phone.open(news, R.id.channel5, Sendws.class);
	}

	/**
	 * Fills the phone field sjh and the content field edit1, then taps tj and waits for the send
	 * to finish.
	 */
	private static void submit(Activity screen, String phone, String content) throws InterruptedException {
		((EditText) screen.findViewById(R.id.sjh)).setText(phone);
		((EditText) screen.findViewById(R.id.edit1)).setText(content);
		Phone.tap(screen, R.id.tj);
	}

	private static String shown(Activity screen, int id) {
		TextView text = (TextView) screen.findViewById(id);
		// A hidden view counts as showing nothing, so a thanks text left hidden fails the check.
		return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "";
	}

	@Test
	public void itemFeedbackIsThankedAndThePhoneRemembered() throws Exception {
		Send send = openSend();
		submit(send, "13800138000", "标题有错字");
		assertEquals("感谢您的反馈", shown(send, R.id.headtext));
		// A successful send stores the phone under sjh in Kx_pub.
		assertEquals("13800138000", menu.getSharedPreferences("Kx_pub", Context.MODE_PRIVATE).getString("sjh", ""));
		// the next form has the phone filled in
		Sendws sendws = openSendws();
		// Sendws reads sjh back, so the number typed on Send appears filled in.
		assertEquals("13800138000", ((EditText) sendws.findViewById(R.id.sjh)).getText().toString());
		submit(sendws, "13800138000", "图片不清楚");
		assertEquals("感谢您的反馈", shown(sendws, R.id.headtext));
	}

	@Test
	public void appFeedbackIsThanked() throws Exception {
		Fk fk = Phone.open(menu, R.id.fk, Fk.class);
		submit(fk, "13900139000", "希望增加夜间模式");
		assertEquals("感谢您的反馈", shown(fk, R.id.listtext));
	}

	@Test
	public void aWrongPhoneOrNoContentSendsNothing() throws Exception {
		Activity[] forms = { openSend(), openSendws(), Phone.open(menu, R.id.fk, Fk.class) };
		// Fk words the empty-phone message differently. The other rejections share their texts
		// across all three forms.
		String[] noPhone = { "请正确输入手机号", "请正确输入手机号", "请输入手机号" };
		for (int i = 0; i < forms.length; i++) {
			submit(forms[i], "", "内容");
			assertEquals(noPhone[i], Phone.toast());
			// The cases in order: a number not starting with 1, ten digits instead of eleven, then
			// a valid number with no content.
			submit(forms[i], "23800138000", "内容");
			assertEquals("请正确输入手机号", Phone.toast());
			submit(forms[i], "1380013800", "内容");
			assertEquals("请正确输入手机号", Phone.toast());
			submit(forms[i], "13800138000", "");
			assertEquals("请输入反馈内容", Phone.toast());
			// After each rejection, the submit button stays visible and the progress bar stays
			// gone.
			assertEquals(View.VISIBLE, forms[i].findViewById(R.id.tj).getVisibility());
			assertEquals(View.GONE, forms[i].findViewById(R.id.fkpro).getVisibility());
		}
		// No rejected entry stored a phone.
		assertEquals("", menu.getSharedPreferences("Kx_pub", Context.MODE_PRIVATE).getString("sjh", ""));
	}
}
