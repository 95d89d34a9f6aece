/*
 * Calls a SOAP 1.1 web service at one fixed endpoint through ksoap2. Each public method follows
 * the same path: build a SoapObject for the method, add named properties, wrap it in a .NET-style
 * envelope, post it with the matching SOAPAction, then unwrap envelope.bodyIn. getImageDowload
 * writes the downloaded entries into the local table through the DBAdapter made in the
 * constructor. getAddImageDowload instead returns them as maps and leaves the database untouched.
 * Network and parsing failures reach the caller as exceptions, and each call blocks, so none may
 * run on Android's main thread.
 */
package com.raldador;

import android.content.Context;
import android.database.Cursor;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;

public class Parsing 
{	
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String SOAP_ACTION_AD = "http://tempuri.org/AddToStack";
	private static final String METHOD_NAME_AD = "AddToStack";
	private static final String SOAP_ACTION = "http://tempuri.org/CreateNewStack";
	private static final String SOAP_ACTION_AF = "http://tempuri.org/AddNewFeedback";
	private static final String SOAP_ACTION_PROF = "http://tempuri.org/GetAllDesignations";
	private static final String SOAP_ACTION_LOGIN = "http://tempuri.org/Login";
	private static final String SOAP_ACTION_LOGENTRY = "http://tempuri.org/AddLogEntry";

	private static final String METHOD_NAME = "CreateNewStack";
	private static final String METHOD_NAME_AF = "AddNewFeedback";
	private static final String METHOD_NAME_PROF = "GetAllDesignations";
	private static final String METHOD_NAME_LOGIN = "Login";
	private static final String METHOD_NAME_LOGENTRY = "AddLogEntry";

	URL url;
	Cursor curser;
	 DBAdapter dba;
	private static final String URL = "https://service-host.example/service.asmx";

	public Parsing(Context context) {
		// Only creates the adapter; getImageDowload opens and closes it around its inserts.
		dba = new DBAdapter(context);
	}

	// Downloads a new stack and stores every entry in the local database
	public ArrayList<HashMap<String, String>> getImageDowload(String userId,String deviceId, int isDermpath,int numberofImages)
			throws Exception {
		ArrayList<HashMap<String, String>> myMap = new ArrayList<HashMap<String, String>>();
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

		request.addProperty("user_id", userId);
		request.addProperty("device_id", deviceId);
		
		request.addProperty("numberofimages", numberofImages);
		request.addProperty("isdermpath", isDermpath);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// dotNet makes ksoap2 write the request the way ASP.NET services expect, with the
		// namespace on each parameter element.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		AndroidHttpTransport androidHttpTransport = new AndroidHttpTransport(URL);

		androidHttpTransport.call(SOAP_ACTION, envelope);
		SoapObject response = (SoapObject) envelope.bodyIn;
		// The entries sit three levels down: the body's first property, then its second property,
		// then that one's first property; each child of this last object is one entry.
		response = (SoapObject) response.getProperty(0);
		response = (SoapObject) response.getProperty(1);
		response = (SoapObject) response.getProperty(0);	
		
		// Opened once for the whole loop and closed after it, so every insert goes through the
		// same connection.
		dba.open();
		for (int i=0;i<response.getPropertyCount();i++) 
		{
		
			
			SoapObject responseValue=(SoapObject)response.getProperty(i);
			String qId,fname,ans1,ans2,image_id;
			// Entries with five properties carry a second answer
			if(responseValue.getPropertyCount()==5)
			{
				qId 	= responseValue.getProperty(0).toString().trim();
				
				fname 	= responseValue.getProperty(1).toString().trim();
			
				ans1 	= responseValue.getProperty(2).toString().trim();
								
				ans2 	= responseValue.getProperty(3).toString().trim();
												
				image_id= responseValue.getProperty(4).toString().trim();
			}
			else
			{
			
				// Any property count other than five is read as four fields, with the image id at
				// index 3 instead of 4.
				qId 	= responseValue.getProperty(0).toString().trim();
				
				fname 	= responseValue.getProperty(1).toString().trim();
			
				ans1 	= responseValue.getProperty(2).toString().trim();
								
				// An empty string rather than null satisfies the NOT NULL answer2 column; a null
				// would make the insert fail.
				ans2 	= "";
								
				image_id= responseValue.getProperty(3).toString().trim();
			}
						
			// A row that fails to insert returns -1 from insertQuestionAnswer, and the loop moves
			// on to the next entry.
			dba.insertQuestionAnswer(qId,fname,ans1,ans2,image_id);
			
			
			System.out.println("insert into database id ="+i);
		}
		dba.close();
		return myMap;
	}
	
	
	/**
	 * Asks AddToStack for more entries and returns each as a map keyed questionId, fileName,
	 * answer, answer2 and imageId, without writing to the local database.
	 */
	public ArrayList<HashMap<String, String>> getAddImageDowload(String userId,String deviceId, int isDermpath,int numberofImages) throws Exception 
	{
		ArrayList<HashMap<String, String>> myMap = new ArrayList<HashMap<String, String>>();

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_AD);

		request.addProperty("user_id", userId);
		request.addProperty("numberofimages", numberofImages);
		request.addProperty("device_id", deviceId);
		request.addProperty("isdermpath", isDermpath);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(	SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		AndroidHttpTransport androidHttpTransport = new AndroidHttpTransport(URL);

		HashMap<String, String> value;
		androidHttpTransport.call(SOAP_ACTION_AD, envelope);
		SoapObject response 			= (SoapObject) envelope.bodyIn;
		// Same three-level unwrapping as in getImageDowload.
		SoapObject ObjectDetail1 		= (SoapObject) response.getProperty(0);
		SoapObject ObjectDetail2 		= (SoapObject) ObjectDetail1.getProperty(1);	
		SoapObject ObjectDetail3 		= (SoapObject) ObjectDetail2.getProperty(0);

		for (int i = 0; i < ObjectDetail3.getPropertyCount(); i++) 
		{
			value = new HashMap<String, String>();
			SoapObject object 		= (SoapObject) ObjectDetail3.getProperty(i);
			String qId,fname,ans1,ans2,image_id;
			if(object.getPropertyCount()==5)
			{
				qId = object.getProperty(0).toString().trim();
				value.put("questionId", qId);

				fname = object.getProperty(1).toString().trim();
				value.put("fileName", fname);

				ans1 = object.getProperty(2).toString().trim();
				value.put("answer", ans1);

				ans2 = object.getProperty(3).toString().trim();
				value.put("answer2", ans2);

				image_id = object.getProperty(4).toString().trim();
				value.put("imageId", image_id);
			}
			else
			{
				qId = object.getProperty(0).toString().trim();
				value.put("questionId", qId);

				fname = object.getProperty(1).toString().trim();
				value.put("fileName", fname);

				ans1 = object.getProperty(2).toString().trim();
				value.put("answer", ans1);
				
				// Four-field entries get no answer2 key, so get("answer2") returns null for them
				// rather than an empty string.
				image_id = object.getProperty(3).toString().trim();
				value.put("imageId", image_id);
			}
			
			
			myMap.add(value);
		}

		return myMap;
	}

	public HashMap<String, String> setFeedback(String comment, String userId,String iosVersion, String deviceType, String deviceId)throws Exception 
	{
		HashMap<String, String> value = new HashMap<String, String>();

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_AF);

		request.addProperty("comments", comment);
		request.addProperty("user_id", userId);
		request.addProperty("iosVersion", iosVersion);
		request.addProperty("deviceType", deviceType);
		request.addProperty("deviceID", deviceId);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		AndroidHttpTransport androidHttpTransport = new AndroidHttpTransport(URL);

		androidHttpTransport.call(SOAP_ACTION_AF, envelope);

		SoapObject response = (SoapObject) envelope.bodyIn;
		// The service's first body property, trimmed, is handed back unchanged under the key
		// "result".
		String responseId = response.getProperty(0).toString().trim();
		value.put("result", responseId);

		return value;
	}

	public HashMap<String, String> login(String email, String password,	String accesscode, String deviceId, String deviceType, String iosVersion)throws Exception {

		HashMap<String, String> myMap = new HashMap<String, String>();

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_LOGIN);

		request.addProperty("email", email);
		request.addProperty("password", password);
		request.addProperty("accesscode", accesscode);
		request.addProperty("deviceID", deviceId);
		request.addProperty("deviceType", deviceType);
		request.addProperty("iosVersion", iosVersion);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(	SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		AndroidHttpTransport androidHttpTransport = new AndroidHttpTransport(URL);

		androidHttpTransport.call(SOAP_ACTION_LOGIN, envelope);

		SoapObject response = (SoapObject) envelope.bodyIn;
		// The user id is the first field of the body's first property; it is returned as text
		// under "userID" without being parsed or checked.
		SoapObject response1 = (SoapObject) response.getProperty(0);
		String responseId = response1.getProperty(0).toString().trim();
		myMap.put("userID", responseId);

		return myMap;
	}

	public ArrayList<String> getAllDesignations() throws Exception {
		ArrayList<String> values = new ArrayList<String>();
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_PROF);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(	SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		AndroidHttpTransport androidHttpTransport = new AndroidHttpTransport(URL);
		androidHttpTransport.call(SOAP_ACTION_PROF, envelope);
		SoapObject response = (SoapObject) envelope.bodyIn;
		SoapObject object = (SoapObject) response.getProperty(0);
		// Each child of the body's first property becomes one trimmed string, in the order the
		// service sent them; no children gives an empty list.
		for (int i = 0; i < object.getPropertyCount(); i++) {
			String val = object.getProperty(i).toString().trim();
			values.add(val);
		}
		return values;
	}
	public void addLogEntry(String user_id, String device_id, String deviceType,String iosVersion, String accessCode) throws Exception {


		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_LOGENTRY);
		request.addProperty("user_id", user_id);
		request.addProperty("device_id", device_id);
		request.addProperty("deviceType", deviceType);
		request.addProperty("iosVersion", iosVersion);
		request.addProperty("accessCode", accessCode);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(	SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		AndroidHttpTransport androidHttpTransport = new AndroidHttpTransport(URL);
		// The response is never read, so only an exception from call signals that the log entry
		// failed.
		androidHttpTransport.call(SOAP_ACTION_LOGENTRY, envelope);
	}
}
