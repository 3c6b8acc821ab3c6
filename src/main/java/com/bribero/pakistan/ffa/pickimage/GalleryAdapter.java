/*
 * Feeds a GridView from its own list of CustomGallery items. addAll replaces the contents, and
 * getView binds each cell through a ViewHolder and asks the ImageLoader to draw the file.
 * changeSelection flips one item's tick and updates the visible cell. The selection state lives in
 * the items themselves, so getSelected just filters the list.
 */
package com.bribero.pakistan.ffa.pickimage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bribero.pakistan.ffa.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Grid adapter over image files; in multiple-pick mode each cell shows a tick when selected.
 */
public class GalleryAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final ImageLoader imageLoader;
    /**
     * The adapter owns this list. addAll copies the given items into it rather than keeping the
     * caller's list.
     */
    private final ArrayList<CustomGallery> data = new ArrayList<CustomGallery>();
    private boolean isActionMultiplePick;

    public GalleryAdapter(Context context, ImageLoader imageLoader) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageLoader = imageLoader;
    }

    public void setMultiplePick(boolean isMultiplePick) {
        this.isActionMultiplePick = isMultiplePick;
    }

    public void addAll(ArrayList<CustomGallery> files) {
        // Replaces the contents rather than appending, and a null argument leaves the grid empty.
        data.clear();
        if (files != null)
            data.addAll(files);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the ticked items in list order, in a new list on each call.
     */
    public ArrayList<CustomGallery> getSelected() {
        ArrayList<CustomGallery> selected = new ArrayList<CustomGallery>();
        for (CustomGallery item : data) {
            if (item.isSeleted)
                selected.add(item);
        }
        return selected;
    }

    /**
     * v must be a cell made by getView, because its tag holds the ViewHolder. The tick is shown or
     * hidden here directly, since notifyDataSetChanged is not called.
     */
    public void changeSelection(View v, int position) {
        CustomGallery item = data.get(position);
        item.isSeleted = !item.isSeleted;
        ((ViewHolder) v.getTag()).imgQueueMultiSelected.setVisibility(item.isSeleted ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CustomGallery getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id only refers to the same image while the list is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Cells are recycled: a new one is inflated and tagged only when none is passed in.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gallery_item, parent, false);
            holder = new ViewHolder();
            holder.imgQueue = (ImageView) convertView.findViewById(R.id.imgQueue);
            holder.imgQueueMultiSelected = (ImageView) convertView.findViewById(R.id.imgQueueMultiSelected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CustomGallery item = data.get(position);
        // Set on every bind, because a recycled cell may still show the tick of the image it held
        // before.
        holder.imgQueueMultiSelected.setVisibility(isActionMultiplePick && item.isSeleted ? View.VISIBLE : View.GONE);
        imageLoader.displayImage("file://" + item.sdcardPath, holder.imgQueue);
        return convertView;
    }

    static class ViewHolder {
        ImageView imgQueue;
        ImageView imgQueueMultiSelected;
    }
}
