/*
 * Shows disclaimer HTML passed in the fragment arguments and titles the action bar with the
 * privacy section name followed by the disclaimer id. The arguments "id" and "disclaimer" are read
 * before setupActionBar runs, so the title can use the id; the options menu is emptied.
 */
package it.velreria.mediacom.logincustom.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import it.velreria.icoop.logincustom.R;
import it.velreria.mediacom.logincustom.utils.TextViewEx;

/**
 * Permette di gestire il testo del disclaimer.
 */
public class DisclaimerFragment extends Fragment {

    private TextViewEx textDisclaimer;
    /**
     * Starts empty so that, without an "id" argument, no title is set.
     */
    private String idDisclaimer = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.disclaimer_fragment_layout, container, false);

        textDisclaimer = (TextViewEx) rootView.findViewById(R.id.textDisclaimer);

        if (getArguments() != null) {
            if (getArguments().containsKey("id")) idDisclaimer = getArguments().getString("id");
            // Html.fromHtml turns the markup into styled text for the view.
            if (getArguments().containsKey("disclaimer")) textDisclaimer.setText(Html.fromHtml(getArguments().getString("disclaimer")));
        }

        setHasOptionsMenu(true);
        setupActionBar();
        return rootView;
    }

    private void setupActionBar() {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        // The title is changed only for a non-empty id, for example "1" gives the privacy title
        // plus " 1"; otherwise the current title stays.
        if (idDisclaimer != null && !"".equalsIgnoreCase(idDisclaimer))
            actionBar.setTitle(getResources().getString(R.string.title_section_privacy) + " " + idDisclaimer);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Title display is switched off above and back on here, so it ends up shown.
        actionBar.setDisplayShowTitleEnabled(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes every menu entry, so this screen shows no option items.
        menu.clear();
    }

}
