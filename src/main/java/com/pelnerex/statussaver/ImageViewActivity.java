/*
 * The "path" extra must be present, and a missing "postion" gives index 0. Glide loads the path
 * string into an ImageView that fills the whole content view.
 */
package com.pelnerex.statussaver;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows the image at the "postion" index of the "path" list.
 */
public class ImageViewActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        setContentView(imageView);
        String path = getIntent().getStringArrayListExtra("path").get(getIntent().getIntExtra("postion", 0));
        Glide.with(this).load(path).into(imageView);
    }
}
