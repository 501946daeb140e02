/*
 * A showcase from the server's JSON or from the database; unknown JSON fields are skipped, and a
 * null id cannot be stored.
 */
package it.velreria.catalogue.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A showcase of the catalogue: its title and cover image.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Showcase {

	public String id;
	public String title;
	public String cover;

}
