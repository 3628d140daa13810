package at.cyvovio.laola1tv.config.search.parser;

public interface ILaolaXMLParseListener {
	/**
	 * called when the XML parsing finished without errors
	 */
	void onXMLParsingFinished(LaolaXMLParserEventHandler parsedHandler);
	
	/**
	 * called when the Parser throws an Exception
	 */
	void onXMLParsingError(Exception e, LaolaXMLParserEventHandler parsedHandler);
}
