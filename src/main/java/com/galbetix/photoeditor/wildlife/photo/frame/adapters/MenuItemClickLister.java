/*
 * Callback through which the list adapters report a tapped row's view and position.
 */
package com.galbetix.photoeditor.wildlife.photo.frame.adapters;

import android.view.View;

public interface MenuItemClickLister {

    void onMenuListClick(View view, int position);
}
