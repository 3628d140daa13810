/*
 * Builds typed config objects from org.json input by reading each object's "type" string and
 * handing it to a subclass's create(type, json). createList walks an array, keeps successfully
 * built objects in order, and logs and skips any element that raises L1TVTypeException, so one bad
 * entry does not drop the rest. The id given at construction only labels those log lines;
 * subclasses override typeExceptionLog and getConfigObjectName to change the wording.
 */
package at.cyvovio.laola1tv.config.cms.objectfactories;

import at.cyvovio.laola1tv.config.cms.exception.L1TVTypeException;
import at.cyvovio.laola1tv.config.cms.objects.IL1TVTypeIdentifiedConfigObject;
import at.cyvovio.laola1tv.utils.L1TVLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class L1TVAbsConfigObjectFactory<T extends IL1TVTypeIdentifiedConfigObject>
{
    private static final String TYPE = "type";

    protected String mLogId;


    //------------------------------------------------------------------------------------------------------------------

    public L1TVAbsConfigObjectFactory(String logId)
    {
        mLogId = logId;
    }


    //------------------------------------------------------------------------------------------------------------------

    public List<T> createList(JSONArray jsonArray)
    {
        List<T> container = new ArrayList<>();

        // A null or empty array yields an empty list, never null.
        if (jsonArray != null && jsonArray.length() > 0)
        {
            int nrOfObjects = jsonArray.length();
            for (int i = 0; i < nrOfObjects; i++)
            {
                // optJSONObject gives null for a non-object element; create then throws, so that
                // element is logged and skipped. Other exceptions from subclass constructors are
                // not caught and end the whole call.
                JSONObject objectJson = jsonArray.optJSONObject(i);
                try
                {
                    T object = create(objectJson);
                    container.add(object);
                }
                catch (L1TVTypeException e)
                {
                    typeExceptionLog(e, i);
                }
            }
        }

        return container;
    }

    //------------------------------------------------------------------------------------------------------------------

    public void typeExceptionLog(L1TVTypeException e, int i)
    {
        // The index is zero-based but logged one-based: element 0 appears as "Container Nr. 1".
        String text = "PAGE_ID = " + mLogId + ", Container Nr. " + (i + 1) + ": " + e.getMessage();
        L1TVLog.e(getClass().getSimpleName(), text);
    }


    //------------------------------------------------------------------------------------------------------------------

    public final T create(JSONObject json) throws L1TVTypeException
    {
        // Null input and a missing "type" are rejected here, so create(type, json) always receives
        // non-null arguments.
        if (json == null)
        {
            throw new L1TVTypeException("The JSON that is needed to build the " + getConfigObjectName() + " is NULL");
        }

        // A non-string type value is converted to its string form rather than rejected.
        String type = json.optString(TYPE, null);
        if (type == null)
        {
            throw new L1TVTypeException("Type is NULL");
        }

        return create(type, json);
    }

    /**
     * Subclasses map the type to a concrete object or throw L1TVTypeException for a type they do
     * not handle.
     */
    protected abstract T create(String type, JSONObject json) throws L1TVTypeException;

    /**
     * Used in the null-JSON message built by create.
     */
    protected String getConfigObjectName()
    {
        return "ConfigObject";
    }
}
