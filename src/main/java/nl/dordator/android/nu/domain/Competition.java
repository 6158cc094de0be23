/*
 * Data for one football competition: name, icon, ranking type, result and team arrays, a
 * string-to-string team map, and lists of live matches and rankings.
 */
package nl.dordator.android.nu.domain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Competition {

	public String name;
	public String icon;
	public int rankingType;
	
	public String[] resultTitles;
	public String[] resultGoals;
	
	public String[] teamNames;
	public String[] teamShorts;
	public String[] teamImages;
	
	public HashMap<String, String> teams = new HashMap<String, String>();

	public List<LiveMatch> liveMatches = new ArrayList<LiveMatch>();
	public List<Ranking> rankings = new ArrayList<Ranking>();
}
