/*
 * Pull-parses an XML string on a background thread and turns its events into calls on a
 * LaolaXMLParserEventHandler: startDoc, then startElement with the tag's attributes, endElement
 * with the text seen before the end tag, and finally endDoc. doInBackground returns null, or the
 * parser or IO exception it caught. onPostExecute hands that result to the ILaolaXMLParseListener
 * on the UI thread. parse is the entry point: it builds the parser and starts the task at once,
 * and the handler is filled in by the time either listener method runs.
 */
package at.cyvovio.laola1tv.config.search.parser;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class LaolaXMLParser extends AsyncTask<Integer, Void, Exception> {
	private XmlPullParser xpp;
	/**
	 * Holds only the latest text event and is cleared after every end tag, so an element with no
	 * text directly before its end tag reports "".
	 */
	StringBuilder textValue = null;
	LaolaXMLParserEventHandler handler = null;
	private ILaolaXMLParseListener listener = null;
	
	
	
	public LaolaXMLParser(String xml, LaolaXMLParserEventHandler handler, ILaolaXMLParseListener listener) throws XmlPullParserException, IOException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		xpp = factory.newPullParser();
		this.handler = handler;
		this.listener = listener;
		xpp.setInput(new StringReader(xml));
	}

	/**
	 * getAttributeCount gives -1 outside a start tag, which would yield null; here it is only
	 * called on START_TAG, so the map is non-null but may be empty.
	 */
	private Map<String, String> getAttributes(){
		  int numberOfAttributes = xpp.getAttributeCount();
		  // Create a map, or null if the current event is not a start tag
		  // NB: Number of attributes can be 0
		  Map<String, String> outAttributes = (numberOfAttributes != -1)
		    ? new HashMap<String, String>(numberOfAttributes)
		    : null;

		  for (int attribute = 0; attribute < numberOfAttributes; attribute++) {
		    String attributeName = xpp.getAttributeName(attribute);
		    String attributeValue = xpp.getAttributeValue(attribute);
		    outAttributes.put(attributeName, attributeValue);
		  }

		  return outAttributes;
	}
	
	@Override
	protected Exception doInBackground(Integer... params) {

        try {
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_DOCUMENT) {
                	handler.startDoc();
                } else if (eventType == XmlPullParser.START_TAG) {
                	Map<String, String> attrs = getAttributes();
                	handler.startElement(xpp.getName(), attrs);                	
                } else if (eventType == XmlPullParser.END_TAG) {
                	// Each TEXT event replaces the buffer instead of appending, so for
                	// <a>x<b/>y</a> the end of b receives "x" and the end of a receives "y".
                	handler.endElement(xpp.getName(), (textValue != null) ? textValue.toString() : "");
                	textValue = null;
                } else if (eventType == XmlPullParser.TEXT) {
                    textValue = new StringBuilder(xpp.getText());
                }
                eventType = xpp.next();
            }
            // Reached only when END_DOCUMENT arrives; a parse or IO error returns early without
            // calling endDoc.
            handler.endDoc();
        } catch (XmlPullParserException e) {
		    return e;
		} catch (IOException e) {
		    return e;
		}
		return null;
		
	}

	@Override
	protected void onPostExecute(Exception result) {
		if(result == null){
			listener.onXMLParsingFinished(handler);
		}else{
			listener.onXMLParsingError(result, handler);
		}
	}
	
	public static void parse(String xml, LaolaXMLParserEventHandler handler, ILaolaXMLParseListener listener) throws XmlPullParserException, IOException{
		new LaolaXMLParser(xml, handler, listener).execute(0);
	}
	

}
