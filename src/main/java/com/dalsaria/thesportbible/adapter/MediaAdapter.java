/*
 * Binds a list of Media items to RecyclerView rows. Each row gets title and date text and a
 * Picasso-loaded image, and its share, web and image taps become Intents started from the stored
 * Context. The list is held by reference, so whoever passed it in can append to it and then notify
 * the adapter. Binding the last position tells a registered OnViewHolderListener, which lets the
 * owner fetch the next page. The screen string chosen at construction decides whether an image tap
 * opens MediaActivity or a browser.
 */
package com.dalsaria.thesportbible.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsaria.thesportbible.R;
import com.dalsaria.thesportbible.activity.MediaActivity;
import com.dalsaria.thesportbible.model.Media;
import com.dalsaria.thesportbible.util.Const;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.ViewHolder> {

    /**
     * Fired from onBindViewHolder each time the final row is bound, not just once, so an
     * implementation must cope with repeated calls.
     */
    public interface OnViewHolderListener {
        void onRequestedLastItem();
    }

    /**
     * Shared with the constructor caller; getItemCount reads its size directly, so any change to
     * it must be followed by a notify call.
     */
    private List<Media> mItems;
    /**
     * Compared with "pictures" on every image tap, so it must not be null.
     */
    private String mScreen;
    private Context mContext;
    private OnViewHolderListener mOnViewHolderListener;

    /**
     * No listener is set here; until setOnViewHolderListener is called the last-item check in
     * onBindViewHolder does nothing.
     */
    public MediaAdapter(Context context, String screen, List<Media> items) {
        mContext = context;
        mItems = items;
        mScreen = screen;
    }

    /**
     * Looks up the adapter_media child views once per inflated row, so binding a recycled row
     * reuses these references instead of searching again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mTxtTitle;
        public TextView mTxtDate;
        public ImageView mImgMedia;
        public Button mBtnShare;
        public ImageView mImgWeb;

        public ViewHolder(View v) {
            super(v);
            this.mTxtTitle = v.findViewById(R.id.txtTitle);
            this.mTxtDate = v.findViewById(R.id.txtDate);
            this.mImgMedia = v.findViewById(R.id.imgMedia);
            this.mBtnShare = v.findViewById(R.id.btnShare);
            this.mImgWeb = v.findViewById(R.id.btnWeb);
        }
    }

    @Override
    public MediaAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing the parent still
        // lets the row root's layout params apply.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_media, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        viewHolder.mTxtTitle.setText(mItems.get(position).getName());
        viewHolder.mTxtDate.setText(mItems.get(position).getDate());

        viewHolder.mBtnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // Shares the image URL as plain text through the system chooser.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, mItems.get(position).getImageUrl());
                mContext.startActivity(Intent.createChooser(sharingIntent, "Share via"));
            }
        });

        viewHolder.mImgWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item's url is appended to Const.URL, so getUrl is treated as a path under
                // that base.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Const.URL + mItems.get(position).getUrl()));
                mContext.startActivity(browserIntent);
            }
        });

        // The logo shows while loading and stays if loading fails; loading into a recycled
        // ImageView replaces that view's earlier request.
        Picasso.with(mContext)
                .load(mItems.get(position).getImageUrl())
                .error(R.drawable.logo)
                .placeholder(R.drawable.logo)
                .into(viewHolder.mImgMedia);

        viewHolder.mImgMedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the "pictures" screen opens MediaActivity, passing url, name, image URL and
                // the date under the "share" key; other screens open the page in a browser, as the
                // web icon does.
                if(!mScreen.equals("pictures")) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Const.URL + mItems.get(position).getUrl()));
                    mContext.startActivity(browserIntent);
                }else{
                    Intent intent = new Intent(mContext, MediaActivity.class);
                    intent.putExtra("url", mItems.get(position).getUrl());
                    intent.putExtra("title", mItems.get(position).getName());
                    intent.putExtra("share", mItems.get(position).getDate());
                    intent.putExtra("img", mItems.get(position).getImageUrl());
                    mContext.startActivity(intent);
                }
            }
        });

        Drawable myIcon = mContext.getResources().getDrawable(R.drawable.ic_web);
        // SRC_ATOP keeps the icon's shape but paints it grey; this runs on every bind.
        myIcon.setColorFilter(Color.parseColor("#999999"), PorterDuff.Mode.SRC_ATOP);
        viewHolder.mImgWeb.setImageDrawable(myIcon);

        // With 10 items, binding position 9 fires the callback, and it fires again whenever that
        // row is rebound.
        if (position == getItemCount() - 1 && mOnViewHolderListener != null)
            mOnViewHolderListener.onRequestedLastItem();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setOnViewHolderListener(OnViewHolderListener onViewHolderListener) {
        this.mOnViewHolderListener = onViewHolderListener;
    }
}
