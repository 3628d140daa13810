/*
 * Version string and build date for JSON output. Null arguments leave the empty-string defaults in
 * place.
 */
package com.galvovik.advantage.models;

import com.galvovik.advantage.Annotations.JsonProperty;

public class Version {
	
	@JsonProperty(name = "version")
	public String version = "";
	@JsonProperty(name = "builddate")
	public String builddate = "";
	
	public Version(String version, String builddate) {
		
		if( version != null ) {
			this.version = version;
		}
		
		if( builddate != null ) {
			this.builddate = builddate;
		}
	}
}
