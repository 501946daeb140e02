/*
 * Makes the app's blocking calls to its server through Apache HttpClient: GETs for the city list,
 * the chain list and a disclaimer, and multipart POSTs that register a device or a user with a
 * device. Each call builds its own client from getNewHttpClient and sets one-minute timeouts. It
 * then rebuilds the target as an https URI from Constants.URL_BASE plus an endpoint path, executes
 * it, and hands the body text to the matching parser in the json package. Network errors, a URL
 * without a host and replies the parser rejects all end as a null return, so callers cannot tell
 * them apart.
 */
package it.velreria.mediacom.logincustom.server;

import android.net.Uri;

import it.velreria.mediacom.logincustom.beans.Catena;
import it.velreria.mediacom.logincustom.beans.Citta;
import it.velreria.mediacom.logincustom.beans.Response;
import it.velreria.mediacom.logincustom.beans.ResponseDevice;
import it.velreria.mediacom.logincustom.commons.Constants;
import it.velreria.mediacom.logincustom.json.CatenaResponseJSONParser;
import it.velreria.mediacom.logincustom.json.CittaResponseJSONParser;
import it.velreria.mediacom.logincustom.json.DisclaimerResponseJSONParser;
import it.velreria.mediacom.logincustom.json.OnlyCommonResponseDeviceJSONParser;
import it.velreria.mediacom.logincustom.json.OnlyCommonResponseJSONParser;
import it.velreria.mediacom.logincustom.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class ServerRequests {

	
	/**
	 * These are the form part names the registration POSTs send. Renaming one changes what the
	 * server receives under that field.
	 */
	private static final String KEY_DMID = "dmId";
	private static final String KEY_TIPO_DEVICE = "type";
	private static final String KEY_DATA_ACQUISTO = "purchaseDate";
	private static final String KEY_PHOTO = "photo";
	private static final String KEY_CATENA = "chainStore";
	/**
	 * Used as a query parameter of the disclaimer GET, not as a form part.
	 */
	private static final String KEY_ID_DISCLAIMER = "idDisclaimer";
	private static final String KEY_CITTA = "city";
	private static final String KEY_IMEI = "imei";
	private static final String KEY_MACADRRESS = "macAddress";
	
	/**
	 * These account part names are sent only by registrazione.
	 */
	private static final String KEY_USER_FIRSTNAME = "firstname";
	private static final String KEY_USER_LASTNAME = "lastname";
	private static final String KEY_USER_EMAIL = "email";
	private static final String KEY_USER_PASS = "password";
	private static final String KEY_USER_REPEAT_PASS = "repassword";
	private static final String KEY_USER_PRIVACY2 = "optInCommercials";
	private static final String KEY_USER_PRIVACY1 = "optInPrivacy";

	/** Text parts are UTF-8 plain text, so any character of a name, city or e-mail arrives intact. */
	private static final ContentType TEXT_UTF8 = ContentType.create("text/plain", Charset.forName("UTF-8"));
	
	
	
	/**
	 * Builds a client that speaks HTTP/1.1 with UTF-8 as the content charset, over a thread-safe
	 * connection manager that serves http on port 80 and https on port 443. A new client and
	 * connection pool is made on every call, so requests share no connections.
	 */
	public static HttpClient getNewHttpClient()
	{
		DefaultHttpClient ris = null;
		try {
		    // default factory: verifies the certificate chain and the host name
		    SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

		    HttpParams params = new BasicHttpParams();
		    HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		    HttpProtocolParams.setContentCharset(params, "UTF-8");

		    SchemeRegistry registry = new SchemeRegistry();
		    registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		    registry.register(new Scheme("https", sf, 443));

		    // The thread-safe manager would let one client serve concurrent requests, but each
		    // request method here still builds its own client.
		    ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

		    ris = new DefaultHttpClient(ccm, params);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		    // If any setup step throws, the trace is printed and a client with library defaults is
		    // returned instead. Callers still set their timeouts on its params.
		    ris = new DefaultHttpClient();
	    }
    return ris;
}	
	
	
	
	//*****************************************************************
	//******************* INI GET GETCITTADINI **************************
	//*****************************************************************
	
	public  static ArrayList<Citta> getCitta()
    {
        
		// Stays null unless a reply arrives and parses. Null therefore covers a URL with no host,
		// a network error, a reply not acknowledged with OK, and an empty city list.
		ArrayList<Citta> ris = null;
		HttpClient httpClient = getNewHttpClient();
		HttpParams params = httpClient.getParams();
		// Values are in milliseconds: ONE_MINUTE allows one minute to connect and one minute of silence
		// between reads. They are set on this client's own params, so only this call is affected.
		HttpConnectionParams.setConnectionTimeout(params, Constants.ONE_MINUTE);
		// Both limits are applied before execute, because the client reads its params when the
		// request runs.
		HttpConnectionParams.setSoTimeout(params, Constants.ONE_MINUTE);
		HttpGet httpGet;
		
			HttpResponse response = null;
			
			Uri.Builder builder = new Uri.Builder();
		      
			String url = Constants.URL_BASE + Constants.URL_GET_CITTA;
			
		      
		      String[] componentsUrl = url.split("/");
		      
		      // With fewer than three pieces there is no host, so no request is made and the
		      // method returns null.
		      if (componentsUrl != null && componentsUrl.length > 2 && componentsUrl[2] != null)
		      {
		    	  // The scheme is set to https whatever URL_BASE starts with. appendPath encodes
		    	  // each segment on its own, so query parameters have to be added with
		    	  // appendQueryParameter, not written into the URL.
		    	  builder.scheme("https").authority(componentsUrl[2]);
		    	  
		    	  for (int i = 3; i< componentsUrl.length; i++)
		    	  {
		    		  builder.appendPath(componentsUrl[i]);
		    	  }
		    	  
		    	  httpGet = new HttpGet(builder.toString());
		    	  
		    	  // The catches list the IOException subclasses before IOException itself, as Java
		    	  // requires for reachable catch blocks. Each one only leaves response null, so
		    	  // the cause is dropped.
		    	  try
		    	  {
		    		  response = httpClient.execute(httpGet);
		    	  } 
		    	  catch (ClientProtocolException e)
		    	  {
		    		  response = null;
		    	  }
		    	  catch (SocketTimeoutException e1)
		    	  {
		    		  response = null;
		    	  }
		    	  catch (ConnectTimeoutException e)
		    	  {
		    		  response = null;
		    	  }
		    	  catch (IOException e)
		    	  {
		    		  response = null;
		    	  }
		      }
			
			// The HTTP status is not checked, so the body of an error reply is still parsed and
			// the parser's ack check decides the result.
			if (response != null)
			{
				//NULL CHECK
				try
				{
					
					CittaResponseJSONParser cittaJP = new CittaResponseJSONParser();
					// EntityUtils.toString reads the whole body into memory. The parser catches
					// its own errors, so the catches below only see failures while reading the
					// body.
					ris = cittaJP.parse(EntityUtils.toString(response.getEntity()));
					
					
				}
				catch (IllegalStateException e)
				{
					e.printStackTrace();
					
				}
				catch (IOException e)
				{
					e.printStackTrace();
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					
				}
			}
			
			return (ris);
		
    }
	
	//*****************************************************************
	//******************* FINE GET GETCITTADINI **************************
	//*****************************************************************
	
	
	
	//*****************************************************************
	//******************* INI GET GETCATENE **************************
	//*****************************************************************
	
		public  static ArrayList<Catena> getCatene()
	    {
	        
			// Same flow as getCitta, but with URL_GET_CATENA and CatenaResponseJSONParser. Unlike
			// the city list, an empty chain array comes back as an empty list rather than null.
			ArrayList<Catena> ris = null;
			HttpClient httpClient = getNewHttpClient();
			HttpParams params = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(params, Constants.ONE_MINUTE);
			HttpConnectionParams.setSoTimeout(params, Constants.ONE_MINUTE);
			HttpGet httpGet;
			
			
				HttpResponse response = null;
				
				Uri.Builder builder = new Uri.Builder();
			      
				String url = Constants.URL_BASE + Constants.URL_GET_CATENA;
				
			      
			      String[] componentsUrl = url.split("/");
			      
			      // No host piece means no request is sent and ris stays null.
			      if (componentsUrl != null && componentsUrl.length > 2 && componentsUrl[2] != null)
			      {
			    	  builder.scheme("https").authority(componentsUrl[2]);
			    	  
			    	  for (int i = 3; i< componentsUrl.length; i++)
			    	  {
			    		  builder.appendPath(componentsUrl[i]);
			    	  }
			    	  
			    	  httpGet = new HttpGet(builder.toString());
			    	  
			    	  try
			    	  {
			    		  response = httpClient.execute(httpGet);
			    	  } 
			    	  catch (ClientProtocolException e)
			    	  {
			    		  response = null;
			    	  }
			    	  catch (SocketTimeoutException e1)
			    	  {
			    		  response = null;
			    	  }
			    	  catch (ConnectTimeoutException e)
			    	  {
			    		  response = null;
			    	  }
			    	  catch (IOException e)
			    	  {
			    		  response = null;
			    	  }
			      }
				
				
				// A body with any status code reaches the parser, whose check of common.ack
				// decides whether a list comes back.
				if (response != null)
				{
					//NULL CHECK
					try
					{
						CatenaResponseJSONParser catJP = new CatenaResponseJSONParser();
						ris = catJP.parse(EntityUtils.toString(response.getEntity()));
						
						
					}
					catch (IllegalStateException e)
					{
						e.printStackTrace();
						
					}
					catch (IOException e)
					{
						e.printStackTrace();
						
					}
					catch (Exception e)
					{
						e.printStackTrace();
						
					}
				}
				
				return (ris);
			
	    }
		
		//*****************************************************************
		//******************* FINE GET GETCATENE **************************
		//*****************************************************************
	

	
	
	//*****************************************************************
	//******************* INI GET DISCLAIMER *************
	//*****************************************************************
	
	public static String getDisclaimer(String idDisclaimer)
	{
		// Ends as the testo field of the reply as text. It stays null when the URL has no host,
		// the request fails, or the reply is not an OK envelope containing testo.
		String ris = null;
		HttpClient httpClient = getNewHttpClient();
		HttpParams params = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(params, Constants.ONE_MINUTE);
		HttpConnectionParams.setSoTimeout(params, Constants.ONE_MINUTE);
		HttpGet httpGet;

		HttpResponse response = null;

		Uri.Builder builder = new Uri.Builder();

		String url = Constants.URL_BASE + Constants.URL_GET_DISCLAIMER;

		String[] componentsUrl = url.split("/");

		if (componentsUrl != null && componentsUrl.length > 2 && componentsUrl[2] != null)
		{
			builder.scheme("https").authority(componentsUrl[2]);

			for (int i = 3; i < componentsUrl.length; i++)
			{
				builder.appendPath(componentsUrl[i]);
			}

			// An id that Utils.isValidValue rejects is left out, so the server gets the bare
			// endpoint. An id of "7" instead produces a URL ending in ?idDisclaimer=7.
			if (Utils.isValidValue(idDisclaimer)) {
				builder.appendQueryParameter(KEY_ID_DISCLAIMER, idDisclaimer);
			}

			httpGet = new HttpGet(builder.toString());

		
			try
			{
				response = httpClient.execute(httpGet);
				
				
			} 
			catch (ClientProtocolException e)
			{
				response = null;
			}
			catch (SocketTimeoutException e1)
	        {
	            response = null;
	        }
			catch (ConnectTimeoutException e)
	        {
	            response = null;
	        }
			catch (IOException e)
			{
				response = null;
			}
			
			
			// Here the parsing sits inside the host check, but the effect matches the list
			// getters: with no host, the method returns null.
			if (response != null)
			{
				//NULL CHECK
				try
				{
					
					
					DisclaimerResponseJSONParser disclaimerJP = new DisclaimerResponseJSONParser();
					ris = disclaimerJP.parse(EntityUtils.toString(response.getEntity()));
					
					
				}
				catch (IllegalStateException e)
				{
					e.printStackTrace();
					
				}
				catch (IOException e)
				{
					e.printStackTrace();
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					
				}
			}
		}
		return (ris);
	}
	
	
	/**
	 * POSTs a multipart form that registers a device, and returns the bound ResponseDevice or
	 * null. Each text argument becomes a part only when Utils.isValidValue accepts it, so a
	 * rejected value is left out of the form instead of being sent empty.
	 */
	public static ResponseDevice registrazioneDispositivo(String dataAcquisto,String citta,String catena,String tipologiaDispositivo,String optin1Status,String optin2Status, String dmId, String macaddress,String imei,File photo)
	{
		ResponseDevice ris = null;
		
		HttpClient httpClient = getNewHttpClient();
		HttpParams params = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(params, Constants.ONE_MINUTE);
		HttpConnectionParams.setSoTimeout(params, Constants.ONE_MINUTE);
		HttpPost httppost;
		

				HttpResponse response = null;
				Uri.Builder builder = new Uri.Builder();

				String url = Constants.URL_BASE + Constants.URL_DEVICE_REGISTRATION;

				String[] componentsUrl = url.split("/");

				if (componentsUrl != null && componentsUrl.length > 2
						&& componentsUrl[2] != null) {
					builder.scheme("https").authority(componentsUrl[2]);

					for (int i = 3; i < componentsUrl.length; i++) {
						builder.appendPath(componentsUrl[i]);
					}

					httppost = new HttpPost(builder.toString());

					// This header is replaced by the setHeader call further down, which matches
					// header names without regard to case. The value actually sent is therefore
					// the one that carries the boundary.
					httppost.addHeader("Content-Type",
							ContentType.MULTIPART_FORM_DATA.getMimeType());

					MultipartEntityBuilder builderMultiPart = MultipartEntityBuilder
							.create();

					// From here on, the parts are added in a fixed order, each behind its own
					// validity check. The server receives only the fields that passed.
					if(Utils.isValidValue(dataAcquisto))
					{
						builderMultiPart.addPart(KEY_DATA_ACQUISTO, new StringBody(
								dataAcquisto,
								TEXT_UTF8));
					}
					
					if(Utils.isValidValue(citta))
					{
						builderMultiPart.addPart(KEY_CITTA, new StringBody(
								citta,
								TEXT_UTF8));
					}
					
					if(Utils.isValidValue(catena))
					{
						builderMultiPart.addPart(KEY_CATENA, new StringBody(
								catena,
								TEXT_UTF8));
					}
					
					if(Utils.isValidValue(tipologiaDispositivo))
					{
						// This part is sent as plain text in the default charset, while the other
						// fields are UTF-8.
						builderMultiPart.addTextBody(KEY_TIPO_DEVICE, tipologiaDispositivo);
					}
						
					if(Utils.isValidValue(optin1Status))
					{
						builderMultiPart.addPart(KEY_USER_PRIVACY1, new StringBody(
								optin1Status, TEXT_UTF8));
					}
					
					if(Utils.isValidValue(optin2Status))
					{
						builderMultiPart.addPart(KEY_USER_PRIVACY2, new StringBody(
								optin2Status, TEXT_UTF8));
					}
					
					if(Utils.isValidValue(dmId))
					{
						builderMultiPart.addPart(KEY_DMID, new StringBody(
								dmId, TEXT_UTF8));
					}
					
					if(Utils.isValidValue(macaddress))
					{
						builderMultiPart.addPart(KEY_MACADRRESS, new StringBody(
								macaddress, TEXT_UTF8));
					}
					
					if(Utils.isValidValue(imei))
					{
						builderMultiPart.addPart(KEY_IMEI, new StringBody(
								imei, TEXT_UTF8));
					}
					
					// The photo is attached only if the file is readable and not empty. FileBody
					// reads it when the entity is written during execute, so the file must stay in
					// place until that call returns.
					if(photo!=null && photo.canRead() && photo.length()>0)
					{
						builderMultiPart.addPart(KEY_PHOTO, new FileBody(photo));
					}
					
				
					// This charset applies to the part headers the builder writes, such as field
					// and file names, separately from each part's own content type.
					builderMultiPart.setCharset(Charset.forName("UTF-8"));

					// The boundary is the fixed prefix followed by the current time in
					// milliseconds. It must be identical in the entity and in the Content-type
					// header, so both take it from this one variable.
					String boundary = "----WebKitFormBoundary"
							+ System.currentTimeMillis();
					
					builderMultiPart.setBoundary(boundary);

					httppost.setHeader("Content-type",
							"multipart/form-data; boundary=" + boundary);

					
					// The entity is built only after every part and the boundary are set, so it
					// carries all of them.
					httppost.setEntity(builderMultiPart.build());

					
					try {

						// Blocks while the form, photo included, is uploaded and the reply is
						// awaited, within the one-minute limits set above.
						response = httpClient.execute(httppost);

					} catch (ClientProtocolException e) {

						response = null;

					} catch (SocketTimeoutException e1)
			        {
			            response = null;
			        } catch (ConnectTimeoutException e) {
			            response = null;
			        } catch (IOException e) {
						response = null;
					}
				}

				// This point is also reached when the URL had no host; response is then still null
				// and the method returns null.
				if (response != null) {
					// NULL CHECK
					try {

						OnlyCommonResponseDeviceJSONParser jobj = new OnlyCommonResponseDeviceJSONParser();
						// The device parser makes no ack check, so a reply that binds is returned
						// whatever its status, and the caller must inspect it.
						ris = jobj.parse(EntityUtils.toString(response
								.getEntity()));

					} catch (IllegalStateException e) {

						e.printStackTrace();

					} catch (IOException e) {

						e.printStackTrace();

					} catch (Exception e) {

						e.printStackTrace();

					}
				}

		return (ris);
	}
	//*****************************************************************
	//******************* INI GET REGISTRAZIONE MIGLIORATA **************
	//*****************************************************************
	public static Response registrazione(String passUser, String nomeUser,String cognomeUser,String emailUser,String dataAcquisto,String citta,String catena,String tipologiaDispositivo,String optin1Status,String optin2Status, String dmId, String macaddress,String imei,File photo)
	{
		
		// Follows the same steps as registrazioneDispositivo, with the account fields added first.
		// The reply goes through OnlyCommonResponseJSONParser, which logs the whole body before
		// binding it to Response.
		Response ris = null;
		
		
		HttpClient httpClient = getNewHttpClient();
		HttpParams params = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(params, Constants.ONE_MINUTE);
		HttpConnectionParams.setSoTimeout(params, Constants.ONE_MINUTE);
		HttpPost httppost;
		
		
				HttpResponse response = null;
				
				Uri.Builder builder = new Uri.Builder();
			      
				// The user endpoint differs from the device one, but the URL is rebuilt the same
				// way, as https from index 2 of the split.
				String url = Constants.URL_BASE + Constants.URL_USER_REGISTRATION;
				
			      
			      String[] componentsUrl = url.split("/");
			      
			      if (componentsUrl != null && componentsUrl.length > 2 && componentsUrl[2] != null)
			      {
			    	  builder.scheme("https").authority(componentsUrl[2]);
			    	  
			    	  for (int i = 3; i< componentsUrl.length; i++)
			    	  {
			    		  builder.appendPath(componentsUrl[i]);
			    	  }
			    	  
			    	  httppost = new HttpPost(builder.toString());
			    	  
			    	  httppost.addHeader("Content-Type", ContentType.MULTIPART_FORM_DATA.getMimeType());
			    	  
			    	  MultipartEntityBuilder builderMultiPart = MultipartEntityBuilder.create();

			    	  // A single valid password fills both the password and repassword parts with
			    	  // the same value, so the two always agree. An invalid password leaves both
			    	  // parts out.
			    	  if(Utils.isValidValue(passUser))
			    	  {
			    		  builderMultiPart.addPart(KEY_USER_PASS, new StringBody(passUser, TEXT_UTF8));
			    		  builderMultiPart.addPart(KEY_USER_REPEAT_PASS, new StringBody(passUser, TEXT_UTF8));
			    	  }
			    	  
			    	  if(Utils.isValidValue(nomeUser))
			    	  {
			    		  builderMultiPart.addPart(KEY_USER_FIRSTNAME, new StringBody(nomeUser, TEXT_UTF8));
			    	  }
			    	  
			    	  if(Utils.isValidValue(cognomeUser))
			    	  {
			    		  builderMultiPart.addPart(KEY_USER_LASTNAME, new StringBody(cognomeUser, TEXT_UTF8));
			    	  }
			    	  
			    	  if(Utils.isValidValue(emailUser))
			    	  {
			    		  builderMultiPart.addPart(KEY_USER_EMAIL, new StringBody(emailUser, TEXT_UTF8));
			    	  }
			    	  
			    	  if(Utils.isValidValue(dataAcquisto))
			    	  {
			    		  builderMultiPart.addPart(KEY_DATA_ACQUISTO, new StringBody(dataAcquisto, TEXT_UTF8));
			    	  }
			    	  
			    	  if(Utils.isValidValue(citta))
			    	  {
			    		  builderMultiPart.addPart(KEY_CITTA, new StringBody(citta, TEXT_UTF8));
			    	  }
			    	  
			    	  if(Utils.isValidValue(catena))
			    	  {
			    		  builderMultiPart.addPart(KEY_CATENA, new StringBody(catena, TEXT_UTF8));
			    	  }
			    	  
			    	  // As in the device registration, the type goes through addTextBody rather
			    	  // than a StringBody with TEXT_UTF8.
			    	  if(Utils.isValidValue(tipologiaDispositivo))
			    	  {
			    		  builderMultiPart.addTextBody(KEY_TIPO_DEVICE, tipologiaDispositivo);
			    	  }
			    	  
			    	  if(Utils.isValidValue(optin1Status))
			    	  {
			    		  builderMultiPart.addPart(KEY_USER_PRIVACY1, new StringBody(optin1Status, TEXT_UTF8));
			    	  }
			    	  
			    	  if(Utils.isValidValue(optin2Status))
			    	  {
			    		  builderMultiPart.addPart(KEY_USER_PRIVACY2, new StringBody(optin2Status, TEXT_UTF8));
			    	  }
			    	  
			    	  if(Utils.isValidValue(dmId))
			    	  {
			    		  builderMultiPart.addPart(KEY_DMID, new StringBody(dmId, TEXT_UTF8));
			    	  }
			    	  
			    	  if(Utils.isValidValue(macaddress))
			    	  {
			    		  builderMultiPart.addPart(KEY_MACADRRESS, new StringBody(macaddress, TEXT_UTF8));
			    	  }
			    	  
			    	  if(Utils.isValidValue(imei))
			    	  {
			    		  builderMultiPart.addPart(KEY_IMEI, new StringBody(imei, TEXT_UTF8));
			    	  }
			    	  
			    	  // The same photo rule applies here: a missing, unreadable or empty file
			    	  // simply leaves the photo part out.
			    	  if(photo!=null && photo.canRead() && photo.length()>0)
			    	  {
			    		  builderMultiPart.addPart(KEY_PHOTO, new FileBody(photo));
			    	  }
			    	  
			    	  builderMultiPart.setCharset(Charset.forName("UTF-8"));
			    	  
			    	  // The header and the entity both use this one boundary value, so they cannot
			    	  // disagree.
			    	  String boundary = "----WebKitFormBoundary" + System.currentTimeMillis();
			    	  builderMultiPart.setBoundary(boundary);
			    	  
			    	  // setHeader overrides the plain multipart Content-Type added just after the
			    	  // request was created.
			    	  httppost.setHeader("Content-type", "multipart/form-data; boundary="+boundary);
			    	  
			    	  httppost.setEntity(builderMultiPart.build());
			    	  
			    	  
			    	  // Any IOException raised while sending leaves response null, and the method
			    	  // then returns null without saying why.
			    	  try
			    	  {
			    		  
			    		  response = httpClient.execute(httppost);
			    		  
			    		  
			    	  } 
			    	  catch (ClientProtocolException e)
			    	  {
			    		  response = null;
			    		  
			    	  }
			    	  catch (SocketTimeoutException e1)
			    	  {
			    		  response = null;
			    	  } 
			    	  catch (ConnectTimeoutException e) {
			    		  response = null;
			    	  }
			    	  catch (IOException e)
			    	  {
			    		  response = null;
			    	  }
			      }
				
				
				// A body with any status code is handed to the parser, which logs it and does not
				// check ack.
				if (response != null)
				{
					//NULL CHECK
					try
					{
						
						
						OnlyCommonResponseJSONParser jobj = new OnlyCommonResponseJSONParser();
						ris = jobj.parse(EntityUtils.toString(response.getEntity()));
						
						
					}
					catch (IllegalStateException e)
					{
						e.printStackTrace();
						
					}
					catch (IOException e)
					{
						e.printStackTrace();
						
					}
					catch (Exception e)
					{
						e.printStackTrace();
						
					}
				}
		
		// Null here means the URL had no host, the request failed, or the body did not bind to
		// Response.
		return (ris);
		
	}
	//*****************************************************************
	//******************* FINE GET REGISTRAZIONE MIGLIORATA *************
	//*****************************************************************
	
}
