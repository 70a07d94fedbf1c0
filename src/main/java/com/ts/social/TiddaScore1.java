/*
 * Builds SOAP envelopes for a remote game-score service and passes each one to the inherited
 * getData with a SAX handler and an operation name. Parsed replies land in public fields of this
 * object. Each request method first stores its envelope in the inherited xmldata field and then
 * calls getData. One of four inner handlers copies element text into status, error, rank, score or
 * devid, or into the listScore list. The backup pair Base64-encodes every field and the header
 * credentials, while the other requests escape text with escapeXml; parseRestoreData runs the
 * backup handler over an in-memory string, forwarding elements to the optional listner.
 */
package com.ts.social;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import net.iharder.Base64;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class TiddaScore1 extends TiddaService1{
	/**
	 * Row being filled by parseHandlerTopScore; it is replaced with a new object at each plscore
	 * start element, so this initial instance only receives fields that arrive outside any
	 * plscore.
	 */
	public score currentScore = new score();
	/**
	 * Rows appended by parseHandlerTopScore at each plscore end element; nothing in this class
	 * clears it, so rows from successive top-score requests accumulate.
	 */
	public List<score> listScore = new ArrayList<score>();
	
	/**
	 * One leaderboard row; score stays 0 and the strings stay empty when the reply omits the
	 * matching element.
	 */
	public class score
	{
		public float score=0;
		public String player = "";
		public String city = "";
		public String country = "";
		
	}
	/**
	 * Filled by parseHandlerMyRank from the rank element. The score and devid fields below are
	 * filled by parseHandlerScoreRecover from scr and devid, and they keep their previous value
	 * when a reply lacks those elements.
	 */
	public String rank="";
	public String score="";
	public String devid="";
	/**
	 * Only backupData and getBackedData read these two fields, Base64-encoding them into the
	 * header; the other envelopes write header credentials as literal text.
	 */
	String userName="YOUR_USERNAME";
	String Password = "YOUR_PASSWORD";
	/**
	 * Optional callback; when non-null, parseHandlerBackupRecover forwards every start element to
	 * it, and every end element except status and error.
	 */
	public ScoreRecoverListner listner = null;
	
	// Escapes text placed inside the SOAP request elements
	private static String escapeXml(String value){
		// A null value yields null, which string concatenation in the callers writes into the
		// envelope as the four characters null.
		if(value == null)
			return null;
		// The ampersand is replaced first so the entities produced by the later replacements are
		// not escaped again; for example a<b&c becomes a&lt;b&amp;c.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
	
	/**
	 * Sends a setPid request; the reply goes to parseHandlerMethodSucess. Any exception while
	 * building or sending is caught and dropped, so the caller gets no error signal; the other
	 * request methods behave the same way.
	 */
	public void setPID(String devID,String gamename,String pid){
		try{
			xmldata="<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
			"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"+
			  "<soap:Header><AuthenticationHeader xmlns=\"http://tempuri.org/\"><Username>YOUR_USERNAME</Username><Password>YOUR_PASSWORD</Password>"+
				"</AuthenticationHeader></soap:Header>"+
			  "<soap:Body>"+
				"<setPid xmlns=\"http://tempuri.org/\">"+
				  "<devID>"+
					escapeXml(devID)+
				  "</devID>"+
				  "<game>"+
					escapeXml(gamename)+
				  "</game>"+
				  "<pid>"+
					escapeXml(pid)+
				  "</pid>"+
				"</setPid>"+
			  "</soap:Body>"+
			"</soap:Envelope>";
			parseHandlerMethodSucess    myparseHandler = new parseHandlerMethodSucess();
			
			// The envelope is not passed as an argument but left in the inherited xmldata field
			// assigned just above, so that assignment has to come before this call.
			getData(myparseHandler , "setPid");	
		}catch(Exception e){

		}

	}
	public TiddaScore1(){
		super("scores.example","/gameservice.asmx");
	}
	public void setServiceName(String serviceName){
		service=serviceName;
	}
	/**
	 * Requests the caller's rank; asc is written as its decimal text, for example 1 becomes
	 * <asc>1</asc>, and parseHandlerMyRank stores the reply in status, error and rank.
	 */
	public void getMyRank(String devID,String gamename,int asc,String report){
		try{
			xmldata="<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
			"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"+
  "<soap:Header><AuthenticationHeader xmlns=\"http://tempuri.org/\"><Username xsi:type=\"xsd:string\">YOUR_USERNAME</Username><Password xsi:type=\"xsd:string\">YOUR_PASSWORD</Password>"+
    "</AuthenticationHeader></soap:Header>"+
  "<soap:Body>"+
    "<getRank1 xmlns=\"http://tempuri.org/\">"+
      "<devID xsi:type=\"xsd:string\">"+
        escapeXml(devID)+
      "</devID>"+
      "<game xsi:type=\"xsd:string\">"+
        escapeXml(gamename)+
      "</game>"+
      "<asc xsi:type=\"xsd:int\">"+
        asc+
      "</asc>"+
      "<report xsi:type=\"xsd:string\">"+
        escapeXml(report)+
      "</report>"+
    "</getRank1>"+
  "</soap:Body>"+
"</soap:Envelope>";
			parseHandlerMyRank    myparseHandler = new parseHandlerMyRank();
			
			getData(myparseHandler , "getRank1");	
		}catch(Exception e){

		}
	}
	/**
	 * Submits a score; the float is written with Java's default float-to-string conversion, so
	 * 12.5f appears as 12.5 and 1.0E7f as 1.0E7 inside the score element.
	 */
	public void updateScore(String devID,String gameName,String player,float score,String city,String country){
		try {
			xmldata="<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
			"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"+
			  "<soap:Header><AuthenticationHeader xmlns=\"http://tempuri.org/\"><Username xsi:type=\"xsd:string\">YOUR_USERNAME</Username><Password xsi:type=\"xsd:string\">YOUR_PASSWORD</Password>"+
				"</AuthenticationHeader></soap:Header>"+
			  "<soap:Body>"+
				"<updateScoreDevid xmlns=\"http://tempuri.org/\">"+
				  "<devID xsi:type=\"xsd:string\">"+
					escapeXml(devID)+
				  "</devID>"+
				  "<player xsi:type=\"xsd:string\">"+
					escapeXml(player)+
				  "</player>"+
				  "<game xsi:type=\"xsd:string\">"+
					escapeXml(gameName)+
				  "</game>"+
				  "<score xsi:type=\"float\">"+
					score+
				  "</score>"+
				  "<city xsi:type=\"xsd:string\">"+
					escapeXml(city)+
				  "</city>"+
				  "<country xsi:type=\"xsd:string\">"+
					escapeXml(country)+
				  "</country>"+
				"</updateScoreDevid>"+
			  "</soap:Body>"+
			"</soap:Envelope>";
			
			parseHandlerMethodSucess    myparseHandler = new parseHandlerMethodSucess();
			
			getData(myparseHandler , "updateScoreDevid");
		}catch(Exception e){

		}
	}
	/**
	 * Unlike the other request methods, the encoding steps run before the try block. A null data,
	 * devID, gameName, score, player, city or country therefore throws NullPointerException out of
	 * this method instead of being swallowed.
	 */
	public void backupData(String devID,String gameName,String player,String score,String city,
			String country,String data){
		
		// The data payload is not Base64 encoded like the other fields. Angle brackets are
		// replaced with #ld; and #gd; so markup inside data cannot open or close elements in the
		// envelope, and an ampersand is escaped.
		String s = data.replaceAll("&", "&amp;").replaceAll("<", "#ld;" );
		s = s.replaceAll(">", "#gd;" );
		// getBytes uses the platform default charset, so non-ASCII text can encode to different
		// Base64 on platforms with different defaults. Base64 output contains no markup
		// characters, so these values are inserted without escaping.
		String userName =  Base64.encodeBytes( this.userName.getBytes());
		String Pass =  Base64.encodeBytes( this.Password.getBytes());
		String dvid =  Base64.encodeBytes( devID.getBytes());
		String gName = Base64.encodeBytes( gameName.getBytes());
		String fScore =  Base64.encodeBytes( score.getBytes());
		String strPlayer =  Base64.encodeBytes( player.getBytes());
		String strCity =  Base64.encodeBytes( city.getBytes());
		String strCountry =  Base64.encodeBytes( country.getBytes());

		try {
			xmldata="<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
			"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"+
			  "<soap:Header><AuthenticationHeader xmlns=\"http://tempuri.org/\"><Username>"+userName+"</Username><Password>"+Pass+
				"</Password></AuthenticationHeader></soap:Header>"+
			  "<soap:Body>"+
				"<backupData xmlns=\"http://tempuri.org/\">"+
				  "<devID>"+
					dvid+
				  "</devID>"+
				  "<player>"+
					strPlayer+
				  "</player>"+
				  "<game>"+
					gName+
				  "</game>"+
				  "<score>"+
					fScore+
				  "</score>"+
				  "<city>"+
					strCity+
				  "</city>"+
				  "<country>"+
					strCountry+
				  "</country>"+
					  "<data>"+
					s+
				  "</data>"+
				"</backupData>"+
			  "</soap:Body>"+
			"</soap:Envelope>";
			parseHandlerMethodSucess    myparseHandler = new parseHandlerMethodSucess();
			
			getData(myparseHandler , "backupData");	
		}catch(Exception e){

		}
	}
	/**
	 * Requests up to count leaderboard rows; parseHandlerTopScore appends each plscore element of
	 * the reply to listScore.
	 */
	public void getTopScorer(String gameName,int count,int asc,String report){
		try{
			xmldata="<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
			"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"+
  "<soap:Header><AuthenticationHeader xmlns=\"http://tempuri.org/\"><Username xsi:type=\"xsd:string\">YOUR_USERNAME</Username><Password xsi:type=\"xsd:string\">YOUR_PASSWORD</Password>"+
    "</AuthenticationHeader></soap:Header>"+
  "<soap:Body>"+
    "<getTopScorer1 xmlns=\"http://tempuri.org/\">"+
      "<name xsi:type=\"xsd:string\">"+
        escapeXml(gameName)+
      "</name>"+
      "<count xsi:type=\"xsd:int\">"+
        count+
      "</count>"+
      "<asc xsi:type=\"xsd:int\">"+
        asc+
      "</asc>"+
      "<report xsi:type=\"xsd:string\">"+
        escapeXml(report)+
      "</report>"+
    "</getTopScorer1>"+
  "</soap:Body>"+
"</soap:Envelope>";
			parseHandlerTopScore    myparseHandler = new parseHandlerTopScore();
			
			getData(myparseHandler , "getTopScorer1");	
		}catch(Exception e){

		}
	}
	/**
	 * Uses the same handler and envelope shape as getTopScorer, but the last parameter is devid
	 * instead of report; rows are appended to the same listScore.
	 */
	public void getTopScorerAhead(String gameName,int count,int asc,String devid){
		try{
			xmldata="<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
			"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"+
  "<soap:Header><AuthenticationHeader xmlns=\"http://tempuri.org/\"><Username xsi:type=\"xsd:string\">YOUR_USERNAME</Username><Password xsi:type=\"xsd:string\">YOUR_PASSWORD</Password>"+
    "</AuthenticationHeader></soap:Header>"+
  "<soap:Body>"+
    "<getTopScorerAhead xmlns=\"http://tempuri.org/\">"+
      "<name xsi:type=\"xsd:string\">"+
        escapeXml(gameName)+
      "</name>"+
      "<count xsi:type=\"xsd:int\">"+
        count+
      "</count>"+
      "<asc xsi:type=\"xsd:int\">"+
        asc+
      "</asc>"+
      "<devid xsi:type=\"xsd:string\">"+
        escapeXml(devid)+
      "</devid>"+
    "</getTopScorerAhead>"+
  "</soap:Body>"+
"</soap:Envelope>";

			parseHandlerTopScore    myparseHandler = new parseHandlerTopScore();
			getData(myparseHandler , "getTopScorerAhead");	
		}catch(Exception e){

		}
	}
	/**
	 * The reply goes to parseHandlerScoreRecover, which fills score from scr, plus devid, status
	 * and error; recoverScorePid and updatePassword share this handler.
	 */
	public void recoverScore(String gameName,String devID,String passwd){
		try{
			xmldata="<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
			"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"+
  "<soap:Header><AuthenticationHeader xmlns=\"http://tempuri.org/\"><Username xsi:type=\"xsd:string\">YOUR_USERNAME</Username><Password xsi:type=\"xsd:string\">YOUR_PASSWORD</Password>"+
    "</AuthenticationHeader></soap:Header>"+
  "<soap:Body>"+
    "<getScore xmlns=\"http://tempuri.org/\">"+
      "<game xsi:type=\"xsd:string\">"+
        escapeXml(gameName)+
      "</game>"+
      "<devID xsi:type=\"xsd:int\">"+
        escapeXml(devID)+
      "</devID>"+
      "<passwd xsi:type=\"xsd:string\">"+
        escapeXml(passwd)+
      "</passwd>"+
    "</getScore>"+
  "</soap:Body>"+
"</soap:Envelope>";

			parseHandlerScoreRecover    myparseHandler = new parseHandlerScoreRecover();
			getData(myparseHandler , "getScore");	
		}catch(Exception e){

		}
	}
	/**
	 * Both header credentials and both parameters are Base64-encoded, as in backupData; the reply
	 * goes through parseHandlerBackupRecover, so listner receives the returned elements.
	 */
	public void getBackedData(String gameName,String pid){
		
		String userName =  Base64.encodeBytes( this.userName.getBytes());
		String Pass =  Base64.encodeBytes( this.Password.getBytes());
		String game =  Base64.encodeBytes( gameName.getBytes());
		String pid1 =  Base64.encodeBytes( pid.getBytes());
		try{
			xmldata= "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"+  "<soap:Header>"+"<AuthenticationHeader xmlns=\"http://tempuri.org/\">"+"<Username>"+userName+"</Username>"+"<Password>"+Pass+
		    "</Password>"+"</AuthenticationHeader>"+ "</soap:Header>"+  "<soap:Body>"+
		    "<getBackedupData xmlns=\"http://tempuri.org/\">"+      "<game>"+ game+       "</game>"+      "<pid>" +pid1+      "</pid>"+    "</getBackedupData>"+  "</soap:Body>" +"</soap:Envelope>";

			parseHandlerBackupRecover   myparseHandler = new parseHandlerBackupRecover();
			getData(myparseHandler , "getBackedupData");	
		}catch(Exception e){

		}
	}
	/**
	 * Looks up a score by game and pid instead of devID and password; the header credentials here
	 * carry no xsi:type attribute.
	 */
	public void recoverScorePid(String gameName,String pid){
		try{
			xmldata="<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
			"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"+
  "<soap:Header><AuthenticationHeader xmlns=\"http://tempuri.org/\"><Username>YOUR_USERNAME</Username><Password>YOUR_PASSWORD</Password>"+
    "</AuthenticationHeader></soap:Header>"+
  "<soap:Body>"+
    "<getScorePid xmlns=\"http://tempuri.org/\">"+
      "<game>"+
        escapeXml(gameName)+
      "</game>"+
      "<pid>"+
        escapeXml(pid)+
      "</pid>"+
    "</getScorePid>"+
  "</soap:Body>"+
"</soap:Envelope>";

			parseHandlerScoreRecover    myparseHandler = new parseHandlerScoreRecover();
			getData(myparseHandler , "getScorePid");	
		}catch(Exception e){

		}
	}
	/**
	 * Uses parseHandlerScoreRecover, so status and error hold the outcome, and score or devid
	 * change only if the reply includes scr or devid elements.
	 */
	public void updatePassword(String gameName,String devID,String passwd){
		try{
			xmldata="<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
			"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"+
  "<soap:Header><AuthenticationHeader xmlns=\"http://tempuri.org/\"><Username xsi:type=\"xsd:string\">YOUR_USERNAME</Username><Password xsi:type=\"xsd:string\">YOUR_PASSWORD</Password>"+
    "</AuthenticationHeader></soap:Header>"+
  "<soap:Body>"+
    "<updatePasswd xmlns=\"http://tempuri.org/\">"+
      "<game xsi:type=\"xsd:string\">"+
        escapeXml(gameName)+
      "</game>"+
      "<devID xsi:type=\"xsd:int\">"+
        escapeXml(devID)+
      "</devID>"+
      "<passwd xsi:type=\"xsd:string\">"+
        escapeXml(passwd)+
      "</passwd>"+
    "</updatePasswd>"+
  "</soap:Body>"+
"</soap:Envelope>";
			parseHandlerScoreRecover    myparseHandler = new parseHandlerScoreRecover();
			getData(myparseHandler , "updatePasswd");	
		}catch(Exception e){

		}
	}
	/**
	 * Parses an XML string held in memory, without sending a request, through
	 * parseHandlerBackupRecover so listner sees its elements; any setup or parse failure is caught
	 * and dropped.
	 */
	void parseRestoreData(String strData){
		try {
			parseHandlerBackupRecover    myparseHandler = new parseHandlerBackupRecover();
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// Keep external entities from being resolved where the parser supports it
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
			}
			xr.setContentHandler(myparseHandler);
			StringReader in = new StringReader(strData);
			InputSource s=new InputSource(in);
			xr.parse(s);
		} catch (Exception e) {	

		}
	}
//	/////////////////////////////////backup data Recover///////////////////////////////////
	class parseHandlerBackupRecover extends ParseHandler
	{
		/**
		 * parseDataSet is reset at the start of status and error, and the matching endElement
		 * reads it back into the field of the same name. The start event for every element, these
		 * two included, is still forwarded to listner when it is set.
		 */
		@Override
		public void startElement(String namespaceURI, 
				String localName,String qName,Attributes atts) throws SAXException {			
			if(localName.equals("status")||localName.equals("error")){		
				parseDataSet.resetsllExtractedString();
			}
			if(listner != null)
				listner.xmlStartElement(parseDataSet, namespaceURI, localName, qName, atts);
		}
		/**
		 * Status and error are consumed here and not forwarded, so a listner sees their start
		 * events but never their end events.
		 */
		@Override
		public void endElement(String namespaceURI, 
				String localName,String qName) throws SAXException {
			 if(localName.equals("status")){
				status=parseDataSet.getsllExtractedString();
				
			}else if(localName.equals("error")){
				error=parseDataSet.getsllExtractedString();
			}else if(listner != null)
				listner.xmlEndElement(parseDataSet, namespaceURI, localName, qName);
		}	
	}
	/**
	 * Collects only rank, status and error, resetting parseDataSet at each of their starts; all
	 * other elements are ignored.
	 */
	class parseHandlerMyRank extends ParseHandler
	{
		@Override
		public void startElement(String namespaceURI, 
				String localName,String qName,Attributes atts) throws SAXException {			
			if(localName.equals("status")||localName.equals("error")||localName.equals("rank")){		
				parseDataSet.resetsllExtractedString();
			}
		}
		@Override
		public void endElement(String namespaceURI, 
				String localName,String qName) throws SAXException {
			 if(localName.equals("status")){
				status=parseDataSet.getsllExtractedString();
				
			}else if(localName.equals("error")){
				error=parseDataSet.getsllExtractedString();
			}else if(localName.equals("rank")){
				rank=parseDataSet.getsllExtractedString();
				
			}
		}	
	}
	/**
	 * Shared by recoverScore, recoverScorePid and updatePassword. Each of the four element names
	 * is reset at its start and copied at its end into the same-named field, except scr, which
	 * goes to score.
	 */
	class parseHandlerScoreRecover extends ParseHandler
	{
		@Override
		public void startElement(String namespaceURI, 
				String localName,String qName,Attributes atts) throws SAXException {			
			if(localName.equals("status")||localName.equals("error")||localName.equals("scr")||localName.equals("devid")){		
				parseDataSet.resetsllExtractedString();
			}
		}
		@Override
		public void endElement(String namespaceURI, 
				String localName,String qName) throws SAXException {
			 if(localName.equals("scr")){
				score=parseDataSet.getsllExtractedString();
				
			}else if(localName.equals("devid")){
				devid=parseDataSet.getsllExtractedString();
			}else if(localName.equals("status")){
				status=parseDataSet.getsllExtractedString();
			}else if(localName.equals("error")){
				error=parseDataSet.getsllExtractedString();
			}
		}	
	}
	/**
	 * Builds one row per plscore element: its start creates a fresh row, its child elements fill
	 * that row, and its end appends the row to listScore.
	 */
	class parseHandlerTopScore extends ParseHandler
	{
		@Override
		public void startElement(String namespaceURI, 
				String localName,String qName,Attributes atts) throws SAXException {			
			// A player, score, city or country element appearing outside any plscore still writes
			// into whichever row currentScore holds at that moment.
			if(localName.equals("status")||localName.equals("error")||localName.equals("player")||localName.equals("score")||
					localName.equals("city")||localName.equals("country")){		
				parseDataSet.resetsllExtractedString();
			}else if(localName.equals("plscore")){
				currentScore = new score();
			}
		}
		@Override
		public void endElement(String namespaceURI, 
				String localName,String qName) throws SAXException {
			 if(localName.equals("plscore")){
				
				// The list stores this same object, so currentScore must be replaced at the next
				// plscore start; otherwise later rows would overwrite this one.
				listScore.add(currentScore);
			}else if(localName.equals("score")){
				String temp = parseDataSet.getsllExtractedString();
				// Float.parseFloat trims surrounding whitespace and accepts text such as 12.5 or
				// 1.0E7; non-numeric text throws NumberFormatException out of endElement.
				currentScore.score=Float.parseFloat(temp);
			}else if(localName.equals("player")){
				currentScore.player=parseDataSet.getsllExtractedString();
			}else if(localName.equals("city")){
				currentScore.city=parseDataSet.getsllExtractedString();
			}else if(localName.equals("country")){
				currentScore.country=parseDataSet.getsllExtractedString();
				
			}else if(localName.equals("status")){
				status=parseDataSet.getsllExtractedString();
				
			}else if(localName.equals("error")){
				error=parseDataSet.getsllExtractedString();
			}
		}	
	}
}
