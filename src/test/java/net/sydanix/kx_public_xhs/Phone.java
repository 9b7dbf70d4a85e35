package net.sydanix.kx_public_xhs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

/** Runs the app as a phone would, against the servers' stand-ins: shared by the tests and the start. */
final class Phone {
	/**
	 * Counts tasks handed to the executor and not yet finished. settle waits for it to reach 0.
	 */
	private static final AtomicInteger running = new AtomicInteger();
	/**
	 * One thread keeps the tasks in order, like AsyncTask's serial executor.
	 */
	private static final ExecutorService worker = Executors.newSingleThreadExecutor();

	/** AsyncTask's serial executor, counting the tasks it has not finished. */
	private static final Executor tasks = new Executor() {
		@Override
		public void execute(final Runnable task) {
			// Counted before queueing, so settle never sees 0 while a task is still waiting to
			// start.
			running.incrementAndGet();
			worker.execute(new Runnable() {
				@Override
				public void run() {
					try {
						task.run();
					} finally {
						// Decremented in finally, so a task that throws still lets settle return.
						running.decrementAndGet();
					}
				}
			});
		}
	};

	/** The stand-in up, and what an installer grants for the manifest's permissions. */
	static void boot() throws Exception {
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		String[] permissions = app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
		// Grants every permission the manifest requests, as an install would.
		shadowOf(app).grantPermissions(permissions);
		// From here on, AsyncTasks run on the worker above, where running counts them.
		ShadowPausedAsyncTask.overrideExecutor(tasks);
	}

	/** Lets the background tasks and what they post to the UI thread run to the end. */
	static void settle() throws InterruptedException {
		// Up to 1000 rounds of 10 ms, about 10 s, before failing.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (running.get() == 0) {
				// Idles once more after the count drops to 0, since a finished task may have
				// posted work that starts another.
				shadowOf(Looper.getMainLooper()).idle();
				if (running.get() == 0) {
					return;
				}
			}
			Thread.sleep(10);
		}
		throw new AssertionError("background tasks still running");
	}

	/** Main as the launcher starts it, up to the screen it opens after the sign-in. */
	static KXmain signIn() throws Exception {
		boot();
		return launch();
	}

	/** Main as the launcher starts it, up to the screen it opens after the sign-in. */
	static KXmain launch() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		settle();
		// Moves the clock past the 3 s wait before the menu opens.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return follow(main, KXmain.class);
	}

	/** The activity that "from" started last, built with the intent it was started with. */
	static <T extends Activity> T follow(Activity from, Class<T> screen) throws InterruptedException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails unless the last started activity is the expected screen.
		if (intent == null || !intent.getComponent().getClassName().equals(screen.getName())) {
			throw new AssertionError(screen.getSimpleName() + " not started, but " + intent);
		}
		// Built from the started intent, so the screen sees its extras.
		T next = Robolectric.buildActivity(screen, intent).setup().get();
		settle();
		return next;
	}

	/** A tap on the view with this id, and the screen it starts. */
	static <T extends Activity> T open(Activity from, int id, Class<T> screen) throws InterruptedException {
		tap(from, id);
		return follow(from, screen);
	}

	/** A tap on row "row" of the screen's list newslist1, and the screen it starts. */
	static <T extends Activity> T openRow(Activity from, int row, Class<T> screen) throws InterruptedException {
		tapRow((ListView) from.findViewById(R.id.newslist1), row);
		return follow(from, screen);
	}

	/** A tap on the view with this id, then whatever it starts running to the end. */
	static void tap(Activity activity, int id) throws InterruptedException {
		activity.findViewById(id).performClick();
		settle();
	}

	/** The titles a list shows, without its header and footer. */
	static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		// Header and footer rows are skipped by position.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			Cursor row = (Cursor) list.getItemAtPosition(i);
			titles.add(row.getString(row.getColumnIndex("newstitle")));
		}
		return titles;
	}

	/** A tap on row "row" (0 is the first item under the header). */
	static void tapRow(ListView list, int row) throws InterruptedException {
		int position = list.getHeaderViewsCount() + row;
		// performItemClick needs a row view, its position and its id.
		View view = list.getAdapter().getView(position, null, list);
		list.performItemClick(view, position, list.getItemIdAtPosition(position));
		settle();
	}

	/** A finger pulling the list down from its top by "distance" pixels, and letting go. */
	static void pull(ListView list, int distance) throws InterruptedException {
		// The finger goes down at y 5 and moves in 10 px steps. A distance of 200 gives 21 moves,
		// ending at 205.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 5, 0));
		for (int y = 5; y <= 5 + distance; y += 10) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 20, y, 0));
		}
		// Lifts at 5 plus distance, so the whole pull equals distance.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 20, 5 + distance, 0));
		settle();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The texts a screen shows, in the order of its views. */
	static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
