/*
 * Collects every membership in a club response data object, where a key may map to one membership
 * object or to an array of them. Each membership is named after the key it was found under.
 */
package at.cyvovio.laola1clublibrary.pojos.v3.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Returns the memberships from the club api
 */
public class L1ClubMembershipsData extends L1ClubAbsFailData {
    private List<L1ClubMembership> memberships = new ArrayList<>();

    /**
     * Returns the memberships from the club api
     * @param membershipIdentifier the membership
     * @param jsonObject the json object that contains the data from the club response for memberships
     */
    public L1ClubMembershipsData(String membershipIdentifier, JSONObject jsonObject) {
        super(jsonObject);
        // jsonObject must not be null here, unlike in the base class.
        Iterator<String> jsonIterator = jsonObject.keys();
        while(jsonIterator.hasNext()) {
            final String identifier = jsonIterator.next();
            try {
                // An array yields one membership per element, all with the same name. Values of
                // other types, such as the string error keys, are ignored.
                if(jsonObject.get(identifier) instanceof JSONArray) {
                    JSONArray membershipArray = jsonObject.getJSONArray(identifier);
                    for(int i = 0; i < membershipArray.length(); i++) {
                        memberships.add(new L1ClubMembership(identifier, membershipArray.getJSONObject(i)));
                    }
                } else if(jsonObject.get(identifier) instanceof JSONObject) {
                    memberships.add(new L1ClubMembership(identifier, jsonObject.getJSONObject(identifier)));
                }
            } catch (JSONException e) {
                // A bad element is printed and the remaining keys are still processed; array
                // elements before it stay in the list.
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns all memberships from the club api
     * @return a list of all memberships
     */
    public List<L1ClubMembership> getMemberships() {
        return memberships;
    }
}
