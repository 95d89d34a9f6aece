/*
 * Calls a SOAP web service at a fixed endpoint and turns its replies into Java values or local
 * database rows. Each public method builds a request object with named properties and wraps it in
 * a SOAP 1.1 envelope in .NET style. It posts the envelope over HTTP with the action string that
 * matches the method, then walks envelope.bodyIn by child position. getImageDowload writes each
 * returned entry into the local database through the shared DBAdapter, while getAddImageDowload
 * returns the same kind of entries as maps. Network errors, SOAP errors and replies of an
 * unexpected shape (a failed cast or a missing index) reach the caller as exceptions.
 */
package com.raldador.derminrev;

import android.content.Context;
import android.database.Cursor;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Parsing {
	/**
	 * Each SOAP_ACTION value is this namespace followed by its method name, so a renamed operation
	 * needs both its METHOD_NAME and SOAP_ACTION constants changed together.
	 */
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String URL = "https://soapservice.example/service.asmx";
	private static final String METHOD_NAME = "CreateNewStack";
	private static final String METHOD_NAME_AD = "AddToStack";
	private static final String METHOD_NAME_AF = "AddNewFeedback";
	private static final String METHOD_NAME_LOGIN = "Login";
	private static final String METHOD_NAME_PROF = "GetAllDesignations";
	private static final String METHOD_NAME_LOGENTRY = "AddLogEntry";
	private static final String METHOD_NAME_ALLIMGE = "AllImagesDownloaded";
	private static final String SOAP_ACTION_ALLIMGE ="http://tempuri.org/AllImagesDownloaded";
	private static final String SOAP_ACTION_LOGENTRY ="http://tempuri.org/AddLogEntry";
	private static final String SOAP_ACTION_LOGIN ="http://tempuri.org/Login";
	private static final String SOAP_ACTION_PROF ="http://tempuri.org/GetAllDesignations";
	private static final String SOAP_ACTION = "http://tempuri.org/CreateNewStack";
	private static final String SOAP_ACTION_AD = "http://tempuri.org/AddToStack";
	private static final String SOAP_ACTION_AF = "http://tempuri.org/AddNewFeedback";
	URL url;
	/**
	 * Shared by every call on this instance but used only by getImageDowload, which opens and
	 * closes it around each entry it stores.
	 */
	DBAdapter dba;
	Cursor curser;
	/**
	 * The context is passed only to the DBAdapter, and no connection is opened here.
	 */
	public Parsing(Context c) {
		dba = new DBAdapter(c);
	}
	/**
	 * Asks the server for a new set of image entries and stores each one with
	 * dba.insertQuestionAnswer1. The list it returns never has anything added to it, so callers
	 * always get an empty list and must read the entries back from the database.
	 */
	public ArrayList<HashMap<String, String>> getImageDowload(String userId, String deviceId, int isDermpath, int clinical, int numberofImages) throws Exception {
		ArrayList<HashMap<String, String>> values;
		values = new ArrayList<HashMap<String, String>>();		
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

		// ksoap2 sends properties as child elements in the order they are added.
		request.addProperty("user_id", userId);
		request.addProperty("device_id", deviceId);
		request.addProperty("numberofimages", numberofImages);
		request.addProperty("isdermpath", isDermpath);
		request.addProperty("clinical", clinical);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// The dotNet flag makes ksoap2 build the envelope in the form a .NET ASMX service expects.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		androidHttpTransport.call(SOAP_ACTION, envelope);
		SoapObject resultsRequestSOAP = (SoapObject) envelope.bodyIn;
		// unwrap the result down to the list of image entries
		SoapObject soapObject1 = (SoapObject) resultsRequestSOAP.getProperty(0);
		SoapObject soapObject2 = (SoapObject) soapObject1.getProperty(1);
		SoapObject soapObject = (SoapObject) soapObject2.getProperty(0);

		System.out.println("soapObject2" + soapObject);
		// If the server returns zero entries, nothing is written and the database is never opened.
		for (int i = 0; i < soapObject.getPropertyCount(); i++) {
			SoapObject soap2 = (SoapObject) soapObject.getProperty(i);

			String question_id = "", filename = "", answer = "", answer2 = "", image_id = "";
			// The database is opened and closed once per entry, so each insert runs in its own
			// open and close cycle.
			dba.open();
			ArrayList<String> prop = new ArrayList<String>();
			ArrayList<String> namval = new ArrayList<String>();
			// Collects the name of every child first, so the lookups below can check with contains
			// before they call getProperty by name.
			for (int j = 0; j < soap2.getPropertyCount(); j++) {
				PropertyInfo pi = new PropertyInfo();
				soap2.getPropertyInfo(j, pi);
				String namvalue = pi.name.toString().trim();
				namval.add(namvalue);
				String value = soap2.getProperty(j).toString().trim();
				prop.add(value);

			}
			// Every field is read the same way: a missing child or one that prints as anyType{},
			// which is how ksoap2 shows an empty element, becomes an empty string. A present value
			// is trimmed.
			if (namval.contains("question_id")) {
				question_id = soap2.getProperty("question_id").toString().trim();
				if (question_id.equalsIgnoreCase("anyType{}") == true) {
					question_id = "";
				}
			} else {
				question_id = "";
			}

			if (namval.contains("filename")) {
				filename = soap2.getProperty("filename").toString().trim();
				if (filename.equalsIgnoreCase("anyType{}") == true) {
					filename = "";
				} 
			}
			else {
				filename = "";
			}

			if (namval.contains("answer")) {
				answer = soap2.getProperty("answer").toString().trim();
				if (answer.equalsIgnoreCase("anyType{}") == true) {
					answer="";
				}
			} 
			else {
				answer = "";
			}
			if (namval.contains("answer2")) {
				answer2 = soap2.getProperty("answer2").toString().trim();
				if (answer2.equalsIgnoreCase("anyType{}") == true) {
					answer2 = "";
				} 
			}
			else {
				answer2 = "";
			}

			if (namval.contains("image_id")) {
				image_id = soap2.getProperty("image_id").toString().trim();
				if (image_id.equalsIgnoreCase("anyType{}") == true) {
					image_id = "";
				}
			} 
			else {
				image_id = "";
			}

			String descriptive_question ="", descriptiveAnswer ="";

			if (namval.contains("descriptive_question")) {
				descriptive_question = soap2.getProperty("descriptive_question").toString().trim();
				if (descriptive_question.equalsIgnoreCase("anyType{}") == true) {
					descriptive_question = "";
				}
			} 
			else {
				descriptive_question = "";
			}

			if (namval.contains("descriptiveAnswer")) {
				descriptiveAnswer = soap2.getProperty("descriptiveAnswer").toString().trim();
				if (descriptiveAnswer.equalsIgnoreCase("anyType{}") == true) {
					descriptiveAnswer = "";
				}
			} 
			else {
				
				descriptiveAnswer = "";
			}

			// prop is used only for this console dump and is not passed to the database.
			System.out.println("prop value size " + prop.size());
			for(int j=0; j < prop.size(); j++)
			{
				System.out.println("prop value " + prop.get(j));
			}
			// Every entry is stored with 0 as the last argument, whatever the server sent.
			dba.insertQuestionAnswer1(question_id, filename, answer, answer2, image_id,descriptive_question,descriptiveAnswer, 0);
			prop.clear();
			namval.clear();
			System.out.println("insert into database id =" + i);
			dba.close();
		}
		return values;
	}
	/**
	 * Sends the same properties as getImageDowload but with the AddToStack action, and writes
	 * nothing to the database. It returns one map per entry in server order, or an empty list when
	 * the entry list has no children.
	 */
	public ArrayList<HashMap<String, String>> getAddImageDowload(String userId, String deviceId, int isDermpath, int clinical, int numberofImages) throws Exception {
		ArrayList<HashMap<String, String>> values;
		values = new ArrayList<HashMap<String, String>>();		
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_AD);

		request.addProperty("user_id", userId);
		request.addProperty("numberofimages", numberofImages);
		request.addProperty("device_id", deviceId);
		request.addProperty("isdermpath", isDermpath);
		request.addProperty("clinical", clinical);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		androidHttpTransport.call(SOAP_ACTION_AD, envelope);
		SoapObject resultsRequestSOAP = (SoapObject) envelope.bodyIn;
		SoapObject soapObject1 = (SoapObject) resultsRequestSOAP.getProperty(0);
		SoapObject soapObject2 = (SoapObject) soapObject1.getProperty(1);
		SoapObject soapObject = (SoapObject) soapObject2.getProperty(0);

		System.out.println("soapObject2" + soapObject);
		for (int i = 0; i < soapObject.getPropertyCount(); i++) {
			// A fresh map for each entry, so keys never carry over from one entry to the next.
			HashMap<String, String> value = new HashMap<String, String>();
			SoapObject soap2 = (SoapObject) soapObject.getProperty(i);
			String question_id = "", filename = "", answer = "", answer2 = "", image_id = "", error = "";

			ArrayList<String> prop = new ArrayList<String>();
			ArrayList<String> namval = new ArrayList<String>();
			for (int j = 0; j < soap2.getPropertyCount(); j++) {
				PropertyInfo pi = new PropertyInfo();
				soap2.getPropertyInfo(j, pi);
				String namvalue = pi.name.toString().trim();
				namval.add(namvalue);
				String value1 = soap2.getProperty(j).toString().trim();
				prop.add(value1);

			}
			// An entry that has an Error child gives a map with only the "Error" key, and all
			// other fields are skipped. For example, an entry with Error and question_id children
			// yields {Error=...} with no questionId key, so callers should test for "Error" first.
			if (namval.contains("Error")) {
				error = soap2.getProperty("Error").toString().trim();
				if (error.equalsIgnoreCase("anyType{}") == true) {
					error = "";
				}
				value.put("Error", error);
			} 
			else {
				// In a normal entry all seven keys are always present, and empty strings stand in
				// for missing values. question_id, filename and image_id are renamed to
				// questionId, fileName and imageId. answer, answer2, descriptive_question and
				// descriptiveAnswer keep the server's names.
				if (namval.contains("question_id")) {
					question_id = soap2.getProperty("question_id").toString().trim();
					if (question_id.equalsIgnoreCase("anyType{}") == true) {
						question_id = "";
					}
					value.put("questionId", question_id);
				} else {
					question_id = "";
					value.put("questionId", question_id);
				}

				if (namval.contains("filename")) {
					filename = soap2.getProperty("filename").toString().trim();
					if (filename.equalsIgnoreCase("anyType{}") == true) {
						filename = "";
					}
					value.put("fileName", filename);
				}
				else {
					filename = "";
					value.put("fileName", filename);
				}

				if (namval.contains("answer")) {
					answer = soap2.getProperty("answer").toString().trim();
					if (answer.equalsIgnoreCase("anyType{}") == true) {
						answer="";
					}
					value.put("answer", answer);
				} 
				else {
					answer = "";
					value.put("answer", answer);
				}
				if (namval.contains("answer2")) {
					answer2 = soap2.getProperty("answer2").toString().trim();
					if (answer2.equalsIgnoreCase("anyType{}") == true) {
						answer2 = "";
					}
					value.put("answer2", answer2);
				}
				else {
					answer2 = "";
					value.put("answer2", answer2);
				}

				if (namval.contains("image_id")) {
					image_id = soap2.getProperty("image_id").toString().trim();
					if (image_id.equalsIgnoreCase("anyType{}") == true) {
						image_id = "";
					}
					value.put("imageId", image_id);
				} 
				else {
					image_id = "";
					value.put("imageId", image_id);
				}

				String descriptive_question ="", descriptiveAnswer ="";

				if (namval.contains("descriptive_question")) {
					descriptive_question = soap2.getProperty("descriptive_question").toString().trim();
					if (descriptive_question.equalsIgnoreCase("anyType{}") == true) {
						descriptive_question = "";
					}
					value.put("descriptive_question", descriptive_question);
				} 
				else {
					descriptive_question = "";
					value.put("descriptive_question", descriptive_question);
				}

				if (namval.contains("descriptiveAnswer")) {
					descriptiveAnswer = soap2.getProperty("descriptiveAnswer").toString().trim();
					if (descriptiveAnswer.equalsIgnoreCase("anyType{}") == true) {
						descriptiveAnswer = "";
					}
					value.put("descriptiveAnswer", descriptiveAnswer);
				} 
				else {
					descriptiveAnswer = "";
					value.put("descriptiveAnswer", descriptiveAnswer);
				}
			}
			prop.clear();
			namval.clear();
			values.add(value);
		}
		return values;
	}
	
	/**
	 * Sends a feedback text along with device details and returns a map whose only key, "result",
	 * holds the trimmed text of the reply's first child.
	 */
	public HashMap<String, String> setFeedback(String comments, String userId, String iosVersion, String deviceType, String deviceId) throws Exception {
		
		HashMap<String, String> values = new HashMap<String, String>();		
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_AF);
		
		request.addProperty("comments", comments);
		request.addProperty("user_id", userId);
		request.addProperty("iosVersion", iosVersion);
		request.addProperty("deviceType", deviceType);
		// This request spells the key deviceID, while the stack requests use device_id; each must
		// match what its own service operation expects.
		request.addProperty("deviceID", deviceId);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		androidHttpTransport.call(SOAP_ACTION_AF, envelope);
		
		SoapObject resultsRequestSOAP = (SoapObject) envelope.bodyIn;
		
		// The reply is read as a plain value, so toString gives its text directly.
		String result = resultsRequestSOAP.getProperty(0).toString().trim();
		values.put("result", result);
		return values;
	}
	
	/**
	 * Sends the credentials and device details, then returns a map with only "userID". Its value
	 * is the first child of the reply's first child, read as text. What that value holds on a
	 * failed login is decided by the server.
	 */
	public HashMap<String, String> login(String email, String password, String accesscode, String deviceID, String deviceType, String iosVersion) throws Exception {
		HashMap<String, String> values = new HashMap<String, String>();		
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_LOGIN);
		
		request.addProperty("email", email);
		request.addProperty("password", password);
		request.addProperty("accesscode", accesscode);
		request.addProperty("deviceID", deviceID);
		request.addProperty("deviceType", deviceType);
		request.addProperty("iosVersion", iosVersion);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		androidHttpTransport.call(SOAP_ACTION_LOGIN, envelope);
		
		SoapObject resultsRequestSOAP = (SoapObject) envelope.bodyIn;
		SoapObject soapObject = (SoapObject) resultsRequestSOAP.getProperty(0);
		// A result element with no children makes getProperty(0) throw instead of returning a
		// value.
		String userID = soapObject.getProperty(0).toString().trim();
		
		values.put("userID", userID);
		return values;
	}
		
	/**
	 * Takes no input and returns the trimmed text of each child of the result element in order.
	 * The list is empty if the result has no children.
	 */
	public ArrayList<String> getAllDesignations() throws Exception {
		ArrayList<String> values = new ArrayList<String>();		
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_PROF);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		androidHttpTransport.call(SOAP_ACTION_PROF, envelope);
		
		SoapObject resultsRequestSOAP = (SoapObject) envelope.bodyIn;
		SoapObject soapObject = (SoapObject) resultsRequestSOAP.getProperty(0);		
		
		for (int i = 0; i < soapObject.getPropertyCount(); i++) 
		{
			values.add(soapObject.getProperty(i).toString().trim());
		}
		return values;
	}
	
	/**
	 * Sends the log details and ignores the reply body, so the caller learns of a failure only
	 * through an exception from call.
	 */
	public void addLogEntry(String user_id, String device_id, String deviceType, String iosVersion, String accessCode) throws Exception {
		
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_LOGENTRY);
		request.addProperty("user_id", user_id);
		request.addProperty("device_id", device_id);
		request.addProperty("deviceType", deviceType);
		request.addProperty("iosVersion", iosVersion);
		// The key is accessCode here but accesscode in login, since each matches its own service
		// operation.
		request.addProperty("accessCode", accessCode);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		androidHttpTransport.call(SOAP_ACTION_LOGENTRY, envelope);
	}
	
	/**
	 * Asks whether every image for this user, device and mode has been downloaded. The int flags
	 * are sent to the server unchanged.
	 */
	public Boolean AllImagesDownloaded(String user_id, String device_id, int isDermpath, int clinical) throws Exception {
		
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_ALLIMGE);
		
		request.addProperty("user_id", user_id);
		request.addProperty("device_id", device_id);
		request.addProperty("isdermpath", isDermpath);
		request.addProperty("clinical", clinical);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		androidHttpTransport.call(SOAP_ACTION_ALLIMGE, envelope);
		
		SoapObject resultsRequestSOAP = (SoapObject) envelope.bodyIn;
		
		boolean value;
		String result = resultsRequestSOAP.getProperty(0).toString().trim();
		// Only the text "false", in any letter case, gives false, and any other reply gives true.
		// For example, "FALSE" gives false, while "0", "no" or an empty reply give true.
		if(result.equalsIgnoreCase("false"))
			value = false;
		else
			value = true;
		
		return value;
	}
}
