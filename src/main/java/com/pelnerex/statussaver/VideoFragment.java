package com.pelnerex.statussaver;

import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the statuses folder's .mp4 files, newest first, through GalleryAdapter, which handles a
 * tap and a long press itself.
 */
public class VideoFragment extends ImageFragment {
    static ArrayList<GalleryModel> filesList = new ArrayList<>();
    static ArrayList<String> list = new ArrayList<>();
    static GalleryAdapter recyclerViewAdapter;

    @Override
    void setUpRecyclerView() {
        filesList.clear();
        list.clear();
        for (File file : getStatuses(".mp4")) {
            filesList.add(new GalleryModel(Uri.fromFile(file)));
            list.add(file.getAbsolutePath());
        }
        recyclerViewAdapter = new GalleryAdapter(getContext(), filesList, list, list, getActivity());
        showAdapter(recyclerViewAdapter);
    }
}
