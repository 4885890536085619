/*
 * Looks up the map name passed in the "name" extra in the titles array and shows the image
 * resource at the same index of the parallel images array. The name also becomes the toolbar
 * title, and Up closes the screen.
 */
package dev.fenbebex.csgohub.activities;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;

import dev.fenbebex.csgohub.R;

import java.util.Arrays;

/**
 * Shows the callouts picture of the map named by the extra "name", one of map_callouts_titles.
 * The picture is the entry at the same index of map_callouts_images.
 */
public class MapCalloutsActivity extends ActionBarActivity {

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_callouts);

        String name = getIntent().getStringExtra("name");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(name);

        ImageView ivMapCallouts = (ImageView) findViewById(R.id.ivMapCallouts);

        // indexOf gives -1 for a name that is null or not in the titles. The bounds check then
        // leaves the picture empty, and it also covers a titles array longer than the images
        // array. A name at index 3 shows images entry 3.
        int index = Arrays.asList(getResources().getStringArray(R.array.map_callouts_titles)).indexOf(name);
        TypedArray images = getResources().obtainTypedArray(R.array.map_callouts_images);
        if (index >= 0 && index < images.length())
            ivMapCallouts.setImageResource(images.getResourceId(index, 0));
        // Returns the TypedArray to the resources; it must come after the last getResourceId call.
        images.recycle();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
