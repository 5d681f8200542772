/*
 * Shows saved .jpg files from the save folder in a two-column grid, newest first, once write
 * storage permission is granted. onCreateView checks permission and either builds the grid at once
 * or waits for onRequestPermissionsResult; a swipe refresh rebuilds it. getData refills two static
 * lists together, models in filesList and absolute paths in list. The adapter, this fragment's row
 * callbacks and CustomDialogClass all index these lists by the same position. A long press hands
 * list itself to CustomDialogClass, so a delete there can recognise this page by reference.
 */
package com.pelnerex.statussaver;

import android.Manifest;
import android.annotation.TargetApi;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class GalleryImageFragment extends Fragment implements ImageStoryAdapter.ClickAdapterListener {
    private RecyclerView recyclerView;
    /**
     * Static so CustomDialogClass can remove deleted entries; holds StoryModel items at the same
     * indices as list.
     */
    static ArrayList<Object> filesList = new ArrayList<>();
    static ArrayList<String> list = new ArrayList<>();
    private File files[];
    private SwipeRefreshLayout recyclerLayout;
    /**
     * Replaced on every setUpRecyclerView, so CustomDialogClass notifies whichever adapter was
     * built last.
     */
    static ImageStoryAdapter recyclerViewAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerLayout = view.findViewById(R.id.swipeRecyclerView);
        // The spinner stays on until setUpRecyclerView ends, including while a permission request
        // is pending.
        recyclerLayout.setRefreshing(true);
        if (checkPermission()) {
            setUpRecyclerView();
        }
        // A refresh rebuilds the grid without rechecking permission.
        recyclerLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                setUpRecyclerView();
            }
        });
        return view;
    }

    /**
     * Asks again after a denial: shows the rationale dialog first when Android says one is due,
     * otherwise requests directly; both paths use request code 123, which
     * onRequestPermissionsResult handles.
     */
    public void checkAgain() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setCancelable(true);
            builder.setTitle("Permission necessary");
            builder.setMessage("Write Storage permission is necessary to Download Images and Videos!!!");
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                public void onClick(DialogInterface dialog, int which) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            123);
                }
            });
            final AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    123);
        }
    }

    // Check For Permission
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public boolean checkPermission() {
        // Below API level M, storage permission is granted at install time, so the method returns
        // true straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setCancelable(true);
                    builder.setTitle("Permission necessary");
                    builder.setMessage("Write Storage permission is necessary to Download Images and Videos!!!");
                    builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    123);
                        }
                    });
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                } else {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            123);

                }
                // False means a request or rationale dialog is now pending, and the grid is built
                // later from onRequestPermissionsResult.
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 123: {
                // Empty results come from a request cancelled while another page's is pending.
                // Asking again then would recurse, as it would after "don't ask again" (no
                // rationale due), so the page then waits for a swipe refresh.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setUpRecyclerView();
                } else if (grantResults.length > 0 && ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    checkAgain();
                }
                return;
            }
        }
    }

    // Setting up View/RecyclerView
    private void setUpRecyclerView() {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // getData runs before the adapter is made and refills the static lists in place, so the
        // new adapter and CustomDialogClass see the same list objects.
        recyclerViewAdapter = new ImageStoryAdapter(getContext(), getData(), list, getActivity(), this);
        recyclerView.setAdapter(recyclerViewAdapter);
        // Tells RecyclerView that item changes won't change its own size.
        recyclerView.setHasFixedSize(true);
        recyclerViewAdapter.notifyDataSetChanged();
        recyclerLayout.setRefreshing(false);
    }

    // Listing saved .jpg files from the save folder, newest first
    private ArrayList<Object> getData() {
        // Both lists are cleared together, so a refresh doesn't append duplicates and their
        // indices stay matched.
        filesList.clear();
        list.clear();
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + Constants.SAVE_FOLDER_NAME;
        File directory = new File(path);
        // listFiles returns null when the folder doesn't exist yet; Arrays.sort then throws, the
        // catch prints it, and both lists stay empty.
        files = directory.listFiles();
        try {
            // Sorts descending by lastModified: a file modified at 2000 ms goes before one at 1000
            // ms, because compare returns -1 for it.
            Arrays.sort(files, new Comparator() {
                public int compare(Object o1, Object o2) {

                    if (((File) o1).lastModified() > ((File) o2).lastModified()) {
                        return -1;
                    } else if (((File) o1).lastModified() < ((File) o2).lastModified()) {
                        return +1;
                    } else {
                        return 0;
                    }
                }

            });
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                StoryModel item = new StoryModel();
                // i counts every file in the folder, not only .jpg files, so numbers can skip; for
                // a.jpg, b.mp4, c.jpg the names end in 1 and 3.
                item.setName("NBM Story Saver: " + (i + 1));
                item.setUri(Uri.fromFile(file));
                item.setPath(files[i].getAbsolutePath());
                item.setFilename(file.getName());
                // Only names ending exactly in lower-case ".jpg" are kept, and each one is added
                // to both lists so their indices match.
                if (file.getName().endsWith(".jpg")) {
                    filesList.add(item);
                    list.add(files[i].getAbsolutePath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return filesList;

    }

    @Override
    public void onRowClicked(int position) {

        // The viewer gets the whole path list plus the index, so position must be an index into
        // list.
        Intent i = new Intent(getActivity(), ImageViewActivity.class);
        i.putStringArrayListExtra("path", list);
        i.putExtra("postion", position);
        getActivity().startActivity(i);
    }

    @Override
    public void onRowLongClicked(int position) {
        // Passes list itself, not a copy; CustomDialogClass relies on that identity to update this
        // page's lists after a delete.
        CustomDialogClass dialog = new CustomDialogClass(getActivity(), position, list);
        dialog.show();
    }
}
