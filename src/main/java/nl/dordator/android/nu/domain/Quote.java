/*
 * Value holder for one fund: the name and the last value are strings, while change and
 * changePercentage are doubles that start at 0.0, so an unset change reads as no change.
 */
package nl.dordator.android.nu.domain;

/**
 * One fund of an exchange.
 */
public class Quote {

	private String name;
	private String last;
	private double change;
	private double changePercentage;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLast() {
		return last;
	}

	public void setLast(String last) {
		this.last = last;
	}

	public double getChange() {
		return change;
	}

	public void setChange(double change) {
		this.change = change;
	}

	public double getChangePercentage() {
		return changePercentage;
	}

	public void setChangePercentage(double changePercentage) {
		this.changePercentage = changePercentage;
	}
}
