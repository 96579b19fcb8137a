/*
 * Drives the picture and video pickers end to end under Robolectric, against a fake MediaStore
 * provider that serves the rows each test puts into the static pictures and videos lists. A test
 * opens a picker through MediaSelector or PictureDelete on a MainActivity host. It then builds
 * each next screen from the intent the previous screen started, and hands results back with
 * receiveResult, as the system would. The grid helpers wait for the background media scan to give
 * the grid an adapter, then measure and lay it out so item views exist to click. The shared
 * listener collects what the pickers return into selected and cancelled, and denied and gate let a
 * test make the provider refuse a query or stall it.
 */
package com.talratra.component.pictureselector;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.talratra.component.pictureselector.widget.AlertMsgDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class PictureSelectorTest {

    /**
     * Holds real files whose paths go into the picture rows; JUnit deletes the folder after each
     * test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** MediaStore rows: pictures hold the path, videos path, size, title and duration. */
    static final List<Object[]> pictures = new ArrayList<>();
    /**
     * Static because Robolectric creates MediaProvider itself, so the provider can only reach test
     * state through statics; setUp empties them because they outlive each test.
     */
    static final List<Object[]> videos = new ArrayList<>();
    /** A provider that refuses a query, as MediaStore does without the storage permission; a query waits while gate is shut. */
    static boolean denied;
    /**
     * While gate is null a query runs at once; a latch counted to one blocks the querying thread
     * until the test calls countDown.
     */
    static CountDownLatch gate;

    /**
     * Registered under MediaStore.AUTHORITY in setUp, so resolver queries on MediaStore URIs land
     * here; only query returns anything, and the other operations do nothing.
     */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            try {
                // The wait happens on whichever thread queries, so a shut gate keeps the scan in
                // progress while the test tears the screen down.
                if (gate != null) gate.await();
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of letting the query go on with no wait.
                throw new AssertionError(e);
            }
            // Checked after the gate, so a stalled query that is released still fails with the
            // denial.
            if (denied) throw new SecurityException("storage");
            // Only an exact match with the external video URI gets the four video columns; any
            // other URI gets the single path column and the picture rows.
            boolean video = uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            // Column order must match the row arrays: a video row is {path, size, title,
            // duration}.
            MatrixCursor cursor = new MatrixCursor(video
                    ? new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE,
                    MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DURATION}
                    : new String[]{MediaStore.Images.Media.DATA});
            // Rows go out in the order the test added them.
            for (Object[] row : video ? videos : pictures) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private Activity host;
    private final List<String> selected = new ArrayList<>();
    private boolean cancelled;
    /**
     * Appends every list that onSelect receives, so a second callback would show up as duplicates
     * in the assertions.
     */
    private final MediaSelector.onPictureSelectListener listener = new MediaSelector.onPictureSelectListener() {
        @Override
        public void onSelect(List<String> paths) {
            selected.addAll(paths);
        }

        @Override
        public void onCancel() {
            cancelled = true;
        }
    };

    @Before
    public void setUp() {
        pictures.clear();
        videos.clear();
        denied = false;
        gate = null;
        // mSelectedImage is static, so selections from the previous test would otherwise still
        // count.
        PhotoBrowseActivity.mSelectedImage.clear();
        // A fresh provider is registered for each test, before the host activity is built.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        host = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Writes a real file named name under tmp/dir, with its own name as the content, and adds its
     * path as a picture row; for example, file("camera", "c1.jpg") gives <tmp>/camera/c1.jpg, and
     * the browse screen later shows "camera" as the folder.
     */
    private String file(String dir, String name) throws Exception {
        File d = new File(tmp.getRoot(), dir);
        // Returns false if the folder already exists, which is ignored, so several files can share
        // one folder.
        d.mkdirs();
        File f = new File(d, name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(name.getBytes());
        out.close();
        pictures.add(new Object[]{f.getAbsolutePath()});
        return f.getAbsolutePath();
    }

    /** Opens the next screen started by from, the way the system would. */
    private <T extends Activity> T open(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, and the class check fails
        // early if some other screen was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building with the started intent carries its extras into the new screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the MediaStore scan, then lays the grid out. */
    private AbsListView grid(Activity browse) throws Exception {
        AbsListView grid = browse.findViewById(R.id.id_gridView);
        // Up to 300 rounds of 10 ms, about three seconds: the sleep gives the scan thread time to
        // query, and idle runs the callback it posts to set the adapter.
        for (int i = 0; i < 300 && grid.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        return layOut(grid);
    }

    /**
     * An exact 480 by 800 measure and layout makes the list create its item views; without it,
     * getChildAt returns null.
     */
    private static AbsListView layOut(AbsListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static void check(AbsListView grid, int position) {
        // getChildAt counts the views on screen, which match adapter positions here because the
        // grid starts at the top.
        grid.getChildAt(position).findViewById(R.id.id_item_select).performClick();
    }

    @Test
    public void twoPicturesFromAnotherFolderComeBackInOnSelect() throws Exception {
        file("camera", "c1.jpg");
        file("camera", "c2.jpg");
        file("camera", "c3.jpg");
        file("shots", "b1.png");
        file("shots", "b2.gif");
        // Nine pictures at most, multiple choice.
        new MediaSelector(host, MediaSelector.SELECT_PICTURE, 9, false, listener).show();
        PhotoBrowseActivity browse = open(host, PhotoBrowseActivity.class);
        grid(browse);
        assertEquals("camera", ((TextView) browse.findViewById(R.id.center_title)).getText().toString());

        // left_tv starts the folder list for a result.
        browse.findViewById(R.id.left_tv).performClick();
        ShadowActivity.IntentForResult toDirs = shadowOf(browse).getNextStartedActivityForResult();
        ImageDirActivity dirs = Robolectric.buildActivity(ImageDirActivity.class, toDirs.intent).setup().get();
        AbsListView dirList = layOut((AbsListView) dirs.findViewById(R.id.dir_list));
        assertEquals("shots", ((TextView) dirList.getChildAt(1).findViewById(R.id.dir_name)).getText().toString());
        dirList.performItemClick(dirList.getChildAt(1), 1, 1);
        // Robolectric does not pass results between activities built separately, so the folder
        // screen's result code and intent are delivered to browse by hand.
        shadowOf(browse).receiveResult(toDirs.intent, shadowOf(dirs).getResultCode(), shadowOf(dirs).getResultIntent());

        // Laid out again because the grid now shows the shots folder.
        AbsListView grid = layOut((AbsListView) browse.findViewById(R.id.id_gridView));
        assertEquals("shots", ((TextView) browse.findViewById(R.id.center_title)).getText().toString());
        check(grid, 0);
        // Checks the first picture, then taps the second, which opens the preview for a result.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        ShadowActivity.IntentForResult toPreview = shadowOf(browse).getNextStartedActivityForResult();
        PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class, toPreview.intent).setup().get();
        // Selecting in the preview adds the second picture, so the count reads 2.
        preview.findViewById(R.id.select).performClick();
        assertEquals("2", ((TextView) preview.findViewById(R.id.select_count)).getText().toString());
        preview.findViewById(R.id.finish).performClick();
        shadowOf(browse).receiveResult(toPreview.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        // Runs what the result handler posted, which calls the listener.
        shadowOf(getMainLooper()).idle();

        // The checked picture comes first, then the one selected in the preview.
        assertEquals(Arrays.asList(grid.getItemAtPosition(0), grid.getItemAtPosition(1)), selected);
        assertTrue(browse.isFinishing());
    }

    @Test
    public void singleChoiceReturnsTheTappedPicture() throws Exception {
        file("camera", "c1.jpg");
        file("camera", "c2.jpg");
        // A limit of 0 with the true flag gives single choice: the bottom bar is hidden and a tap
        // returns the picture at once.
        new MediaSelector(host, MediaSelector.SELECT_PICTURE, 0, true, listener).show();
        PhotoBrowseActivity browse = open(host, PhotoBrowseActivity.class);
        AbsListView grid = grid(browse);
        assertEquals(View.GONE, browse.findViewById(R.id.id_bottom_ly).getVisibility());
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList(grid.getItemAtPosition(1)), selected);
    }

    @Test
    public void theCountLimitRefusesOneMoreThanMaxCount() throws Exception {
        file("camera", "c1.jpg");
        file("camera", "c2.jpg");
        file("camera", "c3.jpg");
        // With a limit of 2, the third check must be refused by a dialog and leave the count at 2.
        new MediaSelector(host, MediaSelector.SELECT_PICTURE, 2, false, listener).show();
        PhotoBrowseActivity browse = open(host, PhotoBrowseActivity.class);
        AbsListView grid = grid(browse);
        check(grid, 0);
        check(grid, 1);
        check(grid, 2);
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertTrue(refusal instanceof AlertMsgDialog && refusal.isShowing());
        assertEquals("你最多只能选择2张照片", ((TextView) refusal.findViewById(R.id.content)).getText().toString());
        assertEquals("2", ((TextView) browse.findViewById(R.id.select_count)).getText().toString());
        browse.findViewById(R.id.finish).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList(grid.getItemAtPosition(0), grid.getItemAtPosition(1)), selected);
    }

    @Test
    public void cancelReachesOnCancel() throws Exception {
        file("camera", "c1.jpg");
        // The example screen opens the picture picker too.
        ((MainActivity) host).onShow(null);
        assertEquals(PhotoBrowseActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        new MediaSelector(host, MediaSelector.SELECT_PICTURE, 0, false, listener).show();
        PhotoBrowseActivity browse = open(host, PhotoBrowseActivity.class);
        check(grid(browse), 0);
        // right_tv cancels, so the picture checked just before must not come back.
        browse.findViewById(R.id.right_tv).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(cancelled);
        assertTrue(selected.isEmpty());
    }

    @Test
    public void aVideoIsChosen() throws Exception {
        File movie = tmp.newFile("trip.mp4");
        // A duration of 65000 ms is 65 s, which the item shows as 00:01:05; newFile makes the path
        // exist.
        videos.add(new Object[]{movie.getAbsolutePath(), 1536L, "trip", 65000L});
        new MediaSelector(host, MediaSelector.SELECT_VIDEO, 0, false, listener).show();
        VideoBrowseActivity browse = open(host, VideoBrowseActivity.class);
        AbsListView grid = grid(browse);
        View item = grid.getChildAt(0);
        assertEquals("00:01:05", ((TextView) item.findViewById(R.id.duration)).getText().toString());
        check(grid, 0);
        browse.findViewById(R.id.finish).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList(movie.getAbsolutePath()), selected);
    }

    @Test
    public void previewDeleteRemovesTheShownPicture() throws Exception {
        ArrayList<String> chosen = new ArrayList<>(Arrays.asList(
                file("camera", "c1.jpg"), file("camera", "c2.jpg"), file("camera", "c3.jpg")));
        final List<String> result = new ArrayList<>();
        // The copy keeps chosen independent of whatever PictureDelete does with its list; index 1
        // opens the preview on the second of three pictures, hence "2/3".
        new PictureDelete(host, new ArrayList<>(chosen), 1, new PictureDelete.onPictureDeleteListener() {
            @Override
            public void onResult(List<String> pictures) {
                result.addAll(pictures);
            }
        }).show();
        PreviewDeleteActivity delete = open(host, PreviewDeleteActivity.class);
        assertEquals("2/3", ((TextView) delete.findViewById(R.id.position)).getText().toString());
        delete.findViewById(R.id.delete).performClick();
        delete.findViewById(R.id.btn_back_app).performClick();
        shadowOf(getMainLooper()).idle();
        // Removing index 1 leaves c1 and c3, the list that the back button must return.
        chosen.remove(1);
        assertEquals(chosen, result);
    }

    @Test
    public void withoutStorageTheBrowsersSayNothingWasFound() throws Exception {
        // Every query throws SecurityException; each browser must show its not-found toast and
        // leave no progress dialog showing.
        denied = true;
        new MediaSelector(host, MediaSelector.SELECT_VIDEO, 0, false, listener).show();
        grid(open(host, VideoBrowseActivity.class));
        assertEquals("未查找到视频", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        new MediaSelector(host, MediaSelector.SELECT_PICTURE, 0, false, listener).show();
        grid(open(host, PhotoBrowseActivity.class));
        assertEquals("未查找到图片", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void leavingDuringTheScanClosesTheProgress() throws Exception {
        for (Class<? extends Activity> type : Arrays.asList(PhotoBrowseActivity.class, VideoBrowseActivity.class)) {
            // A new shut latch for each screen type keeps its scan blocked while the activity is
            // paused, stopped and destroyed; releasing it afterwards lets the scan end, and the
            // progress dialog must be closed by then.
            gate = new CountDownLatch(1);
            ActivityController<? extends Activity> browse = Robolectric.buildActivity(type, new Intent(host, type)).setup();
            Dialog progress = ShadowDialog.getLatestDialog();
            browse.pause().stop().destroy();
            gate.countDown();
            assertFalse(progress.isShowing());
        }
    }

    @Test
    public void selectInThePreviewTogglesThePicture() throws Exception {
        String c1 = file("camera", "c1.jpg");
        // Only the paths extra is given; select must add the shown path to the static
        // mSelectedImage.
        Intent intent = new Intent(host, BasePhotoPreviewActivity.class)
                .putStringArrayListExtra("paths", new ArrayList<>(Arrays.asList(c1)));
        Robolectric.buildActivity(BasePhotoPreviewActivity.class, intent).setup().get().findViewById(R.id.select).performClick();
        assertEquals(Arrays.asList(c1), PhotoBrowseActivity.mSelectedImage);
    }

    @Test
    public void aTappedVideoOpensInAPlayerByAContentUri() throws Exception {
        // Under external storage, so the player intent can carry a content URI for the file rather
        // than its path.
        File movie = new File(Environment.getExternalStorageDirectory(), "trip.mp4");
        videos.add(new Object[]{movie.getAbsolutePath(), 1536L, "trip", 65000L});
        new MediaSelector(host, MediaSelector.SELECT_VIDEO, 0, false, listener).show();
        VideoBrowseActivity browse = open(host, VideoBrowseActivity.class);
        AbsListView grid = grid(browse);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent play = shadowOf(browse).getNextStartedActivity();
        assertEquals("content", play.getData().getScheme());
        assertEquals("video/mp4", play.getType());
    }
}
