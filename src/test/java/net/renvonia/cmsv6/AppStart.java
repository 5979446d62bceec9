package net.renvonia.cmsv6;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.renvonia.cmsv6.view.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric, as Android would run it: GViewerApp, then LoginActivity from the
 * launcher intent. With -Dstart.args="account password [imei]" it sends LoginActivity the launch extras
 * of an outside caller, so the app logs in to the fleet-server stand-in. A PNG of each screen goes to
 * -Dstart.dir.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		String[] args = System.getProperty("start.args", "").trim().split("\\s+");
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), LoginActivity.class);
		if (args.length >= 2) {
			launch.putExtra("userName", args[0]).putExtra("pwd", args[1])
					.putExtra("ip", AppHost.serverText()).putExtra("imei", args.length > 2 ? args[2] : "");
		}
		LoginActivity login = AppHost.launch(LoginActivity.class, launch);
		screenshot(login, "login");
		Activity splash = AppHost.next(login);
		if (splash == null)
			return;
		AppHost.waitFor(() -> splash.isFinishing());
		screenshot(splash, "splash");
		AppHost.deliverResult(login, splash);
		Activity main = AppHost.next(login);
		if (main == null)
			return;
		AppHost.waitFor(() -> false, 3000); // the first tab loads its page and the statuses
		screenshot(main, "main");
	}

	private static void screenshot(Activity activity, String name) throws IOException {
		AppHost.idle();
		View decor = activity.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bmp));
		File out = new File(System.getProperty("start.dir", "target/start"), name + ".png");
		out.getParentFile().mkdirs();
		try (FileOutputStream fo = new FileOutputStream(out)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fo);
		}
		System.out.println("screen " + name + ": " + out.getAbsolutePath());
	}
}
