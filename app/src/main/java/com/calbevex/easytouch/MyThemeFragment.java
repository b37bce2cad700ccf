/*
 * Lists installed theme packages in a grid, highlights the selected one, selects a theme on tap
 * and offers to uninstall it on long press. loadThemes rebuilds the list from ThemeManager. It
 * reruns in onActivityCreated, in onStart and whenever the fragment is shown again, so the grid
 * catches up after an uninstall or a selection made elsewhere. It dereferences themesGrid, so
 * initViews must have run before its first call.
 */
package com.calbevex.easytouch;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.calbevex.assistivetouch.R;
import com.calbevex.assistivetouch.config.ShopState;
import com.calbevex.assistivetouch.manager.ThemeManager;
import com.calbevex.simpletools.common.util.IntentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: MyThemeFragment
 * @Function: 我的主题列表
 */
public class MyThemeFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    public Handler handler = new ThemeHandler(this);
    Context context;
    ThemeGridAdapter adapter;
    private GridView themesGrid;

    @Override
    protected final void initViews() {
        context = getHostContext();
        themesGrid = (GridView) rootView.findViewById(R.id.gv_my_themes);
        themesGrid.setOnItemClickListener(this);
        themesGrid.setOnItemLongClickListener(this);
    }

    @Override
    public void onActivityCreated(android.os.Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadThemes();
    };

    /**
     * The selected package's position in the fresh list becomes the highlight, defaulting to 0
     * when it is absent or the list is empty; for themes [a, b, c] with b selected, index is 1.
     * The adapter is created once and afterwards only given new data, so the grid keeps one
     * adapter.
     */
    final ArrayList<String> loadThemes() {
        ThemeManager.getInstance();
        String selectedPkgName = ThemeManager.getSelectedTheme(getHostContext());
        ThemeManager.getInstance();
        ArrayList<String> themes = ThemeManager.getThemes(getHostContext());

        int index = 0;
        for (int i = 0; i < themes.size(); i++) {
            if (themes.get(i).equals(selectedPkgName)) {
                index = i;
                break;
            }
        }
        if (adapter == null) {
            adapter = new ThemeGridAdapter(this, themes);
            themesGrid.setAdapter(adapter);
        } else {
            adapter.setThemes(themes);
        }

        adapter.setSelectedIndex(index);
        adapter.notifyDataSetChanged();
        return themes;
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadThemes();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        loadThemes();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid items are package-name strings; the choice is saved before the highlight moves, and
        // the service is reloaded only while ShopState reports enabled.
        String theme = (String) parent.getItemAtPosition(position);
        ThemeManager.getInstance();
        ThemeManager.setSelectedTheme(theme);
        adapter.setSelectedIndex(position);
        adapter.notifyDataSetChanged();

        ShopState.getInstance();
        if (ShopState.isEnabled()) {
            EasyTouchService.reload(getHostContext());
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final String theme = (String) parent.getItemAtPosition(position);
        ThemeManager.getInstance();
        ThemeManager.getSelectedTheme(getHostContext());

        // The app's own package is refused with a toast instead of an uninstall.
        if (theme.equals(getHostContext().getPackageName())) {
            Toast.makeText(getHostContext(), R.string.toast_error_delete_theme, Toast.LENGTH_SHORT).show();
        } else {
            PackageManager packageManager = getHostContext().getPackageManager();
            List<ApplicationInfo> apps = packageManager.getInstalledApplications(0);
            // The uninstall screen opens only if the package is still among the installed
            // applications; otherwise the long press does nothing visible.
            for (ApplicationInfo app : apps) {
                String packageName = app.packageName;
                if (packageName.equals(theme)) {
                    /* 获取主题包名 */
                    String pkgName = packageName;
                    /* 跳转到应用卸载状态 */
                    Intent intent = IntentUtils.getUninstallIntent(pkgName);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        }
        // Returning true consumes the long press, so onItemClick does not also fire for it.
        return true;
    }

}
