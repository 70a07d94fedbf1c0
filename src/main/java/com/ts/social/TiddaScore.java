/*
 * Talks to a SOAP leaderboard service. Each public request method writes a SOAP envelope as one
 * string into the inherited xmldata field, passing string arguments through escapeXml, then calls
 * the inherited getData with a SAX handler and the operation name. Each nested handler resets
 * parseDataSet's extracted string at the start tag of an element it tracks and reads it back at
 * the end tag. It writes that text into this object's public fields (status, error, rank, score,
 * settings) or into listScore and listRank. Callers therefore call one request method and read
 * those fields once it returns. One handler class can serve several operations whose replies share
 * a shape.
 */
package com.ts.social;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Inherits xmldata, service, status, error and getData from TiddaService; every request method
 * below relies on them.
 */
public class TiddaScore extends TiddaService {
	/**
	 * Holds the entry that parseHandlerChallengeRank is filling. A new one is created at each
	 * chrank start tag.
	 */
	ChallengeRank currentRank;
	/**
	 * Nothing in this class clears this list or listScore, so a second request on the same
	 * instance appends to the entries left by the first.
	 */
	public List<ChallengeRank> listRank = new ArrayList<ChallengeRank>();
	public score currentScore = new score();
	public List<score> listScore = new ArrayList<score>();
	/**
	 * rank is filled by the getRank1 reply. score holds the scr text of getScore and updatePasswd
	 * replies. settings holds the onoff text of the getSettings reply. The String field score
	 * differs from the nested class score; inside the handlers, a bare score assignment targets
	 * this field.
	 */
	public String rank = "";
	public String score = "";
	public String settings = "";

	public class ChallengeRank {
		public String rank;
		public int chNO;
	}

	/**
	 * Holds one leaderboard entry. Its fields keep these defaults when the reply omits the
	 * matching element.
	 */
	public class score {
		public float score = 0;
		public String player = "";
		public String city = "";
		public String country = "";
	}

	/**
	 * The two strings go to the TiddaService constructor. setServiceName replaces the inherited
	 * service field afterwards.
	 */
	public TiddaScore() {
		super("leaderboard.example", "/gameservice.asmx");
	}

	public void setServiceName(String serviceName) {
		service = serviceName;
	}

	// Escapes text placed inside the SOAP request body; null stays null.
	private static String escapeXml(String value) {
		// The ampersand is replaced first; replacing it later would turn the &lt; already produced
		// into &amp;lt;. For example, a<b&c becomes a&lt;b&amp;c. When a caller concatenates a
		// null result, the element gets the four letters null.
		if (value == null)
			return null;
		return value.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	/**
	 * Sends getSettings with the game name. parseHandlerSettings puts the reply's onoff text into
	 * settings.
	 */
	public void adStatus(String gamename) {

		// Every request method swallows all exceptions. Callers see failure through status and
		// error, which getData sets when a request fails.
		try {
			xmldata = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Header>"
					+ "<AuthenticationHeader xmlns=\"http://tempuri.org/\"><Username xsi:type=\"xsd:string\">YOUR_USERNAME</Username><Password xsi:type=\"xsd:string\">YOUR_PASSWORD</Password></AuthenticationHeader>"
					+ "</soap:Header><soap:Body><getSettings xmlns=\"http://tempuri.org/\"><name xsi:type=\"xsd:string\">"
					+ escapeXml(gamename)
					+ "</name></getSettings></soap:Body></soap:Envelope>";

			parseHandlerSettings myparseHandler = new parseHandlerSettings();
			getData(myparseHandler, "getSettings");

		} catch (Exception e) {
		}
	}

	/**
	 * Sends getRank1 with asc and report as given. The reply's rank text lands in the rank field.
	 */
	public void getMyRank(String devID, String gamename, int asc, String report) {
		try {
			xmldata = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Header>"
					+ "<AuthenticationHeader xmlns=\"http://tempuri.org/\"><Username xsi:type=\"xsd:string\">YOUR_USERNAME</Username><Password xsi:type=\"xsd:string\">YOUR_PASSWORD</Password></AuthenticationHeader>"
					+ "</soap:Header><soap:Body><getRank1 xmlns=\"http://tempuri.org/\"><devID xsi:type=\"xsd:string\">"
					+ escapeXml(devID)
					+ "</devID>"
					+ "<game xsi:type=\"xsd:string\">"
					+ escapeXml(gamename)
					+ "</game>"
					+ "<asc xsi:type=\"xsd:int\">"
					+ asc
					+ "</asc>"
					+ "<report xsi:type=\"xsd:string\">"
					+ escapeXml(report)
					+ "</report>"
					+ "</getRank1></soap:Body></soap:Envelope>";

			parseHandlerMyRank myparseHandler = new parseHandlerMyRank();
			getData(myparseHandler, "getRank1");
		} catch (Exception e) {
		}
	}

	public void updateScore(String devID, String gameName, String player,
			float score, String city, String country) {
		try {
			// The score is appended through Float.toString, so 1500f is sent as 1500.0 and
			// 12345678f as 1.2345678E7.
			xmldata = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Header>"
					+ "<AuthenticationHeader xmlns=\"http://tempuri.org/\"><Username xsi:type=\"xsd:string\">YOUR_USERNAME</Username><Password xsi:type=\"xsd:string\">YOUR_PASSWORD</Password></AuthenticationHeader>"
					+ "</soap:Header><soap:Body><updateScoreDevid xmlns=\"http://tempuri.org/\"><devID xsi:type=\"xsd:string\">"
					+ escapeXml(devID)
					+ "</devID>"
					+ "<player xsi:type=\"xsd:string\">"
					+ escapeXml(player)
					+ "</player>"
					+ "<game xsi:type=\"xsd:string\">"
					+ escapeXml(gameName)
					+ "</game>"
					+ "<score xsi:type=\"float\">"
					+ score
					+ "</score>"
					+ "<city xsi:type=\"xsd:string\">"
					+ escapeXml(city)
					+ "</city>"
					+ "<country xsi:type=\"xsd:string\">"
					+ escapeXml(country)
					+ "</country></updateScoreDevid></soap:Body></soap:Envelope>";

			parseHandlerMethodSucess myparseHandler = new parseHandlerMethodSucess();
			getData(myparseHandler, "updateScoreDevid");

		} catch (Exception e) {
		}
	}

	/**
	 * Sends count, asc and report as given. Entries from the reply are appended to listScore in
	 * reply order.
	 */
	public void getTopScorer(String gameName, int count, int asc, String report) {
		try {
			xmldata = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Header>"
					+ "<AuthenticationHeader xmlns=\"http://tempuri.org/\"><Username xsi:type=\"xsd:string\">YOUR_USERNAME</Username><Password xsi:type=\"xsd:string\">YOUR_PASSWORD</Password></AuthenticationHeader>"
					+ "</soap:Header><soap:Body><getTopScorer1 xmlns=\"http://tempuri.org/\"><name xsi:type=\"xsd:string\">"
					+ escapeXml(gameName)
					+ "</name>"
					+ "<count xsi:type=\"xsd:int\">"
					+ count
					+ "</count>"
					+ "<asc xsi:type=\"xsd:int\">"
					+ asc
					+ "</asc>"
					+ "<report xsi:type=\"xsd:string\">"
					+ escapeXml(report)
					+ "</report>"
					+ "</getTopScorer1></soap:Body></soap:Envelope>";

			parseHandlerTopScore myparseHandler = new parseHandlerTopScore();
			getData(myparseHandler, "getTopScorer1");

		} catch (Exception e) {
		}
	}

	/**
	 * Sends getScore. The reply's scr text is stored unparsed, as a String, in score.
	 */
	public void recoverScore(String gameName, String devID, String passwd) {
		try {
			xmldata = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Header>"
					+ "<AuthenticationHeader xmlns=\"http://tempuri.org/\"><Username xsi:type=\"xsd:string\">YOUR_USERNAME</Username><Password xsi:type=\"xsd:string\">YOUR_PASSWORD</Password></AuthenticationHeader>"
					+ "</soap:Header><soap:Body><getScore xmlns=\"http://tempuri.org/\"><game xsi:type=\"xsd:string\">"
					+ escapeXml(gameName)
					+ "</game>"
					+ "<devID xsi:type=\"xsd:int\">"
					+ escapeXml(devID)
					+ "</devID>"
					+ "<passwd xsi:type=\"xsd:string\">"
					+ escapeXml(passwd)
					+ "</passwd>"
					+ "</getScore></soap:Body></soap:Envelope>";

			parseHandlerScoreRecover myparseHandler = new parseHandlerScoreRecover();
			getData(myparseHandler, "getScore");

		} catch (Exception e) {
		}
	}

	public void updatePassword(String gameName, String devID, String passwd) {
		try {
			xmldata = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Header>"
					+ "<AuthenticationHeader xmlns=\"http://tempuri.org/\"><Username xsi:type=\"xsd:string\">YOUR_USERNAME</Username><Password xsi:type=\"xsd:string\">YOUR_PASSWORD</Password></AuthenticationHeader>"
					+ "</soap:Header><soap:Body><updatePasswd xmlns=\"http://tempuri.org/\"><game xsi:type=\"xsd:string\">"
					+ escapeXml(gameName)
					+ "</game>"
					+ "<devID xsi:type=\"xsd:int\">"
					+ escapeXml(devID)
					+ "</devID>"
					+ "<passwd xsi:type=\"xsd:string\">"
					+ escapeXml(passwd)
					+ "</passwd>" + "</updatePasswd></soap:Body></soap:Envelope>";

			// Reuses parseHandlerScoreRecover, so a scr element in the updatePasswd reply also
			// overwrites score.
			parseHandlerScoreRecover myparseHandler = new parseHandlerScoreRecover();
			getData(myparseHandler, "updatePasswd");

		} catch (Exception e) {
		}
	}

	public void updateChallengeScore(String devID, String gameName,
			String player, float score, String city, String country,
			String chNo) {
		try {
			// Unlike updateScore, these elements carry no xsi:type attributes. The score uses the
			// same Float.toString form, and chNo is escaped as text.
			xmldata = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Header>"
					+ "<AuthenticationHeader xmlns=\"http://tempuri.org/\"><Username xsi:type=\"xsd:string\">YOUR_USERNAME</Username><Password xsi:type=\"xsd:string\">YOUR_PASSWORD</Password></AuthenticationHeader>"
					+ "</soap:Header><soap:Body><updateChallengeScore xmlns=\"http://tempuri.org/\"><devID>"
					+ escapeXml(devID)
					+ "</devID><player>"
					+ escapeXml(player)
					+ "</player><game>"
					+ escapeXml(gameName)
					+ "</game><score>"
					+ score
					+ "</score><city>"
					+ escapeXml(city)
					+ "</city><country>"
					+ escapeXml(country)
					+ "</country>"
					+ "<chNo>" + escapeXml(chNo) + "</chNo></updateChallengeScore></soap:Body></soap:Envelope>";

			parseHandlerMethodSucess myparseHandler = new parseHandlerMethodSucess();
			getData(myparseHandler, "updateChallengeScore");

		} catch (Exception e) {
		}
	}

	/**
	 * Shares parseHandlerTopScore with getTopScorer, so its entries join the same listScore. chNO
	 * is written in plain decimal, so 3 is sent as 3.
	 */
	public void getChallengeTopScorer(String gameName, int count, int asc,
			short chNO) {
		try {
			xmldata = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Header>"
					+ "<AuthenticationHeader xmlns=\"http://tempuri.org/\"><Username>YOUR_USERNAME</Username><Password>YOUR_PASSWORD</Password></AuthenticationHeader>"
					+ "</soap:Header><soap:Body><getChallengeTopScorer xmlns=\"http://tempuri.org/\"><name>"
					+ escapeXml(gameName)
					+ "</name><count>"
					+ count
					+ "</count><asc>"
					+ asc
					+ "</asc><chNo>"
					+ chNO
					+ "</chNo></getChallengeTopScorer></soap:Body></soap:Envelope>";

			parseHandlerTopScore myparseHandler = new parseHandlerTopScore();
			getData(myparseHandler, "getChallengeTopScorer");
		} catch (Exception e) {
		}
	}

	/**
	 * Reply entries go to listRank as one ChallengeRank per chrank element, not into the rank
	 * field.
	 */
	public void getMyChallengeRank(String devID, String gamename, int asc,
			String report) {
		try {
			xmldata = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Header>"
					+ "<AuthenticationHeader xmlns=\"http://tempuri.org/\"><Username>YOUR_USERNAME</Username><Password>YOUR_PASSWORD</Password></AuthenticationHeader>"
					+ "</soap:Header><soap:Body><getChallengeRank xmlns=\"http://tempuri.org/\"><devID>"
					+ escapeXml(devID)
					+ "</devID>"
					+ "<game>"
					+ escapeXml(gamename)
					+ "</game>"
					+ "<asc>"
					+ asc
					+ "</asc>"
					+ "<report>"
					+ escapeXml(report)
					+ "</report>"
					+ "</getChallengeRank></soap:Body></soap:Envelope>";

			parseHandlerChallengeRank myparseHandler = new parseHandlerChallengeRank();
			getData(myparseHandler, "getChallengeRank");
		} catch (Exception e) {
		}
	}

	/**
	 * Handles the getRank1 reply: status, error and rank each end up in the field of the same
	 * name.
	 */
	class parseHandlerMyRank extends ParseHandler {
		parseHandlerMyRank() {
			super();
		}

		public void startElement(String namespaceURI, String localName,
				String qName, Attributes atts) throws SAXException {
			if (localName.equals("status")) {
				parseDataSet.resetsllExtractedString();
			} else if (localName.equals("error")) {
				parseDataSet.resetsllExtractedString();
			} else if (localName.equals("rank")) {
				parseDataSet.resetsllExtractedString();
			}
		}

		public void endElement(String namespaceURI, String localName,
				String qName) throws SAXException {
			if (localName.equals("status")) {
				status = parseDataSet.getsllExtractedString();
			} else if (localName.equals("error")) {
				error = parseDataSet.getsllExtractedString();
			} else if (localName.equals("rank")) {
				rank = parseDataSet.getsllExtractedString();
			}
		}
	}

	/**
	 * Builds one ChallengeRank per chrank element. The start tag creates it, the nested rank and
	 * chno end tags fill it, and the chrank end tag adds it to listRank. Names are matched
	 * case-sensitively, so only a lower-case chno is read.
	 */
	class parseHandlerChallengeRank extends ParseHandler {
		parseHandlerChallengeRank() {
			super();
		}

		public void startElement(String namespaceURI, String localName,
				String qName, Attributes atts) throws SAXException {
			if (localName.equals("status")) {
				parseDataSet.resetsllExtractedString();
			} else if (localName.equals("error")) {
				parseDataSet.resetsllExtractedString();
			} else if (localName.equals("rank")) {
				parseDataSet.resetsllExtractedString();
			} else if (localName.equals("chno")) {
				parseDataSet.resetsllExtractedString();
			}

			// Each entry needs a new object; reusing one would make every list element the same
			// instance holding the last values.
			if (localName.equals("chrank")) {
				currentRank = new ChallengeRank();
			}
		}

		public void endElement(String namespaceURI, String localName,
				String qName) throws SAXException {
			if (localName.equals("status")) {
				status = parseDataSet.getsllExtractedString();
			} else if (localName.equals("error")) {
				error = parseDataSet.getsllExtractedString();
			} else if (localName.equals("chrank")) {
				listRank.add(currentRank);
			} else if (localName.equals("rank")) {
				currentRank.rank = parseDataSet.getsllExtractedString();
			} else if (localName.equals("chno")) {
				// Integer.parseInt reads "07" as 7. It throws NumberFormatException on empty or
				// non-numeric text, which abandons the parse of the rest of the reply.
				currentRank.chNO = Integer.parseInt(parseDataSet
						.getsllExtractedString());
			}
		}
	}

	/**
	 * Maps the getSettings reply: onoff text goes to settings, and status and error go to their
	 * own fields.
	 */
	class parseHandlerSettings extends ParseHandler {
		parseHandlerSettings() {
			super();
		}

		public void startElement(String namespaceURI, String localName,
				String qName, Attributes atts) throws SAXException {
			if (localName.equals("status")) {
				parseDataSet.resetsllExtractedString();
			} else if (localName.equals("error")) {
				parseDataSet.resetsllExtractedString();
			} else if (localName.equals("onoff")) {
				parseDataSet.resetsllExtractedString();
			}
		}

		public void endElement(String namespaceURI, String localName,
				String qName) throws SAXException {
			if (localName.equals("status")) {
				status = parseDataSet.getsllExtractedString();
			} else if (localName.equals("error")) {
				error = parseDataSet.getsllExtractedString();
			} else if (localName.equals("onoff")) {
				settings = parseDataSet.getsllExtractedString();
			}
		}
	}

	/**
	 * Serves both getScore and updatePasswd replies. The scr text is kept as a String, so a value
	 * such as 250.5 is stored exactly as sent.
	 */
	class parseHandlerScoreRecover extends ParseHandler {
		parseHandlerScoreRecover() {
			super();
		}

		public void startElement(String namespaceURI, String localName,
				String qName, Attributes atts) throws SAXException {
			if (localName.equals("status")) {
				parseDataSet.resetsllExtractedString();
			} else if (localName.equals("error")) {
				parseDataSet.resetsllExtractedString();
			} else if (localName.equals("scr")) {
				parseDataSet.resetsllExtractedString();
			}
		}

		public void endElement(String namespaceURI, String localName,
				String qName) throws SAXException {
			if (localName.equals("scr")) {
				score = parseDataSet.getsllExtractedString();
			} else if (localName.equals("status")) {
				status = parseDataSet.getsllExtractedString();
			} else if (localName.equals("error")) {
				error = parseDataSet.getsllExtractedString();
			}
		}
	}

	/**
	 * Collects plscore entries from getTopScorer1 and getChallengeTopScorer replies into
	 * listScore.
	 */
	class parseHandlerTopScore extends ParseHandler {
		parseHandlerTopScore() {
			super();
		}

		public void startElement(String namespaceURI, String localName,
				String qName, Attributes atts) throws SAXException {
			if (localName.equals("status")) {
				parseDataSet.resetsllExtractedString();
			} else if (localName.equals("error")) {
				parseDataSet.resetsllExtractedString();
			} else if (localName.equals("player")) {
				parseDataSet.resetsllExtractedString();
			} else if (localName.equals("score")) {
				parseDataSet.resetsllExtractedString();
			} else if (localName.equals("city")) {
				parseDataSet.resetsllExtractedString();
			} else if (localName.equals("country")) {
				parseDataSet.resetsllExtractedString();
			}

			// A plscore start tag opens a new entry, so each list element is its own object. Its
			// child tags fill currentScore until the plscore end tag adds it to the list.
			if (localName.equals("plscore")) {
				currentScore = new score();
			}
		}

		public void endElement(String namespaceURI, String localName,
				String qName) throws SAXException {
			if (localName.equals("plscore")) {
				listScore.add(currentScore);
			} else if (localName.equals("score")) {
				String temp = parseDataSet.getsllExtractedString();
				// Float.parseFloat accepts forms such as 1500, 1500.0 or 1.5E3. Empty or
				// non-numeric text throws and abandons the parse.
				currentScore.score = Float.parseFloat(temp);
			} else if (localName.equals("player")) {
				currentScore.player = parseDataSet.getsllExtractedString();
			} else if (localName.equals("city")) {
				currentScore.city = parseDataSet.getsllExtractedString();
			} else if (localName.equals("country")) {
				currentScore.country = parseDataSet.getsllExtractedString();
			} else if (localName.equals("status")) {
				// status and error are read here as well, so a reply with no plscore element still
				// reports its outcome.
				status = parseDataSet.getsllExtractedString();
			} else if (localName.equals("error")) {
				error = parseDataSet.getsllExtractedString();
			}
		}
	}
}
