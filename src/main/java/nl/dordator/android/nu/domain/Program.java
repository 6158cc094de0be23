/*
 * One TV listing entry with id, time, title and description, all public fields.
 */
package nl.dordator.android.nu.domain;

public class Program {
	public static final int MADS_ITEM = -100001;
	public int id;
	public String time;
	public String title;
	public String description;
	
	public Program() {
		super();
	}

	public Program(int id) {
		super();
		this.id = id;
	}
}
