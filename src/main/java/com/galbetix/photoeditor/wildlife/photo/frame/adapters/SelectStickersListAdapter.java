/*
 * Shows sticker choices as a list of drawable resource ids, each inflated from row_stickers_select
 * and showing one image. addData clears the list, copies in the new ids and redraws everything,
 * while add and remove notify only the changed row. A tap on a row's root layout goes to the
 * MenuItemClickLister set with setClickListener, which has to be set before the first tap to avoid
 * a null dereference.
 */
package com.galbetix.photoeditor.wildlife.photo.frame.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galbetix.photoeditor.wildlife.photo.frame.R;

import java.util.ArrayList;

public class SelectStickersListAdapter extends RecyclerView.Adapter<SelectStickersListAdapter.ViewHolder> {
    private ArrayList<Integer> mPersonList;
    private Context mContext;
    private MenuItemClickLister clickListener;

    /**
     * position must be between 0 and the current size inclusive, or ArrayList throws
     * IndexOutOfBoundsException.
     */
    public void add(int position, Integer person) {
        mPersonList.add(position, person);
        notifyItemInserted(position);
    }

    public void remove(Integer person) {
        // Only the first equal id is found, so for [3, 5, 3], remove(3) removes index 0, and an id
        // not in the list yields -1 and the removal throws.
        int position = mPersonList.indexOf(person);
        // An int argument binds to remove(int index), so this removes by position rather than by
        // value.
        mPersonList.remove(position);
        notifyItemRemoved(position);
    }

    public SelectStickersListAdapter(Context context) {
        this.mContext = context;
        this.mPersonList = new ArrayList<Integer>();
    }

    public void addData(ArrayList<Integer> data) {
        // The ids are copied, so the caller can reuse or change its list without affecting the
        // adapter.
        this.mPersonList.clear();
        this.mPersonList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate the row Item here
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_stickers_select, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // load data to UI elements here
        holder.iv_background.setImageResource(mPersonList.get(position));
        // The tap reports the row's current position, which add and remove may have moved.
        holder.lin_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition may be NO_POSITION (-1) if the row is being removed, and this
                // is forwarded without a check.
                clickListener.onMenuListClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPersonList.size();
    }

    // create ViewHolder Class
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_background;
        LinearLayout lin_root;

        public ViewHolder(View itemView) {
            super(itemView);

            lin_root = (LinearLayout) itemView.findViewById(R.id.lin_root);
            iv_background = (ImageView) itemView.findViewById(R.id.iv_background);

            itemView.setTag(itemView);

        }
    }

    /**
     * The field is read at tap time, so a new listener also applies to rows that are already
     * bound.
     */
    public void setClickListener(MenuItemClickLister itemClickListener) {
        this.clickListener = itemClickListener;
    }
}
