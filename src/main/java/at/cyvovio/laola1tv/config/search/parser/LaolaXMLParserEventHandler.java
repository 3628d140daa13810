/*
 * Base for the callbacks LaolaXMLParser fires while walking a document; subclasses keep their own
 * parse state, and the stored context and url are not read here.
 */
package at.cyvovio.laola1tv.config.search.parser;

import android.content.Context;

import java.util.Map;

public abstract class  LaolaXMLParserEventHandler {

	private Context context;
	private String url;
	
	public LaolaXMLParserEventHandler(Context context, String url){
		this.context = context;
		this.url = url;
		
	}
	public abstract void startDoc();
	public abstract void startElement(String name, Map<String, String> attributes);
	public abstract void endElement(String name, String textValue);
	public abstract void endDoc();
	
	
}
