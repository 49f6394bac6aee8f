/*
 * Drives the app headlessly for a scripted session. main hands its tap list to the Robolectric
 * test Session through a system property, since runClasses takes only the class, then exits with 0
 * or 1 by the result. Session keeps a stack of live activities: it taps on the front one, builds
 * any activity that tap started and drops screens that finished, printing and saving the front
 * screen after every step. settle and tap are also used by the other Robolectric tests to wait for
 * background loading and to press views.
 */
package com.soltavia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.soltavia.salvadorweather.WeatherListActivity;
import com.soltavia.stubs.WeatherServiceStub;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Starts the app in Robolectric, its host here, against the weather service stand-in: it launches
 * the launcher, then performs the taps given as arguments in order (a visible text, a view's id
 * name, or home for Up). After each step it prints what the screen in front shows and saves a PNG
 * of it under target/screens. Run through start.sh.
 */
public class AppStart {

	public static void main(String[] args) {
		// Taps are joined with newlines, so one tap name cannot itself contain a newline.
		System.setProperty("mexicoweather.taps", String.join("\n", args));
		Result result = JUnitCore.runClasses(Session.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Session {

		@Test
		public void run() throws Exception {
			WeatherServiceStub stub = WeatherServiceStub.start();
			Deque<Activity> screens = new ArrayDeque<>();
			// The top of the stack is the screen in front; the launcher sits at the bottom and is
			// never popped.
			screens.push(Robolectric.buildActivity(WeatherListActivity.class).setup().get());
			settle();
			show(screens.peek(), 0, "launch");
			String taps = System.getProperty("mexicoweather.taps");
			int step = 0;
			// An empty property means no taps, because splitting an empty string would yield one
			// empty tap.
			for (String tap : taps.isEmpty() ? new String[0] : taps.split("\n")) {
				Activity current = screens.peek();
				tap(current, tap);
				settle();
				// Robolectric records a started intent without creating its activity, so the
				// intent is taken here and built, with its extras, as the new front screen.
				Intent next = shadowOf(current).getNextStartedActivity();
				if (next != null) {
					Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
					screens.push(Robolectric.buildActivity(screen, next).setup().get());
					settle();
				}
				// Finished screens are removed from the top, for example after home presses Up,
				// but the bottom one always stays.
				while (screens.size() > 1 && screens.peek().isFinishing()) {
					screens.pop();
				}
				show(screens.peek(), ++step, tap);
			}
			stub.stop();
		}
	}

	/** Waits until the app's background tasks have ended and the main looper has run what they posted. */
	public static void settle() throws InterruptedException {
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long deadline = System.currentTimeMillis() + 30000;
		// Three quiet polls in a row, 50 ms apart, count as settled, because a finished task may
		// post work that queues another; the 30-second deadline ends the wait if a task never
		// finishes.
		for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < deadline; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
			quiet = tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty() ? quiet + 1 : 0;
		}
		// A last idle runs whatever the final task posted, even when the deadline cut the loop
		// short.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the visible view with that id name or text; "home" is the action bar's Up. */
	public static void tap(Activity activity, String name) {
		if (name.equals("home")) {
			shadowOf(activity).clickMenuItem(android.R.id.home);
			return;
		}
		View view = find(activity.getWindow().getDecorView(), name);
		if (view == null) {
			throw new IllegalArgumentException("Nothing to tap on the screen is named " + name);
		}
		// A list row is clicked through its AdapterView so the item click listener receives the
		// row's position and id, which onListItemClick relies on.
		if (view.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view.getParent();
			int position = list.getPositionForView(view);
			list.performItemClick(view, position, list.getItemIdAtPosition(position));
		} else {
			view.performClick();
		}
	}

	private static View find(View view, String name) {
		// Hidden views and their children are skipped, so only what the user could see matches;
		// the first match in depth-first order wins.
		if (!view.isShown()) {
			return null;
		}
		if (name.equals(idName(view)) || view instanceof TextView && name.contentEquals(((TextView) view).getText())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String idName(View view) {
		try {
			// Views with no id, or an id not found in the resources, get "-" so matching and
			// printing carry on.
			return view.getId() == View.NO_ID ? "-" : view.getResources().getResourceEntryName(view.getId());
		} catch (Resources.NotFoundException e) {
			return "-";
		}
	}

	private static void show(Activity activity, int step, String tap) throws Exception {
		System.out.println("== " + step + " " + tap + ": " + activity.getClass().getSimpleName());
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		// The latest dialog may already have been dismissed, hence the isShowing check.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("  dialog:");
			printTexts(dialog.getWindow().getDecorView());
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Non-word characters become underscores to keep the file name valid: step 1 with tap "New
		// York" is saved as 1-New_York.png.
		File file = new File("target/screens/" + step + "-" + tap.replaceAll("\\W", "_") + ".png");
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  saved " + file);
	}

	private static void printTexts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + idName(view) + ": " + ((TextView) view).getText());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			printTexts(((ViewGroup) view).getChildAt(i));
		}
	}
}
