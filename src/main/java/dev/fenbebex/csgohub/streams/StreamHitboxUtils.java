/*
 * Looks up Hitbox.tv stream addresses for the channel named at construction. getStreamUrls first
 * asks the media API for the channel's media id. It then loads the player config and builds
 * M3UElements from its playlist, or from its rtmp cdns when the playlist is empty. Both HTTP calls
 * block the calling thread on the Ion future until the response arrives, and failures are logged
 * and give an empty list.
 */
package dev.fenbebex.csgohub.streams;

import android.content.Context;
import android.util.Log;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StreamHitboxUtils implements StreamInterface {

	Context context;
	String name;

	public StreamHitboxUtils(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	/**
	 * Reads media_id of the first livestream entry. Any failure, including an empty livestream
	 * array, leaves the result as the empty string.
	 */
	private String getMediaId() {
		String mediaId = "";
		try {
			Future<String> ionString = Ion.with(context).load("http://hitbox.tv/api/media/live/" + name + "?showHidden=true").asString();
			String result = ionString.get();
			JSONObject json = new JSONObject(result);

			JSONArray livestreams = json.getJSONArray("livestream");

			JSONObject livestream = livestreams.getJSONObject(0);
			mediaId = livestream.getString("media_id");
		} catch (Exception e) {
			Log.e("err getting mediaid", e.getMessage());
		}
		return mediaId;

	}

	/**
	 * Returns true for any name without making a request.
	 */
	@Override
	public boolean getChannelExists(String name) {
		return true;
	}

	/**
	 * Returns false for any name without making a request.
	 */
	@Override
	public boolean getChannelOnline(String name) {
		return false;
	}

	@Override
	public String getStreamSiteName() {
		return "Hitbox.tv";
	}

	@Override
	public ArrayList<M3UElement> getStreamUrls(String _url) {
		try {
			ArrayList<M3UElement> m3u = new ArrayList<M3UElement>();

			String mediaId = getMediaId();

			String url = "http://www.hitbox.tv/api/player/config/live/" + mediaId + "?embed=false&showHidden=true";

			Future<String> ionString = Ion.with(context).load(url).asString();
			String result = ionString.get();

			JSONObject json = new JSONObject(result);
			JSONArray playlist = json.getJSONArray("playlist");
			if (playlist.length() <= 0) {
				JSONArray cdns = json.getJSONArray("cdns");
				Log.e("das", cdns.length() + result);
				for (int i = 0; i < cdns.length(); i++) {
					JSONObject cdn = cdns.getJSONObject(i);

					String provider = cdn.getString("provider");
					String netConnectionUrl = cdn.getString("netConnectionUrl");

					if (provider.equals("rtmp")) {
						if (!(netConnectionUrl.startsWith("rtmp://fml") || netConnectionUrl.startsWith("rtmp://edge"))) {
							Log.e("das", cdn.toString());
							String url2 = "";

							String title = "";
							String type = "";
							JSONArray bitrates = cdn.getJSONArray("bitrates");
							// Only the first bitrate is used: its url is appended to the
							// connection address, and its label gets an " (rtmp)" suffix.
							JSONObject quality = bitrates.getJSONObject(0);

							url2 = netConnectionUrl + "/" + quality.getString("url");
							title = quality.getString("label");
							type = " (rtmp)";

							M3UElement e = new M3UElement(title + type, url2);
							m3u.add(e);
						}
					}
				}
			} else {

				for (int i = 0; i < playlist.length(); i++) {
					JSONObject rtmpSrc = playlist.getJSONObject(i);
					JSONArray bitrates = rtmpSrc.getJSONArray("bitrates");
					boolean isRtmpSubscribe = rtmpSrc.getBoolean("rtmpSubscribe");
					String netConnectionUrl = rtmpSrc.getString("netConnectionUrl");

					// only the first bitrate of each playlist entry is looked at
					if (bitrates.length() > 0) {
						JSONObject quality = bitrates.getJSONObject(0);
						String url2 = quality.getString("url");

						// Bitrate URLs that don't begin with http are completed before they are added.
						if (!url2.startsWith("http")) {
							if (isRtmpSubscribe) {
								url2 = netConnectionUrl + "/" + url2;
							} else {
								url2 = "http://www.hitbox.tv" + url2;
							}
						}
						M3UElement e = new M3UElement(quality.getString("label"), url2);

						m3u.add(e);
					}

				}
			}

			return m3u;
		} catch (Exception e) {
			Log.e("get strm url hitbox", e.getMessage());
		}
		return new ArrayList<M3UElement>();

	}
}
