/*
 * Binds GalleryModel entries into grid cards. Glide loads each URI into the card's image, and a
 * play icon shows when the URI ends in .mp4. A tap opens VideoPlayActivity with list, or
 * ImageViewActivity with filesimage, and passes the tapped index under the key "postion". A long
 * press opens CustomDialogClass on list at that index. Every hand-off by index assumes filesList,
 * list and filesimage keep their entries at matching positions.
 */
package com.pelnerex.statussaver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
    private Context context;
    /**
     * Model list that sets the item count; the two path lists are indexed with the same adapter
     * position.
     */
    private ArrayList<GalleryModel> filesList;
    private ArrayList<String> list;
    ArrayList<String> filesimage;
    Activity activity;

    public GalleryAdapter(Context context, ArrayList<GalleryModel> filesList, ArrayList<String> filesimage, ArrayList<String> list, Activity activity) {
        this.context = context;
        this.filesList = filesList;
        this.list = list;
        this.activity = activity;
        this.filesimage = filesimage;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_card_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        GalleryModel component = filesList.get(position);
        final Uri uri = Uri.parse(component.getUri().toString());
        holder.savedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "dsfdsfdsfds", Toast.LENGTH_SHORT).show();
                Intent i = new Intent(context, VideoPlayActivity.class);
                i.putExtra("", uri.getPath());
                context.startActivity(i);
            }
        });

        // INVISIBLE keeps the icon's layout space, unlike GONE.
        if (component.getUri().toString().endsWith(".mp4")) {
            holder.playIcon.setVisibility(View.VISIBLE);
        } else {
            holder.playIcon.setVisibility(View.INVISIBLE);
        }
        Glide.with(context)
                .load(component.getUri())
                .into(holder.savedImage);

        holder.savedImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The dialog gets the path list, not the model list, and indexes it with this
                // adapter position.
                CustomDialogClass dialog = new CustomDialogClass(activity, position, list);
                dialog.show();
                return true;
            }
        });
        holder.savedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extension test is case-sensitive, so a file ending in ".MP4" takes the image
                // branch.
                if (component.getUri().toString().endsWith(".mp4")) {

                    Intent i = new Intent(context, VideoPlayActivity.class);
                    // The player gets the whole path list plus the index, so list must hold this
                    // card's path at the same position.
                    i.putStringArrayListExtra("path", list);
                    i.putExtra("postion", position);
                    activity.startActivity(i);

                } else {
                    Intent i = new Intent(context, ImageViewActivity.class);
                    i.putStringArrayListExtra("path", filesimage);
                    i.putExtra("postion", position);
                    context.startActivity(i);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return filesList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when any item before it is removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each row its own view type, so RecyclerView reuses a holder
        // only for the same position.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView playIcon;
        ImageView savedImage;

        public ViewHolder(View view) {
            super(view);
            savedImage = view.findViewById(R.id.mainImageView);
            playIcon = view.findViewById(R.id.playButtonImage);
        }
    }
}
