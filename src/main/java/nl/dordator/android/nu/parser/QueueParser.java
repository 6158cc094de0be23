package nl.dordator.android.nu.parser;

import java.util.ArrayList;
import java.util.List;

import nl.dordator.android.nu.domain.Queue;
import nl.dordator.android.nu.domain.Warning;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Queue Parser
 * 
 */
public class QueueParser extends BaseParser {

	private static final String TITLE="title";
	private static final String LOCATION = "location";
	private static final String SUB_LOCATION = "sublocation";
	private static final String BODY = "body";

	/**
	 * Returns a list of queues
	 * @param jsonObject the JSON object that contains the key to the queues
	 * @param queuesKey the key
	 * @return a list containing all queues, or null if key doesn't exists
	 * @throws JSONException
	 */
	public static List<Queue> getQueues(JSONObject jsonObject, String queuesKey) throws JSONException {
		// Returns null when the key is absent or its value is not an array. An empty array gives
		// an empty list, so callers must tell null apart from empty.
		if(jsonObject.has(queuesKey)) {
			Object queues = jsonObject.get(queuesKey);
			List<Queue> queuesList = new ArrayList<Queue>();
			if(queues instanceof JSONArray) {
				JSONArray queuesJSONArray = (JSONArray) queues;
				for(int i=0; i<queuesJSONArray.length(); i++) {
					// getJSONObject throws if an element is not an object, which aborts the whole
					// list rather than skipping that entry.
					queuesList.add(getQueue(queuesJSONArray.getJSONObject(i)));
				}
				return queuesList;
			}
		}
		return null;
	}
	
	/**
	 * Returns a list of warnings
	 * @param jsonObject the JSON object that contains the key to the warnings
	 * @param warningsKey the key
	 * @return a list containing all warnings, or null if key doesn't exists
	 * @throws JSONException
	 */
	public static List<Warning> getWarnings(JSONObject jsonObject, String warningsKey) throws JSONException {
		// Same contract as getQueues: null for a missing or non-array value, and an empty list for
		// an empty array.
		if(jsonObject.has(warningsKey)) {
			Object warnings = jsonObject.get(warningsKey);
			List<Warning> warningssList = new ArrayList<Warning>();
			if(warnings instanceof JSONArray) {
				JSONArray warningssJSONArray = (JSONArray) warnings;
				for(int i=0; i<warningssJSONArray.length(); i++) {
					warningssList.add(getWarning(warningssJSONArray.getJSONObject(i)));
				}
				return warningssList;
			}
		}
		return null;
	}

	/**
	 * Queues and warnings read the same four keys, so a key renamed in the feed must be changed
	 * for both.
	 */
	private static Queue getQueue(JSONObject jsonObject) throws JSONException {
		Queue queue = new Queue();
		queue.setTitle(getString(jsonObject, TITLE));
		queue.setLocation(getString(jsonObject, LOCATION));
		queue.setSubLocation(getString(jsonObject, SUB_LOCATION));
		queue.setBody(getString(jsonObject, BODY));
		return queue;
	}
	
	private static Warning getWarning(JSONObject jsonObject) throws JSONException {
		Warning warning = new Warning();
		warning.setTitle(getString(jsonObject, TITLE));
		warning.setLocation(getString(jsonObject, LOCATION));
		warning.setSubLocation(getString(jsonObject, SUB_LOCATION));
		warning.setBody(getString(jsonObject, BODY));
		return warning;
	}

}
