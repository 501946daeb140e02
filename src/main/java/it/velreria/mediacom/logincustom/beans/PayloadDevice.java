/*
 * Holds the payload node of a device registration response, which carries only a device. Any other
 * key in that node is ignored, and a missing mediacomDevice leaves the getter returning null.
 */
package it.velreria.mediacom.logincustom.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * @tag PayloadDevice
 * @descr Nodo "payload" della risposta di registrazione dispositivo
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder(alphabetic = true)
public class PayloadDevice {

    @JsonProperty("mediacomDevice")
    private MediacomDevice mediacomDevice;

    public MediacomDevice getMediacomDevice() {
        return mediacomDevice;
    }

    public void setMediacomDevice(MediacomDevice mediacomDevice) {
        this.mediacomDevice = mediacomDevice;
    }
}
