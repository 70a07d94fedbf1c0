package com.ts.stubs;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * STAND-IN for the host's behaviour: Android's SAXParserFactory is namespace-aware by default and
 * the SDK matches elements by local name; the JDK's, used under Robolectric, is not. Named by
 * -Djavax.xml.parsers.SAXParserFactory in the tests and the start command.
 */
public class NamespaceAwareSAXParserFactory extends SAXParserFactory {

	private final SAXParserFactory jdk = SAXParserFactory.newDefaultInstance();

	public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
		// Unlike the JDK factory, this turns namespace awareness on even when
		// setNamespaceAware(false) was called.
		jdk.setNamespaceAware(true);
		jdk.setValidating(isValidating());
		return jdk.newSAXParser();
	}

	public void setFeature(String name, boolean value)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		jdk.setFeature(name, value);
	}

	public boolean getFeature(String name)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		return jdk.getFeature(name);
	}
}
