/*
 * Status node shared by web service responses: a numeric return code, a message, an app version
 * and the server time, each bound by an explicit JSON name.
 */
package it.velreria.mediacom.logincustom.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * @tag UserStatus
 * @descr Nodo "status" delle risposte dai webservice
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder(alphabetic = true)
public class UserStatus {

    /**
     * A primitive int, so a reply without returnCode reads as 0, and the NON_NULL rule never omits
     * it on write.
     */
    @JsonProperty("returnCode")
    private int returnCode; 
    
    @JsonProperty("returnMessage")
    private String returnMessage; 
    
    /**
     * The hyphenated key App-version cannot be a Java name, so the annotation maps it onto this
     * field.
     */
    @JsonProperty("App-version")
    private String AppVersion; 
    
    /**
     * Kept as the raw string from the reply; nothing here parses it into a date.
     */
    @JsonProperty("serverTime")
    private String serverTime; 


    public int getReturnCode() {
	return returnCode;
    }

    public void setReturnCode(int returnCode) {
	this.returnCode = returnCode;
    }

    public String getReturnMessage() {
        return returnMessage;
    }

    public void setReturnMessage(String returnMessage) {
        this.returnMessage = returnMessage;
    }

    public String getAppVersion() {
        return AppVersion;
    }

    public void setAppVersion(String appVersion) {
        this.AppVersion = appVersion;
    }

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }
}
