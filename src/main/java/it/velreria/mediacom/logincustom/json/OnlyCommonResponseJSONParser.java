/*
 * Logs the raw reply at error level under the DEVJSON tag, then binds it to a Response with the
 * Jackson mapper from Utils. No ack check is made here, and a reply that does not bind gives null.
 */
package it.velreria.mediacom.logincustom.json;

import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;

import it.velreria.mediacom.logincustom.beans.Response;
import it.velreria.mediacom.logincustom.utils.Utils;

public class OnlyCommonResponseJSONParser {

	public OnlyCommonResponseJSONParser()
	{
		
	}
	
	public Response parse(String jsonCommon)
	{
		Log.e("DEVJSON", jsonCommon);
		
		Response response = null;
		ObjectMapper objMapper = Utils.getJacksonMapper();
		
		try
		{
		    response = objMapper.readValue(jsonCommon, Response.class);
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return (response);
	}
	
}
