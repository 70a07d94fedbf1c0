package com.ts.social;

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
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Sends SOAP requests over a plain socket to the "www." host and parses the
 * XML responses.
 */

public class TiddaService1 {

	public String status="";
	public String error="";
	protected String method="";
	protected String service = "";
	protected String hostname="";
	protected int port;
	protected String xmldata="";
	public String deviceID="";

	public TiddaService1(String Host,String serviceName)
	{	
		this.port =80;
		this.hostname =Host;
		this.service = serviceName;		
	}
	
	

	protected void getData(DefaultHandler dh,String func)
	{
		try {

			this.method=func;

			String strHost="www.";
			InetAddress addr = InetAddress.getByName(strHost + this.hostname);

			Socket sock = new Socket(addr, this.port);
			BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(
					sock.getOutputStream(), "UTF-8"));

			String line;
			line = "POST " + this.service + " HTTP/1.1\r\n";
			wr.write(line);
			line = "Host: " + this.hostname + "\r\n";
			wr.write(line);
			// Counts UTF-8 bytes to match the writer's encoding, not the number of chars.
			line = "Content-Length: " + this.xmldata.getBytes("UTF-8").length + "\r\n";
			wr.write(line);
			line = "Content-Type: text/xml; charset=\"utf-8\"\r\n";
			wr.write(line);
			line = "SOAPAction: \"http://tempuri.org/" + this.method + "\"\r\n";
			wr.write(line);
			wr.write("\r\n");

			wr.write(this.xmldata);
			wr.flush();

			// Response
			BufferedReader rd = new BufferedReader(new InputStreamReader(sock
					.getInputStream(), "UTF-8"));

			// read blocks until the reply starts, or returns -1 if the server closes first.
			String str = TiddaService.readReply(rd);

			sock.close();

			String header = "Content-Length:";
		
			int numStart = str.indexOf(header);
			// When the header is missing, indexOf gives -1 and substring throws, so the failure
			// lands in status and error.
			String tail = str.substring(numStart);
			
			int pos = header.length();
			numStart = 0;

			// Read the Content-Length value up to the end of its header line
			while (true) {
				String chr = tail.substring(pos, pos + 1);

				if (chr.compareToIgnoreCase("\r") == 0)
				{
					break;
				}
				if (chr.compareTo(" ") == 0)
				{
					// The number starts after the last space before \r: "Content-Length: 42\r"
					// sets numStart to 16 and stops at 18, giving "42".
					numStart = pos + 1;
				}
				pos++;
			}

			int nSize = Integer.parseInt(tail.substring(numStart, pos));

			String xmlDecl = "<?xml version=\"1.0\"";
			int xmlStart = str.indexOf(xmlDecl);

			// Clamped to the reply length: with xmlStart 100, nSize 500 and a 450-character reply,
			// nEnd becomes 450.
			int nEnd = xmlStart + nSize;
			
			if (xmlStart + nSize > str.length())
			{
				nEnd = str.length();
			}
			
			String temp = str.substring(xmlStart, nEnd);

			// Escaped markup becomes real tags so the handler sees nested elements rather than
			// text.
			temp=temp.replaceAll("#ld;", "<");
			temp=temp.replaceAll("#gd;", ">");
			
			temp=temp.replaceAll("&lt;", "<");
			temp=temp.replaceAll("&gt;", ">");

            /** Get a SAXParser from the SAXPArserFactory. */
             SAXParserFactory spf = SAXParserFactory.newInstance();
             SAXParser sp = spf.newSAXParser();
             
             /** Get the XMLReader of the SAXParser we created. */
             XMLReader xr = sp.getXMLReader();   
             /** Apply the given ContentHandler to the XML-Reader*/
             xr.setContentHandler(dh);
             // Never resolve external entities
             xr.setEntityResolver(new EntityResolver() {
                 public InputSource resolveEntity(String publicId, String systemId) {
                     // Every DTD or external entity reference resolves to empty input.
                     return new InputSource(new StringReader(""));
                 }
             });
				
				/** Parse the xml-data from the response. */
				StringReader in=new StringReader(temp); 
                InputSource source = new InputSource(in);
				xr.parse(source);

		}
		catch (Exception ex) {
			// There is no bWait flag in this class; status and error are the only trace of a
			// failure.
			status = "error";
			error = "" + ex.getMessage();
        	}

	}
	
	
	public void getKeyValue(String key1)
	{
		// Saved so the switch to the contact service lasts only for this call.
		String savedService=this.service;

		try
		{
			this.xmldata = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<soap:Header>"
					+ "<AuthenticationHeader xmlns=\"http://tempuri.org/\">"
					+ "<Username xsi:type=\"xsd:string\">contact</Username>"
					+ "<Password xsi:type=\"xsd:string\">YOUR_PASSWORD</Password>"
					+ "</AuthenticationHeader>"
					+ "</soap:Header>"
					+ "<soap:Body>"
					+ "<keyValue xmlns=\"http://tempuri.org/\">"
					+ "<key xsi:type=\"xsd:string\">" 
					+ escapeXml(key1)+ "</key>"
					+ "</keyValue>"
					+ "</soap:Body>"
					+ "</soap:Envelope>";

			this.service = "/contactservice.asmx";

			parseHandlerKeyValue myparseHandler = new parseHandlerKeyValue();
			getData(myparseHandler,"keyValue");
			
			
			
		}
		catch (Exception e) {
		}
		// Placed after the try, so the service path is restored even when building the request
		// throws.
		this.service = savedService;
	
	}

	/**
	 * & is replaced first so the & of a freshly written entity is not escaped again; a null key
	 * stays null.
	 */
	private static String escapeXml(String s)
	{
		if (s == null)
		{
			return null;
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	/**
	 * Clears the buffer at each status or error start tag and copies its text into the outer field
	 * at the matching end tag.
	 */
	public class parseHandlerMethodSucess extends ParseHandler
    { 
     public parseHandlerMethodSucess()
     { 
      super();
     } 

     public   void startElement ( String namespaceURI, String localName, String qName, Attributes atts ) throws SAXException 
     { 
      if (localName.equals ("status"))
      {
    	  parseDataSet.resetsllExtractedString();
      }
      else if (localName.equals ("error"))
      {
    	  parseDataSet.resetsllExtractedString();
      }
           } 

     public   void endElement ( String namespaceURI, String localName, String qName ) throws SAXException 
     { 
      if (localName.equals("status")) 
      {
    	  status=this.parseDataSet.getsllExtractedString();
      } 
      else if (localName.equals("error"))
      {
    	  error=this.parseDataSet.getsllExtractedString();
      }
     } 
    } 
	/**
	 * Like parseHandlerMethodSucess, and also stores the text of a value element in deviceID.
	 */
	class parseHandlerKeyValue extends ParseHandler
    { 
     parseHandlerKeyValue()
     { 
      super();
     } 

     public   void startElement ( String namespaceURI, String localName, String qName, Attributes atts ) throws SAXException 
     { 
      if (localName.equals ("value"))
      {
     	 
     	this.parseDataSet.resetsllExtractedString();
      }
      else if (localName.equals ("status"))
      {
       	this.parseDataSet.resetsllExtractedString();
      }
      else if (localName.equals ("error"))
      {
    	  this.parseDataSet.resetsllExtractedString();
      }
     } 

     public   void endElement ( String namespaceURI, String localName, String qName ) throws SAXException 
     { 
      if (localName.equals("value")) 
      {
     	deviceID = this.parseDataSet.getsllExtractedString();
      } 
      else if (localName.equals("status")) 
      {
    	  status = this.parseDataSet.getsllExtractedString();
      }
      else if (localName.equals("error"))
      {
    	  error = this.parseDataSet.getsllExtractedString();
      }
     } 
    }
	/**
	 * Gives each document a fresh ParseDataSet and appends all character data to it.
	 */
	public class ParseHandler extends DefaultHandler
    { 
     // Collects the character data of the elements being parsed.
     protected ParseDataSet parseDataSet = new ParseDataSet();

     // We return and object of the class ParseDataSet()
     public ParseDataSet getParsedData()
     { 
      return this.parseDataSet;
     } 

     @Override public void startDocument() throws SAXException
     { 
      this.parseDataSet = new ParseDataSet();
     } 

     @Override public void endDocument() throws SAXException 
     { 
      // Nothing to do
     } 

     /** Gets be called on the following structure:
     * <tag>characters</tag> */
     public   void characters ( char[] ch, int start, int length )
     { 
     // Appends because SAX may deliver one element's text over several calls.
     this.parseDataSet.setsllExtractedString(new String (ch, start, length) );
     }
     

    } 


	public class ParseDataSet {

		private String sllExtractedString;
		
		private int nExtractedInt;

		public ParseDataSet()
		{
			this.sllExtractedString = null;
			this.nExtractedInt = 0;
		}

		public String getsllExtractedString()
		{
			return this.sllExtractedString;
		}

		public void setsllExtractedString ( String sllExtractedString )
		{
			// Concatenates onto the current value; while it is still null, Java puts "null" in
			// front of the text, so the handlers reset at each tracked start tag first.
			this.sllExtractedString += sllExtractedString;
		}
		
		public void resetsllExtractedString()
		{
			this.sllExtractedString = "";
		}

		public int getExtractedInt () 
		{ 
		       return nExtractedInt;
		} 

		public void setExtractedInt ( int nExtractedInt )
		{
			this.nExtractedInt = nExtractedInt;
		}

		public String toString()
		{
			return "sllExtractedString = " + this.sllExtractedString + "nExtractedInt = " + this.nExtractedInt;
		}
	}
}
