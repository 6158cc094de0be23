/*
 * A Program that also carries a channel name.
 */
package nl.dordator.android.nu.domain;

public class Movie extends Program {

	public String channel;
	
	public Movie() {
		super();
	}

	public Movie(int id) {
		super();
		this.id = id;
	}
}
