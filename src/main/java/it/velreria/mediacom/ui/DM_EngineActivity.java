/*
 * Hosts one content fragment at a time in content_frame and relays the bridge's results to it.
 * EventBus events, delivered on the main thread, swap the content, close the screen or toast a
 * finished service, so the activity stays registered only from onCreate to onDestroy.
 */
package it.velreria.mediacom.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import it.velreria.mediacom.DM_App;
import it.velreria.mediacom.R;
import it.velreria.mediacom.engine.DM_Constants.UI_EVENTS;
import it.velreria.mediacom.engine.messaging.DM_MessageReceivedListener;
import it.velreria.mediacom.engine.model.DM_Service;
import it.velreria.mediacom.engine.service.DM_Bridge;
import it.velreria.mediacom.event.ChangeContentEvent;
import it.velreria.mediacom.event.CompletedServiceEvent;
import it.velreria.mediacom.event.UiEvent;
import it.velreria.mediacom.ui.fragments.ProfileFragment;

/**
 * The engine's screen: it shows ProfileFragment, runs the engine's operations through its
 * DM_Bridge and acts on what DM_AppEventReceiver posts.
 */
public class DM_EngineActivity extends AppCompatActivity implements DM_MessageReceivedListener {

	private DM_Bridge bridge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.init);
		// The activity is both the context and the listener, so every bridge result arrives in
		// onMessageReceived below.
		bridge = new DM_Bridge(this, this);
		EventBus.getDefault().register(this);
		// Only a first start adds ProfileFragment; after a rotation the fragment manager restores
		// whatever was shown, and adding again would replace it.
		if (savedInstanceState == null)
			showContent(new ProfileFragment(), false, getString(R.string.login));
	}

	@Override
	protected void onDestroy() {
		// Unregistering before the parent teardown stops the bus from delivering events to a
		// destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public DM_Bridge getBridge() {
		return bridge;
	}

	/** Hands the result to the fragment on screen when it listens. */
	@Override
	public void onMessageReceived(int operation, int resultCode, String json) {
		Fragment content = getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// A result reaches the fragment only if it implements the listener; otherwise it is
		// dropped.
		if (content instanceof DM_MessageReceivedListener)
			((DM_MessageReceivedListener) content).onMessageReceived(operation, resultCode, json);
	}

	public void onEventMainThread(ChangeContentEvent event) {
		showContent(event.fragment, event.addToBackStack, event.title);
	}

	public void onEventMainThread(UiEvent event) {
		// Event types are compared by enum ordinal, so only APP_QUIT closes the screen.
		if (event.type == UI_EVENTS.APP_QUIT.ordinal())
			finish();
	}

	public void onEventMainThread(CompletedServiceEvent event) {
		DM_Service service = DM_App.dmData.getData().getServicebyId(event.serviceId);
		// An id with no matching service is shown raw instead of failing.
		String name = (service != null) ? service.title : event.serviceId;
		Toast.makeText(this, getString(R.string.service_completed, name), Toast.LENGTH_LONG).show();
	}

	private void showContent(Fragment fragment, boolean addToBackStack, String title) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.content_frame, fragment);
		if (addToBackStack)
			ft.addToBackStack(null);
		// Allows a commit after state is saved, since bus events can arrive while the activity is
		// stopped; such a change may be lost on restore.
		ft.commitAllowingStateLoss();
		getSupportActionBar().setTitle(title);
	}
}
