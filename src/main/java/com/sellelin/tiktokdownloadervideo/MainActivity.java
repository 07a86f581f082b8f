/*
 * Fetches a post page from a pasted link, reads the post out of the page's embedded JSON into an
 * InstFTikFileItem, and appends it to the list that ListInstFTikAdapter shows. Saving a media runs
 * a DownloadTask, which writes the bytes to a file named by the current time in the TikTokFiles
 * folder. It then records the post text in the "instreport" preferences under that file name and
 * stores the path on the item. Both tasks are started through VideoV2TikActivity.startTask and
 * report back in onPostExecute on the main thread, the only place where the shared list and the
 * adapter change. The remove-ads button goes through IAPManager, whose callbacks redraw the banner
 * or toggle the button.
 */
package com.sellelin.tiktokdownloadervideo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Start screen: fetches a pasted post link into the list, saves a post's video or cover into the
 * TikTokFiles folder, opens the saved files screens and offers the removal of ads.
 */
public class MainActivity extends AppCompatActivity implements IBilling {

    /**
     * DOTALL lets (.*?) span the line breaks in the JSON. The reluctant group stops at the first
     * closing script tag, and [^>]* skips other attributes such as type.
     */
    private static final Pattern NEXT_DATA = Pattern.compile("<script id=\"__NEXT_DATA__\"[^>]*>(.*?)</script>", Pattern.DOTALL);

    /**
     * Shared by the adapter and both tasks. It is only modified in onPostExecute, each time
     * followed by notifyDataSetChanged.
     */
    private final ArrayList<InstFTikFileItem> instFTikFileItems = new ArrayList<>();
    private final IAPManager iapManager = new IAPManager();
    private ListInstFTikAdapter listInstFTikAdapter;
    private Button btRemoveAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        final EditText txtUrl = findViewById(R.id.txtUrl);
        listInstFTikAdapter = new ListInstFTikAdapter(this, instFTikFileItems);
        ((ListView) findViewById(R.id.listview)).setAdapter(listInstFTikAdapter);

        findViewById(R.id.btFetch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so that a link made only of spaces counts as empty and never reaches the
                // network.
                String url = txtUrl.getText().toString().trim();
                if (url.isEmpty()) {
                    Toast.makeText(MainActivity.this, "Paste a post link first", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A new FetchTask is made on every click, because an AsyncTask can be executed
                // only once. The trimmed link becomes urls[0].
                VideoV2TikActivity.startTask(new FetchTask(), url);
            }
        });
        findViewById(R.id.btDownloads).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, DownTikActivity.class));
            }
        });
        findViewById(R.id.btPlayer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, VideoV2TikActivity.class));
            }
        });
        btRemoveAds = findViewById(R.id.btRemoveAds);
        btRemoveAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The product id must be the same key that MobAdTik reads from "top9", or a
                // purchase would not hide the ads.
                iapManager.buyProduct("removeads_1");
            }
        });

        // Loads the banner, or hides its slot if a purchase is already stored.
        MobAdTik.banner(this, getWindow().getDecorView().getRootView());
        // Runs after the first banner is drawn, so when IAPManager reports a purchase, billingOk
        // redraws the banner and it hides itself.
        iapManager.setup(this, this);
    }

    /**
     * enableAds is not used. MobAdTik decides from the stored preference alone.
     */
    @Override
    public void billingOk(String skuId, boolean enableAds) {
        // IAPManager has stored the purchase in "top9" already, so the banner hides itself.
        MobAdTik.banner(this, getWindow().getDecorView().getRootView());
    }

    @Override
    public void enableOrDisableButtons(boolean enabled) {
        btRemoveAds.setEnabled(enabled);
    }

    public void openMedia(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), path.endsWith("mp4") ? "video/mp4" : "image/*");
        startActivity(intent);
    }

    /**
     * Saves url into the TikTokFiles folder, as .mp4 for mode 2 and .jpg for mode 1, while a
     * progress dialog shows the cover.
     */
    public void download(String url, InstFTikFileItem item, Drawable cover, int mode) {
        // Not cancelable, so the dialog stays up until onPostExecute dismisses it, whether the
        // save succeeds or fails.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Downloading");
        progressDialog.setIcon(cover);
        progressDialog.setCancelable(false);
        progressDialog.show();
        VideoV2TikActivity.startTask(new DownloadTask(item, mode, progressDialog), url);
    }

    /**
     * Uses TikTokFiles on external storage when it is mounted, else in the app files dir, as
     * DownTikActivity and VideoV2TikActivity do.
     */
    private File getFolder() {
        // Resolved again on every call, so each save follows the storage state at that moment.
        // mkdir does nothing when the folder already exists.
        File folder = new File(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                ? Environment.getExternalStorageDirectory() : getApplication().getFilesDir(), "TikTokFiles");
        folder.mkdir();
        return folder;
    }

    /**
     * Reads the post from the JSON in the page's __NEXT_DATA__ script. Gives null when the page
     * can't be had or holds no post.
     */
    private class FetchTask extends AsyncTask<String, Void, InstFTikFileItem> {
        @Override
        protected InstFTikFileItem doInBackground(String... urls) {
            try {
                // Set before getInputStream opens the connection, because request properties can
                // no longer be changed once it is connected.
                URLConnection connection = new URL(urls[0]).openConnection();
                connection.setRequestProperty("User-Agent", "Mozilla/5.0");
                String page;
                try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8")) {
                    // The \\A delimiter (start of input) makes next() return the whole body as one
                    // token. An empty body throws NoSuchElementException, which the outer catch
                    // turns into null.
                    page = scanner.useDelimiter("\\A").next();
                }
                Matcher matcher = NEXT_DATA.matcher(page);
                // A page without the script, such as a plain HTML page, gives null and the "No
                // post" toast.
                if (!matcher.find())
                    return null;
                // getJSONObject throws when any level of props.pageProps.itemInfo.itemStruct is
                // missing, so a page of another shape also ends as null.
                JSONObject itemStruct = new JSONObject(matcher.group(1)).getJSONObject("props")
                        .getJSONObject("pageProps").getJSONObject("itemInfo").getJSONObject("itemStruct");
                JSONObject author = itemStruct.getJSONObject("author");
                JSONObject video = itemStruct.getJSONObject("video");
                InstFTikFileItem item = new InstFTikFileItem();
                // optString with no fallback gives "" for a missing desc or uniqueId, while a
                // missing URL field stays null.
                item.setContent(itemStruct.optString("desc"));
                item.setUserName(author.optString("uniqueId"));
                item.setProfileImage(author.optString("avatarThumb", null));
                item.setImageUrl(video.optString("cover", null));
                item.setVideoUrl(video.optString("playAddr", null));
                return item;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(InstFTikFileItem item) {
            // Null stands for both an unreachable link and a page without a post. Nothing is added
            // in either case.
            if (item == null) {
                Toast.makeText(MainActivity.this, "No post could be read from this link", Toast.LENGTH_LONG).show();
                return;
            }
            instFTikFileItems.add(item);
            listInstFTikAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Streams a URL into a new file of the folder. On success the item's content is stored in
     * "instreport" under the file's name and the item is marked downloaded with the file's path.
     */
    private class DownloadTask extends AsyncTask<String, Void, File> {
        private final InstFTikFileItem item;
        private final int mode;
        private final ProgressDialog progressDialog;

        DownloadTask(InstFTikFileItem item, int mode, ProgressDialog progressDialog) {
            this.item = item;
            this.mode = mode;
            this.progressDialog = progressDialog;
        }

        @Override
        protected File doInBackground(String... urls) {
            // Named by the current time in milliseconds, for example "<millis>.mp4" for mode 2.
            // Any other mode gets ".jpg".
            File file = new File(getFolder(), System.currentTimeMillis() + (mode == 2 ? ".mp4" : ".jpg"));
            try (InputStream in = new URL(urls[0]).openStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // Copies up to 8192 bytes at a time until read returns -1 at the end of the
                // stream.
                for (int count; (count = in.read(buffer)) > 0; )
                    out.write(buffer, 0, count);
                return file;
            } catch (Exception e) {
                e.printStackTrace();
                // Removes the partial or empty file, so a failed save leaves nothing behind in the
                // folder.
                file.delete();
                return null;
            }
        }

        @Override
        protected void onPostExecute(File file) {
            // Dismissed before the null check, so the dialog also closes on failure.
            progressDialog.dismiss();
            if (file == null) {
                Toast.makeText(MainActivity.this, "The download failed", Toast.LENGTH_LONG).show();
                return;
            }
            // Maps the file name to the post text, for example "<millis>.mp4" to "A post". The
            // saved-files screens use this entry as the label. commit writes it before the item is
            // marked.
            getSharedPreferences("instreport", MODE_PRIVATE).edit().putString(file.getName(), item.getContent()).commit();
            // The path goes on the item only after the whole file has been written, and
            // isVideoDownloaded or isImageDownloaded tests exactly this path.
            if (mode == 2)
                item.setVideoFullPath(file.getAbsolutePath());
            else
                item.setImageFullPath(file.getAbsolutePath());
            listInstFTikAdapter.notifyDataSetChanged();
        }
    }
}
