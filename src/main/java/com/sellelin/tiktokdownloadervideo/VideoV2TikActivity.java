/*
 * Scans a TikTokFiles folder for saved media, lists the files through a VideoViewRFTikAdapter and
 * plays a chosen item in a floating VideoView panel (R.id.lin). onCreate must set the layout
 * before initializeDraggableView and attach the adapter before loadVideos, because both read from
 * the layout or the adapter. prepareMedia and playMusic reveal the panel and start looping
 * playback of the item's media path. The isMax flag is shared by onTouch, setScreen and
 * onBackPressed: while the panel is maximized it cannot be dragged, and back restores its small
 * size instead of leaving.
 */
package com.sellelin.tiktokdownloadervideo;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class VideoV2TikActivity extends AppCompatActivity implements View.OnTouchListener {


    /**
     * Two touch-downs closer together than this many milliseconds count as a double tap.
     */
    private static final long DOUBLE_CLICK_TIME_DELTA = 300; //300 milliseconds
    MediaController mediaController;
    private ListView listView;
    /**
     * Offset from the finger to the panel's corner, recorded on touch down and applied on every
     * move.
     */
    private float dX;
    private float dY;
    private int lastAction;
    /**
     * True while the panel fills the screen; only setScreen toggles it.
     */
    private boolean isMax;
    private boolean isBusy = true;
    private int page = 0;
    private ArrayList<MSDataTik> msDataTikArrayList = new ArrayList<>();

    private boolean isPause;
    Random r = new Random();
    private long lastClickTime = 0;
    public static int MP3 = 1;
    public static int Video = 2;
    private LinearLayout linMediaType;
    private MediaTypeController mediaTypeController;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_v2);
        initializeDraggableView();

        MobAdTik.banner(this, getWindow().getDecorView().getRootView());
        listView = findViewById(R.id.listview);
        ImageView imgClose = findViewById(R.id.imgClose);
        ImageView imgScreen = findViewById(R.id.imgScreen);

        linMediaType = findViewById(R.id.linMediaType);


        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeMedia();
            }
        });
        imgScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setScreen(findViewById(R.id.lin));
            }
        });

        // Starts with an empty list; loadVideos later appends to the adapter's own list and
        // notifies it.
        VideoViewRFTikAdapter videoViewRFTikAdapter = new VideoViewRFTikAdapter(this, new ArrayList<MSDataTik>());
        listView.setAdapter(videoViewRFTikAdapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (view.getAdapter() == null)
                    return;

                try {

                    // True once the last item is visible and its bottom edge lies inside the list.
                    // With an empty adapter both positions are -1, getChildAt(-1) returns null,
                    // and the resulting exception is caught below.
                    if (view.getLastVisiblePosition() == view.getAdapter().getCount() - 1
                            && view.getChildAt(view.getChildCount() - 1).getBottom() <= view.getHeight()) {
                        if(isBusy){

                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        loadVideos();
        // Counts each opening of this screen, so an interstitial is requested on the first, fourth
        // and seventh opening, and so on.
        AddClickCountIntersitial(3,R.string.intersitial_2nd);
    }

    /**
     * Used by the close button and by onDestroy; it relies on the mediaController that
     * initializeDraggableView creates.
     */
    private void closeMedia() {

        findViewById(R.id.lin).setVisibility(View.GONE);
        VideoView videoView = findViewById(R.id.video_view);
        if (videoView.isPlaying())
            videoView.stopPlayback();
        mediaController.hide();
    }



    private void initializeDraggableView() {
        // The controller is attached to the video view here; onTouch hides it on touch down and
        // shows it again on lift.
        mediaController = new MediaController(this);

        final VideoView videoView = findViewById(R.id.video_view);
        videoView.setMediaController(mediaController);
        mediaController.show();
        View view = findViewById(R.id.lin);
        // The activity itself handles drags and double taps for the panel through onTouch.
        view.setOnTouchListener(this);
        view.setOnClickListener(new RFTikClickListener() {
            @Override
            public void onSingleClick(View v) {

            }

            @Override
            public void onDoubleClick(View v) {

            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Looping is set once the player is prepared, so every started item repeats until
                // it is stopped.
                mediaPlayer.setLooping(true);
            }
        });
    }




    /**
     * Stops current playback, shows the panel and hides the progress bar and cover image. It then
     * wraps the item in a new MediaTypeController and plays it. The media type row ends hidden,
     * because the linMediaType field is the same view and is set GONE afterwards.
     */
    public void prepareMedia(MSDataTik tik) {
        VideoView videoView = findViewById(R.id.video_view);
        if (videoView.isPlaying())
            videoView.stopPlayback();

        videoView.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);


        findViewById(R.id.lin).setVisibility(View.VISIBLE);
        findViewById(R.id.progresbarMedia).setVisibility(View.GONE);
        findViewById(R.id.video_image).setVisibility(View.GONE);
        findViewById(R.id.linMediaType).setVisibility(View.VISIBLE);
        mediaTypeController = new MediaTypeController(tik);

        linMediaType.setVisibility(View.GONE);
        // The argument is the MSDataTik, so this call resolves to the public playMusic(MSDataTik)
        // overload, not the MediaTypeController one.
        playMusic(mediaTypeController.msDataTik);
    }


    public void playMusic(MSDataTik tik) {

        VideoView videoView = findViewById(R.id.video_view);
        if (videoView.isPlaying())
            videoView.stopPlayback();
        videoView.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);

        findViewById(R.id.lin).setVisibility(View.VISIBLE);
        findViewById(R.id.progresbarMedia).setVisibility(View.GONE);
        findViewById(R.id.linMediaType).setVisibility(View.GONE);

        videoView.setVideoPath(tik.getMediaPath());
        if (videoView.isPlaying())
            videoView.stopPlayback();
        videoView.start();

    }
    /**
     * Controller variant: shows the progress bar, sets the URI parsed from the wrapped item's path
     * and requests focus before starting.
     */
    private void playMusic(MediaTypeController tik) {

        findViewById(R.id.progresbarMedia).setVisibility(View.VISIBLE);
        VideoView videoView = findViewById(R.id.video_view);

        Uri uri = Uri.parse(tik.msDataTik.getMediaPath());
        videoView.setVideoURI(uri);


        videoView.requestFocus();

        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }

        videoView.start();
    }


    @Override
    public void onBackPressed() {


        // Back first leaves full-screen mode; only a later back, with the panel small, closes the
        // activity.
        if (isMax)
            setScreen(findViewById(R.id.lin));
        else
            super.onBackPressed();
    }

    /**
     * Same every-third-call counter as the list adapter's, but stored under mp3Play in the
     * videoV2Download file, so the two counts never share progress. It resets near
     * Integer.MAX_VALUE and always returns false.
     */
    private boolean AddClickCountIntersitial(int value, int adsIndex) {
        SharedPreferences mPrefs = getSharedPreferences("videoV2Download", MODE_PRIVATE);
        int clickCount = mPrefs.getInt("mp3Play", 0);
        if (clickCount%value == 0) {
            MobAdTik.interstitial(VideoV2TikActivity.this,adsIndex);
        }
        clickCount++;
        if (clickCount >=Integer.MAX_VALUE - 100)
            clickCount = 0;
        SharedPreferences.Editor ed = mPrefs.edit();
        ed.putInt("mp3Play", clickCount);
        ed.commit();

        return false;
    }


    /**
     * From Honeycomb on, plain execute runs tasks one at a time, so the thread pool executor lets
     * tasks run in parallel; older versions call execute.
     */
    public static void startTask(AsyncTask asyncTask, String... strings) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, strings);
        } else {
            asyncTask.execute(strings);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        switch (motionEvent.getActionMasked()) {

            // A second touch-down within 300 ms toggles full screen and returns without updating
            // lastClickTime. So with touches at 0, 200 and 250 ms, both later touches toggle,
            // since each is measured from 0.
            case MotionEvent.ACTION_DOWN:
                mediaController.hide();
                long clickTime = System.currentTimeMillis();
                if (clickTime - lastClickTime < DOUBLE_CLICK_TIME_DELTA) {
                    setScreen(view);
                    return true;
                } else {
                    lastClickTime = clickTime;
                    // Drag offsets are recorded only while the panel is small. Example: panel at x
                    // 100 and finger at raw x 150 give dX -50; moving the finger to raw x 300 puts
                    // the panel at x 250.
                    if (!isMax) {
                        dX = view.getX() - motionEvent.getRawX();
                        dY = view.getY() - motionEvent.getRawY();
                        lastAction = MotionEvent.ACTION_DOWN;
                    }

                }
                break;
            case MotionEvent.ACTION_UP:
                mediaController.show();

                if (lastAction == MotionEvent.ACTION_DOWN) {
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves follow the finger only when the panel is not maximized, so a full-screen
                // panel stays in place.
                if (!isMax) {
                    view.setY(motionEvent.getRawY() + dY);
                    view.setX(motionEvent.getRawX() + dX);
                    lastAction = MotionEvent.ACTION_MOVE;
                }
                break;
            // Other actions, such as cancel, return false; the handled ones return true and
            // consume the touch.
            default:
                return false;
        }
        return true;
    }

    /**
     * Maximizing sets MATCH_PARENT size, resets X and Y to 0 so a dragged panel lines up with the
     * screen, hides the action bar and switches the icon to min. Restoring shows the bar and sizes
     * the panel from the lnwidth and lnheight dimensions, leaving it where maximizing placed it.
     */
    private void setScreen(View view) {
        ImageView imgScreen = findViewById(R.id.imgScreen);
        if (!isMax) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(layoutParams);
            view.setX(0);
            view.setY(0);
            isMax = true;
            getSupportActionBar().hide();
            imgScreen.setImageResource(R.mipmap.min);
        } else {
            getSupportActionBar().show();
            isMax = false;
            float width = getResources().getDimension(R.dimen.lnwidth);
            float height = getResources().getDimension(R.dimen.lnheight);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) width, (int) height);
            view.setLayoutParams(layoutParams);

            imgScreen.setImageResource(R.mipmap.max);
        }
    }


    private void loadVideos() {
        String folder;

        // Uses external storage when it is mounted and the app's private files directory
        // otherwise; mkdir creates only the final TikTokFiles folder.
        boolean SDCardSaveFolder = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        if (SDCardSaveFolder) {
            File direct = new File(Environment.getExternalStorageDirectory() + File.separator + "TikTokFiles");
            if (!direct.exists()) {
                direct.mkdir();
            }
            folder = Environment.getExternalStorageDirectory() + File.separator + "TikTokFiles";
        } else {
            File direct = new File(getApplication().getFilesDir() + File.separator + "TikTokFiles/");
            if (!direct.exists()) {
                direct.mkdir();
            }
            folder = getApplication().getFilesDir() + File.separator + "TikTokFiles/";
        }
        // Appends straight into the adapter's list, then notifies it so the ListView redraws.
        VideoViewRFTikAdapter mediaAdapter = (VideoViewRFTikAdapter) listView.getAdapter();
        getAllImages(folder, mediaAdapter.getMSDataTikList());
        mediaAdapter.notifyDataSetChanged();


    }

    /**
     * Adds one entry for every entry listFiles returns, appending to the list passed in rather
     * than to the field of the same name. A missing folder, or a path that is not a directory,
     * adds nothing.
     */
    public void getAllImages(String folder, ArrayList<MSDataTik> msDataTikArrayList) {

        File targetDirectory = new File(folder);
        if (targetDirectory.isDirectory()) {

            File[] files = targetDirectory.listFiles();
            // listFiles returns null when the folder can't be read
            if (files == null)
                return;

            for (int i = 0; i < files.length; i++) {
                MSDataTik msDataTik = new MSDataTik();
                File file = files[i];
                // Removes every ".mp4" in the name, so clip.mp4 becomes clip; other names are kept
                // whole.
                msDataTik.setTitle(file.getName().replace(".mp4", ""));

                msDataTik.setMediaPath("file://" + file.getAbsolutePath());
                msDataTik.setVideoSize(100);
                // Only names ending in .mp4 are marked as video; other files keep the default
                // false.
                if (file.getName().endsWith(".mp4")) {
                    msDataTik.setIsVideo(true);
                }
                msDataTikArrayList.add(msDataTik);

            }
        }


    }

    /**
     * Holds one item; prepareMedia replaces it with a new instance on every call.
     */
    class MediaTypeController {
        private MSDataTik msDataTik;

        public MediaTypeController(MSDataTik msDataTik) {
            this.msDataTik = msDataTik;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops playback and hides the panel when the activity is torn down.
        closeMedia();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // isPause is false between onResume and the next onPause.
        isPause = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
    }
}
