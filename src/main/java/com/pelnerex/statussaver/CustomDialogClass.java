/*
 * Shows a dialog with no title bar for one file, picked by index from a list of paths, and offers
 * save, share and delete. Save makes sure the save folder exists on external storage, copies the
 * file there under its own name and asks the media scanner to index the copy. Share passes a
 * FileProvider content URI, with read permission granted, to a system chooser. Delete opens a
 * confirmation dialog and closes this one at once. On confirm it deletes the file and removes the
 * same index from the static lists and adapter of the fragment the file came from, so the position
 * passed in must still match those lists.
 */
package com.pelnerex.statussaver;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.geniusforapp.fancydialog.FancyAlertDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

public class CustomDialogClass extends Dialog {
    /**
     * Index into filesList of the file every action works on; it is fixed when the dialog is
     * built.
     */
    int position;
    public Activity activity;
    public Button down, dlt, share;
    public Dialog dialog;
    /**
     * Absolute paths held by the caller; the delete branch compares this list by reference with
     * GalleryImageFragment.list and may remove from it.
     */
    ArrayList<String> filesList;

    public CustomDialogClass(Activity activity, int position, ArrayList<String> filesList) {
        super(activity);
        this.activity = activity;
        this.position = position;
        this.filesList = filesList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features can't be requested once content
        // is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);

        down = findViewById(R.id.dlgdown);
        dlt = findViewById(R.id.dlgdlt);
        share = findViewById(R.id.dlgshare);

        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ensures the save folder exists before the copy.
                checkFolder();
                String path = filesList.get(position);
                File source = new File(path);
                // This is the same folder that checkFolder creates and GalleryImageFragment lists,
                // so saved images show up on that page after a refresh.
                String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + Constants.SAVE_FOLDER_NAME;
                File folder = new File(folderPath);
                // A copy failure is logged and shown in a toast, and the scan and "Saved to" toast
                // below are skipped.
                try {
                    // The copy keeps the source file's name, which the scan path and toast below
                    // rebuild from folder and source.getName().
                    FileUtils.copyFileToDirectory(source, folder);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), "Could not save the file", Toast.LENGTH_LONG).show();
                    dismiss();
                    return;
                }
                // Indexes the new copy so gallery apps can see it; the listener shows the scanned
                // path when scanning finishes, which can be after the toast below.
                MediaScannerConnection.scanFile(
                        getContext(), new String[]{folder.getAbsolutePath() + "/" + source.getName()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                Toast.makeText(getContext(), path, Toast.LENGTH_LONG).show();
                            }
                        });
                Toast.makeText(getContext(), "Saved to: " + folder.getAbsolutePath() + "/" + source.getName(), Toast.LENGTH_LONG).show();
                dismiss();
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                // The authority must match the provider declared for this package, and the file
                // must lie under that provider's configured paths, or getUriForFile throws.
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity,
                        activity.getPackageName() + ".fileprovider", new File(filesList.get(position))));
                share.putExtra(Intent.EXTRA_SUBJECT, "image");
                // Lets the receiving app read the content URI without holding storage permission
                // of its own.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                try {
                    activity.startActivity(Intent.createChooser(share, "Share Image using"));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getContext(), "No application found to open this file.", Toast.LENGTH_LONG).show();
                }
                // The dialog closes whether or not an app was found to share with.
                dismiss();
            }
        });

        dlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Path and File are captured now because this dialog is dismissed before the user
                // answers the confirmation.
                String path = filesList.get(position);
                File file = new File(path);
                FancyAlertDialog dialog = new FancyAlertDialog.Builder(activity)
                        .setTextTitle("DELETE?")
                        .setBody("Are you sure you want to delete this file?")
                        .setNegativeColor(R.color.colorNegative)
                        .setNegativeButtonText("Cancel")
                        .setOnNegativeClicked(new FancyAlertDialog.OnNegativeClicked() {
                            @Override
                            public void OnClick(View view, Dialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButtonText("Delete")
                        .setPositiveColor(R.color.colorPositive)
                        .setOnPositiveClicked(new FancyAlertDialog.OnPositiveClicked() {
                            @Override
                            public void OnClick(View view, Dialog dialog) {
                                try {
                                    boolean delete = false;
                                    // A file that is already gone is skipped: no list changes, no
                                    // toast and no scan.
                                    if (file.exists()) {
                                        delete = file.delete();
                                        // The ".mp4" suffix and then the page's list (filesList)
                                        // decide which fragment's static lists are updated. All
                                        // three are changed at the same index so they stay aligned.
                                        // A failed delete changes no list.
                                        if (!delete) {
                                            Toast.makeText(getContext(), "Could not delete the file", Toast.LENGTH_SHORT).show();
                                        } else if (path.endsWith(".mp4")) {
                                            VideoFragment.recyclerViewAdapter.notifyItemRemoved(position);
                                            VideoFragment.filesList.remove(position);
                                            VideoFragment.list.remove(position);
                                            Toast.makeText(getContext(), "Video was Deleted", Toast.LENGTH_SHORT).show();
                                        } else {
                                            // This is a reference comparison, not equals. It is
                                            // true only when the caller passed
                                            // GalleryImageFragment.list itself, as its
                                            // onRowLongClicked does. For example, a long press at
                                            // position 2 on that page removes index 2 from
                                            // GalleryImageFragment's model list here and from its
                                            // path list on the next line. Any other list sends a
                                            // non-.mp4 delete to ImageFragment's lists.
                                            boolean saved = filesList == GalleryImageFragment.list;
                                            (saved ? GalleryImageFragment.recyclerViewAdapter : ImageFragment.recyclerViewAdapter).notifyItemRemoved(position);
                                            (saved ? GalleryImageFragment.filesList : ImageFragment.filesList).remove(position);
                                            // filesList is the page's own path list, so removing
                                            // here keeps it aligned with the model list trimmed
                                            // just above.
                                            filesList.remove(position);
                                            Toast.makeText(getContext(), "Image was Deleted", Toast.LENGTH_SHORT).show();
                                        }

                                        if (delete) {
                                            // Rescans the now-missing path, once per MIME type, so
                                            // the media store can update its record of the deleted
                                            // file whether it was an image or a video.
                                            String paths[] = {path, path};
                                            String mime[] = {"image/jpg", "video/mp4"};
                                            MediaScannerConnection.scanFile(getContext(), paths, mime, new MediaScannerConnection.MediaScannerConnectionClient() {
                                                @Override
                                                public void onMediaScannerConnected() {

                                                }

                                                @Override
                                                public void onScanCompleted(String path, Uri uri) {

                                                }
                                            });
                                        }
                                    }
                                } catch (Exception e) {
                                    // Any exception here is only printed; the finally block still
                                    // closes the confirmation dialog.
                                    e.printStackTrace();
                                } finally {
                                    dialog.dismiss();
                                }
                            }
                        }).build();
                // The confirmation is shown and this dialog is dismissed right after, so the
                // confirmation's callbacks rely only on the captured path, position and list.
                dialog.show();
                dismiss();
            }
        });
    }

    /**
     * Creates the save folder with mkdir, which makes only one level, so the external storage root
     * must already exist. The log line is written whenever the folder exists after the call,
     * whether it was just made or was there before. A failed mkdir logs nothing, and the copy's
     * IOException handler then reports the failure.
     */
    public void checkFolder() {
        String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + Constants.SAVE_FOLDER_NAME;
        File file = new File(folderPath);
        boolean isFolCreated = false;
        if (!file.exists()) {
            isFolCreated = file.mkdir();
        } else {
            isFolCreated = true;
        }
        if (isFolCreated) {
            Log.d("Folder", "Already Created");
        }
    }
}
