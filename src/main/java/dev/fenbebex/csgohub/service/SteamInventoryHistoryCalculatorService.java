/*
 * Works out the market value of the user's Steam inventory on a wakeful background thread.
 * doWakefulWork gets the 64-bit Steam id, from the logged-in user or from one entered by hand, and
 * downloads the inventory JSON. It saves and parses that JSON through Utils, prices each
 * marketable item with getPrice, and stores the items and their total through SQLFunctions.
 * Progress and the outcome share one notification with id 0, and a finished run posts the service
 * name on the default EventBus.
 */
package dev.fenbebex.csgohub.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.commonsware.cwac.wakeful.WakefulIntentService;
import com.github.koraktor.steamcondenser.steam.community.SteamId;
import com.koushikdutta.ion.Ion;

import de.greenrobot.event.EventBus;

import dev.fenbebex.csgohub.R;
import dev.fenbebex.csgohub.Utils;
import dev.fenbebex.csgohub.classes.SQLFunctions;
import dev.fenbebex.csgohub.classes.SteamInventoryItem;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.Future;

import org.json.JSONObject;

public class SteamInventoryHistoryCalculatorService extends WakefulIntentService
{
    NotificationCompat.Builder builder;
    NotificationManager notificationManager;
    ArrayList<SteamInventoryItem> items = new ArrayList<SteamInventoryItem>();
    /**
     * Set only after a run stores its inventory; when it is still false at the end, the error text
     * is shown.
     */
    boolean stop = false;
    double totalPrice = 0;
    /**
     * Price cache kept as parallel lists: itemsPrice at index i belongs to the name at index i in
     * itemsName. getPrice only adds to them, so prices outlive a run for as long as the service
     * instance lives.
     */
    ArrayList<String> itemsName = new ArrayList<String>();
    ArrayList<Double> itemsPrice = new ArrayList<Double>();

    public SteamInventoryHistoryCalculatorService()
    {
        super("SteamInventoryHistoryCalculatorService");
    }

    @Override
    protected void doWakefulWork(Intent intent)
    {
        String error = "";
        // Each queued run starts its own total and outcome.
        totalPrice = 0;
        stop = false;

        if (new Utils(this).isSteamLogin())
        {
            showNotification("Getting Steam details..");

            String steamId = "";
            if (!new Utils(this).getSteamLoginManual())
            {
                SteamId id = new Utils(this).getSteamUser();
                steamId = String.valueOf(id.getSteamId64());
            }
            else
                steamId = String.valueOf(new Utils(this).getSteamId64());
            if (!steamId.equals(""))
            {
                // Ion loads asynchronously; get() blocks this worker thread until the download
                // ends or fails.
                Future<String> s = Ion.with(this).load("http://steamcommunity.com/profiles/" + steamId + "/inventory/json/730/2/?l=english").asString();
                try
                {
                    String data = s.get();
                    updateNotification("Parsing inventory..");

                    // Responses of five characters or fewer are treated as an empty inventory.
                    if (data.length() > 5)
                    {
                        new Utils(this).setSteamInventoryFile(data);
                        items = new Utils(this).parseInventory(data);

                        SQLFunctions sql = new SQLFunctions(this);
                        sql.open();

                        // The retrieval time is recorded even when parsing yields no items.
                        new Utils(this).setSteamRetrievalTime();

                        if (items.size() > 0)
                        {
                            for (SteamInventoryItem item : items)
                            {
                                updateNotification(item.getMarketName());
                                double price = 0d;
                                // Coins, trophies and other non-marketable items are not priced
                                if (!item.getMarketName().contains("Offer ") && !item.getMarketName().contains("Challenge Coin") && !item.getMarketName().contains("Campaign ") && !item.getMarketName().contains(" Operation ") && !item.getMarketName().contains("Trophy"))
                                    price = getPrice(item.getMarketName());
                                Log.e("Price", price + "");
                                // Items priced 1.50 and 0.25 make a total of 1.75, which is stored
                                // and shown as "1.75" through %.2f.
                                totalPrice += price;
                                item.setMarketPrice(price);
                                // Price dates are seconds since the epoch, kept as a string.
                                item.setMarketPriceDate((System.currentTimeMillis() / 1000) + "");
                            }

                            sql.addSteamInventory(items, String.format("%.2f", totalPrice));
                            updateNotification("Success", items.size() + " items" + " - $" + String.format("%.2f", totalPrice) + " USD");
                            stop = true;
                        }
                        else
                            error += "Unable to retreive inventory. Inventory is empty";
                        sql.close();
                    }
                    else
                        error += "Unable to retreive inventory. Inventory is empty";
                }
                catch (Exception e)
                {
                    // Any failure while downloading, saving, parsing or pricing lands here; a
                    // failure inside the pricing loop leaves the whole inventory unstored.
                    error += "Unable to get inventory. ";
                    e.printStackTrace();
                }
            }
            else
                error += "Not logged in. ";
        }
        else
            error += "Not logged in. ";

        Log.e("Error", error);
        if (!stop)
        {
            // Reuses the notification when this run or an earlier one created it, and otherwise
            // creates it to show the error; for example, a first run without a login shows "Not
            // logged in. ".
            if (notificationManager == null)
                showNotification(error);
            else
                updateNotification(error);
        }
        // Posted after either outcome above, success or error, with the service name as the event
        // object.
        EventBus.getDefault().post("SteamInventoryHistoryCalculatorService");
    }

    private void showNotification(String text)
    {
        Intent emptyIntent = new Intent();
        PendingIntent pi = PendingIntent.getActivity(this, 0, emptyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Only the first post alerts; the many progress updates that follow replace the text
        // quietly under id 0.
        builder = new NotificationCompat.Builder(this).setContentText(text).setSmallIcon(R.drawable.ic_launcher).setContentTitle("Updating..").setAutoCancel(false).setOngoing(false).setContentIntent(pi).setOnlyAlertOnce(true);

        notificationManager.notify(0, builder.build());
    }

    /**
     * Both update methods need showNotification to have run first, since they reuse its builder
     * and manager.
     */
    private void updateNotification(String text)
    {
        builder.setContentText(text);
        notificationManager.notify(0, builder.build());
    }

    private void updateNotification(String title, String text)
    {
        builder.setContentTitle(title);
        builder.setContentText(text);
        notificationManager.notify(0, builder.build());
    }

    private double getPrice(String name)
    {
        double price = 0;
        // A cache hit skips the network. Failed lookups are cached as 0, so they are not retried
        // while the instance lives.
        if (itemsName.contains(name))
        {
            int position = itemsName.indexOf(name);
            price = itemsPrice.get(position);
        }
        else
        {
            try
            {
                String encodedName = URLEncoder.encode(name, "utf-8");
                Future<String> s = Ion.with(this).load("https://steamcommunity.com/market/priceoverview/?country=US&currency=1&appid=730&market_hash_name=" + encodedName).asString();
                String data = s.get();
                JSONObject jObject = new JSONObject(data);
                // A lowest_price of "&#36;1,234.56" becomes 1234.56 once the entity and the
                // thousands comma are removed.
                if (jObject.has("success") && jObject.getBoolean("success"))
                    price = Double.parseDouble(jObject.getString("lowest_price").replace("&#36;", "").replace(",", ""));
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // Fall back to a plain web request
                try
                {
                    String encodedName = URLEncoder.encode(name, "utf-8");
                    // A second attempt with the same URL goes through Utils.getWebSource; if it
                    // also fails, price stays 0.
                    String data = new Utils(this).getWebSource("https://steamcommunity.com/market/priceoverview/?country=US&currency=1&appid=730&market_hash_name=" + encodedName);
                    JSONObject jObject = new JSONObject(data);
                    if (jObject.has("success") && jObject.getBoolean("success"))
                        price = Double.parseDouble(jObject.getString("lowest_price").replace("&#36;", "").replace(",", ""));
                }
                catch (Exception e2)
                {
                    e2.printStackTrace();
                }
            }
            itemsName.add(name);
            itemsPrice.add(price);
        }
        return price;
    }
}
