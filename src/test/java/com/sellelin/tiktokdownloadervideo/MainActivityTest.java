/*
 * Drives MainActivity against a local HTTP server that serves a post page, a page whose video is
 * missing, a page without post data, and the video bytes. It checks the fetch, the save into
 * TikTokFiles with its "instreport" entry, and the opening of the saved file. It also checks that
 * empty links, unreachable hosts, pages without data and failed downloads only show a toast and
 * leave no file.
 */
package com.sellelin.tiktokdownloadervideo;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private HttpServer server;
    private String base;

    @Before
    public void serveAPost() throws Exception {
        // Port 0 lets the system pick a free port, and base is built from that port so the pages
        // can link back to the server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        final Map<String, String> pages = new HashMap<>();
        // /post and /broken are the same page except for the video path. /missing.mp4 and the
        // cover and avatar URLs are not served, so they answer 404.
        pages.put("/post", page("/video.mp4"));
        pages.put("/broken", page("/missing.mp4"));
        pages.put("/nodata", "<html><body>No post here</body></html>");
        pages.put("/video.mp4", "VIDEO");
        server.createContext("/", exchange -> {
            String body = pages.get(exchange.getRequestURI().getPath());
            // -1 means no body for a 404. For a 200, the String length equals the byte count only
            // because these bodies are ASCII.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length());
            if (body != null)
                exchange.getResponseBody().write(body.getBytes(UTF_8));
            exchange.close();
        });
        server.start();
        // Runs the app's AsyncTasks at once; their results still arrive through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServing() {
        server.stop(0);
    }

    private String page(String video) {
        // Builds only the JSON path that FetchTask walks, props.pageProps.itemInfo.itemStruct,
        // with desc "A post", the author someone, and URLs on this server.
        return "<html><script id=\"__NEXT_DATA__\" type=\"application/json\">{\"props\":{\"pageProps\":{\"itemInfo\":"
                + "{\"itemStruct\":{\"desc\":\"A post\",\"author\":{\"uniqueId\":\"someone\",\"avatarThumb\":\"" + base
                + "/avatar.jpg\"},\"video\":{\"cover\":\"" + base + "/cover.jpg\",\"playAddr\":\"" + base + video
                + "\"}}}}}}</script></html>";
    }

    private static ListView fetch(MainActivity main, String url) {
        ((EditText) main.findViewById(R.id.txtUrl)).setText(url);
        main.findViewById(R.id.btFetch).performClick();
        // Idling runs the queued onPostExecute, so the list is updated by the time fetch returns.
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(R.id.listview);
    }

    @Test
    public void startsFromTheLauncherIntent() throws Exception {
        MainActivity main = AppStarter.start();

        assertTrue(((ListView) main.findViewById(R.id.listview)).getAdapter() instanceof ListInstFTikAdapter);
        assertTrue(main.findViewById(R.id.btRemoveAds).isEnabled());
    }

    @Test
    public void fetchesAPostSavesItsVideoAndThenOpensIt() throws Exception {
        MainActivity main = AppStarter.start();
        ListView list = fetch(main, base + "/post");

        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("A post", ((TextView) row.findViewById(R.id.lblLabel)).getText().toString());
        assertEquals("someone", ((TextView) row.findViewById(R.id.lblusername)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.btSaveVideo).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.btSaveImage).getVisibility());

        row.findViewById(R.id.btSaveVideo).performClick();
        // Still showing because onPostExecute waits on the main looper, even though the inline
        // executor has already run the download.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The test expects the file under getFilesDir(), which is the branch getFolder takes when
        // external storage is not mounted.
        File[] saved = new File(main.getFilesDir(), "TikTokFiles").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".mp4"));
        assertEquals("VIDEO", new String(Files.readAllBytes(saved[0].toPath()), UTF_8));
        assertEquals("A post", main.getSharedPreferences("instreport", 0).getString(saved[0].getName(), null));

        // The tap opens the path that DownloadTask stored on the item.
        row.findViewById(R.id.imageView).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/mp4", view.getType());
        assertEquals(saved[0].getAbsolutePath(), view.getData().getPath());
    }

    @Test
    public void badLinksAndFailedDownloadsOnlyShowAMessage() throws Exception {
        MainActivity main = AppStarter.start();

        // Two spaces trim to empty, so no task runs and only the paste toast appears.
        ListView list = fetch(main, "  ");
        assertEquals("Paste a post link first", ShadowToast.getTextOfLatestToast());
        // Port 1 has no server, so the connection fails, and /nodata has no __NEXT_DATA__ script.
        // Both end as a null item.
        for (String link : new String[]{"http://127.0.0.1:1/post", base + "/nodata"}) {
            // Reset so that the assertion cannot pass on the toast from the previous round.
            ShadowToast.reset();
            fetch(main, link);
            assertEquals("No post could be read from this link", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, list.getAdapter().getCount());

        // The page parses, so a row is added, but its video URL answers 404 and the download
        // throws.
        fetch(main, base + "/broken");
        list.getAdapter().getView(0, null, list).findViewById(R.id.btSaveVideo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("The download failed", ShadowToast.getTextOfLatestToast());
        // The folder exists because getFolder created it, but the partial file was deleted.
        assertEquals(0, new File(main.getFilesDir(), "TikTokFiles").listFiles().length);
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
