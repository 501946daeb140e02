/*
 * Fields of one feed item; a tag missing from the item leaves its field null.
 */
package it.velreria.catalogue.model;

/**
 * One item of the news feed.
 */
public class RssItem {

	public String title;
	public String link;
	public String pubDate;

}
