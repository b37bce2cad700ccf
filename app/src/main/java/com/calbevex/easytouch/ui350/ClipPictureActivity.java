package com.calbevex.easytouch.ui350;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.calbevex.assistivetouch.R;
import com.calbevex.assistivetouch.util.AppState;
import com.calbevex.simpletools.common.BaseActivity;
import com.calbevex.simpletools.common.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Shows the picture whose address is the intent's data and, on OK, crops its middle to the shape
 * the theme editor needs. Clip type 1 gives the floating panel's square and the search bar's strip
 * (five times as wide as high), any other type the floating button's square. The crops go to
 * AppState as PNG bytes, and the result is RESULT_OK.
 */
public class ClipPictureActivity extends BaseActivity implements View.OnClickListener {

    private Bitmap picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_picture);
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            picture = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Logger.logException("ClipPictureActivity", e);
        }
        if (picture == null) {
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.iv_clip)).setImageBitmap(picture);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_ok) {
            int width = picture.getWidth();
            int height = picture.getHeight();
            int side = Math.min(width, height);
            byte[] square = png(Bitmap.createBitmap(picture, (width - side) / 2, (height - side) / 2, side, side));
            if (getIntent().getIntExtra("cliptype", 0) == 1) {
                AppState.panelBitmapBytes = square;
                int stripHeight = Math.max(1, Math.min(height, width / 5));
                AppState.searchBitmapBytes = png(Bitmap.createBitmap(picture, 0, (height - stripHeight) / 2, width, stripHeight));
            } else {
                AppState.buttonBitmapBytes = square;
            }
            setResult(RESULT_OK, getIntent());
        }
        finish();
    }

    private static byte[] png(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
