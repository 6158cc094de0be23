/*
 * Parses a traffic feed into the target Traffic: an update string, the traffic-jams array as
 * queues and the traffic-warnings array as warnings, the last two through QueueParser.
 */
package nl.dordator.android.nu.parser;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

import nl.dordator.android.nu.ServiceTemporarilyUnavailable;
import nl.dordator.android.nu.domain.Traffic;

import org.json.JSONException;
import org.json.JSONObject;

public class TrafficParser extends JSONParser {

	private static final String UPDATE = "update";
	private static final String TRAFFIC_JAMS = "traffic-jams";
	private static final String TRAFFIC_WARNINGS = "traffic-warnings";

	public TrafficParser(URL feedUrl, Traffic target) {
		super(feedUrl, target);
	}

	public TrafficParser(String feedContent, Traffic target) {
		super(feedContent, target);
	}

	@Override
	public void parse() throws IOException, JSONException, URISyntaxException,
			ServiceTemporarilyUnavailable {
		// The setters run after super.parse has filled jsonObject. If a later one throws, the
		// values already set stay on target.
		super.parse();
		((Traffic)target).setUpdate(getUpdate(jsonObject,UPDATE));
		((Traffic)target).setQueues(QueueParser.getQueues(jsonObject, TRAFFIC_JAMS));
		((Traffic)target).setWarnings(QueueParser.getWarnings(jsonObject, TRAFFIC_WARNINGS));
		
	}
	
    /**
     * A missing update key yields "", whereas QueueParser returns null for a missing or non-array
     * jams or warnings value.
     */
    private String getUpdate(JSONObject jsonObject, String key) throws JSONException{
    	if(jsonObject.has(key)) {
       	 	return BaseParser.getString(jsonObject, key);    		
    	}
    	return "";
    }
}
