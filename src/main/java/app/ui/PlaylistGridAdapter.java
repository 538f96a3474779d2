/*
 * Builds the grid cells for a list of playlists held by the activity. getView creates or reuses a
 * cell, keeps its child views in a ViewHolder stored as the view tag, and binds score,
 * latest-episode label, image, and title for the position. getCount is the size of
 * activity.playlists, and getView and getItem index that same list, so the list must not shrink
 * between the count and the bind. The playlist is also kept in the holder so code reading the tag
 * later can find the bound item.
 */
package app.ui;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import b00li.widget.CustomGridView;

import com.syviren.BonatvVODCategoryActivity;
import com.syviren.R;

import app.util.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PlaylistGridAdapter implements CustomGridView.GridAdapter {
    public final BonatvVODCategoryActivity activity;

    public PlaylistGridAdapter(BonatvVODCategoryActivity activity) {
        this.activity = activity;
    }

    /**
     * Nothing is released or reset when a cell is recycled; getView rebinds every field it uses.
     */
    @Override
    public void onItemRecycled(View view, int position, Object item, boolean reused) {

    }

    @Override
    public View getView(View view, int position, Object item) {
        CustomGridView.ViewHolder holder = null;

        // A new cell is inflated with a null parent, so the image size is set explicitly from
        // dimension resources rather than taken from the layout.
        if (view == null) {
            view = ((LayoutInflater) this.activity.getBaseContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.vod_category_gridview_item_layout, null);
            holder = new CustomGridView.ViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.gv_category_iv_icon);
            // Math.round turns the pixel dimensions into whole pixels for the layout parameters.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Math.round(this.activity.getBaseContext().getResources().getDimension(R.dimen.right_content_gridview_image_width)), Math.round(this.activity.getBaseContext().getResources().getDimension(R.dimen.right_content_gridview_image_height)));
            holder.icon.setLayoutParams(layoutParams);
            holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.scoreText = (TextView) view.findViewById(R.id.tv_score);
            holder.latestText = (TextView) view.findViewById(R.id.tv_latest);
            holder.titleText = (TextView) view.findViewById(R.id.gv_tv_category_title);

            // Typefaces are set only on freshly inflated cells; a reused view keeps whatever
            // typeface it already had.
            holder.scoreText.setTypeface(this.activity.app.getTypeface(false));
            holder.latestText.setTypeface(this.activity.app.getTypeface(false));
            holder.titleText.setTypeface(this.activity.app.getTypeface(false));
            holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            // A reused view normally carries the holder that an earlier getView stored with
            // setTag.
            holder = (CustomGridView.ViewHolder) view.getTag();

            // With no holder tag, the child views are looked up again and the image size is reset,
            // but the typefaces and scale type set on a fresh cell are not applied here.
            if (holder == null) {
                holder = new CustomGridView.ViewHolder();
                holder.icon = (ImageView) view.findViewById(R.id.gv_category_iv_icon);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Math.round(this.activity.getBaseContext().getResources().getDimension(R.dimen.right_content_gridview_image_width)), Math.round(this.activity.getBaseContext().getResources().getDimension(R.dimen.right_content_gridview_image_height)));
                holder.icon.setLayoutParams(layoutParams);
                holder.scoreText = (TextView) view.findViewById(R.id.tv_score);
                holder.latestText = (TextView) view.findViewById(R.id.tv_latest);
                holder.titleText = (TextView) view.findViewById(R.id.gv_tv_category_title);
            }
        }

        if (holder.scoreText != null) {
            // A rate of 0 hides the score and clears its text; any other rate is shown followed by
            // the app_score_unit string.
            if (activity.playlists.get(position).getRate() != 0) {
                holder.scoreText.setText("" + (activity.playlists.get(position)). getRate() + this.activity.getResources().getString(R.string.app_score_unit));
                holder.scoreText.setVisibility(View.VISIBLE);
            } else {
                holder.scoreText.setText("");
                holder.scoreText.setVisibility(View.INVISIBLE);
            }
        }

        if (holder.latestText != null) {
            // When latestEpisodeLabel is null the latest text is left as it was, so a reused cell
            // may keep an earlier value and visibility.
            if (activity.latestEpisodeLabel != null) {
                holder.latestText.setVisibility(View.VISIBLE);
                // The episode count is passed as a string, so for 12 episodes the label's first
                // format specifier is filled with "12".
                holder.latestText.setText(String.format(activity.latestEpisodeLabel, String.valueOf(activity.playlists.get(position).getEpisodes())));
            }
        }

        Logger.log(Log.VERBOSE,"asset url="+activity.playlists.get(position).getAssets1());
        // The image loader fetches the assets1 image into the icon using the application's shared
        // display options.
        ImageLoader.getInstance().displayImage(activity.playlists.get(position).getAssets1(), holder.icon, this.activity.app.displayOptions);
        holder.titleText.setText((this.activity.playlists.get(position)).getName());
        holder.playlistInfo = this.activity.playlists.get(position);
        // The tag is set on every bind, so the holder and its playlistInfo always match the latest
        // position shown in this view.
        view.setTag(holder);
        return view;
    }

    @Override
    public int getCount() {
        // This is the upper bound for position in getView and getItem.
        return activity.playlists.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the same playlist object that getView stores in the holder for this position.
        return activity.playlists.get(position);
    }


}
