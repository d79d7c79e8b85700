/*
 * Runs the app's launcher screen under Robolectric against the API replacement and follows, screen
 * by screen, each activity the app starts by itself. Each pass lets the main looper run for 3000
 * ms of its clock and then settle, builds the next started activity, and stops once none has been
 * started. The last screen's visible texts are printed and its window is drawn into
 * target/screen.png. With the community system property set, the matching entry in
 * stubs/server/seed.json is stored as the picked community, and the first-run flag is cleared
 * before the splash starts.
 */
package com.solnolor.quickshopping;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.solnolor.quickshopping.app.AppSession;
import com.solnolor.quickshopping.app.AppSharedPreferences;
import com.solnolor.quickshopping.app.MyApplication;
import com.solnolor.quickshopping.entity.CommunityEntity;
import com.solnolor.quickshopping.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.FileReader;

/**
 * The README's start command: the launcher activity under Robolectric, talking to the API
 * replacement; follows what the app opens by itself and shows the screen it reaches. A first run by
 * default; with -Dcommunity=ID a later run, after an earlier one picked that community of the API
 * replacement's data.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		System.out.println("API replacement: " + server.getUrl());
		// Null means a first run; otherwise the value is compared as text with each seed
		// community's community_id.
		String community = System.getProperty("community");
		if (community != null) {
			for (JsonElement c : JsonParser.parseReader(new FileReader("stubs/server/seed.json"))
					.getAsJsonObject().getAsJsonArray("communities")) {
				if (c.getAsJsonObject().get("community_id").getAsString().equals(community)) {
					// Marks the run as a later one, so the app skips its first-run path.
					new AppSharedPreferences(MyApplication.getInstance()).save_first(false);
					AppSession.getInstance().rememberCommunity(new Gson().fromJson(c, CommunityEntity.class));
				}
			}
		}
		// setup() carries the splash through create, start and resume, as a launch would.
		Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		while (true) {
			System.out.println("opened " + activity.getClass().getSimpleName());
			// Advances the looper's clock far enough for timed steps, such as a splash delay, to
			// fire; settle then waits for network answers.
			idleFor(3000);
			settle();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			if (intent == null) {
				break;
			}
			// The next screen is built from the started intent's component, so its extras reach it
			// as on a device.
			activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
		}
		View root = activity.getWindow().getDecorView();
		System.out.println("screen " + activity.getClass().getName() + ":");
		printTexts(root);
		// Measuring and laying out at 480 by 800 gives the view tree a real size before it is
		// drawn.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The PNG goes into target, next to the build's other output.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: target/screen.png");
	}

	private static void printTexts(View view) {
		// Hidden views and their whole subtree are skipped, so only what shows on screen is
		// printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
