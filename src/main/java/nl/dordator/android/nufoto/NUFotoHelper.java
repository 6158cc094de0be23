/*
 * Static helpers for the photo flow. uploadPhoto posts a multipart form with the stored login, the
 * image file and the NUFoto fields, and returns the server reply or UPLOAD_FAILED. login posts a
 * username and password and reports whether the reply lacks "credentials-invalid". Content uris
 * are mapped to file paths through the media store, which the EXIF readers getPhotoLocation and
 * getPhotoDate need. storeUri and getStoredUri keep the last shared photo uri in preferences so
 * NUFotoActivity can reopen it.
 */
package nl.dordator.android.nufoto;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.android.maps.GeoPoint;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;

public class NUFotoHelper {
	
	/**
	 * Preferences file and key holding the last shared photo uri as a string.
	 */
	public static final String PREFS_NAME = "nufoto-uri";
	public static final String PREFS_URI = "uri";
	
	/**
	 * Returned by uploadPhoto in place of a server reply when any step inside its try fails.
	 */
	public static final String UPLOAD_FAILED = "upload-failed";
	
	/**
	 * Each call builds its own client and shuts its connection manager down in finally, on success
	 * and on failure alike. The call blocks on the network, so it belongs off the UI thread.
	 */
	public static String uploadPhoto(Context context, NUFoto photo) {
		HttpParams params = new BasicHttpParams();
		params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		HttpClient httpclient = new DefaultHttpClient(params);
		
		// The path is resolved outside the try, so an exception here reaches the caller instead of
		// becoming UPLOAD_FAILED.
		File file = new File(getRealPathFromURI(context, photo));
		
		FileBody fileBody = null;
		try {
			fileBody = new FileBody(file, "image/jpeg");
			HttpPost httppost = new HttpPost("http://www.photoshare.example/index.php?c=webservicecontroller&m=addPhoto");
			
			SharedPreferences settings = context.getSharedPreferences("login-prefs", Context.MODE_PRIVATE);
			// Both values are null when nothing has been stored under these keys.
			String username = settings.getString("username", null);
			String password = settings.getString("password", null);
			
			MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			// Text parts go as UTF-8 so accented letters arrive as typed
			Charset utf8 = Charset.forName("UTF-8");
			multipartEntity.addPart("username", new StringBody(username, utf8));
			multipartEntity.addPart("password", new StringBody(password, utf8));
			multipartEntity.addPart("file", fileBody);
			multipartEntity.addPart("title", new StringBody(photo.getTitle(), utf8));
			multipartEntity.addPart("description", new StringBody(photo.getDescription(), utf8));
			multipartEntity.addPart("stamp", new StringBody(getISO8601DateTime(photo.getDate()), utf8));
			// The category is sent lowercased as the section code.
			multipartEntity.addPart("sectionCode", new StringBody(photo.getCategory().toLowerCase(), utf8));
			multipartEntity.addPart("tags", new StringBody(photo.getTags(), utf8));
			multipartEntity.addPart("countryCode", new StringBody(photo.getCountryCode(), utf8));
			multipartEntity.addPart("city", new StringBody(photo.getCity(), utf8));
			// Location is optional and is sent as integer microdegrees, so 52.37 degrees goes as
			// 52370000.
			if (photo.getGeoPoint() != null) {
				multipartEntity.addPart("latitude", new StringBody(photo.getGeoPoint().getLatitudeE6() + "", utf8));
				multipartEntity.addPart("longitude", new StringBody(photo.getGeoPoint().getLongitudeE6() + "", utf8));
			}

			
			httppost.setEntity(multipartEntity);
			
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			
			InputStream is = entity.getContent();
			BufferedReader rd = new BufferedReader(new InputStreamReader(is));
			StringBuilder responseContent = new StringBuilder();
			String line;
			// Lines are joined without separators, so the returned reply has no line breaks.
			while ((line = rd.readLine()) != null) {
			    responseContent.append(line);
			}
			
			return responseContent.toString();
		}
		
		catch(Exception e) {
			e.printStackTrace();
		}
		
		finally {
			httpclient.getConnectionManager().shutdown();
		}
		
		return UPLOAD_FAILED;
	}
	
	/**
	 * Formats in the device's default time zone, so the same instant gives different text on
	 * devices set to different zones.
	 */
	private static String getISO8601DateTime(java.util.Date date) {
		TimeZone timezone = TimeZone.getDefault();
		// The zone as an offset from UTC such as +0100, never a zone name
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		format.setTimeZone(timezone);
		
		return format.format(date);
	}
	
	public static String getRealPathFromURI(Context context, NUFoto photo) {
		return getRealPathFromURI(context, photo.getUri());
	}
	
	public static String getRealPathFromURI(Context context, String contentUri) {
	    return getRealPathFromURI(context, Uri.parse(contentUri));
	}
	
	/**
	 * The cast requires an Activity context, and managedQuery ties the cursor to that activity's
	 * lifecycle. The path comes from the DATA column of the first row.
	 */
	public static String getRealPathFromURI(Context context, Uri contentUri) {
	    String[] proj = { MediaStore.Images.Media.DATA };
	    Cursor cursor = ((Activity)context).managedQuery(contentUri, proj, null, null, null);
	    // A file address, or one the media store has no row for, is its own path
	    if (cursor == null) return contentUri.getPath();
	    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	    if (!cursor.moveToFirst()) return contentUri.getPath();
	    return cursor.getString(column_index);
	}
	
	/**
	 * EXIF gives degrees, and multiplying by 1E6 gives GeoPoint's microdegrees, so 4.9 becomes
	 * 4900000. Returns null when there is no EXIF location or the file cannot be read.
	 */
	public static GeoPoint getPhotoLocation(Context context, String uri) {
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(getRealPathFromURI(context, uri));
			float[] latLong = new float[2];
			if (exif.getLatLong(latLong)) {
				int latitude = (int)(latLong[0] * 1E6f);
				int longitude = (int)(latLong[1] * 1E6f);
				return new GeoPoint(latitude, longitude);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * EXIF DateTime has the form yyyy:MM:dd HH:mm:ss and is read in the default zone. A missing
	 * tag, an unreadable file or unparseable text all yield the current time instead.
	 */
	public static java.util.Date getPhotoDate(Context context, String uri) {
		try {
			ExifInterface exif = new ExifInterface(getRealPathFromURI(context, uri));
			String dateString = exif.getAttribute(ExifInterface.TAG_DATETIME);
			String pattern = "yyyy:MM:dd HH:mm:ss";
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			if (dateString != null) return format.parse(dateString);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return new java.util.Date();
	}
	
	/**
	 * A null uri is ignored, so the previously stored uri stays; commit writes synchronously.
	 */
	public static void storeUri(Context context, Uri uri) {
		if (uri != null) {
			SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(PREFS_URI, uri.toString());
			editor.commit();
		}
	}
	
	public static Uri getStoredUri(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String uri = settings.getString(PREFS_URI, null);
		if (uri != null) return Uri.parse(uri);
		return null;
	}
	
	/**
	 * Returns true only when the request completes and the reply lacks the invalid marker. That
	 * marker also clears the stored login, while a network exception returns false without
	 * clearing it.
	 */
	public static boolean login(Context context, String username, String password) {
		HttpParams params = new BasicHttpParams();
		params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		HttpClient httpclient = new DefaultHttpClient(params);
		
		try {
			HttpPost httppost = new HttpPost("http://www.photoshare.example/index.php?c=webservicecontroller&m=addPhoto");
			
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();				        
			nvps.add(new BasicNameValuePair("username", username));
			nvps.add(new BasicNameValuePair("password", password));
			
			httppost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			
			InputStream is = entity.getContent();
			BufferedReader rd = new BufferedReader(new InputStreamReader(is));
			StringBuilder responseContent = new StringBuilder();
			String line;
			while ((line = rd.readLine()) != null) {
			    responseContent.append(line);
			}
			
			if (!responseContent.toString().contains("credentials-invalid")) return true;
			else LoginManager.clearLogin(context);
		}
		
		catch(Exception e) {
			e.printStackTrace();
		}
		
		finally {
			httpclient.getConnectionManager().shutdown();
		}
		
		return false;
	}
}
