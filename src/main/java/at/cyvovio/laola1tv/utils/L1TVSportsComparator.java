/*
 * Orders sport names by a fixed rank table, lowest first. Football, Ice Hockey, Handball,
 * Volleyball, Beach Volleyball, Basketball, Table Tennis and Tennis take ranks 1 to 8 in that
 * order, and the other listed sports follow from 9 to 69 in alphabetical order ignoring case. Any
 * name not in the table, including a differently cased spelling, ranks 0 and so sorts before every
 * listed sport.
 */
package at.cyvovio.laola1tv.utils;

import java.util.Comparator;

public class L1TVSportsComparator implements Comparator<String>{

    /**
     * Subtracts the two ranks; they lie between 0 and 69, so the difference cannot overflow.
     * Example: compare("Tennis", "Football") is 8 - 1 = 7, so Football sorts first; two unknown
     * names give 0 and keep their relative order under a stable sort such as Collections.sort.
     */
    @Override
    public int compare(String lhs, String rhs) {
        return getSportsValue(lhs) - getSportsValue(rhs);
    }

    private int getSportsValue(String sportName){
        // A switch on a String matches exactly and throws NullPointerException for null, so the
        // list must not contain null names.
        switch (sportName){
            // To add a sport, give it an unused rank; two names with the same rank compare as
            // equal.
            case "Alpine Skiing":
                return 9;
            case "American Football":
                return 10;
            case "Athletics":
                return 11;
            case "Badminton":
                return 12;
            case "Bandy":
                return 13;
            case "Baseball":
                return 14;
            case "Basketball":
                return 6;
            case "Beach Handball":
                return 15;
            case "Beach Soccer":
                return 16;
            case "Beach Volleyball":
                return 5;
            case "Billard":
                return 17;
            case "Bowls":
                return 18;
            case "Boxing":
                return 19;
            case "Climb":
                return 20;
            case "Cricket":
                return 21;
            case "Cross Country Skiing":
                return 22;
            case "Curling":
                return 23;
            case "Cycling":
                return 24;
            case "Diving":
                return 25;
            case "Equestrian":
                return 26;
            // eSports is placed after Equestrian as if the lowercase e were uppercase; plain
            // String comparison would order it after all capitalized names.
            case "eSports":
                return 27;
            case "Fencing":
                return 28;
            case "Field Hockey":
                return 29;
            case "Floorball":
                return 30;
            // Football is rank 1, the first of all listed sports, even though it sits
            // alphabetically among the rest.
            case "Football":
                return 1;
            case "Futsal":
                return 31;
            case "Golf":
                return 32;
            case "Handball":
                return 3;
            case "Horse Racing":
                return 33;
            case "Ice Hockey":
                return 2;
            case "Indoor Football":
                return 34;
            case "Indoor Hockey":
                return 35;
            case "Inline Hockey":
                return 36;
            case "Judo":
                return 37;
            case "Kayak":
                return 38;
            case "Lacrosse":
                return 39;
            case "Martial Arts":
                return 40;
            case "Mixed Martial Arts (MMA)":
                return 41;
            case "Motorsports":
                return 42;
            case "Mountainbike":
                return 43;
            case "Netball":
                return 44;
            case "Olympic Games":
                return 45;
            case "Padel":
                return 46;
            case "Parasports":
                return 47;
            case "Poker":
                return 48;
            case "Pool":
                return 49;
            case "Racketlon":
                return 50;
            case "Rinkhockey":
                return 51;
            case "Rollhockey":
                return 52;
            case "Rowing":
                return 53;
            case "Rugby":
                return 54;
            case "Running":
                return 55;
            case "Sailing":
                return 56;
            case "Ski Jumping":
                return 57;
            case "Ski Nordic":
                return 58;
            case "Skicross":
                return 59;
            case "Snooker":
                return 60;
            case "Snowboard":
                return 61;
            case "Squash":
                return 62;
            case "Surfing":
                return 63;
            case "Swimming":
                return 64;
            case "Table Tennis":
                return 7;
            case "Tennis":
                return 8;
            case "Trendsport":
                return 65;
            case "Triathlon":
                return 66;
            case "Urban":
                return 67;
            case "Volleyball":
                return 4;
            case "Waterpolo":
                return 68;
            case "Wintersport":
                return 69;
        }
        // Unmatched names fall through to 0, ahead of Football's rank 1.
        return 0;
    }
}
