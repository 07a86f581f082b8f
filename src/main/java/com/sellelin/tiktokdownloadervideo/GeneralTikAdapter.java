package com.sellelin.tiktokdownloadervideo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class GeneralTikAdapter extends BaseAdapter {

    private Context cntxt;
    private FaceIconMouseDown eventListener;

    /**
     * Stored as the row view's tag so recycled rows skip findViewById for the thumbnail.
     */
    public static class ViewHolder {
        public ImageView imageView;
    }

    /**
     * Same list object the caller passed in; a delete changes it in place.
     */
    private ArrayList<String> urls;
    private LayoutInflater inflater;

    public GeneralTikAdapter(FaceIconMouseDown evntListner, ArrayList<String> imgUrls, Context cntext) {
        eventListener = evntListner;
        urls = imgUrls;
        cntxt = cntext;
        inflater = LayoutInflater.from(cntxt);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_image, parent, false);
            holder.imageView = convertView.findViewById(R.id.imgm);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
            // A recycled cell may still have a Picasso load pending for its earlier row;
            // cancelling it stops that old image from landing in the reused view.
            Picasso.with(cntxt).cancelRequest(holder.imageView);
        }

        // The test is a substring match, so ".mp4" anywhere in the URL selects Glide, not only at
        // the end.
        if (urls.get(position).contains(".mp4")) {
            Glide.with(cntxt)
                    .load(urls.get(position))
                    .centerCrop()
                    .override(125, 125)
                    .placeholder(R.drawable.progress_animation)
                    .crossFade()
                    .error(R.drawable.progress_animation)
                    .into(holder.imageView);
        } else {
            Picasso.with(cntxt)
                    .load(urls.get(position))
                    .placeholder(R.drawable.progress_animation)
                    .error(R.drawable.progress_animation)
                    .resize(125, 125)
                    .centerCrop()
                    .tag(cntxt)
                    .into(holder.imageView);
        }
        // Listeners are reattached on every bind so the captured position always matches the row
        // currently shown.
        ImageButton btShare = convertView.findViewById(R.id.btShare);
        btShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent share;
                    share = new Intent(Intent.ACTION_SEND);

                    File test = new File(Uri.parse(urls.get(position)).getPath());
                    // A missing file does nothing and gives no feedback. For an existing file the
                    // share type is set to video/mp4 whatever the file actually is.
                    if (test.exists()) {
                        share.setType("video/mp4");
                        share.putExtra(Intent.EXTRA_STREAM, Uri.parse(urls.get(position)));
                        share.putExtra(Intent.EXTRA_SUBJECT, "Sharing File...");
                        share.putExtra(Intent.EXTRA_TEXT, "Sharing File...");
                        cntxt.startActivity(Intent.createChooser(share, "Share File"));
                    }
                } catch (Exception x) {
                    Toast.makeText(cntxt, x.getMessage(), Toast.LENGTH_LONG).show();
                    x.printStackTrace();
                }
            }
        });
        ImageButton btDelete = convertView.findViewById(R.id.btDelete);
        btDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    String url = urls.get(position);
                                    File test = new File(Uri.parse(url).getPath());
                                    // The result of delete is ignored, so the list entry and
                                    // preference key are removed even if the file stays on disk.
                                    test.delete();
                                    urls.remove(position);
                                    // Rebinding after the removal shifts later rows down by one
                                    // and refreshes their captured positions.
                                    notifyDataSetChanged();
                                    RemoveFileContent(url);
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    break;
                            }
                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(cntxt);
                    builder.setMessage("Are you sure?").setPositiveButton("Yes", dialogClickListener)
                            .setNegativeButton("No", dialogClickListener).show();

                } catch (Exception x) {
                    Toast.makeText(cntxt, x.getMessage(), Toast.LENGTH_LONG).show();
                    x.printStackTrace();
                }
            }
        });
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null) {
                    eventListener.Down(urls.get(position));
                }

            }
        });
        holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if (eventListener != null) {
                    eventListener.LongDown(urls.get(position));
                }
                return true;
            }
        });
        return convertView;
    }

    private void RemoveFileContent(String fileName) {
        String[] wrds = fileName.split("/");
        if (wrds.length > 0) {
            String actualFileName = wrds[wrds.length - 1];
            SharedPreferences preferences = cntxt.getSharedPreferences("instreport", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(actualFileName);
            editor.commit();
        }
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public String getItem(int i) {

        return urls.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are just positions, so they change when an item is deleted.
        return i;
    }

    public interface FaceIconMouseDown {
        void Down(String url);

        void LongDown(String url);
    }
}
