/*
 * Shows the stored client's profile for editing, loads document types from the service into a
 * spinner, and lets the client save changes or delete the account. onCreate reads the Client from
 * ClientPreferences, fills the form, then loads document types in the background and selects the
 * one matching the client. Saving copies the form into the shared client, sends it with putClient,
 * stores it locally and finishes with RESULT_OK. Deletion takes two tasks: CallValidateAccount
 * asks the service to mail a code, then CallDeleteProfile sends that code with the delete request.
 * Each service call checks the token first and redirects to login on 401.
 */
package com.brarifen.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.brarifen.app.App;
import com.brarifen.app.R;
import com.brarifen.app.model.data.CartPreferences;
import com.brarifen.app.model.data.ClientPreferences;
import com.brarifen.app.model.entity.Enumerators;
import com.brarifen.app.model.entity.app.Client;
import com.brarifen.app.model.entity.app.ClientTypes;
import com.brarifen.app.model.entity.app.DocumentTypeDto;
import com.brarifen.app.model.entity.app.FactorAuthentication;
import com.brarifen.app.service.Service;
import com.brarifen.app.tools.FieldValidator;
import com.brarifen.app.tools.ProgressAsync;
import com.brarifen.app.tools.Util;

import java.util.ArrayList;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import javax.net.ssl.HttpsURLConnection;

public class ProfileActivity extends AppCompatActivity {

    /**
     * Loaded once in onCreate and shared by every step; updateProfile changes this same object
     * before sending and saving it.
     */
    private Client client = null;

    @BindView(R.id.name)
    EditText name;
    @BindView(R.id.legal_name)
    EditText legalName;
    @BindView(R.id.nit)
    EditText nit;
    @BindView(R.id.ci)
    EditText ci;
    @BindView(R.id.email)
    EditText email;
    @BindView(R.id.telephone)
    EditText phone;
    @BindView(R.id.cellphone)
    EditText cellphone;
    @BindView(R.id.complement)
    EditText complement;
    @BindView(R.id.save)
    Button save;
    @BindView(R.id.changePassword)
    Button changePassword;
    @BindView(R.id.delete)
    Button deleteProfile;

    @BindView(R.id.backButton)
    ImageView backButton;

    private ScrollView scrollView;

    @BindView(R.id.documentType)
    public AppCompatSpinner documentTypeSpinner;
    /**
     * Empty until the background load replaces it; spinner positions are used as indexes into this
     * list, which lines up only while no two entries share a description, since the adapter drops
     * duplicate descriptions.
     */
    private List<DocumentTypeDto> documentTypeList;

    /**
     * Holds descriptions only; a selection is turned back into a code by index in the spinner
     * listener and by matching description in updateProfile.
     */
    private ArrayAdapter<String> documentTypeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before the layout is set, the order in which a theme change can still affect the
        // inflated views.
        Util.loadTheme(this);
        setContentView(R.layout.activity_profile);
        // Must follow setContentView, because binding looks the annotated views up in the inflated
        // layout.
        ButterKnife.bind(this);

        client = ClientPreferences.get(this);

        save.setText(getString(R.string.edit_profile));

        documentTypeList = new ArrayList<>();
        // The adapter starts empty because documentTypeList is still empty here; the post listener
        // refills it once the service answers.
        documentTypeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                StreamSupport.stream(documentTypeList)
                        .map(DocumentTypeDto::getDescription)
                        .distinct()
                        .collect(Collectors.toList()));
        documentTypeSpinner.setAdapter(documentTypeAdapter);

        save.setOnClickListener(v -> {
            // Saves only when the named fields pass FieldValidator, the email is valid, and at
            // least one of phone or cellphone passes; since one number is enough, errors on both
            // are cleared before sending.
            if(FieldValidator.areCorrectFields(3, name, legalName, ci, email)
                    && FieldValidator.isValidEmail(email)
                    && (FieldValidator.areCorrectFields(phone) || FieldValidator.areCorrectFields(cellphone))){
                phone.setError(null);
                cellphone.setError(null);
                updateProfile();
            }
        });

        changePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfileActivity.this, ChangePasswordActivity.class);
                startActivity(intent);
            }
        });

        deleteProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(ProfileActivity.this).setMessage(R.string.action_delete_profile)
                        .setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        // First deletion step; the code dialog and the delete request follow from
                        // its result.
                        new CallValidateAccount().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

                    }
                }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                }).show();
            }
        });

        // Fills the form from the stored client at once, without waiting for the network load.
        cargar_Datos();

        ProgressAsync async = new ProgressAsync(this);
        async.setHideProgressDialog(true);
        async.setOnBackgroundListener((ProgressAsync.OnBackground<Integer, Object>) vs -> {
            try {

                Service service = new Service(ProfileActivity.this);
                // An invalid token returns 401 without calling the service, and the post listener
                // turns that into a login redirect.
                if(!service.isValidToken()){
                    return HttpsURLConnection.HTTP_UNAUTHORIZED;
                }

                // Assigned on the background thread and read on the main thread in the post
                // listener and the spinner listener.
                documentTypeList = service.getDocumentType();
                return HttpsURLConnection.HTTP_OK;

            } catch (Exception e) {
                Log.e("aidisaApp", e.getMessage(), e);
                // Any exception becomes 500, which the post listener shows as an error dialog that
                // closes the activity when OK is pressed.
                return HttpsURLConnection.HTTP_INTERNAL_ERROR;
            }
        });

        async.setOnPostListener((ProgressAsync.OnPost<Integer>) integer -> {
            if (integer == HttpsURLConnection.HTTP_UNAUTHORIZED) {
                App.runLoginActivity(ProfileActivity.this);
            } else if (integer == HttpsURLConnection.HTTP_OK) {
                documentTypeAdapter.clear();
                documentTypeAdapter.addAll(StreamSupport.stream(documentTypeList)
                        .map(DocumentTypeDto::getDescription)
                        .distinct()
                        .collect(Collectors.toList()));
                documentTypeSpinner.setAdapter(documentTypeAdapter);

                // For a stored id such as 3, the first entry whose code equals 3 is selected, and
                // the first entry is used when none matches; a null or non-positive id also
                // selects position 0.
                if(client.getDocumentTypeId() != null && client.getDocumentTypeId() > 0) {
                    DocumentTypeDto defaultItem = documentTypeList.get(0);
                    DocumentTypeDto foundItem = StreamSupport.stream(documentTypeList)
                            .filter(m -> m.getCode().equals(client.getDocumentTypeId()))
                            .findFirst().orElse(defaultItem);
                    // indexOf finds the chosen entry by equality, and its list index is the
                    // spinner position because both were built in the same order.
                    documentTypeSpinner.setSelection(documentTypeList.indexOf(foundItem));
                } else {
                    documentTypeSpinner.setSelection(0);
                }

            } else {
                new AlertDialog.Builder(this).setMessage(R.string.message_error).setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }

                }).show();
            }
        });

        // SERIAL_EXECUTOR runs this after any task already queued on that executor.
        async.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

        documentTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Uses position as an index into documentTypeList to decide whether the complement
            // field is shown.
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // the CI document type takes a complement
                if(documentTypeList.get(position).getCode() == Enumerators.DocumentType.ci) {
                    complement.setVisibility(View.VISIBLE);
                    ci.setHint(R.string.ci);
                } else {
                    complement.setVisibility(View.GONE);
                    // Clearing matters because updateProfile copies the complement text into the
                    // client whether or not the field is visible.
                    complement.setText("");
                    ci.setHint(R.string.mydocument);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Password change is offered only to accounts with neither a Facebook nor a Google ID.
        if(client.getFacebookID() == null && client.getGoogleID() == null){
            changePassword.setVisibility(View.VISIBLE);
        } else {
            changePassword.setVisibility(View.GONE);
        }

        backButton.setOnClickListener(v -> {
            finish();
        });

        // May lock most of the form depending on the client's types; see setClientTypeFeatures.
        setClientTypeFeatures();
    }

    /**
     * Null or empty text fails before the pattern is tried; CallValidateAccount uses this, while
     * the save button uses FieldValidator instead.
     */
    private boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Result codes: 3 for a bad email, 401 for an invalid token, 2 when the service accepts the
     * request, 1 when it refuses, 0 on an exception; onPostExecute maps each to a dialog or the
     * login screen.
     */
    private class CallValidateAccount extends AsyncTask<Integer, Void, Integer> {

        private ProgressDialog progressDialog;
        private String myMessage;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(ProfileActivity.this, null, getString(R.string.loading));
        }

        @Override
        protected Integer doInBackground(Integer... params) {

            try {

                // Returns 3 before any network call when the email field fails the pattern.
                if (!isValidEmail(email.getText().toString())) {
                    return 3;
                }

                final Service service = new Service(ProfileActivity.this);
                if(!service.isValidToken()){
                    return HttpsURLConnection.HTTP_UNAUTHORIZED;
                }

                // the server makes the code, mails it and checks it on the delete request
                FactorAuthentication factorAuthentication = new FactorAuthentication();
                factorAuthentication.setEmail(email.getText().toString());
                factorAuthentication.setPassword("PLACEHOLDER_PASSWORD");

                // The service's boolean answer picks between showing the code dialog (2) and a
                // refusal message (1).
                if(service.validateAccount(factorAuthentication)){
                    return 2;
                } else {
                    return 1;
                }

            } catch (Exception e) {
                // Only this path sets myMessage, so for result 1 it is still null and the fixed
                // service message is shown instead.
                myMessage = e.getMessage();
                e.printStackTrace();
                Log.e("aidisaApp", e.getMessage(), e);
                return 0;
            }
        }

        @Override
        protected void onPostExecute(Integer resultado) {

            // Dismissed first so the progress dialog never stays over the result dialog.
            progressDialog.dismiss();

            switch (resultado) {

                case 2:{

                    LayoutInflater inflater = getLayoutInflater();
                    AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);
                    View mView = inflater.inflate(R.layout.dialog_delete_profile, null);
                    builder.setView(mView);

                    final EditText myCode = mView.findViewById(R.id.myCode);
                    final TextView message = mView.findViewById(R.id.message);
                    // Each '@' in the string resource is replaced with the client's stored email.
                    message.setText(getString(R.string.registry_sent_code_authentication).replace("@", client.getEmail()));

                    builder.setPositiveButton(R.string.confirm, (dialog, which) -> {
                        // The trimmed code goes into the activity field before the delete task
                        // starts, because CallDeleteProfile reads it from there in the background.
                        codeAuthentificacion = myCode.getText().toString().trim();
                        new CallDeleteProfile().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                    });

                    builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
                        dialog.dismiss();
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                    break;
                }
                case 3:
                    new AlertDialog.Builder(ProfileActivity.this).setMessage(getString(R.string.email_invalid)).show();
                    break;
                case 1:
                    new AlertDialog.Builder(ProfileActivity.this).setMessage(myMessage == null ? getString(R.string.registry_service_message) : myMessage).show();
                    break;
                case HttpsURLConnection.HTTP_UNAUTHORIZED:
                    App.runLoginActivity(ProfileActivity.this);
                    break;
                // Covers result 0, the exception path, showing its message when there is one.
                default:
                    new AlertDialog.Builder(ProfileActivity.this).setMessage(myMessage == null ? getString(R.string.message_error) : myMessage).show();
            }
        }
    }

    private class CallDeleteProfile extends AsyncTask<Integer, Void, Integer> {

        private ProgressDialog progressDialog;
        /**
         * Starts empty so the login_no_valid text is shown unless an exception supplies a message;
         * a null message is also treated as empty by TextUtils.isEmpty.
         */
        private String errorService = "";

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(ProfileActivity.this, null, getString(R.string.loading));
        }

        @Override
        protected Integer doInBackground(Integer... params) {

            try {

                final Service service = new Service(ProfileActivity.this);
                if(!service.isValidToken()){
                    return HttpsURLConnection.HTTP_UNAUTHORIZED;
                }

                FactorAuthentication factorAuthentication = new FactorAuthentication();
                factorAuthentication.setCode(codeAuthentificacion);
                factorAuthentication.setEmail(email.getText().toString());
                factorAuthentication.setPassword("PLACEHOLDER_PASSWORD");

                // Failure here is expected only as an exception; returning normally counts as a
                // successful delete.
                service.deleteAccount(factorAuthentication);

                return HttpsURLConnection.HTTP_OK;

            } catch (Exception e) {
                e.printStackTrace();
                errorService = e.getMessage();
                Log.e("aidisaApp", e.getMessage(), e);
                return HttpsURLConnection.HTTP_INTERNAL_ERROR;
            }

        }

        @Override
        protected void onPostExecute(Integer resultado) {

            progressDialog.dismiss();

            if (resultado == HttpsURLConnection.HTTP_UNAUTHORIZED) {
                App.runLoginActivity(ProfileActivity.this);
            } else if (resultado == HttpsURLConnection.HTTP_OK) {
                // Not cancelable, so the user must press OK, which is what clears local data and
                // moves to SplashActivity.
                new AlertDialog.Builder(ProfileActivity.this)
                        .setMessage(R.string.delete_profile_done).setIcon(android.R.drawable.ic_dialog_alert)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                // Local session data is cleared before SplashActivity starts so
                                // the next screen no longer sees the deleted account.
                                clean();
                                Intent intent = new Intent(ProfileActivity.this, SplashActivity.class);
                                startActivity(intent);
                                finish();
                            }

                        }

                        ).show();

            } else {
                new AlertDialog.Builder(ProfileActivity.this).setMessage(TextUtils.isEmpty(errorService) ? getString(R.string.login_no_valid) : errorService).setIcon(android.R.drawable.ic_dialog_alert).show();
            }
        }
    }

    /**
     * Email is disabled and unfocusable so it cannot be edited here, though updateProfile still
     * copies its text back into the client.
     */
    private void cargar_Datos() {

        email.setEnabled(false);
        email.setFocusable(false);

        name.setText(client.getName());
        legalName.setText(client.getInvoiceName());
        nit.setText(client.getNIT());
        ci.setText(client.getDocumentNumber());
        email.setText(client.getEmail());
        phone.setText(client.getTelephone());
        cellphone.setText(client.getCellPhone());
        // A null complement leaves the field's existing text in place.
        if(client.getComplement() != null){
            complement.setText(client.getComplement());
        }
    }

    /**
     * Field copying and the document-type lookup run inside the background listener before the
     * token check, so the shared client is changed even when the request then ends in 401 or 500.
     */
    private void updateProfile(){

        ProgressAsync async = new ProgressAsync(this);
        async.setOnBackgroundListener((ProgressAsync.OnBackground<Integer, Object>) vs -> {
            try {

                client.setName(name.getText().toString());
                client.setInvoiceName(legalName.getText().toString());
                client.setDocumentNumber(ci.getText().toString());
                client.setEmail(email.getText().toString());
                client.setComplement(complement.getText().toString());
                client.setTelephone(phone.getText().toString());
                client.setCellPhone(cellphone.getText().toString());

                // Maps the selected description back to its code; if no entry matches, get()
                // throws and the catch reports 500, which shows the login_no_valid dialog.
                Long documentTypeId = StreamSupport.stream(documentTypeList)
                        .filter(m -> m.getDescription().equals(documentTypeSpinner.getSelectedItem().toString()))
                        .map(DocumentTypeDto::getCode)
                        .findFirst().get();
                client.setDocumentTypeId(documentTypeId);

                // NIT is kept only for the nit document type; any other type sends an empty NIT.
                if(client.getDocumentTypeId() == Enumerators.DocumentType.nit) {//nit
                    client.setNIT(nit.getText().toString());
                } else {
                    client.setNIT("");
                }

                final Service service = new Service(ProfileActivity.this);
                if(!service.isValidToken()){
                    return HttpsURLConnection.HTTP_UNAUTHORIZED;
                }
                service.putClient(client);

                // The local copy is saved only after putClient returns without throwing.
                ClientPreferences.save(this, client);
                return HttpsURLConnection.HTTP_OK;

            } catch (Exception e) {
                Log.e("aidisaApp", e.getMessage(), e);
                return HttpsURLConnection.HTTP_INTERNAL_ERROR;
            }
        });

        async.setOnPostListener((ProgressAsync.OnPost<Integer>) integer -> {
            if (integer == HttpsURLConnection.HTTP_UNAUTHORIZED) {
                App.runLoginActivity(ProfileActivity.this);
            } else if (integer == HttpsURLConnection.HTTP_OK) {
                // Tells the calling activity the profile was saved before closing.
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                new AlertDialog.Builder(this).setMessage(R.string.login_no_valid).setIcon(android.R.drawable.ic_dialog_alert).show();
            }
        });

        async.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

    }

    /**
     * Clears the image memory cache, the cart and the client session, then removes three keys from
     * the "aidisaApp" preferences; apply writes them asynchronously.
     */
    private void clean(){
        Glide.get(this).clearMemory();
        CartPreferences.cleanCart(this);
        ClientPreferences.logout(this);
        SharedPreferences preferences = getSharedPreferences("aidisaApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("userType");
        editor.remove("default");
        editor.remove("address");
        editor.apply();
    }

    /**
     * If any of the client's types is employee, pdv or institutional, every form field, the save
     * button and the spinner are disabled, leaving password change, delete and back usable.
     */
    private void setClientTypeFeatures(){

        for (ClientTypes type: client.getClientTypes()) {
            if(type.getTypeId().equals(Enumerators.ClientType.employee)
                    || type.getTypeId().equals(Enumerators.ClientType.pdv)
                    || type.getTypeId().equals(Enumerators.ClientType.institutional)){

                name.setEnabled(false);
                legalName.setEnabled(false);
                ci.setEnabled(false);
                nit.setEnabled(false);
                email.setEnabled(false);
                phone.setEnabled(false);
                cellphone.setEnabled(false);
                save.setEnabled(false);
                complement.setEnabled(false);
                documentTypeSpinner.setEnabled(false);
            }
       }

    }

    /**
     * Written on the main thread by the code dialog and read by CallDeleteProfile in the
     * background; null until the first confirm.
     */
    private String codeAuthentificacion;

}
