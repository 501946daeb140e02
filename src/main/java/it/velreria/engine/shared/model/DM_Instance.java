/*
 * Holds an instance's code and name; the empty constructor lets the JSON mapper build it.
 */
package it.velreria.engine.shared.model;

/**
 * One of the engine's instances (a tenant the device can switch to).
 */
public class DM_Instance {

	public String code;
	public String name;

	public DM_Instance() {
	}

	public DM_Instance(String code, String name) {
		this.code = code;
		this.name = name;
	}
}
