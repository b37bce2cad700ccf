/*
 * Shows a search box above a grid of trending words pulled as a JSON array from a remote endpoint,
 * and sends typed or picked terms to a web search. onCreate reads the search settings from Prefs
 * and may refresh them on a background thread. It then fills the grid, either from the network
 * through a Volley queue or, when offline, from the "wordlist" SharedPreferences cache that
 * saveWordList and saveWordListWithFirstWord write and loadWordList and loadFirstWord read.
 * Tapping the box opens a full-screen popup listing up to five past terms, kept as one
 * comma-joined string in the "network_url" preferences. Picking a term records it there and opens
 * its search URL through an ACTION_VIEW intent.
 */
package com.calbevex.easytouch.ui350;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calbevex.assistivetouch.R;
import com.calbevex.assistivetouch.adapter350.HotWordAdapter;
import com.calbevex.assistivetouch.util.ApiUrls;
import com.calbevex.assistivetouch.util.ConfigFetcher;
import com.calbevex.assistivetouch.util.ShareHelper;
import com.calbevex.assistivetouch.ui.CustomAutoCompleteView;
import com.calbevex.assistivetouch.util.NetworkUtil;
import com.calbevex.assistivetouch.EasyTouchService;
import com.calbevex.simpletools.common.BaseServiceActivity;
import com.calbevex.simpletools.common.prefs.Prefs;
import com.calbevex.simpletools.common.log.Logger;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields here are shared by the network callbacks, the refresh button and the history popup. The
 * config thread can replace searchUrl, searchKey, hotWordUrl and baseUrl while the screen is
 * running, and every later request or search uses whatever value the field holds when it reads it.
 */
public class SearchWebViewActivity extends BaseServiceActivity {

    static final String LOG_TAG = SearchWebViewActivity.class.getSimpleName();
    RequestQueue requestQueue;
    EditText searchText;
    GridView wordGrid;
    HotWordAdapter wordAdapter;
    ImageView refreshButton;
    private RelativeLayout searchLayout;
    private ImageView searchButton;
    private LinearLayout hotWordLayout;
    /**
     * A query URL is built as searchUrl + "&" + searchKey + "=" + term, so searchUrl must already
     * carry a query part. For example, with key "q" and term "cat" the URL ends in "&q=cat".
     */
    protected String searchUrl;
    protected String searchKey;
    private CustomAutoCompleteView.SuggestionAdapter historyAdapter;
    private CustomAutoCompleteView historyView;
    private List<Map<String, Object>> historyList;
    SearchWebViewActivity activity;
    /**
     * Each hot word's link is baseUrl followed by the "url" field of its JSON entry.
     */
    String hotWordUrl;
    String baseUrl;
    /**
     * When false, the next back press is consumed and only resets the flag. It is cleared just
     * before a history term launches a search, and onResume sets it again.
     */
    private boolean finishOnBack = true;

    /**
     * The handler is built when the activity object is constructed on the main thread, so a
     * message sent from the worker thread in onValueSelected shows its toast on the main thread.
     * The refresh callback also posts its hint fallback through it.
     */
    Handler errorHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            EasyTouchService.showToast(SearchWebViewActivity.this, R.string.error_starting_activity_unknow);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_webview);
        activity = this;

        // Both values are in whole seconds. On the very first run last_time defaults to now, so
        // the gap is 0, which is not greater than the default expire of 0, and no config fetch
        // happens. On later runs with expire still 0, any gap of one second or more triggers a
        // fetch.
        long expire = Prefs.getLong("expire", 0);
        long lastTime = Prefs.getLong("last_time", System.currentTimeMillis() / 1000);
        // These stored values, or the defaults, stay in use until the config thread replaces the
        // fields.
        hotWordUrl = Prefs.getString("hot_word_url", "http://api.m.sm.cn/rest?method=tools.hot&size=0&from=YOUR_HOT_WORD_PARTNER_ID");
        searchUrl = Prefs.getString("search_word_url", "https://yz.m.sm.cn/s?by=hot&from=YOUR_SEARCH_PARTNER_ID");
        searchKey = Prefs.getString("search_word_key", "q");
        baseUrl = Prefs.getString("baseUrl", "https://yz.m.sm.cn/");

        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            if (System.currentTimeMillis() / 1000 - lastTime > expire) {
                // The fetch runs off the main thread. Only "expire" is written back to Prefs, so
                // the four URL fields change in memory for this activity instance alone. The
                // initial hot-word request below reads hotWordUrl when it is built, so it uses
                // whichever value the field holds at that moment.
                new Thread() {
                    @Override
                    public void run() {
                        ConfigFetcher configFetcher = new ConfigFetcher();
                        String content = configFetcher.fetch(ApiUrls.SEARCH_CONFIG_URL);

                        // A null body, a blank body or the literal text "null" is ignored, and the
                        // fields keep their current values.
                        if (content != null && !content.trim().equals("") && !content.trim().equals("null")) {
                            try {
                                // getString and getLong throw on a missing key. Fields assigned
                                // before the failing key keep their new values, and later ones
                                // keep their old ones. For example, a config without "hotUrl"
                                // updates searchUrl and searchKey but neither baseUrl nor expire.
                                JSONObject config = new JSONObject(content);
                                searchUrl = config.getString("searchUrl");
                                searchKey = config.getString("searchKey");
                                hotWordUrl = config.getString("hotUrl");
                                baseUrl = config.getString("baseUrl");
                                Prefs.putLong("expire", config.getLong("expire"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Logger.logException(LOG_TAG, e);
                            }
                        }
                    }

                }.start();
            }
        }

        // last_time is rewritten on every onCreate, so the gap checked above is the time since
        // this screen was last created, not since the last fetch.
        Prefs.putLong("last_time", System.currentTimeMillis() / 1000);

        searchLayout = (RelativeLayout) findViewById(R.id.searchlayout);
        searchButton = (ImageView) findViewById(R.id.searchButton);
        searchText = (EditText) findViewById(R.id.searchtext);
        searchText.setFocusable(false);
        searchText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showHistoryPopup(searchText);
                // The grid area is hidden while the popup is open. DismissListener makes it
                // visible again.
                hotWordLayout.setVisibility(View.GONE);

            }
        });
        searchText.setCursorVisible(false);
        searchLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showHistoryPopup(searchText);
                hotWordLayout.setVisibility(View.GONE);
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The hint holds the featured hot word, so this searches that word rather than
                // anything typed. The hint text is appended as it is.
                String search = searchUrl + "&" + searchKey + "=" + searchText.getHint();
                ShareHelper.openUrl(SearchWebViewActivity.this, search);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("type", "top_words");
                // Analytics event; the "top_words" type separates these searches from history
                // searches, which are tagged "non_top_words".
                MobclickAgent.onEvent(activity, "inland_search", map);

            }
        });

        hotWordLayout = (LinearLayout) findViewById(R.id.hotwordlayout);
        wordGrid = (GridView) findViewById(R.id.gridView);

        refreshButton = (ImageView) findViewById(R.id.refresh);
        refreshButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The request is sent from onAnimationEnd, so a refresh starts only after the
                // rotation finishes.
                final Animation operatingAnim = AnimationUtils
                        .loadAnimation(activity, R.anim.refresh_button_rotating);
                operatingAnim.setInterpolator(new AccelerateDecelerateInterpolator());
                operatingAnim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                            EasyTouchService.showToast(SearchWebViewActivity.this, R.string.error_network_not_available);
                            return;
                        }
                        StringRequest request = new StringRequest(hotWordUrl,
                                new Response.Listener<String>() {

                                    @Override
                                    public void onResponse(String response) {
                                        try {
                                            if (response != null) {
                                                // Draws from 0 to 23 until the set holds 8 values.
                                                // Repeats are absorbed by the set, so the loop can
                                                // take more than 8 draws. The chosen words later
                                                // appear in response order, not draw order: picks
                                                // 17, 3 and 5 yield entries 3, 5 and 17.
                                                ArrayList<HotWord> results = new ArrayList<HotWord>();
                                                Random random = new Random();
                                                // pick 8 distinct indexes out of 24
                                                Set<Integer> picked = new HashSet<Integer>();
                                                int num;
                                                while (true) {
                                                    if (picked.size() < 8) {
                                                        num = random.nextInt(24);
                                                        picked.add(num);
                                                    } else {
                                                        break;
                                                    }
                                                }

                                                JSONArray entries = new JSONArray(response);
                                                // A new featured word is chosen only when no hint is
                                                // shown yet. Otherwise the current hint is kept and
                                                // Status_FirstWord is left as it is.
                                                boolean isEmpty = TextUtils.isEmpty(searchText.getHint());
                                                int target = 0;
                                                if (isEmpty) {
                                                    target = random.nextInt(24);
                                                }
                                                // The response must hold at least 24 entries.
                                                // entries.get throws JSONException past the end, which
                                                // skips the save and the grid update below. A hint
                                                // set in the loop before the throw stays.
                                                for (int i = 0; i < 24; i++) {
                                                    JSONObject object = (JSONObject) entries.get(i);
                                                    if (object != null) {
                                                        // The title and url lookups throw on an entry
                                                        // without those keys, which ends the whole loop the
                                                        // same way a short array does.
                                                        String url = baseUrl + object.getString("url");
                                                        String title = object.getString("title");
                                                        if (picked.contains(i)) {
                                                            results.add(new HotWord(title, url));
                                                        }
                                                        if (isEmpty && i == target) {
                                                            searchText.setHint(title);
                                                            //保存首词
                                                            SharedPreferences mPreferences = getSharedPreferences("wordlist",
                                                                    Context.MODE_PRIVATE);
                                                            SharedPreferences.Editor mEditor = mPreferences.edit();
                                                            mEditor.putString("Status_FirstWord", title);
                                                            mEditor.commit();
                                                            // Clearing the flag makes sure the hint and
                                                            // Status_FirstWord are set at most once per
                                                            // response.
                                                            isEmpty = false;
                                                        }
                                                    }
                                                }
                                                // This keeps Status_FirstWord, which was committed
                                                // in the loop when a new hint was chosen. Entries past
                                                // the new Status_size stay in the file but are never
                                                // read back.
                                                saveWordList("wordlist", results);
                                                // An empty result leaves the grid showing its
                                                // previous words. The cached list has already been
                                                // overwritten with zero entries, though.
                                                if (results.size() != 0) {
                                                    if (wordAdapter == null) {
                                                        wordAdapter = new HotWordAdapter(
                                                                activity, results);

                                                    } else {
                                                        // The existing adapter is reused with the new list,
                                                        // and setAdapter plus notifyDataSetChanged make the
                                                        // grid rebind its cells.
                                                        wordAdapter.words = results;
                                                    }
                                                    wordGrid.setAdapter(wordAdapter);
                                                    wordAdapter.notifyDataSetChanged();
                                                    // Posted so it runs after this callback returns. It
                                                    // covers the case where no hint was chosen by
                                                    // falling back to the saved Status_FirstWord, which
                                                    // is "" when nothing was ever saved.
                                                    errorHandler.post(new Runnable() {

                                                        @Override
                                                        public void run() {
                                                            if (TextUtils.isEmpty(searchText.getHint())) {
                                                                searchText
                                                                        .setHint(loadFirstWord("wordlist"));
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Logger.logException(LOG_TAG, e);
                                        }
                                    }
                                }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                error.getMessage();
                            }
                        });

                        // requestQueue is only assigned at the end of onCreate, but this runs on a
                        // click after onCreate has returned, so the queue exists by then.
                        requestQueue.add(request);
                    }
                });
                if (operatingAnim != null) {
                    refreshButton.startAnimation(operatingAnim);
                }
            }
        });
        // Created only after the listeners above are set up. Those listeners use it only in later
        // callbacks.
        requestQueue = Volley.newRequestQueue(this);
    // Offline, the grid and hint come from the last saved list. With an empty cache the grid keeps
    // no adapter and the hint stays unchanged. Each loadWordList call reads the preferences again.
    if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
      loadWordList("wordlist");
      if (loadWordList("wordlist").size() != 0) {
          wordAdapter = new HotWordAdapter(activity, loadWordList("wordlist"));
          wordGrid.setAdapter(wordAdapter);
          searchText.setHint(loadFirstWord("wordlist"));
      }
    } else {
      // Unlike the refresh path, the first load always picks a new featured word and replaces any
      // hint, so each launch with network can show a different one.
      StringRequest request = new StringRequest(hotWordUrl,
          new Response.Listener<String>() {

              @Override
              public void onResponse(String response) {
                  try {
                      ArrayList<HotWord> results = new ArrayList<HotWord>();
                      Random random = new Random();
                      // pick 8 distinct indexes out of 24
                      Set<Integer> picked = new HashSet<Integer>();
                      int num;
                      while (true) {
                          if (picked.size() < 8) {
                              num = random.nextInt(24);
                              picked.add(num);
                          } else {
                              break;
                          }
                      }
                      //focus word
                      int target = random.nextInt(24);
                      JSONArray entries = new JSONArray(response);
                      // The response must hold at least 24 entries. A shorter array, or an entry
                      // that is not an object or lacks a key, throws JSONException, so the grid is
                      // not replaced and nothing is saved. A hint set before the throw stays.
                      for (int i = 0; i < 24; i++) {
                          JSONObject object = (JSONObject) entries.get(i);
                          String url = baseUrl + object.getString("url");
                          String title = object.getString("title");
                          if (picked.contains(i)) {
                              results.add(new HotWord(title, url));
                          }
                          if (i == target) {
                              searchText.setHint(title);
                          }
                      }
                      wordAdapter = new HotWordAdapter(activity, results);
                      wordGrid.setAdapter(wordAdapter);
                      // The loop only reaches this line after all 24 steps, so target has been hit
                      // and the hint holds a title. That title becomes Status_FirstWord next to
                      // the 8 saved words.
                      saveWordListWithFirstWord("wordlist", results, searchText.getHint());
                  } catch (JSONException e) {
                      e.printStackTrace();
                      Logger.logException(LOG_TAG, e);
                  }
              }
          }, new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            error.getMessage();
        }
      });

        requestQueue.add(request);
    }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to this screen restores normal back behaviour, whatever the history search
        // set.
        finishOnBack = true;
    }

    @Override
    public void onBackPressed() {
        if (finishOnBack) {
            finish();
        } else {
            finishOnBack = true;
        }
    }

    /**
     * Builds a fresh popup on every call, shares the row list with a new HistoryAdapter, and wires
     * selection to record the term and launch the search. New terms are prepended to the stored
     * string, so the list shows the newest first.
     */
    final void showHistoryPopup(final EditText editText) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_autocomplete, null);
        historyView = (CustomAutoCompleteView) view.findViewById(R.id.CustomAutoCompleteView);

        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        SharedPreferences mPreferences = getSharedPreferences("network_url", Context.MODE_PRIVATE);
        String history = mPreferences.getString("history", "");
        int length;
        // The empty check avoids splitting "" into one blank entry. split drops trailing empty
        // strings, so the stored "b,a," gives ["b","a"] and two rows.
        String[] array = (history.isEmpty() ? new String[0] : history.split(","));

        if (array == null) {
            items = null;
        } else {
            // show at most 5 history entries
            if (array.length < 5) {
                length = array.length;
            } else {
                length = 5;
            }
            // Only the first five entries are shown: with ["e","d","c","b","a","z"] the row "z" is
            // left out, but it stays in storage.
            for (int i = 0; i < length; i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("image", R.drawable.ic_history_search);
                map.put("title", array[i]);
                map.put("image", R.drawable.ic_history_search);
                items.add(map);
            }
        }
        historyList = items;
        // The flat background for an empty list matches the one HistoryAdapter sets when the last
        // entry is deleted.
        if (historyList.size() == 0) {
            historyView.getListView().setBackgroundColor(Color.parseColor("#f6f6f6"));
        } else {
            historyView.getListView().setBackgroundResource(R.drawable.panel_select_card);
        }
        // The adapter holds the same list object as historyList, so a row deleted in the adapter
        // is gone from historyList too.
        historyAdapter = new HistoryAdapter(this, historyList);
        historyView.setAdapter(historyAdapter);
        historyView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false leaves every key event to the view's normal handling.
                return false;
            }
        });
        // The popup starts out holding whatever text the search field has.
        historyView.setInitValue(editText.getText());
        final PopupWindow mPopupWindow = new PopupWindow(view,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        mPopupWindow.setOnDismissListener(new DismissListener());
        try {
            // Focus is moved to the search field so getCurrentFocus has a view to anchor the popup
            // on. Any exception while showing is logged, and the method goes on to register the
            // keyboard and selection handlers.
            searchText.setFocusable(true);
            searchText.setFocusableInTouchMode(true);
            searchText.requestFocus();
            searchText.requestFocusFromTouch();
            mPopupWindow.showAtLocation(getCurrentFocus(), Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            Logger.logException(LOG_TAG, e);
        }

        Handler handler = new Handler();
        // The keyboard is requested 300 ms later, giving the popup time to appear first.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                //打开输入法
                InputMethodManager mInputMethodManager = (InputMethodManager) searchText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                mInputMethodManager.showSoftInput(searchText, 0);
            }
        }, 300);

        historyView.setOnValueSelectedListener(new CustomAutoCompleteView.ValueSelectedListener() {
            @Override
            public void onValueSelected(final String value) {
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // An empty value records nothing and launches no search. The popup is
                        // still dismissed.
                        if (!value.isEmpty()) {

                            SharedPreferences mPreferences = getSharedPreferences("network_url", Context.MODE_PRIVATE);
                            String history = mPreferences.getString("history", "");
                            // A value is prepended only when it is not already an entry of the
                            // history. An existing entry keeps its place.
                            if (!("," + history).contains("," + value + ",")) {
                                StringBuilder builder = new StringBuilder(
                                        history);
                                builder.insert(0, value + ",");
                                mPreferences.edit().putString("history", builder.toString())
                                        .commit();
                            }

                            // Set before the launch, so a back press that comes before onResume
                            // runs is consumed instead of finishing the screen.
                            finishOnBack = false;
                            String encoded = null;
                            try {
                                // Form encoding, so "a b" becomes "a+b". UTF-8 is a charset every
                                // Java platform must support, so the catch is not reached in
                                // practice.
                                encoded = URLEncoder.encode(value, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                Logger.logException(LOG_TAG, e);
                            }
                            String url = searchUrl + "&" + searchKey + "=" + encoded;
                            try {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Thrown here, for example when no app handles the URL; the user
                                // is told through the main-thread handler.
                                errorHandler.sendEmptyMessage(0);
                                Logger.logException(LOG_TAG, e);
                            }

                        }
                    }
                }.start();
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("type", "non_top_words");
                MobclickAgent.onEvent(activity, "inland_search", map);
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * Runs whenever the popup closes, either after a selection or when the user dismisses it.
     */
    final class DismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            Handler handler = new Handler();
            // The keyboard is hidden 300 ms after the dismiss, matching the delay used to show it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //关闭输入法
                    InputMethodManager mInputMethodManager = (InputMethodManager) searchText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    mInputMethodManager.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
                }
            }, 300);
            //关闭弹出选择框时，屏幕还原透明度
            WindowManager.LayoutParams lp = getWindow()
                    .getAttributes();
            lp.alpha = 1f;
            getWindow().setAttributes(lp);
            hotWordLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rows are read straight from the shared items list. getItem, getItemId and getFilter are not
     * used for lookups, so they return fixed values.
     */
    final class HistoryAdapter extends BaseAdapter implements CustomAutoCompleteView.SuggestionAdapter {

        private Context context;
        private LayoutInflater inflater;
        List<Map<String, Object>> items;

        public HistoryAdapter(Context context, List<Map<String, Object>> items) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.items = items;
        }


        @Override
        public Filter getFilter() {
            return null;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ItemViewHolder holder;
            // A recycled row reuses the views cached in its tag, so only a new row is inflated and
            // looked up.
            if (view == null) {
                holder = new ItemViewHolder();
                view = inflater.inflate(R.layout.item_search_listview, null);
                holder.icon = (ImageView) view.findViewById(R.id.itemIcon);
                holder.title = (TextView) view.findViewById(R.id.itemtext);
                holder.endIcon = (ImageView) view.findViewById(R.id.itemend);
                view.setTag(holder);
            } else {
                holder = (ItemViewHolder) view.getTag();
            }

            // Every row map holds an Integer drawable id under "image"; see showHistoryPopup.
            holder.icon.setBackgroundResource((Integer) items.get(position).get("image"));

            holder.title.setText((String) items.get(position).get("title"));

            // Deletes the entry from storage and from the list. With "cat,dog," and word "dog":
            // ",cat,dog," becomes ",cat," and then "cat,". Deleting "cat" next gives "", so the
            // list switches to the flat background.
            holder.endIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String word = (String) items.get(position).get("title");
                    SharedPreferences mPreferences = getSharedPreferences("network_url", Context.MODE_PRIVATE);
                    String history = mPreferences.getString("history", "");
                    if (history != "") {
                        if (("," + history).contains("," + word + ",")) {
                            // Only entries equal to the word are removed, not entries that end
                            // with it.
                            history = ("," + history).replace("," + word + ",", ",").substring(1);
                            mPreferences.edit().putString("history", history).commit();
                        }
                        if (history.length() == 0) {
                            historyView.getListView().setBackgroundColor(Color.parseColor("#f6f6f6"));
                        }
                    }
                    // position was captured when the row was bound. notifyDataSetChanged rebinds
                    // every row, so later clicks use the shifted positions.
                    items.remove(position);
                    notifyDataSetChanged();
                }
            });

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A row tap only places the term into the autocomplete view. Searching happens
                    // through its value-selected listener.
                    historyView.setCurrentValue((String) items.get(position).get("title"));
                }
            });
            return view;
        }

        public final class ItemViewHolder {
            public ImageView icon;
            public TextView title;
            public ImageView endIcon;
        }

    }

    /**
     * One grid entry: its display title and the full link, baseUrl already prepended.
     */
    public final class HotWord {
        public String title;
        public String url;

        public HotWord(String title, String url) {
            this.title = title;
            this.url = url;
        }


        @Override
        public String toString() {
            return "Word [titile=" + title + ", url=" + url + "]";
        }

    }

    /**
     * Writes the cache layout read by loadWordList and loadFirstWord in one commit: "Status_size"
     * = n, then "Status_Title_i" and "Status_Url_i" for i from 0 to n-1, plus the featured word.
     * The result is commit's success flag.
     */
    public final Boolean saveWordListWithFirstWord(String preName,
                                                   ArrayList<HotWord> words, CharSequence hint) {
        SharedPreferences mSharedPreferences = getSharedPreferences(preName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putInt("Status_size", words.size());
        mEditor.putString("Status_FirstWord", hint.toString());
        for (int i = 0; i < words.size(); i++) {
            mEditor.remove("Status_Title_" + i);
            mEditor.putString("Status_Title_" + i, words.get(i).title);
            mEditor.remove("Status_Url_" + i);
            mEditor.putString("Status_Url_" + i, words.get(i).url);
        }
        return mEditor.commit();
    }

    /**
     * Same layout as saveWordListWithFirstWord, but Status_FirstWord is left untouched, so the
     * refresh path keeps the value it committed on its own.
     */
    public final Boolean saveWordList(String preName,
                                      ArrayList<HotWord> words) {
        SharedPreferences mSharedPreferences = getSharedPreferences(preName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putInt("Status_size", words.size());
        for (int i = 0; i < words.size(); i++) {
            mEditor.remove("Status_Title_" + i);
            mEditor.putString("Status_Title_" + i, words.get(i).title);
            mEditor.remove("Status_Url_" + i);
            mEditor.putString("Status_Url_" + i, words.get(i).url);
        }
        return mEditor.commit();
    }

    /**
     * Reads Status_size entries by index. Nothing saved gives size 0 and an empty list, and a
     * missing index key gives a null title or url.
     */
    private ArrayList<HotWord> loadWordList(String preName) {
        SharedPreferences sPreferences = getSharedPreferences(preName, Context.MODE_PRIVATE);
        ArrayList<HotWord> words = new ArrayList<HotWord>();
        int size = sPreferences.getInt("Status_size", 0);
        for (int i = 0; i < size; i++) {
            words.add(new HotWord(sPreferences.getString("Status_Title_" + i, null),
                    sPreferences.getString("Status_Url_" + i, null)));
        }
        return words;
    }

    /**
     * Returns "" when no featured word was ever saved.
     */
    public final String loadFirstWord(String preName) {
        SharedPreferences sPreferences = getSharedPreferences(preName, Context.MODE_PRIVATE);
        return sPreferences.getString("Status_FirstWord", "");
    }

}
