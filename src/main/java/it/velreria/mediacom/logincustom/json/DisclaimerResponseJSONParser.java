package it.velreria.mediacom.logincustom.json;

import com.fasterxml.jackson.databind.ObjectMapper;

import it.velreria.mediacom.logincustom.utils.Utils;

import org.json.JSONObject;

public class DisclaimerResponseJSONParser {

	public DisclaimerResponseJSONParser()
	{
		
	}
	
	/**
	 * Returns "testo" as text, or null on bad JSON, a non-"OK" ack or a missing "testo". A JSON
	 * null value comes back as the text "null".
	 */
	public String parse(String jsonDisclaimer)
	{
		String disclaimer = null;
		ObjectMapper objMapper = Utils.getJacksonMapper();
	    
		try
		{
			JSONObject jObj = new JSONObject(jsonDisclaimer);
			
			/* DEFINIAMO SE LA TRANSACTION DEL SERVER è OK, O NON C'è QUEL VALORE, OPPURE INESPISTENTE UN CAMPO D'ESSA */
			if (jObj != null && jObj.has("common") && "OK".equals((jObj.getJSONObject("common")).getString("ack")) && jObj.has("testo"))
			{
				disclaimer = jObj.get("testo").toString();
				
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return (disclaimer);
	}
	
}
