/*
 * Shows saved image files as a grid of thumbnails and opens a dialog with delete and share buttons
 * when one is tapped. The list of files is kept by reference from the constructor, so deletions
 * here also shrink the caller's list. Each bind wires a cell's image to showPictureDialog with
 * that cell's position and path. The dialog's delete button calls deleteFile, which updates the
 * disk, MediaStore, the list and the grid in that order. Its share button calls ShareFile, which
 * hands the file to other apps through a FileProvider content URI.
 */
package com.galbetix.photoeditor.wildlife.photo.frame.activityes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.galbetix.photoeditor.wildlife.photo.frame.R;

import java.io.File;
import java.util.ArrayList;

public class SavedPicturesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    private LayoutInflater inflater = null;
    ArrayList<File> files;


    public SavedPicturesAdapter(Activity activity, ArrayList<File> files) {
        this.files = files;
        this.context = activity;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        Log.d("TAG", "onCreateViewHolder: " + i);
        View mainGroup = inflater.inflate(R.layout.gridview_item, viewGroup, false);
        return new ItemHolder(mainGroup);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final ItemHolder groupViewHolder = (ItemHolder) viewHolder;
        // The listener is rebuilt on every bind, and deleteFile calls notifyDataSetChanged, so
        // after a removal every visible cell rebinds and its captured position matches the
        // shortened list.
        groupViewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPictureDialog(String.valueOf(files.get(position)), position);

            }
        });

        // Glide decodes the file off the main thread, sized to the cell, and a new request on a
        // recycled cell replaces the earlier one for that view.
        Glide.with(context).load(files.get(position)).into(groupViewHolder.image);

    }


    @Override
    public int getItemCount() {
        return files.size();
    }

    public void showPictureDialog(final String path, final int position) {

        final Dialog dialog = new Dialog(context, R.style.GdxTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ColorDrawable cd = new ColorDrawable(Color.BLACK);
        // Alpha 150 out of 255 makes the black backdrop about 59% opaque, so the screen behind
        // stays dimly visible.
        cd.setAlpha(150);
        dialog.getWindow().setBackgroundDrawable(cd);
        dialog.setContentView(R.layout.dialog);
        ImageView main_image = dialog.findViewById(R.id.main_image);
        RelativeLayout delete = dialog.findViewById(R.id.delete);
        RelativeLayout share = dialog.findViewById(R.id.share);
        // Glide decodes the file off the main thread, scaled down to the view. An undecodable file
        // leaves the image view empty.
        Glide.with(context).load(path).into(main_image);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog closes after every delete attempt, whether or not the file was
                // actually removed.
                deleteFile(path, position);
                dialog.dismiss();
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ShareFile(path);

            }
        });
        dialog.show();
    }

    /**
     * Deletes the file from the sd card and removes it from the list.
     *
     * @param path     path of the file to be deleted
     * @param position list position of the file
     */

    public boolean deleteFile(String path, int position) {

        try {

            // The path comes from String.valueOf(File); an ordinary path with no scheme parses to
            // a Uri whose getPath returns that same path.
            Uri uri = Uri.parse(path);

            File mFile = new File(uri.getPath());

            // A missing file is skipped with no list change and no rebind.
            if (mFile.exists()) {

                if (mFile.delete()) {

                    // After the disk delete, the MediaStore row whose DATA column equals the
                    // absolute path is removed, so gallery apps stop listing the image.
                    context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Images.Media.DATA + "=?", new String[]{mFile.getAbsolutePath()});
                    context.getContentResolver().notifyChange(Uri.parse("file://" + mFile.getPath()), null);
                    // The entry leaves the list only after a successful delete, which keeps the
                    // grid in step with the disk.
                    files.remove(position);
                    notifyDataSetChanged();

                    System.out.println("file Deleted :" + uri.getPath());
                } else {
                    System.out.println("file not Deleted :" + uri.getPath());
                }
            }

        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
        // Returns false whatever the outcome, and the dialog's delete button ignores the result.
        return (false);
    }

    void ShareFile(String path) {
        // FileProvider requires the authority, the package name plus .provider, to match a
        // provider declared for this app, and throws IllegalArgumentException for a file outside
        // its configured paths.
        Uri bmpUri = FileProvider.getUriForFile(context, context.getPackageName()
                + ".provider", new File(path));

        Intent share = new Intent(Intent.ACTION_SEND);
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, bmpUri);
        context.startActivity(Intent.createChooser(share, "Share Image Using"));
    }

    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView image;

        public ItemHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
        }

        @Override
        public void onClick(View view) {
        }
    }

}
