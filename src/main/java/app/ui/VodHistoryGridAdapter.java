/*
 * Feeds the history grid from the activity's historyVideos list: getCount and getItem read it
 * directly, and getView builds or reuses a tile, fills it from the item at the given position and
 * stores the holder back as the view's tag. Every read goes through the activity's shared list and
 * labels, so the list must hold more than position items when getView runs. Each item's rate, type
 * and playback position decide which texts show.
 */
package app.ui;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import b00li.vms.listVideo.VodInfo;
import b00li.widget.CustomGridView;

import com.syviren.BonatvVODHistoryActivity;
import com.syviren.R;

import app.util.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Grid adapter of the VOD history screen.
 *
 * <p>Renders each history item tile: poster thumbnail, score badge,
 * the progress hint text and the title.  A view without a
 * {@link CustomGridView.ViewHolder} tag gets a new holder.
 */
public class VodHistoryGridAdapter
        implements CustomGridView.GridAdapter {

    public final BonatvVODHistoryActivity historyActivity;

    public VodHistoryGridAdapter(
            BonatvVODHistoryActivity historyActivity) {
        this.historyActivity = historyActivity;
    }

    /**
     * Nothing is cleared on recycling; the next getView rewrites the texts, image and item of the
     * holder.
     */
    @Override
    public void onItemRecycled(View v, int position, Object data, boolean reused) {
    }

    @Override
    public int getCount() {
        // Read live from the activity's list, so no copy is kept here.
        return historyActivity.historyVideos.size();
    }

    @Override
    public Object getItem(int position) {
        // No bounds check here; the position is passed straight to the list.
        return historyActivity.historyVideos.get(position);
    }

    @Override
    public View getView(View convertView, int position, Object data) {
        CustomGridView.ViewHolder holder;

        // A null convertView means a fresh tile: the layout is inflated, each child view is looked
        // up once and fonts are applied.
        if (convertView == null) {
            convertView = ((LayoutInflater) historyActivity
                    .getBaseContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.vod_history_gridview_item_layout, null);

            holder = new CustomGridView.ViewHolder();
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.gv_category_iv_icon);
            // Poster size comes from dimension resources rounded to whole pixels, so a width of
            // 150.6px becomes 151.
            holder.icon.setLayoutParams(new RelativeLayout.LayoutParams(
                    Math.round(historyActivity.getBaseContext()
                            .getResources().getDimension(
                                    R.dimen.right_content_gridview_image_width)),
                    Math.round(historyActivity.getBaseContext()
                            .getResources().getDimension(
                                    R.dimen.right_content_gridview_image_height))));

            holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.scoreText = (TextView) convertView
                    .findViewById(R.id.tv_score);
            holder.latestText = (TextView) convertView
                    .findViewById(R.id.tv_latest);
            holder.titleText = (TextView) convertView
                    .findViewById(R.id.gv_tv_category_title);
            holder.scoreText.setTypeface(
                    historyActivity.application.getTypeface(false));
            holder.titleText.setTypeface(
                    historyActivity.application.getTypeface(false));
            holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            // A reused view normally carries the holder set at the end of an earlier getView; a
            // view without one is scanned again, but its fonts and scale type are not set.
            holder = (CustomGridView.ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new CustomGridView.ViewHolder();
                holder.icon = (ImageView) convertView
                        .findViewById(R.id.gv_category_iv_icon);
                holder.icon.setLayoutParams(new RelativeLayout.LayoutParams(
                        Math.round(historyActivity.getBaseContext()
                                .getResources().getDimension(
                                        R.dimen.right_content_gridview_image_width)),
                        Math.round(historyActivity.getBaseContext()
                                .getResources().getDimension(
                                        R.dimen.right_content_gridview_image_height))));
                holder.scoreText = (TextView) convertView
                        .findViewById(R.id.tv_score);
                holder.titleText = (TextView) convertView
                        .findViewById(R.id.gv_tv_category_title);
                holder.latestText = (TextView) convertView
                        .findViewById(R.id.tv_latest);
            }
        }

        // The item is read from the list by position rather than taken from the data argument.
        VodInfo dataItem = historyActivity.historyVideos.get(position);
        if (holder.scoreText != null) {
            // A zero rate hides the badge but keeps its space, since INVISIBLE is used and not
            // GONE; a rate of 8 shows 8 followed by the score unit string.
            if (dataItem.getRate() != 0) {
                holder.scoreText.setText(dataItem.getRate()
                        + historyActivity.getResources()
                        .getString(R.string.app_score_unit));
                holder.scoreText.setVisibility(View.VISIBLE);
            } else {
                holder.scoreText.setText("");
                holder.scoreText.setVisibility(View.INVISIBLE);
            }
        }

        // Playlist items format three arguments (episode, then the toMinutes and toSeconds results
        // of the saved position) into playlistRecordLabel; other items format just the two time
        // values into videoRecordLabel.
        if ("playlist".equals(dataItem.getVodType())) {
            if (holder.latestText != null) {
                String label = String.format(
                        historyActivity.playlistRecordLabel,
                        dataItem.getCurrentEpisode(),
                        BonatvVODHistoryActivity.toMinutes(
                                historyActivity, dataItem.getPosition()),
                        BonatvVODHistoryActivity.toSeconds(
                                historyActivity, dataItem.getPosition()));
                // The formatted label is parsed as HTML, so markup in the format string is
                // rendered.
                holder.latestText.setText(Html.fromHtml(label));
            }
        } else {
            if (holder.latestText != null) {
                String label = String.format(historyActivity.videoRecordLabel,
                        BonatvVODHistoryActivity.toMinutes(
                                historyActivity, dataItem.getPosition()),
                        BonatvVODHistoryActivity.toSeconds(
                                historyActivity, dataItem.getPosition()));
                holder.latestText.setText(Html.fromHtml(label));
            }
        }

        Logger.log(Log.VERBOSE,
                "thumbnail url=" + dataItem.getThumbnail());
        // The image loader fetches the thumbnail in the background and sets it on the icon with
        // the application's display options.
        ImageLoader.getInstance().displayImage(
                dataItem.getThumbnail(), holder.icon,
                historyActivity.application.displayOptions);
        holder.titleText.setText(dataItem.getName());
        // Saving the item and tagging the view lets a later getView on this view skip the child
        // lookups.
        holder.vodInfo = dataItem;
        convertView.setTag(holder);
        return convertView;
    }
}
