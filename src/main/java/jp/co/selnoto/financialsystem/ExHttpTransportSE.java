/*
 * Extends the ksoap2 HTTP transport so a SOAP envelope is filled either from the network or from
 * XML that FSManager returns for a method name and its parameters. Both paths end with the parsed
 * response in the envelope, so callers read the result the same way whichever source was used.
 */
package jp.co.selnoto.financialsystem;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import jp.co.selnoto.financialsystem.data.FSManager;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ExHttpTransportSE extends HttpTransportSE {
	private static final String Tag = "ExHttpTransportSE";

	public ExHttpTransportSE(String url){
		super(url);
	}
	
	public void callEx(Context context, String soapAction, SoapEnvelope envelope,
			Boolean getDataFromLocalDB, String method, HashMap<String, Object> param) 
			throws IOException, XmlPullParserException{
		if(getDataFromLocalDB){
			//Get Data from the local DataBase
			FSApp app = (FSApp)context.getApplicationContext();
			FSManager fm = app.getInstance();
			Log.i(Tag, "Connect DB for xml");
			String xml = fm.getCallResultFromDB(method, param);
			Log.i(Tag, "XML="+xml);
			
            InputStream reader = null;
            try {
            	// If parsing the stored XML throws IOException, the bundled return_null.xml asset
            	// is parsed into the envelope instead; the finally block closes whichever stream
            	// is current at that point.
            	reader = new ByteArrayInputStream(xml.getBytes());
            	parseResponse(envelope, reader);
			} catch (IOException e) {
				reader = context.getResources().getAssets().open("return_null.xml");
				parseResponse(envelope, reader);
			} finally{
				reader.close();
			}
		}else{
			//Get data in the remote DB
			super.call(soapAction, envelope);
		}
	}
}
