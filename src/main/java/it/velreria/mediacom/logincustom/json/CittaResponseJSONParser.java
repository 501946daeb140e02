/*
 * Turns a server reply into a list of Citta beans. It checks the reply envelope with org.json and
 * binds each element of the comuni array using the Jackson mapper from Utils.
 */
package it.velreria.mediacom.logincustom.json;

import com.fasterxml.jackson.databind.ObjectMapper;

import it.velreria.mediacom.logincustom.beans.Citta;
import it.velreria.mediacom.logincustom.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CittaResponseJSONParser {

	public CittaResponseJSONParser()
	{
		
	}
	
	public ArrayList<Citta> parse(String jsonCitta)
	{
		ArrayList<Citta> citta = null;
		try
		{
			JSONObject jObj = new JSONObject(jsonCitta);
			
			/* DEFINIAMO SE LA TRANSACTION DEL SERVER è OK, O NON C'è QUEL VALORE, OPPURE INESPISTENTE UN CAMPO D'ESSA */
			if (jObj != null && jObj.has("common") && "OK".equals((jObj.getJSONObject("common")).getString("ack")) && jObj.has("comuni"))
			{
				// SE STA TUTTO A POSTO
				JSONArray jArr = jObj.getJSONArray("comuni");
				ObjectMapper objMapper = Utils.getJacksonMapper();
			    
							// Unlike the chain parser, an empty comuni array leaves the result
							// null, so callers get the same null as for a failed or rejected
							// reply.
							if (jArr !=null && jArr.length()>0)
							{
								citta = new ArrayList<Citta>();
						        for(int i=0; i < jArr.length(); i++)
						        { 
						        	
						        	JSONObject jsonObj = jArr.getJSONObject(i);
						        	// If one element fails to bind, the exception stops the loop
						        	// and the partly filled list is returned.
						        	Citta citt = objMapper.readValue(jsonObj.toString(),Citta.class);
						        	citta.add(citt);
						            
						        }
							}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return (citta);
	}
	
}
