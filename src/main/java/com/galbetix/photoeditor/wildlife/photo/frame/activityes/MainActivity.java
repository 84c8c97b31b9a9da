/*
 * Runs the editor screen, where a face image sits with a chosen frame and stickers stacked on top,
 * and saves the composition. Frames and stickers come from BackgroundSelectActivity under request
 * codes 120 and 121 and the face from a system picker, and onActivityResult applies each result to
 * the views. Stickers are StickerView children of mContentRootView, tracked in mViews in drawing
 * order, and mCurrentView is the one last put in edit mode. Saving snapshots mContentRootView
 * through SaveImgOperation, then opens ShareActivity with the saved path and finishes. The static
 * faceBitmap and frameNo outlive the activity, so a new instance starts from the last face and
 * frame.
 */
package com.galbetix.photoeditor.wildlife.photo.frame.activityes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.galbetix.photoeditor.wildlife.photo.frame.R;
import com.galbetix.photoeditor.wildlife.photo.frame.utils.AdManager;
import com.galbetix.photoeditor.wildlife.photo.frame.utils.Constant;
import com.galbetix.photoeditor.wildlife.photo.frame.utils.Touch;
import com.galbetix.photoeditor.wildlife.photo.frame.view.StickerView;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    public Context mContext;
    private static final boolean DEBUG = true;
    LottieAnimationView lottieAnimationView;
    LinearLayout lin_save, lin_frame,lin_gallery;
    ImageView iv_suit, iv_flip_suit, iv_face,mainView;
    RelativeLayout mContentRootView;
    private ArrayList<View> mViews;
    /**
     * The sticker last put in edit mode; null until the first sticker is added.
     */
    private StickerView mCurrentView;
    public static Bitmap suitBitmap;
    /**
     * Index into Constant.getGardanFrameList(); being static, the last choice carries over to the
     * next instance.
     */
    public static int frameNo = 0;
    /**
     * Set through setFaceBitmap or a gallery pick; Init shows it in iv_face when it is non-null.
     */
    public static Bitmap faceBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor_new);
        mContext = this;
        mViews = new ArrayList<>();
        Init();
    }

    private void Init() {
        mContentRootView = findViewById(R.id.mContentRootView);
        lottieAnimationView = findViewById(R.id.lottieAnimationView);
        lottieAnimationView.setVisibility(View.GONE);
        lin_frame = findViewById(R.id.lin_frame);
        lin_save = findViewById(R.id.lin_save);
        iv_suit = findViewById(R.id.iv_suit);
        lin_gallery = findViewById(R.id.lin_gallery);
        iv_flip_suit = findViewById(R.id.iv_flip_suit);
        iv_face = findViewById(R.id.iv_face);
        iv_face.setOnTouchListener(new Touch(getApplicationContext()));
        if (faceBitmap != null) iv_face.setImageBitmap(faceBitmap);

        mainView = iv_face;
        mainView.setRotationY(0);
        // frameNo must be a valid index into the frame list. The list holds drawable resource ids.
        iv_suit.setImageResource(Constant.getGardanFrameList().get(frameNo));

        lin_frame.setOnClickListener(this);
        lin_save.setOnClickListener(this);
        lin_gallery.setOnClickListener(this);
        iv_flip_suit.setOnClickListener(this);

        try {
            // Keeps the frame as a bitmap; getImageToBitmap returns null when the drawable is not
            // a BitmapDrawable.
            suitBitmap = getImageToBitmap(iv_suit);
        } catch (Exception e) {

        }

        mContentRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // A touch on the empty area takes the current sticker out of edit mode. Returning
                // true consumes the event, so the root keeps receiving the rest of the gesture.
                try {
                    if (mCurrentView != null) {
                        mCurrentView.setInEdit(false);
                    }
                } catch (Exception e) {
                }
                return true;
            }
        });

        AdManager adManager = new AdManager();
        adManager.LoadFullScreenAdd(1);
    }

    public void setTollbarData() {
        ImageView tv_applay = (ImageView) findViewById(R.id.tv_applay);
        TextView tv_tital = (TextView) findViewById(R.id.tv_tital);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_tital.setText(getResources().getString(R.string.app_name));

        // Same save path as the lin_save branch in onClick.
        tv_applay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lottieAnimationView.setVisibility(View.VISIBLE);
                iv_face.setDrawingCacheEnabled(true);
                new SaveImgOperation().execute();
            }
        });
    }

    /**
     * Runs in three steps: onPreExecute snapshots the view tree on the UI thread, doInBackground
     * writes that bitmap, and onPostExecute passes the path from saveToInternalStorageFinal to
     * ShareActivity under "prth". The two fields carry the bitmap and the path between these
     * steps.
     */
    private class SaveImgOperation extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String[] params) {
            // Only the file is written here; the views were drawn on the UI thread in onPreExecute.
            prth = new Constant().saveToInternalStorageFinal(getApplicationContext(), finalBitmap);

            return "Executed";
        }

        String prth = "";
        Bitmap finalBitmap;

        @Override
        protected void onPostExecute(String result) {
            // Disabling the cache frees its bitmap, so that waits until the file is written.
            mContentRootView.setDrawingCacheEnabled(false);
            lottieAnimationView.setVisibility(View.GONE);
            Intent i = new Intent(getApplicationContext(), ShareActivity.class);
            i.putExtra("prth", prth);
            startActivity(i);
            // The editor closes once the share screen has started, so going back from there does
            // not return here.
            finish();
        }

        @Override
        protected void onPreExecute() {
            // The current sticker leaves edit mode before the snapshot, so it is captured as it
            // draws outside edit mode.
            try {
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
            } catch (Exception e) {
            }
            // Enable, then read: the view hierarchy is drawn into the cache here, on the UI thread.
            mContentRootView.setDrawingCacheEnabled(true);
            finalBitmap = mContentRootView.getDrawingCache();
        }
    }

    /**
     * Public and static, so a face can be set before this activity is created; Init then displays
     * it.
     */
    public static void setFaceBitmap(Bitmap bm) {
        faceBitmap = bm;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Request 120 opens the chooser in frame mode (StickerType 0); onActivityResult maps
            // its result to a frame.
            case R.id.lin_frame:
                Intent intent = new Intent(getApplicationContext(), BackgroundSelectActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("StickerType", 0);
                bundle.putString("menuTital", "Frame");
                intent.putExtras(bundle);
                startActivityForResult(intent, 120);
                break;

            // The flip button opens the same chooser in sticker mode, with request 121.
            case R.id.iv_flip_suit:
                Intent intent2 = new Intent(getApplicationContext(), BackgroundSelectActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putInt("StickerType", 1);
                bundle2.putString("menuTital", "Stickers");
                intent2.putExtras(bundle2);
                startActivityForResult(intent2, 121);
                break;

            case R.id.lin_gallery:
                onclickGallery();
                break;

            case R.id.lin_save:
                lottieAnimationView.setVisibility(View.VISIBLE);
                iv_face.setDrawingCacheEnabled(true);
                new SaveImgOperation().execute();
                break;
        }
    }

    public void onclickGallery() {
        Intent intent;
        // ACTION_OPEN_DOCUMENT exists only from KitKat on, so older versions use
        // ACTION_GET_CONTENT. CATEGORY_OPENABLE limits the results to items that can be opened as
        // a stream.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
        } else {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        }
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), OptionActivity.SELECT_PICTURE_FROM_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so cancelling any chooser leaves the frame, face and stickers
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 120 && data != null) {
                // A missing position falls back to 0, the first frame. Storing it in the static
                // frameNo makes the next instance start with it.
                frameNo = data.getIntExtra("position", 0);
                iv_suit.setImageResource(Constant.getGardanFrameList().get(frameNo));
            } else if (requestCode == OptionActivity.SELECT_PICTURE_FROM_GALLERY && data != null) {
                try {
                    // The picked image is decoded to OptionActivity.width by
                    // OptionActivity.height. On any exception the trace is printed, a toast
                    // tells the user and the previous face stays.
                    setFaceBitmap(Constant.getBitmapFromUri(MainActivity.this, data.getData(), OptionActivity.width, OptionActivity.height));
                    iv_face.setImageBitmap(faceBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, R.string.picture_not_opened, Toast.LENGTH_SHORT).show();
                }

            } else if (requestCode == 121 && data != null) {
                // The position indexes Constant.stickersList, and the resource id found there
                // becomes a new sticker.
                addStickerView(Constant.stickersList.get(data.getIntExtra("position", 0)));
            }
        }
    }

    /**
     * Creates a full-size, centred StickerView for the resource id. It is added as the last child,
     * so it draws above earlier stickers, and appended to mViews so both orders match. It then
     * becomes the current sticker.
     */
    private void addStickerView(int imgid) {
        final StickerView stickerView = new StickerView(this);
        stickerView.setImageResource(imgid);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Both the list and the layout drop the sticker, which keeps mViews in step with
                // the children.
                mViews.remove(stickerView);
                mContentRootView.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // mCurrentView is already set here, because addStickerView makes each new sticker
                // current before it can be edited.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // Moves the sticker to the end of mViews and draws it above the other stickers.
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                StickerView stickerTemp = (StickerView) mViews.remove(position);
                mViews.add(mViews.size(), stickerTemp);
                mContentRootView.bringChildToFront(stickerTemp);
            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mContentRootView.addView(stickerView, layoutParams);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    private void setCurrentEdit(StickerView stickerView) {
        // The previous sticker is switched off before the new one becomes current, so this path
        // leaves only the new one in edit mode.
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }


    // Return Bitmap
    private Bitmap getImageToBitmap(ImageView img) {
        try {
            // Returns null instead of throwing when the drawable is missing or is not a
            // BitmapDrawable, since both the cast and the call sit inside the try.
            return ((BitmapDrawable) img.getDrawable()).getBitmap();
        } catch (Exception e) {

        }
        return null;
    }

}
