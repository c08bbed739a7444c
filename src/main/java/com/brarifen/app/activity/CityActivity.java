/*
 * Lists cities fetched from the server and opens MainActivity as a guest for the city that is
 * tapped. onCreate binds the list, attaches an adapter over cityNames and starts load. load fills
 * userGuests on a background task, and the post listener adds the names to cityNames on the main
 * thread and refreshes the adapter. The click handler depends on cityNames following the same
 * order as userGuests, so that list position i selects the matching guest.
 */
package com.brarifen.app.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brarifen.app.App;
import com.brarifen.app.R;
import com.brarifen.app.model.entity.app.Client;
import com.brarifen.app.model.entity.app.UserGuest;
import com.brarifen.app.service.Service;
import com.brarifen.app.tools.ProgressAsync;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

public class CityActivity extends AppCompatActivity {
    @BindView(R.id.list_view)
    public ListView listView;
    public ArrayAdapter<String> arrayAdapter;
    /**
     * This is the adapter's backing list, so adding names to it and then calling
     * notifyDataSetChanged is what updates the screen.
     */
    public List<String> cityNames;
    public List<UserGuest> userGuests;

    /**
     * A flag that is set while a tapped item is being handled.
     */
    private Boolean isSaving;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cities);
        ButterKnife.bind(this);

        userGuests= new ArrayList<>();
        cityNames = new ArrayList<>();
        isSaving = false;

        // Each row inflates item_catalog and shows the string in its textviewTitle view.
        arrayAdapter = new ArrayAdapter<>(this, R.layout.item_catalog, R.id.textviewTitle, cityNames);
        listView.setAdapter(arrayAdapter);
        Log.d(App.tag, "Inicio de CityActivity");
        load();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(isSaving){
                    Log.i(App.tag,"Ya se esta guardando");
                } else{
                    isSaving = true;
                    Client client = new Client();
                    // The guest's userId is stored as the client email and its id as the
                    // department, but only the email is passed on in the intent.
                    client.setEmail(userGuests.get(i).getUserId());
                    client.setDepartament(userGuests.get(i).getId());

                    Intent intent = new Intent(CityActivity.this, MainActivity.class);
                    intent.putExtra("email_guest",client.getEmail());
                    intent.putExtra("user_guest",true);
                    intent.putExtra("bannerIsHidden", true);
                    startActivity(intent);
                    // Finishing this screen means Back from MainActivity does not return to the
                    // city list.
                    finish();
                    isSaving = false;
                }

            }
        });

    }


    public void load(){
        ProgressAsync progressAsync = new ProgressAsync(this);
        // No progress dialog is shown, so the list just stays empty until the data arrives.
        progressAsync.setHideProgressDialog(true);
        progressAsync.setOnBackgroundListener ((ProgressAsync.OnBackground) params-> {
            try {
                Service service = new Service(this);
                // Replaces userGuests with the server list; the post listener appends the names in
                // the same order, which keeps positions aligned with the rows.
                userGuests = service.getUserGuest();
                return HttpsURLConnection.HTTP_OK;
            } catch (Exception exception) {
                Log.e(App.tag, exception.getMessage(), exception);
                return HttpsURLConnection.HTTP_INTERNAL_ERROR;
            }
        });
        progressAsync.setOnPostListener ((ProgressAsync.OnPost<Integer>) code-> {
            if (code == HttpsURLConnection.HTTP_OK) {
                for (UserGuest userGuest:
                        userGuests) {
                    cityNames.add(userGuest.getCityName());
                }
                arrayAdapter.notifyDataSetChanged();
            } else {
                // The failure dialog only dismisses itself. Nothing retries the load, so the list
                // stays empty.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.message_error))
                        .setPositiveButton(android.R.string.ok, (dialog,id) -> dialog.dismiss())
                        .show();
            }
        });
        progressAsync.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Only calls super and adds no cleanup of its own.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
