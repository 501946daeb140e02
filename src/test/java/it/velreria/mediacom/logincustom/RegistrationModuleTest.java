/*
 * Drives the registration module's MainActivity under Robolectric against the backend on
 * localhost:8443. It launches the activity with the extras the engine passes and reads the
 * registrations back from the log file the backend writes. Each test goes through launch, which
 * waits until the expected fragment sits in content_frame and the chain spinner has its adapter.
 * The test then fills fields, clicks the register menu item and waits for the dialog or toast that
 * answers. A fresh dmId per test, sent as the unique device id, tags every registration, so
 * registration() finds this test's line in the shared log. Login state is set directly on
 * DM_App.dmData before launch, which decides between the user form and the device form.
 */
package it.velreria.mediacom.logincustom;

import static it.velreria.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import it.velreria.engine.shared.model.DM_UserInfo;
import it.velreria.icoop.logincustom.R;
import it.velreria.mediacom.DM_App;
import it.velreria.mediacom.logincustom.activities.MainActivity;
import it.velreria.mediacom.logincustom.beans.Citta;
import it.velreria.mediacom.logincustom.commons.Constants;
import it.velreria.mediacom.logincustom.fragments.DisclaimerFragment;
import it.velreria.mediacom.logincustom.fragments.RegisterDeviceFragment;
import it.velreria.mediacom.logincustom.fragments.RegisterFragment;
import it.velreria.mediacom.logincustom.server.ServerRequests;
import it.velreria.mediacom.logincustom.task.CittaTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The registration module, started as the engine starts it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationModuleTest {

	/**
	 * Made unique per test from System.nanoTime, because the backend remembers devices and emails
	 * across tests and runs. A reused id would get the backend's already-registered answer, as the
	 * last device test shows on purpose.
	 */
	private String dmId;

	@Before
	public void setUp() throws Exception {
		// Every test talks to the backend over HTTPS, so it has to be reachable before any
		// activity is built.
		awaitStubServer();
		dmId = "dm-" + System.nanoTime();
	}

	/**
	 * Holds the extras MainActivity reads at start: a base URL and the relative path of each
	 * backend call, the privacy labels and ids, and the srvice_title extra, which becomes the
	 * action bar title as the first test checks.
	 */
	private Intent launchIntent() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		i.putExtra("url_base", "https://localhost:8443");
		i.putExtra("url_catena", "reflex/catene");
		i.putExtra("url_citta", "reflex/comuni");
		i.putExtra("url_user_registration", "reflex/registrazione");
		i.putExtra("url_device_registration", "reflex/registrazioneDispositivo");
		i.putExtra("url_disclaimer", "reflex/disclaimer");
		i.putExtra("label_privacy1", "Privacy uno");
		i.putExtra("label_privacy2", "Privacy due");
		i.putExtra("idprivacy1", "privacy1");
		i.putExtra("idprivacy2", "privacy2");
		i.putExtra("srvice_title", "Garanzia Coop");
		// The backend logs this value as dmId=, which registration() searches for.
		i.putExtra("it.velreria.EXTRA_DM_UNIQUE_DEVICE_ID", dmId);
		return i;
	}

	/** Launches MainActivity and waits for the screen that the engine's answer leads to. */
	private MainActivity launch(final Class<? extends Fragment> screen) throws Exception {
		// setup() takes the activity through create, start and resume, but the screen it ends on
		// is only decided afterwards.
		final MainActivity a = Robolectric.buildActivity(MainActivity.class, launchIntent()).setup().get();
		// The content frame may not yet hold the expected fragment when setup returns, so the test
		// waits for an instance of the given screen class. RegisterFragment is expected when
		// logged out and RegisterDeviceFragment when logged in on the device set through
		// ShadowBuild.
		idleUntil(() -> screen.isInstance(a.getSupportFragmentManager().findFragmentById(R.id.content_frame)));
		final Spinner catena = (Spinner) a.findViewById(R.id.catena);
		// The chain list is loaded separately from the screen itself, and chooseChain needs the
		// adapter in place, so it is awaited here too.
		idleUntil(() -> catena.getAdapter() != null);
		return a;
	}

	/**
	 * Sets the text directly, with no key events. The id must belong to an EditText, or the cast
	 * throws.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Position 0 is the "Seleziona la catena" prompt, so real chains start at 1. The wait covers a
	 * selection that settles only after the looper runs.
	 */
	private static void chooseChain(Activity a, final int position) throws Exception {
		final Spinner catena = (Spinner) a.findViewById(R.id.catena);
		catena.setSelection(position);
		idleUntil(() -> catena.getSelectedItemPosition() == position);
	}

	/**
	 * Every field the user form checks gets a valid value, so a register click after this passes
	 * validation and reaches the backend. Callers supply a distinct email, because a repeated one
	 * is refused by the backend.
	 */
	private MainActivity fillUserForm(String email) throws Exception {
		MainActivity a = launch(RegisterFragment.class);
		type(a, R.id.nome, "Mario");
		type(a, R.id.cognome, "Rossi");
		type(a, R.id.email, email);
		type(a, R.id.password, "segreta1");
		type(a, R.id.ripetiPassword, "segreta1");
		type(a, R.id.citta, "Milano");
		// The field takes day/month/year, while the registration the backend logs carries the same
		// day as year-month-day (the purchaseDate assertion checks this conversion).
		type(a, R.id.dataAcquisto, "03/12/2026");
		// Selects the first real chain. The backend log records the chain's name rather than its
		// position.
		chooseChain(a, 1);
		((RadioButton) a.findViewById(R.id.accetto1)).setChecked(true);
		return a;
	}

	/**
	 * Only the most recent AlertDialog is looked at, and it must be showing with exactly this
	 * message. An earlier dialog or a different text keeps the wait going.
	 */
	private static AlertDialog awaitDialog(final String message) throws Exception {
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Reads the whole log from the start and returns the first line containing needle, or null.
	 * Because the file outlives tests, needles always include dmId or an address built from it.
	 * Files.readAllLines throws if the file does not exist yet.
	 */
	private static String registration(String needle) throws Exception {
		for (String line : Files.readAllLines(Paths.get("target/stub-data/registrations.log"), StandardCharsets.UTF_8))
			if (line.contains(needle)) return line;
		return null;
	}

	@Test
	public void launchNotLoggedInShowsTheUserFormWithTheBackendsChains() throws Exception {
		MainActivity a = launch(RegisterFragment.class);
		assertEquals("Garanzia Coop", a.getSupportActionBar().getTitle());
		assertEquals("Privacy uno", ((Button) a.findViewById(R.id.labelPrivacy1)).getText().toString());
		assertEquals("Privacy due", ((Button) a.findViewById(R.id.labelPrivacy2)).getText().toString());
		Spinner catena = (Spinner) a.findViewById(R.id.catena);
		// Four entries: the prompt at position 0 followed by the chains the backend returned.
		assertEquals(4, catena.getAdapter().getCount());
		// With no selection made, the spinner shows the prompt entry.
		assertEquals("Seleziona la catena", ((TextView) catena.getSelectedView()).getText().toString());
		chooseChain(a, 1);
		assertEquals("Coop Lombardia", ((TextView) catena.getSelectedView()).getText().toString());
	}

	@Test
	public void datePickerWritesTheDayMonthYear() throws Exception {
		MainActivity a = launch(RegisterFragment.class);
		a.findViewById(R.id.dateAcquistoPicker).performClick();
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 0 must come out as 01 in the field, with the
		// day padded to two digits.
		picker.updateDate(2026, 0, 7);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		// Lets the work posted by the dialog's button run before the field is read.
		idleFor(0);
		assertEquals("07/01/2026", ((EditText) a.findViewById(R.id.dataAcquisto)).getText().toString());
	}

	@Test
	public void twoUsersRegisterAndARepeatedEmailGetsTheBackendsMessage() throws Exception {
		// Both addresses contain dmId, so they are new to the backend on every run and easy to
		// find in the log.
		String first = "mario." + dmId + "@example.it", second = "anna." + dmId + "@example.it";
		for (String email : new String[] {first, second}) {
			MainActivity a = fillUserForm(email);
			// The non-ASCII surname must survive the request and appear unchanged in the log,
			// which is read as UTF-8.
			type(a, R.id.cognome, "Żółć");
			shadowOf(a).clickMenuItem(R.id.register);
			// The neutral button of the success dialog closes the activity, so each pass of the
			// loop launches a fresh one.
			awaitDialog("Registrazione utente avvenuta con successo").getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
			idleFor(0);
			assertTrue(a.isFinishing());
			String line = registration(email);
			// The line shows the date converted to year-month-day, the chain sent by name, the
			// consent flag, and the device id.
			assertTrue(line, line.contains("purchaseDate=2026-12-03") && line.contains("chainStore=Coop Lombardia")
					&& line.contains("optInPrivacy=true") && line.contains("dmId=" + dmId) && line.contains("lastname=Żółć"));
		}
		// The first address again passes every local check, so the request reaches the backend.
		// Its refusal appears as a toast, not an AlertDialog.
		shadowOf(fillUserForm(first)).clickMenuItem(R.id.register);
		idleUntil(() -> "Indirizzo e-mail già registrato".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void eachInvalidFieldRaisesItsAlertAndNothingIsSent() throws Exception {
		MainActivity a = launch(RegisterFragment.class);
		// Each row holds the field to set after the click, the value to type there, and the alert
		// expected on that click. Checks run in form order and stop at the first failure. The
		// alert in a row therefore comes from what earlier rows left behind. For example, the
		// empty email gets the invalid-address alert rather than a required-field one, then the
		// malformed address gets it again. The password "abc" gets the length alert one click
		// later. An empty repeat gets the mismatch alert.
		String[][] steps = {
				{"" + R.id.nome, "Mario", "Il campo Nome è obbligatorio"},
				{"" + R.id.cognome, "Rossi", "Il campo Cognome è obbligatorio"},
				{"" + R.id.email, "mario@", "E-mail: L'indirizzo e-mail non è valido"},
				{"" + R.id.email, "mario." + dmId + "@example.it", "E-mail: L'indirizzo e-mail non è valido"},
				{"" + R.id.password, "abc", "Il campo Password è obbligatorio"},
				{"" + R.id.password, "segreta1", "Password: La password deve avere almeno 6 caratteri, con lettere e numeri"},
				{"" + R.id.ripetiPassword, "segreta1", "Ripeti password: Le password non coincidono"},
				{null, null, "Il campo Catena è obbligatorio"},
				{"" + R.id.dataAcquisto, "03/12/2026", "Il campo Data di acquisto è obbligatorio"},
		};
		for (String[] step : steps) {
			shadowOf(a).clickMenuItem(R.id.register);
			// There is no wait here: a validation alert is already showing when clickMenuItem
			// returns, unlike the backend's answers.
			assertEquals(step[2], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			// A null field stands for the chain row, which is set through the spinner instead of
			// typed.
			if (step[0] != null) type(a, Integer.parseInt(step[0]), step[1]);
			else chooseChain(a, 2);
		}
		shadowOf(a).clickMenuItem(R.id.register);
		assertEquals("Il campo Informativa privacy è obbligatorio", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		((RadioButton) a.findViewById(R.id.accetto1)).setChecked(true);
		// Every other field is valid now, so only the year-month-day form of the date can fail.
		type(a, R.id.dataAcquisto, "2026-12-03");
		shadowOf(a).clickMenuItem(R.id.register);
		assertEquals("Data di acquisto: La data deve essere nella forma gg/mm/aaaa", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Half a second gives any request that did leave time to answer. Then no toast and no log
		// line with dmId prove nothing was sent.
		idleFor(500);
		assertEquals(0, ShadowToast.shownToastCount());
		assertNull(registration(dmId));
	}

	@Test
	public void receiptPhotoShowsItsThumbnailAndReachesTheBackend() throws Exception {
		String email = "foto." + dmId + "@example.it";
		MainActivity a = fillUserForm(email);
		a.findViewById(R.id.fotoScontrino).performClick();
		// The camera is started for a result with EXTRA_OUTPUT naming the file the app will read.
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// Fills 2048 bytes; the backend logs only the photo's size, as photo=2048.
		byte[] jpeg = new byte[2048];
		for (int i = 0; i < jpeg.length; i++) jpeg[i] = (byte) i;
		Files.write(photo.toPath(), jpeg);
		// The result carries no data intent, so the thumbnail has to come from the file named in
		// EXTRA_OUTPUT.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, a.findViewById(R.id.foto).getVisibility());
		// a second capture that is cancelled keeps the first photo
		a.findViewById(R.id.fotoScontrino).performClick();
		// A cancelled capture must not delete or replace the file written before.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertTrue(photo.exists());

		a.findViewById(R.id.foto).performClick();
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// A plain tap on the thumbnail opens the same file for viewing.
		assertEquals("file://" + photo, view.getDataString());

		shadowOf(a).clickMenuItem(R.id.register);
		awaitDialog("Registrazione utente avvenuta con successo");
		assertTrue(registration(email).contains("photo=2048"));
	}

	@Test
	public void receiptPhotoIsDeletedAfterALongTapAndConfirmation() throws Exception {
		MainActivity a = launch(RegisterFragment.class);
		a.findViewById(R.id.fotoScontrino).performClick();
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Files.write(photo.toPath(), new byte[] {1, 2, 3});
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		View foto = a.findViewById(R.id.foto);
		// Drops the camera intent so the later null check sees only what the long press might have
		// started.
		shadowOf(a).clearNextStartedActivities();
		long down = SystemClock.uptimeMillis();
		// Builds a press held past the long-press timeout and then released. It must count as a
		// long tap, so the viewer that a plain tap opens must not start.
		foto.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// Advances the main looper's clock 100 ms beyond the timeout, so the long-press callback
		// fires before the ACTION_UP arrives.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		foto.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		AlertDialog confirm = awaitDialog("Vuoi cancellare la foto dello scontrino?");
		assertNull(shadowOf(a).getNextStartedActivity());
		// The positive button deletes the file and hides the thumbnail.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(0);
		assertFalse(photo.exists());
		assertEquals(View.GONE, a.findViewById(R.id.foto).getVisibility());
	}

	@Test
	public void privacyLabelsAskTheEngineToStartThePrivacyServices() throws Exception {
		MainActivity a = launch(RegisterFragment.class);
		a.findViewById(R.id.labelPrivacy2).performClick();
		idleUntil(() -> {
			// The view is started through the application rather than the activity, so the
			// application's shadow is polled.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return next != null && Intent.ACTION_VIEW.equals(next.getAction())
					&& next.getDataString().endsWith("/comm.html");
		});
	}

	@Test
	public void loggedInOnASmartpadTheDeviceFormRegistersWithTheDisclaimerInBetween() throws Exception {
		// ShadowBuild changes Build.DEVICE. Only on this device does the logged-in user get the
		// device form; elsewhere the device is registered at once, as the next test shows.
		ShadowBuild.setDevice("smartpad_x");
		// Marks a user as signed in before launch, which sends MainActivity to the device flow.
		DM_App.dmData.getData().currentUser = new DM_UserInfo(true, "mario@example.it");
		final MainActivity a = launch(RegisterDeviceFragment.class);
		chooseChain(a, 2);
		// On the device form, the privacy label opens the disclaimer inside the activity instead
		// of an outside view.
		a.findViewById(R.id.labelPrivacy1).performClick();
		idleUntil(() -> a.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof DisclaimerFragment);
		// The disclaimer's title is "Privacy 1", not the label extra's text.
		assertEquals("Privacy 1", a.getSupportActionBar().getTitle());
		assertTrue(((TextView) a.findViewById(R.id.textDisclaimer)).getText().toString().contains("I dati raccolti servono"));

		// Going back must restore the device form with the chosen chain still selected.
		a.onBackPressed();
		idleUntil(() -> a.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof RegisterDeviceFragment);
		assertEquals(2, ((Spinner) a.findViewById(R.id.catena)).getSelectedItemPosition());
		// The signed-in user's address is carried in the activity's extras under KEY_EMAIL.
		assertEquals("mario@example.it", a.getExtras().getString(MainActivity.KEY_EMAIL));

		((RadioButton) a.findViewById(R.id.accetto1)).setChecked(true);
		type(a, R.id.citta, "Łódź");
		type(a, R.id.dataAcquisto, "2026-11-05");
		shadowOf(a).clickMenuItem(R.id.register);
		assertEquals("Data di acquisto: La data deve essere nella forma gg/mm/aaaa", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		type(a, R.id.dataAcquisto, "05/11/2026");
		shadowOf(a).clickMenuItem(R.id.register);
		awaitDialog("Registrazione dispositivo avvenuta con successo");
		// Device registrations are logged on lines starting with "device". type takes the
		// Build.DEVICE value, and the chain at position 2 is sent by name.
		String line = registration("dmId=" + dmId);
		assertTrue(line, line.startsWith("device") && line.contains("purchaseDate=2026-11-05")
				&& line.contains("chainStore=Coop Liguria") && line.contains("type=smartpad_x") && line.contains("city=Łódź"));
	}

	@Test
	public void loggedInOnAnyOtherDeviceTheDeviceIsRegisteredAtOnce() throws Exception {
		// Build.DEVICE is left at its default, and the app reports that as type=other.
		DM_App.dmData.getData().currentUser = new DM_UserInfo(true, "mario@example.it");
		// No screen is awaited: registration starts straight from launch with no form to fill.
		Robolectric.buildActivity(MainActivity.class, launchIntent()).setup();
		awaitDialog("Registrazione dispositivo avvenuta con successo");
		assertTrue(registration("dmId=" + dmId).contains("type=other"));

		// the backend keeps it: the same device again gets the backend's message
		Robolectric.buildActivity(MainActivity.class, launchIntent()).setup();
		idleUntil(() -> "Dispositivo già registrato".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void cityListComesFromTheBackend() throws Exception {
		// No activity has set these statics yet, so they are written directly, each ending in a
		// slash.
		Constants.URL_BASE = "https://localhost:8443/";
		Constants.URL_GET_CITTA = "reflex/comuni/";
		// Called on the test thread: the request runs synchronously and returns the parsed list.
		ArrayList<Citta> cities = ServerRequests.getCitta();
		assertEquals(3, cities.size());
		assertEquals("Milano", cities.get(0).getNome());
		assertEquals(15146, cities.get(0).getId());

		MainActivity a = launch(RegisterFragment.class);
		final ArrayList<Citta> received = new ArrayList<Citta>();
		LocalBroadcastManager.getInstance(a).registerReceiver(new BroadcastReceiver() {
			@SuppressWarnings("unchecked")
			public void onReceive(Context context, Intent intent) {
				received.addAll((ArrayList<Citta>) intent.getSerializableExtra("citta"));
			}
		}, new IntentFilter("refreshSettingsCitta"));
		// The task prepends a "Seleziona il comune" entry to the backend's three cities, hence
		// four items with Milano moved to index 1.
		new CittaTask(a, null).execute();
		idleUntil(() -> received.size() == 4);
		assertEquals("Seleziona il comune", received.get(0).getNome());
		assertEquals("Milano", received.get(1).getNome());
	}
}
