/*
 * Result screen that shows the saved image whose file path arrives in the "prth" extra, and offers
 * buttons that send that file to other apps. Each share turns the path into a content URI through
 * FileProvider and grants read access to the receiver. The targeted buttons pin the receiving
 * package and show a toast when it is missing, while the general share leaves the choice to the
 * system. One second after start a rate dialog appears unless PixelEffects.getrate() returns 1,
 * and pressing rate calls PixelEffects.putrate(1). The home button restarts OptionActivity in a
 * cleared task.
 */
package com.galbetix.photoeditor.wildlife.photo.frame.activityes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galbetix.photoeditor.wildlife.photo.frame.R;
import com.galbetix.photoeditor.wildlife.photo.frame.model.PixelEffects;
import com.galbetix.photoeditor.wildlife.photo.frame.utils.AdManager;

import java.io.File;
import java.util.Random;

public class ShareActivity extends Activity implements View.OnClickListener {
    RelativeLayout allrel;
    Dialog dialog;
    TextView headertext;
    ImageView home;
    ImageButton ib_face;
    ImageButton ib_google;
    ImageButton ib_insta;
    ImageButton ib_share;
    ImageButton ib_twitter;
    ImageButton ib_what;
    ImageView image;
    /**
     * Set to this activity in onCreate; ShowRateDialogRunnable and rateDialog cast it back to
     * Activity to check isFinishing.
     */
    Context mContext;
    /**
     * Path of the image file. Every share action builds a File from it, so the caller must supply
     * the "prth" extra.
     */
    String photopath;
    AlertDialog.Builder rateDialog;
    RelativeLayout rel;
    RelativeLayout rl_facebook;
    RelativeLayout rl_google;
    RelativeLayout rl_instagram;
    RelativeLayout rl_share;
    RelativeLayout rl_twitter;
    RelativeLayout rl_whatsapp;

    // Shows the rate dialog unless the activity is already finishing
    class ShowRateDialogRunnable implements Runnable {
        ShowRateDialogRunnable() {
        }

        public void run() {
            if (!((Activity) ShareActivity.this.mContext).isFinishing()) {
                ShareActivity.this.rateDialog();
                // The ad call with argument 1 runs only together with the dialog, one second after
                // onCreate.
                new AdManager().LoadFullScreenAdd(1);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharenew);
        this.mContext = this;
        this.rel = (RelativeLayout) findViewById(R.id.rel);
        this.allrel = (RelativeLayout) findViewById(R.id.allrel);
        this.image = (ImageView) findViewById(R.id.image);
        this.home = (ImageView) findViewById(R.id.home);
        this.rl_facebook = (RelativeLayout) findViewById(R.id.rl_facebook);
        this.rl_whatsapp = (RelativeLayout) findViewById(R.id.rl_whatsapp);
        this.rl_instagram = (RelativeLayout) findViewById(R.id.rl_instagram);
        this.rl_share = (RelativeLayout) findViewById(R.id.rl_share);
        this.rl_twitter = (RelativeLayout) findViewById(R.id.rl_twitter);
        this.rl_google = (RelativeLayout) findViewById(R.id.rl_google);
        this.ib_share = (ImageButton) findViewById(R.id.ib_share);
        this.ib_face = (ImageButton) findViewById(R.id.ib_face);
        this.ib_what = (ImageButton) findViewById(R.id.ib_what);
        this.ib_twitter = (ImageButton) findViewById(R.id.ib_twitter);
        this.ib_google = (ImageButton) findViewById(R.id.ib_google);
        this.ib_insta = (ImageButton) findViewById(R.id.ib_insta);
        this.headertext = (TextView) findViewById(R.id.heading);
        this.photopath = getIntent().getStringExtra("prth");
        // Glide loads the file off the main thread and sets it on the view when ready; the path is
        // used as given.
        Glide.with(getApplicationContext()).load(this.photopath).into(this.image);
        // Each target's row layout and its button share this one listener, and onClick treats
        // their ids alike.
        this.home.setOnClickListener(this);
        this.rl_facebook.setOnClickListener(this);
        this.ib_face.setOnClickListener(this);
        this.rl_whatsapp.setOnClickListener(this);
        this.ib_what.setOnClickListener(this);
        this.rl_instagram.setOnClickListener(this);
        this.ib_insta.setOnClickListener(this);
        this.rl_share.setOnClickListener(this);
        this.ib_share.setOnClickListener(this);
        this.rl_twitter.setOnClickListener(this);
        this.ib_twitter.setOnClickListener(this);
        this.rl_google.setOnClickListener(this);
        this.ib_google.setOnClickListener(this);
        new Random().nextInt(1);
        AdManager.getInstance().LoadFullScreenAdd(2);
        // putrate(1) is called when the user presses rate in the dialog, and a stored value of 1
        // skips the dialog here.
        if (PixelEffects.getrate() != 1) {
            try {
                // The Handler is bound to the main thread's looper, so run executes one second
                // later on the UI thread, where a dialog may be created.
                new Handler().postDelayed(new ShowRateDialogRunnable(), 1000);
            } catch (Exception e) {
            }
        }
    }

    public void onClick(View v) {
        int id = v.getId();
        // The home id skips the switch and reaches the restart below; every other id returns from
        // inside the switch, so the restart runs only for home.
        if (id != R.id.home) {
            switch (id) {
                case R.id.ib_face:
                case R.id.rl_facebook:
                    try {
                        // setPackage limits resolution to that one app, so when it is not
                        // installed startActivity throws ActivityNotFoundException and the toast
                        // is shown instead.
                        Intent intent = new Intent("android.intent.action.SEND");
                        intent.setPackage("com.facebook.katana");
                        intent.setType("image/*");
                        File shareFile = new File(this.photopath);
                        Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", shareFile);
                        // The provider exposes files only to apps granted access, so without this
                        // flag the receiver could not open the content URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.putExtra("android.intent.extra.STREAM", contentUri);
                        startActivity(intent);
                        return;
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), "First Install Facebook than share Image", Toast.LENGTH_SHORT).show();
                        return;
                    }
                case R.id.ib_google:
                case R.id.rl_google:
                    try {
                        Intent intent2 = new Intent("android.intent.action.SEND");
                        intent2.setPackage("com.google.android.apps.plus");
                        intent2.setType("image/*");
                        File shareFile2 = new File(this.photopath);
                        Uri contentUri2 = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", shareFile2);
                        intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent2.putExtra("android.intent.extra.STREAM", contentUri2);
                        startActivity(intent2);
                        return;
                    } catch (ActivityNotFoundException e2) {
                        Toast.makeText(getApplicationContext(), "6. First Install Google Plus than share Image", Toast.LENGTH_SHORT).show();
                        return;
                    }
                case R.id.ib_insta:
                case R.id.rl_instagram:
                    share_insta();
                    return;
                case R.id.ib_share:
                case R.id.rl_share:
                    // An empty string means no target package, so the system resolves the share
                    // among all apps that accept images.
                    shareImage("");
                    return;
                case R.id.ib_twitter:
                case R.id.rl_twitter:
                    try {
                        Intent intent3 = new Intent("android.intent.action.SEND");
                        intent3.setPackage("com.twitter.android");
                        intent3.setType("image/*");
                        File shareFile3 = new File(this.photopath);
                        Uri contentUri3 = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", shareFile3);
                        intent3.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent3.putExtra("android.intent.extra.STREAM", contentUri3);
                        startActivity(intent3);
                        return;
                    } catch (ActivityNotFoundException e3) {
                        Toast.makeText(getApplicationContext(), "First Install Twitter than share Image", Toast.LENGTH_SHORT).show();
                        return;
                    }
                case R.id.ib_what:
                case R.id.rl_whatsapp:
                    try {
                        Intent intent4 = new Intent("android.intent.action.SEND");
                        intent4.setType("image/*");
                        intent4.setPackage("com.whatsapp");
                        File shareFile4 = new File(this.photopath);
                        Uri contentUri4 = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", shareFile4);
                        intent4.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent4.putExtra("android.intent.extra.STREAM", contentUri4);
                        startActivity(intent4);
                        return;
                    } catch (ActivityNotFoundException e4) {
                        Toast.makeText(getApplicationContext(), "First Install Whatsapp thane share Image", Toast.LENGTH_SHORT).show();
                        return;
                    }
                default:
                    return;
            }
        }
        Intent i = new Intent(getApplicationContext(), OptionActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity in the task, this one included, before
        // OptionActivity starts, so back from there cannot return here.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    /**
     * url is a package name to target, or "" for none. The text joins two string resources, the
     * app name and this app's store link.
     */
    private void shareImage(String url) {
        Intent share = new Intent("android.intent.action.SEND");
        File shareFile = new File(this.photopath);
        Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", shareFile);
        share.setType("image/*");
        share.putExtra("android.intent.extra.SUBJECT", getResources().getString(R.string.app_name));
        share.putExtra("android.intent.extra.TEXT", getResources().getString(R.string.sharetext) + " " + getResources().getString(R.string.app_name) + ". " + getResources().getString(R.string.sharetext1) + "https://play.google.com/store/apps/details?id=" + getPackageName());
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.putExtra("android.intent.extra.STREAM", contentUri);
        if (!"".equals(url)) {
            share.setPackage(url);
        }
        startActivity(share);
    }

    public void share_insta() {
        // Checks for a launch intent instead of catching ActivityNotFoundException. A null result
        // means the package is missing or has no launcher entry, and then the toast is shown.
        if (getPackageManager().getLaunchIntentForPackage("com.instagram.android") != null) {
            Intent share = new Intent();
            share.setAction("android.intent.action.SEND");
            share.setPackage("com.instagram.android");
            File shareFile = new File(this.photopath);
            Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", shareFile);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.putExtra("android.intent.extra.STREAM", contentUri);
            share.setType("image/*");
            startActivity(share);
            return;
        }
        Toast.makeText(getApplicationContext(), "First Install Instagram than share Image", Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the dialog from layout_rate_us; setCancelable(false) stops back presses and outside
     * taps from closing it, so only the two buttons do.
     */
    public void rateDialog() {
        this.rateDialog = new AlertDialog.Builder(this);
        View dialogView = ((LayoutInflater) getSystemService("layout_inflater")).inflate(R.layout.layout_rate_us, null);
        this.rateDialog.setView(dialogView);
        this.rateDialog.setCancelable(false);
        TextView tvRateMsg = (TextView) dialogView.findViewById(R.id.tvRateMsg);
        Button btnRateUs = (Button) dialogView.findViewById(R.id.btnRateUs);
        Button btnLater = (Button) dialogView.findViewById(R.id.btnLater);
        btnRateUs.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // dialog is assigned near the end of rateDialog, before the dialog is shown, so it
                // is set by the time either button can be pressed.
                ShareActivity.this.dialog.dismiss();
                Uri uri = Uri.parse("market://details?id=" + ShareActivity.this.getApplicationContext().getPackageName());
                Intent goToMarket = new Intent("android.intent.action.VIEW", uri);
                // The flag is recorded before the store is opened, so the dialog stays off even if
                // opening the store fails.
                PixelEffects.putrate(1);
                // NO_HISTORY keeps the store page out of the back stack. From Lollipop on,
                // NEW_DOCUMENT with MULTIPLE_TASK opens it as its own task; older versions use
                // NEW_TASK instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                } else {
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                }
                try {
                    ShareActivity.this.startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + ShareActivity.this.getApplicationContext().getPackageName()));
                    ShareActivity.this.startActivity(intent);
                }
            }
        });
        btnLater.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ShareActivity.this.dialog.dismiss();
            }
        });
        // The dialog is created and shown only while the activity is not finishing, since a window
        // for a finishing activity cannot be shown.
        if (!((Activity) this.mContext).isFinishing()) {
            this.dialog = this.rateDialog.create();
            this.dialog.show();
            // Set after show, once the dialog's window is set up, so only the inflated layout is
            // visible without the default dialog background.
            this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
