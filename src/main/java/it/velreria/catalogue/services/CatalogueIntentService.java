/*
 * Runs catalogue requests on the IntentService worker thread and reports the outcome to the
 * caller's ResultReceiver. An update downloads the showcases JSON and the RSS feed from the
 * configured base URL and parses both. Only after both succeed does it store the showcases in the
 * database and publish the feed in CurrentState. Any failure, or an unknown request type, is
 * reported as RESULT_ERROR.
 */
package it.velreria.catalogue.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;
import android.util.Log;
import android.util.Xml;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import it.velreria.catalogue.R;
import it.velreria.catalogue.controller.CurrentState;
import it.velreria.catalogue.db.CatalogueDBHelper;
import it.velreria.catalogue.model.RssFeed;
import it.velreria.catalogue.model.RssItem;
import it.velreria.catalogue.model.Showcase;
import it.velreria.commonlib.model.ReceiverTabFragment;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * The catalogue's background requests. Request type 0 updates the catalogue from the content
 * server (the "catalogue_server_url" preference, by default R.string.catalogue_server_url): the
 * showcases go to the database and the news feed to CurrentState.currentFeed.
 */
public class CatalogueIntentService extends IntentService {

	private static final String TAG = CatalogueIntentService.class.getSimpleName();

	public static final String EXTRA_RESULT_RECEIVER = "it.velreria.lib.EXTRA_RESULT_RECEIVER";
	public static final String EXTRA_REQUEST_TYPE = "it.velreria.lib.REQUEST_TYPE";
	public static final int REQUEST_UPDATE = 0;
	public static final String KEY_SERVER_URL = "catalogue_server_url";

	public CatalogueIntentService() {
		super("CatalogueIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		ResultReceiver receiver = intent.getParcelableExtra(EXTRA_RESULT_RECEIVER);
		// Starts as an error, so a missing request type (read as -1), an unknown type and any
		// exception all report failure.
		int result = ReceiverTabFragment.RESULT_ERROR;
		if (intent.getIntExtra(EXTRA_REQUEST_TYPE, -1) == REQUEST_UPDATE) {
			try {
				// File names are appended to this base URL as they are, so it needs a trailing
				// slash.
				update(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE)
						.getString(KEY_SERVER_URL, getString(R.string.catalogue_server_url)));
				result = ReceiverTabFragment.RESULT_SUCCESS;
			} catch (Exception e) {
				Log.e(TAG, "update failed: " + e);
			}
		}
		// A caller that passed no receiver still gets the update done but is not told the result.
		if (receiver != null)
			receiver.send(result, null);
	}

	private void update(String server) throws Exception {
		// Unknown JSON properties are ignored here as well as through the annotation on Showcase.
		ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		ArrayList<Showcase> showcases;
		InputStream in = open(server + "showcases.json");
		try {
			showcases = mapper.readValue(in, new TypeReference<ArrayList<Showcase>>() {});
		} finally {
			in.close();
		}
		in = open(server + "news.rss");
		RssFeed feed;
		try {
			feed = parseFeed(in);
		} finally {
			in.close();
		}
		// Both downloads finish before anything is written, so a failed feed leaves the stored
		// showcases and the current feed untouched. init does nothing if the helper already
		// exists, and it covers a service that runs before the activity created the helper.
		CatalogueDBHelper.init(this);
		CatalogueDBHelper.getInstance().replaceShowcases(showcases);
		CurrentState.currentFeed = feed;
	}

	private static InputStream open(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Connect and read each time out after 15 seconds; a timeout throws, and the update
		// reports an error.
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(15000);
		// Any final status other than 200 aborts the update with an IOException.
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
			throw new IOException(url + ": HTTP " + connection.getResponseCode());
		return connection.getInputStream();
	}

	/** The items of an RSS 2.0 feed: title, link and pubDate of each. */
	static RssFeed parseFeed(InputStream in) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		// A null encoding lets the parser take the encoding from the document itself.
		parser.setInput(in, null);
		RssFeed feed = new RssFeed();
		// item is non-null only between an item's start and end tags, so the channel's own title,
		// link and pubDate are ignored.
		RssItem item = null;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				String tag = parser.getName();
				if ("item".equals(tag))
					item = new RssItem();
				else if (item != null && "title".equals(tag))
					item.title = parser.nextText().trim();
				else if (item != null && "link".equals(tag))
					item.link = parser.nextText().trim();
				else if (item != null && "pubDate".equals(tag))
					item.pubDate = parser.nextText().trim();
			} else if (event == XmlPullParser.END_TAG && "item".equals(parser.getName()) && item != null) {
				// An item is added at its end tag; for example, an item whose title is " A "
				// yields one item titled "A" after trimming.
				feed.getRssItems().add(item);
				item = null;
			}
		}
		return feed;
	}
}
