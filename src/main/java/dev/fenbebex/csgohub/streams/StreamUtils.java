/*
 * Parses M3U playlist text into named stream entries. parseM3u walks the lines and takes a name
 * from the first EXT-X-STREAM-INF resolution or EXT-X-MEDIA name seen since the last address. It
 * pairs that name with the next http: line, and getStringBetween does the text extraction for both
 * name helpers.
 */
package dev.fenbebex.csgohub.streams;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class StreamUtils {
    public static String STREAM_INF_BEGIN = "#EXT-X-STREAM-INF:PROGRAM";
    public static String MEDIA_TYPE_BEGIN = "#EXT-X-MEDIA:TYPE=VIDEO";

    public static Random r = new Random();

    private static String getStreamNameFromMediaType(String element) {
        try {
            return getStringBetween(element, "NAME=", ",");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String getStreamNameFromStreamInf(String streamInf) {
        String streamName = "";

        try {
            streamName = getStringBetween(streamInf, "RESOLUTION=", ",");
        } catch (Exception e) {

        }

        return streamName;

    }

    /**
     * Returns the text after the first start up to the next end, so ("NAME=720p,X", "NAME=", ",")
     * gives 720p. Without end the rest of the string is returned, and without start an empty
     * string is returned.
     */
    public static String getStringBetween(String str, String start, String end) {
        String ret = "";
        if (str.contains(start)) {

            ret = str.substring(str.indexOf(start) + start.length());

            if (ret.contains(end))
                ret = ret.substring(0, ret.indexOf(end));
        }

        return ret;
    }

    public static ArrayList<M3UElement> parseM3u(String string) {

        ArrayList<M3UElement> elements = new ArrayList<M3UElement>();
        // Lines are split on the running platform's line separator.
        String[] lines = string.split(System.getProperty("line.separator"));

        Map<String, String> quickLookup = new HashMap<String, String>();

        String streamName = "";

        for (int i = 0; i < lines.length; i++) {

            if (lines[i].startsWith(STREAM_INF_BEGIN)) {
                if (streamName.equals("")) {
                    streamName = getStreamNameFromStreamInf(lines[i]);
                }

            } else if (lines[i].startsWith(MEDIA_TYPE_BEGIN)) {
                if (streamName.equals("")) {
                    streamName = getStreamNameFromMediaType(lines[i]);
                }

            } else if (lines[i].startsWith("http:")) {

                // Only the first address for each name is kept. The name resets after every
                // address line, so an address with no tag before it gets the empty name.
                if (!quickLookup.containsKey(streamName)) {
                    Log.e(streamName, lines[i]);
                    elements.add(new M3UElement(streamName, lines[i]));

                    quickLookup.put(streamName, streamName);
                }
                streamName = "";
            }
        }


        return elements;
    }
}
