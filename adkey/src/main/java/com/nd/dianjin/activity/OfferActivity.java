/*
 * Shows one of four full-screen views, picked by the integer "type" intent extra: an offer view, a
 * shop view, a detail view or a download manager view. Whichever view is built registers this
 * activity as its back-button listener, and onClick finishes the activity. The offer view also
 * gets first say on the hardware Back key, so it can close an open menu before the activity exits.
 */
package com.nd.dianjin.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.nd.dianjin.DefaultAppType;
import com.nd.dianjin.other.AdBean;
import com.nd.dianjin.view.BaseView;
import com.nd.dianjin.view.DetailView;
import com.nd.dianjin.view.DianJinShopView;
import com.nd.dianjin.view.DownloadManagerView;
import com.nd.dianjin.view.OfferView;

public class OfferActivity extends BaseActivity implements  com.nd.dianjin.view.BackButtonListener{
    private OfferView offerView;
    private DianJinShopView shopView;
    private DetailView detailView;

    /**
     * Called through the back-button listener interface by whichever view was set up; it ends the
     * activity.
     */
    @Override
    public void onClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android only accepts window features before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A missing extra defaults to 0; values other than 0 to 3 leave the activity with no
        // content view.
        int type = getIntent().getIntExtra("type", 0);

        if (type == 0) {
            offerView = new OfferView(this);
            int defaultType = getIntent().getIntExtra("defaultType", 0);
            // defaultType is an ordinal into DefaultAppType.values(); an out-of-range number
            // throws when indexed.
            offerView.setDefaultAppType(DefaultAppType.values()[defaultType]);
            setContentView(offerView);
            offerView.setBackButtonClickListener(this);
        }else if(type == 1){
            shopView = new DianJinShopView(this);
            setContentView(shopView);
            shopView.setBackButtonClickListener(this);
        }else if(type == 2){
            detailView = new DetailView(this);
            // If the extra is absent this yields null, and that null is then passed to setAppBean.
            AdBean bean = (AdBean) getIntent().getSerializableExtra("appBean");
            detailView.setAppBean(bean);
            setContentView(detailView);
            detailView.setBackButtonClickListener(this);
        }else if(type == 3){
            DownloadManagerView downloadManagerView = new DownloadManagerView(this);
            setContentView(downloadManagerView);
            downloadManagerView.setBackButtonClickListener(this);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the offer screen may consume Back. When closeMenuIfOpen returns true, the key is
        // handled and the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && offerView != null) {
            if (offerView.closeMenuIfOpen())
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
