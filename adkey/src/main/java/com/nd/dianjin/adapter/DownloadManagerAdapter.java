/*
 * Feeds a two-group expandable list: group 0 holds apps still downloading, group 1 holds finished
 * downloads. Each child row is a ChildView whose holder is filled by bindChildView after
 * AdBeanHelper.updateStatus refreshes the app's status. Its action button sends taps to a
 * ManagerButtonListener that gets this adapter. The public deleteMode flag switches every action
 * button to a delete label and enables it. notifyDataSetChanged reloads both lists from
 * AppDownloadManager, so the lists given to the constructor are replaced on the first refresh.
 */
package com.nd.dianjin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.dianjin.other.AdBean;
import com.nd.dianjin.other.AdBeanHelper;
import com.nd.dianjin.other.AppDownloadManager;
import com.nd.dianjin.other.AppStatus;
import com.nd.dianjin.other.DensityUtil;
import com.nd.dianjin.other.ImageLoader;
import com.nd.dianjin.other.ManagerButtonListener;
import com.nd.dianjin.other.ResourceUtil;

import java.util.List;

public class DownloadManagerAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Group 0 maps to this list and group 1 to downloadedList; both references are swapped out on
     * each notifyDataSetChanged.
     */
    private List<AdBean> downloadingList;
    private List<AdBean> downloadedList;

    /**
     * Read while binding rows; when true, every action button shows the delete label and is
     * enabled, even for installed apps. Rows only pick up a change when they are bound again.
     */
    public boolean deleteMode = false;

    public DownloadManagerAdapter(Context context, List<AdBean> downloadingAds, List<AdBean> downloadedAds) {
        this.context = context;
        this.downloadingList = downloadingAds;
        this.downloadedList = downloadedAds;
    }

    /**
     * Exposes the private context to code that holds only an adapter reference, such as the button
     * listener.
     */
    public static Context getContext(DownloadManagerAdapter adapter) {
        return adapter.context;
    }

    @Override
    public int getGroupCount() {

        return 2;
    }

    /**
     * Any group position other than 0 reads the downloaded list; childPosition must be below that
     * list's size, or get throws.
     */
    public AdBean getApp(int groupPosition, int childPosition) {
        return groupPosition == 0 ? downloadingList.get(childPosition) : downloadedList.get(childPosition);
    }

    public String getGroupTitle(int groupPosition) {
        return groupPosition == 0 ? ResourceUtil.getString(context, "dianjin_downloading") : ResourceUtil
                .getString(context, "dianjin_downloaded");
    }

    /**
     * Caches the child row's subviews so that binding does not repeat findViewById lookups.
     */
    static class ChildHolder {
        ImageView iconView;
        TextView nameView;
        TextView versionView;
        ProgressBar progressBar;
        TextView statusView;
        TextView remainView;
        Button actionButton;
    }

    /**
     * Refreshes the app's status first, so the labels and enabled state below reflect it. The row
     * is tagged with the download URL and the button with the AdBean itself, so a listener can
     * find the app from the tapped view.
     */
    private void bindChildView(View convertView, int groupPosition, int childPosition, ChildHolder holder) {
        AdBean app = getApp(groupPosition, childPosition);
        AdBeanHelper.updateStatus(context, app);

        convertView.setTag(app.downloadUrl);
        if (deleteMode) {
            holder.actionButton.setText(ResourceUtil.getString(context, "dianjin_delete"));
        } else {
            // appStatus is an ordinal of AppStatus, and that constant's appStatusLable text
            // becomes the button caption.
            holder.actionButton.setText(AppStatus.values()[app.appStatus].appStatusLable);
        }
        holder.actionButton.setTag(app);
        // Installed apps get a disabled button outside delete mode; in delete mode every row stays
        // clickable.
        holder.actionButton.setEnabled(deleteMode
                || app.appStatus != AppStatus.INSTALLED.ordinal());
        holder.nameView.setText(app.name);
        holder.versionView.setText(ResourceUtil.getString(context, "dianjin_manager_version").concat(app.version));
        ImageLoader.getInstance().loadImage(app.iconUrl, holder.iconView, true);
        holder.statusView.setText(AppStatus.values()[app.appStatus].statusLable);

        if (groupPosition == 0) {// 下载中
            holder.versionView.setVisibility(View.GONE);
            holder.progressBar.setProgress((int) app.progress);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.statusView.setVisibility(View.VISIBLE);

            holder.remainView.setVisibility(View.VISIBLE);
            // Remaining bytes are the unfinished share of size: progress 40 on a 10,000,000-byte
            // app gives (100 - 40) * 10,000,000 / 100 = 6,000,000, which DensityUtil.formatSize
            // turns into display text.
            holder.remainView.setText(String.format(ResourceUtil.getString(context, "dianjin_remain"), DensityUtil.formatSize(context,
                    (long) ((100 - app.progress) * app.size / 100))));
        } else {
            holder.versionView.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
            holder.statusView.setVisibility(View.GONE);
            holder.remainView.setVisibility(View.GONE);
        }

    }

    /**
     * Inflated child row. Its constructor looks up all subviews once and attaches the action
     * button listener, so recycled rows keep that listener.
     */
    public class ChildView extends LinearLayout {
        ChildHolder holder = new ChildHolder();
        
        DownloadManagerAdapter adapter;

        public ChildView(DownloadManagerAdapter adapter, Context context) {
            super(context);
            this.adapter = adapter;
            LayoutInflater.from(adapter.context).inflate(
                    ResourceUtil.getLayoutId(adapter.context, "dianjin_download_manager_child_view"), this);
            holder.iconView = (ImageView) findViewById(ResourceUtil.getId(adapter.context, "dianjin_download_manager_icon"));
            holder.nameView = (TextView) findViewById(ResourceUtil.getId(adapter.context, "dianjin_download_manager_app_name"));
            holder.versionView = (TextView) findViewById(ResourceUtil.getId(adapter.context,
                    "dianjin_download_manager_app_version"));
            holder.progressBar = (ProgressBar) findViewById(ResourceUtil.getId(adapter.context,
                    "dianjin_download_manager_download_progress"));
            holder.statusView = (TextView) findViewById(ResourceUtil.getId(adapter.context,
                    "dianjin_download_manager_download_status"));
            holder.remainView = (TextView) findViewById(ResourceUtil.getId(adapter.context,
                    "dianjin_download_manager_download_remain"));

            holder.actionButton = (Button) findViewById(ResourceUtil.getId(adapter.context,
                    "dianjin_download_manager_download"));
            adapter.setButtonListener(holder.actionButton);
        }

        /**
         * Updates only the live-download fields (caption, progress, status and remaining size),
         * without calling updateStatus and without touching name, icon or visibility. In delete
         * mode the caption is left as it is.
         */
        public void bindApp(AdBean app) {
            if (!adapter.deleteMode) {
                holder.actionButton.setText(AppStatus.values()[app.appStatus].appStatusLable);
            }

            holder.progressBar.setProgress((int) app.progress);

            holder.statusView.setText(AppStatus.values()[app.appStatus].statusLable);

            holder.remainView.setText(String.format(ResourceUtil.getString(adapter.context, "dianjin_remain"),
                    DensityUtil.formatSize(adapter.context, (long) ((100 - app.progress) * app.size / 100))));
        }

        public ChildHolder getHolder() {
            return holder;
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getApp(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {

        // Group 0 ids equal the child position; group 1 adds the downloaded count, so 4 downloaded
        // apps and child 2 give 4 * 1 + 2 = 6.
        return getChildrenCount(groupPosition) * groupPosition + childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        // A row is created only when no recycled view is offered; the cast below assumes every
        // recycled child view is a ChildView.
        if (convertView == null) {
            convertView = new ChildView(this, context);
        }
        ChildView itemView = (ChildView) convertView;

        bindChildView(convertView, groupPosition, childPosition, itemView.getHolder());

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groupPosition == 0 ? downloadingList.size() : downloadedList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {

        return getGroupTitle(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {

        return groupPosition;
    }

    static class GroupHolder {
        TextView titleView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    ResourceUtil.getLayoutId(context, "dianjin_download_manager_group_item"), null);
            GroupHolder holder = new GroupHolder();
            holder.titleView = (TextView) convertView.findViewById(ResourceUtil.getId(context,
                    "dianjin_download_manager_group"));
            convertView.setTag(holder);
            // On Android, setting a click listener, even null, marks the view clickable, so taps
            // on the header are taken by the row itself.
            convertView.setOnClickListener(null);
        }

        GroupHolder holder = (GroupHolder) convertView.getTag();
        if (groupPosition == 0) {
            // The title is built here with the child count in parentheses: three active downloads
            // give the downloading text followed by (3). getGroupTitle's resource strings are not
            // used for this.
            holder.titleView.setText(String.format("下载中(%d)", getChildrenCount(0)));
        } else {
            holder.titleView.setText(String.format("已下载(%d)", getChildrenCount(1)));
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {

        // Group 1 ids from getChildId shift when the downloaded count changes, so ids are reported
        // as unstable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        // Rows are not selectable; taps are handled by each row's action button listener.
        return false;
    }

    @Override
    public void notifyDataSetChanged() {
        // Both lists are fetched again before super, so the rebuilt rows read the current download
        // state.
        downloadingList = AppDownloadManager.getInstance().getDownloadingList();
        downloadedList = AppDownloadManager.getInstance().getDownloadedList();
        super.notifyDataSetChanged();
    }

    private void setButtonListener(Button button) {
        button.setOnClickListener(new ManagerButtonListener(this));
    }

}
