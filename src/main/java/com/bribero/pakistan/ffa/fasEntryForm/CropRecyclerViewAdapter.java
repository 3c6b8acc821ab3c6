package com.bribero.pakistan.ffa.fasEntryForm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribero.pakistan.ffa.R;

import java.util.ArrayList;

public class CropRecyclerViewAdapter extends RecyclerView.Adapter<CropRecyclerViewAdapter.ViewHolder> {

    /**
     * The caller's list is kept by reference, so later changes to it show up here once the adapter
     * is notified.
     */
    private ArrayList<review_List_Object.crop_items> item;
    private LayoutInflater mInflater;

    // data is passed into the constructor
    CropRecyclerViewAdapter(Context context, ArrayList<review_List_Object.crop_items> item) {
        this.mInflater = LayoutInflater.from(context);
        this.item = item;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row its layout params from the XML root
        // while leaving RecyclerView to attach it.
        View view = mInflater.inflate(R.layout.crop_list_items, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextViews in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.crop_name.setText(item.get(position).getCrop());
        holder.crop_acreage.setText(item.get(position).getAcreage());
    }


    // total number of rows
    @Override
    public int getItemCount() {
        return item.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView crop_name;
        TextView crop_acreage;

        ViewHolder(View itemView) {
            super(itemView);
            crop_name = (TextView) itemView.findViewById(R.id.crop_name);
            crop_acreage = (TextView) itemView.findViewById(R.id.crop_acreage);
            // The whole row is the click target; the listener is read at click time, so
            // setClickListener may be called after rows are bound.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a layout is pending,
            // and it is passed on unchanged.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
    private ItemClickListener mClickListener;

}
