/*
 * Builds one request from a URL, a method and form pairs, runs it on a new client, and reads the
 * whole reply as UTF-8 text parsed into a JSONObject. Callers only test for null to tell failure
 * apart.
 */
package com.dranonor.rappeldujour;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Sends a request and parses the answer as a JSON object. "GET" puts the params in the query
 * string, "POST" in a form body. Any failure returns null.
 */
public class JSONParser {

	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params)
	{
		try {
			HttpUriRequest request;
			// The match is exact and case-sensitive: any method other than "POST", including
			// "post", is sent as GET. A null method throws here and so also ends as null.
			if (method.equals("POST"))
			{
				HttpPost post = new HttpPost(url);
				post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				request = post;
			}
			else
			{
				// Pairs are form-encoded, so name "a b" becomes "?name=a+b"; with no pairs the URL
				// still ends in "?".
				request = new HttpGet(url + "?" + URLEncodedUtils.format(params, HTTP.UTF_8));
			}
			// A new client per call, so no connection or cookie is shared between requests.
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(request);
			// The body is parsed whatever the status code; a body that is not a JSON object, such
			// as an array or an HTML page, throws JSONException.
			return new JSONObject(EntityUtils.toString(response.getEntity(), HTTP.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
