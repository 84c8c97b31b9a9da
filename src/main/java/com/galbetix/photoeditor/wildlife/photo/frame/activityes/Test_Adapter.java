/*
 * Backs a list or grid with two parallel arrays, showing the drawable images[i] and the text
 * names[i] in one inflated test_item row per index. The item is the name and the id is the index
 * itself.
 */
package com.galbetix.photoeditor.wildlife.photo.frame.activityes;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbetix.photoeditor.wildlife.photo.frame.R;

/**
 * Grid adapter over parallel arrays: names[i] is shown under images[i].
 */
public class Test_Adapter extends BaseAdapter {
    private final Activity activity;
    private final String[] names;
    private final int[] images;

    public Test_Adapter(Activity activity, String[] names, int[] images) {
        this.activity = activity;
        this.names = names;
        this.images = images;
    }

    @Override
    public int getCount() {
        // The count comes from names alone, so images must hold at least as many entries or
        // getView throws for the last rows.
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A recycled row is reused as it is, and only its image and text are overwritten.
        if (row == null) {
            row = activity.getLayoutInflater().inflate(R.layout.test_item, parent, false);
        }
        ((ImageView) row.findViewById(R.id.image)).setImageResource(images[position]);
        ((TextView) row.findViewById(R.id.name)).setText(names[position]);
        return row;
    }
}
