/*
 * Vertical list showing a title and one row per reward item of a RewardBean, each row an icon
 * loaded from the bean's icon URL beside a gray text line. setMoreRewardBean clears and rebuilds
 * all children, so calling it again replaces the previous list. Only the constructor taking an
 * AttributeSet is declared, so the view is meant to be inflated from a layout.
 */
package com.nd.dianjin.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.dianjin.other.DensityUtil;
import com.nd.dianjin.other.ImageLoader;
import com.nd.dianjin.other.ResourceUtil;
import com.nd.dianjin.other.RewardBean;
import com.nd.dianjin.other.RewardItem;

public class DetailMoreRewardView extends LinearLayout {

    public DetailMoreRewardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    private ImageView createIconView() {
        ImageView imageView = new ImageView(getContext());
        // Icon box is 20 by 23 dp with a 10 dp left margin, converted to pixels for the screen
        // density.
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(
                        DensityUtil.dipToPx(getContext(), 20), DensityUtil.dipToPx(getContext(), 23));
        params.leftMargin = DensityUtil.dipToPx(getContext(), 10);
        imageView.setLayoutParams(params);
        return imageView;
    }

    private LinearLayout createRewardRow(String imgUrl, String tip) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setClickable(true);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DensityUtil.dipToPx(getContext(), 5);
        // Equal 5 dp top and bottom margins space the rows apart.
        layoutParams.bottomMargin = layoutParams.topMargin;
        linearLayout.setLayoutParams(layoutParams);
        ImageView iconView = createIconView();
        // The placeholder is set before loadImage is called, so the row shows it first.
        iconView.setImageResource(ResourceUtil.getDrawableId(getContext(), "dianjin_default_img"));
        linearLayout.addView(iconView);
        ImageLoader.getInstance().loadImage(imgUrl, iconView, true);
        TextView tipView = createTipView();
        tipView.setText(tip);
        linearLayout.addView(tipView);
        return linearLayout;
    }

    private TextView createTitleView() {
        TextView textView = new TextView(getContext());
        textView.setTextColor(Color.BLACK);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Text sizes are in sp: 18 for the title, 15 for the tips.
        textView.setTextSize(18);
        textView.setLayoutParams(params);
        textView.setText(
                ResourceUtil.getString(getContext(), "dianjin_more_reward"));
        return textView;
    }

    private TextView createTipView() {
        TextView textView = new TextView(getContext());
        textView.setTextSize(15);
        textView.setTextColor(Color.parseColor("#969696"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = DensityUtil.dipToPx(getContext(), 15);
        textView.setLayoutParams(params);
        return textView;
    }

    public void setMoreRewardBean(RewardBean rewardBean) {
        removeAllViews();
        addView(createTitleView());
        // An empty items list leaves only the title.
        for (RewardItem rewardItem : rewardBean.items) {
            // Every row uses the same info icon; the tip joins label, amount and unit with no
            // separator, e.g. "Task", 10 and "pts" give "Task10pts".
            LinearLayout linearLayout = createRewardRow(rewardBean.info.iconUrl,
                    rewardItem.label + rewardItem.amount + rewardItem.unit);
            addView(linearLayout);
        }
    }

}
