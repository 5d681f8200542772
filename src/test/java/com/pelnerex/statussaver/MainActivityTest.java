/*
 * Each test writes files with chosen modification times into the statuses or save folder, then
 * starts MainActivity with or without storage permission and acts through the real views. It finds
 * pages by the pager's fragment tags, reaches grid items through the RecyclerView, and drives
 * dialogs found with ShadowDialog. Assertions read the fragments' static path lists, started
 * intents, toasts and files on disk. The main looper is idled after each step, so posted work such
 * as fragment setup and Glide results has run before anything is checked.
 */
package com.pelnerex.statussaver;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.VideoView;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user does, MainActivity, on files written into Robolectric's storage folder.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final String storage = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Built from the same pieces as getStatuses's path, so the files written here are the ones the
     * pages list.
     */
    private final File statuses = new File(storage + Constants.FOLDER_NAME + "Media/.Statuses");
    private final File saved = new File(storage + Constants.SAVE_FOLDER_NAME);
    private MainActivity activity;

    /**
     * Creates the folder, writes the file, sets its modification time and returns its absolute
     * path. A .jpg gets a real JPEG so Glide can decode it; for example, modified 1000 gives 40 by
     * 20 and 2000 gives 20 by 40. Any other name gets three bytes.
     */
    private String write(File folder, String name, long modified) throws Exception {
        File file = new File(folder, name);
        folder.mkdirs();
        if (name.endsWith(".jpg")) {
            // Wide when older, tall when newer, so the viewer's image tells which file it shows.
            ImageIO.write(new BufferedImage(modified < 2000 ? 40 : 20, modified < 2000 ? 20 : 40,
                    BufferedImage.TYPE_INT_RGB), "jpg", file);
        } else {
            Files.write(file.toPath(), new byte[]{1, 2, 3});
        }
        // Only the order of these times matters to the pages, which sort by lastModified, newest
        // first.
        file.setLastModified(modified);
        return file.getAbsolutePath();
    }

    /**
     * The permission must be granted before the activity is built, because each page checks it in
     * onCreateView. setup runs the activity through create, start and resume, and idling runs the
     * work this posts.
     */
    private void start(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * FragmentPagerAdapter adds each page under this tag, so the lookup gives null for a page that
     * has not been created.
     */
    private Fragment page(int position) {
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, so this
     * needs an item that is already on screen.
     */
    private View item(int page, int position) {
        RecyclerView recyclerView = page(page).getView().findViewById(R.id.recycler_view);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private void refresh(int page) throws Exception {
        // Reads SwipeRefreshLayout's private listener by reflection and calls onRefresh, as a
        // swipe gesture would. This depends on the support library's field name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(page(page).getView())).onRefresh();
        shadowOf(getMainLooper()).idle();
    }

    // Long-presses an item, then presses one of the dialog's buttons.
    private void press(int page, int position, int button) {
        item(page, position).findViewById(R.id.mainImageView).performLongClick();
        // The latest dialog is the one opened by the long press, and button is one of its ids,
        // such as R.id.dlgdown, R.id.dlgshare or R.id.dlgdlt.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    // Presses the button of the delete confirmation that reads text.
    private void confirm(String text) {
        ArrayList<View> views = new ArrayList<>();
        // First makes sure the latest dialog is the delete confirmation.
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(views, "DELETE?", View.FIND_VIEWS_WITH_TEXT);
        assertFalse(views.isEmpty());
        // The search adds to the same list and matches case-insensitive substrings, so "Delete"
        // also finds the "DELETE?" text; the instanceof check clicks only buttons.
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : views) {
            if (view instanceof Button) {
                view.performClick();
            }
        }
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void startShowsImagesVideosAndSavedPages() {
        start(true);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Saved", pager.getAdapter().getPageTitle(2));
        assertTrue(page(0) instanceof ImageFragment);
        assertTrue(page(1) instanceof VideoFragment);
        assertTrue(page(2) instanceof GalleryImageFragment);
    }

    @Test
    public void pageAsksForStorageUntilGranted() throws Exception {
        String image = write(statuses, "a.jpg", 1000);
        start(false);
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // Only the low 16 bits are compared, because the support library puts the fragment's index
        // into the upper bits of a fragment's request code.
        assertEquals(123, request.requestCode & 0xffff);
        assertArrayEquals(new String[]{WRITE}, request.requestedPermissions);
        assertTrue(((SwipeRefreshLayout) page(0).getView()).isRefreshing());
        // Without permission, the spinner is still on and no adapter was set.
        assertNull(((RecyclerView) page(0).getView().findViewById(R.id.recycler_view)).getAdapter());

        // Denied with "don't ask again" (no rationale due): the page waits instead of asking again.
        page(2).onRequestPermissionsResult(123, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertSame(request, shadow.getLastRequestedPermission());

        // Denied: the page asks again, first explaining when the system says so.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        // With a rationale due, a denial shows an explanation first and sends no new request until
        // its positive button is pressed.
        page(0).onRequestPermissionsResult(123, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertSame(request, shadow.getLastRequestedPermission());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertNotSame(request, shadow.getLastRequestedPermission());
        assertEquals(123, shadow.getLastRequestedPermission().requestCode & 0xffff);

        // Granting loads the single image written at the start and stops the spinner through
        // showAdapter.
        page(0).onRequestPermissionsResult(123, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList(image), ImageFragment.list);
        assertFalse(((SwipeRefreshLayout) page(0).getView()).isRefreshing());
    }

    @Test
    public void imagesPageListsStatusJpgsNewestFirst() throws Exception {
        String older = write(statuses, "older.jpg", 1000);
        String newer = write(statuses, "newer.jpg", 2000);
        write(statuses, "other.png", 3000);
        write(statuses, "clip.mp4", 3000);
        start(true);
        assertEquals(Arrays.asList(newer, older), ImageFragment.list);
        refresh(0);
        assertEquals(Arrays.asList(newer, older), ImageFragment.list);
        assertEquals(2, ImageFragment.recyclerViewAdapter.getItemCount());
    }

    @Test
    public void videosPageListsStatusMp4sWithThePlayIcon() throws Exception {
        write(statuses, "a.jpg", 1000);
        String video = write(statuses, "clip.mp4", 2000);
        start(true);
        assertEquals(Arrays.asList(video), VideoFragment.list);
        assertEquals(View.VISIBLE, item(1, 0).findViewById(R.id.playButtonImage).getVisibility());
        assertEquals(View.INVISIBLE, item(0, 0).findViewById(R.id.playButtonImage).getVisibility());
    }

    @Test
    public void savedPageListsSaveFolderJpgs() throws Exception {
        String image = write(saved, "s.jpg", 1000);
        write(saved, "s.png", 2000);
        write(statuses, "a.jpg", 1000);
        start(true);
        assertEquals(Arrays.asList(image), GalleryImageFragment.list);
    }

    @Test
    public void tapOnImageShowsItInTheViewer() throws Exception {
        write(statuses, "tall.jpg", 2000);
        String wide = write(statuses, "wide.jpg", 1000);
        start(true);
        item(0, 1).findViewById(R.id.mainImageView).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("postion", -1));
        assertEquals(wide, intent.getStringArrayListExtra("path").get(1));

        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();
        ImageView imageView = (ImageView) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        // Glide decodes off the main thread and posts its result to it, so this polls up to 200
        // times, 20 ms apart, which is about 4 s.
        for (int i = 0; i < 200 && imageView.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        Drawable drawable = imageView.getDrawable();
        // Wider than tall means the 40 by 20 wide.jpg is shown, not tall.jpg.
        assertTrue(drawable.getIntrinsicWidth() > drawable.getIntrinsicHeight());
    }

    @Test
    public void tapOnVideoPlaysIt() throws Exception {
        String video = write(statuses, "clip.mp4", 1000);
        start(true);
        item(1, 0).findViewById(R.id.mainImageView).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), intent.getComponent().getClassName());

        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        VideoView videoView = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(video, shadowOf(videoView).getVideoPath());
        // START means the player called start on the VideoView after setting the path.
        assertEquals(org.robolectric.shadows.ShadowVideoView.START, shadowOf(videoView).getCurrentVideoState());
    }

    @Test
    public void saveCopiesTheStatusIntoTheSaveFolder() throws Exception {
        write(statuses, "a.jpg", 1000);
        start(true);
        // The save folder does not exist until the first save creates it.
        assertFalse(saved.exists());
        press(0, 0, R.id.dlgdown);
        File copy = new File(saved, "a.jpg");
        assertTrue(copy.exists());
        assertEquals("Saved to: " + copy.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        // The Saved page was filled before the copy existed, so it needs a refresh to list it.
        refresh(2);
        assertEquals(Arrays.asList(copy.getAbsolutePath()), GalleryImageFragment.list);
    }

    @Test
    public void shareStartsAChooserWithTheImage() throws Exception {
        String image = write(statuses, "a.jpg", 1000);
        start(true);
        press(0, 0, R.id.dlgshare);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        // A receiving app opens the stream through the app's content uri.
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        InputStream stream = activity.getContentResolver().openInputStream(uri);
        // Reading through the content resolver must give exactly the bytes of the status file.
        assertArrayEquals(Files.readAllBytes(new File(image).toPath()), IOUtils.toByteArray(stream));
    }

    @Test
    public void deleteRemovesTheFileAndItsItemFromItsPage() throws Exception {
        String older = write(statuses, "older.jpg", 1000);
        String newer = write(statuses, "newer.jpg", 2000);
        String video = write(statuses, "clip.mp4", 3000);
        String first = write(saved, "first.jpg", 2000);
        String second = write(saved, "second.jpg", 1000);
        start(true);
        // newer.jpg is position 0 of the Images page, so it is the file deleted.
        press(0, 0, R.id.dlgdlt);
        confirm("Delete");
        assertFalse(new File(newer).exists());
        assertEquals(Arrays.asList(older), ImageFragment.list);
        assertEquals("Image was Deleted", ShadowToast.getTextOfLatestToast());

        // The only video is position 0 of the Videos page, so deleting it empties that list.
        press(1, 0, R.id.dlgdlt);
        confirm("Delete");
        assertFalse(new File(video).exists());
        assertTrue(VideoFragment.list.isEmpty());
        assertEquals("Video was Deleted", ShadowToast.getTextOfLatestToast());

        // A saved image leaves the Saved page, and the Images page keeps its items.
        press(2, 0, R.id.dlgdlt);
        confirm("Delete");
        assertFalse(new File(first).exists());
        assertEquals(Arrays.asList(second), GalleryImageFragment.list);
        assertEquals(Arrays.asList(older), ImageFragment.list);
    }

    @Test
    public void deleteThenCancelKeepsTheFile() throws Exception {
        String image = write(statuses, "a.jpg", 1000);
        start(true);
        press(0, 0, R.id.dlgdlt);
        confirm("Cancel");
        assertTrue(new File(image).exists());
        assertEquals(Arrays.asList(image), ImageFragment.list);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
