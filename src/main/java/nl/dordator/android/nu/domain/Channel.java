package nl.dordator.android.nu.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * Program lists start empty; the name stays null until assigned.
 */
public class Channel {
	public static final int MADS_ITEM = -100001;
	public int id;
	public String name; // display name
	public List<Program> currently = new ArrayList<Program>(); // current programs
	public List<Program> primetime = new ArrayList<Program>(); // primetime programs
	public List<Program> programs = new ArrayList<Program>(); // rest of the programs
	
	public Channel() {
		super();
	}
	
	public Channel(int id) {
		super();
		this.id = id;
	}
}
