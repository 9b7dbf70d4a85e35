package net.sydanix.kx_public_xhs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: Main as a phone's launcher starts it, under Robolectric, signing in with the
 * servers' stand-in; prints what the main menu shows and saves its picture as target/kxmain.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		KXmain menu = Phone.signIn();
		// The toast text is read twice, and printed only when a toast was shown.
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		// With no "tzm" key saved, the default "" prints a bare "tzm: ".
		System.out.println("tzm: " + menu.getSharedPreferences("Kx_pub", 0).getString("tzm", ""));
		View screen = menu.getWindow().getDecorView();
		System.out.println(menu.getClass().getSimpleName() + " shows: " + Phone.texts(screen));
		// The decor view must already have a size; a width or height of 0 makes createBitmap throw
		// IllegalArgumentException.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The path is relative to the working directory; if target/ is missing this throws
		// FileNotFoundException.
		try (FileOutputStream out = new FileOutputStream("target/kxmain.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: target/kxmain.png");
	}
}
