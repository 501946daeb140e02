/*
 * Top-level reply of a device registration call, pairing a status node with a payload node; keys
 * it does not declare are ignored, and either node may come back null.
 */
package it.velreria.mediacom.logincustom.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * @tag Response
 * @descr Risposta di registrazione dispositivo con nodi "status" e "payload"
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder(alphabetic = true)
public class ResponseDevice {

    @JsonProperty("status")
    private UserStatus status;

    /**
     * Read from the JSON key payload; the annotation is what binds it, since the field and its
     * accessors are named payloadDevice.
     */
    @JsonProperty("payload")
    private PayloadDevice payloadDevice;


    public UserStatus getStatus() {
	return status;
    }

    public void setStatus(UserStatus status) {
	this.status = status;
    }

    public PayloadDevice getPayloadDevice() {
        return payloadDevice;
    }

    public void setPayloadDevice(PayloadDevice payloadDevice) {
        this.payloadDevice = payloadDevice;
    }

}
