/*
 * Binds each ThemeItem to a card and turns a press of its button into the step its status calls
 * for: a download through DownloadService, an install through the shop's current fragment, or a
 * message to the handler. A started download marks the item downloading and redraws at once;
 * ThemeShopActivity hears the result through broadcasts built in download.
 */
package com.calbevex.assistivetouch.adapter350;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbevex.assistivetouch.R;
import com.calbevex.assistivetouch.manager.ThemeManager;
import com.calbevex.assistivetouch.model.ThemeItem;
import com.calbevex.assistivetouch.util.ImageLoader;
import com.calbevex.assistivetouch.util.NetworkUtil;
import com.calbevex.common.download.DownloadService;
import com.calbevex.common.download.DownloadTasks;
import com.calbevex.easytouch.module.theme.view.activity.ThemePreviewActivity;
import com.calbevex.easytouch.ui350.ThemeShopActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * The themes of a shop tab: each with its cover, icon, title and a button for what can be done
 * with it next (download, install, apply or update). Applying is left to the tab's handler
 * (message 10005 with the theme's name); a tap on the cover opens the theme's preview.
 */
public class ThemeShowAdapter extends RecyclerView.Adapter<ThemeShowAdapter.Holder> {

    /** The button's text for each status. */
    private static final int[] ACTIONS = {0, R.string.download, R.string.theme_action_install,
            R.string.theme_action_apply, R.string.theme_action_update, R.string.theme_action_in_use,
            R.string.theme_action_downloading};

    /**
     * Public and read on each bind, so the list can be changed from outside, followed by
     * notifyDataSetChanged.
     */
    public ArrayList<ThemeItem> themes;
    private final ThemeShopActivity activity;
    private final ImageLoader loader;
    private final DisplayImageOptions thumbnailOptions;
    private final DisplayImageOptions previewOptions;
    private final Handler handler;

    public ThemeShowAdapter(ThemeShopActivity activity, ArrayList<ThemeItem> themes, ImageLoader loader,
            DisplayImageOptions thumbnailOptions, DisplayImageOptions previewOptions, Handler handler) {
        this.activity = activity;
        this.themes = themes;
        this.loader = loader;
        this.thumbnailOptions = thumbnailOptions;
        this.previewOptions = previewOptions;
        this.handler = handler;
    }

    /**
     * Finds the card's four views once per inflated card, so binds don't search the view tree
     * again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final ImageView icon;
        final TextView title;
        final Button action;

        Holder(View view) {
            super(view);
            cover = (ImageView) view.findViewById(R.id.iv_cover);
            icon = (ImageView) view.findViewById(R.id.iv_icon);
            title = (TextView) view.findViewById(R.id.tv_name);
            action = (Button) view.findViewById(R.id.btn_theme_action);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme_shop, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final ThemeItem item = themes.get(position);
        loader.displayImage(item.bean.coverUrl, holder.cover, previewOptions);
        loader.displayImage(item.bean.iconUrl, holder.icon, thumbnailOptions);
        holder.title.setText(item.bean.name);
        // ACTIONS is indexed by the status value itself; its entry 0 holds no string, so each
        // status picks the label at its own position.
        holder.action.setText(ACTIONS[item.status]);
        // Disabled while the theme is in use or downloading, statuses that act has no case for.
        holder.action.setEnabled(item.status != ThemeItem.STATUS_IN_USE && item.status != ThemeItem.STATUS_DOWNLOADING);
        // Listeners are set anew on each bind so a recycled card acts on the item it now shows.
        holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                act(item);
            }
        });
        holder.cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.startActivity(new Intent(activity, ThemePreviewActivity.class).putExtra("themeBean", item.bean));
            }
        });
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    private void act(ThemeItem item) {
        switch (item.status) {
            case ThemeItem.STATUS_NOT_DOWNLOADED:
            // An update takes the same path as a first download and writes the archive to the same
            // name.zip file.
            case ThemeItem.STATUS_UPDATE:
                download(item);
                break;
            case ThemeItem.STATUS_DOWNLOADED:
                // A downloaded archive is installed by the fragment of the tab now shown.
                activity.currentFragment().installTheme(activity, item);
                break;
            case ThemeItem.STATUS_INSTALLED:
                // The handler receives message 10005 with the theme's name as obj; this adapter
                // does not change the status itself.
                handler.obtainMessage(10005, item.name).sendToTarget();
                break;
            default:
                break;
        }
    }

    /** Downloads the theme's archive; ThemeShopActivity unpacks it when the download ends. */
    private void download(ThemeItem item) {
        // Without a network a toast is shown and the status stays as it was, so the button can be
        // pressed again.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            Toast.makeText(activity, R.string.str_net_not_connect, Toast.LENGTH_SHORT).show();
            return;
        }
        // The name is appended directly to the theme directory, e.g. a theme named ocean is saved
        // as ThemeManager.getThemeDir() + "ocean.zip".
        String path = ThemeManager.getThemeDir() + item.name + ".zip";
        // setPackage keeps both broadcasts inside this app; the done intent carries the theme name
        // and archive path.
        Intent done = new Intent(ThemeShopActivity.ACTION_THEME_DOWNLOADED).setPackage(activity.getPackageName())
                .putExtra("theme", item.name).putExtra("path", path);
        Intent failed = new Intent(ThemeShopActivity.ACTION_THEME_DOWNLOAD_FAILED).setPackage(activity.getPackageName());
        // The path is recorded in the shared DownloadTasks.tasks map under the key
        // DownloadService.buildKey makes from name and version.
        DownloadTasks.tasks.put(DownloadService.buildKey(item.name, item.version), path);
        activity.startService(DownloadService.createDownloadIntent(activity, item.bean.zipUrl, path, done, failed, null));
        // Set before the download finishes, so the button reads downloading and is disabled;
        // notifyDataSetChanged rebinds every card.
        item.status = ThemeItem.STATUS_DOWNLOADING;
        notifyDataSetChanged();
    }
}
