package dev.fenbebex.csgohub.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.Toast;

/**
 * Opens the YouTube video named by the extra "image" and closes. The extra is either a thumbnail
 * URL (".../vi/<id>/...", from News) or the bare video id (from Videos).
 */
public class YoutubePlayerActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String videoId = getVideoId(getIntent().getStringExtra("image"));

        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + videoId)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No app found to play the video", Toast.LENGTH_LONG).show();
        }
        finish();
    }

    private static String getVideoId(String image) {
        int start = image.indexOf("/vi/");
        if (start < 0)
            return image;

        String id = image.substring(start + 4);
        int end = id.indexOf('/');
        return end < 0 ? id : id.substring(0, end);
    }
}
