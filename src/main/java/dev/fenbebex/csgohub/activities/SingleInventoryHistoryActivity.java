/*
 * Shows one stored inventory snapshot. onCreate reads the "id" extra, checks that SQLite holds
 * history for it, loads the rows, titles the action bar with the first row's market price date and
 * hands the rows to a SingleInventoryHistoryAdapter in a vertical list. Without the extra, or
 * without stored history, the activity finishes, showing a toast in the second case.
 */
package dev.fenbebex.csgohub.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import dev.fenbebex.csgohub.R;
import dev.fenbebex.csgohub.adapter.SingleInventoryHistoryAdapter;
import dev.fenbebex.csgohub.classes.SQLFunctions;
import dev.fenbebex.csgohub.classes.SteamInventoryItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SingleInventoryHistoryActivity extends ActionBarActivity {
    /**
     * The key from the "id" extra, used for both database queries.
     */
    String id;
    /**
     * Starts empty and is replaced by the loaded rows only when history exists.
     */
    ArrayList<SteamInventoryItem> data = new ArrayList<>();
    private RecyclerView.LayoutManager mLayoutManager;
    @InjectView(R.id.toolbar) Toolbar toolbar;
    @InjectView(R.id.lvInventoryHistory) RecyclerView lvInventoryHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_inventory_history);
        ButterKnife.inject(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // finish does not end onCreate, so all loading sits in the else branch.
        if (!getIntent().hasExtra("id")) {
            finish();
        } else {
            id = getIntent().getStringExtra("id");

            // Get all the data from the SQLite DB
            SQLFunctions sql = new SQLFunctions(this);
            sql.open();
            boolean exist = sql.checkInventoryHistoryExist(id);
            if (exist) {
                data = sql.getInventoryHistory(id);
            }
            // Closed before any view work; the rows are already in data.
            sql.close();

            if (exist) {
                // The stored date is a string of seconds, so it is parsed and scaled to
                // milliseconds for Date; a value of "90" becomes 90000.
                long time = Long.valueOf(data.get(0).getMarketPriceDate()) * 1000;
                Date date = new Date(time);
                // With "HH:mm" the hour runs 00-23 and the minute is padded; 12:05 shows as
                // "12:05".
                final SimpleDateFormat format = new SimpleDateFormat("d MMM yyyy HH:mm");
                getSupportActionBar().setTitle(format.format(date));

                lvInventoryHistory.setHasFixedSize(true);
                mLayoutManager = new LinearLayoutManager(this);
                lvInventoryHistory.setLayoutManager(mLayoutManager);
                SingleInventoryHistoryAdapter adapter = new SingleInventoryHistoryAdapter(this, data);
                lvInventoryHistory.setAdapter(adapter);
            } else {
                Toast.makeText(this, R.string.inventory_history_no_exist, Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
