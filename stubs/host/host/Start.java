/*
 * The start (the host's part, as a device would do it): starts the stand-in SDK server, launches App
 * and the manifest's launcher activity under Robolectric, answers the permission prompt as a user
 * who allows it, and prints what the launch shows: the page URL loaded, toasts and dialogs.
 * Run: mvn -q -Prun process-test-classes
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class Start {

	public static void main(String[] args) {
		Result result = new JUnitCore().run(Start.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void launch() throws Exception {
		System.out.println("stand-in SDK server on " + SdkServer.start().url());
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
		System.out.println("launched " + activity.getClass().getName());

		String[] asked = shadowOf(activity).getLastRequestedPermission() == null ? null
				: shadowOf(activity).getLastRequestedPermission().requestedPermissions;
		if (asked != null) {
			System.out.println("permission prompt: " + String.join(", ", asked) + " -> allowed");
			shadowOf(activity.getApplication()).grantPermissions(asked);
			int[] granted = new int[asked.length];
			java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
			activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked, granted);
		}
		// the SDK's init goes to the server after a second, on a worker thread
		for (int i = 0, toasts = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(20);
			if (ShadowToast.shownToastCount() > toasts) {
				toasts = ShadowToast.shownToastCount();
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
		}

		ViewGroup root = activity.findViewById(activity.getResources().getIdentifier("root_layout", "id", activity.getPackageName()));
		for (int i = 0; i < root.getChildCount(); i++) {
			if (root.getChildAt(i) instanceof WebView) {
				System.out.println("page loaded: " + shadowOf((WebView) root.getChildAt(i)).getLastLoadedUrl());
			}
		}
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			System.out.println("dialog: " + (dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getMessage() : dialog.getClass().getName()) + (dialog.isShowing() ? " (showing)" : ""));
		}
	}
}
