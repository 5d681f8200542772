/*
 * Only uri has a getter, so the other three fields are stored but cannot be read from outside; uri
 * stays null until setUri is called.
 */
package com.pelnerex.statussaver;

import android.net.Uri;

/**
 * One item of ImageStoryAdapter, which shows the image at uri.
 */
public class StoryModel {
    private String name;
    private Uri uri;
    private String path;
    private String filename;

    public void setName(String name) {
        this.name = name;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }
}
