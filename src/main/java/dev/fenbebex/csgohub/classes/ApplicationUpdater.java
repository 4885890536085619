/*
 * Downloads the text at Consts.WEB_LATEST_VERSION through Ion, logs it, and parses it into a
 * JSONObject for the caller.
 */
package dev.fenbebex.csgohub.classes;

import android.content.Context;
import android.util.Log;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.ion.Ion;

import dev.fenbebex.csgohub.Consts;

import org.json.JSONObject;

public class ApplicationUpdater {
    Context context;

    public ApplicationUpdater(Context _context) {
        context = _context;
    }

    public JSONObject checkForUpdate() {
        JSONObject jObject = null;
        try {
            String data;
            Future<String> check = Ion.with(context)
                    .load(Consts.WEB_LATEST_VERSION)
                    .asString();
            // get() blocks the calling thread until the download finishes or fails.
            data = check.get();
            Log.e("Data", data);
            jObject = new JSONObject(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jObject;
    }
}
