/*
 * Reads the id and type of a my-feed item. With a null object, id stays 0 and type stays null;
 * otherwise missing keys give 0 and an empty string.
 */
package at.cyvovio.laola1clublibrary.pojos.v3.data;

import org.json.JSONObject;

/**
 * Stores the information from the my feed request
 */
public class L1ClubMyFeedData {
    private int id;
    private String type;

    /**
     * Stores the information from the my feed request
     * @param jsonObject the json object that contains the data from the club response for my feed
     */
    public L1ClubMyFeedData(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.id = jsonObject.optInt("id");
            this.type = jsonObject.optString("type");
        }
    }

    /**
     * Returns the id
     * @return the id
     */
    public int getId() {
        return id;    }

    /**
     * Returns the type
     * @return the type
     */
    public String getType() {
        return type;    }
}
