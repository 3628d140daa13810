package at.elralix.misc;

import at.elralix.misc.constants.LaolaUtilConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class LaolaDateParser {
	
	/**
	 * Pattern to compare only the day (year month day)
	 */
	private static final String COMPARE_DAY_PATTERN = "yyyyMMdd";

	/**
	 * Output date formats.
	 *
	 */
	public enum LaolaOutputDateFormat{
		
		/**
		 * Pattern for "Fr 14.07. 20:45 Uhr".
		 */
		PATTERN_OUT_TIME ("EE dd.MM. HH:mm 'Uhr'"),
		
		/**
		 * Pattern for "Fr 14.07.".
		 */
		PATTERN_OUT ( "EE dd.MM."),
		
		/**
		 * Pattern for "Fr, 14.07.2017 20:45".
		 */
		PATTERN_OUT_LIVEITEM("EE, dd.MM.yyyy HH:mm"),
		
		/**
		 * Pattern for "Fr, 14.07. 20:45".
		 */
		PATTERN_OUT_LIVEITEM_WITHOUT_YEAR("EE, dd.MM. HH:mm"),

		/**
		 * Pattern for "2017-07-14T20:45:00".
		 */
		PATTERN_OUT_SQL("yyyy'-'MM'-'dd'T'HH':'mm':'ss"),

		/**
		 * Pattern for "14.07.2017, 17:48".
		 */
		PATTERN_OUT_POSTINGS("dd.MM.yyyy, HH:mm"),
		
		/**
		 * Pattern for "14/07/2017, 17:48".
		 */
		PATTERN_OUT_POSTINGS_EN("dd/MM/yyyy, HH:mm"),

		/**
		 * Pattern for "Heute, 17:36".
		 */
		PATTERN_OUT_POSTINGS_TODAY("'Heute,' HH:mm"),
		
		/**
		 * Pattern for "Heute, 20:45 Uhr".
		 */
		PATTERN_OUT_TIME_TODAY( "'Heute,' HH:mm 'Uhr'"),
		
		/**
		 * Pattern for "Heute".
		 */
		PATTERN_OUT_TODAY( "'Heute'"),
		
		/**
		 * Pattern for the portraits, "14.07.2017".
		 */
		PATTERN_OUT_PORTRAITS("dd.MM.yyyy"),

		/**
		 * Pattern for "Dieses Spiel beginnt heute um 20:45 Uhr.".
		 */
		PATTERN_OUT_TIME_LIVETICKER_TODAY( "'Dieses Spiel beginnt heute um' HH:mm 'Uhr.'"),

		/**
		 * Pattern for "Dieses Spiel beginnt am Fr 14.07., um 20:45 Uhr.".
		 */
		PATTERN_OUT_TIME_LIVETICKER ( "'Dieses Spiel beginnt am 'EEE dd.MM., 'um 'HH:mm 'Uhr.'"),

		/**
		 * Pattern for "Dieses Spiel läuft seit 20:45 Uhr.".
		 */
		PATTERN_OUT_TIME_LIVETICKER_CURRENT ("'Dieses Spiel läuft seit 'HH:mm 'Uhr.'"),
		
		/**
		 * Pattern for "20:45".
		 */
		PATTERN_OUT_MESSAGES("HH:mm"),
		
		/**
		 * Pattern for "Fr 14.07.2017".
		 */
		PATTERN_OUT_YEAR( "EE dd.MM.yyyy"),
		
		/**
		 * Pattern for "20170714".
		 */
		PATTERN_OUT_SORT( "yyyyMMdd"),
		
		/**
		 * Pattern for "14.07.".
		 */
		PATTERN_OUT_SHORT( "dd.MM."),
		
		/**
		 * Pattern for "14 Jul 2017"
		 */
		PATTERN_OUT_MEDIA( "dd MMM yyyy"),

		/**
		 * Pattern for "Fr 14.07.2017 17:36".
		 */
		PATTERN_OUT_SOCIAL( "EE dd.MM.yyyy HH:mm"),

		/**
		 * Pattern for "Fr 14.07.2017 - 17:36".
		 */
		PATTERN_OUT_SOCIAL_WITH_HYPHEN( "EE dd.MM.yyyy - HH:mm"),
		
		/**
		 * Pattern for "Mittwoch 23.09.2015 17:00".
		 */
		PATTERN_OUT_WEEKDAYCOMPLETE( "EEEE dd.MM.yyyy HH:mm"),
		/**
		 * Pattern for "14/07/2017".
		 */
		PATTERN_OUT_SLASHES ( "dd/MM/yyyy"),

		/**
		 * Pattern for "14.07.2017 20:45".
		 */
		PATTERN_OUT_FULL_DATE_WITH_TIME( "dd.MM.yyyy HH:mm"),
		;
		
		/**
		 * Pattern of DateFormat
		 */
		private String pattern;
		
		private LaolaOutputDateFormat(String pattern) {
			this.pattern = pattern;
		}

		public String getPattern() {
			return pattern;
		}
	}

	/**
	 * Input date formats.
	 *
	 */
	public enum LaolaInputDateFormat{
		/**
		 * Converting manually from RFC1123
		 */
		PATTERN_RFC1123("EEE, dd MMM yyyy HH:mm:ss zzz"),
		
		/**
		 * Converting manually from RFC1036
		 */
		PATTERN_RFC1036("EEEE, dd-MMM-yy HH:mm:ss zzz"),
		
		/**
		 * Converting manually from asctime()
		 */
		PATTERN_ASCTIME("EEE MMM d HH:mm:ss yyyy"),
		
		/**
		 * Input pattern for impiredates
		 */
		PATTERN_IMPIRE ("yyyyMMdd'T'HHmmss"),
		
		/**
		 * Input pattern for dates with dots only, e.g.: 14.07.2017
		 */
		PATTERN_JUST_DATE_WITH_DOTS( "dd'.'MM'.'yyyy"),
		
		/**
		 * Input pattern for date coming from pfusch
		 */
		PATTERN_PFUSCHSIDDATUM("dd.MM.yyyy'T'HH.mm"),
		
		/**
		 * Input pattern for date coming from pfusch with no time
		 */
		PATTERN_PFUSCHSIDDATUM_NOTIME("dd.MM.yyyy'T'"),
		
		/**
		 * Input pattern for date coming from pfusch
		 */
		PATTERN_PFUSCHLIVEDATUM("dd.MM.yyyy'T'HH:mm"),
		
		/**
		 * Input pattern for date from the videocenter
		 */
		PATTERN_VIDEO( "yyyy'-'MM'-'dd'T'HH':'mm':'ss"),
		
		/**
		 * Input pattern for impiredates with zone
		 */
		PATTERN_IMPIRE_ZONE ("yyyyMMdd'T'HHmmssZ"),
		
		/**
		 * Converting manually from RFC 2822
		 * e.g.: 19 Jan 2016 12:54:18 -0000
		 */
		PATTERN_NEWS_ALTERNATIVE_NODAY("d MMM yyyy HH:mm:ss Z"),
		
		/**
		 * Converting manually from RFC 2822
		 * e.g.: Mon, 18 Jul 2016 07:49:10 GMT
		 */
		PATTERN_NEWS_ALTERNATIVE("EEE, d MMM yyyy HH:mm:ss z"),
		
		/**
		 * Converting manually from RFC
		 * e.g.: Fre, 27 Mai 2016 10:08:35 GMT
		 */
		PATTERN_NEWS_ERLI("EEE', 'd MMM yyyy HH:mm:ss z"),
		
		/**
		 * Converting manually from RFC
		 * e.g.: Mon, 20 Feb 2017 00:00:00 GMT
		 */
		PATTERN_NEWS_BEACH("EEE, dd MMM yyyy HH:mm:ss z"),
		
		/**
		 * Converting from RFC 822 or RFC 1123
		 * e.g.: Mon, 03 Nov 2014 10:21:00 +0100
		 */
		PATTERN_NEWS("EEE, d MMM yyyy HH:mm:ss Z"),
		
		/**
		 * Pattern for timestamps
		 * e.g.: Mon, 03 Nov 2014 10:21:00
		 */
		PATTERN_NEWS_TIMESTAMP("EEE, dd MMM yyyy HH:mm:ss"),
		
		/**
		 * Pattern for portrait dates
		 * e.g.: 2014-11-26
		 */
		PATTERN_DFBATEAM_PORTRAITS("yyyy'-'MM'-'dd"),
		
		/**
		 * Pattern for the postings
		 * e.g.: 2017-06-29 20:39:58
		 */
		PATTERN_POSTINGS("yyyy-MM-dd HH:mm:ss"),
		
		/**
		 * Pattern for F1 livetickerdata input
		 */
		PATTERN_F1INPUT ("yyyy-MM-dd'T'HH:mm"),

		/**
		 * Pattern for Opta putTogetherDates
		 */
		PATTERN_OPTA_PUTTOGETHER ("yyyy-MM-dd HH:mm:ss z"),

		/**
		 * Pattern for Opta putTogetherDates which contain only date
		 */
		PATTERN_OPTA_ONLY_DATE ("yyyyMMdd"),

		/**
		 * Pattern for Facebook put together date
		 */
		PATTERN_FACEBOOK_INPUTFORMAT ("yyyy-MM-dd'T'HH:mm:ssZ"),

		/**
		 * Pattern for RBS Matchfacts input format
		 */
		PATTERN_RBS_MATCHFACTS_INPUTFORMAT ("yyyy-MM-dd'T'HH:mm:ssZ"),

		/**
		 * Pattern for Twitter put together date
		 */
		PATTERN_TWITTER_INPUTFORMAT ("EEE MMM dd HH:mm:ss zzzz yyyy"),

		/**
		 * Pattern for Opta putTogetherDates without TimeZone
		 */
		PATTERN_OPTA_PUTTOGETHER_NO_TZ ("yyyy-MM-dd HH:mm:ss"),

		/**
		 * Pattern for dates that only contain a date without time
		 */
		PATTERN_ONLY_DATE_WITHOUT_TIME("yyyy-MM-dd"),

		/**
		 * Pattern for dates that only contain a date without time (variant with slashes)
		 */
		PATTERN_ONLY_DATE_WITHOUT_TIME2 ("yyyy/MM/dd");

		/**
		 * Pattern of DateFormat
		 */
		private String pattern;

		private LaolaInputDateFormat(String pattern) {
			this.pattern = pattern;
		}

		public String getPattern() {
			return pattern;
		}
	}
	
	private static final Object lock = new Object();
	private static LaolaDateParser instance;
	private String currentInPattern = null;
	private String currentOutPattern = null;
	private SimpleDateFormat currentInFormat = null;
	private SimpleDateFormat currentOutFormat = null;
	private Locale currentInLocale = Locale.US;
	private Locale currentOutLocale = Locale.US;
	public static LaolaDateParser getInstance() {
		synchronized (lock) {
			if(instance == null) {
				instance = new LaolaDateParser();
			}
			return instance;			
		}
	}
	
	public static long getDeviceTimestamp() {
		Date now = new Date();
		SimpleDateFormat pattern = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
		pattern.setTimeZone(TimeZone.getTimeZone("UTC"));
		return Long.parseLong(pattern.format(now));
	}
	
	/**************** GENERIC *************************************/
	
	/**
	 * Generates long timestamp for a string
	 * 
	 * @param date	Date to generate timestamp from
	 * @param pattern	Input format of the date
	 * @return		Timestamp in millis, -1 if parsing fails
	 */
	public synchronized long generateTimestamp(String date, LaolaInputDateFormat pattern, Locale inLocal){
		SimpleDateFormat formatter = getInputFormat(pattern, inLocal);
		long ret = -1;
		try {
			ret = formatter.parse(date).getTime();			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Generates Date from a long timestamp
	 * 
	 * @param timestamp	Timestamp to generate Date from
	 * @return			generated date
	 */
	public synchronized Date generateDateFromTimestamp(long timestamp){
		return new Date(timestamp);
	}
	
	/**
	 * Format a given date to a given format
	 * 
	 * @param date		Date to be formatted
	 * @param format	pattern to be applied
	 * @return			the date as a string
	 */
	public synchronized String formatDate(Date date, LaolaInputDateFormat format, Locale inLocal){
		SimpleDateFormat formatter = getInputFormat(format, inLocal);		
		return formatter.format(date);
	}
	
	/**
	 * Getting a Date object for an enum value
	 * 
	 * @param date			Datestring to parse as Date
	 * @param informat		Inputformat for parsing the Date
	 * @return				Parsed Date
	 */
	public synchronized Date createDate(String date, LaolaInputDateFormat informat, Locale inLocal){
		return createDate(date, informat.getPattern(), inLocal);
	}
	
	/**
	 * Getting a Date object for a pattern string
	 * 
	 * @param date			Datestring to parse as Date
	 * @param informat		Inputformat, as string, for parsing the Date
	 * @return				Parsed Date
	 */
	public synchronized Date createDate(String date, String informat, Locale inLocal){
		SimpleDateFormat formatter = getInputFormat(informat, inLocal);
		
		Date parsedDate = null;
		try {
			parsedDate = formatter.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return parsedDate;
	}
	
	/**
	 * Getting a Date object for an enum value
	 * 
	 * @param date			Datestring to parse as Date
	 * @param informat		Inputformat for parsing the Date
	 * @return				Parsed Date
	 */
	public synchronized Date createDate(String date, LaolaInputDateFormat informat, TimeZone zone){
		return createDate(date, informat.getPattern(), zone);
	}
	
	/**
	 * Getting a Date object for a pattern string
	 * 
	 * @param date			Datestring to parse as Date
	 * @param informat		Inputformat, as string, for parsing the Date
	 * @return				Parsed Date
	 */
	public synchronized Date createDate(String date, String informat, TimeZone zone){
		Date returnValue = null;
		SimpleDateFormat formatter = new SimpleDateFormat(informat, Locale.US);
		formatter.setTimeZone(zone);
		try {
			returnValue = formatter.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return returnValue;
	}
	
	/**
	 * Parse a Date from string to date with enum values
	 * 
	 * @param date			Datestring to parse as Date
	 * @param informat		Inputformat for parsing the date
	 * @param outformat 	Outputformat for formatting the date
	 * @return				Date as formatted string
	 */
	public synchronized String parseDate(String date, LaolaInputDateFormat informat, LaolaOutputDateFormat outformat, Locale inLocal, Locale outLocal){
		return parseDate(date, informat.getPattern(), outformat.getPattern(), inLocal, outLocal);
	}
	
	/**
	 * Parse a Date from string to date with string patterns as parameters
	 * 
	 * @param date			Datestring to parse as Date
	 * @param informat		Inputformat for parsing the date
	 * @param outformat 	Outputformat for formatting the date
	 * @return				Date as formatted string
	 */
	public synchronized String parseDate(String date, String informat, String outformat, Locale inLocal, Locale outLocal){
		try{
			Date d = parseDateGetDate(date, informat, inLocal);
			SimpleDateFormat formatter;
			formatter = getOutputFormat(outformat, outLocal);
			return formatter.format(d);
		} catch (Exception e){
			return "";		
		}		
	}
	
	/**
	 * Parse a Date from a string to Date object
	 * 
	 * @param date			Datestring to parse
	 * @param informat		Inputformat for parsing
	 * @return				Parsed Date
	 */
	public synchronized Date parseDateGetDate(String date, String informat, Locale inLocale){
		SimpleDateFormat formatter;
		formatter = getInputFormat(informat, inLocale);
		try {
			return formatter.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Formats a date as a string
	 * 
	 * @param date		Date to be formatted
	 * @param format	Outputpattern for formatting
	 * @return			Formatted date as string
	 */
	public synchronized String formatDateAsString(Date date, String format, Locale outLocale){
		SimpleDateFormat formatter;
		formatter = getOutputFormat(format, outLocale);
		return formatter.format(date);
	}
	
	/**
	 * Formats a date as a string
	 * 
	 * @param date		Date to be formatted
	 * @param format	Outputpattern for formatting
	 * @return			Formatted date as string
	 */
	public synchronized String formatDateAsString(Date date, String format, Locale outLocale, TimeZone zone){
		SimpleDateFormat formatter;
		formatter = new SimpleDateFormat(format, outLocale);
		formatter.setTimeZone(zone);
		return formatter.format(date);
	}
	
	/**
	 * Formats a date as number, like "20120515" (yyyyMMdd)
	 * 
	 * @param date	Date to parse
	 * @return		Parsed date
	 */
	public synchronized String getDateFromDate(Date date){
		SimpleDateFormat formatter;
		formatter = getOutputFormat(LaolaOutputDateFormat.PATTERN_OUT_SORT.getPattern(), Locale.US);
		return formatter.format(date);
	}
	
	/**
	 * Parses a date as HH:mm like "15:23"
	 * 
	 * @param date	Date to parse
	 * @return		Parsed date
	 */
	public synchronized String getMinuteTimeFromDate(Date date){
		SimpleDateFormat formatter;
		formatter = getOutputFormat(LaolaOutputDateFormat.PATTERN_OUT_MESSAGES.getPattern(), Locale.US);
		return formatter.format(date);
	}
	
	/**************** POSTINGS *************************************/
	
	/**
	 * Parses timestamp from postings
	 * 
	 * @param datemillis date as timestamp in millis
	 * @return			output in format according to postings
	 */	
	public synchronized String parsePostingsDateWithMillis(long datemillis) {
		SimpleDateFormat f = getInputFormat(LaolaInputDateFormat.PATTERN_POSTINGS, Locale.US);
		Date d = new Date(datemillis);
		String date = f.format(d);
		return parseCommentsDateWithTodayCheck(date, LaolaInputDateFormat.PATTERN_POSTINGS, Locale.US);
	}

	/**************** OTHERS *************************************/
	
	/**
	 * Parses date in generic input format 
	 * taking input format and only checks if it 
	 * is today or if its another day
	 * 
	 * @param date			date as string
	 * @param inputformat	input format of given date string
	 * @return				parsed date string in output format 
	 */	
	public synchronized String parseDateWithTodayCheck(String date, LaolaInputDateFormat inputformat, Locale inLocale){
		return parseDateWithTodayCheck(date, inputformat, inLocale, false, true);
	}
	
	public synchronized String parseDateWithTodayCheck(String date, LaolaInputDateFormat inputformat, Locale inLocale, boolean checkTime){
		return parseDateWithTodayCheck(date, inputformat, inLocale, false, checkTime);
	}
	
	/**
	 * Parses date in generic input format 
	 * taking input format and only checks if it 
	 * is today or if its another day
	 * 
	 * @param date			date as string
	 * @param inputformat	input format of given date string
	 * @return				parsed date string in output format 
	 */	
	public synchronized String parseDateWithTodayCheck(String date, LaolaInputDateFormat inputformat, Locale inLocale, boolean testToday, boolean checkTime){
		// parse date to check returned type for today
		
		SimpleDateFormat formatter;
		formatter = getInputFormat(inputformat, inLocale);
		Date d = null;
		try {
			d = formatter.parse(date);			
		} catch(ParseException e) {
			e.printStackTrace();
			return "";
		}
		SimpleDateFormat f = null;
		Date today = Calendar.getInstance().getTime();
		GregorianCalendar c = new GregorianCalendar();
		c.setTime(d);
		SimpleDateFormat dayCompareSimpleDateFormat = new SimpleDateFormat(COMPARE_DAY_PATTERN); // just compare day, month..
		String todayDate = dayCompareSimpleDateFormat.format(today);
		String dateToCompare = dayCompareSimpleDateFormat.format(d);
		if(dateToCompare.equals(todayDate)){
			if(!testToday && (c.isSet(Calendar.MINUTE) || c.isSet(Calendar.HOUR_OF_DAY)) && (c.get(Calendar.MINUTE) != 0 || c.get(Calendar.HOUR_OF_DAY) != 0)) {
				f = new SimpleDateFormat(LaolaOutputDateFormat.PATTERN_OUT_TIME_TODAY.getPattern());
			} else {
				f = new SimpleDateFormat(LaolaOutputDateFormat.PATTERN_OUT_TODAY.getPattern());
			}
		}else{
			if (testToday){
				f = new SimpleDateFormat(LaolaOutputDateFormat.PATTERN_OUT_YEAR.getPattern());					
			}else if (checkTime && (c.isSet(Calendar.MINUTE) || c.isSet(Calendar.HOUR_OF_DAY)) && (c.get(Calendar.MINUTE) != 0 || c.get(Calendar.HOUR_OF_DAY) != 0)){
				f = new SimpleDateFormat(LaolaOutputDateFormat.PATTERN_OUT_TIME.getPattern());
			}else{
				f = new SimpleDateFormat(LaolaOutputDateFormat.PATTERN_OUT.getPattern());
			}
		}
		return f.format(d);

	}
	
	/**
	 * Parses date in generic input format 
	 * taking input and outputformat and 
	 * locales
	 * 
	 * @param date			date as string
	 * @param informat		input format of given date string
	 * @param outformat		output format of the date string
	 * @param inLocal		Locale of input date 
	 * @param outLocal		Locale for output date
	 * @return				parsed date string in output format 
	 */	
	public synchronized String parseDateWithTodayCheck(String date, LaolaInputDateFormat informat, LaolaOutputDateFormat outformat, Locale inLocal, Locale outLocal){
		return parseDate(date, informat.getPattern(), outformat.getPattern(), inLocal, outLocal);
	}
	
	/**
	 * Parses date in generic input format 
	 * taking input and outputformat and 
	 * locales. Also differentiates between today and other
	 * days
	 * 
	 * @param date			date as string
	 * @param informat		input format of given date string, parsed as string
	 * @param outformat		output format of the date string, parsed as string
	 * @param inLocal		Locale of input date 
	 * @param outLocal		Locale for output date
	 * @return				parsed date string in output format 
	 */	
	public synchronized String parseDateWithTodayCheck(String date, String informat, String outformat, Locale inLocal, Locale outLocal){
		String returnDate = "";
		
		SimpleDateFormat formatter;
		formatter = getInputFormat(informat, inLocal);
		Date d = null;
		try {
			d = formatter.parse(date);
		} catch(ParseException e) {
			e.printStackTrace();
			return "";
		}
		SimpleDateFormat f = null;
		Date today = Calendar.getInstance().getTime();
		GregorianCalendar c = new GregorianCalendar();
		c.setTime(d);
		
		SimpleDateFormat dayCompareSimpleDateFormat = new SimpleDateFormat(COMPARE_DAY_PATTERN); // just compare day, month..
		String todayDate = dayCompareSimpleDateFormat.format(today);
		String dateToCompare = dayCompareSimpleDateFormat.format(d);

		//if today -> "HEUTE..."
		if (dateToCompare.equals(todayDate)){
			f = new SimpleDateFormat(LaolaOutputDateFormat.PATTERN_OUT_TODAY.getPattern());
		}else{
			f = new SimpleDateFormat(outformat, outLocal);
		}
		returnDate = f.format(d);
		return returnDate;
	}

	/**
	 * Parses date from liveticker differentiating between three different states:
	 * This event is not active: "Dieses Spiel beginnt am <date>"
	 * This event is active: "Dieses Spiel läuft seit <date>"
	 * This event is today: "Dieses Spiel beginnt heute um <date>"
	 * 
	 * @param date			date as string
	 * @param inputformat	input format of given date string
	 * @return				parsed date string in output format 
	 */	
	public synchronized  String parseLivetickerDateWithTodayCheck(String date, LaolaInputDateFormat inputformat, Locale inLocale){
		return parseLivetickerDateWithStatusCheck(date, inputformat, inLocale, LaolaUtilConstants.GAME_STATUS.PREEVENT);
	}
	
	/**
	 * Parses date from liveticker differentiating between three different states:
	 * This event is not active: "Dieses Spiel beginnt am <date>"
	 * This event is active: "Dieses Spiel läuft seit <date>"
	 * This event is today: "Dieses Spiel beginnt heute um <date>"
	 * 
	 * @param date			date as string
	 * @param inputformat	input format of given date string
	 * @param status		eventstate
	 * @return				parsed date string in output format 
	 */	
	public synchronized String parseLivetickerDateWithStatusCheck(String date, LaolaInputDateFormat inputformat, Locale inLocale, LaolaUtilConstants.GAME_STATUS status){
		
		SimpleDateFormat formatter;
		formatter = getInputFormat(inputformat, inLocale);
		Date d = null;
		try {
			d = formatter.parse(date);			
		} catch(ParseException e) {
			e.printStackTrace();
			return "";
		}
		SimpleDateFormat f = null;
		Date today = Calendar.getInstance().getTime();
		
		SimpleDateFormat dayCompareSimpleDateFormat = new SimpleDateFormat(COMPARE_DAY_PATTERN); // just compare day, month..
		String todayDate = dayCompareSimpleDateFormat.format(today);
		String dateToCompare = dayCompareSimpleDateFormat.format(d);
		if(dateToCompare.equals(todayDate) && status.equals(LaolaUtilConstants.GAME_STATUS.PREEVENT)){
			f = new SimpleDateFormat(LaolaOutputDateFormat.PATTERN_OUT_TIME_LIVETICKER_TODAY.getPattern());
		}else if (status.equals(LaolaUtilConstants.GAME_STATUS.MIDEVENT)){
			f = new SimpleDateFormat(LaolaOutputDateFormat.PATTERN_OUT_TIME_LIVETICKER_CURRENT.getPattern());
		}else{
			f = new SimpleDateFormat(LaolaOutputDateFormat.PATTERN_OUT_TIME_LIVETICKER.getPattern());
			
		}
		return f.format(d);
	}

	
	public synchronized String parseCommentsDateWithTodayCheck (String date, LaolaInputDateFormat inputformat, Locale inLocale) {
		
		SimpleDateFormat formatter;
		formatter = getInputFormat(inputformat, inLocale);
		Date d = null;
		try {
			d = formatter.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		SimpleDateFormat f = null;
		Date today = Calendar.getInstance().getTime();
		
		SimpleDateFormat dayCompareSimpleDateFormat = new SimpleDateFormat(COMPARE_DAY_PATTERN); // just compare day, month..
		String todayDate = dayCompareSimpleDateFormat.format(today);
		String dateToCompare = dayCompareSimpleDateFormat.format(d);
		if(dateToCompare.equals(todayDate)){
			f = new SimpleDateFormat(LaolaOutputDateFormat.PATTERN_OUT_POSTINGS_TODAY.getPattern());
		}else{
			f = new SimpleDateFormat(LaolaOutputDateFormat.PATTERN_OUT_POSTINGS.getPattern());
		}
		
		return f.format(d);
		
	}
	
	public synchronized String getSQLDateString(String datestring, LaolaInputDateFormat inputformat, Locale inLocale){
		return parseDate(datestring, inputformat, LaolaOutputDateFormat.PATTERN_OUT_SQL, inLocale, currentOutLocale);
	}
	
	public synchronized Date getSQLDate(String datestring, LaolaInputDateFormat inputformat, Locale inLocale){
		return parseDateGetDate(datestring, inputformat.getPattern(), inLocale);
	}
	
	
	private SimpleDateFormat getInputFormat(LaolaInputDateFormat pattern, Locale inLocal){
		return getInputFormat(pattern.getPattern(), inLocal);
	}

	
	/**
	 * Buffers the last needed date input formats and returns them
	 * 
	 * @param pattern
	 * @return
	 */
	private SimpleDateFormat getInputFormat(String pattern, Locale inLocal){
		SimpleDateFormat f;
		if(currentInPattern != null && currentInFormat != null && currentInLocale != null
		&&  currentInPattern.equals(pattern) && currentInLocale.equals(inLocal)){
			return currentInFormat;
		}else{
			f = new SimpleDateFormat(pattern, inLocal);
			currentInPattern = pattern;
			currentInFormat = f;
			currentInLocale = inLocal;
		}
		return f;
	}
	
	/**
	 * Buffers the last needed date output formats and returns them
	 * 
	 * @param pattern
	 * @param outLocal
	 * @return
	 */
	private SimpleDateFormat getOutputFormat(String pattern, Locale outLocal){
		SimpleDateFormat f;
		if(currentOutPattern != null && currentOutFormat != null  && currentOutLocale != null 
		&&  currentOutPattern.equals(pattern) && currentOutLocale.equals(outLocal)){
			return currentOutFormat;
		}else{
			f = new SimpleDateFormat(pattern, outLocal);
			currentOutPattern = pattern;
			currentOutFormat = f;
			currentOutLocale = outLocal;
		}
		return f;
	}
}
