/*
 * Static state shared across screens: the showcases list that cover views index into, and the last
 * fetched news feed.
 */
package it.velreria.catalogue.controller;

import it.velreria.catalogue.model.RssFeed;
import it.velreria.catalogue.model.Showcase;

import java.util.ArrayList;

/**
 * What the catalogue shows now.
 */
public class CurrentState {

	public static ArrayList<Showcase> showcasesList;
	public static RssFeed currentFeed;

}
