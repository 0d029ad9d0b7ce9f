/*
 * The launcher that the README's start command runs: it builds __Game with Robolectric (the host
 * here, standing in for a device), plays a touch script and prints what a player would see and hear.
 * Script lines, in game coordinates (640 x 960): tap X Y | drag X1 Y1 X2 Y2 | wait MS |
 * choose yes|no (a button of the dialog on screen) | capture TEXT (asks for a screenshot shared with TEXT).
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.appris.monsterpinball.GameData;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import jp.belranex.Entry.ScreenShot;
import jp.belranex.data.Entity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class GameLauncher {
	public static void main(String[] args) {
		System.setProperty("game.script", args.length > 0 ? args[0] : "");
		Result result = new JUnitCore().run(Session.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Session {
		private GameHost host;
		private String scene = "";
		private String shown = "";
		private String labels = "";
		private Dialog dialog = null;
		private int toasts = 0;

		@Test
		public void play() throws Exception {
			ShadowLog.stream = System.getenv("GAME_LOG") != null ? System.out : null;
			// The device's shared storage is a folder of the build, so that a player can look at it.
			ShadowEnvironment.setExternalStoragePublicDirectory(new File("target/sdcard").getAbsoluteFile().toPath());
			host = GameHost.start();
			report();
			String path = System.getProperty("game.script");
			List<String> lines = path.isEmpty() ? new ArrayList<String>() : Files.readAllLines(new File(path).toPath());
			for (String line : lines) {
				String[] w = line.trim().split("\\s+", 2);
				if (w[0].isEmpty() || w[0].startsWith("#")) {
					continue;
				}
				System.out.println("> " + line.trim());
				String[] a = w.length > 1 ? w[1].split("\\s+") : new String[0];
				switch (w[0]) {
				case "tap":
					host.tap(i(a[0]), i(a[1]));
					break;
				case "drag":
					host.drag(i(a[0]), i(a[1]), i(a[2]), i(a[3]));
					break;
				case "wait":
					host.waitMs(i(a[0]));
					break;
				case "choose":
					if (null == host.dialog()) {
						System.out.println("  no dialog on screen");
						break;
					}
					host.choose("yes".equals(a[0]) ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE);
					break;
				case "capture":
					capture(w.length > 1 ? w[1] : "");
					break;
				default:
					System.out.println("  unknown command");
				}
				long end = System.currentTimeMillis() + 8000;
				do {
					host.waitMs(100);
				} while (!host.settled() && System.currentTimeMillis() < end);
				report();
			}
			System.out.println("== GameData");
			for (Field f : GameData.class.getFields()) {
				Object v = f.get(GameData.getInstance());
				if (null != v && v.getClass().isArray()) {
					StringBuilder sb = new StringBuilder();
					for (int k = 0; k < Array.getLength(v); ++k) {
						Object e = Array.get(v, k);
						if (!"0".equals(String.valueOf(e)) && !"false".equals(String.valueOf(e))) {
							sb.append(" [").append(k).append("]=").append(e);
						}
					}
					System.out.println("  " + f.getName() + ":" + (sb.length() == 0 ? " (none)" : sb));
				} else if (!java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
					System.out.println("  " + f.getName() + ": " + v);
				}
			}
			host.stop();
		}

		private void report() {
			String now = host.sceneName();
			if (!now.equals(scene)) {
				scene = now;
				System.out.println("scene: " + now);
				host.waitMs(1000);
				ads();
			}
			StringBuilder sb = new StringBuilder();
			for (Entity e : host.sprites()) {
				int left = e.isCentered() ? e.getX() - e.getWidth() / 2 : e.getX();
				int top = e.isCentered() ? e.getY() - e.getHeight() / 2 : e.getY();
				boolean onScreen = left < 640 && 0 < left + e.getWidth() && top < 960 && 0 < top + e.getHeight();
				if (onScreen && null != e.getName() && !e.getName().contains("__")) {
					sb.append("    ").append(e.getName()).append(" at ").append(e.getX()).append(",").append(e.getY())
							.append(" size ").append(e.getWidth()).append("x").append(e.getHeight())
							.append(" z ").append(e.getZOrder()).append("\n");
				}
			}
			if (!sb.toString().equals(shown)) {
				shown = sb.toString();
				System.out.print("  sprites:\n" + shown);
			}
			String text = String.join(" | ", host.labels());
			if (!text.equals(labels)) {
				labels = text;
				System.out.println("  texts: " + text);
			}
			for (String s : HostMedia.takeStarted()) {
				System.out.println("  sound: " + s);
			}
			AlertDialog d = host.dialog();
			if (null != d && d != dialog) {
				System.out.println("  dialog: " + shadowOf(d).getTitle() + " / " + ((ShadowAlertDialog) shadowOf(d)).getMessage()
						+ " [" + buttonText(d, AlertDialog.BUTTON_POSITIVE) + "|" + buttonText(d, AlertDialog.BUTTON_NEGATIVE) + "]");
			}
			dialog = d;
			if (ShadowToast.shownToastCount() != toasts) {
				toasts = ShadowToast.shownToastCount();
				System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
			}
			Intent started;
			while (null != (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())) {
				System.out.println("  activity: " + started);
				Object extra = null == started.getExtras() ? null : started.getExtras().get(Intent.EXTRA_TEXT);
				if (null != extra) {
					System.out.println("    text: " + extra);
				}
			}
		}

		/** Asks for a capture, waits for the next frame to take it, and prints the picture written. */
		private void capture(String text) throws Exception {
			ScreenShot.requestCapture(text);
			Field state = ScreenShot.class.getDeclaredField("captureState");
			state.setAccessible(true);
			long end = System.currentTimeMillis() + 5000;
			while (3 != state.getInt(null) && System.currentTimeMillis() < end) {
				host.waitMs(100);
			}
			File png = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					host.game.getPackageName() + "/screenshot.png");
			System.out.println("  picture: " + (png.isFile() ? png + " (" + png.length() + " bytes)" : "none written"));
		}

		/** Where each ad view that the start shows sits, in screen pixels. */
		private void ads() {
			StringBuilder sb = new StringBuilder();
			for (String name : new String[] { "banner", "popup", "overlay", "icons" }) {
				View v = (View) GameHost.get(host.game, name);
				Object ad = "overlay".equals(name) ? GameHost.get(v, "banner") : v;
				View shown = null == ad ? null : (View) GameHost.get(ad, "icons".equals(name) ? "row" : "webHolder");
				if ("icons".equals(name) && null != shown) {
					shown = ((android.view.ViewGroup) shown).getChildAt(1);
				}
				if (View.VISIBLE == v.getVisibility() && null != shown) {
					int[] at = new int[2];
					shown.getLocationOnScreen(at);
					sb.append(" ").append(name).append(" at ").append(at[0]).append(",").append(at[1])
							.append(" size ").append(shown.getWidth()).append("x").append(shown.getHeight()).append(";");
				}
			}
			System.out.println("  ads:" + (sb.length() == 0 ? " none" : sb));
		}

		private static String buttonText(AlertDialog d, int which) {
			return null == d.getButton(which) ? "" : String.valueOf(d.getButton(which).getText());
		}

		private static int i(String s) {
			return Integer.parseInt(s);
		}
	}
}
