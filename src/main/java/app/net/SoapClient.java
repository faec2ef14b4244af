/*
 * Calls the mobile web service over SOAP 1.1 with ksoap2 and hands back the response as a string.
 * Each public call first checks the network and then the stored session. An expired session with a
 * token starts the end-of-session task and returns null; otherwise callSoap sends the request with
 * the session's bearer token. Failures come back as Exceptions whose message is an HTML fragment
 * naming the service method, except SOAP faults, which pass through unchanged.
 */
package app.net;

import android.content.Context;
import android.util.Log;

import com.talbeno.android.digitalagency.R;

import app.model.UserProfile;

import app.sync.AppPreferences;
import app.sync.AppUtils;
import app.sync.SessionEndTask;

import app.session.SessionHelper;
import app.session.SessionStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class SoapClient {

	public static String ANC_BASE_URL = "https://anc.example";

	public static String MOBILE_API_BASE_URL =  "https://mobileapi.example";

	private final String namespace = "http://tempuri.org/";
	/**
	 * Prefix of the SOAP action header: the method name is appended directly, with no separator
	 * added.
	 */
	private final String serviceNamespace = "http://tempuri.org/IDAMobileServices/";
	public String serviceUrl = null;
	private String serviceErrorMessage = null;
	private String internetErrorMessage = "";
	private AppUtils appUtils = null;
	private Context context;
	private final SessionStore sessionStore;

	/**
	 * The messages are read from resources here, so context must be a live context; the service
	 * URL comes from the stored preferences through loadServiceUrl.
	 */
	public SoapClient(Context context) {

		this.context = context;

		internetErrorMessage = context.getResources().getString(R.string.internetError);
		// A null stored URL leaves serviceUrl null, which callSoap then hands to the transport.
		String apimode = loadServiceUrl(context);

		if (apimode != null) {
			serviceUrl = apimode;
		}

		serviceErrorMessage = context.getResources().getString(R.string.service_error);

		appUtils = new AppUtils();

		this.sessionStore = SessionStore.getInstance(this.context);
	}



	/**
	 * The isUat value is never read; this constructor always uses the fixed services URL.
	 */
	public SoapClient(Context context, Boolean isUat) {

		this.context = context;

		internetErrorMessage = context.getResources().getString(R.string.internetError);

		serviceUrl = app.config.ApiUrls.serviceUrl("https://mobileservices.example/ICM/DAMobileServices.svc");

		serviceErrorMessage = context.getResources().getString(R.string.service_error);

		appUtils = new AppUtils();

		this.sessionStore = SessionStore.getInstance(this.context);
	}

	private String connectionFailedMessage( String action ) {
		// Builds an HTML fragment from the service error text, the method name and a fixed
		// description. It is used only when the response could not be parsed as XML.
		return serviceErrorMessage + "<br><br><b>Details</b><br><b>Service</b> :" + action + "<br><b>Description</b> : " + "Connection to the server failed";
	}

	private String exceptionMessage( String action, Exception e ) {
		// Uses the exception's message when there is one. A null message, or a null exception,
		// gives the same fixed description as connectionFailedMessage.
		return serviceErrorMessage + "<br><br><b>Details</b><br><b>Service</b> :" + action + "<br><b>Description</b> : " + ( (e != null && e.getMessage() != null ) ? e.getMessage() : "Connection to the server failed" );
	}

	/**
	 * Sends a SOAP 1.1 call with the session bearer token and returns the primitive response.
	 */
	private SoapPrimitive callSoap( String methodName, LinkedHashMap<String,String> pmap ) throws Exception {

		try {

			// The request element is the method name in the fixed namespace, and each parameter
			// becomes one of its child elements.
			SoapObject request = new SoapObject(namespace, methodName);

			if(pmap != null){
				// LinkedHashMap keeps insertion order, so properties go out in the order the
				// caller put them.
				Iterator it = pmap.entrySet().iterator();
				while (it.hasNext()) {

					Map.Entry pairs = (Map.Entry)it.next();

					// Every parameter name is written to the error log.
					Log.e("key", String.valueOf(pairs.getKey()));
					request.addProperty((String) pairs.getKey(), pairs.getValue());

				}
			}


			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// dotNet switches ksoap2 to the serialization a WCF service expects.
			envelope.dotNet = true;

			//Set output SOAP object
			envelope.setOutputSoapObject(request);
			//Create HTTP call object
			HttpTransportSE androidHttpTransport = new HttpTransportSE(serviceUrl,180000);
			androidHttpTransport.debug = true;
			String SOAP_ACTION = serviceNamespace + methodName;

			// The token is read on every call, so a token saved after this client was built is
			// still sent.
			String token = sessionStore.getSession().getAccessToken();

			List<HeaderProperty> headerProperties = new ArrayList();
			headerProperties.add(new HeaderProperty("Authorization", "Bearer " + token));

			androidHttpTransport.call(SOAP_ACTION,envelope,headerProperties);

			// The cast throws when the response is a complex object, and the catch below wraps it
			// with the method name.
			SoapPrimitive result = (SoapPrimitive)envelope.getResponse();
			return result;

        }catch (SoapFault sf){
            throw sf;
		} catch (XmlPullParserException e) {
			throw new Exception(connectionFailedMessage( methodName ));
		} catch ( Exception e ) {
			throw new Exception(exceptionMessage( methodName, e ));
		}

	}
	public String callSoapWithResult( String methodName, LinkedHashMap<String,String> pmap) throws Exception {
		String result = null;
		SoapPrimitive resultSoapPrimitive	= null;
		// With no network nothing else runs: the session is not checked, and the exception carries
		// the internet error text from resources.
		if( appUtils.isNetworkAvailable(context) ) {

			SessionHelper sessionHelper = new SessionHelper(context);
			boolean sessionExpiry = sessionHelper.isSessionExpired();
			String token = null;

			// an expired session is ended instead of calling the service
			if (sessionExpiry && (token = sessionHelper.getSessionToken()) != null) {
				try {
					SessionEndTask task = new SessionEndTask(context, token, 0);
					// Once the task is started no request is sent, so the method goes on to return
					// null.
					task.execute();
					System.gc();
				} catch (Exception e) {
					e.printStackTrace();
					// The exception message carries the service name and the cause.
					throw new Exception(exceptionMessage( methodName, e ));
				}
			} else {
				resultSoapPrimitive = callSoap( methodName, pmap );
			}

			Log.	e("Soap result",resultSoapPrimitive==null?"null":resultSoapPrimitive.toString());

			// result is never assigned, so this gives null when no call was made.
			return (resultSoapPrimitive != null) ? resultSoapPrimitive.toString() : result;

		} else {
			throw new Exception(internetErrorMessage);
		}
	}

	/**
	 * Same flow as callSoapWithResult, but the request carries no parameters because callSoap
	 * receives a null map.
	 */
	public String callSoapNoParams( String methodName)throws Exception {
		String result = null;
		SoapPrimitive sp	= null;
		if( appUtils.isNetworkAvailable(context) ) {

			SessionHelper sessionHelper = new SessionHelper(context);
			boolean sessionExpiry = sessionHelper.isSessionExpired();
			String token = null;

			if (sessionExpiry && (token = sessionHelper.getSessionToken()) != null) {
				try {
					SessionEndTask task = new SessionEndTask(context, token, 0);
					task.execute();
					System.gc();
				} catch (Exception e) {
					e.printStackTrace();
					throw new Exception(exceptionMessage( methodName, e ));
				}
			} else {
				sp = callSoap( methodName, null );
			}

			Log.	e("Soap result",sp==null?"null":sp.toString());

			return (sp != null) ? sp.toString() : result;

		}  else {
			throw new Exception(internetErrorMessage);
		}
	}

	/**
	 * Same flow as callSoapWithResult, without logging the result.
	 */
	public String callSoapForPrimitive( String methodName, LinkedHashMap<String,String> pmap) throws Exception {
		String result = null;
		SoapPrimitive sp	= null;
		if( appUtils.isNetworkAvailable(context) ) {

			SessionHelper sessionHelper = new SessionHelper(context);
			boolean sessionExpiry = sessionHelper.isSessionExpired();
			String token = null;

			if (sessionExpiry && (token = sessionHelper.getSessionToken()) != null) {
				try {
					SessionEndTask task = new SessionEndTask(context, token, 0);
					task.execute();
					System.gc();
				} catch (Exception e) {
					e.printStackTrace();
					throw new Exception(exceptionMessage( methodName, e ));
				}
			} else {
				sp = callSoap( methodName, pmap );
			}

			return (sp != null) ? sp.toString() : result;

		} else {
			throw new Exception(internetErrorMessage);
		}
	}


	/**
	 * Same network and session steps as callSoapWithResult, returning the response text or null.
	 */
	public String callSoapWithCallback(String methodName, LinkedHashMap<String,String> pmap, Object userProfile) throws Exception {
		String result = null;
		SoapPrimitive resultSoapPrimitive	= null;
		if( appUtils.isNetworkAvailable(context) ) {

			SessionHelper sessionHelper = new SessionHelper(context);
			boolean sessionExpiry = sessionHelper.isSessionExpired();
			String token = null;

			if (sessionExpiry && (token = sessionHelper.getSessionToken()) != null) {
				try {
					SessionEndTask task = new SessionEndTask(context, token, 0);
					task.execute();
					System.gc();
				} catch (Exception e) {
					e.printStackTrace();
					throw new Exception(exceptionMessage( methodName, e ));
				}
			} else {
				resultSoapPrimitive = callSoap( methodName, pmap );
			}

			Log.	e("Soap result",resultSoapPrimitive==null?"null":resultSoapPrimitive.toString());
			return (resultSoapPrimitive != null) ? resultSoapPrimitive.toString() : result;

		}  else {
			throw new Exception(internetErrorMessage);
		}
	}

	/** Same call as callSoapWithCallback, under the name some callers use. */
	public String callMethod(String methodName, LinkedHashMap<String,String> pmap, Object userProfile) throws Exception {
		return callSoapWithCallback(methodName, pmap, userProfile);
	}

	/**
	 * Package-private so it can be overridden where the service URL comes from elsewhere.
	 */
	String loadServiceUrl(Context context) {
		AppPreferences settingsPreferences = new AppPreferences(context);

		return settingsPreferences.getServiceUrl();
	}
}
