/*
 * Builds one screen of the app under Robolectric, waits until it has settled, and prints its
 * visible view tree and any open dialog to standard output. The screen system property picks the
 * path, and each path starts its activity as the app would and waits on a different sign of
 * readiness.
 */
package it.velreria.start;

import static it.velreria.AppTestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.velreria.PostingResultReceiverShadow;
import it.velreria.catalogue.CatalogueActivity;
import it.velreria.mediacom.DM_App;
import it.velreria.mediacom.engine.helpers.DM_LauncherManager;
import it.velreria.mediacom.logincustom.activities.MainActivity;
import it.velreria.mediacom.ui.DM_EngineActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Not a test: starts one entry screen (-Dscreen=registration|engine|catalogue) under Robolectric, with the
 * stand-ins of stubs/ running, and prints what it shows. See the README for the command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingResultReceiverShadow.class)
public class ScreenStart {

	@Test
	public void start() throws Exception {
		// These screens load from the stub servers, so nothing starts until their ports answer.
		awaitStubServer();
		Application app = RuntimeEnvironment.getApplication();
		// Any value other than registration or catalogue opens the engine screen.
		String screen = System.getProperty("screen", "engine");
		final Activity a;
		if ("registration".equals(screen)) {
			// launched as the engine launches the service "registration", with its extras
			new DM_LauncherManager(app).startModule(DM_App.dmData.getData().getServicebyId("registration"), null, false);
			a = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
			// Ready once the catena view exists and a dialog has been shown and closed again; if
			// no dialog appears, the wait runs until idleUntil times out.
			idleUntil(() -> a.findViewById(it.velreria.icoop.logincustom.R.id.catena) != null && ShadowDialog.getLatestDialog() != null
					&& !ShadowDialog.getLatestDialog().isShowing());
		} else if ("catalogue".equals(screen)) {
			a = Robolectric.buildActivity(CatalogueActivity.class).setup().get();
			// The catalogue shows a progress dialog on start, so its closing marks the end of the
			// first load.
			idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		} else {
			a = Robolectric.buildActivity(DM_EngineActivity.class, new Intent(app, DM_EngineActivity.class)).setup().get();
		}
		// Half a second more of looper and service work lets late updates finish before the tree
		// is read.
		idleFor(500);
		System.out.println("\n==== " + a.getClass().getName() + " ====");
		// The cast holds because all three screens extend AppCompatActivity, so each has a support
		// action bar.
		System.out.println("action bar title: " + ((AppCompatActivity) a).getSupportActionBar().getTitle());
		print(a.getWindow().getDecorView(), "");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog:");
			print(dialog.getWindow().getDecorView(), "  ");
		}
		System.out.println("====\n");
	}

	/** The visible views: id (when it has one), class and text. */
	private static void print(View v, String indent) {
		// isShown is false when the view or any parent is hidden, so a hidden group skips its
		// whole subtree.
		if (!v.isShown()) return;
		// Only positive ids are looked up; views without an id print none.
		String id = v.getId() > 0 ? idName(v) : null;
		String text = v instanceof TextView ? ((TextView) v).getText().toString() : null;
		// A view with neither an id nor text is not printed, but its children are still walked; an
		// empty TextView also shows its hint when it has one.
		if (id != null || (text != null && !text.isEmpty()))
			System.out.println(indent + (id != null ? "#" + id + " " : "") + v.getClass().getSimpleName()
					+ (text != null ? " \"" + text + "\"" : "")
					+ (text != null && text.isEmpty() && ((TextView) v).getHint() != null ? " hint \"" + ((TextView) v).getHint() + "\"" : ""));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), indent + "  ");
	}

	private static String idName(View v) {
		try {
			// An id not defined in the resources makes this lookup throw, and the bare number is
			// printed instead.
			return v.getResources().getResourceEntryName(v.getId());
		} catch (Exception e) {
			return "" + v.getId();
		}
	}
}
