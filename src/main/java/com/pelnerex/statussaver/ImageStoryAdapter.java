/*
 * Binds each row by casting its item to StoryModel and having Glide load that item's Uri into the
 * row's image, so filesList must hold only StoryModel objects. The adapter keeps the caller's list
 * object rather than a copy, so clearing and refilling that list changes getItemCount. The
 * listener is called from click handlers set once per ViewHolder.
 */
package com.pelnerex.statussaver;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Shows StoryModel items in gallery_card_row without the play icon, and hands a tap or a long
 * press on an item to the listener with the item's position.
 */
public class ImageStoryAdapter extends RecyclerView.Adapter<ImageStoryAdapter.ViewHolder> {
    private Context context;
    private ArrayList<Object> filesList;
    private ClickAdapterListener listener;

    public interface ClickAdapterListener {
        void onRowClicked(int position);

        void onRowLongClicked(int position);
    }

    public ImageStoryAdapter(Context context, ArrayList<Object> filesList, ArrayList<String> list, Activity activity, ClickAdapterListener listener) {
        this.context = context;
        this.filesList = filesList;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_card_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Any item of another type in filesList throws a ClassCastException here.
        StoryModel item = (StoryModel) filesList.get(position);
        Glide.with(context)
                .load(item.getUri())
                .into(holder.image);
    }

    @Override
    public int getItemCount() {
        return filesList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.mainImageView);
            // INVISIBLE rather than GONE, so the icon still takes its space in the layout.
            view.findViewById(R.id.playButtonImage).setVisibility(View.INVISIBLE);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not when the holder is made, because a
                    // holder is rebound to other positions as the grid scrolls.
                    listener.onRowClicked(getAdapterPosition());
                }
            });
            image.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onRowLongClicked(getAdapterPosition());
                    // Returning true consumes the long press, so no tap is delivered after it.
                    return true;
                }
            });
        }
    }
}
