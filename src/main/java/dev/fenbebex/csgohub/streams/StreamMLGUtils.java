/*
 * Finds majorleaguegaming.com stream addresses for the channel named at construction.
 * getStreamUrls scrapes the stream id from the embed player page and asks the playback service for
 * an HLS playlist address. It then downloads that playlist and parses it with
 * StreamUtils.parseM3u. Each request blocks on its Ion future, and failures give an empty list.
 */
package dev.fenbebex.csgohub.streams;

import android.content.Context;
import android.util.Log;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StreamMLGUtils implements StreamInterface {

    static final String STREAM_EMBED_PLAYER_URL = "http://www.majorleaguegaming.com/player/embed/";

    /**
     * Marker in the embed page that directly precedes the stream id.
     */
    static final String MLG_ID_START = "\"stream_name\":\"";

    Context context;
    String name;

    public StreamMLGUtils(Context context, String name) {
        this.context = context;
        this.name = name;
    }


    private String getStreamId() {
        String streamId = "";
        try {

            Future<String> ionString = Ion.with(context).load(STREAM_EMBED_PLAYER_URL + this.name).asString();
            String result = ionString.get();
            // Takes the text after the marker up to the next quote, so a page containing
            // "stream_name":"abc" gives abc. A missing closing quote makes substring throw, and
            // the id then stays empty.
            String streamIdStr = result.substring(result.indexOf(MLG_ID_START) + MLG_ID_START.length());
            Log.e("StreamId", streamIdStr.substring(0, streamIdStr.indexOf("\"")));
            streamId = streamIdStr.substring(0, streamIdStr.indexOf("\""));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return streamId;
    }

    @Override
    public boolean getChannelExists(String name) {
        return true;
    }

    @Override
    public boolean getChannelOnline(String name) {
        return false;
    }

    @Override
    public String getStreamSiteName() {
        return "majorleaguegaming.com";
    }

    @Override
    public ArrayList<M3UElement> getStreamUrls(String _url) {
        try {
            String streamId = getStreamId();

            Future<String> ionString = Ion.with(context).load("http://streamapi.majorleaguegaming.com/service/streams/playback/" + streamId + "?format=hls").asString();
            String result = ionString.get();

            JSONObject json = new JSONObject(result);

            JSONArray data = json.getJSONObject("data").getJSONArray("items");

            // Only the first item's url is used.
            String url = data.getJSONObject(0).getString("url");

            // get the actual stream

            Future<String> ionString2 = Ion.with(context).load(url).asString();
            String result2 = ionString2.get();

            // The downloaded playlist text is split and named by parseM3u.
            return StreamUtils.parseM3u(result2);
        } catch (Exception e) {
            Log.e("error stream mlg", e.getMessage());
        }

        return new ArrayList<M3UElement>();
    }

}
