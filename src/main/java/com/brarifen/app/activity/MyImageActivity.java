package com.brarifen.app.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brarifen.app.App;
import com.brarifen.app.R;
import com.brarifen.app.tools.ProgressAsync;
import com.brarifen.app.util.GlideOptions;
import com.brarifen.app.util.ImagesPaths;
import com.bumptech.glide.Glide;

/**
 * Shows one product image full size, from its original-image path, and saves it to the gallery.
 */
public class MyImageActivity extends AppCompatActivity {

    private static final int REQUEST_GALLERY = 1;

    @BindView(R.id.imageView)
    ImageView imageView;

    private String file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_image);
        ButterKnife.bind(this);

        file = getIntent().getStringExtra(App.product_url_original);
        // As a bitmap, so the view's drawable is a BitmapDrawable that saveImage can write.
        Glide.with(this).asBitmap().load(ImagesPaths.getProductv2(file)).apply(GlideOptions.options()).into(imageView);
        findViewById(R.id.save).setOnClickListener(v -> saveImage());
    }

    private void saveImage() {
        // From Android 10 on, MediaStore takes the image without a storage permission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_GALLERY);
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        ProgressAsync<Void, Boolean, Object> async = new ProgressAsync<>(this, getString(R.string.saving));
        async.setOnBackgroundListener(params -> {
            try {
                return MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, file, file) != null;
            } catch (Exception e) {
                Log.e("aidisaApp", e.getMessage(), e);
                return false;
            }
        });
        async.setOnPostListener(saved -> {
            if (saved) Toast.makeText(this, "Imagen guardada en la galer\u00eda", Toast.LENGTH_LONG).show();
            else Toast.makeText(this, R.string.message_error, Toast.LENGTH_LONG).show();
        });
        async.execute();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_GALLERY) return;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            saveImage();
        else
            Toast.makeText(this, R.string.message_permission_gallery, Toast.LENGTH_LONG).show();
    }
}
