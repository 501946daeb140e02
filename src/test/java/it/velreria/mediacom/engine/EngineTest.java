/*
 * Drives the DM engine two ways: as a module would, by broadcasting requests that carry a
 * Messenger to answer on, and as its own screen would, through DM_Bridge and ProfileFragment.
 * Replies come back on the main looper, so each check polls with idleUntil while started services
 * run. Several tests change shared engine state such as the current user and the instance, so
 * steps within a test depend on their order.
 */
package it.velreria.mediacom.engine;

import static it.velreria.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.widget.EditText;
import android.widget.TextView;

import it.velreria.engine.shared.DM_Constants_Shared.MODULE_REQUEST_TYPES;
import it.velreria.engine.shared.DM_Module;
import it.velreria.mediacom.DM_App;
import it.velreria.mediacom.R;
import it.velreria.mediacom.engine.messaging.DM_MessageReceivedListener;
import it.velreria.mediacom.engine.service.DM_Bridge;
import it.velreria.mediacom.logincustom.activities.MainActivity;
import it.velreria.mediacom.logincustom.fragments.RegisterDeviceFragment;
import it.velreria.mediacom.ui.DM_EngineActivity;
import it.velreria.mediacom.ui.fragments.ProfileFragment;
import it.velreria.mediacom.utils.LogUtils;
import it.velreria.mediacom.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The DM engine, reached as modules and its own screen reach it. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Filled by moduleMessenger; each entry is a reply's data bundle.
	 */
	private final List<Bundle> replies = new ArrayList<Bundle>();
	/**
	 * The handler runs on the main looper, so replies land only when a test idles it.
	 */
	private final Messenger moduleMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			replies.add(msg.getData().getBundle("it.velreria.PI_BUNDLE_DATA"));
		}
	});

	/** A module's request, with the extras that DM_Module sends. */
	private void send(MODULE_REQUEST_TYPES request, String key, String value) {
		Bundle params = new Bundle();
		params.putString(key, value);
		// setPackage keeps the broadcast within this app's receivers.
		Intent intent = new Intent(DM_Module.DM_APP_EVENT_ACTION).setPackage(app.getPackageName());
		intent.putExtra("it.velreria.BUNDLE_MESSENGER", moduleMessenger);
		intent.putExtra("it.velreria", app.getPackageName());
		intent.putExtra("it.velreria.PI_REQUEST_TYPE", request.ordinal());
		// Every request names the registration service as its caller.
		intent.putExtra("it.velreria.PI_SERVICE_ID", "registration");
		intent.putExtra("it.velreria.PI_PARAMS", params);
		app.sendBroadcast(intent);
	}

	/** Sends the request and returns its reply: the request type, code, message and JSON. */
	private Bundle ask(MODULE_REQUEST_TYPES request, String key, String value) throws Exception {
		// Cleared first so that an earlier reply cannot end the wait; the reply's type must then
		// match the request.
		replies.clear();
		send(request, key, value);
		idleUntil(() -> !replies.isEmpty());
		assertEquals(request.ordinal(), replies.get(0).getInt("it.velreria.PI_REQUEST_TYPE"));
		return replies.get(0);
	}

	private static int code(Bundle reply) {
		return reply.getInt("it.velreria.PI_CODE");
	}

	private static JSONObject json(Bundle reply) throws Exception {
		return new JSONObject(reply.getString("it.velreria.PI_JSON_DATA"));
	}

	@Test
	public void moduleRequestsGetTheirReplies() throws Exception {
		// With no login yet in this test, the user info reports loggedIn false.
		Bundle user = ask(MODULE_REQUEST_TYPES.MSG_USER_INFO, null, null);
		assertEquals(200, code(user));
		assertFalse(json(user).getBoolean("loggedIn"));

		JSONObject info = json(ask(MODULE_REQUEST_TYPES.MSG_DM_INFO, null, null));
		// The reply's uniqueId must equal the one held in DM_App.dmData.
		assertEquals(DM_App.dmData.getData().info.uniqueId, info.getString("uniqueId"));
		assertEquals("velreria", info.getString("instanceCode"));

		JSONObject instances = json(ask(MODULE_REQUEST_TYPES.MSG_INSTANCE_LIST, null, null));
		// The second entry of the instance list is checked, so the order of the list matters.
		assertEquals("velreria-stage", instances.getJSONArray("instanceList").getJSONObject(1).getString("code"));

		assertEquals(200, code(ask(MODULE_REQUEST_TYPES.MSG_APP_TITLE, "MSG_APP_TITLE", "Garanzia Coop")));
		// The title sent is stored in the dm_provider preferences under APP_NAME_KEY.
		assertEquals("Garanzia Coop", app.getSharedPreferences("dm_provider", Context.MODE_PRIVATE).getString("APP_NAME_KEY", null));

		// a request without extras has no messenger to answer to: nothing is sent and nothing crashes
		replies.clear();
		app.sendBroadcast(new Intent(DM_Module.DM_APP_EVENT_ACTION).setPackage(app.getPackageName()));
		idleFor(100);
		assertTrue(replies.isEmpty());

		// The location goes as a JSON string in the params and ends up as one position in the
		// tracker.
		send(MODULE_REQUEST_TYPES.MSG_TRACE_LOCATION, "MSG_TRACE_LOCATION", "{\"latitude\":45.46,\"longitude\":9.19,\"accuracy\":12}");
		idleUntil(() -> DM_App.tracker.positions.size() == 1);
		// Compared with a small tolerance, since the value is a double.
		assertEquals(9.19, DM_App.tracker.positions.get(0).longitude, 1e-9);
	}

	@Test
	public void startServiceOpensPagesLaunchesModulesAndRefusesUnknownIds() throws Exception {
		assertEquals(200, code(ask(MODULE_REQUEST_TYPES.MSG_START_SERVICE, "MSG_START_SERVICE", "privacy1")));
		// A page service opens a view intent on its URL instead of launching a module.
		Intent page = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://service.dev.example/shadow/reflex/json/client/privacy.html", page.getDataString());

		assertEquals(200, code(ask(MODULE_REQUEST_TYPES.MSG_START_SERVICE, "MSG_START_SERVICE", "registration")));
		Intent module = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), module.getComponent().getClassName());
		// The module gets the service's data as extras; the key srvice_title is checked as the
		// engine writes it.
		assertEquals("registration", module.getStringExtra("service_id"));
		assertEquals("Garanzia", module.getStringExtra("srvice_title"));
		assertEquals("https://localhost:8443", module.getStringExtra("url_base"));
		assertEquals("privacy2", module.getStringExtra("idprivacy2"));
		assertEquals(DM_App.dmData.getData().info.uniqueId, module.getStringExtra("it.velreria.EXTRA_DM_UNIQUE_DEVICE_ID"));

		// An unknown id gets code 400 and a message in PI_MSG.
		Bundle unknown = ask(MODULE_REQUEST_TYPES.MSG_START_SERVICE, "MSG_START_SERVICE", "nope");
		assertEquals(400, code(unknown));
		assertEquals("service not found", unknown.getString("it.velreria.PI_MSG"));
		// A known id under the wrong param key is refused the same way.
		assertEquals(400, code(ask(MODULE_REQUEST_TYPES.MSG_START_SERVICE, "other", "privacy1")));
		// Neither refused request started an activity.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void engineScreenFollowsTheModules() throws Exception {
		final DM_EngineActivity a = Robolectric.buildActivity(DM_EngineActivity.class).setup().get();
		// The first fragment sets the action bar title to the login string.
		assertEquals("login", a.getSupportActionBar().getTitle());
		// Kept to tell when MSG_GOTO_LOGIN has put a new fragment in place.
		final Object first = a.getSupportFragmentManager().findFragmentById(R.id.content_frame);

		assertEquals(200, code(ask(MODULE_REQUEST_TYPES.MSG_EVENT_COMPLETE, null, null)));
		// The toast names the service by its title, found from the request's service id.
		assertEquals("Servizio completato: Garanzia", ShadowToast.getTextOfLatestToast());

		// Changing the title first shows that MSG_GOTO_LOGIN sets it back.
		a.getSupportActionBar().setTitle("altro");
		// send rather than ask, since the test waits on the screen instead of on a reply.
		send(MODULE_REQUEST_TYPES.MSG_GOTO_LOGIN, null, null);
		idleUntil(() -> a.getSupportFragmentManager().findFragmentById(R.id.content_frame) != first);
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ProfileFragment);
		assertEquals("login", a.getSupportActionBar().getTitle());

		send(MODULE_REQUEST_TYPES.MSG_QUIT_APP, null, null);
		// Quitting shows as the activity finishing.
		idleUntil(() -> a.isFinishing());
	}

	@Test
	public void profileScreenLogsInAndOutAndTheModuleSeesTheUser() throws Exception {
		final DM_EngineActivity a = Robolectric.buildActivity(DM_EngineActivity.class).setup().get();
		final TextView status = (TextView) a.findViewById(R.id.profileStatus);
		assertEquals("Accesso non eseguito", status.getText().toString());
		((EditText) a.findViewById(R.id.profileUsername)).setText("mario@example.it");
		a.findViewById(R.id.profileLogin).performClick();
		// A login with an empty password leaves the status unchanged, so the test waits a fixed
		// time instead of for a condition.
		idleFor(300);
		assertEquals("Accesso non eseguito", status.getText().toString());

		((EditText) a.findViewById(R.id.profilePassword)).setText("segreta1");
		a.findViewById(R.id.profileLogin).performClick();
		// The status changes once the bridge's login result reaches ProfileFragment through the
		// activity.
		idleUntil(() -> status.getText().toString().equals("Accesso eseguito come mario@example.it"));

		// The module is started with the device name set to phonepad and must end on
		// RegisterDeviceFragment while the user is logged in.
		ShadowBuild.setDevice("phonepad");
		final MainActivity module = Robolectric.buildActivity(MainActivity.class).setup().get();
		idleUntil(() -> module.getSupportFragmentManager().findFragmentById(
				it.velreria.icoop.logincustom.R.id.content_frame) instanceof RegisterDeviceFragment);

		a.findViewById(R.id.profileLogout).performClick();
		idleUntil(() -> status.getText().toString().equals("Accesso non eseguito"));
		// After logout the module side must also see no user.
		assertFalse(json(ask(MODULE_REQUEST_TYPES.MSG_USER_INFO, null, null)).getBoolean("loggedIn"));
	}

	/** The result that DM_Bridge's listener receives for one call. */
	private Object[] call(java.util.function.Consumer<DM_Bridge> operation) throws Exception {
		final List<Object[]> results = new ArrayList<Object[]>();
		// A new bridge per call, with its own listener, so a result can only come from this
		// operation.
		DM_Bridge bridge = new DM_Bridge(app, new DM_MessageReceivedListener() {
			public void onMessageReceived(int op, int code, String json) {
				results.add(new Object[] {op, code, json});
			}
		});
		operation.accept(bridge);
		idleUntil(() -> !results.isEmpty());
		return results.get(0);
	}

	private void expect(int op, int code, String inJson, java.util.function.Consumer<DM_Bridge> operation) throws Exception {
		Object[] r = call(operation);
		assertEquals(op, r[0]);
		// The JSON is the failure message, so a wrong code shows the reply that came back.
		assertEquals("" + r[2], code, r[1]);
		assertTrue("" + r[2], ((String) r[2]).contains(inJson));
	}

	@Test
	public void eachBridgeCallComesBackToItsListener() throws Exception {
		// Each call checks the operation code its listener reports, the result code and a piece of
		// the JSON.
		expect(14, 200, "\"uniqueId\":\"" + DM_App.dmData.getData().info.uniqueId + "\"", b -> b.requestUniqueID());
		expect(160, 200, "\"registered\":true", b -> b.checkRegistration(true, "R-1"));
		expect(161, 200, "\"services\":4", b -> b.checkUpdate(true, true));
		expect(165, 200, "velreria-stage", b -> b.getInstanceList());
		// From here the engine is on velreria-stage, which getStatus below reports.
		expect(160, 200, "velreria-stage", b -> b.changeInstance("velreria-stage"));
		expect(160, 404, "unknown instance", b -> b.changeInstance("nope"));
		expect(4, 200, "\"instanceCode\":\"velreria-stage\"", b -> b.getStatus());
		expect(183, 200, "R-2", b -> b.setRegistrationCode("R-2"));
		// An empty password is refused with 401 before the good login.
		expect(12, 401, "required", b -> b.login("mario@example.it", ""));
		expect(12, 200, "\"email\":\"mario@example.it\"", b -> b.login("mario@example.it", "segreta1"));
		expect(13, 200, "\"loggedIn\":false", b -> b.logout());
		// Logged out by the line above, then logged in again by token; the shared current user
		// must show it.
		expect(12, 200, "\"loggedIn\":true", b -> b.loginWithFacebbok("fb-token"));
		assertTrue(DM_App.dmData.getData().currentUser.isLoggedIn());
		expect(9, 200, "fb-push", b -> b.pushRegistration("gcm", "fb-push"));
		expect(0, 200, "m1", b -> b.pushAck("m1", "read"));
		// pushTail reports the acknowledgement sent by pushAck just before, as message id and
		// state.
		expect(10, 200, "m1:read", b -> b.pushTail());
		expect(2, 200, "\"paid\":false", b -> b.getRenewalPackages("registration"));
		expect(11, 402, "refused", b -> b.activationCode("registration", "PROMO"));
		expect(16, 200, "T-1", b -> b.mdmEnroll("T-1"));
		expect(184, 200, "\"enrolled\":false", b -> b.mdmRetire());
		// A second retire, with nothing enrolled, gets 404 but still reports enrolled false.
		expect(184, 404, "\"enrolled\":false", b -> b.mdmRetire());
	}

	@Test
	public void installReferrerIsLoggedWithItsExtras() {
		Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName());
		referrer.putExtra("referrer", "utm_source=test");
		app.sendBroadcast(referrer);
		// One idle delivers the broadcast to the receiver that logs it.
		shadowOf(Looper.getMainLooper()).idle();
		boolean logged = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DM_DM_ReferrerTracker"))
			logged |= item.msg.equals(" VALUE= utm_source=test");
		assertTrue(logged);
	}

	@Test
	public void utilitiesFormatTimesAndTags() {
		assertEquals("1h 2m 5s", TimeUtils.formatMillisIntoHumanReadable(3725000));
		// 59999 ms truncates to 59 s, so nothing is rounded up to a minute.
		assertEquals("0m 59s", TimeUtils.formatMillisIntoHumanReadable(59999));
		assertEquals("@EngineTest", LogUtils.makeLogTag(EngineTest.class));
		String longName = new String(new char[300]).replace('\0', 'x');
		// A 300-character name gives a tag of exactly 224 characters.
		assertEquals(224, LogUtils.makeLogTag(longName).length());
	}
}
