/*
 * Plain holder for one calendar entry, keeping every value as a string, dates included, with no
 * parsing or checks.
 */
package com.galvovik.advantage.models;

/**
 * This class represents the calendar event format.
 *
*/

public class CalendarEvent {
	
	public String title = "";
	public String startdate = "";
	public String occurrence = "";
	public String location = "";
	public String enddate = "";
	public String reminder = "";
	public String description = "";
	public String timezone = "";
	
	public CalendarEvent(String title, String description, String startdate, String occurrence, String enddate, String reminder, String location, String timezone) {
	
		// Arguments are stored as given, so a null argument replaces the empty-string default with
		// null. description is the second argument, although it is the seventh field.
		this.title = title;
		this.description = description;
		this.startdate = startdate;
		this.occurrence = occurrence;
		this.enddate = enddate;
		this.reminder = reminder;
		this.location = location;
		this.timezone = timezone;
	}
}
