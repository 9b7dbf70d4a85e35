/*
 * Robolectric test that the menu starts the right screen for each of its 17 buttons. It also
 * checks that signing in leaves two rows in the adpic table and writes the first ad picture to
 * external storage.
 */
package net.sydanix.kx_public_xhs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.sydanix.utils.DataBaseHelper;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Test
	public void theMenuOpensEveryScreenAndKeepsTheAdPictures() throws Exception {
		KXmain menu = Phone.signIn();
		int[] buttons = { R.id.r1, R.id.r2, R.id.r3, R.id.r4, R.id.r5, R.id.r6, R.id.r7, R.id.r8, R.id.r9,
				R.id.r10, R.id.r11, R.id.r12, R.id.fav, R.id.serch, R.id.fk, R.id.app, R.id.ggfw };
		Class<?>[] screens = { Tab1.class, Tab2.class, Tab3.class, Tab4.class, Tab5.class, Tab6.class, Tab7.class,
				Tab8.class, Tab9.class, Tab10.class, Tab11.class, Tab12.class, Fav.class, Serch.class, Fk.class,
				App.class, Ggfw.class };
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			// getNextStartedActivity consumes one started intent per check, so each click must
			// start exactly the class at the same index.
			assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
		assertEquals(2, DatabaseUtils.queryNumEntries(new DataBaseHelper(menu, "adpic", null, 1).getReadableDatabase(), "adpic"));
		File picture = new File(Environment.getExternalStorageDirectory(), "Kxpubad/ad1.png");
		// The picture is written in the background. The loop polls up to 200 times at 10 ms, about
		// two seconds, for a non-empty file.
		for (int i = 0; i < 200 && picture.length() == 0; i++) {
			Thread.sleep(10);
		}
		assertTrue(picture.length() > 0);
	}
}
