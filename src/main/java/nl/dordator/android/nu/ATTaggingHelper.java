/*
 * Turns app section names into tag values. getLevel2Identifier maps a section name to a numeric id
 * returned as a string, and getFormattedString reduces free text to a lowercase,
 * underscore-separated form limited to a small character set.
 */
package nl.dordator.android.nu;

import android.content.Context;

public class ATTaggingHelper
{
/**
 * Compares section with each localized string resource in turn, up to 38 lookups, and returns the
 * id of the first match as a decimal string, or "0" when nothing matches. The comparison is exact
 * and case-sensitive, so "Sport " with a trailing space or "SPORT" gets "0". Because the first
 * match wins, if two resources had the same text only the earlier id would ever be returned. A
 * null section throws at the first equals call.
 */
public static String getLevel2Identifier(Context context,String section)
{
	int identiefier =0;
	
		if (section.equals(context.getString(R.string.frontpage)))
		{
identiefier =1;
		}
else if (section.equals(context.getString(R.string.section_algemeen)))
{
identiefier =2;
}

		else if (section.equals(context.getString(R.string.section_economie)))
		{
identiefier =4;
		}
		else if (section.equals(context.getString(R.string.section_sport)))
		{
identiefier =5;
		}
		else if (section.equals(context.getString(R.string.section_tech)))
		{
identiefier =6;
		}
		else if (section.equals(context.getString(R.string.section_achterklap)))
		{
identiefier =7;
		}
		else if (section.equals(context.getString(R.string.section_opmerkelijk)))
		{
identiefier =8;
		}
		else if (section.equals(context.getString(R.string.section_beurs)))
		{
identiefier =9;
		}
		else if (section.equals(context.getString(R.string.section_wetenschap)))
		{
identiefier =10;
		}
		else if (section.equals(context.getString(R.string.section_cultuur)))
		{
identiefier =11;
		}
		else if (section.equals(context.getString(R.string.section_gezondheid)))
		{
identiefier =12;
		}
		else if (section.equals(context.getString(R.string.section_lifestyle)))
		{
identiefier =13;
		}
		else if (section.equals(context.getString(R.string.section_auto)))
		{
// Id 14 is shared with the column section below, so these two sections give the same returned
// value.
identiefier =14;
		}
		else if (section.equals(context.getString(R.string.section_column)))
		{
identiefier =14;
		}
		else if (section.equals(context.getString(R.string.media_tvguide)))
		{
identiefier =21;
		}
		else if (section.equals(context.getString(R.string.usp_weather)))
		{
identiefier =23;
		}
		else if (section.equals(context.getString(R.string.usp_traffic)))
		{
identiefier =24;
		}
		else if (section.equals(context.getString(R.string.usp_matches)))
		{
identiefier =25;
		}
		else if (section.equals(context.getString(R.string.usp_stock)))
		{
identiefier =26;
		}
		else if (section.equals(context.getString(R.string.usp_fcknudde)))
		{
identiefier =27;
		}
		else if (section.equals(context.getString(R.string.media_nufoto)))
		{
identiefier =28;
		}
		
		else if (section.equals(context.getString(R.string.media_top10)))
		{
identiefier =29;
		}
		else if (section.equals(context.getString(R.string.media_netbinnen)))
		{
identiefier =31;
		}
		else if (section.equals(context.getString(R.string.section_buitenland)))
		{
identiefier =32;
		}
		else if (section.equals(context.getString(R.string.section_politiek)))
		{
identiefier =33;
		}
		
		else if (section.equals(context.getString(R.string.section_internet)))
		{
identiefier =34;
		}
		else if (section.equals(context.getString(R.string.section_gadgets)))
		{
identiefier =35;
		}
		else if (section.equals(context.getString(R.string.section_games)))
		{
identiefier =36;
		}
		else if (section.equals(context.getString(R.string.section_film)))
		{
identiefier =37;
		}
		else if (section.equals(context.getString(R.string.section_media)))
		{
identiefier =38;
		}
		else if (section.equals(context.getString(R.string.section_muziek)))
		{
identiefier =39;
		}
		else if (section.equals(context.getString(R.string.section_boek)))
		{
identiefier =40;
		}
		else if (section.equals(context.getString(R.string.section_werk_en_prive)))
		{
identiefier =41;
		}
		
		else if (section.equals(context.getString(R.string.preferences)))
		{
identiefier =42;
		}

		else if (section.equals(context.getString(R.string.about_app)))
		{
identiefier =43;
		}
		
		else if (section.equals(context.getString(R.string.section_binnenland)))
		{
identiefier =45;
		}
		
		else if (section.equals(context.getString(R.string.section_man)))
		{
identiefier =46;
		}
else if (section.equals(context.getString(R.string.section_vrouw)))
		{
identiefier =47;
		}
	
	return Integer.toString(identiefier);
	
}

/**
 * Lowercases with the default locale, turns each space into an underscore, then removes every
 * character except a-z, 0-9, '-', '_', '.', '[', ']' and ':'. For example, "Werk & Privé" becomes
 * "werk_&_privé" and then "werk__priv", because '&' and 'é' are removed. Tabs and other whitespace
 * are dropped rather than replaced, and a null input throws.
 */
public static String getFormattedString(String stringToFormat)
{
	return stringToFormat.toLowerCase().replaceAll(" ", "_").replaceAll("[^\\-a-z0-9_\\.\\[\\]\\:]","");
}

}
