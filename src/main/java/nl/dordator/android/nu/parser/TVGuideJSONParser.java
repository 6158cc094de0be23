/*
 * Downloads a TV guide JSON document and fills a TVGuide: a flat list of movies, then one Channel
 * per channel entry with its current, prime-time and full program lists. Unlike the other parsers
 * here, it reads the network stream itself and does not extend JSONParser. instance is stored as
 * Object and cast to TVGuide only when results are written, so a wrong type fails after the
 * download.
 */
package nl.dordator.android.nu.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import nl.dordator.android.nu.domain.Channel;
import nl.dordator.android.nu.domain.Movie;
import nl.dordator.android.nu.domain.Program;
import nl.dordator.android.nu.domain.TVGuide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TVGuideJSONParser {
	
	public Object instance;
	public URL url = null;
	
	/**
	 * new URL throws MalformedURLException for an unparsable string, so a bad address fails here
	 * rather than in parse.
	 */
	public TVGuideJSONParser(Object instance, String url) throws MalformedURLException {
		this.instance = instance;
		this.url = new URL(url);
	}

	public TVGuideJSONParser(Object instance, URL url) {
		this.instance = instance;
		this.url = url;
	}
	
	public void parse() throws IOException, JSONException {
        // readLine drops line breaks, and the lines are appended without them. Whitespace between
        // JSON tokens is optional, so the joined text still parses.
        BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
        String line;
        StringBuffer sb = new StringBuffer();
        try {
        	while ((line = in.readLine()) != null) {
        		sb.append(line);
        	}
        } finally {
        	// Also when reading fails.
        	in.close();
        }
        
        // Every lookup below uses getJSONArray, getJSONObject or getString, which throw
        // JSONException on a missing key, so one absent field aborts the rest of the parse.
        JSONObject jsonGuide = new JSONObject(sb.toString());
        JSONArray jsonMovies = jsonGuide.getJSONArray("movies");
        
        int i = 0;
        int j = 0;
        
        int n = jsonMovies.length();
        List<Movie> movies = new ArrayList<Movie>();
        JSONObject jsonMovie = null;
        for(i = 0; i < n; i++) {
        	jsonMovie = jsonMovies.getJSONObject(i);
        	Movie movie = new Movie();
        	movie.title = jsonMovie.getString("title");
        	movie.description = jsonMovie.getString("description");
        	// time joins start and end with a dash; starttime 20:30 and endtime 22:00 give "20:30
        	// - 22:00".
        	movie.time = new StringBuilder(jsonMovie.getString("starttime")).append(" - ").append(jsonMovie.getString("endtime")).toString();
        	movie.channel = jsonMovie.getString("channel");
        	
        	movies.add(movie);
        }
        ((TVGuide)instance).movies = movies;
        
        JSONArray jsonChannels = jsonGuide.getJSONArray("channels");
        n = jsonChannels.length();
        JSONObject jsonChannel = null;
        
        
        for(i = 0; i < n; i++) {
        	jsonChannel = jsonChannels.getJSONObject(i);
        	
        	// The three loops below are identical apart from the array key and the list of c they
        	// fill.
        	Channel c = new Channel();
        	
        	c.name = jsonChannel.getString("name");
        	JSONArray jsonCurrents = jsonChannel.getJSONArray("currently");
        	int k = jsonCurrents.length();
        	JSONObject jsonCurrent = null;
        	for(j = 0; j < k; j++) {
        		jsonCurrent = jsonCurrents.getJSONObject(j);
        		Program p = new Program();
        		p.title = jsonCurrent.getString("title");
        		p.description = jsonCurrent.getString("description");
        		p.time = new StringBuilder(jsonCurrent.getString("starttime")).append(" - ").append(jsonCurrent.getString("endtime")).toString();
        		c.currently.add(p);
        	}
        	
        	JSONArray jsonPrimes = jsonChannel.getJSONArray("primetime");
        	k = jsonPrimes.length();
        	JSONObject jsonPrime = null;
        	for(j = 0; j < k; j++) {
        		jsonPrime = jsonPrimes.getJSONObject(j);
        		Program p = new Program();
        		p.title = jsonPrime.getString("title");
        		p.description = jsonPrime.getString("description");
        		p.time = new StringBuilder(jsonPrime.getString("starttime")).append(" - ").append(jsonPrime.getString("endtime")).toString();
        		c.primetime.add(p);
        	}
        	
        	JSONArray jsonProgs = jsonChannel.getJSONArray("programs");
        	k = jsonProgs.length();
        	JSONObject jsonProg = null;
        	for(j = 0; j < k; j++) {
        		jsonProg = jsonProgs.getJSONObject(j);
        		Program p = new Program();
        		p.title = jsonProg.getString("title");
        		p.description = jsonProg.getString("description");
        		p.time = new StringBuilder(jsonProg.getString("starttime")).append(" - ").append(jsonProg.getString("endtime")).toString();
        		c.programs.add(p);
        	}
        	
        	((TVGuide)instance).channels.add(c);
        }
	}
}
