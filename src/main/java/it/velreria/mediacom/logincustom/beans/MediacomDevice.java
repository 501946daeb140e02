/*
 * Device id and type for JSON; unknown fields are ignored when read and null fields are left out
 * when written.
 */
package it.velreria.mediacom.logincustom.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * @tag MediacomDevice
 * @descr Nodo "mediacomDevice" del payload: il dispositivo registrato
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MediacomDevice {

    public String id;
    public String type;

}
