/*
 * Traffic queue warning that, when its title is set, splits a road type letter and a road number
 * out of it, joined again by getRoadName.
 */
package nl.dordator.android.nu.domain;

public class Queue extends Warning {

	String roadType;
	int roadNumber;
	
	@Override
	public void setTitle(String title) {
		this.title = title;
		
		if(title != null) {
			// the road type is the 7th character, the road number follows it
			if(title.length() > 7) {
				setRoadType(title.substring(6, 7));
				setRoadNumber(title.substring(7));
			}
		}
	}

	public String getRoadType() {
		return roadType;
	}

	/**
	 * Letters other than A, E and N are stored as an empty string.
	 */
	public void setRoadType(String roadType) {
		if(roadType.equals("A") || roadType.equals("E") || roadType.equals("N")) {
			this.roadType = roadType;
		} else {
			this.roadType = "";
		}
	}

	public int getRoadNumber() {
		return roadNumber;
	}

	public void setRoadNumber(int roadNumber) {
		this.roadNumber = roadNumber;
	}
	/**
	 * Text that is not a plain integer, such as "12 km", stores -1.
	 */
	public void setRoadNumber(String roadNumber) {
		try {
			this.roadNumber = Integer.parseInt(roadNumber);
		} catch (NumberFormatException e) {
			this.roadNumber = -1;
		}
	}
	public String getRoadName() {
		return roadType + roadNumber;
	}
}
