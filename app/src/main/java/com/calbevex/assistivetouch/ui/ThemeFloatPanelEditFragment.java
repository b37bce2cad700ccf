/*
 * Edits the floating panel part of a theme: the panel and search-bar background pictures, their
 * corner rounding, and a live view of the nine panel items. onCreateView returns the inflated
 * layout at once and posts the view binding to uiHandler, so the view fields are only set once
 * that runnable runs. The two seek bars re-round the held source bitmaps while dragging and save
 * the value and refresh the activity preview on release. A new picture goes through two activity
 * results: a gallery pick (request 0) is turned into a file path and sent to ClipPictureActivity,
 * and the clip result (request 1) is decoded from AppState and applied through handler message 0.
 * For each slot, bindPanelItem sets the shared item fields that updateItemView then reads, so the
 * two must be called in that order.
 */
package com.calbevex.assistivetouch.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatSeekBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calbevex.assistivetouch.R;
import com.calbevex.assistivetouch.bean.IconBean;
import com.calbevex.assistivetouch.bean.ItemLabels;
import com.calbevex.assistivetouch.config.ItemTypeMapper;
import com.calbevex.assistivetouch.config.ThemeSettings;
import com.calbevex.assistivetouch.manager.ThemeManager;
import com.calbevex.assistivetouch.util.AppState;
import com.calbevex.assistivetouch.util.BitmapUtils;
import com.calbevex.assistivetouch.util.StatsLogger;
import com.calbevex.easytouch.ui350.ClipPictureActivity;
import com.calbevex.easytouch.ui350.ThemeEditActivity;
import com.calbevex.simpletools.common.log.AppExitWatcher;
import com.calbevex.simpletools.common.log.Logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ThemeFloatPanelEditFragment
  extends Fragment
  implements View.OnClickListener
{
  private static final String logTag = ThemeFloatPanelEditFragment.class.getSimpleName();
  /**
   * Unrounded source picture for the panel. Each corner change rounds a fresh copy of it, so this
   * bitmap is never replaced by a rounded one.
   */
  public Bitmap panelBitmap;
  public Bitmap searchBitmap;
  public ThemeSettings settings;
  ThemeEditActivity activity;
  String idPrefix;
  int itemId;
  IconBean guideItem;
  View itemView;
  TextView label;
  ImageView icon;
  TextView timeLabel;
  int itemType;
  String labelText;
  ThemeManager themeManager;
  RelativeLayout panelBg;
  RelativeLayout searchRipple;
  TextView searchHint;
  /**
   * Last progress of the panel seek bar. It is written to ThemeSettings only when the drag ends.
   */
  int panelCorner;
  int searchCorner;
  public int pageIndex = 0;
  /**
   * What 0 does: runs after a clip result and applies both new bitmaps with their saved radii.
   * What 1 does: only tells the activity that the theme was edited.
   */
  Handler uiHandler = new Handler()
  {
    public final void handleMessage(Message msg)
    {
      switch (msg.what)
      {
      case 0: 
        {
          // Apply the stored corner radii to the freshly clipped pictures
          // The radius is height * value / 200, so a value of 100 gives half the height and fully
          // round ends. For example, height 120 with value 50 gives 6000 / 200 = 30 px. Integer
          // division truncates, so height 90 with value 2 gives 0.
          int panelCornerValue = ThemeSettings.getInt("panelCorner");
          Bitmap panelRounded = BitmapUtils.roundCorners(ThemeFloatPanelEditFragment.this.panelBitmap,
              Math.abs(ThemeFloatPanelEditFragment.this.panelBitmap.getHeight() * panelCornerValue / 200));
          ThemeFloatPanelEditFragment.this.panelBg.setBackgroundDrawable(new BitmapDrawable(panelRounded));
          // If this differs from the bar's current progress, the bar's listener also fires and
          // updates panelCorner, so the field matches the stored value again.
          ThemeFloatPanelEditFragment.this.panelSeekBar.setProgress(panelCornerValue);
          ThemeFloatPanelEditFragment.this.panelBg.invalidate();
          int searchCornerValue = ThemeSettings.getInt("searchCorner");
          Bitmap searchRounded = BitmapUtils.roundCorners(ThemeFloatPanelEditFragment.this.searchBitmap,
              Math.abs(ThemeFloatPanelEditFragment.this.searchBitmap.getHeight() * searchCornerValue / 200));
          ThemeFloatPanelEditFragment.this.searchRipple.setBackgroundDrawable(new BitmapDrawable(searchRounded));
          ThemeFloatPanelEditFragment.this.searchSeekBar.setProgress(searchCornerValue);
          ThemeFloatPanelEditFragment.this.searchRipple.invalidate();
          // The activity's preview gets the rounded copies, while the fields keep the unrounded
          // sources.
          ThemeFloatPanelEditFragment.this.activity.markEdited();
          ThemeFloatPanelEditFragment.this.activity.preview.setPanelBitmap(panelRounded);
          ThemeFloatPanelEditFragment.this.activity.preview.setSearchBitmap(searchRounded);
        }
      case 1: 
        ThemeFloatPanelEditFragment.this.activity.markEdited();
        break;
      default: 
        break;
      }
    }
  };
  private View rootView;
  private Button changePicButton;
  private AppCompatSeekBar searchSeekBar;
  private AppCompatSeekBar panelSeekBar;
  private String picturePath;
  private boolean bitmapsReady = false;
  long startTime = 0L;
  long endTime = 0L;
  
  /**
   * The host must be a ThemeEditActivity. Any other activity fails this cast with a
   * ClassCastException.
   */
  public void onAttach(Activity activity)
  {
    super.onAttach(activity);
    this.activity = ((ThemeEditActivity)activity);
  }
  
  /**
   * The returned view is still unbound. The posted runnable does the lookups on a later pass of
   * the handler's looper, so panelSeekBar, panelBg and the other view fields stay null until then.
   */
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
  {
    this.rootView = inflater.inflate(R.layout.theme_float_panel_edit_fargment, container, false);
    this.uiHandler.post(new Runnable()
    {
      public final void run()
      {
        View view = ThemeFloatPanelEditFragment.this.rootView;
        ThemeFloatPanelEditFragment.this.searchHint = ((TextView)view.findViewById(R.id.tv_search_hint));
        TextView hintView = ThemeFloatPanelEditFragment.this.searchHint;
        // The hint color comes from the theme's selector_color_icon resource. The arguments name
        // the resource and where to look it up.
        hintView.setTextColor(ThemeManager.loadColor(ThemeFloatPanelEditFragment.this.activity, "color", "selector_color_icon", "values", "colors", "stylecolors"));
        ThemeFloatPanelEditFragment.this.changePicButton = ((Button)view.findViewById(R.id.btn_change_pic));
        ThemeFloatPanelEditFragment.this.changePicButton.setOnClickListener(ThemeFloatPanelEditFragment.this);
        ThemeFloatPanelEditFragment.this.searchRipple = ((RelativeLayout)view.findViewById(R.id.lay_search_ripple));
        ThemeFloatPanelEditFragment.this.panelBg = ((RelativeLayout)view.findViewById(R.id.lay_panel_bg));
        try
        {
          Drawable background;
          // When a bitmap is already held, for example after a clip result, the background shows
          // it rather than the theme's picture.
          if (ThemeFloatPanelEditFragment.this.searchBitmap == null)
          {
            // The theme's own search_panel picture is also kept as a bitmap, so the seek bars have
            // a source to round. A failure here is logged and leaves searchBitmap null.
            background = ThemeManager.getInstance().loadDrawable(ThemeFloatPanelEditFragment.this.activity, "drawable-hdpi", "search_panel");
            ThemeFloatPanelEditFragment.this.searchBitmap = BitmapUtils.toBitmap(background);
          }
          else
          {
            background = new BitmapDrawable(ThemeFloatPanelEditFragment.this.searchBitmap);
          }
          ThemeFloatPanelEditFragment.this.searchRipple.setBackgroundDrawable(background);
        }
        catch (Exception e)
        {
          e.printStackTrace();
          Logger.logException(ThemeFloatPanelEditFragment.logTag, e);
        }
        try
        {
          Drawable background;
          if (ThemeFloatPanelEditFragment.this.panelBitmap == null)
          {
            // Same pattern for the panel, using the theme's bg_touch picture.
            background = ThemeManager.getInstance().loadDrawable(ThemeFloatPanelEditFragment.this.activity, "drawable-hdpi", "bg_touch");
            ThemeFloatPanelEditFragment.this.panelBitmap = BitmapUtils.toBitmap(background);
          }
          else
          {
            background = new BitmapDrawable(ThemeFloatPanelEditFragment.this.panelBitmap);
          }
          ThemeFloatPanelEditFragment.this.panelBg.setBackgroundDrawable(background);
        }
        catch (Exception e)
        {
          e.printStackTrace();
          Logger.logException(ThemeFloatPanelEditFragment.logTag, e);
        }
        ThemeFloatPanelEditFragment.this.searchSeekBar = ((AppCompatSeekBar)view.findViewById(R.id.seek_bar_search));
        // While dragging, only the local background is rounded again. The activity preview and the
        // saved value change only in onStopTrackingTouch, once per release.
        ThemeFloatPanelEditFragment.this.searchSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
          public final void onStopTrackingTouch(SeekBar seekBar)
          {
            StatsLogger.logEvent(ThemeFloatPanelEditFragment.this.activity, "theme_edit", "panelsearchround");
            // Argument order is value first, then key. The same key is read back by message 0.
            ThemeSettings.putInt(ThemeFloatPanelEditFragment.this.searchCorner, "searchCorner");
            Bitmap rounded = BitmapUtils.roundCorners(ThemeFloatPanelEditFragment.this.searchBitmap, Math.abs(ThemeFloatPanelEditFragment.this.searchCorner * ThemeFloatPanelEditFragment.this.searchBitmap.getHeight() / 200));
            ThemeFloatPanelEditFragment.this.activity.preview.setSearchBitmap(rounded);
          }
          
          public final void onStartTrackingTouch(SeekBar seekBar) {}
          
          public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
          {
            ThemeFloatPanelEditFragment.this.searchCorner = progress;
            Bitmap rounded = BitmapUtils.roundCorners(ThemeFloatPanelEditFragment.this.searchBitmap, Math.abs(ThemeFloatPanelEditFragment.this.searchBitmap.getHeight() * progress / 200));
            ThemeFloatPanelEditFragment.this.searchRipple.setBackgroundDrawable(new BitmapDrawable(rounded));
            // The static edited flag lets markEdited run only on the first change. handleMessage
            // is called directly, so it runs now rather than being queued.
            if (!ThemeEditActivity.edited)
            {
              Message message = ThemeFloatPanelEditFragment.this.uiHandler.obtainMessage(1);
              ThemeFloatPanelEditFragment.this.uiHandler.handleMessage(message);
              ThemeEditActivity.edited = true;
            }
          }
        });
        ThemeFloatPanelEditFragment.this.panelSeekBar = ((AppCompatSeekBar)view.findViewById(R.id.seek_bar_panel));
        // Mirrors the search bar for the panel, with its own key, statistics label and preview
        // setter.
        ThemeFloatPanelEditFragment.this.panelSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
          public final void onStopTrackingTouch(SeekBar seekBar)
          {
            StatsLogger.logEvent(ThemeFloatPanelEditFragment.this.activity, "theme_edit", "panelround");
            ThemeSettings.putInt(ThemeFloatPanelEditFragment.this.panelCorner, "panelCorner");
            Bitmap rounded = BitmapUtils.roundCorners(ThemeFloatPanelEditFragment.this.panelBitmap, Math.abs(ThemeFloatPanelEditFragment.this.panelCorner * ThemeFloatPanelEditFragment.this.panelBitmap.getHeight() / 200));
            ThemeFloatPanelEditFragment.this.activity.preview.setPanelBitmap(rounded);
          }
          
          public final void onStartTrackingTouch(SeekBar seekBar) {}
          
          public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
          {
            ThemeFloatPanelEditFragment.this.panelCorner = progress;
            Bitmap rounded = BitmapUtils.roundCorners(ThemeFloatPanelEditFragment.this.panelBitmap, Math.abs(ThemeFloatPanelEditFragment.this.panelBitmap.getHeight() * progress / 200));
            ThemeFloatPanelEditFragment.this.panelBg.setBackgroundDrawable(new BitmapDrawable(rounded));
            if (!ThemeEditActivity.edited)
            {
              Message message = ThemeFloatPanelEditFragment.this.uiHandler.obtainMessage(1);
              ThemeFloatPanelEditFragment.this.uiHandler.handleMessage(message);
              ThemeEditActivity.edited = true;
            }
          }
        });
        ThemeFloatPanelEditFragment.this.themeManager = ThemeManager.getInstance();
        // settings has to be set before the loop, because updateItemView reads it for the
        // flashlight item.
        ThemeFloatPanelEditFragment.this.settings = ThemeSettings.getInstance();
        ThemeFloatPanelEditFragment.this.idPrefix = "btn_main_panel_";
        // Slots 0 to 8 make up the nine panel cells. Each one is bound and then drawn in
        // non-preview mode with an empty theme string.
        int i = 0;
        while (i < 9)
        {
          ThemeFloatPanelEditFragment.this.bindPanelItem(i);
          ThemeFloatPanelEditFragment.this.updateItemView(i, false, "");
          i += 1;
        }
      }
    });
    return this.rootView;
  }
  
  /**
   * Points the shared item fields at the given slot. The fields are overwritten on every call, so
   * they only describe the slot bound most recently.
   */
  final void bindPanelItem(int slot)
  {
    // The view id is looked up by name, for example slot 3 resolves "btn_main_panel_3". If no such
    // id exists, getIdentifier returns 0.
    this.itemId = this.activity.getResources().getIdentifier(this.idPrefix + slot, "id", this.activity.getPackageName());
    // The slot number also fixes the item's row and column on the guide page.
    this.guideItem = IconBean.create(this.rootView, this.itemId, R.id.lay_guidepager, IconBean.getRow(slot), IconBean.getColumn(slot));
    this.itemView = this.guideItem.view;
    // Only slot 2 binds timeLabel. updateItemView's type-3 branch writes to timeLabel, so it
    // relies on the slot bound here having set it.
    if (slot == 2) {
      this.timeLabel = ((TextView)this.guideItem.view.findViewById(R.id.label_time));
    }
    this.label = ((TextView)this.guideItem.view.findViewById(R.id.label));
    this.icon = ((ImageView)this.guideItem.view.findViewById(R.id.icon));
  }
  
  /**
   * Creates the fragment with an empty arguments bundle. No values are passed in.
   */
  public static ThemeFloatPanelEditFragment newInstance()
  {
    ThemeFloatPanelEditFragment fragment = new ThemeFloatPanelEditFragment();
    fragment.setArguments(new Bundle());
    return fragment;
  }
  
  public void onDestroyView()
  {
    super.onDestroyView();
    // Only the root reference is cleared. The other view fields and both bitmaps keep their values
    // until the runnable in onCreateView binds them again.
    this.rootView = null;
  }
  
  /**
   * Only the change-picture button is handled. It opens a gallery pick whose result comes back as
   * request code 0.
   */
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.btn_change_pic: 
      {
        StatsLogger.logEvent(this.activity, "theme_edit", "panelpic");
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        // The pick is limited to images in the external media store.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Three seconds after the picker is launched, AppExitWatcher.cancelExit runs on the
        // handler.
        this.uiHandler.postDelayed(new Runnable()
        {
          public final void run()
          {
            AppExitWatcher.cancelExit();
          }
        }, 3000L);
        startActivityForResult(intent, 0);
        break;
      }
    default: 
      break;
    }
  }
  
  /**
   * Request 0 is the gallery pick, which is resolved to a file path and sent on to clipping.
   * Request 1 is the clip result, which is decoded and applied. A cancelled or failed result goes
   * straight to super.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent intent)
  {
    Uri contentUri = null;
    String path = null;
    if ((resultCode == Activity.RESULT_OK) && (requestCode == 0))
    {
      if (intent != null)
      {
        Uri data = intent.getData();
        if (data != null)
        {
          // A pick whose path cannot be resolved leaves no path, not the last pick's.
          this.picturePath = null;
          try
          {
            // Resolve the picked image to a file path
            ThemeEditActivity context = this.activity;
            // From KitKat on, document URIs are resolved by their provider authority. Any other
            // URI is resolved by its scheme further down.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) && (DocumentsContract.isDocumentUri(context, data)))
            {
              if ("com.android.externalstorage.documents".equals(data.getAuthority()))
              {
                // A document id such as "primary:DCIM/a.jpg" becomes the external storage
                // directory plus "/DCIM/a.jpg". Ids for other volumes leave path null.
                String[] parts = DocumentsContract.getDocumentId(data).split(":");
                if ((parts != null) && (parts.length > 1) && ("primary".equalsIgnoreCase(parts[0]))) {
                  path = Environment.getExternalStorageDirectory() + "/" + parts[1];
                }
              }
              else if ("com.android.providers.downloads.documents".equals(data.getAuthority()))
              {
                String documentId = DocumentsContract.getDocumentId(data);
                // The downloads document id is parsed as a number. A non-numeric id throws
                // NumberFormatException, which the catch below logs, leaving picturePath null so
                // the error snackbar shows.
                path = getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                    Long.parseLong(documentId)), null, null);
              }
              else if ("com.android.providers.media.documents".equals(data.getAuthority()))
              {
                String[] parts = DocumentsContract.getDocumentId(data).split(":");
                // A media id such as "image:42" selects the images table and queries the row with
                // _id 42.
                if ((parts != null) && (parts.length > 1))
                {
                  String type = parts[0];
                  if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                  } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                  } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                  }
                  path = getDataColumn(context, contentUri, "_id=?", new String[] { parts[1] });
                }
              }
            }
            else if ("content".equalsIgnoreCase(data.getScheme()))
            {
              // For this photos authority, the last path segment is used as the path as it stands,
              // without a query.
              path = "com.google.android.apps.photos.content".equals(data.getAuthority())
                  ? data.getLastPathSegment() : getDataColumn(context, data, null, null);
            }
            else if ("file".equalsIgnoreCase(data.getScheme()))
            {
              path = data.getPath();
            }
            this.picturePath = path;
            if (!TextUtils.isEmpty(this.picturePath))
            {
              // The extension is taken after the last dot and compared case-insensitively, so
              // "a.JPG" passes. With no dot, lastIndexOf gives -1 and the whole path is compared,
              // so the check fails.
              String extension = this.picturePath.substring(this.picturePath.lastIndexOf(".") + 1);
              if ((!extension.equalsIgnoreCase("jpg")) && (!extension.equalsIgnoreCase("png")) && (!extension.equalsIgnoreCase("jpeg")))
              {
                Snackbar.make(this.rootView, R.string.not_support_filename, Snackbar.LENGTH_LONG).show();
                // This return skips the clip step and the call to super.
                return;
              }
            }
          }
          catch (OutOfMemoryError ignored) {}
          catch (Exception e)
          {
            Logger.logException(logTag, e);
          }
        }
        // This is reached when the pick had no data or no usable path, and then falls to the
        // snackbar below.
        if ((data != null) && (!TextUtils.isEmpty(this.picturePath)))
        {
          String clipPath = this.picturePath;
          Intent clipIntent = new Intent();
          clipIntent.setClass(this.activity, ClipPictureActivity.class);
          // From KitKat on, the clipper gets a file URI built from the resolved path. Before that,
          // it gets the originally picked URI.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            clipIntent.setDataAndType(Uri.fromFile(new File(clipPath)), "image/*");
          } else {
            clipIntent.setDataAndType(data, "image/*");
          }
          clipIntent.putExtra("picture_path_key", clipPath);
          clipIntent.putExtra("picture_imageuri", data);
          clipIntent.putExtra("cliptype", 1);
          try
          {
            // Request code 1 routes the clipper's result to the branch below. Both the success and
            // the failure path return without calling super.
            startActivityForResult(clipIntent, 1);
            return;
          }
          catch (Exception e)
          {
            System.out.print(e.getMessage());
            Logger.logException(logTag, e);
            return;
          }
        }
        Snackbar.make(this.rootView, R.string.not_support_filename, Snackbar.LENGTH_LONG).show();
        return;
      }
    }
    else if ((resultCode == Activity.RESULT_OK) && (requestCode == 1) && (intent != null))
    {
      byte[] searchBytes = AppState.searchBitmapBytes;
      // decodeByteArray returns null for bytes it cannot decode. In that case the check below
      // skips the update, even though the fields have already been overwritten.
      this.searchBitmap = BitmapFactory.decodeByteArray(searchBytes, 0, searchBytes.length);
      byte[] panelBytes = AppState.panelBitmapBytes;
      this.panelBitmap = BitmapFactory.decodeByteArray(panelBytes, 0, panelBytes.length);
      if ((this.searchBitmap != null) && (this.panelBitmap != null))
      {
        this.bitmapsReady = true;
        Message message = this.uiHandler.obtainMessage(0);
        message.obj = new Bitmap[] { this.searchBitmap, this.panelBitmap };
        // The message is queued, so the rounding and UI updates run on the handler after this
        // method returns.
        this.uiHandler.sendMessage(message);
        this.activity.pictureChanged = true;
        ThemeEditActivity.edited = true;
      }
    }
    super.onActivityResult(requestCode, resultCode, intent);
  }
  
  public void onDestroy()
  {
    super.onDestroy();
  }
  
  public void onStop()
  {
    super.onStop();
  }
  
  /**
   * Draws the item for the slot most recently passed to bindPanelItem. The preview and theme
   * arguments are passed through to ThemeManager, which picks the colors and icons.
   */
  final void updateItemView(int slot, boolean preview, String theme)
  {
    // The slot's index in group 0 decides the item type. The label and its color are set before
    // the switch, and some branches below overwrite them.
    this.itemType = ItemTypeMapper.getItemType(0, slot);
    this.labelText = ItemLabels.getLabel(this.activity, this.itemType);
    this.label.setText(this.labelText);
    this.label.setTextColor(ThemeManager.loadStateColor(this.activity.getApplicationContext(), "color", "selector_color_icon", "values", "colors", "stylecolors", preview, theme));
    switch (this.itemType)
    {
    // Among type-0 slots, only slot 8 gets an icon, the center one. Every other type-0 slot is
    // blanked: no icon background and an empty label.
    case 0: 
      if (slot == 8)
      {
        try
        {
          ThemeManager.getInstance().applyIcon(this.icon, this.activity, "drawable", "selector_ic_center_one", preview, theme);
          break;
        }
        catch (Exception e)
        {
          e.printStackTrace();
          Logger.logException(logTag, e);
          break;
        }
      }
      this.icon.setBackgroundDrawable(null);
      this.label.setText("");
      break;
    case 3: 
      {
        // The time is formatted once, when the item is drawn. Nothing shown here refreshes it
        // later.
        String time = new SimpleDateFormat("HH:mm").format(new Date());
        this.timeLabel.setVisibility(View.VISIBLE);
        this.timeLabel.setText(time);
        // Plain white is used only when all three conditions hold: the current theme package is
        // not styled, its version is 11 or lower, and it is not this app's own package. Otherwise
        // the theme's notify-time style color is used.
        if ((!ThemeManager.isStyledTheme(ThemeManager.getThemePackage(this.activity))) && (ThemeManager.getThemeVersion(ThemeManager.getThemePackage(this.activity)) <= 11) && (!this.activity.getPackageName().equals(ThemeManager.getThemePackage(this.activity)))) {
          this.timeLabel.setTextColor(this.activity.getResources().getColor(R.color.white));
        } else {
          this.timeLabel.setTextColor(ThemeManager.loadStyleColor(this.activity, "values", "stylecolors", "color_notify_time_color", preview, theme));
        }
        try
        {
          ThemeManager.getInstance().applyIcon(this.icon, this.activity, "drawable", "selector_ic_notification", preview, theme);
          break;
        }
        catch (Exception e)
        {
          e.printStackTrace();
          Logger.logException(logTag, e);
          break;
        }
      }
    case 6: 
      try
      {
        ThemeManager.getInstance().applyIcon(this.icon, this.activity, "drawable", "selector_ic_back_key", preview, theme);
        break;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        Logger.logException(logTag, e);
        break;
      }
    case 7: 
      try
      {
        ThemeManager.getInstance().applyIcon(this.icon, this.activity, "drawable", "selector_ic_home", preview, theme);
        break;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        Logger.logException(logTag, e);
        break;
      }
    case 8: 
      try
      {
        ThemeManager.getInstance().applyIcon(this.icon, this.activity, "drawable", "selector_ic_clean_memory", preview, theme);
        break;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        Logger.logException(logTag, e);
        break;
      }
    case 10: 
      try
      {
        ThemeManager.getInstance().applyIcon(this.icon, this.activity, "drawable", "selector_ic_phone", preview, theme);
        break;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        Logger.logException(logTag, e);
        break;
      }
    case 12: 
      try
      {
        ThemeManager.getInstance().applyIcon(this.icon, this.activity, "drawable", "selector_ic_recent_task", preview, theme);
        break;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        Logger.logException(logTag, e);
        break;
      }
    case 15: 
      try
      {
        ThemeManager.getInstance().applyIcon(this.icon, this.activity, "drawable", "selector_ic_main_program", preview, theme);
        break;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        Logger.logException(logTag, e);
        break;
      }
    case 16: 
      try
      {
        ThemeManager.getInstance().applyIcon(this.icon, this.activity, "drawable", "selector_ic_themepanel", preview, theme);
        break;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        Logger.logException(logTag, e);
        break;
      }
    case 17: 
      // Unlike the other icons, this call has no try, so an exception here propagates to the
      // caller and stops the slot loop in onCreateView.
      ThemeManager.getInstance().applyIcon(this.icon, this.activity, "drawable", "selector_ic_screenshot", preview, theme);
      break;
    case 20: 
      try
      {
        ThemeManager.getInstance().applyIcon(this.icon, this.activity, "drawable", "selector_ic_systemtask", preview, theme);
        break;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        Logger.logException(logTag, e);
        break;
      }
    case 902: 
      {
        try
        {
          ThemeManager.getInstance().applyIcon(this.icon, this.activity, "drawable", "selector_ic_flashlight", preview, theme);
        }
        catch (Exception e)
        {
          e.printStackTrace();
          Logger.logException(logTag, e);
        }
        // The flashlight item replaces the label and color set before the switch with its own
        // string and switch color. Its selected state follows the current flashlight setting.
        this.label.setText(R.string.str_toolbox_flashlight);
        this.label.setTextColor(ThemeManager.loadSwitchColor(this.activity.getApplicationContext(), "color", "selector_color_icon_switch", "values", "stylecolors", "colors", preview, theme));
        if (this.settings.isFlashlightOn()) {
          this.itemView.setSelected(true);
        } else {
          this.itemView.setSelected(false);
        }
        break;
      }
    default: 
      break;
    }
  }
  
  /**
   * Asks the content resolver for the _data column of the given URI. It returns the first row's
   * value, or null when there is no cursor or no rows. A URI without that column throws
   * IllegalArgumentException. The cursor is closed in finally, even when something throws.
   */
  private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs)
  {
    Cursor cursor = null;
    String[] projection = { "_data" };
    try
    {
      cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
      if (cursor == null) {
        return null;
      }
      if (!cursor.moveToFirst()) {
        return null;
      }
      return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
  }
}
