/*
 * Lets the user confirm a delivery address by filling in street, phones and reference and placing
 * one marker on a map, either by tapping the map or by picking a saved address from
 * PickAddressActivity. onCreate empties the form and requests the map asynchronously, while each
 * onResume reads the device's last location to centre the camera unless the address already has
 * coordinates. The shared state is address, position and marker. On save, the form values and the
 * marker's coordinates are copied into address. A newly typed address is posted to the server and
 * reloaded first, while a picked one is not. Both paths end in confirmAddress, which stores the
 * address as default and opens MainActivity.
 */
package com.brarifen.app.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brarifen.app.App;
import com.brarifen.app.R;
import com.brarifen.app.dialog.ErrorMessageDialog;
import com.brarifen.app.dialog.PromotionDialog;
import com.brarifen.app.dialog.YesNoAlertDialog;
import com.brarifen.app.model.data.AddressPreferences;
import com.brarifen.app.model.data.ClientPreferences;
import com.brarifen.app.model.entity.Promotion;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import java8.util.stream.StreamSupport;

import javax.net.ssl.HttpsURLConnection;

public class SelectAddressActivity extends AppCompatActivity {

    /**
     * Null until initMap runs from the getMapAsync callback, so loadAddress wraps map.clear() in
     * its own try and a failure there leaves the already-filled form intact.
     */
    private GoogleMap map;

    /**
     * Passed by askPermission as the request code of requestPermissions, identifying which path
     * asked.
     */
    public static final int PERMISSION_MY_LOCATION_FEATURES = 101;

    public static final int PERMISSION_MY_POSITION = 500;

    @BindView(R.id.street) public EditText street;

    @BindView(R.id.phone) public EditText phone;

    @BindView(R.id.cellphone) public EditText cellphone;

    @BindView(R.id.reference) public EditText reference;

    @BindView(R.id.legend) public TextView legend;

    public static final String KEY_PROMOTIONS = "PROMOTIONS";

    /**
     * Request code for PickAddressActivity, matched in onActivityResult.
     */
    public static final int RESULT_ADDRESS = 101;

    @BindView(R.id.toolbar)
    Toolbar toolbar;


    /**
     * Last marker added by setMarker; onOrdering reads its position as the address coordinates, so
     * saving needs a marker.
     */
    private Marker marker = null;

    /**
     * Candidate camera target, set by map taps, a picked address, the last known location or the
     * first my-location fix.
     */
    private LatLng position = null;

    private PromotionDialog promotionDialog;

    ProgressDialog loading;

    private String errorMessage;

    private List<Promotion> promotions = new ArrayList<>();


    /**
     * Stays true until a saved address is picked; after that onOrdering skips the upload and
     * confirms directly.
     */
    private boolean sendToServer = true;

    /**
     * Guards against stacking permission dialogs, since both initMyLocationFeatures and
     * getPosition (on every resume) may ask.
     */
    private boolean dialogOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.loadTheme(this);
        setContentView(R.layout.activity_select_address);
        ButterKnife.bind(this);
        toolbar.getBackground().setAlpha(255);
        setSupportActionBar(toolbar);
        setTitle(R.string.confirm_title);
        errorMessage = "";
        // The form starts empty before the map and buttons are wired.
        resetValues();
        init();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; when returning from the picker, onActivityResult has already set
        // address coordinates, so hasPositionSeted keeps the camera on the picked address.
        getPosition();
    }

    private void init(){
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this::initMap);

        findViewById(R.id.save).setOnClickListener(this::onOrdering);
        findViewById(R.id.select).setOnClickListener(v->{
            Intent intent = new Intent(this, PickAddressActivity.class);
            intent.putExtra(PickAddressActivity.KEY_ACTION_REQUIRED, PickAddressActivity.ACTION_RETURN_ADDRESS);
            intent.putExtra("show_new", false);
            startActivityForResult(intent, RESULT_ADDRESS);
        });
    }





    /**
     * Address being edited; a new Address has no coordinates, so hasPositionSeted is false until
     * one is picked. It is replaced by the picked address or by the server's copy in sendAddress.
     */
    private Address address = new Address();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful picker result that carries the "selected" extra is taken.
        if(requestCode == RESULT_ADDRESS && resultCode == RESULT_OK && data.hasExtra("selected")){
            sendToServer = false;
            address = (Address) data.getSerializableExtra("selected");
            Log.d("aidisaApp", address.getDescription());
            loadAddress();
        }
    }

    /**
     * Fills the form from address, treating a null or 0 phone as absent and leaving that field
     * unchanged. It then redraws the marker only when both coordinates are nonzero, so an address
     * at exactly latitude or longitude 0 gets no marker. The two try blocks keep a map failure
     * from undoing the form.
     */
    private void loadAddress(){
        try {
            if (address.getTelephone() != null && address.getTelephone() != 0) {
                phone.setText(address.getTelephone().toString());
            }
            if (address.getCellphone() != null && address.getCellphone() != 0) {
                cellphone.setText(address.getCellphone().toString());
            }
            reference.setText(address.getReference());
            street.setText(address.getDescription());
        }catch (Exception e){
            e.printStackTrace();
        }


        try{
            map.clear();
            if(address.getLongitude() != null && address.getLatitude() != null && address.getLongitude() != 0 && address.getLatitude() != 0) {
                position = new LatLng(address.getLatitude(), address.getLongitude());
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 14.0f));
                setMarker(position);
                // The legend is hidden once a marker is shown.
                legend.setVisibility(View.GONE);

            }

        }catch (Exception x){
            x.printStackTrace();
        }
    }


    /**
     * When a cost is present, the note is shown with _MONTO_ replaced by the formatted cost and
     * _FECHA_ by the delivery date as dd/MM/yyyy, and saving waits for the accept button.
     * Otherwise the address is saved at once. finish removes this screen so back does not return
     * to it.
     */
    private void confirmAddress(){
        if(address.getCost() != null){
            ErrorMessageDialog.show(this,address.getNote().replace("_MONTO_", Util.formatDouble(address.getCost())).replace("_FECHA_",
                    new SimpleDateFormat("dd/MM/yyyy")
                            .format(address.getDeliveryDate())),
                    getString(R.string.accept), dialogInterface -> {
                        AddressPreferences.setDefault(this, address);
                        startActivity(new Intent(this, MainActivity.class));
                        finish();
            });
        }else{
            AddressPreferences.setDefault(this, address);
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    /**
     * Posts address in the background, then fetches the client's address list and replaces address
     * with the entry whose description and reference equal the local ones. If none matches, get()
     * throws, which is caught as 500 and shown as an error. The background step returns a status
     * code: 401 opens login, 500 shows errorMessage, anything else confirms.
     */
    private void sendAddress() {
        ProgressAsync<Void, Integer, Object> progress = new ProgressAsync<>(this, getString(R.string.saving));
        progress.setOnBackgroundListener(objects -> {
            try {
                Service service = new Service(this);
                if(service.isValidToken()) {
                    Client client = ClientPreferences.get(SelectAddressActivity.this);
                    service.postAddress(address);
                    address = StreamSupport.stream(service.getAddress(client.getLogin()))
                            .filter(a -> a.getDescription().equals(address.getDescription()) && a.getReference().equals(address.getReference()))
                            .findAny()
                            .get();
                }else
                    return HttpsURLConnection.HTTP_UNAUTHORIZED;
                return HttpsURLConnection.HTTP_OK;
            } catch (Exception e) {
                Log.e("aidisaApp", e.getMessage(), e);
                // Field shared with the post listener, which shows it in the error dialog.
                errorMessage = e.getMessage();
                return HttpsURLConnection.HTTP_INTERNAL_ERROR;
            }
        });
        progress.setOnPostListener(integer -> {
            if(integer == HttpsURLConnection.HTTP_UNAUTHORIZED)
                App.runLoginActivity(this);
            else if(integer == HttpsURLConnection.HTTP_INTERNAL_ERROR)
                ErrorMessageDialog.show(this, errorMessage, getString(R.string.ok));
            else
                confirmAddress();
        });
        // The serial executor runs saves one at a time.
        progress.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Aborts if the street field fails validation. A phone that does not parse, e.g. "" throwing
     * NumberFormatException, is stored as 0L, the same value loadAddress treats as absent.
     * Coordinates come from the marker; without one the user is asked to choose a location
     * instead.
     */
    private void onOrdering(View v){
        if(!FieldValidator.areCorrectFields(street))
            return;

        // Clears any error indicators left on the phone fields.
        phone.setError(null);
        cellphone.setError(null);
        address.setReference(reference.getText().toString());
        try {
            address.setCellphone(Long.parseLong(cellphone.getText().toString()));
        }catch (Exception e){
            address.setCellphone(0L);
        }
        try {
            address.setTelephone(Long.parseLong(phone.getText().toString()));
        }catch (Exception e){
            address.setTelephone(0L);
        }
        address.setDescription(street.getText().toString());
        if(marker != null && marker.getPosition() != null) {
            address.setLatitude(marker.getPosition().latitude);
            address.setLongitude(marker.getPosition().longitude);
            Client client = ClientPreferences.get(SelectAddressActivity.this);
            // Login is set only when a client is stored.
            if(client != null)
                address.setLogin(client.getLogin());

            if(sendToServer){
                sendAddress();
            }else{
                confirmAddress();
            }

        }else{
            ErrorMessageDialog.show(this, getString(R.string.question_request_location), getString(R.string.accept));
        }

    }


    /**
     * Keeps a null map out of the field uses below by returning early with a toast. Otherwise each
     * tap replaces the marker, a picked address with coordinates is shown at zoom 14, and then the
     * location features are set up.
     */
    private void initMap(GoogleMap map){
        this.map = map;
        if (map == null) {
            Toast.makeText(getApplicationContext(), getString(R.string.message_no_map), Toast.LENGTH_SHORT).show();
            return;
        }
        this.map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        this.map.setOnMapClickListener(latLng -> {
            // Clearing before setMarker keeps a single marker on the map.
            this.map.clear();
            setMarker(new LatLng(latLng.latitude, latLng.longitude));
            position = latLng;
            legend.setVisibility(View.GONE);
        });
        if(address != null){
            try{
                this.map.clear();
                if(address.getLongitude() != null && address.getLatitude() != null && address.getLongitude() != 0 && address.getLatitude() != 0) {
                    position = new LatLng(address.getLatitude(), address.getLongitude());
                    this.map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 14.0f));
                    setMarker(position);
                    legend.setVisibility(View.GONE);
                }

            }catch (Exception x){
                x.printStackTrace();
            }
        }
        initMyLocationFeatures();
    }

    /**
     * Either fine or coarse permission is enough; it asks only when both are missing. The change
     * listener takes just the first fix with nonzero coordinates while position is null, and it
     * moves the camera only when address has no coordinates.
     */
    private void initMyLocationFeatures(){
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            askPermission(PERMISSION_MY_LOCATION_FEATURES);
        }else {
            map.setMyLocationEnabled(true);
            map.setOnMyLocationChangeListener(location -> {
                if (position == null && location.getLatitude() != 0 && location.getLongitude() != 0) {
                    position = new LatLng(location.getLatitude(), location.getLongitude());
                    if (!hasPositionSeted())
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 14.0f));
                }
            });
        }
    }

    /**
     * Shows one dialog at a time. Declining finishes the activity, and accepting requests both
     * location permissions with the given code.
     */
    private void askPermission(int request){
        if(!dialogOpen) {
            dialogOpen = true;
            YesNoAlertDialog.show(this, R.string.question_request_location, R.drawable.ic_location_on_black_256dp, false, confirmed -> {
                dialogOpen = false;
                if (confirmed)
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, request);
                else
                    finish();
            });
        }
    }

    private void resetValues(){
        reference.setText("");
        phone.setText("");
        cellphone.setText("");
        street.setText("");
    }

    /**
     * Adds a marker without removing older ones, so callers clear the map first; the returned
     * marker is kept for onOrdering.
     */
    private void setMarker(LatLng position){
        MarkerOptions markerOptions = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker))
                .position(position)
                .title(getString(R.string.address));

        marker = map.addMarker(markerOptions);
    }

    /**
     * True only when address has nonzero latitude and longitude; it keeps device location from
     * moving the camera away from a chosen address.
     */
    private boolean hasPositionSeted(){
        if(address != null){
            return address.getLatitude() != null
                    && address.getLongitude() != null
                    && address.getLatitude() != 0
                    && address.getLongitude() != 0;
        }
        return false;
    }


    /**
     * Re-centres on a known position at once, then overwrites position with the last known
     * location and re-centres again under the same check. The marker that onOrdering reads is
     * never touched here.
     */
    private void getPosition() {
        FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            askPermission(PERMISSION_MY_POSITION);
            return;
        }

        if(position != null){
            if(!hasPositionSeted())
                moveCamera(position);
        }

        mFusedLocationClient.getLastLocation()
                .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            position = new LatLng(location.getLatitude(), location.getLongitude());
                            Log.e("aidisaApp", "myLocation updated set");
                            if(!hasPositionSeted())
                                moveCamera(position);
                        }
                    }
                })
                .addOnFailureListener(e -> Log.e("aidisaApp",e.getMessage(), e));

    }

    /**
     * Does nothing until the map is ready; it always uses zoom 14.
     */
    private void moveCamera(LatLng data){
        Log.d("aidisaApp", "Location : "+data.toString());
        if(map != null && data != null)
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(data, 14.0f));

    }






}
