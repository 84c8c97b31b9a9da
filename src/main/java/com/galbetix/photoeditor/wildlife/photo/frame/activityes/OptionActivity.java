/*
 * Home screen that gets a photo from the camera or from a document picker, decodes it using the
 * screen size stored in the static height and width, hands the bitmap to MainActivity through its
 * static setter and then starts MainActivity. Buttons get listeners only in Init, which runs once
 * camera and storage permissions are granted, either from onCreate or later from
 * onRequestPermissionsResult. The camera path needs imgFile to hold the same file from
 * onclickCamera until onActivityResult, which onSaveInstanceState and onCreate keep across a
 * rebuilt screen. The other buttons open store pages, a share chooser or another screen.
 */
package com.galbetix.photoeditor.wildlife.photo.frame.activityes;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galbetix.photoeditor.wildlife.photo.frame.R;
import com.galbetix.photoeditor.wildlife.photo.frame.utils.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OptionActivity extends AppCompatActivity {
    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result; any
     * two distinct values work.
     */
    public static final int SELECT_PICTURE_FROM_CAMERA = 9062;
    public static final int SELECT_PICTURE_FROM_GALLERY = 9072;
    /**
     * Screen size in pixels, written in onCreate and passed as the target size when a picked or
     * captured photo is decoded. Because the fields are static, they hold the last measured values
     * for any reader.
     */
    public static int height;
    public static int width;
    ImageView gallery_app;
    ImageView ic_creation;
    /**
     * Camera output file. onclickCamera sets it and onActivityResult reads it to rebuild the same
     * content URI. It must not change between launching the camera and receiving the result, so
     * it is kept in the saved instance state.
     */
    File imgFile;
    ImageView iv_camrea;
    ImageView iv_gallery;
    ImageView iv_rate;
    ImageView iv_share;
    RelativeLayout relative_root;
    private static final int MY_PERMISSIONS_REQUEST_CODE = 1;
    private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option);
        // Measured before Init, so the size is ready before any photo can come back.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        height = dm.heightPixels;
        width = dm.widthPixels;
        relative_root = findViewById(R.id.relative_root);
        // Restores the camera file when the screen was destroyed while the camera app was in
        // front; on a fresh start it stays null until onclickCamera sets it.
        if (savedInstanceState != null) {
            imgFile = (File) savedInstanceState.getSerializable("imgFile");
        }
        // Without permissions Init is not run here; the request goes out instead, and
        // onRequestPermissionsResult calls Init once everything is granted.
        if (isStoragePermissionGranted()) {
            Init();
        }
    }

    /**
     * Looks up the buttons and attaches every click listener; calling it again just sets fresh
     * listeners on the same views.
     */
    private void Init() {
        iv_gallery = findViewById(R.id.iv_gallery);
        iv_camrea = findViewById(R.id.iv_camrea);
        iv_rate = findViewById(R.id.iv_rate);
        iv_share = findViewById(R.id.iv_share);
        ic_creation = findViewById(R.id.ic_creation);

        iv_gallery.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                OptionActivity.this.onclickGallery();
            }
        });
        ic_creation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(OptionActivity.this.getApplicationContext(), xtra.class);
                OptionActivity.this.startActivity(intent);
            }
        });
        iv_camrea.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                OptionActivity.this.onclickCamera();
            }
        });
        iv_rate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                OptionActivity.this.onclickRateUs();
            }
        });
        iv_share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                OptionActivity.this.onclickShareUs();
            }
        });
        // The four app buttons and gallery_app each open the store page of a fixed package name
        // through OpenAdApp.
        findViewById(R.id.iv_app1).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                OptionActivity.this.OpenAdApp("tattoo.nsoft.photo");
            }
        });
        findViewById(R.id.iv_app2).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                OptionActivity.this.OpenAdApp("com.galleryllc.pipeditor");
            }
        });
        findViewById(R.id.iv_app3).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                OptionActivity.this.OpenAdApp("boy.nsoft.photoeditor");
            }
        });
        findViewById(R.id.iv_app4).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                OptionActivity.this.OpenAdApp("com.galbetix.photoeditor.garden.photo.frame");
            }
        });
        findViewById(R.id.gallery_app).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                OpenAdApp("com.stylishGallery.PhotoAnimationGallery");
            }
        });
    }

    public void OpenAdApp(String url) {
        try {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + url)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + url)));
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is RESULT_OK, so cancelled or failed picks are ignored. Any exception while decoding
        // is printed and shown in a toast, and the user stays on this screen.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_PICTURE_FROM_GALLERY) {
                try {
                    // data.getData() is the picked document's URI; the bitmap is stored in
                    // MainActivity before the start call, so it is already set when MainActivity
                    // starts.
                    MainActivity.setFaceBitmap(Constant.getBitmapFromUri(this, data.getData(), width, height));
                    startActivity(new Intent(this, MainActivity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, R.string.picture_not_opened, Toast.LENGTH_SHORT).show();
                }
            }
            if (requestCode == SELECT_PICTURE_FROM_CAMERA) {
                try {
                    // The URI is rebuilt from imgFile rather than read from data, using the same
                    // authority as onclickCamera, so it points at the file the camera was told to
                    // write.
                    Uri imageUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", imgFile);
                    MainActivity.setFaceBitmap(Constant.getBitmapFromUri(this, imageUri, width, height));
                    startActivity(new Intent(this, MainActivity.class));
                } catch (Exception e2) {
                    e2.printStackTrace();
                    Toast.makeText(this, R.string.picture_not_opened, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept so that a screen rebuilt while the camera is open still finds the camera's file.
        outState.putSerializable("imgFile", imgFile);
    }

    public void onclickCamera() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // The same file name in the root of external storage is used every time, so each capture
        // overwrites the previous one.
        this.imgFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        // FileProvider maps the file to a content URI under the authority of the package name plus
        // ".provider"; that authority must match the provider declared for the app and the
        // directory must be among its configured paths, or getUriForFile throws
        // IllegalArgumentException.
        Uri imageUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", this.imgFile);
        // "output" is the MediaStore.EXTRA_OUTPUT key, which tells the camera app to write the
        // full image into that URI.
        intent.putExtra("output", imageUri);
        startActivityForResult(intent, SELECT_PICTURE_FROM_CAMERA);
    }

    public void onclickGallery() {
        Intent intent;
        // Before KitKat only GET_CONTENT exists; from KitKat on, OPEN_DOCUMENT uses the system
        // picker, and the OPENABLE category limits results to URIs that can be opened as a stream.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent("android.intent.action.GET_CONTENT");
        } else {
            intent = new Intent("android.intent.action.OPEN_DOCUMENT");
            intent.addCategory("android.intent.category.OPENABLE");
        }
        intent.setType("image/*");
        // The chooser lets the user pick the handling app; the result comes back tagged
        // SELECT_PICTURE_FROM_GALLERY.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE_FROM_GALLERY);
    }

    /**
     * Same store-then-web fallback as OpenAdApp, but for this app's own package name.
     */
    public void onclickRateUs() {
        String myPackageName = getPackageName();
        try {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + myPackageName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + myPackageName)));
        }
    }

    /**
     * Sends plain text made of the app name, a description and this app's store link to whichever
     * app the user picks in the chooser.
     */
    public void onclickShareUs() {
        String myPackageName = getPackageName();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getApplicationContext().getResources().getString(R.string.app_name));
        String text = getApplicationContext().getResources().getString(R.string.app_name) + "\n\nAnimal Photo Frame New is a photo editor app with photo backgrounds & stickers and text styles.\n\n";
        intent.putExtra(Intent.EXTRA_TEXT, text + "https://play.google.com/store/apps/details?id=" + myPackageName);
        startActivity(Intent.createChooser(intent, "Share With Frinds"));
    }

    /**
     * Runs Init and returns true when the device is below Android 6, where permissions are granted
     * at install, or when WRITE_EXTERNAL_STORAGE and CAMERA are both granted. Otherwise it starts
     * the runtime request and returns false.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Init();
            return true;
        }
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            Init();
            return true;
        }
        Get_CameraAndStorage_Permission();
        return false;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void Get_CameraAndStorage_Permission() {
        // listPermissionsNeeded collects each missing permission. listPermissionsNeeded2 collects
        // a label for each missing permission whose rationale the system would not show, which is
        // the case on the first ask and after the user chose not to be asked again.
        List<String> listPermissionsNeeded = new ArrayList<>();
        List<String> listPermissionsNeeded2 = new ArrayList<>();
        if (!addPermission(listPermissionsNeeded, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            listPermissionsNeeded2.add("Read Storage");
        }
        if (!addPermission(listPermissionsNeeded, Manifest.permission.CAMERA)) {
            listPermissionsNeeded2.add("Camera");
        }
        // Nothing is missing, so no request is made.
        if (listPermissionsNeeded.size() <= 0) {
            return;
        }
        // Both branches request every missing permission with MY_PERMISSIONS_REQUEST_CODE; the
        // labels only decide which branch runs.
        if (listPermissionsNeeded2.size() > 0) {
            for (int i = 0; i < 1; i++) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MY_PERMISSIONS_REQUEST_CODE);
                }
            }
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MY_PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
     * Returns true without touching the list when no runtime request is needed or the permission
     * is already granted. Otherwise it appends the permission and returns whether the system
     * advises a rationale: for example, a permission denied once before gives true and one never
     * asked gives false.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        permissionsList.add(permission);
        if (shouldShowRequestPermissionRationale(permission)) {
            return true;
        }
        return false;
    }

    /**
     * Init runs only when every requested permission is granted. Otherwise a toast is shown and
     * the buttons stay without listeners.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("requestcode", String.valueOf(grantResults));
        // An empty permissions array means the request was interrupted; in that case neither Init
        // nor the toast runs.
        if (permissions.length >= 1) {
            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so OR-ing all results stays 0
            // only if every one was granted; for results {0, -1}, denied becomes -1 and the toast
            // is shown.
            int denied = 0;
            for (int result : grantResults) {
                denied |= result;
            }
            if (denied == 0) {
                Init();
            } else {
                Toast.makeText(this, "Please Allow all permission before starting edit your picture.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * After the normal back handling, Test is started, so back leads to that grid screen instead
     * of out of the app.
     */
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(), Test.class));
    }
}
