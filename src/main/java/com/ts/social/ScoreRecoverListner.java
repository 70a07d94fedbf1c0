package com.ts.social;

import org.xml.sax.Attributes;

/**
 * Receives the elements of an XML score backup while it is parsed on restore.
 */
public interface ScoreRecoverListner {

	/**
	 * Same arguments as a SAX handler's, with the parse's dataSet first.
	 */
	public void xmlStartElement(TiddaService1.ParseDataSet dataSet, String namespaceURI, String localName, String qName, Attributes atts);
	public void xmlEndElement(TiddaService1.ParseDataSet dataSet, String namespaceURI, String localName, String qName);
}
