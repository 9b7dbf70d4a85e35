/* Stand-in for ksoap2's SoapObject (see org.ksoap2.SoapEnvelope): a method call with its properties. */
package org.ksoap2.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

public class SoapObject {
	private final String namespace;
	private final String name;
	private final Map<String, Object> properties = new LinkedHashMap<String, Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		// A repeated name replaces the earlier value here, while ksoap2 keeps both.
		properties.put(name, value);
		return this;
	}

	/** This object as an element of its namespace, with one child element for each property. */
	public void write(StringBuilder xml) {
		xml.append('<').append(name).append(" xmlns=\"").append(escape(namespace)).append("\">");
		for (Map.Entry<String, Object> property : properties.entrySet()) {
			xml.append('<').append(property.getKey()).append('>');
			xml.append(escape(String.valueOf(property.getValue())));
			xml.append("</").append(property.getKey()).append('>');
		}
		xml.append("</").append(name).append('>');
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
