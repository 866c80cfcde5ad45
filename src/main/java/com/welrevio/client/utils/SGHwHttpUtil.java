/*
 * Runs blocking HTTP GET and form-encoded POST requests with HttpURLConnection and builds query
 * strings from maps. Both requests first check connectivity through SGHwUtil.isNetworkAcailable.
 * Each returns the literal "Disconnet" when offline or when an exception occurs, so callers must
 * tell that value apart from a body. dealResponseResult reads bodies line by line. getRequestData
 * encodes Object-valued maps with a given charset for doPost. pingUrl, behind pingGetUrl and
 * pingPostUrl, encodes String-valued maps as UTF-8 through URLEncode.
 */
package com.welrevio.client.utils;

import android.content.Context;

import com.fenredor.common.utils.IOUtils;
import com.welrevio.client.sdk.api.SGHwSDKImpl;
import com.welrevio.client.sgoverseas.inner.SGChannelImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class SGHwHttpUtil {

  private static final String TAG = "SGHwSDK.Http";

  public enum Method {
    GET,
    POST
  }

  /**
   * Returns the body on status 200, or "" if reading it fails. Any other status returns null, and
   * offline or an exception returns "Disconnet".
   */
  public static String get(String url) {
    if (!SGHwUtil.isNetworkAcailable(SGHwSDKImpl.getInstance().getContext())) {
      return "Disconnet";
    }
    try {
      URL mUrl = new URL(url);
      HttpURLConnection connection = (HttpURLConnection) mUrl.openConnection();
      connection.setRequestMethod("GET");
      connection.setConnectTimeout(15 * 1000);
      connection.setReadTimeout(15 * 1000);
      connection.connect();
      int code = connection.getResponseCode();
      if (code == 200) {
        InputStream input = connection.getInputStream();
        String result = dealResponseResult(input);
        return result == null ? "" : result;
      }

    } catch (Exception e) {
      e.printStackTrace();
      return "Disconnet";
    }
    return null;
  }

  public static String doPost(String url, Map<String, Object> map, String charset) {
    HttpURLConnection conn = null;
    OutputStream os = null;
    String result = "";

    SGHwUtil.log(TAG, "posting:" + url);
    // The global channel context is preferred, and the SDK instance's context is used when that is
    // null.
    Context appContext = SGChannelImpl.getGlobalContext();
    if (appContext == null) {
      appContext = SGHwSDKImpl.getInstance().getContext();
    }
    if (!SGHwUtil.isNetworkAcailable(appContext)) {
      return "Disconnet";
    }

    // The body is built before connecting so that Content-Length can be set from its byte count.
    // With "POST", the first pair also gets "&", so {a=1} is sent as "&a=1".
    String data = getRequestData("POST", map, charset);
    byte[] byteData = data.getBytes();

    try {
      URL mUrl = new URL(url);
      conn = (HttpURLConnection) mUrl.openConnection();
      conn.setConnectTimeout(15 * 1000);
      conn.setDoInput(true);
      conn.setDoOutput(true);
      conn.setRequestMethod("POST");
      conn.setUseCaches(false);
      conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      conn.setRequestProperty("Content-Length", String.valueOf(byteData.length));
      os = conn.getOutputStream();
      os.write(byteData);
      // Any status other than 200 yields "", and an exception yields "Disconnet", so the two
      // failures stay distinguishable.
      if (conn.getResponseCode() == 200) {
        result = dealResponseResult(conn.getInputStream());
        SGHwUtil.log(TAG, "post result: " + result);
        if (result == null) {
          result = "";
        }
      } else {
        SGHwUtil.log(TAG, "post failed: code=" + conn.getResponseCode());
        result = "";
      }
    } catch (Exception e) {
      e.printStackTrace();
      SGHwUtil.log(TAG, "post failed: " + e.toString());
      result = "Disconnet";
    } finally {
      if (os != null) {
        try {
          os.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (conn != null) {
        conn.disconnect();
      }
    }
    return result;
  }

  /**
   * A null value becomes an empty value, and keys are not encoded. Only "GET" starts with "?". If
   * encoding throws, for example on an unknown charset, the pairs built so far are returned.
   */
  public static String getRequestData(String method, Map<String, Object> map, String charset) {
    StringBuffer stringBuffer = new StringBuffer();
    try {
      int i = 0;
      for (Map.Entry<String, Object> entry : map.entrySet()) {
        String value = "";
        if (entry.getValue() != null) {
          value = URLEncoder.encode(String.valueOf(entry.getValue()), charset);
        }
        if (i == 0 && method.equals("GET")) {
          stringBuffer.append("?");
        } else {
          stringBuffer.append("&");
        }
        stringBuffer.append(entry.getKey());
        stringBuffer.append("=");
        stringBuffer.append(value);
        i++;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return stringBuffer.toString();
  }

  /**
   * readLine drops line terminators, so a body "a\nb" comes back as "ab". An IOException returns
   * null, which both callers turn into "".
   */
  private static String dealResponseResult(InputStream inputStream) {
    String resultData = "";
    StringBuilder sb = new StringBuilder();
    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
    try {
      String line = "";
      while ((line = reader.readLine()) != null) {
        sb.append(line);
      }
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    } finally {
      IOUtils.closeReader(reader);
    }
    resultData = sb.toString();
    return resultData;
  }

  private static String pingUrl(Method method, Map<String, String> params) {
    StringBuffer buffer = new StringBuffer();
    int i = 0;
    for (Map.Entry<String, String> entry : params.entrySet()) {
      String value = URLEncode(entry.getValue());
      if (i == 0 && method == Method.GET) {
        buffer.append("?");
      } else {
        buffer.append("&");
      }
      buffer.append(entry.getKey());
      buffer.append("=");
      buffer.append(value);
      i++;
    }
    return buffer.toString();
  }

  public static String pingGetUrl(String url, Map<String, String> params) {
    String requestData = pingUrl(Method.GET, params);
    return url + requestData;
  }

  public static String pingPostUrl(Map<String, String> params) {
    return pingUrl(Method.POST, params);
  }

  /**
   * Null, empty or unencodable input is logged and becomes "", so such a parameter is sent as
   * "key=".
   */
  public static String URLEncode(String url) {
    if (url == null || url.equals("")) {
      SGHwUtil.log(TAG, "toURLEncoded error:" + url);
      return "";
    }

    try {
      return java.net.URLEncoder.encode(url, "UTF-8");
    } catch (Exception en) {
      SGHwUtil.log(TAG, "toURLEncoded error:" + url + en);
    }

    return "";
  }

}
