/*
 * A command-line harness that runs one of the app's feed parsers against a remote endpoint and
 * prints what ends up in the matching domain singleton. Each parse method follows the same steps:
 * it gets the singleton, builds the parser with a URL plus the singleton or a key, calls parse,
 * and prints any of the four checked exceptions. It then dumps the singleton's contents. Failures
 * are printed rather than rethrown, so the summary lines run even after a failed parse. main calls
 * only parseStockExchange.
 */
package nl.dordator.android.nu;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

import nl.dordator.android.nu.domain.DayPart;
import nl.dordator.android.nu.domain.Exchange;
import nl.dordator.android.nu.domain.Forecast;
import nl.dordator.android.nu.domain.Frontpage;
import nl.dordator.android.nu.domain.Queue;
import nl.dordator.android.nu.domain.Quote;
import nl.dordator.android.nu.domain.Sections;
import nl.dordator.android.nu.domain.Slideshows;
import nl.dordator.android.nu.domain.StockExchange;
import nl.dordator.android.nu.domain.Traffic;
import nl.dordator.android.nu.domain.Weather;
import nl.dordator.android.nu.parser.FrontpageParser;
import nl.dordator.android.nu.parser.SectionParser;
import nl.dordator.android.nu.parser.SlideshowParser;
import nl.dordator.android.nu.parser.StockExchangeParser;
import nl.dordator.android.nu.parser.TrafficParser;
import nl.dordator.android.nu.parser.WeatherParser;

import org.json.JSONException;

public class RunParser {

	/**
	 * Runs a single parse and writes all output to standard out.
	 */
	public static void main(String[] args) {
		System.out.println("*** RUN PARSER TEST ***");
		parseStockExchange();
	}
	
	private static void parseSection(){
		System.out.println("*** START PARSING SECTION SPORT ***");
		// SectionParser is given only the URL and the section name, not this object. The count
		// printed afterwards is read back from the Sections singleton under the Sport key, so the
		// string passed to the parser and the one used in the lookup must match.
		Sections sections = Sections.getInstance();
		
		try {
			URL url = new URL("http://api-staging.example/iphone-v500/?section=Sport");
			SectionParser parser = new SectionParser(url, "Sport");
			// parse performs the read and the JSON decoding. Each failure type caught below only
			// prints its stack trace.
			parser.parse();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (ServiceTemporarilyUnavailable e) {
			e.printStackTrace();
		}
		
		System.out.println("*** DONE PARSING SECTION SPORT ***");
		System.out.println("Number of articles: " + sections.getArticles("Sport").size());
	}
	
	private void parseFrontpage(){
		System.out.println("*** START PARSING FRONTPAGE ***");
		// The same frontpage object is passed to the parser and read afterwards through
		// getUspData. That object holds the weather, traffic, stock and live-match summary fields
		// printed below, alongside the article count.
		Frontpage frontpage = Frontpage.getInstance();
		
		try {
			URL url = new URL("http://api-staging.example/iphone-v500/?section=Voorpagina");
			FrontpageParser parser = new FrontpageParser(url, frontpage);
			parser.parse();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (ServiceTemporarilyUnavailable e) {
			e.printStackTrace();
		}
		
		System.out.println("*** DONE PARSING FRONTPAGE ***");
		System.out.println("Weer - Temperatuur: " + frontpage.getUspData().getTemperature());
		System.out.println("Weer - Type: " + frontpage.getUspData().getWeatherType());
		System.out.println("Verkeer - Files: " + frontpage.getUspData().getTraffic());
		System.out.println("Beurs - Stand: " + frontpage.getUspData().getStockExchangeLastValue());
		System.out.println("Beurs - Omhoog: " + frontpage.getUspData().isStockExchangeUp());
		System.out.println("Voetbal - Live: " + frontpage.getUspData().getLiveMatches());
		System.out.println("Number of articles: " + frontpage.getArticles().size());
	}
	
	private static void parseSlideshow(){
		System.out.println("*** START PARSING SLIDESHOW ***");
		Slideshows slideshows = Slideshows.getInstance();
		
		try {
			URL url = new URL("http://api-staging.example/iphone-v500/slideshow/?id=1884986");
			// The id appears in the URL query, as the parser argument and as the lookup key below.
			// All three must be the same number for the slide count to describe the slideshow that
			// was fetched.
			SlideshowParser parser = new SlideshowParser(url, slideshows, 1884986);
			parser.parse();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (ServiceTemporarilyUnavailable e) {
			e.printStackTrace();
		}
		
		System.out.println("*** DONE PARSING SLIDESHOW ***");
		System.out.println("Number of slides: " + slideshows.getSlideshow(1884986).getSlides().size());
	}
	
	private static void parseWeather(){
		System.out.println("*** START PARSING WEATHER ***");
		// Weather is filled in place. Its body, day parts and forecasts are printed separately,
		// with one line per list entry.
		Weather weather = Weather.getInstance();
		
		try {
			URL url = new URL("http://backend.example/backend/android-v213/weather");
			WeatherParser parser = new WeatherParser(url, weather);
			parser.parse();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (ServiceTemporarilyUnavailable e) {
			e.printStackTrace();
		}
		
		System.out.println("*** DONE PARSING WEATHER ***");
		System.out.println("Body: " + weather.getBody());
		
		List<DayPart> dayparts = weather.getDayParts();
		System.out.println("Dayparts count: " + dayparts.size());
		// One line per day part, with its type, temperature and wind direction.
		for(DayPart dp: dayparts){
			System.out.println("Type: " + dp.getType() + " Temp: " + dp.getTemperature() + " Wind: " + dp.getWindDirection());
		}
		
		List<Forecast> forecasts = weather.getForecasts();
		System.out.println("Forecast count: " + forecasts.size());
		// Each forecast line ends with its order field, so the printed sequence can be compared
		// with the order values.
		for(Forecast fc: forecasts){
			System.out.println("Day: " + fc.getDay() + " Type: " + fc.getType() + " Sun: " + fc.getSunPercentage() + " Rain: " + fc.getRainPercentage() + " Rain: " + fc.getRain() + " Temp: " + fc.getTemperature() + " Wind: " + fc.getWind() + " Order: " + fc.getOrder());
		}
	}
	
	private static void parseTraffic(){
		System.out.println("*** START PARSING TRAFFIC ***");
		// Same pattern for traffic: the queue count, then one line per queue with its title,
		// location, sub-location, body and road name.
		Traffic traffic = Traffic.getInstance();
		
		try {
			URL url = new URL("http://api-staging.example/iphone-v500/traffic");
			TrafficParser parser = new TrafficParser(url, traffic);
			parser.parse();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (ServiceTemporarilyUnavailable e) {
			e.printStackTrace();
		}
		
		System.out.println("*** DONE PARSING TRAFFIC ***");
		List<Queue> queues = traffic.getQueues();
		System.out.println("Number of queues: " + queues.size());
		
		for(Queue q : queues){
			System.out.println("Title: " + q.getTitle() + " Location: " + q.getLocation() + " SubLocation: " + q.getSubLocation() + " Body: " + q.getBody()+ " Road: " + q.getRoadName());
		}
	}
	
	private static void parseStockExchange(){
		System.out.println("*** START PARSING STOCKEXCHANGE ***");
		// The only check that main runs. The output is nested: one line per exchange with its
		// time, last value and change, then that exchange's quote count and one ### line per
		// quote.
		StockExchange stockexchange = StockExchange.getInstance();
		
		try {
			URL url = new URL("http://api-staging.example/iphone-v500/stock-exchange");
			StockExchangeParser parser = new StockExchangeParser(url, stockexchange);
			parser.parse();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (ServiceTemporarilyUnavailable e) {
			e.printStackTrace();
		}
		
		System.out.println("*** DONE PARSING STOCKEXCHANGE ***");
		List<Exchange> exchanges = stockexchange.getExchanges();
		System.out.println("Number of exchanges: " + exchanges.size());
		
		for(Exchange e : exchanges){
			System.out.println("Name: " + e.getName() + " Time: " + e.getTime() + " Last: " + e.getLast() + " Change: " + e.getChange() + " Percentage: " + e.getChangePercentage());
			List<Quote> quotes = e.getQuotes();
			System.out.println("Number of quotes: " + quotes.size());
			
			for(Quote q : quotes){
				System.out.println("### Name: " + q.getName() + " Last: " + q.getLast() + " Change: " + q.getChange() + " Percentage: " + q.getChangePercentage());
			}
		}
	}

}
