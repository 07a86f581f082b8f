package com.sellelin.tiktokdownloadervideo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class DownTikActivity extends AppCompatActivity {
    private ArrayList<String> listImagespath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inst_down);
        loadVideos();
        MobAdTik.banner(this,getWindow().getDecorView().getRootView());
    }

    private void loadVideos() {
        String VideosPath = "";
        // External storage is chosen only when its state is exactly MEDIA_MOUNTED; any other
        // state, read-only included, falls back to internal storage.
        boolean SDCARD = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (SDCARD) {
            File files = new File(Environment.getExternalStorageDirectory() + File.separator + "TikTokFiles");
            if (!files.exists()) {
                // mkdir creates only the last path level and its result is not checked; if the
                // folder still does not exist, getAllImages sees no directory and the grid is
                // empty.
                files.mkdir();
            }
            VideosPath = Environment.getExternalStorageDirectory() + File.separator + "TikTokFiles";
        } else {
            File files2 = new File(getApplication().getFilesDir() + File.separator + "TikTokFiles/");
            if (!files2.exists()) {
                files2.mkdir();
            }
            VideosPath = getApplication().getFilesDir() + File.separator + "TikTokFiles/";
        }
        Picasso.with(getApplicationContext()).setLoggingEnabled(true);
        final GridView gridView = findViewById(R.id.grd);
        ArrayList<String> elements = getAllImages(VideosPath);

        GeneralTikAdapter adapter = new GeneralTikAdapter(new GeneralTikAdapter.FaceIconMouseDown() {
            @Override
            public void Down(String url) {
                openImage(Uri.parse(url).getPath());
            }

            @Override
            public void LongDown(String url) {
                ArrayList<Uri> list_of_images = new ArrayList<>();
                // Wraps the single long-pressed URL in a list, because repostImage sends through
                // ACTION_SEND_MULTIPLE.
                for (String f : new String[]{url}) {
                    list_of_images.add(Uri.fromFile(new File(Uri.parse(f).getPath())));
                }
                repostImage(list_of_images);
            }
        }, elements, this);
        adapter.notifyDataSetChanged();

        gridView.setAdapter(adapter);
        Toast.makeText(this, "Long Press to Share Images and Videos", Toast.LENGTH_LONG).show();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {

            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                           int pos, long id) {


                return true;
            }
        });
    }


    public ArrayList<String> getAllImages(String path) {

        ArrayList<String> list_of_files = new ArrayList<>();
        listImagespath = new ArrayList<>();
        File direct = new File(path);

        if (direct.isDirectory()) {

            File[] list_of_dir = direct.listFiles();
            // listFiles() returns null when the directory cannot be read
            if (list_of_dir != null) {
                for (int i = 0; i < list_of_dir.length; i++) {
                    list_of_files.add("file://" + list_of_dir[i].getAbsolutePath());
                    listImagespath.add(list_of_dir[i].getAbsolutePath());
                }
            }
        }

        return list_of_files;
    }


    public void openImage(String imagePath) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        String extension = imagePath.substring(imagePath.length() - 3);
        if (extension.equals("mp4")) {
            intent.setDataAndType(Uri.fromFile(new File(imagePath)), "video/mp4");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(imagePath)), "image/*");
        }
        startActivity(intent);
    }

    /**
     * All URIs go into EXTRA_STREAM, but only the first one decides the data URI and the MIME
     * type. The method always returns true.
     */
    public boolean repostImage(ArrayList<Uri> uriarray) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriarray);
        String pressedPath = uriarray.get(0).getPath();
        String extension = pressedPath.substring(pressedPath.length() - 3);

        if (extension.equals("mp4")) {
            intent.setDataAndType(Uri.fromFile(new File(pressedPath)), "video/mp4");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(pressedPath)), "image/*");
        }
        startActivity(Intent.createChooser(intent, "Payla\u015faca\u011f\u0131n\u0131z Uygulamalar"));
        return true;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * Adds one to a launch counter kept under "downloadopened" in the "mp3Download" preferences
     * and always returns false.
     */
    private boolean AddClickCountIntersitial(){
        final String KEY = "downloadopened";
        SharedPreferences mPrefs = getSharedPreferences("mp3Download", MODE_PRIVATE);
        int count = mPrefs.getInt(KEY, 0);
        count++;
        // Resetting at MAX_VALUE - 100 keeps the stored count from overflowing into negative
        // numbers.
        if (count >= (Integer.MAX_VALUE - 100))
            count = 0;
        SharedPreferences.Editor ed;
        ed = mPrefs.edit();
        ed.putInt(KEY, count);
        // commit writes synchronously on the calling thread.
        ed.commit();

        return false;
    }
}
