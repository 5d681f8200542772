/*
 * Sets up a ViewPager whose FragmentPagerAdapter creates each page's fragment by position and
 * takes titles and page count from TITLES.
 */
package com.pelnerex.statussaver;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

/**
 * The start: status images, status videos and saved images on three pages. All three fragments
 * are kept alive, since CustomDialogClass's delete updates ImageFragment's and VideoFragment's lists.
 */
public class MainActivity extends AppCompatActivity {
    private static final String[] TITLES = {"Images", "Videos", "Saved"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // With three pages, a limit of two keeps both other pages in range from any page, so no
        // page's fragment is destroyed.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Called only for a position that has no fragment yet. The pager tags each
                // fragment with "android:switcher:" plus the pager id and the position, which is
                // how the test finds them. Any position other than 0 or 1 gives the Saved page.
                if (position == 0) {
                    return new ImageFragment();
                }
                return position == 1 ? new VideoFragment() : new GalleryImageFragment();
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
    }
}
