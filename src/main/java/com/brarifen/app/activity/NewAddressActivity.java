/*
 * Lets the user enter an address's street, phones and reference and pin its spot on a Google map,
 * then either posts it through Service or returns it to the calling screen. onCreate reads the
 * intent extras (an address to edit, default phones, whether to send to the server), fills the
 * fields and requests the map. Once the map is ready, initMap draws any saved coordinates and
 * starts the location-permission flow, which ends in enableLocationOnMap. The fields address,
 * marker and position are shared by the map callbacks and the save button, and saving needs a
 * marker to exist.
 */
package com.brarifen.app.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brarifen.app.App;
import com.brarifen.app.R;
import com.brarifen.app.dialog.ErrorMessageDialog;
import com.brarifen.app.model.data.ClientPreferences;
import com.brarifen.app.model.entity.app.Address;
import com.brarifen.app.model.entity.app.Client;
import com.brarifen.app.service.Service;
import com.brarifen.app.tools.FieldValidator;
import com.brarifen.app.tools.ProgressAsync;
import com.brarifen.app.tools.Util;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;

import javax.net.ssl.HttpsURLConnection;

public class NewAddressActivity extends AppCompatActivity {

    /**
     * Result extra used only when sendToServer is false; after a server save, sendAddress returns
     * the address under the literal key new_address instead.
     */
    public static final String KEY_ADDRESS_SELECTED = "address_selected";
    public static final String KEY_ADDRESS_TO_EDIT = "address_template";
    /**
     * Read with a default of true, so callers that omit it get the server save.
     */
    public static final String KEY_SEND_TO_SERVER = "require_sent";
    public static final String KEY_DEFAULT_PHONE = "address_phone";
    public static final String KEY_DEFAULT_CELLPHONE = "address_cellphone";
    public static final String KEY_DISPLAY_DELETE_BUTTON = "require_delete_button";
    public static final int PERMISSION_MY_LOCATION_FEATURES = 101;
    public static final int PERMISSION_MY_POSITION = 500;

    @BindView(R.id.street) public EditText street;
    @BindView(R.id.phone) public EditText phone;
    @BindView(R.id.cellphone) public EditText cellphone;
    @BindView(R.id.reference) public EditText reference;
    @BindView(R.id.legend) public TextView legend;

    /**
     * Replaced in onCreate by the address being edited or by a fresh one with a null id; the save
     * button copies the form into it before saving.
     */
    private Address address = new Address();
    /**
     * The single pin the user has chosen; save reads its position, and null means no location was
     * picked, so save stops with an error dialog.
     */
    private Marker marker = null;
    private GoogleMap map;
    /**
     * Last point shown on the map, set from the saved address, a tap, or the device location;
     * enableLocationOnMap redraws the marker there.
     */
    private LatLng position = null;
    private boolean sendToServer = true;
    private String errorMessage;
    private boolean dialogOpen = false;
    private FusedLocationProviderClient fusedLocationProviderClient;
    /**
     * Request code that onRequestPermissionsResult matches; it has the same value, 101, as
     * PERMISSION_MY_LOCATION_FEATURES.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 101;
    /**
     * Set when the location permission is refused, so onResume can retry once the user comes back
     * from the settings screen.
     */
    private boolean isPermissionDenied = false;
    ProgressDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so that the inflated views use it.
        Util.loadTheme(this);
        setContentView(R.layout.dialog_address);
        // Binding must come before resetValues and init, since the EditText fields are null until
        // ButterKnife fills them.
        ButterKnife.bind(this);
        errorMessage = "";
        setTitle(R.string.address);

        resetValues();
        if(getIntent().hasExtra(KEY_ADDRESS_TO_EDIT)){
            this.address =  ((Address) getIntent().getSerializableExtra(KEY_ADDRESS_TO_EDIT));
        }else{
            this.address =  new Address();
            this.address.setId(null);
        }
        // Default phones are set first; init later overwrites them with the edited address's
        // numbers when those are non-zero.
        if(getIntent().hasExtra(KEY_DEFAULT_CELLPHONE))
            cellphone.setText(getIntent().getStringExtra(KEY_DEFAULT_CELLPHONE));
        if(getIntent().hasExtra(KEY_DEFAULT_PHONE))
            phone.setText(getIntent().getStringExtra(KEY_DEFAULT_PHONE));
        sendToServer = getIntent().getBooleanExtra(KEY_SEND_TO_SERVER, true);
        // With no server save, the phone row is hidden, though its values are still copied into
        // the address on save.
        if(!sendToServer){
            findViewById(R.id.phonesRow).setVisibility(View.GONE);
        }
        init();
        // enableLocationOnMap calls getLastLocation on this client.
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Covers a return from the app settings screen: if the user has since granted the
        // permission, location is turned on without asking again.
        if(this.isPermissionDenied && checkedPermissions()){
            this.isPermissionDenied = false;
            enableLocationOnMap();
        }
    }

    /**
     * True only when fine location is granted; coarse location alone is not enough.
     */
    private boolean checkedPermissions(){
        int permissionState = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        return (permissionState == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Three outcomes: already granted turns location on, a needed rationale shows an explanation
     * dialog first, and otherwise the system request is shown and onRequestPermissionsResult
     * continues.
     */
    private void checkLocationPermissionAndFetchLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Mostrar un mensaje explicativo si es necesario
                showPermissionExplanationDialog();
            } else {
                // Solicitar el permiso
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE);
            }
        } else {
            // Permiso concedido, obtener la ubicación
            enableLocationOnMap();
        }
    }

    /**
     * Enables the my-location layer and, while no marker is placed, centers the map and puts the
     * marker on the last known location.
     */
    @SuppressLint("MissingPermission")
    private void enableLocationOnMap() {
        // Called from onResume and the permission result as well, where the map may not be ready
        // yet; without a map nothing happens.
        if (map != null) {
            map.setMyLocationEnabled(true);
            // Redraws the pin at a known position; addMarkerAtLocation removes the marker placed
            // by initMap first, so only one pin remains.
            if(this.position != null) addMarkerAtLocation(position);
            // Replaces the listener set in initMap. From here on a tap moves the existing marker,
            // or places one where none exists yet.
            map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    if(marker != null)  marker.setPosition(latLng);
                    else addMarkerAtLocation(latLng);
                }
            });
            // The listener is tied to this activity, so it is dropped when the activity stops.
            fusedLocationProviderClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    // getLastLocation may yield null, for example with no recent fix. In that case,
                    // or when a marker is already placed (an edited address or a tap), the camera
                    // and marker stay where they are.
                    if (location != null && marker == null) {
                        // Obtener coordenadas de la ubicación
                        position = new LatLng(location.getLatitude(), location.getLongitude());
                        // Agregar marcador en la ubicación
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
                        // The camera first goes to zoom 15, but addMarkerAtLocation then moves it
                        // again, so the map ends at zoom 14.
                        addMarkerAtLocation(NewAddressActivity.this.position);
                    }
                }
            });
        }
    }

    /**
     * Unlike setMarker, this removes the old pin itself, hides the hint legend and centres the
     * camera at zoom 14.
     */
    private void addMarkerAtLocation(LatLng position) {
        // Remover marcador previo
        if (marker != null) {
            marker.remove();
        }
        // Agregar un marcador en la posición
        legend.setVisibility(View.GONE);
        MarkerOptions markerProperties = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker))
                .position(new LatLng(position.latitude, position.longitude))
                .title(getString(R.string.address));
        marker = map.addMarker(markerProperties);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 14F));
    }

    /**
     * Cancelling this dialog ends the activity, so the address can't be entered without the
     * location permission.
     */
    private void showPermissionExplanationDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Permiso de ubicación requerido")
                .setMessage("Esta aplicación necesita acceder a tu ubicación para mostrarla en el mapa.")
                .setPositiveButton("Permitir", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Solicitar permiso nuevamente
                        ActivityCompat.requestPermissions(NewAddressActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE);
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // El usuario canceló el mensaje, se cierra la actividad
                        dialog.dismiss();
                        // Closes the screen without setting a result.
                        finish();
                    }
                })
                .create()
                .show();
    }

    /**
     * Shown after a refusal where no rationale may be shown; setCancelable(false) forces one of
     * the two buttons to be chosen.
     */
    private void showSettingsRedirectDialog() {
        // Crear un diálogo para informar al usuario y redirigir a la configuración
        new AlertDialog.Builder(this)
                .setTitle("Permiso de ubicación necesario")
                .setMessage("Has denegado el permiso de ubicación. Habilítalo en la configuración.")
                .setPositiveButton("Configuración", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Redirigir a la configuración de permisos de la app
                        Intent intent = new Intent();
                        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        // Opens this app's details page in system settings; onResume re-checks the
                        // permission when the user returns.
                        startActivity(intent);
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cerrar el diálogo y la actividad
                        dialog.dismiss();
                        finish();
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }


    private void init() {
        ((com.google.android.gms.maps.MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMapAsync(this::initMap);
        findViewById(R.id.save).setOnClickListener(e -> {
            // Only the street is required; the phones and reference may be left empty.
            boolean isCorrect = FieldValidator.areCorrectFields(new EditText[]{street});

            if (isCorrect) {
                phone.setError(null);
                cellphone.setError(null);

                address.setReference(reference.getText().toString());
                try {
                    // Any parse failure stores 0: for example an empty field throws
                    // NumberFormatException and becomes 0L, as does a number too long to fit in a
                    // long.
                    address.setCellphone(Long.parseLong(cellphone.getText().toString()));
                } catch (Exception ex) {
                    address.setCellphone(0L);
                }
                try {
                    address.setTelephone(Long.parseLong(phone.getText().toString()));
                } catch (Exception ex) {
                    address.setTelephone(0L);
                }
                address.setDescription(street.getText().toString());
                // The form values are already copied into address when this check fails, but
                // nothing is saved or returned.
                if (marker == null || marker.getPosition() == null) {
                    ErrorMessageDialog.show(this, getString(R.string.question_request_location), getString(R.string.accept));
                    return;
                }
                address.setLatitude(marker.getPosition().latitude);
                address.setLongitude(marker.getPosition().longitude);

                // Attaches the login of the stored client, if one is saved.
                Client client = ClientPreferences.get(this);
                if (client != null) {
                    address.setLogin(client.getLogin());
                }

                if (sendToServer) {
                    sendAddress();
                } else {
                    Intent newAddress = new Intent();
                    newAddress.putExtra(KEY_ADDRESS_SELECTED, address);
                    setResult(RESULT_OK, newAddress);
                    finish();
                }
            }
        });

        if (address != null) {
            try {
                // A zero number is left blank, so the 0 stored for an empty field is not shown as
                // the digit 0.
                if (address.getTelephone() != null && address.getTelephone() != 0) {
                    phone.setText(address.getTelephone().toString());
                }
                if (address.getCellphone() != null && address.getCellphone() != 0) {
                    cellphone.setText(address.getCellphone().toString());
                }
                reference.setText(address.getReference());
                street.setText(address.getDescription());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Blanks every text field before the intent extras and the edited address fill them.
     */
    private void resetValues() {
        reference.setText("");
        phone.setText("");
        cellphone.setText("");
        street.setText("");
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            // An empty result array, as when the request is interrupted, counts as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                enableLocationOnMap();
                this.isPermissionDenied = false;
            } else {
                Log.d("aidisaApp", "Permission failed");
                // A false rationale after a refusal is the case where the system will not ask
                // again, so the user is sent to settings; otherwise the screen closes.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    this.isPermissionDenied = true;
                    showSettingsRedirectDialog();
                } else {
                    this.isPermissionDenied = true;
                    finish();
                }
            }
        }
    }

    private void initMap(GoogleMap maps) {
        this.map = maps;
        if (this.map == null) {
            Toast.makeText(getApplicationContext(), getString(R.string.message_no_map), Toast.LENGTH_SHORT).show();
            return;
        }

        this.map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // First tap handler: clears the whole map and puts a fresh pin at the tap.
        // enableLocationOnMap later swaps in a handler that moves the pin instead.
        this.map.setOnMapClickListener(latLng -> {
            // clear also removes the old marker, so setMarker, which does not remove anything,
            // leaves a single pin.
            this.map.clear();
            setMarker(new LatLng(latLng.latitude, latLng.longitude));
            this.position = latLng;
            legend.setVisibility(View.GONE);
        });
        if (address != null) {
            try {
                this.map.clear();
                // A zero latitude or longitude counts as unset: for example 0.0 with -99.1 is
                // skipped and the map stays empty.
                if (address.getLongitude() != null && address.getLatitude() != null && address.getLongitude() != 0 && address.getLatitude() != 0) {
                    position = new LatLng(address.getLatitude(), address.getLongitude());
                    this.map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 14f));
                    setMarker(position);
                    legend.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Started only after the map exists, so enableLocationOnMap has a map to draw on.
        checkLocationPermissionAndFetchLocation();
    }

    private void sendAddress() {
        ProgressAsync async = new ProgressAsync<>(this, getString(R.string.saving));
        // Runs off the main thread and turns each outcome into an HTTP status code that the post
        // listener branches on.
        async.setOnBackgroundListener((ProgressAsync.OnBackground<Integer, Object>) aVoid -> {
            try {
                Service service = new Service(this);
                // An invalid token skips the request and leads to the login screen.
                if (!service.isValidToken()) {
                    return HttpsURLConnection.HTTP_UNAUTHORIZED;
                }
                service.postAddress(address);
                return HttpsURLConnection.HTTP_OK;
            } catch (Exception ex) {
                Log.e("aidisaApp", ex.getMessage(), ex);
                // Stored for the post listener, which shows it in the error dialog.
                errorMessage = ex.getMessage();
                return HttpsURLConnection.HTTP_INTERNAL_ERROR;
            }
        });
        async.setOnPostListener((ProgressAsync.OnPost<Integer>) statusCode -> {
            if (statusCode == HttpsURLConnection.HTTP_UNAUTHORIZED) {
                App.runLoginActivity(this);
                return;
            }
            if (statusCode == HttpsURLConnection.HTTP_INTERNAL_ERROR) {
                ErrorMessageDialog.show(this, errorMessage, getString(R.string.ok));
                return;
            }

            // Success path: returns the address to the caller under new_address and closes.
            Intent newAddress = new Intent();
            newAddress.putExtra("new_address", address);
            setResult(RESULT_OK, newAddress);
            finish();
        });
        // The serial executor runs this task one at a time with any other task sent to that
        // executor.
        async.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Adds a pin without removing the previous one or moving the camera; callers clear the map
     * first.
     */
    private void setMarker(LatLng position) {
        MarkerOptions markerProperties = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker))
                .position(position)
                .title(getString(R.string.address));
        marker = map.addMarker(markerProperties);
    }

}
