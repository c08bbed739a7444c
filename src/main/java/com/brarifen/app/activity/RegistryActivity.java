/*
 * Runs the sign-up form for a new client, in either the password flow or a social flow that starts
 * with an email passed in the intent. onCreate wires the form, loadSpinner fills the state, city
 * and document-type lists in the background, and loadSocialProfile prefills the form from the
 * intent. The address is picked on a separate screen and arrives through onActivityResult. The
 * register button validates the form, buildObject copies the fields into the shared client, and
 * registerAsync posts it and returns to the splash screen on success.
 */
package com.brarifen.app.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brarifen.app.R;
import com.brarifen.app.dialog.ErrorMessageDialog;
import com.brarifen.app.model.entity.Enumerators;
import com.brarifen.app.model.entity.app.Address;
import com.brarifen.app.model.entity.app.Client;
import com.brarifen.app.model.entity.app.ClientTypes;
import com.brarifen.app.model.entity.app.DocumentTypeDto;
import com.brarifen.app.model.entity.app.Place;
import com.brarifen.app.service.Service;
import com.brarifen.app.tools.FieldValidator;
import com.brarifen.app.tools.ProgressAsync;
import com.brarifen.app.tools.Util;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class RegistryActivity extends AppCompatActivity {
    @BindView(R.id.scroll)
    public ScrollView scrollView;
    @BindView(R.id.name)
    public EditText name;
    @BindView(R.id.legal_name)
    public EditText legalName;

    @BindView(R.id.nit)
    public EditText nit;
    @BindView(R.id.email)
    public EditText email;

    @BindView(R.id.phone)
    public TextView phoneInAddress;

    @BindView(R.id.cellphone)
    public EditText cellphone;
    @BindView(R.id.telephone)
    public EditText telephone;
    @BindView(R.id.address)
    public TextView address;
    @BindView(R.id.reference)
    public TextView reference;

    @BindView(R.id.password)
    public EditText password;
    @BindView(R.id.confirm_password)
    public EditText confirmPassword;

    @BindView(R.id.state)
    public AppCompatSpinner stateSpinner;

    @BindView(R.id.city)
    public AppCompatSpinner citySpinner;

    @BindView(R.id.documentType)
    public AppCompatSpinner documentTypeSpinner;

    @BindView(R.id.ci)
    public EditText ci;

    @BindView(R.id.linePassword)
    public LinearLayout linePassword;

    @BindView(R.id.complement)
    public EditText complement;

    /**
     * Set only from the address screen's result; registration is blocked until it is non-null.
     */
    private Address addressSelected;
    /**
     * Stays null in the password flow until buildObject creates it; in the social flow
     * loadSocialProfile creates it early so buildObject keeps its email, name and social IDs.
     */
    private Client client = null;
    /**
     * Flat list of place rows, each carrying both a department and a city; state names are its
     * distinct department names.
     */
    private List<Place> departments = new ArrayList<>();
    /**
     * Subset of departments for the selected state, rebuilt on each state selection; city IDs are
     * looked up here.
     */
    private List<Place> cities = new ArrayList<>();
    private List<DocumentTypeDto> documentTypeList = new ArrayList<>();

    /**
     * Non-empty only in the social flow, where it makes the register check skip the password
     * comparison.
     */
    private String profile_name="";

    /**
     * Request code that onActivityResult uses to recognise the address screen's reply.
     */
    public static final int RESULT_ADDRESS = 101;

    private FirebaseRemoteConfig remoteConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.loadTheme(this);
        setContentView(R.layout.activity_registry);
        ButterKnife.bind(this);

        profile_name="";
        // Keeps the invoice name equal to the name on every edit; the user can still change it
        // afterwards.
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                legalName.setText(name.getText());
            }
        });

        findViewById(R.id.addressSelected).setOnClickListener(view -> openNewAddress());

        findViewById(
                R.id.action_register
        ).setOnClickListener(view -> {

            // social sign-ups have no password to confirm
            Boolean passwordsMatch = false;
            // Compared as entered in the form, before trimming; buildObject later stores the
            // trimmed password.
            if(profile_name.isEmpty())
                passwordsMatch=FieldValidator.areSamePasswords(password, this.confirmPassword);
            else
                passwordsMatch=true;

            // Telephone and cellphone are alternatives, so the form passes when either one is
            // valid.
            if (FieldValidator.areCorrectFields(3,name,legalName,ci, email)

                    && FieldValidator.isValidEmail(this.email)
                    && passwordsMatch &&
                    (FieldValidator.areCorrectFields(telephone)
                            || FieldValidator.areCorrectFields(cellphone)

                    )) {
                // Only one of the two phones needs to pass, so any error shown on either is
                // cleared here.
                telephone.setError(null);
                cellphone.setError(null);
                // An empty state spinner means the place list never loaded, which is reported as a
                // connection problem.
                if (stateSpinner.getSelectedItem() == null)
                    ErrorMessageDialog.show(this, R.string.message_no_connection);
                else if (addressSelected != null) {
                    buildObject();
                    registerAsync();
                } else
                    ErrorMessageDialog.show(this, R.string.message_no_address_selected, R.string.add, button -> openNewAddress());
            }
        });

        // Until an address arrives, the reference view holds the prompt and the address and phone
        // views stay hidden.
        reference.setText(getString(R.string.message_select_address));
        address.setVisibility(View.GONE);
        phoneInAddress.setVisibility(View.GONE);
        loadSpinner();
        remoteConfig = FirebaseRemoteConfig.getInstance();
        loadSocialProfile();
    }
    /**
     * The presence of the "user_email" extra alone decides the flow: without it the password row
     * shows and the email stays editable. With it, the email is locked, the password row is
     * hidden, and a Client is prefilled with the email, profile name and at most one social ID.
     */
    private void loadSocialProfile(){
        documentTypeSpinner.setSelection(0);
        Intent registryIntent = getIntent();
        if(registryIntent.getStringExtra("user_email")==null){
            linePassword.setVisibility(View.VISIBLE);
            this.email.setEnabled(true);
        }
        else{
            linePassword.setVisibility(View.GONE);
            this.email.setEnabled(false);
            client=new Client();
            client.setEmail(registryIntent.getStringExtra("user_email"));
            client.setName(registryIntent.getStringExtra("profile_name"));
            profile_name= client.getName();
            this.email.setText(client.getEmail().toString());
            this.name.setText(client.getName());

            // A Google ID wins when both IDs are present; the other ID is always cleared so only
            // one is sent.
            if(registryIntent.getStringExtra("google_user_id")!=null){
                client.setGoogleID(registryIntent.getStringExtra("google_user_id"));
                client.setFacebookID(null);
            } else if (registryIntent.getStringExtra("fb_user_id")!=null) {
                client.setFacebookID(registryIntent.getStringExtra("fb_user_id"));
                client.setGoogleID(null);
            }
            else{
                client.setFacebookID(null);
                client.setGoogleID(null);
            }




        }
    }

    /**
     * Only the address screen's OK result is handled; cancelling leaves the current address in
     * place.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_ADDRESS && resultCode == RESULT_OK)
            if (data.hasExtra("address_selected")) {
                // Overwritten even when the extra holds null, so a null result clears a previously
                // chosen address and shows the error.
                addressSelected = (Address) data.getSerializableExtra("address_selected");
                if (addressSelected != null) {
                    address.setVisibility(View.VISIBLE);
                    address.setText(addressSelected.getDescription());
                    reference.setVisibility(View.VISIBLE);
                    reference.setText(addressSelected.getReference());

                } else ErrorMessageDialog.show(this, R.string.message_no_address_selected);
            }
    }

    /**
     * Must run only after an address is chosen, since it reads addressSelected without a null
     * check. It fills client from the form: name upper-cased, login equal to the trimmed email,
     * missing address text stored as "", and one normal client type. Coordinates fall back to
     * 0.0/0.0 unless both latitude and longitude are present.
     */
    private void buildObject() {
        if (client == null) client = new Client();
        client.setName(name.getText().toString().toUpperCase());
        client.setActive(false);
        client.setCreated(new Date());

        client.setEmail(email.getText().toString().trim());
        client.setPassword(password.getText().toString().trim());
        client.setLogin(email.getText().toString().trim());
        client.setInvoiceName(legalName.getText().toString());
        client.setDocumentNumber(ci.getText().toString());

        client.setTelephone(telephone.getText().toString());
        client.setCellPhone(cellphone.getText().toString());
        if(addressSelected.getDescription()==null)
            client.setAddress("");
        else
            client.setAddress(addressSelected.getDescription());
        if(addressSelected.getReference()==null)
            client.setReference("");
        else
            client.setReference(addressSelected.getReference());
        if(addressSelected.getLatitude()!=null && addressSelected.getLongitude()!=null) {
            client.setLatitude(addressSelected.getLatitude());
            client.setLongitude(addressSelected.getLongitude());
        }
        else
        {
            client.setLatitude(0.0);
            client.setLongitude(0.0);


        }
        client.setActive(true);
        // Replaces any earlier list, so a second attempt after a failed post still sends one
        // client type.
        client.setClientTypes(new ArrayList<>());
        client.getClientTypes().add(new ClientTypes("", Enumerators.ClientType.normal,""));
        // Matches by display text. findFirst().get() throws if the spinner holds nothing or the
        // text matches no loaded item; the register button refuses while the data load failed.
        Long stateId=StreamSupport.stream(departments).filter(x-> x.getDepartment().equals(stateSpinner.getSelectedItem().toString()))
                .map(Place::getIdDepartment).findFirst().get();

        // Searches only the current state's rows, so the city ID belongs to the selected state.
        Long cityId=StreamSupport.stream(cities).filter(x-> x.getCity().equals(citySpinner.getSelectedItem().toString()))
                .map(Place::getIdCity).findFirst().get();

        Long documentTypeId = StreamSupport.stream(documentTypeList)
                .filter(x->x.getDescription().equals(documentTypeSpinner.getSelectedItem().toString()))
                .map(DocumentTypeDto::getCode).findFirst().get();

        client.setDepartament(stateId);
        client.setCity(cityId);
        client.setComplement(complement.getText().toString());
        client.setDocumentTypeId(documentTypeId);
        // only document type 526 carries a NIT
        if(client.getDocumentTypeId() == Enumerators.DocumentType.nit){
            client.setNIT(nit.getText().toString());
        }
        else{
            client.setNIT("");
        }
        Log.d("storeApp", client.toString());
    }

    /**
     * The background step fetches places and document types; the first department's rows are the
     * initial cities. Results are kept only on success, and the post step on the UI thread turns
     * them into spinner adapters of distinct names. The two selection listeners are set right away
     * and react once the adapters arrive.
     */
    private void loadSpinner() {
        ProgressAsync<Void, Boolean, Object> async = new ProgressAsync<>(this);
        async.setOnBackgroundListener(aVoid -> {
            try {
                Service service = new Service(this);

                departments = service.getPlaces();
                cities = StreamSupport.stream(departments)
                        .filter(x -> x.getIdDepartment().equals(departments.get(0).getIdDepartment()))
                        .collect(Collectors.toList());

                // Any exception from either fetch makes the whole load report failure.
                documentTypeList = service.getDocumentType();
                return true;
            } catch (Exception e) {
                Log.e("storeApp", e.getMessage(), e);
                return false;
            }

        });
        // On a failed load the spinners stay empty, and registering shows the no-connection
        // message again.
        async.setOnPostListener(result -> {

            if (result) {
                // distinct() collapses the repeated department name of every city row into one
                // entry per state.
                ArrayAdapter<String> dataAdapterStates = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,

                        StreamSupport.stream(departments).map(Place::getDepartment).distinct().collect(Collectors.toList())
                );

                stateSpinner.setAdapter(dataAdapterStates);


                ArrayAdapter<String> dataAdapterCities = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                        StreamSupport.stream(cities).map(Place::getCity).distinct().collect(Collectors.toList())
                );


                citySpinner.setAdapter(dataAdapterCities);

                ArrayAdapter<String> dataAdapterDocumentType = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                        StreamSupport.stream(documentTypeList).map(DocumentTypeDto::getDescription).distinct().collect(Collectors.toList())
                );
                documentTypeSpinner.setAdapter(dataAdapterDocumentType);
            } else
                ErrorMessageDialog.show(this, R.string.message_no_connection);


        });

        async.execute();
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Matches rows by department name, not ID, and rebuilds the city adapter; the city
                // selection resets to the new list.
                cities = StreamSupport.stream(departments)
                        .filter(x -> x.getDepartment().equals(adapterView.getItemAtPosition(position)))
                        .collect(Collectors.toList());

                ArrayAdapter<String> dataAdapterCities = new ArrayAdapter<>(RegistryActivity.this, android.R.layout.simple_list_item_1,
                        StreamSupport.stream(cities).map(Place::getCity).distinct().collect(Collectors.toList())
                );

                citySpinner.setAdapter(dataAdapterCities);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Shows the complement field only for the CI document type; choosing another type hides it
        // and clears its text so no stale complement is sent.
        documentTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // document type 522 is entered as a CI with a complement
                if(documentTypeList.get(position).getCode() == Enumerators.DocumentType.ci){
                    complement.setVisibility(View.VISIBLE);
                    ci.setHint(R.string.ci);
                }
                else{
                    complement.setVisibility(View.GONE);
                    complement.setText("");
                    ci.setHint(R.string.mydocument);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * The background step returns an empty string on success and an error message otherwise, so
     * the post step branches on emptiness alone. Offline posting is skipped with the no-connection
     * message, and an exception without a message falls back to the generic error text.
     */
    private void registerAsync() {
        ProgressAsync<Void, String, Object> async = new ProgressAsync<>(this);
        async.setOnBackgroundListener(aVoid -> {
            if (Util.isConnected(this)) {
                try {
                    new Service(this).postClient(client);
                    return "";
                } catch (Exception e) {
                    Log.e("storeApp", e.getMessage(), e);
                    return TextUtils.isEmpty(e.getMessage()) ? getString(R.string.message_error) : e.getMessage();
                }
            } else
                return getString(R.string.message_no_connection);
        });
        async.setOnPostListener(result -> {
            if (result.isEmpty())
                ErrorMessageDialog
                        .show(this, remoteConfig.getString("message_register_completed"), R.string.ok, button -> {
                            startActivity(new Intent(this, SplashActivity.class));
                            finish();
                        });
            else
                ErrorMessageDialog.show(this, result, getString(R.string.ok));
        });
        // The serial executor runs one task at a time, so repeated taps queue their posts instead
        // of running them in parallel.
        async.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Sends the current address as the starting template, or an empty Address while none is
     * chosen, so the extra is never null.
     */
    private void openNewAddress() {
        Intent intent = new Intent(this, NewAddressActivity.class);
        intent.putExtra("require_sent", false);
        intent.putExtra("address_template", addressSelected == null ? new Address() : addressSelected);
        startActivityForResult(intent, RESULT_ADDRESS);
    }
}
