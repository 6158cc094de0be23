/*
 * Downloads a football feed that is a JSON array of competitions and fills the Football object
 * passed as instance. For each competition, parse reads the teams first and records short code to
 * name and to image in two maps held on the parser, then uses those maps to turn team codes in
 * results, live matches and rankings into names. Each Competition built is appended to
 * football.competitions, and the name and icon arrays are set on football at the end. The maps are
 * never cleared, so teams accumulate across competitions and across repeated parse calls.
 */
package nl.dordator.android.nu.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import nl.dordator.android.nu.domain.Competition;
import nl.dordator.android.nu.domain.Football;
import nl.dordator.android.nu.domain.LiveMatch;
import nl.dordator.android.nu.domain.Ranking;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FootballJSONParser {
	public URL url;
	public Object instance;
	
	/**
	 * Maps short team code to full name; parse fills it and getRanking reads it, so a
	 * competition's teams must be read before its rankings.
	 */
	private HashMap<String,String> teamsMap = new HashMap<String,String>();
	/**
	 * Maps short team code to image; teams outside the Eredivisie map to null.
	 */
	private HashMap<String,String> teamsImagesMap = new HashMap<String,String>();
	
	private boolean isHdpi = false;
	
	/**
	 * The URL constructor throws MalformedURLException for an invalid url string.
	 */
	public FootballJSONParser(Object instance, String url, boolean isHdpi) throws MalformedURLException {
		this.instance = instance;
		this.url = new URL(url);
		this.isHdpi = isHdpi;
	}
	
	public FootballJSONParser(Object instance, URL url, boolean isHdpi) {
		this.instance = instance;
		this.url = url;
		this.isHdpi = isHdpi;
	}

	/**
	 * Reads the whole response and joins lines without separators, then builds one Competition per
	 * array element. getString, getInt and getJSONArray throw JSONException for any missing
	 * required key, which stops the parse partway and keeps the competitions already added.
	 */
	public void parse() throws IOException, JSONException {
		BufferedReader in = new BufferedReader(
		new InputStreamReader(url.openStream()));

		StringBuffer buffer = new StringBuffer();

		String line = "";
		try {
			while ((line = in.readLine()) != null) {
				buffer.append(line);
			}
		} finally {
			// Also when reading fails.
			in.close();
		}

		JSONArray json = new JSONArray(buffer.toString());
		
		String[] competitionNames = new String[json.length()];
		String[] competitionImages = new String[json.length()];
		
		// The cast throws ClassCastException unless instance is a Football.
		Football football = (Football) this.instance;
		
		for (int i = 0; i < json.length(); i++) {
			JSONObject competitionJSON = json.getJSONObject(i);
			competitionNames[i] = competitionJSON.getString("name");
			competitionImages[i] = competitionJSON.getString("image");
			if (isHdpi) {
				competitionImages[i] = competitionImages[i].replaceAll(".png", "@2x.png");
			}
			
			JSONArray teams = competitionJSON.getJSONArray("teams");
			
			// create a new competition
			Competition competition = new Competition();
			
			String[] teamShorts = new String[teams.length()];
			String[] teamNames = new String[teams.length()];
			String[] teamImages = new String[teams.length()];
			for (int j = 0; j < teams.length(); j++) {
				JSONObject team = teams.getJSONObject(j);
				teamShorts[j] = team.getString("short");
				teamNames[j] = team.getString("name");
				
				// Only get the NL team images
				if (competitionNames[i].equals("Eredivisie")) {
					// For other competitions teamImages[j] stays null.
					teamImages[j] = team.getString("image");
				}
				
				teamsMap.put(teamShorts[j], teamNames[j]);
				teamsImagesMap.put(teamShorts[j], teamImages[j]);
			}
		
			JSONArray results = competitionJSON.getJSONArray("results");
			String[] resultGoals = new String[results.length()];
			String[] resultTitles = new String[results.length()];
			for (int j = 0; j < results.length(); j++) {
				JSONObject result = results.getJSONObject(j);
				// Codes are shown as full names joined by " - "; a code missing from teamsMap
				// appears as the text "null".
				resultTitles[j] = teamsMap.get(result.getString("hometeam")) + " - " + teamsMap.get(result.getString("awayteam"));
				resultGoals[j] = result.getInt("homegoals") + " - " + result.getInt("awaygoals");
			}
			
			// Get the live scores
			JSONArray live = competitionJSON.getJSONArray("live");
			for (int j = 0; j < live.length(); j++) {
				JSONObject jsonObject = live.getJSONObject(j);
				LiveMatch match = new LiveMatch();
				// Spaces become line breaks, so each word of a team name sits on its own line.
				match.homeTeam = teamsMap.get(jsonObject.get("hometeam")).replaceAll(" ", "\n");
				match.awayTeam = teamsMap.get(jsonObject.get("awayteam")).replaceAll(" ", "\n");
				
				match.homeTeamImage = teamsImagesMap.get(jsonObject.get("hometeam"));
				match.awayTeamImage = teamsImagesMap.get(jsonObject.get("awayteam"));
				
				match.date = jsonObject.getString("date");
				match.status = jsonObject.getString("status");
				// Set the goals for home team
				JSONArray homeGoalsJSON = jsonObject.getJSONArray("homegoals");
				String[] homeGoals = new String[homeGoalsJSON.length()];
				for(int k = 0; k < homeGoals.length; k++){
					JSONObject goal = homeGoalsJSON.getJSONObject(k);
					// Each goal reads as the player, a space, the minute and an apostrophe, so
					// player "Smit" at minute 23 gives "Smit 23'".
					homeGoals[k] = goal.getString("player") + " " + goal.get("minute") + "'";
				}
				
				JSONArray awayGoalsJSON = jsonObject.getJSONArray("awaygoals");
				String[] awayGoals = new String[awayGoalsJSON.length()];
				for(int k = 0; k < awayGoals.length; k++){
					JSONObject goal = awayGoalsJSON.getJSONObject(k);
					awayGoals[k] = goal.getString("player") + " " + goal.get("minute") + "'";
				}
				
				match.homeGoals = homeGoals;
				match.awayGoals = awayGoals;
				// Two spaces on each side of the dash separate the goal counts, as in "2  -  1".
				match.result = jsonObject.getString("counthomegoals") + "  -  " + jsonObject.getString("countawaygoals");
				
				competition.liveMatches.add(match);
			}
			
			// Create rankings objects
			JSONObject rankings = competitionJSON.getJSONObject("ranking");
			int rankingType = rankings.getInt("type");
			
			// Get the overall ranking for ranking types 1 and 2
			if(rankingType == 1 || rankingType == 2) {
				competition.rankings.add(getRanking(rankings.getJSONArray("overall")));
			}
			
			// Add 4 periods if neccessary
			if(rankingType == 2) {
				competition.rankings.add(getRanking(rankings.getJSONArray("period1")));
				competition.rankings.add(getRanking(rankings.getJSONArray("period2")));
				competition.rankings.add(getRanking(rankings.getJSONArray("period3")));
				competition.rankings.add(getRanking(rankings.getJSONArray("period4")));
			}
			
			// Finally set all variables in the competition
			competition.rankingType = rankingType;
			// Every competition gets a reference to the same map, which holds the teams of all
			// competitions read so far.
			competition.teams = teamsMap;
			competition.teamShorts = teamShorts;
			competition.teamNames = teamNames;
			competition.teamImages = teamImages;
			competition.resultGoals = resultGoals;
			competition.resultTitles = resultTitles;
			competition.name = competitionNames[i];
			competition.icon = competitionImages[i];

			// Add the new competition to the footbal instance
			football.competitions.add(competition);
		}
		
		// Set the names and images of the competitions
		football.competitionNames = competitionNames;
		football.competitionImages = competitionImages;
	}
	
	/**
	 * Builds parallel arrays indexed by ranking entry, so index k across teamNames, points,
	 * matches, goalsFor and goalsAgainst describes one team; team codes become names through
	 * teamsMap.
	 */
	private Ranking getRanking(JSONArray rankingsJSON) throws JSONException {
		String[] rankingTeamNames = new String[rankingsJSON.length()];
		int[] rankingPoints = new int[rankingsJSON.length()];
		int[] rankingMatches = new int[rankingsJSON.length()];
		int[] rankingGoalsFor = new int[rankingsJSON.length()];
		int[] rankingGoalsAgainst = new int[rankingsJSON.length()];
		
		for(int k = 0; k< rankingsJSON.length(); k++){
			JSONObject rank = rankingsJSON.getJSONObject(k);
			rankingTeamNames[k] = teamsMap.get(rank.getString("team"));
			rankingPoints[k] = rank.getInt("points");
			rankingMatches[k] = rank.getInt("matches");
			rankingGoalsFor[k] = rank.getInt("for");
			rankingGoalsAgainst[k] = rank.getInt("against");
		}
		
		Ranking ranking = new Ranking();
		
		ranking.teamNames = rankingTeamNames;
		ranking.points = rankingPoints;
		ranking.matches = rankingMatches;
		ranking.goalsFor = rankingGoalsFor;
		ranking.goalsAgainst = rankingGoalsAgainst;
		
		return ranking;
	}
	
	
}
