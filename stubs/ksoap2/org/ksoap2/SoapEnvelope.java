/*
 * Stand-in for the ksoap2 library, which no registry serves here: a SOAP 1.1 envelope around one
 * request object, and the text of the result element of its reply. Only what HttpDownloader uses.
 */
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public int version;
	public SoapObject bodyOut;
	public Object bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	/** The request: Envelope, Body, then the request object's element. */
	public String write() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>");
		bodyOut.write(xml);
		return xml.append("</soap:Body></soap:Envelope>").toString();
	}

	/**
	 * Reads a reply: a Fault is an IOException; otherwise bodyIn is the text of the first element
	 * inside the response element (Envelope, Body, response, result).
	 */
	public void parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(in, "UTF-8");
		bodyIn = null;
		for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			if (ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName())) {
				throw new IOException("SOAP fault: " + faultString(parser));
			}
			// Only the text of the first element at depth 4 is kept; a structured result is not
			// built into objects as ksoap2 does.
			if (parser.getDepth() == 4) {
				bodyIn = parser.nextText();
				return;
			}
		}
	}

	private static String faultString(XmlPullParser parser) throws IOException, XmlPullParserException {
		for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG && "faultstring".equals(parser.getName())) {
				return parser.nextText();
			}
		}
		return "";
	}
}
