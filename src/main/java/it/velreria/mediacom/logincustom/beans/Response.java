/*
 * Holds a registration reply as two JSON nodes, status and payload, which Jackson reads and writes
 * through the annotated fields.
 */
package it.velreria.mediacom.logincustom.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * @tag Response
 * @descr Risposta di registrazione utente con nodi "status" e "payload"
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder(alphabetic = true)
public class Response {

    /**
     * Left out of the written JSON when null because of NON_NULL; properties are written in
     * alphabetical order, so payload comes before status.
     */
    @JsonProperty("status")
    private UserStatus status;

    @JsonProperty("payload")
    private Payload payload;

    public UserStatus getStatus() {
        return status;
    }

    public void setStatus(UserStatus status) {
        this.status = status;
    }

    public Payload getPayload() {
        return payload;
    }

    public void setPayload(Payload payload) {
        this.payload = payload;
    }
}
