/*
 * Builds a list of search results from the parser's callbacks. Each opening result element starts
 * a new entry holding its id attribute, and the title, pic and text elements that close inside it
 * fill that entry from their text. The closing result element then appends the entry to the list.
 * startDoc must run first to create the list that getSearchResultList returns.
 */
package at.cyvovio.laola1tv.config.search.handler;

import android.content.Context;

import at.cyvovio.laola1tv.config.search.objects.L1TVSearchResultDef;
import at.cyvovio.laola1tv.config.search.parser.LaolaXMLParserEventHandler;

import java.util.ArrayList;
import java.util.Map;

public class L1TVSearchResultHandler extends LaolaXMLParserEventHandler{

	private static final String RESULT_TAG = "result";
	private static final String RESULT_PIC_TAG = "pic";
	private static final String RESULT_ID_ATTR = "id";
	private static final String RESULT_TITLE_TAG = "title";
	private static final String RESULT_TEXT_TAG = "text";
	
	private ArrayList<L1TVSearchResultDef> searchResultList;

	private L1TVSearchResultDef currentResult;
	public L1TVSearchResultHandler(Context context, String url) {
		super(context, url);
	}
	
	@Override
	public void startDoc() {
		searchResultList = new ArrayList<L1TVSearchResultDef>();
		
	}

	@Override
	public void startElement(String name, Map<String, String> attributes) {
		if(name.equals(RESULT_TAG)){
			currentResult = new L1TVSearchResultDef();
			currentResult.setId(attributes.get(RESULT_ID_ATTR));
		}
	}

	@Override
	public void endElement(String name, String textValue) {
		if(name.equals(RESULT_TITLE_TAG)){
			currentResult.setTitle(textValue);
		}else if(name.equals(RESULT_PIC_TAG)){
			currentResult.setPic(textValue);
		}else if(name.equals(RESULT_TEXT_TAG)){
			currentResult.setDescription(textValue);
		}else if(name.equals(RESULT_TAG)){
			// The same object is added once per closing result tag, and the next opening result
			// tag replaces currentResult with a new one, so list entries are never shared.
			searchResultList.add(currentResult);
		}
	}

	@Override
	public void endDoc() {}

	public ArrayList<L1TVSearchResultDef> getSearchResultList() {
		return searchResultList;
	}


}
