/*
 * One live match: status, date and result, each team's name and image, and goal arrays.
 */
package nl.dordator.android.nu.domain;

public class LiveMatch {

	public String status;
	public String date;
	public String result;
	
	public String homeTeam;
	public String awayTeam;
 
	public String homeTeamImage;
	public String awayTeamImage;
	
	public String[] homeGoals;
	public String[] awayGoals;
}
