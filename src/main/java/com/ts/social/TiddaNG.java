/*
 * Builds SOAP requests for a remote service's join, messaging and listing operations, and parses
 * the replies with SAX handlers that fill this object's lists. Each public request method writes a
 * complete envelope into the inherited xmldata field, escaping caller values with xmlText, then
 * passes a handler and the operation name to the inherited getData. getGames, getPlayerList,
 * getRooms and getRoomGames clear their list first, then let their handler append one object per
 * repeated element. waitForData and getGameData use parseHandlerData, which forwards raw SAX
 * events to the static interfaceNPGame listener and uses the static CurrentParsingMethod so that
 * one such response at a time is forwarded.
 */
package com.ts.social;

import java.util.ArrayList;
import java.util.List;

import net.iharder.Base64;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TiddaNG extends TiddaService{
	/**
	 * Static listener shared by all instances. parseHandlerData forwards start and end events to
	 * it only while it is non-null, so leaving it null drops those events.
	 */
	public static INGames interfaceNPGame = null;
	/**
	 * Static value sent as app or appid in most requests. getRooms and getGameData send their own
	 * parameter instead, because their parameter named app shadows this field.
	 */
	public static String app = "YOUR_APP_ID";
	/**
	 * Filled by parseHandlerRooms. getRooms clears it before the request, so after a call it holds
	 * only that response's rooms.
	 */
	public List<room> listRooms =new ArrayList<room>();
	/**
	 * Filled by parseHandlerRoomGames and cleared by getRoomGames before each request.
	 */
	public List<roomGames> listRoomGames = new ArrayList<roomGames>();
	/**
	 * Filled only by parseHandlerGetGames and cleared by getGames first. The game objects that
	 * parseHandlerData creates are never added here.
	 */
	public List<game> listGames = new ArrayList<game>();
	/**
	 * Filled by parseGetPlayerList and cleared by getPlayerList before each request.
	 */
	public List<player> listPlayers = new ArrayList<player>();
	/**
	 * Written into the AuthenticationHeader of every request built in this class, together with
	 * pass.
	 */
	private String user = "YOUR_USERNAME";
	private String pass = "YOUR_PASSWORD";
	public String data="";
	public String pidfrom = "";
	/**
	 * Shared by every instance and every parseHandlerData. 0 means no response owns the forwarded
	 * stream, 1 means a waitfordata response does and 2 means a getGameData response does. The
	 * value returns to 0 when the owning response's Envelope ends, or when its parse fails first.
	 */
	public static int CurrentParsingMethod = 0;//0-->normal,waitfordata-->1,getGameData-->2
	/**
	 * Read only by the no-argument constructor, so changing it affects only instances created
	 * afterwards.
	 */
	public static String gameServer = "games.example";
	/**
	 * Combines the current gameServer with the fixed service path /ng.asmx.
	 */
	public TiddaNG(){
		super(gameServer,"/ng.asmx");
	}
	public TiddaNG(String _gameServer,String service1){
		super(_gameServer,service1);
	}
	/**
	 * Overwrites the inherited service field after construction.
	 */
	public void setServiceName(String _service){
		service=_service;
	}
	
	/**
	 * Escapes the five XML special characters so a value cannot open or close tags in the request.
	 * For example, "a<b&c" becomes "a&lt;b&amp;c". A null value gives null, and Java string
	 * concatenation writes that into the request as the text "null".
	 */
	private static String xmlText(String value){
		if(value == null)
			return null;
		StringBuilder sb = new StringBuilder(value.length());
		for(int i = 0; i < value.length(); i++){
			char c = value.charAt(i);
			switch(c){
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	
	/**
	 * Builds one player per pl element and appends it to listPlayers. name and pid text between
	 * the pl tags fills the current player.
	 */
	class parseGetPlayerList extends parseHandlerMethodSucess{
		player currentPlayer;
		
		
		@Override
		public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException{
			// These elements reset parseDataSet's extracted string when they open, so the text
			// read when they close is taken after that reset.
			if(localName.equals("status")||localName.equals("error")||localName.equals("pls")||localName.equals("name")||localName.equals("pid")){
				parseDataSet.resetsllExtractedString();
			}
			// Unlike the other handlers in this file, this one also passes every start event to
			// parseHandlerMethodSucess.
			super.startElement(namespaceURI,localName,qName,atts);
			if(localName.equals("pl"))
				currentPlayer = new player();
		}
		@Override
		public void endElement(String namespaceURI, String localName, String qName) throws SAXException{
			// Ends of pl, name and pid are consumed here. Any other end, such as status or error,
			// goes to parseHandlerMethodSucess.
			if(localName.equals("pl"))
				listPlayers.add(currentPlayer);
			else if(localName.equals("name"))
				currentPlayer.name = parseDataSet.getsllExtractedString();
			else if(localName.equals("pid"))
				currentPlayer.pid = parseDataSet.getsllExtractedString();
			else super.endElement(namespaceURI, localName, qName);
		}
	}
	
	
	/**
	 * Handler for waitfordata and getGameData replies. It mostly forwards the response's SAX
	 * events to interfaceNPGame, and CurrentParsingMethod decides which response may do so. status
	 * and error are stored on the outer instance for every response, whether or not it owns the
	 * stream.
	 */
	class parseHandlerData extends parseHandlerMethodSucess{
		/**
		 * Must be set before getData runs, because startElement copies it into the shared
		 * CurrentParsingMethod when this response claims the stream.
		 */
		public int nMethod = 0;
		// Set while this response owns the stream, so a response that fails before its Envelope
		// end can still release it.
		boolean bOwner = false;
		
		game currentGame;
		/**
		 * Turns false when an Envelope starts while another response owns the stream. It turns
		 * true again at the end of that Envelope, so this response's events stay unforwarded in
		 * between.
		 */
		boolean bToken = true;
		@Override
		public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException{
			// Elements in this list only reset the extracted string, and their start events are
			// never forwarded to the listener, even while this response owns the stream.
			if(localName.equals("status")||localName.equals("error")||localName.equals("gs")||localName.equals("n")||localName.equals("data")){
				parseDataSet.resetsllExtractedString();
			}else{
				if(localName.equals("g"))
					currentGame = new game();	
				// Claims the stream only when no one owns it. For example, with
				// CurrentParsingMethod at 0, a waitfordata Envelope sets it to 1 and bOwner to
				// true. If a getGameData reply has already set it to 2, the same Envelope start
				// only clears bToken.
				if(localName.compareToIgnoreCase("Envelope")==0){
					if(CurrentParsingMethod ==0){//normal
						// bToken is false only while an earlier refused Envelope of this handler
						// has not yet ended. A later Envelope start in that window does not claim
						// a freed stream and skips the forwarding below.
						if(!bToken){
							return;
						}	
						CurrentParsingMethod=nMethod;
						bOwner=true;
					}else
						bToken = false;
				}
				// Forwards only while this handler's method is the owning one and it was not
				// refused. The Envelope start that claims the stream is forwarded as well.
				if(CurrentParsingMethod == nMethod && bToken){
					if(interfaceNPGame!=null)
						interfaceNPGame.xmlStartElement(parseDataSet,namespaceURI, localName, qName, atts);
					
				}
			}
		}
		@Override
		public void endElement(String namespaceURI, String localName, String qName) throws SAXException{
			
			// status and error are read before the ownership check, so they reach TiddaNG.this on
			// every response.
			if(localName.equals("status")){
				TiddaNG.this.status = parseDataSet.getsllExtractedString();
			}else if(localName.equals("error")){
				TiddaNG.this.error = parseDataSet.getsllExtractedString();
			}else if(CurrentParsingMethod == nMethod && bToken){
				// g and data ends are consumed without forwarding. n stores text on the game begun
				// at g, and that game is not added to any list.
				if(localName.equals("g")){
					
				}else if(localName.equals("n")){
					currentGame.name = parseDataSet.getsllExtractedString();
				}else if(localName.equals("data")){
					
				}else {
					if(interfaceNPGame!=null)
						interfaceNPGame.xmlEndElement(parseDataSet,namespaceURI, localName, qName);
					// The Envelope end is forwarded to the listener before ownership is released,
					// so the listener receives the closing event.
					if(localName.compareToIgnoreCase("Envelope")==0){
						CurrentParsingMethod=0;
						bOwner=false;
					}
				}
					
			}else if(localName.compareToIgnoreCase("Envelope")==0){
				bToken = true;
			}
		}
	}
	/**
	 * One room from a getRooms reply. All values are kept as the raw element text.
	 */
	public class room{
		/**
		 * The "0" default remains when a room has no pl element, which parseHandlerRooms otherwise
		 * stores here.
		 */
		public String tables="0";
		public String limit;
		public String name;
		public String rid;
	}
	/**
	 * Builds one room per room element and appends it to listRooms. Start events are not passed to
	 * parseHandlerMethodSucess, but unmatched end events are.
	 */
	class parseHandlerRooms extends parseHandlerMethodSucess{
		room currentRoom;
		@Override
		public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException{
			if(localName.equals("status")||localName.equals("error")||localName.equals("room")||localName.equals("name")||localName.equals("rid")||localName.equals("joinlimit")||localName.equals("pl")){
				parseDataSet.resetsllExtractedString();
			}
			if(localName.equals("room"))
				currentRoom = new room();
			
		}
		@Override
		public void endElement(String namespaceURI, String localName, String qName) throws SAXException{
			// pl text becomes tables, and joinlimit becomes limit.
			if(localName.equals("room"))
				listRooms.add(currentRoom);
			else if(localName.equals("name"))
				currentRoom.name = parseDataSet.getsllExtractedString();
			else if(localName.equals("pl"))
				currentRoom.tables = parseDataSet.getsllExtractedString();
			else if(localName.equals("rid"))
				currentRoom.rid = parseDataSet.getsllExtractedString();
			else if(localName.equals("joinlimit"))
				currentRoom.limit = parseDataSet.getsllExtractedString();
			else super.endElement(namespaceURI, localName, qName);
		}
	}
	/**
	 * One game from a getRoomGames reply. players and lastActivity keep "0" and "" when the reply
	 * lacks pls or act.
	 */
	public class roomGames{
		public String name,gid,players="0",lastActivity = "",limit;
	}
	
	/**
	 * Builds one roomGames per game element and appends it to listRoomGames, mapping pls to
	 * players and act to lastActivity.
	 */
	class parseHandlerRoomGames extends parseHandlerMethodSucess{
		roomGames currentRoomGame;
		@Override
		public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException{
			if(localName.equals("status")||localName.equals("error")||localName.equals("game")||localName.equals("name")||localName.equals("gid")||localName.equals("joinlimit")||localName.equals("pls")||localName.equals("act"))
				parseDataSet.resetsllExtractedString();
			if(localName.equals("game"))
				currentRoomGame = new roomGames();
			
		}
		@Override
		public void endElement(String namespaceURI, String localName, String qName) throws SAXException{
			if(localName.equals("game"))
				listRoomGames.add(currentRoomGame);
			else if(localName.equals("name"))
				currentRoomGame.name = parseDataSet.getsllExtractedString();
			else if(localName.equals("pls"))
				currentRoomGame.players = parseDataSet.getsllExtractedString();
			else if(localName.equals("act"))
				currentRoomGame.lastActivity = parseDataSet.getsllExtractedString();
			else if(localName.equals("gid"))
				currentRoomGame.gid = parseDataSet.getsllExtractedString();
			else if(localName.equals("joinlimit"))
				currentRoomGame.limit = parseDataSet.getsllExtractedString();
			else super.endElement(namespaceURI, localName, qName);
		}
	}
	
	/**
	 * Filled by parseHandlerGetGames. parseHandlerData also creates one per g element, but it only
	 * stores a name there.
	 */
	public class game{
		public String name,gameid;
		public int players;
	}
	/**
	 * Builds one game per g element and appends it to listGames. Here n gives name, id gives
	 * gameid and p gives players.
	 */
	class parseHandlerGetGames extends parseHandlerMethodSucess{
		game currentGame;
		@Override
		public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException{
			if(localName.equals("status")||localName.equals("error")||localName.equals("gs")||localName.equals("n")||localName.equals("id")||localName.equals("p"))
				parseDataSet.resetsllExtractedString();
			
			if(localName.equals("g"))
				currentGame = new game();
			
		}
		@Override
		public void endElement(String namespaceURI, String localName, String qName) throws SAXException{
			// p text goes through Integer.parseInt, so a non-numeric value such as "3a" throws
			// NumberFormatException out of endElement.
			if(localName.equals("g"))
				listGames.add(currentGame);
			else if(localName.equals("n"))
				currentGame.name = parseDataSet.getsllExtractedString();
			else if(localName.equals("id"))
				currentGame.gameid = parseDataSet.getsllExtractedString();
			else if(localName.equals("p"))
				currentGame.players = Integer.parseInt(parseDataSet.getsllExtractedString());
			else super.endElement(namespaceURI, localName, qName);
		}
	}
	
	/**
	 * Every request method follows the same order: assign xmldata, then call getData with a
	 * handler and the operation name. The element names inside the body must match what the
	 * operation reads.
	 */
	public void join(String game,String pid,String name){
		try{
			xmldata=	"<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
					"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
					"<soap:Header>"+
					"<AuthenticationHeader xmlns=\"http://tempuri.org/\">"+
					"<Username>" + user+ "</Username>"+
					"<Password>"+ pass+ "</Password>"+
					"</AuthenticationHeader>"+
					"</soap:Header>"+
					"<soap:Body>"+
					"<join xmlns=\"http://tempuri.org/\">"+
					"<pid>"+ xmlText(pid)+"</pid>"+
					"<game>"+xmlText(game)+"</game>"+
					"<name>"+ xmlText(name)+"</name>"+
					"<app>"+ xmlText(app) +"</app>"+
					"</join>"+
					"</soap:Body>"+
					"</soap:Envelope>";
			// The base handler is used, so this reply fills no list and nothing is forwarded to
			// the listener.
			parseHandlerMethodSucess myparseHandler1 = new parseHandlerMethodSucess();
			getData(myparseHandler1,"join");
		}catch(Exception e){
			
		}
	}
	/**
	 * Sends the same pid, game and app fields as join, without name.
	 */
	public void unjoin(String game, String pid){
		try{
			xmldata=	"<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
					"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
					"<soap:Header>"+
					"<AuthenticationHeader xmlns=\"http://tempuri.org/\">"+
					"<Username>" + user+ "</Username>"+
					"<Password>"+ pass+ "</Password>"+
					"</AuthenticationHeader>"+
					"</soap:Header>"+
					"<soap:Body>"+
					"<unjoin xmlns=\"http://tempuri.org/\">"+
					"<pid>"+ xmlText(pid)+"</pid>"+
					"<game>"+xmlText(game)+"</game>"+
					"<app>"+ xmlText(app) +"</app>"+
					"</unjoin>"+
					"</soap:Body>"+
					"</soap:Envelope>";
			parseHandlerMethodSucess myparseHandler2 = new parseHandlerMethodSucess();
			getData(myparseHandler2,"unjoin");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void sendemailmsg(String emailid,String game,String msg){
		try{
			// getBytes() uses the platform default charset. Base64 output contains only letters,
			// digits, +, / and =, none of which is XML-special, so msg1 is inserted without
			// xmlText. A null msg throws NullPointerException here, which the catch prints.
			String msg1 = Base64.encodeBytes(msg.getBytes());
			xmldata=	"<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
					"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
					"<soap:Header>"+
					"<AuthenticationHeader xmlns=\"http://tempuri.org/\">"+
					"<Username>" + user+ "</Username>"+
					"<Password>"+ pass+ "</Password>"+
					"</AuthenticationHeader>"+
					"</soap:Header>"+
					"<soap:Body>"+
					"<sendemail xmlns=\"http://tempuri.org/\">"+
					"<emailid>"+ xmlText(emailid)+"</emailid>"+
					"<game>"+xmlText(game)+"</game>"+
					"<msg>"+ msg1 +"</msg>"+
					"</sendemail>"+
					"</soap:Body>"+
					"</soap:Envelope>";
			parseHandlerMethodSucess myparseHandler2 = new parseHandlerMethodSucess();
			getData(myparseHandler2,"sendemail");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Sends the same values as join, but under gid and appid instead of game and app.
	 */
	public void joinNG(String game,String pid,String name){
		try{
			xmldata=	"<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
					"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
					"<soap:Header>"+
					"<AuthenticationHeader xmlns=\"http://tempuri.org/\">"+
					"<Username>" + user+ "</Username>"+
					"<Password>"+ pass+ "</Password>"+
					"</AuthenticationHeader>"+
					"</soap:Header>"+
					"<soap:Body>"+
					"<joinNG xmlns=\"http://tempuri.org/\">"+
					"<pid>"+ xmlText(pid)+"</pid>"+
					"<gid>"+xmlText(game)+"</gid>"+
					"<name>"+ xmlText(name)+"</name>"+
					"<appid>"+ xmlText(app) +"</appid>"+
					"</joinNG>"+
					"</soap:Body>"+
					"</soap:Envelope>";
			parseHandlerMethodSucess myparseHandler1 = new parseHandlerMethodSucess();
			getData(myparseHandler1,"joinNG");
		}catch(Exception e){
			
		}
	}
	public void unjoinNG(String game, String pid){
		try{
			xmldata=	"<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
					"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
					"<soap:Header>"+
					"<AuthenticationHeader xmlns=\"http://tempuri.org/\">"+
					"<Username>" + user+ "</Username>"+
					"<Password>"+ pass+ "</Password>"+
					"</AuthenticationHeader>"+
					"</soap:Header>"+
					"<soap:Body>"+
					"<unjoinNG xmlns=\"http://tempuri.org/\">"+
					"<pid>"+ xmlText(pid)+"</pid>"+
					"<gid>"+xmlText(game)+"</gid>"+
					"<appid>"+ xmlText(app) +"</appid>"+
					"</unjoinNG>"+
					"</soap:Body>"+
					"</soap:Envelope>";
			parseHandlerMethodSucess myparseHandler2 = new parseHandlerMethodSucess();
			getData(myparseHandler2,"unjoinNG");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * min and max are strings and are sent after escaping, with no numeric check on this side.
	 */
	public void createGame(String game,String pid,String player,String min,String max){
		try{
			xmldata=	"<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
					"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
					"<soap:Header>"+
					"<AuthenticationHeader xmlns=\"http://tempuri.org/\">"+
					"<Username>" + user+ "</Username>"+
					"<Password>"+ pass+ "</Password>"+
					"</AuthenticationHeader>"+
					"</soap:Header>"+
					"<soap:Body>"+
					"<createGame xmlns=\"http://tempuri.org/\">"+
					"<min>" + xmlText(min)+ "</min>"+
					"<max>"+ xmlText(max)+ "</max>"+
					"<pid>"+ xmlText(pid)+"</pid>"+
					"<plName>"+xmlText(player)+"</plName>"+
					"<game>"+ xmlText(game)+"</game>"+
					"<app>"+  xmlText(app)+"</app>"+
					"</createGame>"+
					"</soap:Body>"+
					"</soap:Envelope>";
			parseHandlerMethodSucess myparseHandler2 = new parseHandlerMethodSucess();
			getData(myparseHandler2,"createGame");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public void getGames(){
		// Clearing happens before the request is built, so the list is also left empty when the
		// request or the parse fails.
		listGames.clear();
		try{
			xmldata=	"<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
					"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
					"<soap:Header>"+
					"<AuthenticationHeader xmlns=\"http://tempuri.org/\">"+
					"<Username>" + user+ "</Username>"+
					"<Password>"+ pass+ "</Password>"+
					"</AuthenticationHeader>"+
					"</soap:Header>"+
					"<soap:Body>"+
					"<getGames xmlns=\"http://tempuri.org/\">"+
					"<app>"+  xmlText(app)+"</app>"+
					"</getGames>"+
					"</soap:Body>"+
					"</soap:Envelope>";
			parseHandlerGetGames myparseHandler2 = new parseHandlerGetGames();
			getData(myparseHandler2,"getGames");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public void getPlayerList(String game){
		// Cleared before the request, so a failed call leaves listPlayers empty.
		listPlayers.clear();
		try{
			xmldata=	"<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
					"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
					"<soap:Header>"+
					"<AuthenticationHeader xmlns=\"http://tempuri.org/\">"+
					"<Username>" + user+ "</Username>"+
					"<Password>"+ pass+ "</Password>"+
					"</AuthenticationHeader>"+
					"</soap:Header>"+
					"<soap:Body>"+
					"<getPlayers xmlns=\"http://tempuri.org/\">"+
					"<game>"+  xmlText(game)+"</game>"+
					"<app>"+xmlText(app)+"</app>"+
					"</getPlayers>"+
					"</soap:Body>"+
					"</soap:Envelope>";
			parseGetPlayerList parseHandle = new parseGetPlayerList();
			getData(parseHandle,"getPlayers");

		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	public void sendData(String game,String pidfrom,String pidto,String data){
		try{
			// The angle brackets are first rewritten as #ld; and #gd;, so the receiver sees those
			// markers rather than &lt; and &gt;. xmlText then escapes only &, " and '. For
			// example, "<x a='1'>" is sent as "#ld;x a=&apos;1&apos;#gd;".
			String s = data.replaceAll("\\<" , "#ld;") ;
			s= s.replaceAll("\\>", "#gd;");
			
			xmldata=	"<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
					"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
					"<soap:Header>"+
					"<AuthenticationHeader xmlns=\"http://tempuri.org/\">"+
					"<Username>" + user+ "</Username>"+
					"<Password>"+ pass+ "</Password>"+
					"</AuthenticationHeader>"+
					"</soap:Header>"+
					"<soap:Body>"+
					"<senddata xmlns=\"http://tempuri.org/\">"+
					"<app>" + xmlText(app)+"</app>"+
					"<game>" + xmlText(game) + "</game>"+
					"<pidfrom>"+ xmlText(pidfrom)+"</pidfrom>"+
					"<pidto>"+  xmlText(pidto) +"</pidto>"+
					"<data>"+ xmlText(s) +"</data>"+			
					"</senddata>"+
					"</soap:Body>"+
					"</soap:Envelope>";
			parseHandlerMethodSucess parseHandlerS = new parseHandlerMethodSucess();
			getData(parseHandlerS,"senddata");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Applies the same #ld; and #gd; rewrite as sendData before escaping. np is an int and is
	 * concatenated directly as decimal digits.
	 */
	public void Broadcast(String game,String pidfrom,String data,int np){
		try{
			String s = data.replaceAll("\\<" , "#ld;") ;
			s= s.replaceAll("\\>", "#gd;");
			xmldata=	"<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
					"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
					"<soap:Header>"+
					"<AuthenticationHeader xmlns=\"http://tempuri.org/\">"+
					"<Username>" + user+ "</Username>"+
					"<Password>"+ pass+ "</Password>"+
					"</AuthenticationHeader>"+
					"</soap:Header>"+
					"<soap:Body>"+
					"<broadcast xmlns=\"http://tempuri.org/\">"+
					"<game>"+xmlText(game)+"</game>"+
					"<pidfrom>" + xmlText(pidfrom)+"</pidfrom>"+
					"<data>"+ xmlText(s) +"</data>"+	
					"<app>"+ xmlText(app) +"</app>"+	
					"<np>"+  np +"</np>"+		
					"</broadcast>"+
					"</soap:Body>"+
					"</soap:Envelope>";
			parseHandlerMethodSucess parseHandlerS = new parseHandlerMethodSucess();
			getData(parseHandlerS,"broadcast");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike sendData, data is not rewritten to #ld; and #gd;, so < and > arrive as &lt; and &gt;
	 * through xmlText.
	 */
	public void myTurnDataSend(String game,String pidfrom,String pidto,String data){
		try{
			
			xmldata=	"<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
					"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
					"<soap:Header>"+
					"<AuthenticationHeader xmlns=\"http://tempuri.org/\">"+
					"<Username>" + user+ "</Username>"+
					"<Password>"+ pass+ "</Password>"+
					"</AuthenticationHeader>"+
					"</soap:Header>"+
					"<soap:Body>"+
					"<myTurnDataSend xmlns=\"http://tempuri.org/\">"+
					"<game>"+xmlText(game)+"</game>"+
					"<pidfrom>" + xmlText(pidfrom)+"</pidfrom>"+
					"<pidto>"+xmlText(pidto)+"</pidto>"+
					"<data>"+ xmlText(data) +"</data>"+	
					"<app>"+ xmlText(app) +"</app>"+	
					"</myTurnDataSend>"+
					"</soap:Body>"+
					"</soap:Envelope>";
			parseHandlerMethodSucess parseHandlerS = new parseHandlerMethodSucess();
			getData(parseHandlerS,"myTurnDataSend");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * data goes through xmlText only, like myTurnDataSend, with no marker rewrite.
	 */
	public void sendInvite(String game,String pidfrom,String pidto,String data){
		try{
			xmldata=	"<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
					"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
					"<soap:Header>"+
					"<AuthenticationHeader xmlns=\"http://tempuri.org/\">"+
					"<Username>" + user+ "</Username>"+
					"<Password>"+ pass+ "</Password>"+
					"</AuthenticationHeader>"+
					"</soap:Header>"+
					"<soap:Body>"+
					"<sendInvite xmlns=\"http://tempuri.org/\">"+
					"<game>"+xmlText(game)+"</game>"+
					"<pidfrom>" + xmlText(pidfrom)+"</pidfrom>"+
					"<pidto>"+xmlText(pidto)+"</pidto>"+
					"<data>"+ xmlText(data) +"</data>"+	
					"<app>"+  xmlText(app) +"</app>"+			
					"</sendInvite>"+
					"</soap:Body>"+
					"</soap:Envelope>";
			parseHandlerMethodSucess parseHandlerS = new parseHandlerMethodSucess();
			getData(parseHandlerS,"sendInvite");
		}catch(Exception e){
			
		}
	}
	
	
	/**
	 * The reply goes to parseHandlerData with nMethod 1, so its events reach interfaceNPGame only
	 * if no getGameData reply owns the stream when its Envelope starts.
	 */
	public void waitForData(String game,String pid){
		try{
			xmldata=	"<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
					"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
					"<soap:Header>"+
					"<AuthenticationHeader xmlns=\"http://tempuri.org/\">"+
					"<Username>" + user+ "</Username>"+
					"<Password>"+ pass+ "</Password>"+
					"</AuthenticationHeader>"+
					"</soap:Header>"+
					"<soap:Body>"+
					"<waitfordata xmlns=\"http://tempuri.org/\">"+
					"<app>"+ xmlText(app)+"</app>"+
					"<game>"+ xmlText(game)+"</game>"+
					"<pid>"+ xmlText(pid)+"</pid>"+		
					"</waitfordata>"+
					"</soap:Body>"+
					"</soap:Envelope>";
			parseHandlerData parseHandlerS = new parseHandlerData();
			parseHandlerS.nMethod = 1;
			getData(parseHandlerS,"waitfordata");
			// bOwner still being set means this handler claimed the stream but never saw its
			// Envelope end. Clearing the shared value here stops later waitfordata and getGameData
			// replies from being refused.
			if(parseHandlerS.bOwner)
				CurrentParsingMethod=0;
		}catch(Exception e){
			
		}
	}
	
	/**
	 * The parameter app shadows the static field, so the caller's value is sent. listRooms is
	 * cleared before the request.
	 */
	public void getRooms(String app){
		listRooms.clear();
		try{
			xmldata=	"<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
					"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
					"<soap:Header>"+
					"<AuthenticationHeader xmlns=\"http://tempuri.org/\">"+
					"<Username>" + user+ "</Username>"+
					"<Password>"+ pass+ "</Password>"+
					"</AuthenticationHeader>"+
					"</soap:Header>"+
					"<soap:Body>"+
					"<getRooms xmlns=\"http://tempuri.org/\">"+
					"<app>"+ xmlText(app)+"</app>"+
					"</getRooms>"+
					"</soap:Body>"+
					"</soap:Envelope>";
			parseHandlerRooms parseHandlerS = new parseHandlerRooms();
			getData(parseHandlerS,"getRooms");
		}catch(Exception e){
			
		}
	}
	/**
	 * Works like waitForData but with nMethod 2. The parameter app shadows the static field and is
	 * sent as appid.
	 */
	public void getGameData(String app, String gid){
		try{
			xmldata=	"<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
					"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
					"<soap:Header>"+
					"<AuthenticationHeader xmlns=\"http://tempuri.org/\">"+
					"<Username>" + user+ "</Username>"+
					"<Password>"+ pass+ "</Password>"+
					"</AuthenticationHeader>"+
					"</soap:Header>"+
					"<soap:Body>"+
					"<getGameData xmlns=\"http://tempuri.org/\">"+
					"<appid>"+ xmlText(app)+"</appid>"+
					"<gid>"+ xmlText(gid)+"</gid>"+
					"</getGameData>"+
					"</soap:Body>"+
					"</soap:Envelope>";
			parseHandlerData parseHandlerS = new parseHandlerData();
			parseHandlerS.nMethod = 2;
			getData(parseHandlerS,"getGameData");
			if(parseHandlerS.bOwner)
				CurrentParsingMethod=0;
		}catch(Exception e){
			
		}
	}
	
	
	/**
	 * Sends only rid, with no app element. listRoomGames is cleared before the request.
	 */
	public void getRoomGames(String rid){
		listRoomGames.clear();
		try{
			xmldata=	"<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
					"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
					"<soap:Header>"+
					"<AuthenticationHeader xmlns=\"http://tempuri.org/\">"+
					"<Username>" + user+ "</Username>"+
					"<Password>"+ pass+ "</Password>"+
					"</AuthenticationHeader>"+
					"</soap:Header>"+
					"<soap:Body>"+
					"<getRoomGames  xmlns=\"http://tempuri.org/\">"+
					"<rid>"+ xmlText(rid)+"</rid>"+
					"</getRoomGames>"+
					"</soap:Body>"+
					"</soap:Envelope>";
			parseHandlerRoomGames parseHandlerS = new parseHandlerRoomGames();
			getData(parseHandlerS,"getRoomGames");
		}catch(Exception e){
			
		}
	}
	
	/**
	 * One entry of a getPlayers reply, filled from its name and pid elements.
	 */
	public class player{
		public String name,pid;
		
	}

}
