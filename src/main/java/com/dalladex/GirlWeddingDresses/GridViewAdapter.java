/*
 * Supplies grid cells that each show one drawable resource from an int array, inside a container
 * resized to a fixed width and height given at construction.
 */
package com.dalladex.GirlWeddingDresses;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

class GridViewAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater = null;
    private Cursor images;
    int[] imageIds;

    int width, height;

    /**
     * Arguments come height before width, so swapping them at a call site gives cells the wrong
     * shape.
     */
    public GridViewAdapter(Imageselection context, int[] imageIds, int height, int width) {
        this.context = context;
        this.width = width;
        this.height = height;
        this.imageIds = imageIds;
    }

    public int getCount() {
        return imageIds.length;
    }

    public Object getItem(int position) {
        return imageIds;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // Only a null convertView is inflated; a recycled view keeps its old image and size, so
        // both are reset below on every call.
        if (convertView == null) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.myimagelayout, parent, false);

        }
        // A new Holder is made on each call and never stored on the view, so both lookups repeat
        // per cell.
        Holder holder = new Holder();

        holder.imageView = vi.findViewById(R.id.stickerimageviewlist);
        holder.relativeLayout = vi.findViewById(R.id.stickerrelative);
        System.out.println("@@@@@@@@@@@@@@@ 22 width "+width+" height "+height);
        // The layout params from inflating with the parent are edited in place.
        holder.relativeLayout.getLayoutParams().height = height;
        holder.relativeLayout.getLayoutParams().width = width;
        // position indexes imageIds directly, which stays in range because getCount returns its
        // length.
        holder.imageView.setImageResource(imageIds[position]);
        return vi;
    }

    public class Holder {
        ImageView imageView;
        RelativeLayout relativeLayout;
    }
}
