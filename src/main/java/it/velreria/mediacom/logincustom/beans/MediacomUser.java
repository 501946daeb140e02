/*
 * User id and email for JSON; null fields are left out when written and unknown ones are ignored
 * when read.
 */
package it.velreria.mediacom.logincustom.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * @tag MediacomUser
 * @descr Nodo "mediacomUser" del payload: l'utente registrato
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MediacomUser {

    public String id;
    public String email;

}
