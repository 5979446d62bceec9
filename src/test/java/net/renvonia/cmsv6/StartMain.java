package net.renvonia.cmsv6;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The start: runs AppStart (the app under Robolectric) from a plain main. See README. */
public class StartMain {
	public static void main(String[] args) {
		Result r = JUnitCore.runClasses(AppStart.class);
		for (Failure f : r.getFailures())
			System.err.println(f.getTestHeader() + "\n" + f.getTrace());
		System.exit(r.wasSuccessful() ? 0 : 1); // Robolectric leaves non-daemon threads behind
	}
}
