/*
 * Runs CatalogueActivity against the catalogue stub server and checks what the home tab shows
 * after the first update, a manual update, a rotation during an update and an unreachable server,
 * plus the device data and the showcase table. Updates run in started services whose results are
 * posted to the main looper, so the tests poll strip child counts and the latest dialog.
 */
package it.velreria.catalogue;

import static it.velreria.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import it.velreria.PostingResultReceiverShadow;
import com.google.analytics.tracking.android.EasyTracker;

import it.velreria.catalogue.connections.DeviceData;
import it.velreria.catalogue.controller.CurrentState;
import it.velreria.catalogue.db.CatalogueDBHelper;
import it.velreria.catalogue.fragments.HomeFragment;
import it.velreria.catalogue.model.Showcase;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The catalogue's home tab against the content server stand-in, and the device data. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingResultReceiverShadow.class)
public class CatalogueTest {

	/**
	 * The Robolectric application, used for preferences and for checks on started services.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		awaitStubServer();
		// statics that a real process would start without
		ReflectionHelpers.setStaticField(CatalogueDBHelper.class, "instance", null);
		ReflectionHelpers.setStaticField(HomeFragment.class, "mProgressDialog", null);
		CurrentState.showcasesList = null;
		CurrentState.currentFeed = null;
		// Cleared so that the hits checked below come only from this test.
		EasyTracker.getTracker().hits.clear();
	}

	private static LinearLayout strip(CatalogueActivity a, int id) {
		return (LinearLayout) a.findViewById(id);
	}

	private static String title(LinearLayout strip, int i) {
		// Each strip child holds its label in the view with id android.R.id.title.
		return ((TextView) strip.getChildAt(i).findViewById(android.R.id.title)).getText().toString();
	}

	private static boolean progressShowing() {
		// Only the latest dialog is looked at, so a progress dialog behind a later dialog counts
		// as not showing.
		Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof ProgressDialog && d.isShowing();
	}

	private CatalogueActivity startAfterInstall() throws Exception {
		final CatalogueActivity a = Robolectric.buildActivity(CatalogueActivity.class).setup().get();
		// A first start runs the update by itself, and the progress dialog shows it right after
		// setup.
		assertTrue(progressShowing());
		// Three covers and a closed progress dialog together mark the first update as done.
		idleUntil(() -> strip(a, R.id.coversChildren).getChildCount() == 3 && !progressShowing());
		return a;
	}

	@Test
	public void firstViewAfterInstallUpdatesAndShowsCoversAndNews() throws Exception {
		// pageViews is a static count, so only its increase by this view is checked.
		int pageViews = FlurryAgent.pageViews;
		CatalogueActivity a = startAfterInstall();
		assertEquals("Catalogo", a.getTitle().toString());
		assertEquals("Elettrodomestici", title(strip(a, R.id.coversChildren), 0));
		assertEquals("Informatica", title(strip(a, R.id.coversChildren), 2));
		LinearLayout news = strip(a, R.id.newsChildren);
		assertEquals(2, news.getChildCount());
		assertEquals("Nuovi smartphone in vetrina", title(news, 0));
		assertEquals("Tue, 15 Dec 2026 09:00:00 +0100",
				((TextView) news.getChildAt(1).findViewById(android.R.id.summary)).getText().toString());
		assertTrue(EasyTracker.getTracker().hits.contains("view Home Screen"));
		assertEquals(pageViews + 1, FlurryAgent.pageViews);
	}

	@Test
	public void aRotationDuringTheUpdateClosesTheOldScreensProgressAndTheNewScreenGetsTheResult() throws Exception {
		ActivityController<CatalogueActivity> controller = Robolectric.buildActivity(CatalogueActivity.class).setup();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// recreate destroys the activity while the update still runs, and the old progress dialog
		// must close with it.
		controller.recreate();
		assertFalse(progress.isShowing());
		final CatalogueActivity a = controller.get();
		// The new instance still fills its strip, so the update's result reaches the recreated
		// activity.
		idleUntil(() -> strip(a, R.id.coversChildren).getChildCount() == 3);
	}

	@Test
	public void updatesItemShowsAChangedDataSetAndIsTracked() throws Exception {
		final CatalogueActivity a = startAfterInstall();
		// The stub server serves this file, so changing it changes what the next update fetches.
		Path showcases = Paths.get("target/stub-data/catalogue/showcases.json");
		byte[] original = Files.readAllBytes(showcases);
		try {
			// Two showcases, the second without a cover, so the strip must shrink from three
			// children to two.
			Files.write(showcases, "[{\"id\":\"n1\",\"title\":\"Novità\",\"cover\":\"http://localhost:8088/catalogue/covers/s1.png\"},{\"id\":\"n2\",\"title\":\"Offerte\"}]"
					.getBytes(StandardCharsets.UTF_8));
			shadowOf(a).clickMenuItem(R.id.home_updates);
			idleUntil(() -> strip(a, R.id.coversChildren).getChildCount() == 2 && !progressShowing());
		} finally {
			// Restored in finally so later tests see the original data even when the wait times
			// out.
			Files.write(showcases, original);
		}
		assertEquals("Offerte", title(strip(a, R.id.coversChildren), 1));
		assertTrue(EasyTracker.getTracker().hits.contains("event ui_action/button_press/play_button"));
	}

	@Test
	public void withTheServerDownTheProgressClosesAndTheStripsStay() throws Exception {
		final CatalogueActivity a = startAfterInstall();
		// Points the update at a server that cannot be reached; commit writes the preference
		// before the click.
		app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
				.putString("catalogue_server_url", "http://localhost:9/catalogue/").commit();
		shadowOf(a).clickMenuItem(R.id.home_updates);
		assertTrue(progressShowing());
		idleUntil(() -> !progressShowing());
		// A failed update keeps the strips from the first update.
		assertEquals(3, strip(a, R.id.coversChildren).getChildCount());
		assertEquals(2, strip(a, R.id.newsChildren).getChildCount());

		// a second view of the tab runs no update by itself
		Robolectric.buildActivity(CatalogueActivity.class).setup();
		// No started service means the second screen launched no update.
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void userItemGoesBack() throws Exception {
		CatalogueActivity a = Robolectric.buildActivity(CatalogueActivity.class).setup().get();
		shadowOf(a).clickMenuItem(R.id.home_user);
		// The user item finishes the activity to go back.
		assertTrue(a.isFinishing());
	}

	@Test
	public void deviceDataInitFillsTheDeviceFields() {
		// Cleared so that the assertion below shows init set it.
		DeviceData.deviceId = null;
		DeviceData.init(app);
		assertNotNull(DeviceData.deviceId);
		assertEquals(Build.MODEL, DeviceData.deviceModel);
		assertEquals(Build.VERSION.RELEASE, DeviceData.osVersion);
		assertEquals("en", DeviceData.language);
		assertEquals("Catalogo", DeviceData.appName);
		assertEquals("1.0", DeviceData.appVersion);
		// technology is the model and the OS release joined with no separator.
		assertEquals(Build.MODEL + Build.VERSION.RELEASE, DeviceData.technology);
	}

	@Test
	public void databaseReplacesTheShowcasesInTheirOrder() {
		CatalogueDBHelper.init(app);
		CatalogueDBHelper db = CatalogueDBHelper.getInstance();
		Showcase a = new Showcase(), b = new Showcase();
		a.id = "a"; a.title = "Prima"; b.id = "b"; b.title = "Seconda";
		// Storing a list with b twice and then replacing it shows that the second call removes
		// every earlier row.
		db.replaceShowcases(Arrays.asList(b, a, b));
		db.replaceShowcases(Arrays.asList(a, b));
		// Two rows in the given order a, b show that the replacement keeps list order.
		assertEquals(2, db.getAllShowcases().size());
		assertEquals("Prima", db.getAllShowcases().get(0).title);
		assertEquals("b", db.getAllShowcases().get(1).id);
	}
}
