/*
 * Base loader for the JSON feeds: it holds either ready feed text or a URL, and parse turns the
 * text into jsonObject or, if it is not an object, into jsonArray for subclasses to read.
 * Subclasses override parse, call super.parse first, then map the parsed value onto target. A feed
 * at a URL is fetched over HTTP with the Apache client, and a 503 status is reported as
 * ServiceTemporarilyUnavailable.
 */
package nl.dordator.android.nu.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import nl.dordator.android.nu.ServiceTemporarilyUnavailable;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

	private URL feedUrl;
	private String feedContent;
	public static final String DATE_FORMAT_NOW = "dd-MM-yyyy HH:mm:ss";
	protected Object target;
	
	protected JSONObject jsonObject;
	protected JSONArray jsonArray;

	public JSONParser(URL feedUrl, Object target) {
		this.feedUrl = feedUrl;
		this.target = target;
	}

	public JSONParser(String feedContent, Object target) {
		this.feedContent = feedContent;
		this.target = target;
	}

	/**
	 * The object parse is tried first; on JSONException the content is parsed as an array, and for
	 * a URL feed this fetches it a second time. On a first successful call only one of jsonObject
	 * and jsonArray is set.
	 */
	public void parse() throws IOException, JSONException, URISyntaxException, ServiceTemporarilyUnavailable {
		try {
			if (feedContent != null) {
				jsonObject = new JSONObject(feedContent);
			} else {
				jsonObject = new JSONObject(getFeedContent(getBufferedReader()));
			}
		} catch (JSONException e) {
			if (feedContent != null) {
				jsonArray = new JSONArray(feedContent);
			} else {
				jsonArray = new JSONArray(getFeedContent(getBufferedReader()));
			}
		}
	}

	/**
	 * Lines are joined without separators, so the feed's newlines are dropped; the reader is
	 * closed only when reading finishes without an exception.
	 */
	private String getFeedContent(BufferedReader bufferedReader) throws IOException {
		StringBuffer stringBuffer = new StringBuffer();
		String line;
		while ((line = bufferedReader.readLine()) != null) {
			stringBuffer.append(line);
		}
		bufferedReader.close();

		return stringBuffer.toString();
	}

	private BufferedReader getBufferedReader() throws IOException, URISyntaxException, ServiceTemporarilyUnavailable {
		HttpClient httpclient = new DefaultHttpClient();
        HttpGet httpget = new HttpGet(feedUrl.toURI());
        httpget.addHeader("Accept-Charset", "UTF-8");
        HttpResponse response = httpclient.execute(httpget);
        
        StatusLine statusLine = response.getStatusLine();
        // Only status 503 is checked; the body of any other status is returned for parsing.
        if (statusLine != null && statusLine.getStatusCode() == 503) {
        	throw new ServiceTemporarilyUnavailable();
        }
        
        HttpEntity entity = response.getEntity();
        // The reader decodes the body with the platform default charset.
        return new BufferedReader(new InputStreamReader(entity.getContent()));
	}
	
	/**
	 * Formats the current time with DATE_FORMAT_NOW: day, month and year, then the 24-hour time.
	 */
	public static String now() {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
		return sdf.format(cal.getTime());
	}

}
