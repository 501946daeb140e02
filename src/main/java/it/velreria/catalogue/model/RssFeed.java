/*
 * Holds the parsed news items in feed order; the getter returns the live list, not a copy.
 */
package it.velreria.catalogue.model;

import java.util.ArrayList;

/**
 * The news feed.
 */
public class RssFeed {

	private ArrayList<RssItem> rssItems = new ArrayList<RssItem>();

	public ArrayList<RssItem> getRssItems() {
		return rssItems;
	}
}
