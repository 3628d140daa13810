package prirono.util;

import prirono.Assertions;
import prirono.collect.util.HashMap;

/**
* A DateTime is an immutable Object that refers to some instant in the Gregorian time continuum,
* broken down into its component fields — year, month, day, hour, minute, and second —
* as well as a timezone and the number of milliseconds past the last second. All of these
* fields are represented as primitives.
*/
public class DateTime implements CharSequenceLike
{
  public final long millis;// Milliseconds since January 1, 1970, 00:00:00.000 GMT.
  public final int zoneOffset;// The milliseconds east of GMT.
  public final int epochDay;// Local days since January 1, 1970; for infinite instants, days left to the end of the range.
  public final int year;// Years 0 and below are shown as BC.
  public final byte month;// [1-12].
  public final byte day;// (1-31).
  public final byte hour;// [0-23]. Hour of day.
  public final byte minute;// [0-59].
  public final byte second;// [0-59].
  public final short millisecond;// Within the current second.
  public final boolean valid;// Set once all fields are computed.
  
  /**
  * Breaks the given instant down into fields, shifted by zoneOffset milliseconds east of GMT.
  * Instants near the ends of the long range are treated as infinite.
  */
  public DateTime(long tzMillis, int zoneOffset)
  {
    millis = tzMillis;
    // Near the ends of the long range the instant counts as infinity; the distance
    // left to the end is kept in epochDay and the time fields.
    if((tzMillis > 9130600743261175807L)||(tzMillis < -9130600743261175808L)){
      this.zoneOffset = 0;
      long millis;
      if(tzMillis > 0) {
        millis = Long.MAX_VALUE - tzMillis;
        this.year = Integer.MAX_VALUE;
        this.month = (byte)12;
        this.day = (byte)31;
      }
      else {
        millis = tzMillis - Long.MIN_VALUE;
        this.year = Integer.MIN_VALUE;
        this.month = (byte)1;
        this.day = (byte)1;
      }
      if(millis >= 259200000L) {
        epochDay = (int)(millis / 86400000L);
        tzMillis = (int)(millis % 86400000L);
      }
      else {
        epochDay = 0;
        tzMillis = (int)millis;
      }
    }
    else{
      this.zoneOffset = zoneOffset;
      tzMillis += zoneOffset;
      long julianDay = tzMillis / 86400000L;
      tzMillis -= julianDay * 86400000L;
      while(tzMillis < 0) {
        tzMillis += 86400000L;
        julianDay--;
      }
      epochDay = (int)julianDay;
      julianDay += 719162L; // Days since January 1 of year 1.

      int num400Cycles = (int)(julianDay / 146097);// Days per cycle.
      julianDay -= (long)num400Cycles * 146097;
      if(julianDay < 0) {
        julianDay += 146097;
        num400Cycles--;
      }
      int year = 1;
      // At most three whole centuries; the last century of a cycle is one day longer.
      while((julianDay >= 36524) && (year < 301)){
        julianDay -= 36524;// 365 * 100 + 24 (leap days every 100 years except every 400th).
        year += 100;
      }
      year += 4 * (julianDay / 1461);
      julianDay %= 1461;
      if(julianDay >= 365){
        julianDay -= 365;
        year++;
        if(julianDay >= 365){
          julianDay -= 365;
          year++;
          if(julianDay >= 365){
            julianDay -= 365;
            year++;
          }
        }
      }
      this.year = year + num400Cycles * 400;
      // Day of year, counted as if every year had February 29.
      if(((year&3) != 0 || year==100 || year==200 || year==300) && julianDay >= 59) {
        julianDay++; // Not a leap year, so skip February 29.
      }
      julianDay++;
      if(julianDay > 366) {
        Assertions.debugCheck(false, "prirono.util.date.LocalDate.java(LocalDate.java:218)");
      }
      // Now determine the month we are in, and day.
      if(julianDay > 182){
        if(julianDay>274){
          if(julianDay>335){
            this.month = (byte)12;
            julianDay -= 335;
          }
          else if(julianDay>305){
            this.month = (byte)11;
            julianDay -= 305;
          }
          else {
            this.month = (byte)10;
            julianDay -= 274;
          }
        }
        else if(julianDay>244){
          this.month = (byte)9;
          julianDay -= 244;
        }
        else if(julianDay>213){
          this.month = (byte)8;
          julianDay -= 213;
        }
        else {
          this.month = (byte)7;
          julianDay -= 182;
        }
      }
      else if(julianDay > 91){
        if(julianDay>152){
          this.month = (byte)6;
          julianDay -= 152;
        }
        else if(julianDay>121){
          this.month = (byte)5;
          julianDay -= 121;
        }
        else {
          this.month = (byte)4;
          julianDay -= 91;
        }
      }
      else if(julianDay > 60){
        this.month = (byte)3;
        julianDay -= 60;
      }
      else if(julianDay > 31){
        this.month = (byte)2;
        julianDay -= 31;
      }
      else {
        this.month = (byte)1;
        julianDay -= 0;
      }
      this.day = (byte)julianDay;
    }
    int temp = (int)tzMillis;
    this.hour = (byte)((temp == 0)? 0 : (temp / 3600000));
    temp -= hour * 3600000;
    this.minute = (byte)((temp == 0)? 0 : (temp / 60000));
    temp -= minute * 60000;
    this.second = (byte)((temp == 0)? 0 : (temp / 1000));
    temp -= second * 1000;
    this.millisecond = (short)temp;
    valid = true;
  }

  
  public static final String[] MONTH_NAMES = {
    "M00", "January", "February", "March", "April", "May", "June", "July", "August", 
    "September", "October", "November", "December"
  };

  public static final String[] WEEKDAY_NAMES = {
    "Thursday", "Friday",  "Saturday",  "Sunday", "Monday",  "Tuesday",  "Wednesday"
  };
  
  
//Format
////////////////////////////////////////////////////////////////////////////////////////////////////

  
  // The following pattern letters are defined:
  // 
  //    Symbol   Meaning                      Presentation     Example
  //    y        year                         year             2004 or 04
  //    M        month-of-year                month/number     July & 07
  //    d        day-of-month                 number           10
  //    E        day-of-week                  text             Tuesday
  //    u        seconds since the epoch      number           1092484800
  //    D        days since the epoch         number           11345
  //    z        time-zone name               name             PST or GMT-08:00
  //    Z        time-zone offset             offset-Z         -0800 or Z
  //    H        hour-of-day (0-23)           number           0
  //    m        minute-of-hour               number           30
  //    s        second-of-minute             number           55
  //    S        millisecond                  number           978
  // 
  // Three letters of M give the short month name, four or more the full one. E gives as many
  // letters of the day name as are given, and the full name from four on. Other characters are
  // copied as they are.
  // 
  // Any sequence of characters that is in single quotes is taken verbatim. This allows literal
  // text to be included in the output. If a single quote is desired, then use two adjacent single quotes.
  public final void formatTo(TextAppender sb, String pattern)
  {
    int years = year;
    if(((years ^ (years << 1)) < 0)) {
      char sign;
      if(millis < 0) {
        sb.appendChar('-');
        sign = '+';
      }
      else {
        sb.appendChar('+');
        sign = '-';
      }
      sb.appendString("INFINITY");
      if((millis == Long.MAX_VALUE) || (millis == Long.MIN_VALUE))
        return;
      // Followed by the distance to the end of the range.
      pattern = (epochDay != 0) ? "D'd'HH:mm:ss.SSS" : "HH:mm:ss.SSS";
      sb.appendChar(sign);
    }
    char curr;
    int len = pattern.length();
    for(int i = 0 ; i < len ; i++) {
      curr = pattern.charAt(i);
      int count = 1;
      while((i + 1 < len) && (pattern.charAt(i + 1) == curr)) {
        count++;
        i++;
      }
      switch(curr) {
        case 'y' :
          if(year <= 0) {
            sb.append(1 - year);
            sb.appendString("BC");
          }
          else 
          if(count == 2) {
            appendTwoDigits(sb, year % 100);
          }
          else {
            sb.append(year);
          }
          break;
        case 'M' :
          switch(count) {
            case 1:
              sb.append(month);
              break;
            case 2:
              appendTwoDigits(sb, month);
              break;
            case 3:
              sb.append(MONTH_NAMES[month], 0, 3);
              break;
            default:
              sb.appendString(MONTH_NAMES[month]);
              break;
          }
          break;
        case 'd' :
          if(count == 1) {
            sb.append(day);
          }
          else {
            appendTwoDigits(sb, day);
          }
          break;
        case 'H' :
          if(count == 1) {
            sb.append(hour);
          }
          else {
            appendTwoDigits(sb, hour);
          }
          break;
        case 'm' :
          if(count == 1) {
            sb.append(minute);
          }
          else {
            appendTwoDigits(sb, minute);
          }
          break;
        case 's' :
          if(count == 1) {
            sb.append(second);
          }
          else {
            appendTwoDigits(sb, second);
          }
          break;
        case 'S' :
          if((millisecond < 100) && (count >= 3)) {
            sb.appendChar('0');
          }
          if((millisecond < 10) && (count >= 2)) {
            sb.appendChar('0');
          }
          sb.append(millisecond);
          break;
        case 'E' :
          int dayOfWeek = epochDay % 7;
          if(dayOfWeek < 0) {
            dayOfWeek += 7;
          }
          String desc = WEEKDAY_NAMES[dayOfWeek];
          if(count < 4) {
            sb.append(desc, 0, count);
          }
          else {
            sb.appendString(desc);
          }
          break;
        case 'D' :
          sb.appendString(StringMisc.formatInt(epochDay));
          break;
        case 'z' :
          if(zoneOffset == 0) {
            sb.appendString("GMT");
          }
          else {
            String name;
            if((count == 3) && ((name = (String)ZONE_OFFSETS.get(zoneOffset)) != null)) {
              sb.appendString(name);
            }
            else {
              sb.appendString("GMT");
              int millis = Math.abs(zoneOffset);
              sb.appendChar((zoneOffset >= 0) ? '+' : '-');
              appendTwoDigits(sb, millis / 3600000);
              sb.appendChar(':');
              appendTwoDigits(sb, (millis / 60000) % 60);
            }
          }
          break;
        case 'Z' :
          if((count == 1) && (zoneOffset == 0)) {
            sb.appendChar('Z');
          }
          else {
            int millis = Math.abs(zoneOffset);
            sb.appendChar((zoneOffset >= 0) ? '+' : '-');
            appendTwoDigits(sb, millis / 3600000);
            appendTwoDigits(sb, (millis / 60000) % 60);
          }
          break;
        case 'u' :
          sb.append(millis / 1000L);
          break;
        case '\'' :
          if(count > 1) {
            sb.appendRepeated(curr, count - 1);
          }
          else {
            int start = i + 1;
            int end = pattern.indexOf('\'', start);
            if(end < 0) {
              sb.appendChar(curr);
            }
            else {
              sb.append(pattern, start, end);
              i = end;
            }
          }
          break;
        default :
          sb.appendRepeated(curr, count);
      }
    }
  }
  
  private void appendTwoDigits(TextAppender sb,int num) {
    if(num < 10) {
      sb.appendChar('0');
    }
    sb.append(num);
  }
  
  @Override
  public final TextAppender appendTo(TextAppender sb) {
    formatTo(sb, defaultPattern());
    return sb;
  }
  
  protected String defaultPattern() {
    return (millisecond != 0) ? "yyyy-MM-dd HH:mm:ss.SSS ZZZZZ" : ((second != 0) ? "yyyy-MM-dd HH:mm:ss ZZZZZ" : "yyyy-MM-dd HH:mm ZZZZZ");
  }

  @Override
  public final String toString() {
    String pattern = defaultPattern();
    CharBuffer buffer = new CharBuffer(pattern.length() + 21);
    formatTo(buffer, pattern);
    return buffer.toString();
  }

  public final String format(String pattern) {
    CharBuffer buffer = new CharBuffer(pattern.length() + 21);
    formatTo(buffer, pattern);
    return buffer.toString();
  }
  

//Timezones
////////////////////////////////////////////////////////////////////////////////////////////////////

  public static final HashMap ZONE_OFFSETS = new HashMap(25);
  
  private static void registerZone(int hours, String key) {
    Integer offset = hours * 3600000;
    ZONE_OFFSETS.putWeak(offset, key);
    ZONE_OFFSETS.put(key, offset);
  }

  static {
    registerZone(0,  "UTC");
    registerZone(0,  "GMT");
    registerZone(+1, "CET");
    registerZone(+2, "CEST");
    registerZone(-4,  "AST");
    registerZone(-3,  "ADT");
    registerZone(-5,  "EST");
    registerZone(-4,  "EDT");
    registerZone(-6,  "CST");
    registerZone(-5,  "CDT");
    registerZone(-7,  "MST");
    registerZone(-6,  "MDT");
    registerZone(-8,  "PST");
    registerZone(-7,  "PDT");
    registerZone(-10, "HST");  // Hawaii, no daylight saving.
  }
}
