/*
 * Common contract for stream sites: channel checks, a site name and playable stream addresses.
 */
package dev.fenbebex.csgohub.streams;

import java.util.List;

public interface StreamInterface {

	boolean getChannelExists(String name);

	boolean getChannelOnline(String name);

	String getStreamSiteName();

	List<M3UElement> getStreamUrls(String _url);

}
