/*
 * Home screen that shows a row of showcase covers and a row of news items, and asks a background
 * service for catalogue updates. doUpdate shows a shared progress dialog and starts
 * CatalogueIntentService with this fragment's result receiver; onSuccess and onError both dismiss
 * the dialog, and onSuccess then rebuilds both rows through bindUi. The fragment is retained
 * across configuration changes and stores itself in a static field, which the static
 * progress-dialog helpers use for their activity and resources. One update runs by itself the
 * first time a view is created while the first-run flag in shared preferences is still unset.
 */
package it.velreria.catalogue.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;

import it.velreria.catalogue.R;
import it.velreria.catalogue.controller.CurrentState;
import it.velreria.catalogue.db.CatalogueDBHelper;
import it.velreria.catalogue.layouts.CoversViewHolder;
import it.velreria.catalogue.layouts.NewsViewHolder;
import it.velreria.catalogue.services.CatalogueIntentService;
import it.velreria.commonlib.model.ReceiverTabFragment;

public class HomeFragment extends ReceiverTabFragment {

	private static final String TAG = HomeFragment.class.getSimpleName();
	
	/**
	 * Assigned in onCreateView and read by startProgressBar and getInstance; it stays null until a
	 * view has been created.
	 */
	private static HomeFragment instance;
	
	private long lastUpdateTimeInMillisec;
	
	/**
	 * Static so the static helpers share one dialog; startProgressBar does not open a second one
	 * while this one is showing.
	 */
	private static ProgressDialog mProgressDialog;
	
	Tracker myTracker;


	LinearLayout bgContainer;
	public SharedPreferences sharedPreferences;
	
	private ImageView logo;
	
	//COVERS
	private HorizontalScrollView coversView;
	private LinearLayout coversChildren;
	private SparseArray<CoversViewHolder> coversList;//TODO onsaveinstance state
	
	//NEWS
	private HorizontalScrollView newsView;
	private LinearLayout newsChildren;
	private SparseArray<NewsViewHolder> newsList;//TODO onsaveinstance state
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Keeps this object, its tracker and its holder lists when the activity is recreated, so a
		// pending update can still deliver its result here.
		setRetainInstance(true);
		
		setHasOptionsMenu(true);
		
		getActivity().setTitle(getResources().getString(R.string.app_name));
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.home_frag_menu, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Only ids other than the two below fall through to the superclass, whose answer is
		// returned instead.
		boolean handled = true;

		if(item.getItemId() == R.id.home_user) {
			getActivity().onBackPressed();
		} else
		if (item.getItemId() == R.id.home_updates) {
			doUpdate();
			try{
			myTracker.trackEvent(
					"ui_action", // Category
					"button_press", // Action
					"play_button", // Label
					System.currentTimeMillis());
			}catch (Exception e) {
				// myTracker is assigned in onStart, so a menu press after the fragment has started
				// finds it set.
				myTracker.trackException(e.getMessage(), false);
			}
		} else
			handled = super.onOptionsItemSelected(item);
		
		return handled;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		myTracker = EasyTracker.getTracker();
		myTracker.trackView("Home Screen");
		FlurryAgent.onPageView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		// With no parent container no view is built, so instance and the view fields stay unset
		// and the first-run update does not run.
		if (container == null) {
			return null;
		}

		LinearLayout l = (LinearLayout)inflater.inflate(R.layout.home_fragment_layout, container, false);
		
		// Set before doUpdate below can run, because startProgressBar takes its activity and
		// resources from this field.
		instance = this;
		
		//LOGO
		logo = (ImageView)l.findViewById(R.id.logo);
				
		//BACKGROUND
		sharedPreferences = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
		bgContainer	= (LinearLayout)l.findViewById(R.id.background);
		
		//COVER FLOW
		coversView = (HorizontalScrollView)l.findViewById(R.id.coverFlowGallery);
		coversChildren = (LinearLayout)l.findViewById(R.id.coversChildren);
		
		//NEWS
		newsView = (HorizontalScrollView)l.findViewById(R.id.newsGallery);
		newsChildren = (LinearLayout)l.findViewById(R.id.newsChildren);
		
		// The flag is written with commit before doUpdate so it is saved right away; afterwards
		// updates start only from the updates menu item.
		if(sharedPreferences.getBoolean("first_run_key", true)){
			sharedPreferences.edit().putBoolean("first_run_key", false).commit();
			doUpdate();
		}
		
		return l;
	}
	
	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The dialog belongs to the activity that goes with this view (a rotation keeps this
		// retained fragment, not its activity); the update's result still reaches the new view.
		stopProgressBar();
	}
	
	public static HomeFragment getInstance() {
		return instance;
	}
	
	public static void startProgressBar() {
		try {
			if(mProgressDialog == null || !mProgressDialog.isShowing()) {
				Log.e(TAG, "STARAT_PROG_BAR");
				// ProgressDialog.show already displays the dialog. Any exception, such as instance
				// being null, is swallowed, so the update still starts without a dialog.
				mProgressDialog = ProgressDialog.show(
						instance.getActivity(),
						"",
						instance.getResources().getString(R.string.loading));
				// Not cancelable, so the back key cannot dismiss it; only stopProgressBar does.
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();
			}
		} catch (Exception e) {
		}
	}

	public static void stopProgressBar() {
		// Does nothing when no dialog is showing; clearing the field lets the next
		// startProgressBar create a fresh dialog.
		if(mProgressDialog != null && mProgressDialog.isShowing()) {
			Log.w(TAG, "STOP_PROG_BAR");
			mProgressDialog.dismiss();
			mProgressDialog.cancel();
			mProgressDialog = null;
		}
	}
	
	/**
	 * Sends REQUEST_UPDATE with the result receiver, so the reply reaches onSuccess or onError.
	 */
	public void doUpdate(){
		startProgressBar();
		Intent service = new Intent(getActivity(), CatalogueIntentService.class);
		service.putExtra(CatalogueIntentService.EXTRA_RESULT_RECEIVER, getResultReceiver());
		service.putExtra(CatalogueIntentService.EXTRA_REQUEST_TYPE, CatalogueIntentService.REQUEST_UPDATE);
		getActivity().startService(service);
	}
	
	public void bindUi(){
		// Reloads the showcases from the database into CurrentState on every call, so the covers
		// row always reflects the latest stored data.
		CurrentState.showcasesList = CatalogueDBHelper.getInstance().getAllShowcases();
		
		// Both rows are emptied and their holder maps replaced before refilling, so repeated
		// updates do not add duplicate views; each holder is keyed by and given its list position.
		coversChildren.removeAllViews();
		coversList = new SparseArray<CoversViewHolder>();
		
		if(CurrentState.showcasesList != null){
			for (int i = 0; i < CurrentState.showcasesList.size(); i++) {
				CoversViewHolder cview = new CoversViewHolder(getActivity(), i);
				coversChildren.addView(cview.getRelativeLayout());
				coversList.append(i, cview);
			}
			coversView.invalidate();
		}
		
		newsChildren.removeAllViews();
		newsList = new SparseArray<NewsViewHolder>();
		
		// The news row uses whatever feed CurrentState already holds; a null feed or null item
		// list leaves the row empty.
		if(CurrentState.currentFeed != null && CurrentState.currentFeed.getRssItems() != null){

			for (int i = 0; i < CurrentState.currentFeed.getRssItems().size(); i++) {
				NewsViewHolder nView = new NewsViewHolder(getActivity(), i);
				newsChildren.addView(nView.getLinearLayout());
				newsList.append(i, nView);
			}
			newsView.invalidate();
		}
	}

	@Override
	public void onSuccess(Bundle res) {
		stopProgressBar();
		Log.e(TAG, "SUCCESS");
		bindUi();
	}

	@Override
	public void onError() {
		stopProgressBar();
		Log.e(TAG, "ERROR");
	}
	
	
}
