/*
 * Binds a list of FunnyVideo items into rows showing a thumbnail, title and play count, and passes
 * a tapped row's video to the supplied listener. The adapter keeps the caller's list itself, so
 * its size drives getAdapterItemCount and each bind reads whatever entry sits at that position
 * then.
 */
package com.evralix.kk.chan;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.bumptech.glide.Glide;
import com.evralix.kk.MyApplication;
import com.evralix.kk.R;

import java.util.List;

public class VideosAdapter extends BaseRecyclerAdapter {

    private Context mContext;
    private List<FunnyVideo> mVideosList;
    private VideoClickListener mListener;

    public VideosAdapter(Context context, List<FunnyVideo> videoList, VideoClickListener listener) {
        mContext = context;
        mVideosList = videoList;
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        // Both holder factories build the same VideosViewHolder, so the base adapter's two
        // creation paths produce identical rows.
        return new VideosViewHolder(view);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_video, parent, false);
        return new VideosViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        final FunnyVideo video = mVideosList.get(position);
        // A null entry returns early, leaving the recycled row showing whatever it held before.
        if (video == null) return;
        VideosViewHolder videoHolder = (VideosViewHolder) holder;
        videoHolder.title.setText(video.title);
        videoHolder.showTime.setText(video.show + "次播放");
        // Loads only a non-empty URL. Otherwise a pending load is cleared with the image view.
        if (video.thumb != null && !"".equals(video.thumb)) {
            // Loads are tied to the application context rather than to the screen showing the
            // list.
            Glide.with(MyApplication.context()).load(video.thumb).into(videoHolder.thum);
        } else {
            Glide.clear(videoHolder.thum);
            videoHolder.thum.setImageDrawable(null);
        }
        // A new listener is set on every bind so a recycled row reports the video now bound to it,
        // not an earlier one.
        videoHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onVideoClick(video);
            }
        });
    }

    @Override
    public int getAdapterItemCount() {
        // Counts every list entry, null ones included.
        return mVideosList.size();
    }

    public interface VideoClickListener {
        void onVideoClick(FunnyVideo video);
    }

    public class VideosViewHolder extends RecyclerView.ViewHolder {

        ImageView thum;
        TextView title;
        TextView showTime;

        VideosViewHolder(View rootView) {
            super(rootView);
            this.thum = (ImageView) rootView.findViewById(R.id.thum_img);
            this.title = (TextView) rootView.findViewById(R.id.tv_title);
            this.showTime = (TextView) rootView.findViewById(R.id.tv_show);
        }
    }
}
