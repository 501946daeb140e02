/*
 * A service read from JSON: an id and title, plus either a module to launch, whose string extras
 * are copied into its intent, or a url to open.
 */
package it.velreria.mediacom.engine.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

/**
 * A service of the engine's contents: a module to launch with its extras, or a web page.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DM_Service {

	public String id;
	public String title;
	public String url;
	public DM_Module module;
	public Map<String, String> extras;

	public DM_Module getModule() {
		return module;
	}
}
