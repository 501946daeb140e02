/*
 * Feeds RSS text straight to CatalogueIntentService.parseFeed, with no server, and checks which
 * elements become items and which fields they keep.
 */
package it.velreria.catalogue.services;

import static org.junit.Assert.*;

import it.velreria.catalogue.model.RssFeed;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedParsingTest {

	private static RssFeed parse(String xml) throws Exception {
		return CatalogueIntentService.parseFeed(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void feedKeepsOnlyItemsAndTheirOwnFields() throws Exception {
		// The channel has its own title and link, which must not become an item; the first item's
		// title has spaces to be trimmed, and each item leaves its absent fields null.
		RssFeed feed = parse("<rss version=\"2.0\"><channel><title>Canale</title><link>http://c</link>"
				+ "<item><title> Uno </title><pubDate>Mon, 14 Dec 2026</pubDate></item>"
				+ "<item><link>http://due</link><description>x</description></item></channel></rss>");
		assertEquals(2, feed.getRssItems().size());
		assertEquals("Uno", feed.getRssItems().get(0).title);
		assertNull(feed.getRssItems().get(0).link);
		assertNull(feed.getRssItems().get(1).title);
		assertEquals("http://due", feed.getRssItems().get(1).link);
	}

	@Test(expected = Exception.class)
	public void brokenFeedFails() throws Exception {
		// The title element is never closed, so parsing must throw.
		parse("<rss><channel><item><title>Uno</item></channel>");
	}
}
