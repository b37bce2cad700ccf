/*
 * Restyles the support SearchView and takes over its go button. customChange runs from every
 * constructor and recolours the internal plate, text field and icon found through the support
 * library's view ids. It also makes this class the go button's click listener. A click with an
 * empty query goes to the optional hint listener; otherwise the query is submitted by calling
 * SearchView's private onSubmitQuery through reflection.
 */
package com.calbevex.easytouch.module.search.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calbevex.easytouch.R;
import com.calbevex.easytouch.base.util.DimenUtil;

import java.lang.reflect.Method;

public class CustomSearchView extends SearchView implements View.OnClickListener {
    /**
     * Optional; when it is null, clicks with an empty query fall through to a normal submit.
     */
    private View.OnClickListener hintClickListener;

    public CustomSearchView(Context context) {
        super(context);
        customChange();
    }

    public CustomSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        customChange();
    }

    public CustomSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        customChange();
    }

    public void setHintClickListener(OnClickListener hintClickListener) {
        this.hintClickListener = hintClickListener;
    }

    private void customChange() {
        // Any missing view or failed cast inside is caught and printed, so the view is still
        // built, just with the default look.
        try {
            {
                //搜索框背景色
                View searchPlate = findViewById(R.id.search_plate);
                searchPlate.setBackgroundColor(Color.TRANSPARENT);
                // SearchView edit_text
                SearchView.SearchAutoComplete searchText = (SearchView.SearchAutoComplete) findViewById(R.id.search_src_text);
                // Alpha 233 of 255 gives nearly opaque black text.
                searchText.setTextColor(Color.argb(233, 0, 0, 0));
                searchText.setTextSize(16);

                // search logo
                ImageView magImage = (ImageView) findViewById(R.id.search_go_btn);
                magImage.setImageResource(R.drawable.ic_search_logo);
                magImage.setPadding(DimenUtil.dp2px(12F), 0, DimenUtil.dp2px(12F), 0);
                // Replaces SearchView's own listener on the go button, so every tap goes through
                // onClick below.
                magImage.setOnClickListener(this);

                LinearLayout searchFrame = (LinearLayout) findViewById(R.id.search_edit_frame);
                LinearLayout.LayoutParams searchFrameParam = (LinearLayout.LayoutParams) searchFrame.getLayoutParams();
                // Only the horizontal margins of the edit frame are cleared.
                if (searchFrameParam != null) {
                    searchFrameParam.leftMargin = 0;
                    searchFrameParam.rightMargin = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Example: an empty query with a hint listener set calls that listener with the go button
        // as the view. A non-empty query, or an empty one with no listener, is submitted.
        String query = getQuery().toString();
        if (TextUtils.isEmpty(query) && hintClickListener != null) {
            View searchButton = findViewById(R.id.search_go_btn);
            hintClickListener.onClick(searchButton);
        } else {
            executeOnSubmitQuery();
        }
    }

    // 通过反射调用SearchView的私有方法onSubmitQuery
    private void executeOnSubmitQuery() {
        // If the private method is not found or throws, the error is printed and nothing is
        // submitted.
        Method onSubmitQuery = null;
        try {
            onSubmitQuery = SearchView.class.getDeclaredMethod("onSubmitQuery");
            onSubmitQuery.setAccessible(true);
            onSubmitQuery.invoke(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
