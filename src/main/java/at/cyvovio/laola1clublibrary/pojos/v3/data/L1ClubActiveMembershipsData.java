/*
 * Turns the data object of a memberships response into a list of L1ClubMembership, each named
 * after its key. One constructor takes only the named key; the other takes every key whose value
 * is a JSON object. The base class reads its error keys from the same object.
 */
package at.cyvovio.laola1clublibrary.pojos.v3.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Returns the active memberships from this club response
 */
public class L1ClubActiveMembershipsData extends L1ClubAbsFailData {
    private List<L1ClubMembership> activeMemberships = new ArrayList<>();

    /**
     * Returns a single active membership from this club response
     * @param membershipIdentifier the membership
     * @param jsonObject the json object that contains the data from the club response
     */
    public L1ClubActiveMembershipsData(String membershipIdentifier, JSONObject jsonObject) {
        super(jsonObject);
        if(jsonObject != null) {
            try {
                // getJSONObject throws when the key is missing or not an object; the exception is
                // printed and the list stays empty.
                JSONObject membership = jsonObject.getJSONObject(membershipIdentifier);
                activeMemberships.add(new L1ClubMembership(membershipIdentifier, membership));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns all active memberships from this club response
     * @param jsonObject the json object that contains the data from the club response
     */
    public L1ClubActiveMembershipsData(JSONObject jsonObject) {
        super(jsonObject);
        if(jsonObject != null) {
            Iterator<String> jsonIterator = jsonObject.keys();
            while (jsonIterator.hasNext()) {
                String membershipIdentifier = jsonIterator.next();
                try {
                    // Keys whose values are not objects, such as the string error keys read by the
                    // base class, throw here and are skipped, so only object values become
                    // memberships.
                    JSONObject membership = jsonObject.getJSONObject(membershipIdentifier);
                    activeMemberships.add(new L1ClubMembership(membershipIdentifier, membership));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns all active memberships from this club response
     * @return the a list of this memberships
     */
    public List<L1ClubMembership> getActiveMemberships() {
        // Returns the live list, not a copy.
        return activeMemberships;
    }
}
