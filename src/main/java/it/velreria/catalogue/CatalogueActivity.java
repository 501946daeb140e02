/*
 * Sets up the catalogue's screen, makes the shared database helper ready, and on a fresh start
 * puts the home fragment in the content frame.
 */
package it.velreria.catalogue;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import it.velreria.catalogue.db.CatalogueDBHelper;
import it.velreria.catalogue.fragments.HomeFragment;

/**
 * The catalogue's screen: its home tab.
 */
public class CatalogueActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.init);
		CatalogueDBHelper.init(this);
		// On recreation the fragment manager restores the fragment already shown, so replacing it
		// again would build a second one.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new HomeFragment()).commit();
	}
}
