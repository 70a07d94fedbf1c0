/*
 * Sends an updateData SOAP call for a game, with key "dwn" and value "incr", to the usage service.
 * The envelope is put in the inherited xmldata field and sent by the inherited getData together
 * with a result handler. Any exception is caught and dropped, so callers learn the outcome only
 * from inherited state such as status.
 */
package com.ts.utility;

import com.ts.social.TiddaService;

public class TiddaUsage extends TiddaService{

	public TiddaUsage(){
		// The host and path of the usage service are handed to the TiddaService constructor.
		super("s.scores.example","/usage.asmx");
	}
	
	public void setServiceName(String serviceName){
		// Overwrites the inherited service field.
		service = serviceName;
	}
	public void updateDownloadCount(final String game){
		parseHandlerMethodSucess myparseHandler ;
		
		try {
			xmldata = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
						"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
						"<soap:Header>" +
						"<AuthenticationHeader xmlns=\"http://tempuri.org/\">" +
						"<Username xsi:type=\"xsd:string\">USERNAME</Username>" +
						"<Password xsi:type=\"xsd:string\">PASSWORD</Password>" +
						"</AuthenticationHeader>" +
						"</soap:Header>" +
						"<soap:Body>" +
						"<updateData xmlns=\"http://tempuri.org/\">" +
						"<game xsi:type=\"xsd:string\">" + game + "</game>" +
						"<key xsi:type=\"xsd:string\">dwn</key>" +
						"<value xsi:type=\"xsd:string\">incr</value>" +
						"</updateData>" +
						"</soap:Body>" +
						"</soap:Envelope>";
		
			myparseHandler= new parseHandlerMethodSucess();	
					  
			getData(myparseHandler, "updateData");					
		} catch (Exception e) {			
		}
	}
}
