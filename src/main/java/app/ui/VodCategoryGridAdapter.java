/*
 * Builds the grid cells for a list of videos held by the activity, in the same way as the playlist
 * grid: inflate or reuse a cell, keep its child views in a ViewHolder tag, then bind score,
 * thumbnail, and title. The latest-episode text is always hidden here. The bound VodInfo is stored
 * in the holder, where VodCategoryItemClickListener reads it back when a cell is tapped. getCount
 * is the size of activity.videos, and getView and getItem index that same list.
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

public class VodCategoryGridAdapter implements CustomGridView.GridAdapter {
    public final BonatvVODCategoryActivity activity;

    public VodCategoryGridAdapter(BonatvVODCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemRecycled(View view, int position, Object item, boolean reused) {

    }

    @Override
    public View getView(View view, int position, Object item) {
        CustomGridView.ViewHolder holder = null;

        // A new cell is inflated with a null parent, so the image size is set explicitly from
        // dimension resources; only the score and title get the app typeface.
        if (view == null) {
            view = ((LayoutInflater) this.activity.getBaseContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.vod_category_gridview_item_layout, null);
            holder = new CustomGridView.ViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.gv_category_iv_icon);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Math.round(this.activity.getBaseContext().getResources().getDimension(R.dimen.right_content_gridview_image_width)), Math.round(this.activity.getBaseContext().getResources().getDimension(R.dimen.right_content_gridview_image_height)));
            holder.icon.setLayoutParams(layoutParams);
            holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.scoreText = (TextView) view.findViewById(R.id.tv_score);
            holder.latestText = (TextView) view.findViewById(R.id.tv_latest);
            holder.titleText = (TextView) view.findViewById(R.id.gv_tv_category_title);
            holder.scoreText.setTypeface(this.activity.app.getTypeface(false));
            holder.titleText.setTypeface(this.activity.app.getTypeface(false));
            holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            // A reused view normally carries the holder stored by an earlier bind.
            holder = (CustomGridView.ViewHolder) view.getTag();

            // With no holder tag, the child views are looked up again and the image size is reset,
            // but no typeface or scale type is applied.
            if (holder == null) {
                holder = new CustomGridView.ViewHolder();
                holder.icon = (ImageView) view.findViewById(R.id.gv_category_iv_icon);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Math.round(this.activity.getBaseContext().getResources().getDimension(R.dimen.right_content_gridview_image_width)), Math.round(this.activity.getBaseContext().getResources().getDimension(R.dimen.right_content_gridview_image_height)));
                holder.icon.setLayoutParams(layoutParams);
                holder.scoreText = (TextView) view.findViewById(R.id.tv_score);
                holder.titleText = (TextView) view.findViewById(R.id.gv_tv_category_title);
                holder.latestText = (TextView) view.findViewById(R.id.tv_latest);
            }
        }

        if (holder.scoreText != null) {
            // A rate of exactly 0.0 hides the score; any other rate is shown as the float's string
            // form followed by app_score_unit.
            if (activity.videos.get(position).getRate() != 0.0f) {
                holder.scoreText.setText((activity.videos.get(position)). getRate() + activity.getResources().getString(R.string.app_score_unit));
                holder.scoreText.setVisibility(View.VISIBLE);
            } else {
                holder.scoreText.setText("");
                holder.scoreText.setVisibility(View.INVISIBLE);
            }
        }

        if (holder.latestText != null) {
            // GONE rather than INVISIBLE, so the hidden label takes no space in the cell.
            holder.latestText.setVisibility(View.GONE);
        }

        Logger.log(Log.VERBOSE,"thumbnail url="+activity.videos.get(position).getThumbnail());
        // The thumbnail URL is loaded into the icon with the application's shared display options.
        ImageLoader.getInstance().displayImage(activity.videos.get(position).getThumbnail(), holder.icon, activity.app.displayOptions);
        holder.titleText.setText((activity.videos.get(position)).getName());
        // The click listener depends on this field, and the tag is set right after so the holder
        // always describes the latest position bound to this view.
        holder.vodInfo = activity.videos.get(position);
        view.setTag(holder);
        return view;
    }

    @Override
    public int getCount() {
        // This is the upper bound for position in getView and getItem.
        return activity.videos.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the same VodInfo that getView stores in the holder for this position.
        return activity.videos.get(position);
    }
}
