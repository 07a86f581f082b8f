/*
 * Binds a list of saved media entries to list rows that show a thumbnail, a caption and delete and
 * share buttons, and every fifth row also hosts a native ad. getView fills a cached ViewHolder per
 * row, reads any missing caption from the "instreport" preferences, and wires each row's clicks.
 * Thumbnail clicks go to onClickItem, which first advances a shared click counter that may show an
 * interstitial, then opens the file externally, in an image viewer, or through the activity's
 * prepareMedia. The constructor keeps the caller's list itself, so deletions made here also change
 * the activity's data.
 */
package com.sellelin.tiktokdownloadervideo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class VideoViewRFTikAdapter extends BaseAdapter
{
    /**
     * Kept as the concrete activity type because onClickItem calls its prepareMedia; it also
     * serves as the Context for Glide, dialogs, preferences and intents.
     */
    private VideoV2TikActivity context;
    private LayoutInflater inflter;
    private IImgRFTikBtClick eventListener;
    /**
     * Position that getView highlights; -1 matches no row, so nothing is highlighted until
     * setSelectedIndex is called.
     */
    private int selectedIndex = -1;
    private ArrayList<MSDataTik> msDataTikList;
    /**
     * When true, onClickItem hands every file to openMedia instead of choosing by extension.
     */
    private boolean isDisKaynakIleAc = false;

    Random r = new Random();


    public VideoViewRFTikAdapter(VideoV2TikActivity context, ArrayList<MSDataTik> msDataTikList)
    {
        this.inflter = LayoutInflater.from(context);
        this.context = context;
        this.msDataTikList = msDataTikList;
    }

    @Override
    public int getCount()
    {
        return getMSDataTikList().size();
    }

    @Override
    public Object getItem(int i)
    {
        return getMSDataTikList().get(i);
    }

    @Override
    public long getItemId(int i)
    {
        return 0;
    }

    public ArrayList<MSDataTik> getMSDataTikList()
    {
        return msDataTikList;
    }

    /**
     * Only stores the index; a row shows the new highlight the next time getView binds it.
     */
    public void setSelectedIndex(int ind) {
        selectedIndex = ind;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup)
    {
        final VideoViewRFTikAdapter.ViewHolder holder;

        // A recycled row carries its ViewHolder in the tag, so the findViewById lookups run only
        // when a new row is inflated.
        if (view == null)
        {
            // inflate the layout
            holder = new VideoViewRFTikAdapter.ViewHolder();

            view = inflter.inflate(R.layout.video_view_item, viewGroup, false);
            holder.lblContent = view.findViewById(R.id.lblContent);
            holder.lblHeader = view.findViewById(R.id.lblHeader);
            holder.lblFileSize = view.findViewById(R.id.lblFileSize);
            holder.imgUrl = view.findViewById(R.id.imgUrl);
            holder.imageView= view.findViewById(R.id.imageView);
            holder.imgImageIcon= view.findViewById(R.id.imgImageIcon);
            holder.imgVideoIcon=view.findViewById(R.id.imgVideoIcon);
            holder.templateView = view.findViewById(R.id.my_template);

            view.setTag(holder);
        }
        else {
            holder = (VideoViewRFTikAdapter.ViewHolder) view.getTag();
        }
        // every fifth row shows a native ad
        if(i % 5 == 4){
            // With zero-based positions, rows 4, 9 and 14 match, and a fresh ad request is sent
            // every time such a row is bound.
            holder.templateView.setVisibility(View.VISIBLE);
            LoadNative(holder.templateView,view);
        }
        else {
            // The template must be hidden explicitly because a recycled view may previously have
            // been an ad row.
            holder.templateView.setVisibility(View.GONE);
        }

        // Unlike the holder views, these buttons are looked up again on every bind.
        final ImageButton btDelete = view.findViewById(R.id.btDelete);
        final ImageButton btShare = view.findViewById(R.id.btShare);

        final MSDataTik msDataTik = getMSDataTikList().get(i);

        //henüz bir içerik aktarılmadıysa bir içerik ara
        if(msDataTik.getContent()==null || msDataTik.getContent().isEmpty())
            msDataTik.setContent(GetFileContent(msDataTik.getMediaPath()));

        // Links the data entry to the row that currently shows it; holder.postion mirrors the same
        // index.
        msDataTik.setPosition(i);
        holder.postion = i;
        msDataTik.setViewHolder(holder);

        // The else branch resets the background so a recycled view does not keep an earlier
        // highlight.
        if(selectedIndex == i)
        {
            LinearLayout ly = view.findViewById(R.id.ly);
            ly.setBackgroundColor(Color.parseColor("#FFAA99AA"));
        }
        else
            view.findViewById(R.id.ly).setBackgroundColor(Color.TRANSPARENT);


        String content = msDataTik.getContent();
        if(content!=null && !content.isEmpty())
            holder.lblHeader.setText(content);
        else
            holder.lblHeader.setText("");

        // Both icons are hidden first so only the one matching the media type stays visible, even
        // on a reused row.
        holder.imgImageIcon.setVisibility(View.GONE);
        holder.imgVideoIcon.setVisibility(View.GONE);
        if (msDataTik.getIsVideo()) {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imgVideoIcon.setVisibility(View.VISIBLE);
        }
        else {
            holder.imageView.setVisibility(View.GONE);
            holder.imgImageIcon.setVisibility(View.VISIBLE);
        }

        // Both the placeholder and the error drawable use the progress animation, so a thumbnail
        // that fails to load looks like one still loading.
        Glide.with(context)
                .load(msDataTik.getMediaPath())
                .centerCrop()
                .fitCenter()
                .placeholder(R.drawable.progress_animation)
                .crossFade()
                .error(R.drawable.progress_animation)
                .into(holder.imgUrl);

        // All three thumbnail views send the position and item captured at bind time to
        // onClickItem.
        holder.imgUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickItem( i,msDataTik);

            }
        });
        holder.imgImageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickItem( i,msDataTik);

            }
        });
        holder.imgVideoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickItem( i,msDataTik);

            }
        });

        btDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Only the positive button acts: it deletes the file if present, removes entry
                    // i from the shared list, refreshes the rows, and then drops the stored
                    // caption.
                    final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which){
                                case DialogInterface.BUTTON_POSITIVE:
                                    try {
                                        String mediaPath = msDataTikList.get(i).getMediaPath();
                                        File mediaFile = new File(Uri.parse(mediaPath).getPath());
                                        if (mediaFile.exists()) {
                                            mediaFile.delete();
                                        }
                                        msDataTikList.remove(i);
                                        notifyDataSetChanged();

                                        // Uses the path read before the list removal, because
                                        // entry i now refers to a different item.
                                        RemoveFileContent(mediaPath);

                                    } catch(Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    break;
                            }
                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(context.getResources().getString(R.string.areyousure)).setPositiveButton(context.getResources().getString(R.string.yes), dialogClickListener)
                            .setNegativeButton(context.getResources().getString(R.string.no), dialogClickListener).show();
                } catch (Exception e) {
                    // Errors while building the dialog are shown as a toast with the exception
                    // message.
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }

        });

        btShare.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                try {
                    //share file with AndroidShare
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);

                    String mediaURI = msDataTikList.get(i).getMediaPath();

                    File mediaFile = new File(Uri.parse(mediaURI).getPath());
                    if (mediaFile.exists())
                    {
                        String url = mediaURI.toLowerCase();

                        if (url.endsWith("png") || url.endsWith("jpeg") || url.endsWith("jpg")) {

                            shareIntent.setType("image/*");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(mediaURI));
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing File...");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, "Sharing File...");
                            context.startActivity(Intent.createChooser(shareIntent, "Share File"));
                        } else {
                            shareIntent.setType("video/*");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(mediaURI));
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing File...");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, "Sharing File...");
                            context.startActivity(Intent.createChooser(shareIntent, "Share File"));
                        }

                    }

                } catch (Exception e) {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });


        return view;   }

    private void LoadNative(final TemplateView template, final View iv){
        // Builds a loader that fills the given template when a unified native ad arrives.
        AdLoader.Builder builder = new AdLoader.Builder(iv.getContext(), "ca-app-pub-0000000000000000/0000000000");

        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // The background colour is applied through the template style before the
                        // ad is attached.
                        NativeTemplateStyle styles =
                                new NativeTemplateStyle.Builder().withMainBackgroundColor(new ColorDrawable(Color.parseColor("#FFFF6666"))).build();

                        template.setStyles(styles);
                        template.setNativeAd(unifiedNativeAd);
                    }
                });

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder()
                .build()).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }


    private void onClickItem(int i, MSDataTik msDataTik)
    {
        // The counter advances before the file is opened. Starting from a stored 0, clicks one,
        // four and seven show the interstitial.
        AddClickCountIntersitial(3,R.string.intersitial_5nd);

        String mediaURI = msDataTikList.get(i).getMediaPath();
        String mediaurl = mediaURI.toLowerCase();
        // The external route uses the file path; the image route keeps the original URI.
        if(isDisKaynakIleAc){
            openMedia(Uri.parse(msDataTik.getMediaPath()).getPath());
        }
        else if (mediaurl.endsWith("png") || mediaurl.endsWith("jpeg") || mediaurl.endsWith("jpg")) {
            showPhoto(Uri.parse(mediaURI));
        }
        else {
            context.prepareMedia(msDataTik);
        }
    }

    public void  openMedia(String url)
    {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        String mp4 = url.substring(url.length() - 3);
        if (mp4.equals("mp4"))
        {
            intent.setDataAndType(Uri.fromFile(new File(url)),"video/mp4");

        }
        else
        {

            intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
        }
        context.startActivity(intent);
        // Uses the same stored counter as onClickItem, so a click routed here advances it twice.
        AddClickCountIntersitial(3,R.string.intersitial_2nd);
    }

    /**
     * Passes the URI unchanged, whereas openMedia builds a file URI from a plain path.
     */
    private void showPhoto(final Uri photoUri)
    {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);


        intent.setDataAndType(photoUri,"image/*");

        context.startActivity(intent);
    }



    private void RemoveFileContent(String name)
    {
        String[] filepaths = name.split("/");
        if(filepaths.length > 0)
        {
            String filename = filepaths[filepaths.length-1];
            SharedPreferences prefs = context.getSharedPreferences("instreport", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(filename);
            editor.commit();
        }

    }

    /**
     * A missing key yields the fixed default string. getView stores that result, so the non-empty
     * content skips this lookup on later binds.
     */
    private String GetFileContent(String name)
    {
        String[] filepaths = name.split("/");
        if(filepaths.length > 0)
        {
            String filename = filepaths[filepaths.length-1];
            // Captions live in the private "instreport" preferences under the bare file name, so
            // two files with the same name in different folders share one caption.
            SharedPreferences prefs = context.getSharedPreferences("instreport", Context.MODE_PRIVATE);
            return prefs.getString(filename, "İçerik Yok");
        }
        return "İçerik Yok";
    }

    private boolean AddClickCountIntersitial(int count, int id)
    {
        String instdata = "videoV2Item";

        SharedPreferences prefs = context.getSharedPreferences(instdata, Context.MODE_PRIVATE);
        // A single int under "play" in the "videoV2Item" preferences counts clicks across all rows
        // and survives restarts.
        int click = prefs.getInt("play", 0);

        // The interstitial shows when the count before incrementing is a multiple of count. With
        // count 3, stored values 0, 3 and 6 trigger it.
        if(click % count == 0)
            MobAdTik.interstitial(context, id);

        click++;
        // The count resets to 0 just below Integer.MAX_VALUE, so click++ never overflows into
        // negative values.
        if(click >= Integer.MAX_VALUE - 100)
        {
            click = 0;
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("play", click);
        // commit writes synchronously, so the next click reads the updated count.
        editor.commit();

        return false;
    }


    /**
     * Holds one row's looked-up views, stored in the row's tag by getView; postion is -1 until the
     * row is first bound.
     */
    public static class ViewHolder
    {
        public TextView lblHeader;
        public TextView lblContent;
        public TextView lblFileSize;
        public ImageView imgUrl;
        public ImageView imageView;
        public ImageView imgImageIcon;
        public ImageView imgVideoIcon;
        public Button btVideo;
        public Button btMusic;
        public int postion = -1;
        public TemplateView templateView;
    }
}
