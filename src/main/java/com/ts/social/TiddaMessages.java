/*
 * Builds SOAP envelopes for a messages web service, sends them through the inherited getData, and
 * collects the reply through SAX handler callbacks. Both request methods escape each string
 * argument with escapeXml, store the full envelope in the inherited xmldata field, and pass
 * getData a handler plus the SOAP operation name. For message lists, parseHandlerMessage creates a
 * message object at each message start tag and fills its fields as the child elements close. It
 * appends the object to listMessage on the closing message tag, while status and error text go to
 * the inherited fields. Set username and password before calling either method, because both are
 * copied into the authentication header.
 */
package com.ts.social;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TiddaMessages extends TiddaService {

	/**
	 * One entry from a getLatestMessage reply. Every field holds element text as read, so threadid
	 * is a string here even though getMessages sends it as a number.
	 */
	public class message {
		public String name;
		public String userid;
		public String threadid;
		public String msg;
	}

	/**
	 * Filled by parseHandlerMessage and never cleared in this class, so each further getMessages
	 * call appends to the entries already present.
	 */
	public List<message> listMessage = new ArrayList<message>();
	public TiddaMessages(){
		super("s.gamehub.example", "/messages.asmx");
	}
	/**
	 * The message currently being filled. It is replaced at each message start tag and shared
	 * between the handler's callbacks.
	 */
	public message currentMsg;
	public String username = "";
	public String password = "";

	// escape text placed inside the SOAP envelope
	private static String escapeXml(String s) {
		if (s == null)
			return null;
		// The ampersand is replaced first so that the entities added for angle brackets are not
		// escaped a second time: a<b&c becomes a&lt;b&amp;c. A null argument returns null, which
		// string concatenation writes into the envelope as the text null.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public void createMessage(String game, int type, String threadid, String msg)
	{
		// The caller's username is sent both in the header and as userid in the body. Any
		// exception is caught below, and the method returns normally either way.
		try {
			// create the XML data string
			xmldata = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
					"<soap:Header>"+
					"<AuthenticationHeader xmlns=\"http://tempuri.org/\">"+
					"<Username>" + escapeXml(username) + "</Username>"+
					"<Password>" + escapeXml(password) + "</Password>"+
					"</AuthenticationHeader>"+
					"</soap:Header>"+
					"<soap:Body>"+
					"<createMessage xmlns=\"http://tempuri.org/\">"+
					"<game>" + escapeXml(game) + "</game>"+
					"<type>" + type + "</type>"+
					"<threadid>" + escapeXml(threadid) + "</threadid>"+
					"<userid>" + escapeXml(username) + "</userid>"+
					"<msg>" + escapeXml(msg) + "</msg>"+
					"</createMessage>"+
					"</soap:Body></soap:Envelope>";
			parseHandlerMethodSucess  myparseHandler = new parseHandlerMethodSucess();	
			getData(myparseHandler, "createMessage");
		}
		catch (Exception e) {

		}
	}

	public void getMessages(String game, int type, int threadid, int index, int count)
	{
		try {
			// create the XML data string
			xmldata = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
					"<soap:Header>"+
					"<AuthenticationHeader xmlns=\"http://tempuri.org/\">"+
					"<Username>" + escapeXml(username) + "</Username>"+
					"<Password>" + escapeXml(password) + "</Password>"+
					"</AuthenticationHeader>"+
					"</soap:Header>"+
					"<soap:Body>"+
					"<getLatestMessage xmlns=\"http://tempuri.org/\">"+
					"<game>" + escapeXml(game) + "</game>"+
					"<type>" + type + "</type>"+
					"<threadid>" + threadid + "</threadid>"+
					"<index>" + index + "</index>"+
					"<count>" + count + "</count>"+

					"</getLatestMessage>"+
					"</soap:Body></soap:Envelope>";
			parseHandlerMessage  myparseHandler = new parseHandlerMessage();	
			getData(myparseHandler, "getLatestMessage");
		}
		catch (Exception e) {

		}
	}

	class parseHandlerMessage extends ParseHandler {
		parseHandlerMessage()
		{

		}
		public void startElement(String namespaceURI, String localName,
				String qName, Attributes atts) throws SAXException {
			// Clearing the text buffer at each tracked start tag keeps endElement from reading
			// text left over from an earlier element.
			if (localName.equals("status") || localName.equals("error") || localName.equals("name") || localName.equals("userid") || localName.equals("threadid") || localName.equals("msg")) {
				parseDataSet.resetsllExtractedString();
			}
			if (localName.equals("message")) {
				currentMsg = new message();
			}
		}
		public void endElement(String namespaceURI, String localName, String qName)
		throws SAXException {

			if (localName.equals("status")) {
				status = parseDataSet.getsllExtractedString();
			}
			else if (localName.equals("error")) {
				error = parseDataSet.getsllExtractedString();
			}
			else if (localName.equals("message")) {
				// Appended only on the closing tag, after the child elements have filled
				// currentMsg.
				listMessage.add(currentMsg);
			}
			else {
				// name is tested on its own, so a name element is stored before the threadid,
				// userid and msg chain, which is checked for every other closing tag.
				if (localName.equals("name")) {
					currentMsg.name = parseDataSet.getsllExtractedString();
				}
				if (localName.equals("threadid")) {
					currentMsg.threadid = parseDataSet.getsllExtractedString();
				}
				else if (localName.equals("userid")) {
					currentMsg.userid = parseDataSet.getsllExtractedString();
				}
				else if (localName.equals("msg")) {
					currentMsg.msg = parseDataSet.getsllExtractedString();
				}
			}
		}


	};


};
