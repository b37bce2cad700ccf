/*
 * Backs an offer list in which each row shows an app's name, version and size, operation text and
 * reward, plus a progress download button. toggleExpanded flips which single row shows its hidden
 * button bar; that row is tracked by expandedPosition, and its bar is kept in expandedView. Row
 * views are tagged with their position, so the listener classes, which receive this adapter, can
 * look up the AdBean through getApp. They reach the context, item listener and expand toggle
 * through the static accessors.
 */
package com.nd.dianjin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.dianjin.other.AdBean;
import com.nd.dianjin.other.AdBeanHelper;
import com.nd.dianjin.other.AppStatus;
import com.nd.dianjin.other.CancelButtonListener;
import com.nd.dianjin.other.DetailButtonListener;
import com.nd.dianjin.other.ImageLoader;
import com.nd.dianjin.other.MoreRewardListener;
import com.nd.dianjin.other.ProgressButtonListener;
import com.nd.dianjin.other.ResourceUtil;
import com.nd.dianjin.other.ShowItemListener;
import com.nd.dianjin.widget.progressbutton.ProgressButton;

import java.util.ArrayList;

public class OfferAdapter extends BaseAdapter {
    private Context context;
    /**
     * Public and filled by callers; getView reads it directly, so the shown rows follow it once
     * the list view binds them again.
     */
    public ArrayList<AdBean> items = new ArrayList<AdBean>();
    private ItemListener itemListener;

    /**
     * -1 means no row is expanded.
     */
    private int expandedPosition = -1;
    /**
     * Hidden bar of the expanded row. It is set when that row is bound and cleared when the same
     * position is toggled again.
     */
    private View expandedView;

    public OfferAdapter(Context context) {
        this.context = context;
    }

    public static Context getContext(OfferAdapter adapter) {
        return adapter.context;
    }

    public static void toggleExpanded(OfferAdapter adapter, int position) {
        adapter.setExpandedPosition(position);
    }

    public static ItemListener getItemListener(OfferAdapter adapter) {
        return adapter.itemListener;
    }

    /**
     * Expanding 3 sets expandedPosition to 3; calling again with 3 resets it to -1 and drops
     * expandedView. Switching from 3 to 5 keeps the old expandedView until row 5 is bound.
     */
    private void setExpandedPosition(int position) {
        if (position == expandedPosition) {
            expandedPosition = -1;
            expandedView = null;
        } else {
            expandedPosition = position;
        }
    }

    public View getExpandedView() {
        return expandedView;
    }

    public AdBean getApp(int position) {
        return items.get(position);
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getApp(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Callback registered by the caller; this adapter only stores it and hands it out through
     * getItemListener.
     */
    public interface ItemListener {
        void onItemClick(View view);
    }

    static class OfferHolder {
        LinearLayout showItemLayout;
        LinearLayout hideItemLayout;
        ImageView iconView;
        ProgressButton downloadButton;
        TextView nameView;
        TextView summaryView;
        TextView operationView;
        TextView rewardView;
        Button detailButton;
        Button moreRewardButton;
        Button cancelButton;
    }

    /**
     * Row view built once per recycled slot. It inflates the item layout and attaches the
     * show-item, more-reward, detail, download and cancel listeners, each of which gets this
     * adapter.
     */
    public class OfferItemView extends LinearLayout {
        OfferHolder holder;

        public OfferItemView(Context context) {
            super(context);

            LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "dianjin_offer_item"), this);
            holder = new OfferHolder();
            // Ids are resolved with the adapter's context, while the inflation above uses the
            // context passed to this view.
            holder.showItemLayout = (LinearLayout) findViewById(ResourceUtil.getId(OfferAdapter.this.context, "dianjin_show_item"));
            setShowItemListener(holder.showItemLayout);

            holder.iconView = (ImageView) findViewById(ResourceUtil.getId(OfferAdapter.this.context,
                    "dianjin_offer_icon"));
            holder.nameView = (TextView) findViewById(ResourceUtil.getId(OfferAdapter.this.context,
                    "dianjin_app_name"));
            holder.summaryView = (TextView) findViewById(ResourceUtil.getId(OfferAdapter.this.context,
                    "dianjin_summary"));
            holder.operationView = (TextView) findViewById(ResourceUtil.getId(OfferAdapter.this.context,
                    "dianjin_operation"));
            holder.rewardView = (TextView) findViewById(ResourceUtil.getId(OfferAdapter.this.context,
                    "dianjin_reward"));
            holder.downloadButton = (ProgressButton) findViewById(ResourceUtil.getId(OfferAdapter.this.context,
                    "dianjin_download_button"));
            holder.detailButton = (Button) findViewById(ResourceUtil.getId(OfferAdapter.this.context,
                    "dianjin_offer_app_detail"));
            holder.moreRewardButton = (Button) findViewById(ResourceUtil.getId(OfferAdapter.this.context,
                    "dianjin_offer_more_reward"));
            setMoreRewardListener(holder.moreRewardButton);
            holder.cancelButton = (Button) findViewById(ResourceUtil.getId(OfferAdapter.this.context,
                    "dianjin_offer_cancel_task"));
            holder.hideItemLayout = (LinearLayout) findViewById(ResourceUtil.getId(
                    OfferAdapter.this.context, "dianjin_hide_item"));

            setDetailListener(holder.detailButton);
            setProgressListener(holder.downloadButton);
            setCancelListener(holder.cancelButton);
        }

        /**
         * Refreshes only the download button and cancel button from the app's current status,
         * without calling updateStatus first.
         */
        public void bindApp(AdBean app) {
            holder.downloadButton.setStates(app);
            holder.cancelButton.setEnabled(isActionEnabled(app));
            holder.cancelButton
                    .setText(app.appStatus == AppStatus.DOWNLOADED.ordinal() ? ResourceUtil
                            .getString(OfferAdapter.this.context, "dianjin_delete_apk") : ResourceUtil.getString(
                            OfferAdapter.this.context, "dianjin_cancel_task"));
        }

        public OfferHolder getHolder() {
            return holder;
        }

    }

    /**
     * Joins the version and the size text from Formatter.formatFileSize with a bar, after the
     * version prefix in the format string.
     */
    private String formatVersionSize(AdBean app) {
        return String.format("版本%s|%s", app.version,
                Formatter.formatFileSize(context, app.size));
    }

    private void bindItemView(View convertView, OfferHolder holder, int position) {
        AdBean app = getApp(position);
        convertView.setTag(app.downloadUrl);
        // Position tags let the listeners find the row's AdBean through getApp.
        holder.downloadButton.setTag(position);
        
        holder.showItemLayout.setTag(position);

        holder.nameView.setText(app.name);
        // The more-reward button appears only when isMore is 2.
        holder.moreRewardButton.setVisibility(app.isMore == 2 ? View.VISIBLE : View.GONE);
        holder.hideItemLayout.setTag(position);

        holder.summaryView.setText(formatVersionSize(app));
        holder.operationView.setText(app.operate);

        String rewardText = String.format("%s%s%s", app.reward, app.moneyUnit,
                app.moneyName);
        // awardDesc is appended only when activeTime is non-zero, isMore is not 2 and the text is
        // non-empty: reward "50", unit "pt", name "gold" and awardDesc " x" give "50ptgold x".
        if (app.activeTime != 0 && app.isMore != 2 && !TextUtils.isEmpty(app.awardDesc)) {
            rewardText = rewardText.concat(app.awardDesc);
        }

        // set right buttons text
        AdBeanHelper.updateStatus(context, app);
        // download button
        holder.downloadButton.setStates(app);

        // cancel button
        holder.cancelButton.setEnabled(isActionEnabled(app));
        // A downloaded app offers deleting the package; any other status shows the cancel-task
        // text.
        holder.cancelButton
                .setText(app.appStatus == AppStatus.DOWNLOADED.ordinal() ? ResourceUtil.getString(context,
                        "dianjin_delete_apk") : ResourceUtil.getString(context, "dianjin_cancel_task"));
        holder.cancelButton.setTag(position);
        holder.rewardView.setText(rewardText);

        ImageLoader.getInstance().loadImage(app.iconUrl, holder.iconView, true);

        // 点击出现各个按钮
        if (expandedPosition != position) {
            // Recycled views may carry another row's expanded bar, so visibility is set on every
            // bind.
            holder.hideItemLayout.setVisibility(View.GONE);
        } else {
            holder.hideItemLayout.setVisibility(View.VISIBLE);
            // Records the shown bar so that getExpandedView can return it.
            expandedView = holder.hideItemLayout;
        }
    }

    private void setMoreRewardListener(Button button) {
        button.setOnClickListener(new MoreRewardListener(this));
    }

    private void setDetailListener(Button button) {
        button.setOnClickListener(new DetailButtonListener(this));
    }

    private void setShowItemListener(LinearLayout item) {
        item.setClickable(true);
        item.setOnClickListener(new ShowItemListener(this));

    }

    private void setProgressListener(ProgressButton button) {
        button.setOnClickListener(new ProgressButtonListener(this, button));
    }

    /**
     * The cancel button works only while downloading, paused or downloaded; any other status
     * disables it.
     */
    private boolean isActionEnabled(AdBean app) {
        return app.appStatus == AppStatus.DOWNLOADED.ordinal()
                || app.appStatus == AppStatus.DOWNLOADING.ordinal()
                || app.appStatus == AppStatus.PAUSE.ordinal();
    }

    final void setCancelListener(Button button) {
        button.setOnClickListener(new CancelButtonListener(this));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A row is created only when no recycled view is given; the cast assumes every recycled
        // view is an OfferItemView.
        if (convertView == null) {
            convertView = new OfferItemView(context);
        }
        OfferItemView itemView = (OfferItemView) convertView;

        bindItemView(convertView, itemView.getHolder(), position);

        return convertView;
    }

}
