/*
 * Feeds an array of drawable resource ids to an adapter view, one inflated gridimagelist cell per
 * id showing that drawable.
 */
package com.dalladex.GirlWeddingDresses;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class ImageAdapter extends BaseAdapter {
    int[] imageIds;
    Context context;

    public ImageAdapter(Context context, int[] imageIds) {
        this.context = context;
        this.imageIds=imageIds;
    }
    LayoutInflater inflater = null;

    @Override
    public int getCount() {

        return imageIds.length;
    }

    @Override
    public Object getItem(int i) {

        // Returns the position itself, not the resource id.
        return i;
    }

    @Override
    public long getItemId(int i) {

        return i;
    }

    /**
     * Reuses the recycled cell when one is given; the Holder is never attached to the cell, so the
     * image view is looked up again on every call.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        View rowview = view;
        Holder holder = new Holder();

        if (rowview == null) {


            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowview = inflater.inflate(R.layout.gridimagelist, null);
        }
        holder.imageView = rowview.findViewById(R.id.imageView1);
        holder.imageView.setImageResource(imageIds[i]);



        return rowview;
    }

    public class Holder {
        ImageView imageView;
    }
}
