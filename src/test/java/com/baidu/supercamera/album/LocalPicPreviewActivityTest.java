/*
 * Robolectric tests for the local photo album screen. The media store is MediaStoreProvider's
 * in-memory images table, and the photos are real JPEG files written under external storage. Each
 * test adds photos with chosen dates, opens the screen through open(), and then inspects the
 * date-grouped list, the other-albums tab, deletion in edit mode, opening the photo viewer, and
 * the home button. Screen work finishes asynchronously, so waitFor polls a condition while idling
 * the main looper. pickers walks the row views to find the thumbnail views.
 */
package com.baidu.supercamera.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.supercamera.MainActivity;
import com.baidu.supercamera.PhotoViewerActivity;
import com.baidu.supercamera.R;
import com.baidu.supercamera.config.StoragePaths;
import com.baidu.supercamera.share.SendMsgActivity;
import com.baidu.supercamera.widgets.GalleryPickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LocalPicPreviewActivityTest {

    private Context context;

    /**
     * Public DCIM folder path under external storage.
     */
    private String dcim;

    /**
     * Folder the app treats as its camera folder, as StoragePaths reports it.
     */
    private String camera;

    private long now;

    private long yesterday;

    @Before
    public void setUp() {
        // Registers a new provider before every test; its onCreate makes an empty in-memory table,
        // so rows from earlier tests do not carry over.
        MediaStoreProvider.install();
        context = RuntimeEnvironment.getApplication();
        dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
        camera = StoragePaths.getDefaultCameraDir();
        now = System.currentTimeMillis();
        // Yesterday is now minus one calendar day at the same time of day, so it lands in the
        // "Yesterday" group whatever the hour.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        yesterday = day.getTimeInMillis();
    }

    @Test
    public void listsPhotosUnderDateHeadersWithThumbnails() throws Exception {
        MediaStoreProvider.addPhoto(context, camera, "today.jpg", now);
        MediaStoreProvider.addPhoto(context, camera, "yesterday.jpg", yesterday);
        // older is ten days before now, too old for a "Today" or "Yesterday" label; its header
        // text is empty and its title is the formatted date.
        long older = yesterday - 9 * 86400000L;
        MediaStoreProvider.addPhoto(context, camera, "older.jpg", older);
        final LocalPicPreviewActivity activity = open();
        final ListView list = (ListView) activity.findViewById(R.id.photos_view);
        // A row can appear before its thumbnail bitmap is set, so the wait also requires every
        // picker to hold a bitmap.
        waitFor(() -> pickers(list).size() == 3 && pickers(list).stream().allMatch(p -> ((BitmapDrawable) p.getDrawable()).getBitmap() != null));
        // Three photos on three different days give three rows, one per date group.
        assertEquals(3, list.getChildCount());
        assertEquals("Today ", text(list.getChildAt(0), R.id.album_grid_date_text));
        assertEquals("Yesterday ", text(list.getChildAt(1), R.id.album_grid_date_text));
        assertEquals("", text(list.getChildAt(2), R.id.album_grid_date_text));
        assertEquals(DateUtils.formatDate(older, false), text(list.getChildAt(2), R.id.album_grid_title));
        // The today row holds only today.jpg; the count text reads "1 photos", with no singular
        // form.
        assertEquals("1 photos", text(list.getChildAt(0), R.id.album_grid_count));
        assertEquals(View.GONE, activity.findViewById(R.id.empty_pics).getVisibility());
    }

    @Test
    public void noPhotosShowsEmptyHint() {
        LocalPicPreviewActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_pics).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_pics).getVisibility());
    }

    @Test
    public void otherTabListsWhiteListedAlbums() throws Exception {
        String root = Environment.getExternalStorageDirectory().getPath();
        MediaStoreProvider.addPhoto(context, camera, "camera.jpg", now);
        // addPhoto returns the file path, so these names hold photo paths rather than folders.
        String dcimFolder = MediaStoreProvider.addPhoto(context, dcim + "/100ANDRO", "dcim.jpg", now);
        String appFolder = MediaStoreProvider.addPhoto(context, root + "/Pictures/Screenshots", "shot.jpg", yesterday);
        MediaStoreProvider.addPhoto(context, root + "/Random", "random.jpg", now);
        final LocalPicPreviewActivity activity = open();
        // The other tab's groups load separately; clicking the tab before they exist would show
        // nothing.
        waitFor(() -> activity.otherGroups.size() > 0);
        activity.findViewById(R.id.other_tab).performClick();
        List<String> paths = new ArrayList<>();
        // Flattens the item paths of every displayed group in display order.
        for (Object group : activity.displayGroups) {
            for (ImageItem item : ((DateGroup) group).items) {
                paths.add(item.path);
            }
        }
        // The DCIM/100ANDRO photo (today) comes before the Screenshots photo (yesterday). The
        // camera-folder photo belongs to the first tab, and the photo in root/Random appears in
        // neither tab.
        assertEquals(List.of(dcimFolder, appFolder), paths);
    }

    @Test
    public void editModeDeletesSelectedPhotoAndDateGroup() throws Exception {
        String kept = MediaStoreProvider.addPhoto(context, camera, "kept.jpg", now - 1000);
        String picked = MediaStoreProvider.addPhoto(context, camera, "picked.jpg", now);
        String grouped1 = MediaStoreProvider.addPhoto(context, camera, "grouped1.jpg", yesterday);
        String grouped2 = MediaStoreProvider.addPhoto(context, camera, "grouped2.jpg", yesterday - 1000);
        final LocalPicPreviewActivity activity = open();
        final ListView list = (ListView) activity.findViewById(R.id.photos_view);
        // Two photos today and two yesterday give four thumbnails; within a day the newer comes
        // first, so picker 0 is picked.jpg.
        waitFor(() -> pickers(list).size() == 4);

        // long press enters edit mode with the photo selected; a tap takes it out again
        pickers(list).get(0).performLongClick();
        assertTrue(activity.editMode);
        // Runs whatever the long press posted before the next tap.
        idle();
        pickers(list).get(0).performClick();
        activity.findViewById(R.id.del_image).performClick();
        // With the one selection removed again, delete does not ask for confirmation; it only
        // shows this toast.
        assertEquals("No photo selected", ShadowToast.getTextOfLatestToast());

        pickers(list).get(0).performClick();
        // The date checkbox of row 1 selects both of yesterday's photos; together with picked.jpg
        // that makes three.
        list.getChildAt(1).findViewById(R.id.album_grid_checkbox).performClick();
        assertEquals("3 selected", ((TextView) activity.findViewById(R.id.sel_title)).getText().toString());
        activity.findViewById(R.id.del_image).performClick();
        // Lets the confirmation dialog appear; its positive button deletes the three selected
        // photos.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Edit mode ends only once deletion completes, so waiting for it waits for the delete.
        waitFor(() -> !activity.editMode);

        assertEquals(1, activity.displayGroups.size());
        assertEquals(kept, ((DateGroup) activity.displayGroups.get(0)).items.get(0).path);
        assertEquals(1, ((DateGroup) activity.displayGroups.get(0)).items.size());
        // Deleting removes the files from disk as well as from the list.
        for (String path : new String[] { picked, grouped1, grouped2 }) {
            assertFalse(new File(path).exists());
        }
        // The media store rows are deleted too; only kept.jpg's row is left.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media.DATA }, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals(kept, cursor.getString(0));
        cursor.close();
    }

    @Test
    public void removingUnknownPathKeepsTheList() throws Exception {
        MediaStoreProvider.addPhoto(context, camera, "a.jpg", now);
        LocalPicPreviewActivity activity = open();
        // A path in no group is ignored, and the single photo stays listed.
        activity.removeImage(dcim + "/Camera/missing.jpg");
        assertEquals(1, ((DateGroup) activity.displayGroups.get(0)).items.size());
    }

    @Test
    public void tapOpensPhotoViewerOnThatPhotoAndItsShareComposesIt() throws Exception {
        String first = MediaStoreProvider.addPhoto(context, camera, "first.jpg", now - 1000);
        MediaStoreProvider.addPhoto(context, camera, "second.jpg", now);
        final LocalPicPreviewActivity activity = open();
        final ListView list = (ListView) activity.findViewById(R.id.photos_view);
        waitFor(() -> pickers(list).size() == 2);
        // Newest first, so picker 1 is the older first.jpg; the viewer intent carries index 1, and
        // the viewer opened from that intent shows first.jpg.
        pickers(list).get(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoViewerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("index", -1));
        PhotoViewerActivity viewer = Robolectric.buildActivity(PhotoViewerActivity.class, intent).setup().get();
        assertTrue(viewer.isPathShowing(first));
        viewer.findViewById(R.id.photo_share).performClick();
        // Sharing from the viewer starts the composer with the shown photo's path.
        Intent share = shadowOf(viewer).getNextStartedActivity();
        assertEquals(SendMsgActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(first, share.getStringExtra("path"));
    }

    @Test
    public void homeReturnsToMainActivity() {
        LocalPicPreviewActivity activity = open();
        activity.findViewById(R.id.home_back).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The flags must be exactly CLEAR_TOP and SINGLE_TOP with no others, and the album screen
        // finishes itself.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, intent.getFlags());
        assertTrue(activity.isFinishing());
    }

    /** Opens the album and waits for both tabs' loads. */
    private LocalPicPreviewActivity open() {
        final LocalPicPreviewActivity activity = Robolectric.buildActivity(LocalPicPreviewActivity.class).setup().get();
        // Both the adapter being set and the loading view being hidden are required; either one
        // alone can come before the other load finishes.
        waitFor(() -> activity.adapter != null
                && activity.findViewById(R.id.loading_pics).getVisibility() == View.GONE);
        return activity;
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * Polls up to 250 times, 20 ms apart (about five seconds), idling the main looper before every
     * check. A last idle and assert fail the test if the condition never held. An interrupt
     * becomes an AssertionError, so callers need no throws clause.
     */
    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
        assertTrue(done.getAsBoolean());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search in child order, so index 0 is the first thumbnail of the first row. The
     * children of a GalleryPickerView are not searched.
     */
    private static List<GalleryPickerView> pickers(View view) {
        List<GalleryPickerView> result = new ArrayList<>();
        if (view instanceof GalleryPickerView) {
            result.add((GalleryPickerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                result.addAll(pickers(((ViewGroup) view).getChildAt(i)));
            }
        }
        return result;
    }

    /** The thumbnails a paused grid recycled are not served again when it resumes. */
    @Test
    public void pausedAdapterServesNoRecycledThumbnail() {
        // BitmapCache is one shared instance; after recycleAll, the bitmap stored under "thumb" is
        // no longer returned.
        BitmapCache cache = BitmapCache.getInstance();
        cache.put("thumb", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        cache.recycleAll();
        assertNull(cache.get("thumb"));
    }
}
