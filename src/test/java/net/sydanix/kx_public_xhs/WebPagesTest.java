/*
 * Checks the menu's web screens: Tab7's signed page, the three picture screens' fixed pages, and
 * that the home button and the back key each finish every screen even before its page loads. URLs
 * are read from the WebView shadows and then requested from StubServer directly through status(),
 * so each check covers both what the app built and what the server answers.
 */
package net.sydanix.kx_public_xhs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.webkit.WebView;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
	private KXmain menu;

	@Before
	public void signIn() throws Exception {
		menu = Phone.signIn();
	}

	private static int status(String url) throws Exception {
		return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
	}

	@Test
	public void theSignedPageIsAcceptedAndAChangedOneRefused() throws Exception {
		Tab7 tab = Phone.open(menu, R.id.r7, Tab7.class);
		String url = shadowOf((WebView) tab.findViewById(R.id.xhsfb)).getLastLoadedUrl();
		// myEncrypt must be 40 lower-case hex digits, the length of a SHA-1 digest, and randomNum
		// an h followed by digits.
		assertTrue(url, url.matches("http://xhpfm\\.open\\.zhongguowangshi\\.com/open/index\\?paramId=kxapp"
				+ "&timeStamp=\\d+&randomNum=h\\d+&myEncrypt=[0-9a-f]{40}"));
		assertEquals(200, status(url));
		// Adding a 9 to randomNum changes one of the hashed parts, so the server's SHA-1 no longer
		// matches myEncrypt and it answers 403.
		assertEquals(403, status(url.replaceFirst("randomNum=h", "randomNum=h9")));
		Phone.tap(tab, R.id.home);
		assertTrue(tab.isFinishing());
	}

	@Test
	public void thePictureScreensOpenTheirPages() throws Exception {
		int[] buttons = { R.id.r10, R.id.ggfw, R.id.app };
		Class<?>[] screens = { Tab10.class, Ggfw.class, App.class };
		String[] urls = { "http://www.newsportal.example/android/picactivity/?id=210",
				"http://www.portal.example/android/picactivity/?id=210", "http://www.portal.example/android/piclist/?id=111" };
		// buttons, screens and urls are parallel arrays read at the same index.
		for (int i = 0; i < buttons.length; i++) {
			Activity screen = Phone.open(menu, buttons[i], screens[i].asSubclass(Activity.class));
			assertEquals(urls[i], shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
			assertEquals(200, status(urls[i]));
			Phone.tap(screen, R.id.home);
			assertTrue(screen.isFinishing());
		}
	}

	@Test
	public void homeAndBackBeforeThePageHasLoadedCloseTheScreen() throws Exception {
		// pages that never start loading
		ShadowPausedAsyncTask.overrideExecutor(task -> { });
		int[] buttons = { R.id.r10, R.id.ggfw, R.id.app, R.id.r7 };
		Class<?>[] screens = { Tab10.class, Ggfw.class, App.class, Tab7.class };
		for (int i = 0; i < buttons.length; i++) {
			Activity home = Phone.open(menu, buttons[i], screens[i].asSubclass(Activity.class));
			Phone.tap(home, R.id.home);
			assertTrue(home.isFinishing());
			// Each screen is opened a second time because the home tap has already finished the
			// first copy.
			Activity back = Phone.open(menu, buttons[i], screens[i].asSubclass(Activity.class));
			back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(back.isFinishing());
		}
	}
}
