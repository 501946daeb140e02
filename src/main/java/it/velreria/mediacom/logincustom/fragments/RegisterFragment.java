/*
 * Collects a registration form and, when the register menu item passes validation, hands the
 * values to RegistrazioneTask. The form has name, surname, email, password twice, city, purchase
 * date, a chain picked in a spinner, an optional receipt photo and two privacy choices. The chain
 * list arrives asynchronously: CateneTask reports back through onCatenaReceived, which fills the
 * spinner and sets up the stored position that validation and submission read. The photo is taken
 * by an external camera app writing to a fixed cache file, and onActivityResult then shows it as a
 * thumbnail. Privacy labels open modules through MainActivity, and onDisclaimerReceived swaps a
 * DisclaimerFragment into the content frame.
 */
package it.velreria.mediacom.logincustom.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.nostra13.universalimageloader.core.ImageLoader;

import it.velreria.engine.shared.DM_Constants_Shared;
import it.velreria.icoop.logincustom.R;
import it.velreria.mediacom.logincustom.activities.MainActivity;
import it.velreria.mediacom.logincustom.adapters.ItemAdapter;
import it.velreria.mediacom.logincustom.beans.Catena;
import it.velreria.mediacom.logincustom.beans.Utente;
import it.velreria.mediacom.logincustom.commons.Constants;
import it.velreria.mediacom.logincustom.dialogs.DatePickerFragment;
import it.velreria.mediacom.logincustom.dialogs.QustomDialogBuilder;
import it.velreria.mediacom.logincustom.interfaces.FragmentCallback;
import it.velreria.mediacom.logincustom.task.CateneTask;
import it.velreria.mediacom.logincustom.task.RegistrazioneTask;
import it.velreria.mediacom.logincustom.utils.Utils;
import it.velreria.mediacom.logincustom.validator.EmailValidator;
import it.velreria.mediacom.logincustom.validator.PasswordValidator;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Acts as click listener for its own views and as the FragmentCallback handed to CateneTask, so
 * the chain list and the disclaimer text both come back into this instance.
 */
public class RegisterFragment extends Fragment implements View.OnClickListener, FragmentCallback {

	public static String TAG = RegisterFragment.class.getSimpleName();

	private View rootView;
	private Bundle extras;
	private EditText nome;
	private EditText cognome;
	private EditText email;
	private EditText password;
	private EditText ripetiPassword;
	private EditText citta;
	private EditText dataAcquisto;
	private Spinner catena;
	private Button datePicker;
	private Button fotoScontrino;
	private ImageView foto;
	private Button labelPrivacy1;
	private RadioButton privacy1Accetto;
	private RadioButton privacy1NonAccetto;
	private Button labelPrivacy2;
	private RadioButton privacy2Accetto;
	private RadioButton privacy2NonAccetto;
	private EmailValidator emailValidator;
	private PasswordValidator passwordValidator;
	
	/**
	 * Target file of the camera capture; null when no photo has been taken or after the photo was
	 * deleted. Its absolute path is sent as the last registration value.
	 */
	private File pictureFile;
	private ImageLoader imageLoader;
	/**
	 * Spinner position stored by the selection listener; -1 until the spinner reports a selection.
	 * It lives on the fragment, not the view, so it survives view recreation and is reapplied to
	 * the rebuilt spinner.
	 */
	private int positionCatenaSelected = -1;
	/**
	 * Chain list delivered by CateneTask; null until it arrives, and once set no new request is
	 * made when the view is rebuilt.
	 */
	private ArrayList<Catena> catenaItems;
	/**
	 * Passed as the "id" argument of the disclaimer screen; reset to -1 each time the view is
	 * built.
	 */
	private int idDisclaimer = -1;
	/**
	 * Filled field by field by sanityCheckForm and reused across attempts; submission reads name,
	 * surname, email and password from it rather than from the text fields.
	 */
	private Utente utente;
	private ProgressBar progress;

	private static final String DATE_FORMATTER_ATTACHMENTS = "yyyyMMddHHmmss";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		emailValidator = new EmailValidator();
		passwordValidator = new PasswordValidator();
		
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		// Resizing the window for the soft keyboard lets the form shrink instead of being covered
		// by it.
		getActivity().getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		rootView = null;
		rootView = inflater.inflate(R.layout.pre_registration_form_layout, container, false);

		// Arguments are kept here for the action bar title; submission reads getArguments() again
		// on its own.
		extras = getArguments();
		setupActionBar();
		setHasOptionsMenu(true);
		
		nome = (EditText) rootView.findViewById(R.id.nome);
		cognome = (EditText) rootView.findViewById(R.id.cognome);
		email = (EditText) rootView.findViewById(R.id.email);
		password = (EditText) rootView.findViewById(R.id.password);
		ripetiPassword = (EditText) rootView.findViewById(R.id.ripetiPassword);
		dataAcquisto = (EditText) rootView.findViewById(R.id.dataAcquisto);
		datePicker = (Button) rootView.findViewById(R.id.dateAcquistoPicker);
		citta = (EditText) rootView.findViewById(R.id.citta);
		catena = (Spinner) rootView.findViewById(R.id.catena);
		fotoScontrino = (Button) rootView.findViewById(R.id.fotoScontrino);
		foto = (ImageView) rootView.findViewById(R.id.foto);
		
		
		labelPrivacy1 = (Button) rootView.findViewById(R.id.labelPrivacy1);
		// A configured, non-empty label replaces the layout's default text; null or empty keeps
		// the default.
		if (Constants.privacy1Label!=null && !"".equalsIgnoreCase(Constants.privacy1Label)){
			labelPrivacy1.setText(Constants.privacy1Label);
		}
		privacy1Accetto = (RadioButton) rootView.findViewById(R.id.accetto1);
		privacy1NonAccetto = (RadioButton) rootView.findViewById(R.id.nonaccetto1);
		labelPrivacy2 = (Button) rootView.findViewById(R.id.labelPrivacy2);
		if (Constants.privacy2Label!=null && !"".equalsIgnoreCase(Constants.privacy2Label)){
			labelPrivacy2.setText(Constants.privacy2Label);
		}
		privacy2Accetto = (RadioButton) rootView.findViewById(R.id.accetto2);
		privacy2NonAccetto = (RadioButton) rootView.findViewById(R.id.nonaccetto2);
		
		//Listeners
		labelPrivacy1.setOnClickListener(this);
		labelPrivacy2.setOnClickListener(this);
		datePicker.setOnClickListener(this);
		fotoScontrino.setOnClickListener(this);
		foto.setOnClickListener(this);
		// A long press on the thumbnail asks whether to delete the receipt photo; only the
		// positive button removes it.
		foto.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(final View v) {
					QustomDialogBuilder dialog = new QustomDialogBuilder(getActivity());
					dialog.setTitle(getActivity().getString(R.string.titleDialogForm));
					dialog.setMessage("Vuoi cancellare la foto dello scontrino?");
					dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
					    	if (pictureFile != null){
								// Deleting the file also hides the thumbnail and forgets its path.
								pictureFile.delete();
								pictureFile = null;
								foto.setVisibility(View.GONE);
							}
						}
					});
					dialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							return;
						}
					});
					dialog.show();
				// consumed, so the tap that opens the photo does not follow
				return true;
			}
		});

		// The chain list is requested only while none is held; the result comes back through
		// onCatenaReceived.
		if (catenaItems==null){
			new CateneTask(getActivity(), this).execute();
		}
		
		// A stored selection means the list already arrived, so it is bound again to the new
		// spinner, which also restores that position.
		if (positionCatenaSelected != -1){
			onCatenaReceived(catenaItems);
		}
		
		idDisclaimer = -1;
		
		return rootView;
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; each branch matches one of the views registered as listeners
		// above.
		if (v.getId()==datePicker.getId()){
			DialogFragment datePickerDialog = new DatePickerFragment(dataAcquisto);
			datePickerDialog.show(getActivity().getSupportFragmentManager(), DatePickerFragment.class.getSimpleName());
		} else if (v.getId()==labelPrivacy1.getId()){
			// The privacy module starts only when the host is MainActivity with a library module
			// and the configured module name is non-empty; otherwise the tap does nothing.
			if (getActivity() instanceof MainActivity && ((MainActivity) getActivity()).getLibModule() != null) {
				if (!"".equalsIgnoreCase(Constants.privacy1)){
					((MainActivity) getActivity()).getLibModule().getModule().startModule(Constants.privacy1);
				}
			}
		} else if (v.getId()==labelPrivacy2.getId()){
			if (getActivity() instanceof MainActivity && ((MainActivity) getActivity()).getLibModule() != null) {
				if (!"".equalsIgnoreCase(Constants.privacy2)){
					((MainActivity) getActivity()).getLibModule().getModule().startModule(Constants.privacy2);
				}
			}
		} else if (v.getId()==fotoScontrino.getId()){
			startCamera();
		} else if (v.getId()==foto.getId()){
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + pictureFile), "image/*");
			startActivity(intent);
		}
		
	}
	
	@Override
	public void onDisclaimerReceived(String textDisclaimer) {
		// Replaces the content frame with the disclaimer and adds the transaction to the back
		// stack, so back returns to this form.
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		Bundle extras = new Bundle();
		// The id travels as text; with idDisclaimer at -1 this yields "-1".
		extras.putString("id", "" + idDisclaimer);
		extras.putString("disclaimer", textDisclaimer);

		Fragment disclaimerFragment = new DisclaimerFragment();
		disclaimerFragment.setArguments(extras);
		ft.replace(R.id.content_frame, disclaimerFragment, DisclaimerFragment.class.getSimpleName());
		ft.addToBackStack(RegisterDeviceFragment.class.getSimpleName());

		ft.commit();
	}

	private void setupActionBar() {
		String serviceTitle = null;
		// A non-empty service title from the arguments wins; otherwise the warranty title resource
		// is used.
		if (extras != null && extras.containsKey(DM_Constants_Shared.EXTRA_SERVICE_TITLE)) {
			serviceTitle = extras.getString(DM_Constants_Shared.EXTRA_SERVICE_TITLE);
		}

		ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
		if (serviceTitle != null && !"".equalsIgnoreCase(serviceTitle)) {
			actionBar.setTitle(serviceTitle);

		} else {
			actionBar.setTitle(getResources().getString(R.string.title_section_warranty));
		}

		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clearing first drops items added by the activity or other fragments, so only the
		// register menu shows.
		menu.clear();
		getActivity().getMenuInflater().inflate(R.menu.menu_register_second_step, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		if (item.getItemId() == R.id.register) {
        	// Privacy is checked only after the form passes, because && stops at the first false;
        	// each check shows its own dialog.
        	if (sanityCheckForm() && sanityCheckPrivacy()){

				String catena = null;
				if (catenaItems!=null){
					// Validation already required positionCatenaSelected > 0, so this index points
					// into the list the spinner was built from.
					catena = catenaItems.get(positionCatenaSelected).getNome();	
				}
				
				String dmId = null;
				if (getArguments() != null && getArguments().containsKey(DM_Constants_Shared.EXTRA_DM_UNIQUE_DEVICE_ID)) {
					dmId = getArguments().getString(DM_Constants_Shared.EXTRA_DM_UNIQUE_DEVICE_ID);
				} 
				
				String type = null;
				if (getArguments() != null && getArguments().containsKey(MainActivity.KEY_TYPE)) {
					type = getArguments().getString(MainActivity.KEY_TYPE);
				} 
				
				String macAddress = Utils.getMacAddress(getActivity());
				String imei = Utils.getImei(getActivity());
				
				// The typed date is re-emitted as four-digit year, two-digit month and two-digit
				// day joined by hyphens, the form sent to the server.
				DateFormat fromFormat = new SimpleDateFormat(Constants.DATE_FORMAT);
				fromFormat.setLenient(false);
				DateFormat toFormat = new SimpleDateFormat("yyyy-MM-dd");
				toFormat.setLenient(false);
				String dataAcquistoToServer ;
				try {
					Date date = fromFormat.parse(dataAcquisto.getText().toString());
					dataAcquistoToServer = toFormat.format(date);
				} catch (ParseException e) {
					e.printStackTrace();
					// Non-lenient parsing rejects a day past the month's end instead of rolling it
					// into the next month. Unparseable text is reported and nothing is sent.
					Utils.alertDialogForm(getActivity(), (String) dataAcquisto.getTag(), getString(R.string.dialogDataNonValida));
					return true;
				}

				String photoPath = null;
				if (pictureFile != null){
					photoPath = pictureFile.getAbsolutePath();
				}
				
				// After a passing sanityCheckForm these four values are set, so the task starts
				// whenever both checks passed and the date parsed.
				if (utente != null && utente.getPassword() != null && utente.getNome() != null && utente.getCognome() != null && utente.getEmail() != null){
					// Values go as fourteen positional strings; privacy choices become "true" or
					// "false", while catena, type, dmId and photoPath may be null.
					new RegistrazioneTask(getActivity()).execute(new String[] {utente.getPassword(), utente.getNome(), utente.getCognome(), utente.getEmail(), dataAcquistoToServer, citta.getText().toString(), catena, type, (privacy1Accetto.isChecked()?"true":"false"), (privacy2Accetto.isChecked()?"true":"false"), dmId, macAddress, imei, photoPath});
				}	
        	}
        	
			// The register item counts as handled even when validation fails, since a dialog has
			// already told the user why.
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Checks fields in a fixed order and stops at the first invalid one, showing a dialog titled
	 * with that view's tag; valid turns true only when every step passes. Values already checked
	 * are copied into utente along the way, even if a later field fails.
	 */
	private boolean sanityCheckForm(){
		if (utente == null){
			utente = new Utente();
		}
		boolean valid = false;

		if (!"".equalsIgnoreCase(nome.getText().toString())){
			utente.setNome(nome.getText().toString());
			if (!"".equalsIgnoreCase(cognome.getText().toString())){
				utente.setCognome(cognome.getText().toString());
				if (emailValidator.validate(email.getText().toString())){
					utente.setEmail(email.getText().toString());
					// A password needs more than five characters and must also pass
					// passwordValidator. For example, a five-character password fails here with
					// the invalid-password message, while an empty one gets a dialog without extra
					// text.
					if (!"".equalsIgnoreCase(password.getText().toString()) && password.getText().toString().length()>5 && passwordValidator.validate(password.getText().toString())){
						utente.setPassword(password.getText().toString());
						if (!"".equalsIgnoreCase(ripetiPassword.getText().toString()) && ripetiPassword.getText().toString().equals(password.getText().toString())){
							// Position 0 is not accepted as a chain choice, and neither is -1
							// before any selection.
							if (positionCatenaSelected > 0 && catena.getSelectedItem()!=null){
								if (!"".equalsIgnoreCase(dataAcquisto.getText().toString())){
									valid = true;
								} else {
									Utils.alertDialogForm(getActivity(), (String) dataAcquisto.getTag(), null);	
								}
							} else {
								Utils.alertDialogForm(getActivity(), (String) catena.getTag(), null);
							}
						} else {
							Utils.alertDialogForm(getActivity(), (String) ripetiPassword.getTag(), getString(R.string.dialogPasswordNonValida2));
						}
					} else {
						if ("".equalsIgnoreCase(password.getText().toString())){
							Utils.alertDialogForm(getActivity(), (String) password.getTag(), null);
						} else {
							Utils.alertDialogForm(getActivity(), (String) password.getTag(), getString(R.string.dialogPasswordNonValida));
						}
					}
				} else {
					Utils.alertDialogForm(getActivity(), (String) email.getTag(), getString(R.string.dialogEmailNonValida));
				}
			} else {
				Utils.alertDialogForm(getActivity(), (String) cognome.getTag(), null);
			}
		} else {
			Utils.alertDialogForm(getActivity(), (String) nome.getTag(), null);
		}
		
		return valid;
	}
	
	/**
	 * Only the first privacy choice must be accepted; the second is sent as the user left it.
	 */
	private boolean sanityCheckPrivacy(){
		boolean valid = true;
		
		if (!privacy1Accetto.isChecked()){
			Utils.alertDialogForm(getActivity(), (String) privacy1Accetto.getTag(), null);
			valid = false;
		}
		
		return valid;
	}

	@Override
	public void onCatenaReceived(ArrayList<Catena> items) {
		// Stored so the list survives view recreation and submission can look up the chosen
		// chain's name by position.
		catenaItems = items;
		ItemAdapter adapter = new ItemAdapter(getActivity(),android.R.layout.simple_dropdown_item_1line, items);
		catena.setAdapter(adapter);
		catena.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        @Override
	        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
	        	// Each selection overwrites the stored position that validation and submission
	        	// read.
	        	positionCatenaSelected = position;
	        }

	        @Override
	        public void onNothingSelected(AdapterView<?> parentView) {
	        }

	    });
		// Reapplies a remembered position when the view was rebuilt; -1 leaves the spinner's
		// default selection.
		if (positionCatenaSelected != -1){
			catena.setSelection(positionCatenaSelected);
		}
	}

	
	
	/**
     * Call a camera app to store a picture
     */
    private void startCamera(){

        // Photos go under the app's external cache directory, which is created if absent.
        String path = getActivity().getExternalCacheDir().getAbsolutePath();
        File imgDir = new File(path);
        if( !imgDir.exists() ){
            imgDir.mkdirs();
        }
        // The name is fixed, so each capture overwrites the previous photo at the same path.
        pictureFile = new File(imgDir, "purchase.jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full image to pictureFile; the outcome arrives
        // in onActivityResult under CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pictureFile));
        startActivityForResult(intent, Constants.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    /**
     * This callback is called when the camera activity is ended
     * @param requestCode It comes from the startActivityForResult method
     * @param resultCode It depends on the success of the activity
     * @param data The returned data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled capture deletes the target file, unless it holds the earlier photo that the
        // thumbnail shows (the name is shared).
        if(resultCode==Activity.RESULT_CANCELED){
            // user cancels attachment
            if (pictureFile != null && foto.getVisibility() != View.VISIBLE) {
                pictureFile.delete();
                pictureFile = null;
            }
        }
        else if (requestCode==Constants.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE && resultCode==Activity.RESULT_OK ) {
            // set attachment's thumbnail
            if (pictureFile != null && pictureFile.canRead() && pictureFile.length() > 0) {
            	foto.setVisibility(View.VISIBLE);
                imageLoader.displayImage("file://" + pictureFile.getAbsolutePath(), foto);
            }
        }
    }
}
