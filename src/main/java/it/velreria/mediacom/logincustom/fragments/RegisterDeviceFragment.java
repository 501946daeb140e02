/*
 * Collects purchase date, city, store chain and two privacy choices to register a device, then
 * starts a RegistrazioneDispositivoTask with them and device identifiers. The chain list comes
 * from CateneTask through onCatenaReceived, which fills the spinner and tracks the chosen
 * position. Tapping a privacy label starts a DisclaimerTask; its HTML comes back through
 * onDisclaimerReceived, which swaps in a DisclaimerFragment on the back stack. The "register" menu
 * item runs the form and privacy checks, turns the date into the server format and sends the data.
 */
package it.velreria.mediacom.logincustom.fragments;

import android.os.Bundle;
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;

import it.velreria.engine.shared.DM_Constants_Shared;
import it.velreria.icoop.logincustom.R;
import it.velreria.mediacom.logincustom.activities.MainActivity;
import it.velreria.mediacom.logincustom.adapters.ItemAdapter;
import it.velreria.mediacom.logincustom.beans.Catena;
import it.velreria.mediacom.logincustom.beans.Utente;
import it.velreria.mediacom.logincustom.commons.Constants;
import it.velreria.mediacom.logincustom.dialogs.DatePickerFragment;
import it.velreria.mediacom.logincustom.interfaces.FragmentCallback;
import it.velreria.mediacom.logincustom.task.CateneTask;
import it.velreria.mediacom.logincustom.task.DisclaimerTask;
import it.velreria.mediacom.logincustom.task.RegistrazioneDispositivoTask;
import it.velreria.mediacom.logincustom.utils.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Fragment che permette di registrare un nuovo dispositivo elettronico.
 */
public class RegisterDeviceFragment extends Fragment implements View.OnClickListener, FragmentCallback {

    public static String TAG = RegisterDeviceFragment.class.getSimpleName();

    private EditText dataAcquisto;
    private Button datePicker;
    private EditText citta;
    private Spinner catena;
    private Button fotoScontrino;
    private Button labelPrivacy1;
    private RadioButton privacy1Accetto;
    private RadioButton privacy1NonAccetto;
    private Button labelPrivacy2;
    private RadioButton privacy2Accetto;
    private RadioButton privacy2NonAccetto;
    private View form;
    private ProgressBar progress;
    private Utente utente;
    private Bundle extras;
    private int positionCittaSelected = -1;
    /**
     * -1 means no selection yet; it is set by the spinner listener and doubles as the index into
     * catenaItems.
     */
    private int positionCatenaSelected = -1;
    /**
     * Which disclaimer was last requested, 1 or 2; it labels the DisclaimerFragment, and -1 means
     * none.
     */
    private int idDisclaimer = -1;
    /**
     * Stays null until CateneTask delivers; the list survives view recreation, so it is not
     * fetched again.
     */
    private ArrayList<Catena> catenaItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resize mode shrinks the window for the soft keyboard so the lower form fields stay
        // reachable.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        View rootView = inflater.inflate(R.layout.registration_form_layout, container, false);
        // Must be set before setupActionBar, which reads the service title from these extras.
        extras = getArguments();
        setupActionBar();
        setHasOptionsMenu(true);

        // recupero gli extra
        getArguments();

        form = rootView.findViewById(R.id.form2);

        dataAcquisto = (EditText) rootView.findViewById(R.id.dataAcquisto);
        datePicker = (Button) rootView.findViewById(R.id.dateAcquistoPicker);
        citta = (EditText) rootView.findViewById(R.id.citta);
        catena = (Spinner) rootView.findViewById(R.id.catena);
        fotoScontrino = (Button) rootView.findViewById(R.id.fotoScontrino);
        labelPrivacy1 = (Button) rootView.findViewById(R.id.labelPrivacy1);
        privacy1Accetto = (RadioButton) rootView.findViewById(R.id.accetto1);
        privacy1NonAccetto = (RadioButton) rootView.findViewById(R.id.nonaccetto1);
        labelPrivacy2 = (Button) rootView.findViewById(R.id.labelPrivacy2);
        privacy2Accetto = (RadioButton) rootView.findViewById(R.id.accetto2);
        privacy2NonAccetto = (RadioButton) rootView.findViewById(R.id.nonaccetto2);

        labelPrivacy1.setOnClickListener(this);
        labelPrivacy2.setOnClickListener(this);
        datePicker.setOnClickListener(this);
        fotoScontrino.setOnClickListener(this);

        // The chain list is requested only when none is cached, for example on first display but
        // not when coming back from a disclaimer.
        if (catenaItems == null) new CateneTask(getActivity(), this).execute();

        // With a chain already chosen, the cached list is bound to the newly inflated spinner and
        // the selection restored.
        if (positionCatenaSelected != -1) onCatenaReceived(catenaItems);

        idDisclaimer = -1;
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == datePicker.getId()) {
            // The picker is handed the EditText so it can write the chosen date into it.
            DialogFragment datePickerDialog = new DatePickerFragment(dataAcquisto);
            datePickerDialog.show(getActivity().getSupportFragmentManager(), DatePickerFragment.class.getSimpleName());

        } else if (v.getId() == labelPrivacy1.getId()) {
            // disclaimer
            new DisclaimerTask(getActivity(), this).execute("1");
            // Set right after starting the task; onDisclaimerReceived reads it to label the
            // disclaimer screen.
            idDisclaimer = 1;
        } else if (v.getId() == labelPrivacy2.getId()) {
            // disclaimer
            new DisclaimerTask(getActivity(), this).execute("2");
            idDisclaimer = 2;
        } else if (v.getId() == fotoScontrino.getId()) {

        }
    }

    private boolean sanityCheckForm() {
        boolean ret = true;
        // Position 0 is rejected as well as -1, so the first spinner entry counts as no choice.
        // The date is checked only when the chain passes, so at most one alert shows; each view's
        // tag holds its alert text.
        if (positionCatenaSelected <= 0 || (catena.getSelectedItem() == null)) {
            Utils.alertDialogForm(getActivity(), (String) catena.getTag(), null);
            ret = false;
        } else {
            if ("".equalsIgnoreCase(dataAcquisto.getText().toString())) {
                Utils.alertDialogForm(getActivity(), (String) dataAcquisto.getTag(), null);
                ret = false;
            }
        }
        return ret;
    }

    private boolean sanityCheckPrivacy() {
        boolean ret = true;
        // Only the first privacy consent is mandatory; the second is sent as chosen.
        if (!privacy1Accetto.isChecked()) {
            Utils.alertDialogForm(getActivity(), (String) privacy1Accetto.getTag(), null);
            ret = false;
        }
        return ret;
    }

    @Override
    public void onDisclaimerReceived(String html) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        Bundle args = new Bundle();
        // The id is sent as text, for example "2" after tapping the second label, or "-1" if no
        // label was recorded.
        args.putString("id", "" + idDisclaimer);
        args.putString("disclaimer", html);

        DisclaimerFragment disclaimerFragment = new DisclaimerFragment();
        disclaimerFragment.setArguments(args);
        ft.replace(R.id.content_frame, disclaimerFragment, DisclaimerFragment.class.getSimpleName());

        // aggiungo il corrente fragment al back stack
        ft.addToBackStack(RegisterDeviceFragment.class.getSimpleName());
        ft.commit();

    }

    private void setupActionBar() {
        // recupero il titolo del servizio preselezionato
        String serviceTitle = null;
        if (extras != null && extras.containsKey(DM_Constants_Shared.EXTRA_SERVICE_TITLE)) {
            serviceTitle = extras.getString(DM_Constants_Shared.EXTRA_SERVICE_TITLE);
        }

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        // A non-empty service title from the extras wins; otherwise the warranty section title is
        // used.
        if (serviceTitle != null && !"".equalsIgnoreCase(serviceTitle))
            actionBar.setTitle(serviceTitle);
        else
            actionBar.setTitle(getResources().getString(R.string.title_section_warranty));

        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);

        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        // Swaps in the menu that holds the register action.
        getActivity().getMenuInflater().inflate(R.menu.menu_register_second_step, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.register) { //effettuo il controllo dei campi in tutti gli step)
            // form validi?
            if (sanityCheckForm() && sanityCheckPrivacy()) {
                String catenaSelezionata = null;
                if (catenaItems != null) {
                    // The spinner adapter is built from this same list, so the selected position
                    // is a valid index into it.
                    catenaSelezionata = catenaItems.get(positionCatenaSelected).getNome();
                }
                String dmId = null;
                if (getArguments() != null && getArguments().containsKey(DM_Constants_Shared.EXTRA_DM_UNIQUE_DEVICE_ID))
                    dmId = getArguments().getString(DM_Constants_Shared.EXTRA_DM_UNIQUE_DEVICE_ID);

                String deviceName = null;
                if (getArguments() != null && getArguments().containsKey(MainActivity.KEY_TYPE))
                    deviceName = getArguments().getString(MainActivity.KEY_TYPE);

                // recupero il mac address
                String macAddress = Utils.getMacAddress(getActivity());

                // recupero IMEI
                String imei = Utils.getImei(getActivity());

                // formatto la data di acquisto per il server
                // Non-lenient parsing rejects impossible days or months instead of rolling them
                // over. The input is day-first with slashes, and the output is year-first with
                // dashes.
                DateFormat inputDf = new SimpleDateFormat(Constants.DATE_FORMAT);
                inputDf.setLenient(false);
                String dataAcquistoToServer;
                DateFormat destDf = new SimpleDateFormat("yyyy-MM-dd");
                destDf.setLenient(false);
                // The date must match Constants.DATE_FORMAT exactly; it is reparsed and written
                // year-month-day with dashes.
                try {
                    Date data = inputDf.parse(dataAcquisto.getText().toString());
                    dataAcquistoToServer = destDf.format(data);
                } catch (ParseException e) {
                    e.printStackTrace();
                    // Date text that can't be parsed is reported and nothing is sent.
                    Utils.alertDialogForm(getActivity(), (String) dataAcquisto.getTag(), getString(R.string.dialogDataNonValida));
                    // Returning true consumes the tap without starting the registration task.
                    return true;
                }

                // registro il dispositivo con i dati inseriti nel form
                // e le informazioni del dispositivo
                new RegistrazioneDispositivoTask(getActivity()).execute(
                        dataAcquistoToServer,
                        citta.getText().toString(),
                        catenaSelezionata,
                        deviceName,
                        privacy1Accetto.isChecked() ? "true" : "false",
                        privacy2Accetto.isChecked() ? "true" : "false",
                        dmId,
                        macAddress,
                        imei,
                        null // no receipt photo on this form
                );

            }

        } else {
            // Items other than register are handled by the default handling.
            return super.onOptionsItemSelected(item);
        }
        // The register tap counts as handled even when validation fails and only an alert was
        // shown.
        return true;
    }

    @Override
    public void onCatenaReceived(final ArrayList<Catena> items) {
        catenaItems = items;
        // A new adapter is built each time, since the spinner may belong to a freshly inflated
        // view.
        ItemAdapter adapter = new ItemAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line, items);
        catena.setAdapter(adapter);
        catena.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // The raw spinner position is kept; sanityCheckForm treats 0 as no choice.
                positionCatenaSelected = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        // Reapplies the earlier choice when the list is rebound after the view is recreated.
        if (positionCatenaSelected != -1) catena.setSelection(positionCatenaSelected);
    }

}
