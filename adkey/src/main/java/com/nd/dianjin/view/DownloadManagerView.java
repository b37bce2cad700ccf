/*
 * Shows app downloads in an expandable list with an edit button. The first attach inflates the
 * layout, shows progress and starts a DownloadManagerLoader. refreshList then runs bindListView,
 * which builds an adapter over AppDownloadManager's downloading and downloaded lists, expands
 * every group and wires the edit button. While the view is shown, its download listener stays
 * registered with AppDownloadManager. Static getters expose the private views and adapter to code
 * outside the class.
 */
package com.nd.dianjin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.nd.dianjin.adapter.DownloadManagerAdapter;
import com.nd.dianjin.other.AppDownloadManager;
import com.nd.dianjin.other.AppRegistryListener;
import com.nd.dianjin.other.ResourceUtil;
import com.nd.dianjin.other.DownloadManagerViewListener;
import com.nd.dianjin.other.DownloadEditClickListener;
import com.nd.dianjin.other.DownloadManagerLoader;

public class DownloadManagerView extends BaseView {

	private ExpandableListView expandableListView;
	private DownloadManagerAdapter adapter;
	private Button editButton;
	/**
	 * Set when loading starts and cleared when bindListView has built the adapter. While true,
	 * onShown skips the adapter refresh, because adapter stays null until bindListView runs.
	 */
	private boolean initializing = false;
	/**
	 * One listener instance is kept so that onHidden removes the same object that onShown added.
	 */
	private AppRegistryListener downloadListener = new DownloadManagerViewListener(
			this);

	public DownloadManagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DownloadManagerView(Context context) {
		super(context);
	}

	public static ExpandableListView getListView(DownloadManagerView view) {
		return view.expandableListView;
	}

	public static DownloadManagerAdapter getAdapter(DownloadManagerView view) {
		return view.adapter;
	}

	public static Button getEditButton(DownloadManagerView view) {
		return view.editButton;
	}

	/**
	 * Each call looks the list up again and replaces the adapter with a fresh one over the current
	 * lists. It also clears initializing.
	 */
	public static void refreshList(DownloadManagerView view) {
		view.bindListView();
	}

	private void startLoading() {
		// The flag is set before the loader starts, so an onShown that arrives mid-load skips the
		// null adapter.
		initializing = true;
		showProgress();
		new DownloadManagerLoader(this).load();
	}

	private void bindListView() {
		expandableListView = (ExpandableListView) findViewById(ResourceUtil.getId(
				getContext(), "dianjin_download_manager_list"));
		adapter = new DownloadManagerAdapter(getContext(), AppDownloadManager
				.getInstance().getDownloadingList(), AppDownloadManager.getInstance().getDownloadedList());
		expandableListView.setAdapter(adapter);
		// Groups are expanded one by one, from 0 up to the adapter's group count, so both lists
		// open fully.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			expandableListView.expandGroup(i);
		}
		editButton = (Button) findViewById(ResourceUtil.getId(getContext(),
				"dianjin_download_manager_edit"));
		setEditButtonClickListener();
		initializing = false;
	}

	@Override
	protected void onAttached() {
		super.onAttached();
		// Attached again, the view keeps the content it made the first time.
		if (initializing || adapter != null)
			return;
		setContentView(ResourceUtil.getLayout(getContext(),
				"dianjin_download_manager"));
		startLoading();
	}

	@Override
	protected void onShown() {
		super.onShown();
		AppDownloadManager.getInstance().addListener(downloadListener);
		if (!initializing) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onHidden() {
		AppDownloadManager.getInstance().removeListener(downloadListener);
		super.onHidden();
	}

	public void setEditButtonClickListener() {
		editButton.setOnClickListener(new DownloadEditClickListener(this));
	}

}
