package nl.dordator.android.nu.domain;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

/**
 * Calendar extends GregorianCalendar
 * and commonly used patterns
 */

public class Calendar extends GregorianCalendar {

	/**
	 * Pass these to toString(int). Any other value yields an empty string.
	 */
	public static final int   DEFAULT_FORMAT          = 0;
	public static final int   RELOAD_FORMAT           = 1;
	
	private static final long serialVersionUID        = 3047902635806201517L;

	public static String[]    days                    = { "zondag", "maandag",
			"dinsdag", "woensdag", "donderdag", "vrijdag", "zaterdag" };

	/**
	 * Monday first; the weather forecast indexes it by its day numbers. DAY_OF_WEEK runs from 1
	 * (Sunday) to 7, so DAY_OF_WEEK plus 5, modulo 7, is the index: Sunday reads "zo".
	 */
	public static String[]    shortDayNames           = { "ma", "di", "wo", "do",
			"vr", "za", "zo" };

	public static String[]    months                  = { "januari", "februari",
			"maart", "april", "mei", "juni", "juli", "augustus", "september",
			"oktober", "november", "december" };

	@Override
	public String toString() {
		return toString( DEFAULT_FORMAT );
	}

	public String toString(int format) {

		StringBuffer date = new StringBuffer("");

		switch (format) {
		
		case DEFAULT_FORMAT:

			// DAY_OF_WEEK runs from 1 (Sunday) to 7, hence the -1. MONTH is 0-based, so it indexes
			// months directly.
			date.append(Calendar.days[this.get(Calendar.DAY_OF_WEEK) - 1]);
			date.append(" ");
			date.append(this.get(Calendar.DATE));
			date.append(" ");
			date.append(Calendar.months[this.get(Calendar.MONTH)]);
			date.append(" ");
			date.append(this.get(Calendar.YEAR));
			
			break;
			
		case RELOAD_FORMAT:
			
			// Formats with SimpleDateFormat in the default locale and time zone.
			date.append( this.toString("dd-MM-yyyy HH:mm:ss") );
			break;
			
		default:
			break;
		}

		return date.toString();
	}
	
	public String toString(String format) {
		
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format( this.getTime() );
	}

	public String getShortDayName() {

		return Calendar.shortDayNames[(this.get(Calendar.DAY_OF_WEEK) + 5) % 7];
	}
	
	/**
	 * next must be between 0 and 7, because the day wraps by 7 only once. For example, day 6
	 * (Friday) plus 3 gives 9, which wraps to 2 and reads "ma".
	 */
	public String getShortDayName(int next) {

		int index = this.get(Calendar.DAY_OF_WEEK) + next;
		if(index > 7) {
			index = index - 7;
		}
		return Calendar.shortDayNames[(index + 5) % 7];
	}

}
