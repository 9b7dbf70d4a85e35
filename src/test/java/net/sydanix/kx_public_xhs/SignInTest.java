/*
 * Robolectric tests of the launch screen Main. A successful sign-in stores the server's reply
 * under tzm in Kx_pub. The menu still opens when the server is down or there is no network, each
 * failure with its own toast.
 */
package net.sydanix.kx_public_xhs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	@Test
	public void signInStoresTheReplyAndOpensTheMenu() throws Exception {
		KXmain menu = Phone.signIn();
		// The reply is stored as received, with its %-separated segments intact.
		assertEquals("9#101#102#103#104#105#106#108#210#111#112%s1#31#32#33%kxapp#k3y9fa27",
				menu.getSharedPreferences("Kx_pub", Context.MODE_PRIVATE).getString("tzm", ""));
	}

	@Test
	public void theMenuOpensAllTheSameWhenTheSignInFails() throws Exception {
		Phone.boot();
		// Stopping the server after boot makes the sign-in request fail.
		StubServer.stop();
		try {
			KXmain menu = Phone.launch();
			assertEquals("系统登录异常", Phone.toast());
			// A failed sign-in stores nothing under tzm.
			assertFalse(menu.getSharedPreferences("Kx_pub", Context.MODE_PRIVATE).contains("tzm"));
		} finally {
			// Restarts the server even when an assertion fails, so it runs again for what follows.
			StubServer.start();
		}
		// no network: another message, and the menu after 3 s
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Phone.settle();
		assertEquals("网络连接异常", Phone.toast());
		// Main starts the menu only after a delay, so the main looper's clock is advanced three
		// seconds before follow checks for KXmain.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Phone.follow(main, KXmain.class);
	}
}
