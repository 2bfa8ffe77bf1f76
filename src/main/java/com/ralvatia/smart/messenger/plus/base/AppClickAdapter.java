/*
 * Adapts a list of ChatAppBean to RecyclerView rows inflated from one layout id. Row contents are
 * left to bindItem, and row taps go to one optional listener. The list is kept by reference, not
 * copied, so callers change it in place and call refresh to redraw every row.
 */
package com.ralvatia.smart.messenger.plus.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvatia.smart.messenger.plus.bean.ChatAppBean;

import java.util.List;

/**
 * One row per app, each row the given layout. Subclasses fill a row in bindItem.
 */
public abstract class AppClickAdapter extends RecyclerView.Adapter<AppClickAdapter.ItemHolder> {
    private final List<ChatAppBean> apps;
    private final int layoutId;
    private ItemClickListener itemClickListener;

    public AppClickAdapter(List<ChatAppBean> apps, int layoutId) {
        this.apps = apps;
        this.layoutId = layoutId;
    }

    public abstract void bindItem(ItemHolder holder, int position);

    public void refresh() {
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, RecyclerView adds the row itself and the parent only supplies
        // layout params.
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
        bindItem(holder, position);
        // The listener is read at click time, so one set after binding still applies.
        // getAdapterPosition gives the row's current place rather than the bound position, and can
        // be NO_POSITION (-1) for a row being removed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    /** A null list, as before the scan has delivered, has no rows. */
    @Override
    public int getItemCount() {
        return apps == null ? 0 : apps.size();
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public ItemHolder(View itemView) {
            super(itemView);
        }

        public View getView(int id) {
            return itemView.findViewById(id);
        }
    }
}
