/*
 * Sends one HTTP request and turns the whole response body into a JSONObject, or null on any
 * failure. Every call creates its own DefaultHttpClient and shuts its connection manager down in
 * finally, so nothing is kept between calls, whether the call returned or threw.
 */
package co.evlato.ambika.schoolapp;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JSONParserNew {

    /** "POST" sends params as the form body, else they join the url's query; null when the request or the parse fails. */
    public JSONObject makeHttpRequest(String url, String method, HashMap<String, String> params) {
        DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
        try {
            List<NameValuePair> pairs = new ArrayList<>();
            // A null params map throws here and, like every other failure in the try, is caught
            // and turned into a null result.
            for (String key : params.keySet()) {
                pairs.add(new BasicNameValuePair(key, params.get(key)));
            }
            HttpUriRequest request;
            if ("POST".equals(method)) {
                HttpPost httpPost = new HttpPost(url);
                httpPost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
                request = httpPost;
            } else {
                request = new HttpGet(pairs.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(pairs, "UTF-8"));
            }
            // The status code is not checked; a reply body that isn't a JSON object makes the
            // constructor throw, so the caller gets null.
            return new JSONObject(EntityUtils.toString(httpClient.execute(request).getEntity(), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }
}
