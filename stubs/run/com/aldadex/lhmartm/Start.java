/*
 * The host's part of starting the app (not the app's code): under Robolectric, with the shop server
 * stand-in on 127.0.0.1 and lhmart.server pointing at it (AppTest), it grants what a user grants at
 * first start (phone state), launches the manifest's MAIN/LAUNCHER activity as Android does (the
 * application object first), lets its calls finish and prints the visible texts of the first screen.
 * Run by the README's start command; its name keeps it out of `mvn test`.
 */
package com.aldadex.lhmartm;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.aldadex.lhmartm.jobs.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class Start extends AppTest {

	@Test
	public void start() throws Exception {
		Intent main = launcher();
		Activity first = open(Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main);
		System.out.println("\n== " + first.getClass().getSimpleName() + " shows ==\n" + texts(first).replace(" | ", "\n") + "== end ==");
	}

	/** Grants phone state and gives the intent the launcher sends: the manifest's MAIN/LAUNCHER activity. */
	public static Intent launcher() {
		Application app = RuntimeEnvironment.getApplication();
		Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo found = app.getPackageManager().queryIntentActivities(main, 0).get(0);
		return main.setClassName(app, found.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}
}
