/*
 * Standings table: a title plus arrays of team names, goals, points and matches.
 */
package nl.dordator.android.nu.domain;

public class Ranking {

	public String title;
	
	public String[] teamNames;
	public int[] goalsFor;
	public int[] goalsAgainst;
	public int[] points;
	public int[] matches;
}
