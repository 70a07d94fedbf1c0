/*
 * Sends one HTTP/1.1 request per call over a raw socket and pulls a JSON object out of the reply
 * text. A subclass sets jsonData and then calls a verb wrapper. executeRequest resets its results,
 * writes headers with a Basic credential, reads the whole reply through TiddaService.readReply,
 * finds the Content-Length value and the first JSON start, and parses that span. The result is
 * returned and also kept in jObj, status and error, so two requests on one instance at once
 * overwrite each other's results.
 */
package com.ts.services;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.Socket;

import net.iharder.Base64;
import org.json.JSONException;
import org.json.JSONObject;

public class TiddaRestService {

	/**
	 * Reset to "error" at the start of each request and replaced by the reply's own "status" field
	 * when that parses.
	 */
	public String status = "error";
	public String error = "";
	public String username = "user1";
	public String password = "PASSWORD";	
	
	protected String hostname = "";
	protected int port = 80;
	protected String jsonData = "";
	
	protected JSONObject jObj = null;
	  
    public TiddaRestService(String host) {  
    	hostname = host;
    }
    
    protected JSONObject executeGetRequest(String strURI){
    	return executeRequest("GET", strURI);
    }
    
	protected JSONObject executePostRequest(String strURI){
		return executeRequest("POST", strURI);
    }
    
	protected JSONObject executeDeleteRequest(String strURI){
		return executeRequest("DELETE", strURI);		
	}
	
	protected JSONObject executeRequest(String strVerb, String strURI){

		// Clearing these first means a failure anywhere below returns null with status "error",
		// not the previous call's values.
		status = "error";
		jObj = null;
		
		String strPass = username + ":" + password;
		// Basic authentication sends "username:password" Base64-encoded in the Authorization
		// header below.
		String credential = Base64.encodeBytes(strPass.getBytes());
		
		try {
			String strHost = "www.";
			
			InetAddress addr = InetAddress.getByName(strHost + hostname);
	
			//Establish socket connection to the server   
		    Socket sock = new Socket(addr, port);             
		    
		    BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(sock.getOutputStream(), "UTF-8"));  
		    
		    //Send header   
		    wr.write(strVerb + " " + strURI + " HTTP/1.1\r\n"); 
		    wr.write("Authorization: Basic " + credential + "\r\n"); 
		    wr.write("Content-Type: application/json\r\n");  		    
		    wr.write("Host: " + hostname + "\r\n");  
		    // The length counts UTF-8 bytes, not characters; a body of "é" gives 2.
		    wr.write("Content-Length: " + jsonData.getBytes("UTF-8").length + "\r\n"); 
		    wr.write("Expect: 100-continue\r\n");
		    wr.write("Connection: Keep-Alive\r\n");
		    wr.write("\r\n");  
	
		    wr.write(jsonData);	    
		    wr.flush();	    
		    BufferedReader rd = new BufferedReader(new InputStreamReader(sock.getInputStream(), "UTF-8")); 
		    
		    // read blocks until the reply starts, or returns -1 if the server closes first.
	
		    String bodyData = com.ts.social.TiddaService.readReply(rd);
		    
		    sock.close();
		    
		    String strContentLenTag = "Content-Length:";
		    // With no such header indexOf gives -1, the substring below throws, and the outer
		    // catch puts the message in error.
		    int nLenIndx = bodyData.indexOf(strContentLenTag);
		    
		    String strTagAndRest = bodyData.substring(nLenIndx);
		    int nPos = strContentLenTag.length();
		    int nSP = 0;
		    String strCh = "";
		    
		    // Scans from just past the tag; each space moves nSP to the next position, so at the
		    // carriage return the digits span nSP..nPos. For "Content-Length: 42\r", nPos starts
		    // at 15, the space sets both to 16, and the '\r' at 18 parses "42".
		    while(true){
		    	strCh = strTagAndRest.substring(nPos, nPos + 1);
		    	if(strCh.compareToIgnoreCase("\r") == 0){
		    		int nlen = Integer.parseInt(strTagAndRest.substring(nSP, nPos));
		    		
		    		String strJsonAry = "[";
		    		String strJson = "{\"";
		    		
		    		// The body start is the earlier of the first "[" and the first "{\"", or
		    		// whichever one exists; if neither exists the substring throws.
		    		int nJsonIndx = bodyData.indexOf(strJsonAry);
		    		
		    		int nJson = bodyData.indexOf(strJson);
		    		if(nJsonIndx > nJson && nJson != -1)
		    			nJsonIndx = nJson;
		    		else if(nJsonIndx == -1 && nJson != -1)
		    			nJsonIndx = nJson;
		    		
		    		// nlen counts bytes, so a body with multibyte characters ends before it.
		    		String strBody = bodyData.substring(nJsonIndx, Math.min(nJsonIndx + nlen, bodyData.length()));
		    		
		    		try {
						jObj = new JSONObject(strBody);
						if(jObj != null){
							// getString throws when "status" is absent, so jObj stays set while
							// status stays "error" and error gets the parse message.
							status = jObj.getString("status");
							if(status.compareToIgnoreCase("error") == 0){
								error = jObj.getString("error");
							}
						}
					} catch (JSONException e) {
						error = e.getMessage();		
					}

		    		// Only the first Content-Length header is used; the loop exits after one parse
		    		// attempt.
		    		break;
		    	}
		    	else if( strCh.compareTo(" ") == 0) {
		    		nPos++;
		    		nSP = nPos;
		    	}
		    	else
		    		nPos++;
		    }		
			
		} catch (Exception e1) {
			error = e1.getMessage();
		}
		return jObj;
	}	
}
