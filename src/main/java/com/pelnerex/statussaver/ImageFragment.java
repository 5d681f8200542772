/*
 * Builds the Images page. onCreateView starts the refresh spinner and fills the grid only when
 * storage permission is already held; otherwise it asks for it, and the grid stays empty until
 * onRequestPermissionsResult or a swipe refresh calls setUpRecyclerView. setUpRecyclerView reads
 * getStatuses and keeps one StoryModel and one absolute path per file in two static lists, at the
 * same index in each. It then hands both lists to a new ImageStoryAdapter. Taps and long presses
 * come back through ClickAdapterListener with a position that indexes the path list, which is then
 * passed to the viewer or to CustomDialogClass.
 */
package com.pelnerex.statussaver;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Lists the statuses folder's .jpg files, newest first, the way GalleryImageFragment lists the save
 * folder. VideoFragment keeps this page's permission flow and swipe refresh for the .mp4 files.
 */
public class ImageFragment extends Fragment implements ImageStoryAdapter.ClickAdapterListener {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout recyclerLayout;
    /**
     * Static, so these lists and the adapter outlive any one fragment instance and can be read by
     * class name, as the test does with ImageFragment.list. Each rebuild clears and refills these
     * same list objects rather than making new ones.
     */
    static ArrayList<Object> filesList = new ArrayList<>();
    /**
     * Absolute paths, kept index for index with filesList; this is the list passed on with a
     * position to the viewer and the dialog.
     */
    static ArrayList<String> list = new ArrayList<>();
    static ImageStoryAdapter recyclerViewAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerLayout = view.findViewById(R.id.swipeRecyclerView);
        // The spinner runs from the start and stops only in showAdapter, so it keeps spinning
        // while permission is missing.
        recyclerLayout.setRefreshing(true);
        if (checkPermission()) {
            setUpRecyclerView();
        }
        recyclerLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                setUpRecyclerView();
            }
        });
        return view;
    }

    public void checkAgain() {
        // When a rationale is due, the request waits for the dialog's positive button, and
        // cancelling the cancelable dialog sends no request. Otherwise the request goes out at
        // once.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setCancelable(true);
            builder.setTitle("Permission necessary");
            builder.setMessage("Write Storage permission is necessary to Download Images and Videos!!!");
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // This is the fragment's requestPermissions, so the answer comes back to this
                    // fragment's onRequestPermissionsResult with code 123.
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            123);
                }
            });
            builder.create().show();
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    123);
        }
    }

    public boolean checkPermission() {
        // Below Android M the permission is granted at install, so the check passes without
        // asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            checkAgain();
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults, as on a cancelled request, does nothing. A denial with no
        // rationale due, such as after "don't ask again", also does nothing and leaves the spinner
        // running.
        if (requestCode == 123) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setUpRecyclerView();
            } else if (grantResults.length > 0 && ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                checkAgain();
            }
        }
    }

    void setUpRecyclerView() {
        // Clearing first makes each refresh rebuild the lists rather than append to them: two .jpg
        // files give two items after any number of refreshes.
        filesList.clear();
        list.clear();
        for (File file : getStatuses(".jpg")) {
            StoryModel item = new StoryModel();
            item.setUri(Uri.fromFile(file));
            filesList.add(item);
            list.add(file.getAbsolutePath());
        }
        // A new adapter is made for each rebuild. It holds filesList itself, so its item count
        // follows that list.
        recyclerViewAdapter = new ImageStoryAdapter(getContext(), filesList, list, getActivity(), this);
        showAdapter(recyclerViewAdapter);
    }

    void showAdapter(RecyclerView.Adapter adapter) {
        // The grid has two columns, and the layout manager is replaced on every rebuild.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerLayout.setRefreshing(false);
    }

    // The statuses folder's files with the given suffix, newest first; none when it is missing.
    static File[] getStatuses(final String suffix) {
        // The storage path from getAbsolutePath has no trailing slash, so Constants.FOLDER_NAME
        // must supply the separators on both sides for "Media" to be its own folder.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + Constants.FOLDER_NAME + "Media/.Statuses";
        File[] files = new File(path).listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                // The suffix match is case-sensitive, so "A.JPG" is not listed.
                return name.endsWith(suffix);
            }
        });
        // listFiles gives null when the folder does not exist or cannot be read.
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files, new Comparator<File>() {
            public int compare(File o1, File o2) {
                // The arguments are swapped to sort in descending order. For o1 at 1000 and o2 at
                // 2000, this compares 2000 with 1000 and gives a positive result, so the older
                // file sorts after the newer one.
                return Long.compare(o2.lastModified(), o1.lastModified());
            }
        });
        return files;
    }

    @Override
    public void onRowClicked(int position) {
        Intent i = new Intent(getActivity(), ImageViewActivity.class);
        // "path" and "postion" are the keys ImageViewActivity reads. The whole list is sent so
        // that the viewer can index it by position.
        i.putStringArrayListExtra("path", list);
        i.putExtra("postion", position);
        getActivity().startActivity(i);
    }

    @Override
    public void onRowLongClicked(int position) {
        CustomDialogClass dialog = new CustomDialogClass(getActivity(), position, list);
        dialog.show();
    }
}
