/*
 * Binds the whole reply text straight to a ResponseDevice with the Jackson mapper from Utils. It
 * does not check common.ack first, and it returns null when the text is not JSON or does not bind.
 */
package it.velreria.mediacom.logincustom.json;

import com.fasterxml.jackson.databind.ObjectMapper;

import it.velreria.mediacom.logincustom.beans.ResponseDevice;
import it.velreria.mediacom.logincustom.utils.Utils;

public class OnlyCommonResponseDeviceJSONParser {

	public OnlyCommonResponseDeviceJSONParser()
	{
		
	}
	
	public ResponseDevice parse(String jsonCommon)
	{
		ResponseDevice response = null;
		ObjectMapper objMapper = Utils.getJacksonMapper();
		
		try
		{
		    response = objMapper.readValue(jsonCommon, ResponseDevice.class);
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return (response);
	}
	
}
