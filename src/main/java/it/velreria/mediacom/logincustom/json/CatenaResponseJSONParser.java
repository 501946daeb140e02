/*
 * Turns a server reply into a list of Catena beans. It checks the reply envelope with org.json,
 * then binds each element of the catene array to a bean using the Jackson mapper from Utils.
 */
package it.velreria.mediacom.logincustom.json;

import com.fasterxml.jackson.databind.ObjectMapper;

import it.velreria.mediacom.logincustom.beans.Catena;
import it.velreria.mediacom.logincustom.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CatenaResponseJSONParser {

	public CatenaResponseJSONParser()
	{
		
	}
	
	/**
	 * Returns null when the text is not JSON, when common.ack is not exactly "OK" (so "ok" fails),
	 * or when catene is missing. An empty catene array gives an empty list, not null.
	 */
	public ArrayList<Catena> parse(String jsonCatena)
	{
		ArrayList<Catena> catene = null;
		try
		{
			JSONObject jObj = new JSONObject(jsonCatena);
			
			/* DEFINIAMO SE LA TRANSACTION DEL SERVER è OK, O NON C'è QUEL VALORE, OPPURE INESPISTENTE UN CAMPO D'ESSA */
			if (jObj != null && jObj.has("common") && "OK".equals((jObj.getJSONObject("common")).getString("ack")) && jObj.has("catene"))
			{
				// SE STA TUTTO A POSTO
				JSONArray jArr = jObj.getJSONArray("catene");
				ObjectMapper objMapper = Utils.getJacksonMapper();
			    
							if (jArr !=null)
							{
								catene = new ArrayList<Catena>();
						        for(int i=0; i < jArr.length(); i++)
						        { 
						        	
						        	JSONObject jsonObj = jArr.getJSONObject(i);
						        	// Each element is turned back into text so Jackson can bind
						        	// it. If one element fails, the exception ends the loop and
						        	// the list built so far is returned, for example two items
						        	// when the third is bad.
						        	Catena cat = objMapper.readValue(jsonObj.toString(), Catena.class);
						            catene.add(cat);
						            
						        }
							}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return (catene);
	}
	
}
