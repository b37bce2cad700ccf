/*
 * Shows a preview dialog for one store theme. The preview image loads asynchronously from the
 * theme's URL. Title and author rows are filled from the ThemeInfo, and the download button is
 * styled from the theme's status code. All setup happens in onCreate, which reads the theme given
 * to the constructor. The author-home label becomes a clickable span, openUrl starts a VIEW intent
 * from the stored context, and button clicks go to a ThemeDownloadClick bound to this dialog.
 */
package com.calbevex.assistivetouch.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calbevex.assistivetouch.R;
import com.calbevex.assistivetouch.manager.ThemeManager;

public class PreviewtThemeDialog extends Dialog {
    private DisplayImageOptions options;
    private RelativeLayout themeDownloadButton;
    Context context;
    com.calbevex.assistivetouch.bean.ThemeInfo theme;
    int themeIndex;
    com.calbevex.assistivetouch.adapter350.ThemeItemAdapter themeAdapter;
    private RelativeLayout authorInfoLayout;
    private TextView titleView;
    private TextView authorView;
    private TextView authorHomeView;
    ProgressBar loadProgressBar;
    private TextView goldTextView;
    private TextView goldView;
    private ProgressBar progressBar;
    private TextView buttonText;

    /**
     * Only stores its arguments; every view field stays null until onCreate runs when the dialog
     * is first shown.
     */
    public PreviewtThemeDialog(Context context,
            com.calbevex.assistivetouch.adapter350.ThemeItemAdapter themeAdapter,
            com.calbevex.assistivetouch.bean.ThemeInfo theme, int themeIndex) {
        // The PreviewDialog style decides the window's look; the context kept below is used for
        // string lookups and for starting activities in openUrl.
        super(context, R.style.PreviewDialog);
        this.context = context;
        this.theme = theme;
        this.themeIndex = themeIndex;
        this.themeAdapter = themeAdapter;
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_preview);
        ImageView imageView = (ImageView) findViewById(R.id.previewimage);
        loadProgressBar = (ProgressBar) findViewById(R.id.load_progressbar);
        ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // The options are assembled with the loader's builder and finished by g(); the Handler
        // binds to the looper of the thread running onCreate.
        options = builder.a(R.drawable.loadfail)
                .c()
                .f()
                .d()
                .e()
                .displayer(new com.nostra13.universalimageloader.core.display.c())
                .handler(new Handler())
                .g();
        // The call returns at once; the ImageLoadListener bound to this dialog receives the load
        // callbacks later.
        imageLoader.displayImage(theme.previewUrl, imageView, options, new ImageLoadListener(this));

        // 主题信息
        authorInfoLayout = (RelativeLayout) findViewById(R.id.authorinfo);
        titleView = (TextView) findViewById(R.id.preview_title);
        titleView.setText(theme.title);

        authorView = (TextView) findViewById(R.id.author_text);
        authorHomeView = (TextView) findViewById(R.id.authorhome_text);
        // Store-supplied name and home page are the defaults, replaced below when a local author
        // name exists.
        String authorName = theme.author;
        String authorHome = theme.authorHome;

        String authorNameLocal = theme.localAuthor;
        String authorHomeLocal = "";

        // A local author name counts only when it is non-null and not equal to the empty string;
        // it then overrides the store name, and the home link is blanked.
        if ((authorNameLocal != null && authorNameLocal != "" && !(authorNameLocal.equals("")))
                || ("" != "" && !("".equals("")))) {
            authorName = authorNameLocal;
            authorHome = authorHomeLocal;
            if (null == authorName || authorName.equals("") || authorName == "") {
                authorView.setVisibility(View.GONE);
            }
            // In this branch the home-link row is always hidden, since authorHome was just set to
            // the empty string.
            if ("" == "" || "".equals("")) {
                authorHomeView.setVisibility(View.GONE);
            }
        } else {
            // With store data only, the author block stays if either the name or the home link is
            // non-empty, and each empty part is hidden alone; for example a name with a null home
            // shows just the name row, and both empty hide the whole block.
            if ((authorName != null && authorName != "" && !(authorName.equals("")))
                    || (authorHome != null && authorHome != "" && !(authorHome.equals("")))) {
                if (null == authorName || authorName.equals("") || authorName == "") {
                    authorView.setVisibility(View.GONE);
                }
                if (authorHome == null || authorHome == "" || authorHome.equals("")) {
                    authorHomeView.setVisibility(View.GONE);
                }
            } else {
                authorInfoLayout.setVisibility(View.GONE);
            }
        }
        String author = context.getResources().getString(R.string.author);
        // Text is set even when the row is hidden; it reads as the localized label, a colon, then
        // the chosen name.
        authorView.setText(author + ":" + authorName);
        String authorhome = context.getResources().getString(R.string.authorhome);
        // The whole localized label becomes one span carrying the chosen home URL, so the URL
        // itself is never shown as text.
        SpannableString homeLink = new SpannableString(authorhome);
        AuthorLinkSpan homeSpan = new AuthorLinkSpan(this, authorHome);
        homeLink.setSpan(homeSpan, 0, authorhome.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // append keeps any text the layout already put in the view and adds the linked label after
        // it.
        authorHomeView.append(homeLink);
        // Taps in a TextView reach clickable spans only through a movement method such as this
        // one.
        authorHomeView.setMovementMethod(LinkMovementMethod.getInstance());

        themeDownloadButton = (RelativeLayout) findViewById(R.id.theme_download);
        themeDownloadButton.setOnClickListener(new ThemeDownloadClick(this));
        goldTextView = (TextView) findViewById(R.id.txt_gold);
        goldView = (TextView) findViewById(R.id.gold);
        progressBar = (ProgressBar) findViewById(R.id.pb_theme);
        buttonText = (TextView) findViewById(R.id.btn_txt);
        ThemeManager.init(context);
        // Each known status hides both gold price views and the progress bar and shows a text
        // label over a status-specific background; any other value keeps the layout's own
        // defaults, price views included.
        switch (theme.status) {
            case 1:
                // 免费
                themeDownloadButton.setBackgroundResource(R.drawable.selector_themeshop_count);
                goldView.setVisibility(View.GONE);
                goldTextView.setVisibility(View.GONE);
                buttonText.setText(this.context.getString(R.string.free));
                buttonText.setVisibility(View.VISIBLE);
                // Resource id 0 removes any background the label had from the layout.
                buttonText.setBackgroundResource(0);
                progressBar.setVisibility(View.GONE);
                break;
            case 2:
                // 已购买
                themeDownloadButton
                        .setBackgroundResource(R.drawable.selector_themeshop_downloadanduse);
                goldView.setVisibility(View.GONE);
                goldTextView.setVisibility(View.GONE);
                buttonText.setText(R.string.activity_theme_market_status_bought);
                buttonText.setBackgroundResource(0);
                buttonText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                break;
            case 3:
                // 已安装
                themeDownloadButton
                        .setBackgroundResource(R.drawable.selector_themeshop_downloadanduse);
                goldView.setVisibility(View.GONE);
                goldTextView.setVisibility(View.GONE);
                buttonText.setText(R.string.activity_theme_market_status_Installed);
                buttonText.setBackgroundResource(0);
                buttonText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                break;
            case 4:
                // 更新
                themeDownloadButton.setBackgroundResource(R.drawable.selector_themeshop_update);
                goldView.setVisibility(View.GONE);
                goldTextView.setVisibility(View.GONE);
                buttonText.setText(R.string.activity_theme_market_status_update);
                buttonText.setBackgroundResource(0);
                buttonText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                break;

            default:
                break;
        }

    }

    /**
     * NEW_TASK is needed because the stored context need not be an Activity; if starting fails,
     * for example with no app for the URL, the exception is only logged and the dialog stays open.
     */
    protected final void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
