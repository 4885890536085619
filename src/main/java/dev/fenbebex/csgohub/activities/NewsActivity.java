/*
 * Unpacks a serialized News from the intent and fills in its picture, title, relative date and
 * body. Picasso loads the picture in the background, with the noimage drawable shown while loading
 * and on failure. The body is HTML rendered with URLImageParser for inline images.
 * LinkMovementMethod makes the links in the body, or in the fallback page link, respond to taps.
 */
package dev.fenbebex.csgohub.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.talvevio.timeago.TimeAgo;

import dev.fenbebex.csgohub.R;
import dev.fenbebex.csgohub.classes.News;
import dev.fenbebex.csgohub.classes.URLImageParser;

/**
 * Shows one News from the extra "news": picture, title, age and the HTML body. A News without a
 * body shows a link to its page instead.
 */
public class NewsActivity extends ActionBarActivity {

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("News");

        // The extra must be present, since the lines below dereference news without a null check;
        // the object is rebuilt from its serialized form.
        News news = (News) getIntent().getSerializableExtra("news");

        ImageView ivNewsImage = (ImageView) findViewById(R.id.ivNewsImage);
        TextView tvNewsTitle = (TextView) findViewById(R.id.tvNewsTitle);
        TextView tvNewsDate = (TextView) findViewById(R.id.tvNewsDate);
        TextView tvNewsData = (TextView) findViewById(R.id.tvNewsData);

        tvNewsTitle.setText(news.getTitle());
        tvNewsDate.setText(TimeAgo.timeAgo(this, news.getDate()));

        // A null or empty picture URL hides the view, and GONE also drops the space it took.
        if (news.getImg() != null && news.getImg().length() > 0) {
            Picasso.with(this)
                    .load(news.getImg())
                    .placeholder(R.drawable.noimage)
                    .error(R.drawable.noimage)
                    .into(ivNewsImage);
        } else {
            ivNewsImage.setVisibility(View.GONE);
        }

        if (news.getData() != null && news.getData().length() > 0) {
            // URLImageParser is the image getter for img tags, and the null tag handler leaves
            // unknown tags to Html.fromHtml's defaults.
            tvNewsData.setText(Html.fromHtml(news.getData(), new URLImageParser(tvNewsData, this), null));
        } else {
            // htmlEncode escapes quotes, ampersands and angle brackets so the URL stays one
            // attribute value and one text run. fromHtml decodes them again, so "a&b" is both
            // linked and shown as "a&b".
            String url = TextUtils.htmlEncode(news.getUrl());
            tvNewsData.setText(Html.fromHtml("<a href=\"" + url + "\">" + url + "</a>"));
        }
        // Without a movement method the link spans would render but taps would do nothing.
        tvNewsData.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
