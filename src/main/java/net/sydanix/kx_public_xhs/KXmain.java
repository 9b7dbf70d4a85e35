/*
 * Opens the main menu screen. Each of its 17 buttons starts the activity at the same index of
 * screens. On creation it reads an id from the stored sign-in reply and starts a Picfromnet task
 * with it.
 */
package net.sydanix.kx_public_xhs;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import net.sydanix.utils.Picfromnet;

//主菜单
public class KXmain extends Activity {
	/**
	 * buttons and screens are parallel: onCreate indexes screens by each position in buttons, so
	 * both arrays must keep the same length and order.
	 */
	private static final int[] buttons = { R.id.r1, R.id.r2, R.id.r3, R.id.r4, R.id.r5, R.id.r6,
			R.id.r7, R.id.r8, R.id.r9, R.id.r10, R.id.r11, R.id.r12,
			R.id.fav, R.id.serch, R.id.fk, R.id.app, R.id.ggfw };
	private static final Class<?>[] screens = { Tab1.class, Tab2.class, Tab3.class, Tab4.class,
			Tab5.class, Tab6.class, Tab7.class, Tab8.class, Tab9.class, Tab10.class, Tab11.class,
			Tab12.class, Fav.class, Serch.class, Fk.class, App.class, Ggfw.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kx_main);
		for (int i = 0; i < buttons.length; i++) {
			// Each pass declares its own final copy, so each listener starts its own screen rather
			// than the last one.
			final Class<?> screen = screens[i];
			findViewById(buttons[i]).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(KXmain.this, screen));
				}
			});
		}
		//广告图片：tzm第一段的第0项
		SharedPreferences sp_read = getSharedPreferences("Kx_pub", MODE_PRIVATE);
		// With the stored reply 9#101#…%s1#…, the first %-segment's first #-item is "9". With no
		// reply stored, both splits still yield one element, so [0] does not throw.
		String titleid = sp_read.getString("tzm", "").split("%")[0].split("#")[0];
		new Picfromnet(this, titleid).execute();
	}
}
