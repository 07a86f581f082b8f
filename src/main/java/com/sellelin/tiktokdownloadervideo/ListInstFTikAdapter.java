/*
 * Binds a list of downloadable items to item_row rows in a ListView, showing caption, user name, a
 * thumbnail and a profile picture, plus save buttons whose visibility depends on which URLs the
 * item has. getView reuses recycled rows through ViewHolder, loads a native ad into every fifth
 * row starting at row 0, and wires three click handlers. Each handler either opens an already
 * downloaded file or hands the URL, the item and the current thumbnail drawable to
 * MainActivity.download. Every click first bumps a counter kept in shared preferences, which
 * requests an interstitial on the first click and every third one after it.
 */
package com.sellelin.tiktokdownloadervideo;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ListInstFTikAdapter extends BaseAdapter {

    /**
     * Typed as MainActivity because the click handlers call openMedia and download on it; it is
     * also the Context used for preferences, Picasso and Glide.
     */
    private MainActivity context; //context
    private ArrayList<InstFTikFileItem> instFTikFileItems; //data source of the list adapter

    //public constructor
    public ListInstFTikAdapter(MainActivity context, ArrayList<InstFTikFileItem> instFTikFileItems) {
        this.context = context;
        this.setInstFTikFileItems(instFTikFileItems); // pass reference to data list to the local object
        inflater = LayoutInflater.from(context);
    }


    /**
     * This starts true and nothing in this class changes it, so rows with an image URL keep the
     * save-image button hidden.
     */
    private boolean isFotoGosterme = true;


    /**
     * Created once from the activity in the constructor and reused for every inflated row.
     */
    private LayoutInflater inflater;


    public void setCustomEventListener(GeneralTikAdapter.FaceIconMouseDown eventListener) {
        this.eventListener = eventListener;
    }

    private GeneralTikAdapter.FaceIconMouseDown eventListener;







    //get the data list
    public ArrayList<InstFTikFileItem> getInstFTikFileItems() {
        return instFTikFileItems;
    }

    //set the list
    public void setInstFTikFileItems(ArrayList<InstFTikFileItem> instFTikFileItems) {
        this.instFTikFileItems = instFTikFileItems;
    }


    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public int getCount() {
        // Reads the list through the getter, so a list swapped in with setInstFTikFileItems is
        // counted once the adapter is notified.
        return getInstFTikFileItems().size();
    }

    @Override
    public String getItem(int position) {
        // Returns the item's text content rather than the item itself; code that needs the item
        // reads getInstFTikFileItems().get(position).
        return getInstFTikFileItems().get(position).getContent();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;

        // Only a fresh row inflates the layout and looks up its children; a recycled row already
        // carries its holder in its tag.
        if (view == null) {
            holder = new ViewHolder();

            //inflate the item_row layout
            view = inflater.inflate(R.layout.item_row, parent, false);

            //initialize GUI elements
            holder.imageView = view.findViewById(R.id.imageView);
            holder.btSaveImage = view.findViewById(R.id.btSaveImage);
            holder.btSaveVideo = view.findViewById(R.id.btSaveVideo);
            holder.lblLabel = view.findViewById(R.id.lblLabel);

            holder.imgProfile = view.findViewById(R.id.imgProfile);
            holder.lblusername = view.findViewById(R.id.lblusername);

            holder.templateView = view.findViewById(R.id.my_template);
            // set the holder to the view
            view.setTag(holder);
        } else {
            //continue using recycled view
            holder = (ViewHolder) view.getTag();
        }

        final  InstFTikFileItem instFTikFileItem = getInstFTikFileItems().get(position);

        // Concatenating with an empty string shows a null content or user name as the text "null"
        // instead of throwing.
        holder.lblLabel.setText("" + instFTikFileItem.getContent());
        holder.lblusername.setText("" + instFTikFileItem.getUserName());
        // Rows 0, 5, 10 and so on show the ad template and start a new ad load on every bind. All
        // other rows must set it GONE explicitly, because a recycled view may still have it
        // visible.
        if(position % 5 == 0)
        {
            holder.templateView.setVisibility(View.VISIBLE);
            LoadNative(holder.templateView,view);
        }else{
            holder.templateView.setVisibility(View.GONE);
        }
        // With no image URL, any pending Picasso request on the recycled ImageView is cancelled
        // before clearing it, so a late result for an earlier item cannot fill this row.
        if (instFTikFileItem.getImageUrl() != null) {

            if (isFotoGosterme) {
                holder.btSaveImage.setVisibility(View.GONE);
            } else {
                holder.btSaveImage.setVisibility(View.VISIBLE);
            }

            getFileOnline(instFTikFileItem.getImageUrl(), holder.imageView);


        } else {
            holder.btSaveImage.setVisibility(View.GONE);
            Picasso.with(context).cancelRequest(holder.imageView);
            holder.imageView.setImageDrawable(null);

        }
        // Same pattern for the profile picture: load it when a URL exists, otherwise cancel and
        // clear.
        if (instFTikFileItem.getProfileImage() != null) {
            getFileOnline(instFTikFileItem.getProfileImage(), holder.imgProfile);
        } else {
            Picasso.with(context).cancelRequest(holder.imgProfile);
            holder.imgProfile.setImageDrawable(null);
        }
        // The save-video button appears only when the item has a video URL.
        if (instFTikFileItem.getVideoUrl() != null) {

            holder.btSaveVideo.setVisibility(View.VISIBLE);
        } else {
            holder.btSaveVideo.setVisibility(View.GONE);
        }


        // A final reference for the anonymous listeners to capture. They read the thumbnail
        // drawable at click time, so they get whatever is showing then, which is the progress
        // animation if loading is still under way.
        final ViewHolder finalHolder = holder;
        // Listeners are set again on every bind, replacing those left by the previous item in a
        // recycled row, so each click acts on this position's item.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                AddClickCountIntersitial(3,R.string.intersitial_6nd);
                if (instFTikFileItem.isVideoDownloaded()) {
                    context.openMedia(instFTikFileItem.getVideoFullPath());
                } else {

                    Drawable drawableMedyaKapak = finalHolder.imageView.getDrawable();
                    String path = instFTikFileItem.getVideoUrl();
                    // Prefers the video URL and falls back to the image URL when the video URL is
                    // null or empty; the last argument stays 2 either way.
                    if (path == null || path.isEmpty())
                        path = instFTikFileItem.getImageUrl();
                    context.download(path, instFTikFileItem, drawableMedyaKapak, 2);
                }

            }
        });

        holder.btSaveVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AddClickCountIntersitial(3,R.string.intersitial_6nd);
                if (instFTikFileItem.isVideoDownloaded()) {

                    context.openMedia(instFTikFileItem.getVideoFullPath());
                } else {
                    Drawable drawableMedyaKapak = finalHolder.imageView.getDrawable();
                    // Passes the video URL as is; this button is only visible when that URL is
                    // non-null.
                    context.download(instFTikFileItem.getVideoUrl(), instFTikFileItem, drawableMedyaKapak, 2);
                }

            }
        });
        holder.btSaveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                AddClickCountIntersitial(3,R.string.intersitial_6nd);

                if (instFTikFileItem.isImageDownloaded()) {
                    context.openMedia(instFTikFileItem.getImageFullPath());
                } else {

                    Drawable drawableMedyaKapak = finalHolder.imageView.getDrawable();
                    // Same flow for the image, with 1 as the last argument where the video paths
                    // pass 2.
                    context.download(instFTikFileItem.getImageUrl(), instFTikFileItem, drawableMedyaKapak, 1);
                }

            }
        });


        return view;
    }

    private  void LoadNative(final TemplateView template, View view)
    {

        // Builds a new AdLoader on every call. The loaded ad gets a solid RGB(255, 102, 102)
        // background and goes into the template passed in, which stays bound to that row even if
        // the row is recycled before the load finishes.
        AdLoader adLoader = new AdLoader.Builder(view.getContext(), "ca-app-pub-0000000000000000/0000000000")
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                        NativeTemplateStyle styles = new
                                NativeTemplateStyle.Builder().withMainBackgroundColor(new ColorDrawable(Color.rgb(0xff, 0x66, 0x66))).build();

                        template.setStyles(styles);
                        template.setNativeAd(unifiedNativeAd);
                    }

                })
                .withAdListener(new AdListener() {
                    // A failed load does nothing, so the template keeps whatever it already
                    // showed.
                    @Override
                    public void onAdFailedToLoad(int errorCode) {

                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        // Methods in the NativeAdOptions.Builder class can be
                        // used here to specify individual options settings.
                        .build())
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());

    }


    /**
     * The url must be non-null, as both callers check first. URLs containing ".mp4" anywhere go to
     * Glide with a center crop and crossfade, and all others go to Picasso, fitted inside 125 by
     * 125. Both show the progress animation while loading and the download icon on error.
     */
    private void getFileOnline(String url, ImageView img) {

        if (url.contains(".mp4")) {

            Glide
                    .with(context)
                    .load(url)
                    .centerCrop()
                    .override(125,125)
                    .placeholder(R.drawable.progress_animation)
                    .crossFade()
                    .error(R.mipmap.download)

                    .into(img);

        } else {
            // Tagging with the activity groups these requests under one Picasso tag, so they can
            // be paused or cancelled together.
            Picasso.with(context)
                    .load(url)
                    .placeholder(R.drawable.progress_animation)
                    .error(R.mipmap.download)
                    .resize(125, 125)
                    .centerInside()
                    .tag(context)
                    .into(img);
        }


    }


    /**
     * Caches a row's child views so that rebinding a recycled row skips findViewById.
     */
    public static class ViewHolder {
        private ImageView imageView;
        private ImageButton btSaveImage;
        private ImageButton btSaveVideo;
        private ImageView imgProfile;
        private TextView lblLabel;
        private TextView lblusername;
        private TemplateView templateView;

    }
    /**
     * Reads click2 from the share preferences file and requests an interstitial when the count is
     * a multiple of value, then stores the count plus one. With value 3 and a fresh count, clicks
     * 1, 4 and 7 trigger it (stored 0, 3, 6). Near Integer.MAX_VALUE the count restarts at 0 so
     * the increment cannot overflow. commit writes synchronously on the calling thread, and the
     * result is always false.
     */
    private boolean AddClickCountIntersitial(int value, int adsIndex) {
        SharedPreferences mPrefs = context.getSharedPreferences("share", Context.MODE_PRIVATE);
        int clickCount = mPrefs.getInt("click2", 0);
        if (clickCount%value == 0) {
            MobAdTik.interstitial(context,adsIndex);
        }
        clickCount++;
        if (clickCount >=Integer.MAX_VALUE - 100)
            clickCount = 0;
        SharedPreferences.Editor ed = mPrefs.edit();
        ed.putInt("click2", clickCount);
        ed.commit();

        return false;
    }
}
