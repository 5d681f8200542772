package com.pelnerex.statussaver;

import android.net.Uri;

/**
 * One item of GalleryAdapter: the Uri of a file on storage.
 */
public class GalleryModel {
    private Uri uri;

    public GalleryModel(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
