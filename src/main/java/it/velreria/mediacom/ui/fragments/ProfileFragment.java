/*
 * Shows the login state read from the shared DM_App data and sends the typed credentials through
 * the host's bridge. The bridge's answers come back through the host, which hands them here to
 * refresh the status line.
 */
package it.velreria.mediacom.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import it.velreria.engine.shared.model.DM_UserInfo;
import it.velreria.mediacom.DM_App;
import it.velreria.mediacom.R;
import it.velreria.mediacom.engine.messaging.DM_MessageReceivedListener;
import it.velreria.mediacom.ui.DM_EngineActivity;

/**
 * The engine's login/profile screen: log in and out through the engine screen's DM_Bridge, and who
 * is logged in.
 */
public class ProfileFragment extends Fragment implements View.OnClickListener, DM_MessageReceivedListener {

	private EditText username;
	private EditText password;
	private TextView status;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.profile_fragment_layout, container, false);
		username = (EditText) rootView.findViewById(R.id.profileUsername);
		password = (EditText) rootView.findViewById(R.id.profilePassword);
		status = (TextView) rootView.findViewById(R.id.profileStatus);
		rootView.findViewById(R.id.profileLogin).setOnClickListener(this);
		rootView.findViewById(R.id.profileLogout).setOnClickListener(this);
		showUser();
		return rootView;
	}

	@Override
	public void onClick(View v) {
		// The cast holds only when the host is DM_EngineActivity; any other host throws
		// ClassCastException.
		DM_EngineActivity engine = (DM_EngineActivity) getActivity();
		// Only two buttons are wired to this listener, so every click that is not login is treated
		// as logout.
		if (v.getId() == R.id.profileLogin)
			engine.getBridge().login(username.getText().toString(), password.getText().toString());
		else
			engine.getBridge().logout();
	}

	@Override
	public void onMessageReceived(int operation, int resultCode, String json) {
		// status is set in onCreateView, so a result that arrives before the view exists is
		// ignored; any operation or result code triggers a refresh.
		if (status != null)
			showUser();
	}

	private void showUser() {
		// A null user counts as not logged in.
		DM_UserInfo user = DM_App.dmData.getData().currentUser;
		if (user != null && user.isLoggedIn())
			status.setText(getString(R.string.logged_in_as, user.getEmail()));
		else
			status.setText(R.string.not_logged_in);
	}
}
