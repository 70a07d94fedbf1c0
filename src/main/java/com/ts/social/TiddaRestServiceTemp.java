/*
 * Sends raw-socket requests the same way as TiddaRestService, with these differences: the port
 * defaults to 8080 and the body is labelled text/plain. The request methods and jsonData are
 * protected, so only subclasses and classes in this package can use them. The raw body of the
 * reply is not kept. executeRequest writes the request, waits for data, and cuts the body out of
 * the reply using the Content-Length value and the first JSON bracket. It then fills status, error
 * and jObj.
 */
package com.ts.social;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.Socket;

import net.iharder.Base64;
import org.json.JSONException;
import org.json.JSONObject;

public class TiddaRestServiceTemp
{
	public String status = "error";
	public String error = "";

	public String username = "User1";
	public String password = "test";
	protected String hostname = "";
	protected int port = 8080;
    protected String jsonData = "";
    public int sleepTime = 200;
    /**
     * Set to false by any failed request. After that, executeRequest no longer waits for the reply
     * to become ready.
     */
    public boolean bWait = true;
	
	protected JSONObject jObj = null;
	
	public TiddaRestServiceTemp(String host)
	{
		hostname = host;
	}
	
	protected JSONObject executeGetRequest(String strURI)
	{
		return executeRequest("GET", strURI);
	}
	
	 protected JSONObject executePostRequest(String strURI)
	 {
		 return executeRequest("POST", strURI);
	 }

	 protected JSONObject executeDeleteRequest(String strURI)
	 {
		 return executeRequest("DELETE", strURI);
	 }
	 
	 protected JSONObject executeRequest(String strVerb, String strURI)
	 {
		 // status and jObj are reset first so that a failed request never returns the previous
		 // reply. error is not reset and may still hold an older message.
		 status = "error";
		 jObj = null;
		 
			String strPass = username + ":" + password;
			String credential = Base64.encodeBytes(strPass.getBytes());
			 
			 try {
					 // build the HTTP request by hand over a raw socket
					 InetAddress addr = InetAddress.getByName(hostname);
					 Socket sock = new Socket(addr, port);
		          BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(sock.getOutputStream(), "UTF-8"));
		          
			          wr.write(strVerb + " " + strURI + " HTTP/1.1\r\n");
			          wr.write("TiddaAuth: Basic " + credential + "\r\n");
			          wr.write("Content-Type: text/plain\r\n");
			          wr.write("Host: " + hostname + "\r\n");
			          // Counts UTF-8 bytes rather than characters, as the header value requires.
			          wr.write("Content-Length: " + jsonData.getBytes("UTF-8").length + "\r\n");
			          wr.write("\r\n");
			          wr.write(jsonData);
					  
	
			          wr.flush();
		    
				 BufferedReader rd = new BufferedReader(new InputStreamReader(sock.getInputStream(),"UTF-8"));
				 
				  while (rd.ready() == false && bWait == true)
				  {
					  Thread.sleep(sleepTime);
				  }
				  // readReply is a static helper on TiddaService, and the socket is closed only
				  // after it returns.
				  String str = TiddaService.readReply(rd);
			      
		             // Close streams
		             sock.close();
				  
				  // read the value of the Content-Length header
				  String key2 = "Content-Length:";
				  // A missing Content-Length header makes indexOf return -1, so substring throws
				  // and the method returns null.
				  int indx1 = str.indexOf(key2);
				  String tt = str.substring(indx1);
				  int idn = key2.length();
				  indx1 = 0;
				  // Stops at the carriage return, with indx1 just after the last space. So
				  // Content-Length: followed by two spaces and 7 still yields 7.
				  while (true)
				  {
					   String t = tt.substring(idn,idn+1);
					   if (t.compareToIgnoreCase("\r") == 0)
						   break;
					   else if (t.compareTo(" ") == 0)
					   {
						   indx1 = idn + 1;
					   }
					   idn++;
					   
				  }
				  int nSize = Integer.parseInt(tt.substring(indx1, idn));
			      
				  // the body starts at the first JSON array or object
				  String key = "[";
			      int n1 = str.indexOf(key);
			      int n2 = str.indexOf("{\"");
			      // When both [ and {" occur, the earlier index wins: positions 40 and 12 give 12.
			      if (n1 > n2 && n2 != -1)
			    	  n1 = n2;
			      else if (n1 == -1 && n2 != -1)
			    	  n1 = n2;
			      
			      // The start of the body plus the declared size, cut down to the reply length.
			      int tSize = n1 + nSize;
			      if (tSize > str.length())
			    	tSize = str.length();
			      
			      String temp = str.substring(n1, tSize);
					try {
						jObj = new JSONObject(temp);

						if(jObj != null){
							status = jObj.getString("status");
							if (status.compareToIgnoreCase("error") == 0)
								error = jObj.getString("error");
						}
					}catch(JSONException e){  
						bWait = false;
						error = e.getMessage();
					}
		          } 
		          catch (Exception e) {
		        	  bWait = false;
		        	  error = e.getMessage();
		          }
			 
			 return jObj;
	 }
}
