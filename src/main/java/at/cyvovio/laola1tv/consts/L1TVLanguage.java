package at.cyvovio.laola1tv.consts;

import java.util.Locale;

public enum L1TVLanguage {
	EN("en"), DE("de");
	
	private String name;
	
	L1TVLanguage(String name){
		this.name = name;
	}

	public String toString(){
		return name;
	}
	
	/**
	 * Retrieves the L1TVLanguage (EN or DE) value for the locale language of the application
	 * @return  DE if the default locale language is German, EN otherwise
	 */
	public static L1TVLanguage fromDisplayLanguage(){
		
		if(Locale.getDefault().getLanguage().equalsIgnoreCase("de")){
			return DE;
		}
		return EN;
	}
}
