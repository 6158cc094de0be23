/*
 * Sends ad server requests through Apache HttpClient and wraps each answer in a MadsHttpResponse
 * that carries the status code and the unread body stream. doFormPostToUrl posts URL-encoded form
 * pairs to a path on a given host, while getUrl fetches a full URL and can report how long the
 * previous request took in a header. Both methods build their own scheme registry, parameters,
 * connection manager and client on every call. They read the connect and read timeouts from the
 * single connectionTimeOut field at that moment, so a change through the setter only affects later
 * calls. Each exception they catch becomes a status 500 response through createErrorMadsResponse
 * instead of reaching the caller.
 */
package com.lanvirio.sdk;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class MadsHttpClient 
{
		/**
		 * Milliseconds, applied to both the connect timeout and the socket read timeout of every
		 * request; HttpClient treats zero as no limit.
		 */
		private int connectionTimeOut;
		public static final String BASE_HOST = "eu1.adserver.example";
		public static final String BASE_REQUESTPATH = "/req/";
		/**
		 * 1000 ms gives one second to connect and another second for each wait on incoming data,
		 * not one second for the whole request.
		 */
		public static final int DEFAULT_CONNECTIONTIMEOUT = 1000;
		
		public MadsHttpClient( ){
			connectionTimeOut = DEFAULT_CONNECTIONTIMEOUT;
		}
		
		public MadsHttpClient( int pConnectionTimeOut ){
			connectionTimeOut = pConnectionTimeOut;
		}
		
		public int getConnectionTimeOut() {
			return connectionTimeOut;
		}

		public void setConnectionTimeOut(int pConnectionTimeOut) {
			connectionTimeOut = pConnectionTimeOut;
		}
		
		// Proxy details
		public static final boolean USE_PROXY = false;
		private static final String BASE_PROXYHOST = "proxy.example";
		
		/**
		 * Posts nvps as a UTF-8 form body to pRequestPath on pHostName and returns the status and
		 * body stream, or status 500 on a caught failure; an empty list sends an empty form body.
		 */
		public MadsHttpResponse doFormPostToUrl(String pHostName, String pRequestPath, List<NameValuePair> nvps )
		{
			// Define the HTTP target
		    HttpHost target = new HttpHost(pHostName, 80, "http");
		    DefaultHttpClient httpClient;
		    
		    MadsHttpResponse madsHttpResponse;
		    
		    // Connection
		    SchemeRegistry supportedSchemes = new SchemeRegistry();
		    HttpParams params;
		    
		   
		    // Register the "http" protocol scheme, it is required
		    // by the default operator to look up socket factories.
		    supportedSchemes.register(new Scheme("http",
		            PlainSocketFactory.getSocketFactory(), 80));
		    supportedSchemes.register(new Scheme("https",
		            SSLSocketFactory.getSocketFactory(), 443));
		    
		    params = new BasicHttpParams();
		    
		    // Both limits take the same value, so with the default a server that accepts within
		    // 1000 ms but then stays silent for 1000 ms throws an IOException, and the call
		    // returns status 500.
		    HttpConnectionParams.setConnectionTimeout(params, connectionTimeOut);			
		    HttpConnectionParams.setSoTimeout(params, connectionTimeOut);
			
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			// With HTTP/1.1 and this flag, the POST first sends Expect: 100-continue and waits
			// briefly for the server before sending the form body.
			HttpProtocolParams.setUseExpectContinue(params, true);
		    
		    ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, supportedSchemes);
		    
		    httpClient = new DefaultHttpClient(ccm, params);
		    
		    try 
		    { 		    
		    	InputStream data = null;
		    	HttpResponse res;

		    	// pRequestPath is parsed as a URI and passed to execute along with the target,
		    	// which is fixed to plain http on port 80 of pHostName.
		    	URI uri = new URI( pRequestPath);
		    	HttpPost httpPost = new HttpPost(uri);
		    	
		    	// Add user agent header
		    	String userAgent = new AdRequestHelper().getUserAgent();
		    	Header userAgentHeader = new BasicHeader( "User-Agent", userAgent );
		    	httpPost.addHeader(userAgentHeader);
		    	
			    httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));		    
			    // Server status codes such as 404 or 503 do not throw here; they come back as
			    // ordinary responses carrying that code.
			    res = httpClient.execute(target, httpPost);		    	
		    	
		    	int status = res.getStatusLine().getStatusCode();	
		    	
		    	// Create MADS http response
		    	madsHttpResponse = new MadsHttpResponse( status );
		    	
		    	httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
		    	
		    	// The body is handed over as an unread stream. The connection stays in use until
		    	// whoever holds the MadsHttpResponse reads or closes it. An answer without a body, such
		    	// as 204 No Content, gives no stream.
		    	if (res.getEntity() != null)
		    		data = res.getEntity().getContent();
		    	madsHttpResponse.setResponseAsStream(data);	
		    }catch(UnsupportedEncodingException e) {
		    	// Every caught exception maps to the same result, a logged warning and status 500,
		    	// so a caller sees the same code for a local failure as for a server error.
		    	madsHttpResponse = createErrorMadsResponse ( e.getMessage() );
		    } catch (ClientProtocolException e) {
		    	madsHttpResponse = createErrorMadsResponse ( e.getMessage() );
			}catch (IllegalStateException e) {
				madsHttpResponse = createErrorMadsResponse ( e.getMessage() );
			}catch (URISyntaxException e) {
				madsHttpResponse = createErrorMadsResponse ( e.getMessage() );
			}catch (IOException e) {
				madsHttpResponse = createErrorMadsResponse ( e.getMessage() );
		    }
		   
		    return madsHttpResponse;
		}
			
		/**
		 * Builds the failure result: a status 500 response without calling setResponseAsStream,
		 * after logging pMessage as a warning under the MadsAndroidSDK tag.
		 */
		private MadsHttpResponse createErrorMadsResponse ( String pMessage ){
			MadsHttpResponse m = new MadsHttpResponse(500);
			Log.w("MadsAndroidSDK", pMessage);
			return m;
		}
		
		/**
		 * Fetches pURL with GET and returns the status and body stream; pPreviousRequestTime is
		 * sent to the server in a header only when it is positive.
		 */
		public MadsHttpResponse getUrl ( String pURL, int pPreviousRequestTime )
		{
			 MadsHttpResponse madsHttpResponse;
			 DefaultHttpClient httpClient;
			 
			// Connection
			 SchemeRegistry supportedSchemes = new SchemeRegistry();
			 HttpParams params;
			 
			// Register the "http" protocol scheme, it is required
		    // by the default operator to look up socket factories.
		    supportedSchemes.register(new Scheme("http",
		            PlainSocketFactory.getSocketFactory(), 80));
		    supportedSchemes.register(new Scheme("https",
		            SSLSocketFactory.getSocketFactory(), 443));
		    
		    params = new BasicHttpParams();
		    
		    HttpConnectionParams.setConnectionTimeout(params, connectionTimeOut);			
		    HttpConnectionParams.setSoTimeout(params, connectionTimeOut);
			
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			HttpProtocolParams.setUseExpectContinue(params, true);
		    
		    ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, supportedSchemes);
		    
		    httpClient = new DefaultHttpClient(ccm, params);
		    
		    try 
		    { 		    
		    	InputStream data = null;
		    	HttpResponse res;

		    	// No target host is passed to execute here, so host, port and scheme all come from
		    	// pURL itself, and an https URL uses the scheme registered for port 443.
		    	URI uri = new URI( pURL );
		    	HttpGet httpGet = new HttpGet(uri);
		    	
		    	// Add user agent header
		    	String userAgent = new AdRequestHelper().getUserAgent();
		    	Header userAgentHeader = new BasicHeader( "User-Agent", userAgent );
		    	httpGet.addHeader(userAgentHeader);
		    	
		    	// Zero or a negative value means there is no earlier timing to report, so the
		    	// header is left out; a value of 350 is sent as X-MADS-REQUESTTIME: 350.
		    	if ( pPreviousRequestTime > 0 ){
		    		Log.d("MadsAndroidSDK", "pr time: " + pPreviousRequestTime);
		    		Header timerHeader = new BasicHeader( "X-MADS-REQUESTTIME", pPreviousRequestTime + "" );
		    		httpGet.addHeader(timerHeader);
		    	}
					    
			    res = httpClient.execute(httpGet);		    	
		    	
		    	int status = res.getStatusLine().getStatusCode();	
		    	
		    	// Create MADS http response
		    	madsHttpResponse = new MadsHttpResponse( status );
		    	// No stream for an answer without a body, such as 204 No Content
		    	if (res.getEntity() != null)
		    		data = res.getEntity().getContent();
		    	
		    	madsHttpResponse.setResponseAsStream(data);			    	
			    
		    }catch(UnsupportedEncodingException e) {
		    	madsHttpResponse = createErrorMadsResponse ( e.getMessage() );
		    } catch (ClientProtocolException e) {
		    	madsHttpResponse = createErrorMadsResponse ( e.getMessage() );
			}catch (IllegalStateException e) {
				madsHttpResponse = createErrorMadsResponse ( e.getMessage() );
			}catch (URISyntaxException e) {
				madsHttpResponse = createErrorMadsResponse ( e.getMessage() );
			}catch (IOException e) {
				madsHttpResponse = createErrorMadsResponse ( e.getMessage() );
			}
		    
		   
		    return madsHttpResponse;
		}
		
	
}
