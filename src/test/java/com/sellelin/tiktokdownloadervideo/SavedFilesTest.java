/*
 * Checks the two saved-files screens, DownTikActivity's grid and VideoV2TikActivity's list,
 * against a TikTokFiles folder that holds one video with a stored description and one image
 * without. The tests open, share and delete files, and on the player they also play, resize and
 * close the video panel. Deletion must remove both the file and its "instreport" entry.
 */
package com.sellelin.tiktokdownloadervideo;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SavedFilesTest {

    private MainActivity main;
    private File video;
    private File image;

    @Before
    public void saveAVideoAndAnImage() throws Exception {
        main = AppStarter.start();
        // Created under getFilesDir(), where the screens look when external storage is not
        // mounted.
        File folder = new File(main.getFilesDir(), "TikTokFiles");
        folder.mkdir();
        video = new File(folder, "a.mp4");
        image = new File(folder, "b.jpg");
        Files.write(video.toPath(), "VIDEO".getBytes(UTF_8));
        Files.write(image.toPath(), "IMAGE".getBytes(UTF_8));
        // Only the video gets a description, so the image takes the fallback header.
        main.getSharedPreferences("instreport", 0).edit().putString("a.mp4", "Video post").commit();
    }

    /** The row or cell that the screen's adapter binds for the file of that name. */
    private static View row(AdapterView<?> list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // An item may be an MSDataTik or a plain path string. Either way the row is matched by
            // the file name at the end of its path.
            String path = item instanceof MSDataTik ? ((MSDataTik) item).getMediaPath() : (String) item;
            if (path.endsWith("/" + name))
                return list.getAdapter().getView(i, null, list);
        }
        // Fails the test when no item matches.
        throw new AssertionError(name + " is not listed");
    }

    private static Intent chosen(Activity activity) {
        // Sharing goes through a chooser, so the intent to check is the chooser's EXTRA_INTENT.
        return shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idles so the dialog's click handler and any work it posts finish before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertViews(Intent intent, String type, File file) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(type, intent.getType());
        assertEquals(file.getAbsolutePath(), intent.getData().getPath());
    }

    @Test
    public void gridOpensSharesAndDeletesSavedFiles() throws Exception {
        DownTikActivity grid = (DownTikActivity) AppStarter.open(main, R.id.btDownloads);
        AdapterView<?> cells = grid.findViewById(R.id.grd);
        // Both files are listed, whatever their type.
        assertEquals(2, cells.getAdapter().getCount());
        View cell = row(cells, "a.mp4");

        cell.findViewById(R.id.imgm).performClick();
        assertViews(shadowOf(grid).getNextStartedActivity(), "video/mp4", video);

        // A long press shares the file as ACTION_SEND_MULTIPLE, with the file both as the data and
        // as the first stream.
        cell.findViewById(R.id.imgm).performLongClick();
        Intent multiple = chosen(grid);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, multiple.getAction());
        assertEquals("video/mp4", multiple.getType());
        assertEquals(video.getAbsolutePath(), multiple.getData().getPath());
        ArrayList<Uri> streams = multiple.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(video.getAbsolutePath(), streams.get(0).getPath());

        cell.findViewById(R.id.btShare).performClick();
        assertEquals(Intent.ACTION_SEND, chosen(grid).getAction());

        cell.findViewById(R.id.btDelete).performClick();
        // A negative answer keeps both the file and the grid as they were.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(video.exists());
        assertEquals(2, cells.getAdapter().getCount());

        cell.findViewById(R.id.btDelete).performClick();
        // A positive answer deletes the file, drops it from the adapter and removes its instreport
        // key.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(video.exists());
        assertEquals(1, cells.getAdapter().getCount());
        assertFalse(main.getSharedPreferences("instreport", 0).contains("a.mp4"));
    }

    @Test
    public void playerListsPlaysResizesClosesAndDeletes() throws Exception {
        VideoV2TikActivity player = (VideoV2TikActivity) AppStarter.open(main, R.id.btPlayer);
        AdapterView<?> list = player.findViewById(R.id.listview);
        View videoRow = row(list, "a.mp4");
        View imageRow = row(list, "b.jpg");
        assertEquals("Video post", ((TextView) videoRow.findViewById(R.id.lblHeader)).getText().toString());
        assertEquals(View.VISIBLE, videoRow.findViewById(R.id.imgVideoIcon).getVisibility());
        // The image has no instreport entry, so its header is the fixed text asserted here.
        assertEquals("İçerik Yok", ((TextView) imageRow.findViewById(R.id.lblHeader)).getText().toString());
        assertEquals(View.VISIBLE, imageRow.findViewById(R.id.imgImageIcon).getVisibility());

        // An image opens in an outside viewer, while a video plays in the screen's own panel.
        imageRow.findViewById(R.id.imgUrl).performClick();
        assertViews(shadowOf(player).getNextStartedActivity(), "image/*", image);

        videoRow.findViewById(R.id.imgUrl).performClick();
        View panel = player.findViewById(R.id.lin);
        ShadowVideoView videoView = shadowOf((VideoView) player.findViewById(R.id.video_view));
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(ShadowVideoView.START, videoView.getCurrentVideoState());
        assertEquals(video.getAbsolutePath(), Uri.parse(videoView.getVideoPath()).getPath());

        // imgScreen maximises the panel: the action bar hides and the width becomes MATCH_PARENT.
        // Back then restores the bar and the lnwidth width.
        player.findViewById(R.id.imgScreen).performClick();
        assertFalse(player.getSupportActionBar().isShowing());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, panel.getLayoutParams().width);
        player.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.getSupportActionBar().isShowing());
        assertEquals((int) player.getResources().getDimension(R.dimen.lnwidth), panel.getLayoutParams().width);
        // A double tap on the panel, as its touch listener gets it, maximises it again.
        player.onTouch(panel, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // After a single down event the bar is still shown, so one tap alone does not maximise the
        // panel.
        assertTrue(player.getSupportActionBar().isShowing());
        player.onTouch(panel, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertFalse(player.getSupportActionBar().isShowing());

        // Closing hides the panel and stops playback.
        player.findViewById(R.id.imgClose).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(ShadowVideoView.STOP, videoView.getCurrentVideoState());

        videoRow.findViewById(R.id.btShare).performClick();
        assertEquals("video/*", chosen(player).getType());
        videoRow.findViewById(R.id.btDelete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(video.exists());
        // Only b.jpg is still listed.
        assertEquals(1, list.getAdapter().getCount());
        assertFalse(main.getSharedPreferences("instreport", 0).contains("a.mp4"));
    }
}
