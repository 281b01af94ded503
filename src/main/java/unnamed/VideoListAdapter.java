/*
 * Shows the player's video list, one item_video view per VideoModel, with the name as text and the
 * artwork loaded through Glide from baseUrl. groupDetailUI picks the shape: values 1 and 3 give
 * fixed-width cells of itemWidth, and any other value keeps the layout's own width. A tap reports
 * the bound video to the listener set with setOnItemClickListener. The animation flag can be
 * changed at any time and applies from the next bind.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tv.shamshad.R;
import com.tv.shamshad.model.VideoModel;
import com.tv.shamshad.ypylibs.imageloader.GlideImageLoader;

import java.util.ArrayList;

/**
 * The video player's list of videos (item_video): rows for detail layouts 2 and 4, two-column
 * cells of itemWidth for 1 and 3. A tap goes to the item listener.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(VideoModel videoModel);
    }

    private final Context context;
    private final ArrayList<VideoModel> videos;
    private final String baseUrl;
    private final int itemWidth;
    private final int groupDetailUI;
    private boolean animationEnabled;
    private OnItemClickListener listener;

    public VideoListAdapter(Context context, ArrayList<VideoModel> videos, String baseUrl, int itemWidth, int groupDetailUI) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount returns 0 instead of throwing.
        this.videos = videos != null ? videos : new ArrayList<>();
        this.baseUrl = baseUrl;
        this.itemWidth = itemWidth;
        this.groupDetailUI = groupDetailUI;
    }

    public void setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * For example, groupDetailUI 3 gives true and cells take itemWidth; 2 or 4 gives false and
     * rows keep the layout width.
     */
    private boolean isGrid() {
        return groupDetailUI == 1 || groupDetailUI == 3;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_video, parent, false);
        // The layout params exist because inflate was given the parent; an itemWidth of 0 or less
        // leaves the layout's width.
        if (isGrid() && itemWidth > 0) view.getLayoutParams().width = itemWidth;
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        VideoModel video = videos.get(position);
        holder.tvName.setText(video.getName());
        GlideImageLoader.displayImage(context, holder.imgVideo, video.getArtWork(baseUrl), R.drawable.ic_rect_img_default);
        // The listener is read at tap time, so one set after binding still receives taps; the
        // lambda holds the video bound at this position.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(video);
        });
        // Each bind starts from alpha 0 and fades to 1 over 300 ms, recycled rows included.
        if (animationEnabled) {
            holder.itemView.setAlpha(0f);
            holder.itemView.animate().alpha(1f).setDuration(300).start();
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView imgVideo;
        final TextView tvName;

        Holder(View view) {
            super(view);
            imgVideo = view.findViewById(R.id.img_video);
            tvName = view.findViewById(R.id.tv_video_name);
        }
    }
}
