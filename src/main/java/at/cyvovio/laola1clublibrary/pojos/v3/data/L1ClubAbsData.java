/*
 * Base for the club data objects: it keeps the JSON it was built from and returns its text from
 * toString, or an empty string when it was built from null.
 */
package at.cyvovio.laola1clublibrary.pojos.v3.data;

import org.json.JSONObject;

/**
 * The abstract implementation of the data object of the club response
 */
public abstract class L1ClubAbsData {
    private JSONObject jsonRepresentation;

    /**
     * Returns a L1ClubAbsData object
     * @param jsonRepresentation the raw json data
     */
    public L1ClubAbsData(JSONObject jsonRepresentation) {
        this.jsonRepresentation = jsonRepresentation;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return jsonRepresentation != null ? jsonRepresentation.toString() : "";
    }
}
