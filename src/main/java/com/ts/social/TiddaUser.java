/*
 * Wraps a SOAP user web service. Each request method builds a SOAP envelope in the inherited
 * xmldata field, escaping every string argument with escapeXml, then passes a SAX handler and the
 * operation name to getData. The inner handlers are non-static, so as elements end they write
 * straight into this object's public fields, such as playerProfile, bValid, pid, credits,
 * listScore and richRank, and into status and error. The request methods return nothing and each
 * catches any Exception, so callers read results from those fields after the call returns.
 */
package com.ts.social;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TiddaUser  extends TiddaService{
	/**
	 * The entry parseHandlerRichest is filling; it is replaced with a new score at the start of
	 * each "p" element.
	 */
	public score currentScore=new score();
	/**
	 * parseHandlerRichest appends one entry per "p" element. Nothing in this class clears the
	 * list, so a second getRichest call adds to the entries from the first.
	 */
	public List<score> listScore = new ArrayList<score>();
	/**
	 * Stays null until getProfile runs, which creates a new profile before sending the request.
	 */
	public profile playerProfile = null;
	/**
	 * Set from a "rank" element by parseHandlerRichest, as in a getRichRank response.
	 */
	public String  	richRank="";
	/**
	 * Set by parseHandlerMessage from a "valid" element; true only when its text is "yes" in any
	 * letter case.
	 */
	public boolean 	bValid=false;
	public String 	pid="";									//Returned after login
	/**
	 * Kept as the raw element text, not parsed into a number.
	 */
	public String	credits="";

	public class score
	{
		/**
		 * Filled by parsing the "c" text with Long.parseLong and widening it to float, so "1500"
		 * is stored as 1500.0.
		 */
		public float score=0;
		public String player="";
		public String city="";
		public String country="";
	}

	/**
	 * Filled field by field by parseHandlerProfile from the short tags n, c, co, p and e.
	 */
	public class profile
	{
		public String player="";
		public String city="";
		public String country="";
		public String email="";
		public String password="";
	}
	public TiddaUser() {
		// Host and service path go to the superclass; every request in this class uses them.
		super("s.social.example","/userservice.asmx" );
	}

	// Escapes XML special characters in values placed into the SOAP body
	private static String escapeXml(String value){
		// A null argument becomes the literal text "null", the same text that string concatenation
		// of a null would give.
		if (value == null)
			return "null";
		// The ampersand is replaced first so that the entities added by the later replacements are
		// not escaped again. For example, "a<b&c" becomes "a&lt;b&amp;c"; if "&" were replaced
		// last, "&lt;" would turn into "&amp;lt;".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	/**
	 * Sends the createDevAccount operation. AccType is an int, so it goes into the type element
	 * without escaping. The four-argument overload omits that element.
	 */
	public void createAccount(String cUserName,String cAlias,String cEmailID,String cPassword,int AccType){

		try {
			xmldata="<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
			"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
			"<soap:Header>" +
			"<AuthenticationHeader xmlns=\"http://tempuri.org/\">" +
			"<Username>YOUR_SERVICE_USER</Username>" +
			"<Password>YOUR_SERVICE_PASSWORD</Password>" +
			"</AuthenticationHeader>" +
			"</soap:Header>" +
			"<soap:Body>" +
			"<createDevAccount xmlns=\"http://tempuri.org/\">" +
			"<name>"  +escapeXml(cUserName)+ "</name>" +
			"<emailid>" +escapeXml(cEmailID)+ "</emailid>" +
			"<userid>"  +escapeXml(cAlias)+ "</userid>" +
			"<password>" +escapeXml(cPassword) + "</password>" +
			"<type>"  +AccType+ "</type>" +
			"</createDevAccount>" +
			"</soap:Body>" +
			"</soap:Envelope>";

			// The operation name given to getData matches the element name inside soap:Body.
			parseHandlerMethodSucess myparseHandler = new parseHandlerMethodSucess(  );
			this.getData(myparseHandler,"createDevAccount");
		}
		catch (Exception e) {}

	}

	/**
	 * Same envelope as the five-argument overload, but it calls createAccount and sends no type
	 * element.
	 */
	public void createAccount(String cUserName,String cAlias,String cEmailID,String cPassword){

		try {
			xmldata="<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
			"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
			"<soap:Header>" +
			"<AuthenticationHeader xmlns=\"http://tempuri.org/\">" +
			"<Username>YOUR_SERVICE_USER</Username>" +
			"<Password>YOUR_SERVICE_PASSWORD</Password>" +
			"</AuthenticationHeader>" +
			"</soap:Header>" +
			"<soap:Body>" +
			"<createAccount xmlns=\"http://tempuri.org/\">" +
			"<name>"  +escapeXml(cUserName)+ "</name>" +
			"<emailid>" +escapeXml(cEmailID)+ "</emailid>" +
			"<userid>"  +escapeXml(cAlias)+ "</userid>" +
			"<password>" +escapeXml(cPassword)+ "</password>" +
			"</createAccount>" +
			"</soap:Body>" +
			"</soap:Envelope>";

		parseHandlerMethodSucess myparseHandler = new parseHandlerMethodSucess(  );
		this.getData(myparseHandler,"createAccount");
		}
		catch (Exception e) {}

	}

	public void getProfile(String cAlias){
		// A fresh profile is needed before the request because parseHandlerProfile assigns to
		// playerProfile's fields, and the field starts out null. It also keeps values from an
		// earlier profile out of the new result.
		playerProfile = new profile();
		try {
			// The cAlias argument is sent in the pid element, not in a userid element.
			xmldata="<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
			"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
			"<soap:Header>" +
			"<AuthenticationHeader xmlns=\"http://tempuri.org/\">" +
			"<Username>YOUR_SERVICE_USER</Username>" +
			"<Password>YOUR_SERVICE_PASSWORD</Password>" +
			"</AuthenticationHeader>" +
			"</soap:Header>" +
			"<soap:Body>" +
			"<getProfile xmlns=\"http://tempuri.org/\">" +
			"<pid>" +escapeXml(cAlias)+ "</pid>" +
			"</getProfile>" +
			"</soap:Body>" +
			"</soap:Envelope>";

		parseHandlerProfile myparseHandler = new parseHandlerProfile();
		this.getData(myparseHandler,"getProfile");
		}
		catch (Exception e) {}

	}

	/**
	 * The text buffer is reset at the start of each tag this handler reads, so each end tag sees
	 * only that element's text. Here "c" means city and "co" means country.
	 */
	class parseHandlerProfile extends ParseHandler {
		@Override
		public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
		throws SAXException {

			if (localName.equals("status") || localName.equals("error")||
				localName.equals("n" )||localName.equals("c" )||localName.equals("co" )
				||localName.equals("p" )||localName.equals("e" )	)   //c:city ,co:Country
			{
				parseDataSet.resetsllExtractedString();
			}

		}

		@Override
		public void endElement(String namespaceURI, String localName, String qName)
				throws SAXException {

			// Tags not listed here are ignored. "p" fills the profile's password and "e" fills its
			// email.
			if (localName.equals("status"))
				status = parseDataSet.getsllExtractedString();
			else
			if(localName.equals("error"))
				error = parseDataSet.getsllExtractedString();
			else if(localName.equals("n"))
				playerProfile.player = parseDataSet.getsllExtractedString();
			else if(localName.equals("c"))
				playerProfile.city = parseDataSet.getsllExtractedString();
			else if(localName.equals("co"))
				playerProfile.country = parseDataSet.getsllExtractedString();
			else if(localName.equals("p"))
				playerProfile.password = parseDataSet.getsllExtractedString();
			else if(localName.equals("e"))
				playerProfile.email = parseDataSet.getsllExtractedString();
		}
	}

	/**
	 * cAlias identifies the account as pid, and ulocation is sent as city. All six values are sent
	 * on every call, so an unchanged field must be passed in with its current value.
	 */
	public void editProfile(String cAlias,String uname,String ulocation,String ucountry,
						String uemail, String upassword){
		try {
			xmldata="<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
			"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
			"<soap:Header>" +
			"<AuthenticationHeader xmlns=\"http://tempuri.org/\">" +
			"<Username>YOUR_SERVICE_USER</Username>" +
			"<Password>YOUR_SERVICE_PASSWORD</Password>" +
			"</AuthenticationHeader>" +
			"</soap:Header>" +
			"<soap:Body>" +
			"<editprofile xmlns=\"http://tempuri.org/\">" +
			"<name>"  +escapeXml(uname)+ "</name>" +
			"<pid>" +escapeXml(cAlias)+ "</pid>" +
			"<city>"  +escapeXml(ulocation)+ "</city>" +
			"<country>" +escapeXml(ucountry)+ "</country>" +
			"<email>" +	escapeXml(uemail)+ "</email>" +
			"<password>" +	escapeXml(upassword)+ "</password>" +
			"</editprofile>" +
			"</soap:Body>" +
			"</soap:Envelope>";

		parseHandlerMethodSucess myparseHandler = new parseHandlerMethodSucess(  );
		this.getData(myparseHandler,"editprofile");
		}
		catch (Exception e) {}

	}
	/**
	 * Both credits and type are passed as strings; type goes into the op element unchanged apart
	 * from escaping.
	 */
	public void updateCredits(String userid,String credits,String type){
		try {
			xmldata="<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
			"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
			"<soap:Header>" +
			"<AuthenticationHeader xmlns=\"http://tempuri.org/\">" +
			"<Username>YOUR_SERVICE_USER</Username>" +
			"<Password>YOUR_SERVICE_PASSWORD</Password>" +
			"</AuthenticationHeader>" +
			"</soap:Header>" +
			"<soap:Body>" +
			"<updateCredits xmlns=\"http://tempuri.org/\">" +
			"<pid>" +escapeXml(userid)+ "</pid>" +
			"<credits>"  +escapeXml(credits)+ "</credits>" +
			"<op>" +escapeXml(type)+ "</op>" +
			"</updateCredits>" +
			"</soap:Body>" +
			"</soap:Envelope>";
		parseHandlerMethodSucess myparseHandler = new parseHandlerMethodSucess(  );
		this.getData(myparseHandler,"updateCredits");
		}
		catch (Exception e) {}

	}

	public void getCredits(String userid){
		try {
			xmldata="<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
			"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
			"<soap:Header>" +
			"<AuthenticationHeader xmlns=\"http://tempuri.org/\">" +
			"<Username>YOUR_SERVICE_USER</Username>" +
			"<Password>YOUR_SERVICE_PASSWORD</Password>" +
			"</AuthenticationHeader>" +
			"</soap:Header>" +
			"<soap:Body>" +
			"<getCredits xmlns=\"http://tempuri.org/\">" +
			"<pid>" +escapeXml(userid)+ "</pid>" +
			"</getCredits>" +
			"</soap:Body>" +
			"</soap:Envelope>";

		// parseHandlerMessage stores the "credits" element text in the credits field.
		parseHandlerMessage myparseHandler = new parseHandlerMessage(  );
		this.getData(myparseHandler,"getCredits");
		}
		catch (Exception e) {}

	}

	/**
	 * The body element carries no arguments, and each "p" entry in the reply is added to
	 * listScore.
	 */
	public void getRichest(){	//Fills listScore
		try {
			xmldata="<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
			"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
			"<soap:Header>" +
			"<AuthenticationHeader xmlns=\"http://tempuri.org/\">" +
			"<Username>YOUR_SERVICE_USER</Username>" +
			"<Password>YOUR_SERVICE_PASSWORD</Password>" +
			"</AuthenticationHeader>" +
			"</soap:Header>" +
			"<soap:Body>" +
			"<getRichestList xmlns=\"http://tempuri.org/\">" +
			"</getRichestList>" +
			"</soap:Body>" +
			"</soap:Envelope>";

		parseHandlerRichest myparseHandler = new parseHandlerRichest();
		this.getData(myparseHandler,"getRichestList");
		}
		catch (Exception e) {}

	}


	/**
	 * Reuses parseHandlerRichest, so a "rank" element sets richRank. Any "p" entries in the reply
	 * would also be appended to listScore.
	 */
	public void getRichRank(String userid){	//Fills richRank
		try {
			xmldata="<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
			"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
			"<soap:Header>" +
			"<AuthenticationHeader xmlns=\"http://tempuri.org/\">" +
			"<Username>YOUR_SERVICE_USER</Username>" +
			"<Password>YOUR_SERVICE_PASSWORD</Password>" +
			"</AuthenticationHeader>" +
			"</soap:Header>" +
			"<soap:Body>" +
			"<getRichestRank xmlns=\"http://tempuri.org/\">" +
			"<pid>" +escapeXml(userid)+	 "</pid>" +
			"</getRichestRank>" +
			"</soap:Body>" +
			"</soap:Envelope>";

		parseHandlerRichest myparseHandler = new parseHandlerRichest();
		this.getData(myparseHandler,"getRichestRank");
		}
		catch (Exception e) {}

	}
	/**
	 * The email is sent as emailid to the recoverPassword operation.
	 */
	public void forgotPassword(String email){
		try {
			xmldata="<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
			"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
			"<soap:Header>" +
			"<AuthenticationHeader xmlns=\"http://tempuri.org/\">" +
			"<Username>YOUR_SERVICE_USER</Username>" +
			"<Password>YOUR_SERVICE_PASSWORD</Password>" +
			"</AuthenticationHeader>" +
			"</soap:Header>" +
			"<soap:Body>" +
			"<recoverPassword xmlns=\"http://tempuri.org/\">" +
			"<emailid>" +escapeXml(email)+ "</emailid>" +
			"</recoverPassword>" +
			"</soap:Body>" +
			"</soap:Envelope>";

		parseHandlerMethodSucess myparseHandler = new parseHandlerMethodSucess(  );
		this.getData(myparseHandler,"recoverPassword");
		}
		catch (Exception e) {}

	}

	/**
	 * The outcome is not returned: parseHandlerMessage sets bValid from "valid" and pid from
	 * "pid". Fields the reply does not contain keep their earlier values.
	 */
	public void isValid(String userid,String password){
		try {
			xmldata="<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
			"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
			"<soap:Header>" +
			"<AuthenticationHeader xmlns=\"http://tempuri.org/\">" +
			"<Username>YOUR_SERVICE_USER</Username>" +
			"<Password>YOUR_SERVICE_PASSWORD</Password>" +
			"</AuthenticationHeader>" +
			"</soap:Header>" +
			"<soap:Body>" +
			"<isvaliduser xmlns=\"http://tempuri.org/\">" +
			"<userid>" +escapeXml(userid)+ "</userid>" +
			"<password>" +escapeXml(password)+ "</password>" +
			"</isvaliduser>" +
			"</soap:Body>" +
			"</soap:Envelope>";

		parseHandlerMessage myparseHandler = new parseHandlerMessage(  );
		this.getData(myparseHandler,"isvaliduser");
		}
		catch (Exception e) {}


	}

	/**
	 * Shared by isValid and getCredits. It resets the text buffer for the five tags it reads, so
	 * each end tag reads only its own element's text.
	 */
	class parseHandlerMessage extends ParseHandler {
		@Override
		public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
		throws SAXException {

			if (localName.equals("status") ||
				localName.equals("error") ||
				localName.equals("valid" )||
				localName.equals("pid" ) ||
				localName.equals("credits") )
			{
				parseDataSet.resetsllExtractedString();
			}

		}

		@Override
		public void endElement(String namespaceURI, String localName, String qName)
				throws SAXException {

			if (localName.equals("status"))
				status = parseDataSet.getsllExtractedString();
			else
			if(localName.equals("error"))
				error = parseDataSet.getsllExtractedString();
			else if(localName.equals("valid"))  //yes or no
			{
				// compareToIgnoreCase returns 0 only for an exact case-insensitive match. "YES"
				// and "Yes" give true, while "no", "" or " yes" give false.
				if(parseDataSet.getsllExtractedString().compareToIgnoreCase("yes")==0)
					bValid = true;
				else
					bValid = false;
			}
			else if(localName.equals("pid"))
				pid = parseDataSet.getsllExtractedString();
			else if(localName.equals("credits"))
				credits = parseDataSet.getsllExtractedString();
		}
	}

	/**
	 * Shared by getRichest and getRichRank. Unlike parseHandlerProfile, "c" here is the score and
	 * "city" is the city.
	 */
	class parseHandlerRichest extends ParseHandler {
		@Override
		public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
		throws SAXException {

			// "p" is reset too, although its own end tag reads no text, only the score built from
			// its children.
			if( localName.equals("status") ||
				localName.equals("error") ||
				localName.equals("c" ) ||
				localName.equals("city" ) ||
				localName.equals("p" ) ||  //player entry
				localName.equals("co") || //country
				localName.equals("n" ) ||
				localName.equals("rank" ))
			{
				parseDataSet.resetsllExtractedString();
			}

			 // A new score is created at the start of "p", before its child elements end and fill
			 // it.
			 if( localName.equals("p"))
			 {
				currentScore = new score();
			 }
		}

		@Override
		public void endElement(String namespaceURI, String localName, String qName)
				throws SAXException {

			// When "p" ends, the finished currentScore is added to listScore. Children that appear
			// outside any "p" write into the last score created, or into the initial one. A "c"
			// whose text is not an integer, such as "12.5", makes Long.parseLong throw
			// NumberFormatException.
			if (localName.equals("status"))
				status = parseDataSet.getsllExtractedString();
			else
			if(localName.equals("error"))
				error = parseDataSet.getsllExtractedString();
			else if(localName.equals("p"))
				listScore.add(currentScore);
			else if(localName.equals("n"))
				currentScore.player = parseDataSet.getsllExtractedString();
			else if(localName.equals("city"))
				currentScore.city = parseDataSet.getsllExtractedString();
			else if(localName.equals("co"))
				currentScore.country = parseDataSet.getsllExtractedString();
			else if(localName.equals("c"))
				currentScore.score =  Long.parseLong( parseDataSet.getsllExtractedString() );
			else if(localName.equals("rank"))
				richRank =  parseDataSet.getsllExtractedString() ;
		}
	}
}
