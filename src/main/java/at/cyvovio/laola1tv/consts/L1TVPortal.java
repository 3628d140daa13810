/*
 * Lists the portals with their short codes. toString returns the code, and fromName maps a code
 * back case-sensitively, returning null for null or unknown input.
 */
package at.cyvovio.laola1tv.consts;

public enum L1TVPortal {
	
	AT("at"), DE("de"), INT("int"), CIS("cis");
	
	private String name;
	
	L1TVPortal(String name){
		this.name = name;
	}

	public static L1TVPortal fromName(String name){
		if(name != null){
			if(name.equals(AT.toString())) 		return AT;
			if(name.equals(DE.toString())) 		return DE;
			if(name.equals(INT.toString())) 	return INT;
			if(name.equals(CIS.toString())) 	return CIS;
		}
		
		return null;
	}
	
	public String toString(){
		return name;
	}
	
	
}
