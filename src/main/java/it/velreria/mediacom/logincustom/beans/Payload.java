/*
 * Maps the payload node of web service responses, which may carry a user, a device or both; a node
 * missing from the JSON leaves its field null. Unknown keys are ignored when reading, null fields
 * are dropped when writing, and keys are written alphabetically.
 */
package it.velreria.mediacom.logincustom.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Classe per la mappatura del bean PAYLOAD presente nelle risposte dai webservice.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder(alphabetic = true)
public class Payload {

    @JsonProperty("mediacomUser")
    private MediacomUser mediacomUser;

    @JsonProperty("mediacomDevice")
    private MediacomDevice mediacomDevice;

    public MediacomUser getMediacomUser() {
	return mediacomUser;
    }

    public void setMediacomUser(MediacomUser mediacomUser) {
	this.mediacomUser = mediacomUser;
    }

    public MediacomDevice getMediacomDevice() {
	return mediacomDevice;
    }

    public void setMediacomDevice(MediacomDevice mediacomDevice) {
	this.mediacomDevice = mediacomDevice;
    }

   
}
