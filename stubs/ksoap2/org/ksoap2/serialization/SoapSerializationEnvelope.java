/* Stand-in for ksoap2's SoapSerializationEnvelope (see org.ksoap2.SoapEnvelope). */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** Set by callers for .NET services; the request is always written namespace-qualified. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = (SoapObject) soapObject;
	}

	/** The text of the reply's result element. */
	public Object getResponse() {
		return bodyIn;
	}
}
