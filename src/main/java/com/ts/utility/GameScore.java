/*
 * Talks to a remote score service over a raw HTTP/1.1 socket using hand-built SOAP envelopes:
 * updateScore submits one player's score and getTopScorer asks for a list of rows. Both methods
 * take the same steps: write the request, wait for the reply, cut the body out by its
 * Content-Length header, turn escaped angle brackets back into tags, and run a SAX pass over the
 * result. The two inner handlers write straight into this object's public fields, so status,
 * error, currentScore and listScore hold whatever the last parse left. Any exception before the
 * parse is swallowed, and the fields then keep their earlier values.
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
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class GameScore {
	
	/**
	 * Either handler sets this from the reply's status element. It stays "" until a reply carries
	 * one and is not cleared between calls.
	 */
	public String status = "";
	public String error = "";
	/**
	 * One row of a top-scorer reply. Because it is a non-static inner class, each instance is tied
	 * to this GameScore.
	 */
	public class score
	{
		public float score = 0;
		public String player = "";
		public String city = "";
		public String country = "";
	};

	/**
	 * The row being filled while a plscore element is open; it is replaced each time a plscore
	 * starts.
	 */
	public score currentScore = new score();
	
	/**
	 * getTopScorer appends one row per plscore element, in reply order. It does not clear the list
	 * first, so repeated calls add to earlier results.
	 */
	public List<score> listScore = new ArrayList<score>();
	
	// Escapes markup characters so user text cannot alter the request XML
	private static String escapeXml(String s){
		if(s == null) return null;
		// The & is replaced first so the ampersands of the later &lt; and &gt; are not escaped
		// again: "a<b&c" gives "a&lt;b&amp;c". A null input returns null, which the caller's
		// string concatenation writes as the text null.
		return s.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;");
	}
	
	/**
	 * Sends player_name, game, score1, city and country in an updateScore call. The reply's status
	 * and error go into the fields of the same name, so callers read those fields afterwards.
	 * score1 is written in Java's float-to-string form, so 1250.5f becomes 1250.5.
	 */
	public void updateScore(String game,String player_name,float score1,String city,String country){
		
		XMLReader xr;
		parseHandlerUpdateScore myparseHandler ;
		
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
							"<updateScore xmlns=\"http://tempuri.org/\">" +
							"<player xsi:type=\"xsd:string\">" + escapeXml(player_name) + "</player>" +
							"<game xsi:type=\"xsd:string\">" + escapeXml(game) + "</game>" +
							"<score xsi:type=\"float\">" + score1 + "</score>" +
							"<city xsi:type=\"xsd:string\">" + escapeXml(city) + "</city>" +
							"<country xsi:type=\"xsd:string\">" + escapeXml(country) + "</country>" +
							"</updateScore>" +
							"</soap:Body>" +
							"</soap:Envelope>";
					
			String hostname = "www.scores.example";
			int port = 80;
			InetAddress addr = InetAddress.getByName(hostname);
			// A new socket is opened for each call and closed once the reply has been read.
			Socket sock = new Socket(addr, port);
			
			String path = "/gameservice.asmx";

			BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(sock.getOutputStream(), "UTF-8"));
			wr.write("POST "+path+" HTTP/1.1\r\n");
			wr.write("Host: scores.example\r\n");
			// The length is counted in UTF-8 bytes to match the writer's encoding, because a
			// non-ASCII name takes more bytes than chars.
			wr.write("Content-Length: "+xmldata.getBytes("UTF-8").length+"\r\n");
			wr.write("Content-Type: text/xml; charset=\"utf-8\"\r\n");
			wr.write("SOAPAction: \"http://tempuri.org/updateScore\"\r\n");
			// The blank line ends the headers; the body that follows must be exactly the declared
			// byte count.
			wr.write("\r\n");				
		
			wr.write(xmldata);
			// Without the flush the request stays in the writer's buffer, the server sees nothing,
			// and the wait below does not end.
			wr.flush();
							
			  
			BufferedReader rd = new BufferedReader(new InputStreamReader(sock.getInputStream(), "UTF-8"));
			
			//get the header to determine the correct data size
			while(!rd.ready()) {
			   // Polls every 200 ms until the reader reports buffered data, so readReply starts
			   // only once the reply has begun to arrive.
			   Thread.sleep(200);
			}
			// Reads until the headers and all the Content-Length bytes are in.
			String str = TiddaService.readReply(rd);
			sock.close();
			
			String key2="Content-Length:";
			int indx1=0;
			indx1=str.indexOf(key2);
			
			// If the header is absent, indexOf gives -1 and substring throws, so the outer catch
			// ends the call with the fields unchanged.
			String tt=str.substring(indx1);
			int idn = key2.length();
			indx1 = 0;
			int nSize = 0;
			// Scans the characters after the colon up to the carriage return, moving indx1 past
			// each space so that only the digits remain. For "Content-Length: 342\r", index 15 is
			// a space, so indx1 becomes 16, and the \r at index 19 gives substring(16,19) = "342".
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
			// The body runs nSize characters from the XML declaration. nSize counts bytes, so
			// multibyte text makes the string shorter than n1+nSize, and Math.min keeps the end
			// index inside the reply.
			String temp=str.substring(n1,Math.min(n1+nSize, str.length()));
	        
	         // Escaped markup is turned back into tags so the SAX pass sees elements that the
	         // service sent as escaped text; &amp; is left as it is.
	         temp = temp.replaceAll("&lt;","<");
	         temp = temp.replaceAll("&gt;",">");
	         try
	         {
	        	 // Get a SAXParser from the SAXParserFactory
	        	 SAXParserFactory spf = SAXParserFactory.newInstance();
	        	 SAXParser sp = spf.newSAXParser();
	        	           	  
	        	 // Create the reader (scanner) and run the parse
	        	 xr = sp.getXMLReader();
	        	         	  
	        	 myparseHandler= new parseHandlerUpdateScore();	
	        	             			
	        	 // The handler writes into this object's fields as elements close, so nothing
	        	 // needs to be read back from it after parse.
	        	 xr.setContentHandler(myparseHandler);				
	        	 StringReader in = new StringReader(temp);
	        	
	        	 InputSource sIn = new InputSource(in);
	        	 xr.parse(sIn);
	         }
	           
	         catch (Exception e)
	         {
	        	 // Parse errors are only logged; any fields set before the error keep their new
	        	 // values.
	        	 Log.e("aa", "Error",e);
	         }

		} catch (Exception e) {			
		}
	}

	/**
	 * Sends game, count and asc in a getTopScorer call. Each returned plscore row is appended to
	 * listScore, and status and error are set as in updateScore.
	 */
	public void getTopScorer(String game,int count,int asc){


		XMLReader xr;
		parseHandlerTopScorer myparseHandler ;
		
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
							"<getTopScorer xmlns=\"http://tempuri.org/\">" +
							"<name xsi:type=\"xsd:string\">" + game + "</name>" +
							"<count xsi:type=\"xsd:int\">" + count + "</count>" +
							"<asc xsi:type=\"xsd:int\">" + asc + "</asc>" +
							"</getTopScorer>" +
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
			wr.write("SOAPAction: \"http://tempuri.org/getTopScorer\"\r\n");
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
			
			// This is the same scan as in updateScore. When no space follows the colon, indx1
			// stays 0, so parseInt gets "Content-Length:..." and throws, and the outer catch ends
			// the call.
			String key2="Content-Length:";
			int indx1=0;
			indx1=str.indexOf(key2);
			
			String tt=str.substring(indx1);
			int idn = key2.length();
			indx1 = 0;
			int nSize = 0;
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
	        	         	  
	        	 // A new handler is made for each call, and its startDocument also replaces the
	        	 // data set, so no text carries over between parses.
	        	 myparseHandler= new parseHandlerTopScorer();	
	        	             			
	        	 xr.setContentHandler(myparseHandler);				
	        	 StringReader in = new StringReader(temp);
	        	
	        	 InputSource sIn = new InputSource(in);
	        	 xr.parse(sIn);
	         }
	           
	         catch (Exception e)
	         {
	        	 Log.e("aa", "Error",e);
	         }

		} catch (Exception e) {			
		}
	}

	/**
	 * Handler for the updateScore reply. It tracks only status and error, and copies each one's
	 * collected text into the outer fields when the element closes.
	 */
	class parseHandlerUpdateScore extends DefaultHandler
	{
		/**
		 * Holds the text of the element being read. startDocument replaces it so each parse starts
		 * empty.
		 */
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
			// Resetting at the start tag keeps whitespace and text from earlier elements out of
			// the value that is read at the end tag.
			if (localName.equals("status") ||
					localName.equals("error")){
				sllParseDataSet.resetsllExtractedString();
			}
				}

		/** Gets be called on closing tags like:
		 * </tag> */
		@Override
		public void endElement(String namespaceURI, String localName,
				String qName) throws SAXException
				{
			if (localName.equals("status")){
				GameScore.this.status = sllParseDataSet.getsllExtractedString();
			}
			else
				if (localName.equals("error")){
					GameScore.this.error  = sllParseDataSet.getsllExtractedString();
				}

				}

		/** Gets be called on the following structure:
		 * <tag>characters</tag> */
		@Override
		public void characters(char[] ch, int start, int length)
		{
			// Each text chunk is passed to the data set. SAX may split one text node across
			// several calls, so how the chunks combine is up to ParseDataSet.
			sllParseDataSet.setsllExtractedString(new String(ch, start,length));
		}
	}

	/**
	 * Handler for the getTopScorer reply. Each plscore element becomes one score row, its player,
	 * score, city and country children fill that row, and status and error go to the outer fields.
	 */
	class parseHandlerTopScorer extends DefaultHandler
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
			if (localName.equals("status") ||
					localName.equals("error") ||
					localName.equals("player") ||
					localName.equals("score") ||
					localName.equals("city") ||
					localName.equals("country")){
				sllParseDataSet.resetsllExtractedString();
			}
			else
				if(localName.equals("plscore")){
					 // A fresh row is made for each plscore, so the next row's fields do not
					 // overwrite objects already in listScore.
					 currentScore = new score();
				}
				}

		/** Gets be called on closing tags like:
		 * </tag> */
		@Override
		public void endElement(String namespaceURI, String localName,
				String qName) throws SAXException
				{
			if (localName.equals("plscore")){
				// The row is added when its plscore closes, after its children have filled it.
				listScore.add(currentScore);
				
			}
			else
			if (localName.equals("score")){
				String temp = sllParseDataSet.getsllExtractedString();
				// Float.parseFloat throws on empty or non-numeric text such as "" or "n/a", which
				// aborts the parse; rows added before that point stay in listScore.
				currentScore.score = Float.parseFloat(temp);
			}
			else
			if (localName.equals("player")){
				currentScore.player = sllParseDataSet.getsllExtractedString();				
			}
			else
			if (localName.equals("city")){
				currentScore.city = sllParseDataSet.getsllExtractedString();				
			}
			else
			if (localName.equals("country")){
				currentScore.country = sllParseDataSet.getsllExtractedString();				
			}
			else
				if (localName.equals("status")){
					GameScore.this.status = sllParseDataSet.getsllExtractedString();
				}
			else
				if (localName.equals("error")){
					GameScore.this.error  = sllParseDataSet.getsllExtractedString();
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
