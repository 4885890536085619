/*
 * Fetches the Twitch HLS variant list for the channel named at construction. An access token and
 * signature are requested first, then passed to the usher playlist URL, and the reply is parsed by
 * StreamUtils.parseM3u.
 */
package dev.fenbebex.csgohub.streams;

import android.content.Context;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.ion.Ion;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONObject;

public class StreamTwitchUtils {
	
	Context context;
	String name;
	
	public StreamTwitchUtils(Context context, String name){
		this.context = context;
		this.name = name;
	}

	
	public ArrayList<M3UElement> getStreamQuality() {
		
		
		try {
			Future<String> ionString = Ion.with(context).load("http://api.twitch.tv/api/channels/" + name + "/access_token").asString();
					
			String result = ionString.get();
			JSONObject tapi = new JSONObject(result);


			String token = tapi.get("token").toString();
			String sig = tapi.get("sig").toString();

			// Only the token is URL-encoded, and p carries a random number from 0 to 99999.
			Future<String> ionString2 = Ion.with(context).load("http://usher.twitch.tv/api/channel/hls/" + name + ".m3u8?player=twitchweb&token=" + URLEncoder.encode(token)
					+ "&sig=" + sig + "&allow_audio_only=true&allow_source=true&type=any&p=" + new Random().nextInt(100000)).asString();
					

			String result2 = ionString2.get();

			
			return StreamUtils.parseM3u(result2);

		} catch (Exception e) {
			// Any failure is printed and an empty list is returned.
			e.printStackTrace();
		}
		
		
		return new ArrayList<M3UElement>();
	}




}
