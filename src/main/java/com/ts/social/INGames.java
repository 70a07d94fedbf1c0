/*
 * Game callback contract: a message notice, JSON game data, and SAX-style XML start and end
 * element events that carry a TiddaService.ParseDataSet.
 */
package com.ts.social;

import org.json.JSONObject;
import org.xml.sax.Attributes;

public interface INGames {

	public boolean messageReceived();
	public boolean gameDataReceived(JSONObject data);
	
	public void xmlStartElement(TiddaService.ParseDataSet dataSet, String namespaceURI, String localName, String qName, Attributes atts);
    public void xmlEndElement(TiddaService.ParseDataSet dataSet, String namespaceURI,  String localName, String qName);
}
