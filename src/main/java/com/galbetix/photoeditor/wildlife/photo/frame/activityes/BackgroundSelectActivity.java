/*
 * Shows a four-column grid of either frames or stickers, chosen by the int extra "StickerType",
 * and hands the tapped position back to the caller as its result. onCreate reads the extras before
 * Init, so the title and the list type are known when setTollbarData and setUpBottomMenu build the
 * views. A tap reaches onMenuListClick through the adapter's click listener, which stores the
 * position under "position", sets RESULT_OK and finishes. The back arrow finishes with no result,
 * which the caller sees as RESULT_CANCELED.
 */
package com.galbetix.photoeditor.wildlife.photo.frame.activityes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.galbetix.photoeditor.wildlife.photo.frame.R;
import com.galbetix.photoeditor.wildlife.photo.frame.adapters.MenuItemClickLister;
import com.galbetix.photoeditor.wildlife.photo.frame.adapters.SelectBackgroundListAdapter;
import com.galbetix.photoeditor.wildlife.photo.frame.adapters.SelectStickersListAdapter;
import com.galbetix.photoeditor.wildlife.photo.frame.utils.AdManager;
import com.galbetix.photoeditor.wildlife.photo.frame.utils.Constant;

public class BackgroundSelectActivity extends AppCompatActivity implements MenuItemClickLister {
    TextView tv_tital;
    /**
     * 0 selects frames and any other value selects stickers; Bundle.getInt also yields 0 when the
     * extra is missing, so frames are the default.
     */
    int StickerType = 0;
    String menuTital;
    RecyclerView recycler_select_bg;
    Context context;
    SelectBackgroundListAdapter selectBackgroundListAdapter;
    SelectStickersListAdapter selectStickersListAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_background);

        context = this;
        Bundle bundle = getIntent().getExtras();
        // With no extras the title stays null and the frame list is shown.
        if (bundle != null) {
            try {
                StickerType = bundle.getInt("StickerType");
                menuTital = bundle.getString("menuTital");
            } catch (Exception e) {
            }
        }
        Init();
    }

    private void Init() {
        setTollbarData();
        setUpBottomMenu();
        AdManager adManager = AdManager.getInstance();
        adManager.LoadFullScreenAdd(3);
        adManager.LoadBanner((AdView) findViewById(R.id.adView));
    }

    public void setTollbarData() {
        tv_tital = findViewById(R.id.tv_tital);
        tv_tital.setText(menuTital);
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void setUpBottomMenu() {
        recycler_select_bg = findViewById(R.id.recycler_select_bg);
        recycler_select_bg.setHasFixedSize(true);
        recycler_select_bg.setNestedScrollingEnabled(false);

        // Both branches share the layout manager and spacing; only the adapter and its data
        // differ. Each call adds another GridDividerDecoration, and RecyclerView sums the offsets
        // of all decorations, so a second call would double the spacing.
        if (StickerType == 0) {

            GridLayoutManager gridLayoutManager
                    = new GridLayoutManager(context, 4);
            // An inset of 5 pads each cell by 5 px at the sides and bottom and by 2 px on top (5 /
            // 2 in integer division); see getItemOffsets.
            recycler_select_bg.addItemDecoration(new GridDividerDecoration(getApplicationContext(), 5));
            recycler_select_bg.setLayoutManager(gridLayoutManager);
            selectBackgroundListAdapter = new SelectBackgroundListAdapter(getApplicationContext());
            selectBackgroundListAdapter.setClickListener(this);
            recycler_select_bg.setAdapter(selectBackgroundListAdapter);

            // The positions sent back are positions in this list, and the caller indexes the same
            // frame list with them.
            selectBackgroundListAdapter.addData(Constant.getGardanFrameList());
            selectBackgroundListAdapter.notifyDataSetChanged();

        } else {
            GridLayoutManager gridLayoutManager
                    = new GridLayoutManager(context, 4);
            recycler_select_bg.addItemDecoration(new GridDividerDecoration(getApplicationContext(), 5));
            recycler_select_bg.setLayoutManager(gridLayoutManager);
            selectStickersListAdapter = new SelectStickersListAdapter(getApplicationContext());
            selectStickersListAdapter.setClickListener(this);
            recycler_select_bg.setAdapter(selectStickersListAdapter);

            selectStickersListAdapter.addData(Constant.getStickersList());
            selectStickersListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onMenuListClick(View view, int item_position) {
        Log.e("TAG", "onMenuListClick:>> " + item_position);
        Intent data = new Intent();
        // The caller reads this with a default of 0 and uses it as an index into the frame list or
        // the sticker list, depending on which request started this screen.
        data.putExtra("position", item_position);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

}
