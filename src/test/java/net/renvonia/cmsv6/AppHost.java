package net.renvonia.cmsv6;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.ComponentCaller;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import net.renvonia.cmsv6.view.LoginActivity;
import net.renvonia.cmsv6.view.MainActivity;
import net.renvonia.stub.FleetServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Does the host's part for tests and the start: the stand-in server, activity starts and results, the looper. */
public final class AppHost {
	private static FleetServer sServer;

	private AppHost() {
	}

	/** Starts the fleet-server stand-in once and points the JVM's HTTP proxy at it (for the geocoders). */
	public static FleetServer server() {
		if (sServer == null) {
			sServer = FleetServer.start();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(sServer.getPort()));
		}
		return sServer;
	}

	/** The server text a user types: the stand-in's loopback address with its port. */
	public static String serverText() {
		return "127.0.0.1:" + server().getPort();
	}

	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Logs in from LoginActivity's launch extras through SplashActivity and returns MainActivity. */
	public static MainActivity login(String account, String pwd) {
		Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("userName", account).putExtra("pwd", pwd)
				.putExtra("ip", serverText()).putExtra("imei", "");
		LoginActivity login = launch(LoginActivity.class, launch);
		Activity splash = next(login);
		if (!waitFor(() -> splash.isFinishing()))
			throw new IllegalStateException("login did not finish");
		deliverResult(login, splash);
		return next(login);
	}

	/** Creates the activity that {@code from} started last, as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null)
			return null;
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return launch(cls, intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Hands a finished child's result back to the activity that started it. A tab's activity gets it
	 * through its tab host, addressed by its tab id, as Android does.
	 */
	public static void deliverResult(Activity parent, Activity child) {
		ShadowActivity childShadow = shadowOf(child);
		Intent started = child.getIntent();
		Activity host = parent.getParent();
		if (host == null) {
			shadowOf(parent).receiveResult(started, childShadow.getResultCode(), childShadow.getResultIntent());
		} else {
			Object sent = ReflectionHelpers.callInstanceMethod(
					Shadow.extract(((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation()),
					"getTargetAndRequestCodeForIntent", ClassParameter.from(Intent.class, started));
			// ActivityGroup hands it on in the form ActivityThread calls on Android 15
			ReflectionHelpers.callInstanceMethod(host, "dispatchActivityResult",
					ClassParameter.from(String.class, ReflectionHelpers.getField(parent, "mEmbeddedID")),
					ClassParameter.from(int.class, ReflectionHelpers.getField(sent, "requestCode")),
					ClassParameter.from(int.class, childShadow.getResultCode()), ClassParameter.from(Intent.class, childShadow.getResultIntent()),
					ClassParameter.from(ComponentCaller.class, null), ClassParameter.from(String.class, "ACTIVITY_RESULT"));
		}
		idle();
	}

	/** The text of the activity's TextView with that id. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Pumps the main looper until the condition holds (HTTP answers arrive from worker threads). */
	public static boolean waitFor(BooleanSupplier condition) {
		return waitFor(condition, 10000);
	}

	public static boolean waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.getAsBoolean())
				return true;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		idle();
		return condition.getAsBoolean();
	}
}
