/*
 * Fetches settings for a game from the SOAP service with a getSettings call over a raw HTTP
 * socket, and stores the reply in public fields. The request, the wait, the Content-Length
 * slicing, the unescaping and the SAX pass take the same steps as in GameScore. The handler maps
 * intr to nInterval, ti to nTimes, stat to status, status to servicestatus and error to error.
 * After the parse, a non-empty status is decoded as digit pairs into adOnOff. getData does not
 * reset any field, so after a failed call they keep their earlier values.
 */
package com.ts.utility;

import android.util.Log;

import com.ts.social.TiddaService;
import com.ts.social.TiddaService.ParseDataSet;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.Socket;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class GameSettings {

	/**
	 * Filled from the reply's ti element; stays 0 until one arrives.
	 */
	public int nTimes = 0;
	/**
	 * Filled from the reply's intr element; stays 0 until one arrives.
	 */
	public int nInterval = 0;
	/**
	 * Holds the text of the stat element, not the status element; a non-empty value is decoded
	 * into adOnOff.
	 */
	public String status = "";
	/**
	 * Five flags, indexed by the first digit of each pair in status. Any slot that the pairs do
	 * not name keeps its value.
	 */
	public int[] adOnOff = new int[5];
	/**
	 * Holds the text of the reply's status element.
	 */
	public String servicestatus = "";
	public String error = "";
	
	/**
	 * Sends game as the name in a getSettings call. Nothing is returned, so callers read the
	 * public fields afterwards.
	 */
	public void getData(String game){
		XMLReader xr;
		parseHandler myparseHandler ;
		
		try {
			String xmldata = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
							"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
							"<soap:Header>" +
							"<AuthenticationHeader xmlns=\"http://tempuri.org/\">" +
							"<Username xsi:type=\"xsd:string\">USERNAME</Username>" +
							"<Password xsi:type=\"xsd:string\">PASSWORD</Password>" +
							"</AuthenticationHeader>" +
							"</soap:Header>" +
							"<soap:Body>" +
							"<getSettings xmlns=\"http://tempuri.org/\">" +
							"<name xsi:type=\"xsd:string\">" + game + "</name>" +
							"</getSettings>" +
							"</soap:Body>" +
							"</soap:Envelope>";
					
			String hostname = "www.scores.example";
			int port = 80;
			InetAddress addr = InetAddress.getByName(hostname);
			Socket sock = new Socket(addr, port);
			
			String path = "/gameservice.asmx";

			BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(sock.getOutputStream(), "UTF-8"));
			wr.write("POST "+path+" HTTP/1.1\r\n");
			wr.write("Host: scores.example\r\n");
			wr.write("Content-Length: "+xmldata.getBytes("UTF-8").length+"\r\n");
			wr.write("Content-Type: text/xml; charset=\"utf-8\"\r\n");
			wr.write("SOAPAction: \"http://tempuri.org/getSettings\"\r\n");
			wr.write("\r\n");				
		
			wr.write(xmldata);
			wr.flush();
							
			  
			BufferedReader rd = new BufferedReader(new InputStreamReader(sock.getInputStream(), "UTF-8"));
			
			//get the header to determine the correct data size
			while(!rd.ready()) {
			   Thread.sleep(200);
			}
			// Reads until the headers and all the Content-Length bytes are in.
			String str = TiddaService.readReply(rd);
			sock.close();
			
			String key2="Content-Length:";
			int indx1=0;
			indx1=str.indexOf(key2);
			
			String tt=str.substring(indx1);
			int idn = key2.length();
			indx1 = 0;
			int nSize = 0;
			// Same Content-Length scan as in GameScore: "Content-Length: 88\r" puts indx1 at 16
			// after the space and parses "88".
			while(true){
				String t=tt.substring(idn, idn+1);
				if (t.compareToIgnoreCase("\r") ==0 ){					
					String size = tt.substring(indx1, idn);					
					nSize = Integer.parseInt(size);
					break;
				}
				if(t.compareTo(" ") == 0){					
					indx1 = idn+1;
				}
				idn++;			
			}
			
			//Read the entire data
			String key="<?xml version=\"1.0\"";
						
			int n1=str.indexOf(key);	        
			// nSize counts bytes, so Math.min keeps the end index inside the reply when multibyte
			// text makes the string shorter.
			String temp=str.substring(n1,Math.min(n1+nSize, str.length()));
	        
	         temp = temp.replaceAll("&lt;","<");
	         temp = temp.replaceAll("&gt;",">");
	         try
	         {
	        	 // Get a SAXParser from the SAXParserFactory
	        	 SAXParserFactory spf = SAXParserFactory.newInstance();
	        	 SAXParser sp = spf.newSAXParser();
	        	           	  
	        	 // Create the reader (scanner) and run the parse
	        	 xr = sp.getXMLReader();
	        	         	  
	        	 myparseHandler= new parseHandler();	
	        	             			
	        	 xr.setContentHandler(myparseHandler);				
	        	 StringReader in = new StringReader(temp);
	        	
	        	 InputSource sIn = new InputSource(in);
	        	 xr.parse(sIn);
	        	 // This check runs after the parse so that adOnOff reflects the stat value just
	        	 // read. A non-digit in that value throws NumberFormatException, which the catch
	        	 // below logs.
	        	 if(status != null){
	        		 if(status.compareToIgnoreCase("") != 0)
	        			 ParseStatus(status);
	        	 }
	         }
	           
	         catch (Exception e)
	         {
	        	 Log.e("aa", "Error",e);
	         }

		} catch (Exception e) {			
		}
	}

	/**
	 * Reads st as digit pairs, each an index followed by a value: "1031" sets adOnOff[1] = 0 and
	 * adOnOff[3] = 1. The loop stops before the last character when the length is odd, so a lone
	 * trailing digit is ignored.
	 */
	private void ParseStatus(String st){
		
		int nTextSize = st.length();
		
		for(int m = 0; m < (nTextSize - 1); m += 2){
			
			String str1 = st.substring(m,m+1);
			// Integer.parseInt on one character accepts only a digit. A letter throws and ends the
			// decode, but pairs before it have already been applied.
			int ad1 = Integer.parseInt(str1);
			
			if(m + 2 <= nTextSize){
				
				int val1 = Integer.parseInt(st.substring(m+1, m+2));
				// Pairs whose index is 5 or more are dropped so the array is not overrun.
				if(ad1 < adOnOff.length)
					adOnOff[ad1] = val1;
			}			
		}		
	}
	
	/**
	 * Handler for the getSettings reply. It resets the collected text at each tracked start tag
	 * and copies it into the matching GameSettings field at the end tag.
	 */
	class parseHandler extends DefaultHandler
	{
		private ParseDataSet    sllParseDataSet = new ParseDataSet();

		public ParseDataSet getParsedData()
		{
			return sllParseDataSet;
		}

		//   SAX Parse Handler Methods


		@Override
		public void startDocument() throws SAXException
		{
			sllParseDataSet = new ParseDataSet();
		}

		@Override
		public void endDocument() throws SAXException
		{
			// Nothing to do
		}


		@Override
		public void startElement(String namespaceURI, String localName,
				String qName, Attributes atts) throws SAXException
				{
			if (localName.equals("intr") ||
					localName.equals("ti") ||
					localName.equals("stat") ||
					localName.equals("error") || localName.equals("status")){
				sllParseDataSet.resetsllExtractedString();
			}
				}

		/** Gets be called on closing tags like:
		 * </tag> */
		@Override
		public void endElement(String namespaceURI, String localName,
				String qName) throws SAXException
				{
			if (localName.equals("intr")){
				String temp = sllParseDataSet.getsllExtractedString();
				// Integer.parseInt throws on empty or non-numeric text, which aborts the parse and
				// skips the ParseStatus step.
				nInterval = Integer.parseInt(temp);
			}
			else
				if (localName.equals("ti")){
					String temp = sllParseDataSet.getsllExtractedString();
					nTimes = Integer.parseInt(temp);
				}
				else
					if (localName.equals("stat")){
						status = sllParseDataSet.getsllExtractedString();
					}
					else
						if (localName.equals("status")){
							servicestatus = sllParseDataSet.getsllExtractedString();
						}
						else
							if (localName.equals("error")){
								error  = sllParseDataSet.getsllExtractedString();
							}

				}

		/** Gets be called on the following structure:
		 * <tag>characters</tag> */
		@Override
		public void characters(char[] ch, int start, int length)
		{
			sllParseDataSet.setsllExtractedString(new String(ch, start,length));
		}
	}

}
