/*
 * Wraps blocking HTTPS calls to the server whose base address is App.webServices, mapping JSON
 * bodies to and from objects with one shared Gson. Each request method opens its own
 * HttpsURLConnection, sets headers through prepareConnection or applySecurity, may write a body,
 * then hands the connection to response(), which collects status, body, Location and a numeric id
 * into a Response. The caller then checks the status against its own success codes. A 401 starts
 * App.runLoginActivity and throws. Other codes and IOExceptions become an Exception whose text
 * comes from HttpErrorHandler. Connectivity checks, multipart upload and file download share the
 * stored Context.
 */
package com.brarifen.app.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.Log;

import com.brarifen.app.App;
import com.brarifen.app.model.entity.Entity;
import com.brarifen.app.service.web.Response;
import com.brarifen.app.service.web.ResponseInfo;
import com.brarifen.app.util.HttpErrorHandler;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

/**
 * Abstract, so it is used through subclasses, which reach the shared parser through the protected
 * gson field. Every request casts its connection to HttpsURLConnection, so a base address using
 * plain http fails with ClassCastException before any request is sent. Each call blocks until the
 * exchange ends, so callers run it off the Android main thread.
 */
public abstract class Web {
    /**
     * Snapshot taken once in the constructor and never refreshed, so isConnected can go stale
     * while isFullConnected asks the system on every call.
     */
    private boolean hasConnection = false;
    /**
     * Used for the connectivity service, for each HttpErrorHandler, and as the argument to
     * App.runLoginActivity when a request gets a 401.
     */
    private Context context;
    /**
     * Built once by initGson and shared by every request method; protected so subclasses parse and
     * write dates with the same pattern.
     */
    protected Gson gson;
    private static final String MESSAGE_NO_CONEXION = "Error de conexión";
    private static final String MESSAGE_SERVER_ERROR = "Error en el servidor";
    private static final String MESSAGE_NOT_FOUND = "No se encontraron registros";

    /**
     * Reads connectivity before creating Gson; checkMobile runs first and checkWifi is only called
     * when it returns false, because || short-circuits.
     */
    public Web(Context c) {
        context = c;
        hasConnection = checkMobile() || checkWifi();
        initGson();
    }

    /**
     * Asks the system on each call rather than using hasConnection. It returns true when the
     * active network carries Wi-Fi, cellular or Ethernet transport; a missing service, no active
     * network or no capabilities each give false. Only the transport is checked, not whether the
     * server can be reached.
     */
    public boolean isFullConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm == null) return false;

        Network network = cm.getActiveNetwork();
        if (network == null) return false;

        NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
        if (capabilities == null) return false;

        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
    }

    /**
     * Reports whether the Wi-Fi network is connected, using the older per-type NetworkInfo query.
     * Exceptions are printed and give false instead of propagating.
     */
    public boolean checkWifi()
    {
        try
        {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null)
            {
                @SuppressWarnings("deprecation")
                NetworkInfo networkInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (networkInfo != null)
                    if (networkInfo.isConnected())
                        return true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same check as checkWifi for the mobile network type; private because only the constructor
     * calls it.
     */
    private boolean checkMobile()
    {
        try
        {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null)
            {
                @SuppressWarnings("deprecation")
                NetworkInfo networkInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (networkInfo != null)
                    if (networkInfo.isConnected())
                        return true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the value captured at construction, not the current network state.
     */
    public boolean isConnected() {
        return hasConnection;
    }

    /**
     * Dates are read and written with the pattern yyyy-MM-dd'T'HH:mm:ss, which has no fraction of
     * a second and no time zone part.
     */
    private void initGson() {
        GsonBuilder builder = new GsonBuilder();
        builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        gson = builder.create();
    }

    /**
     * Sets JSON Accept and Content-type headers and 60,000 ms (60 s) connect and read timeouts,
     * then adds Basic authorization. Header calls must come before the connection opens, because
     * setRequestProperty on a connected HttpURLConnection throws IllegalStateException.
     */
    private HttpsURLConnection prepareConnection(HttpsURLConnection connection)
            throws UnsupportedEncodingException {
        connection.setRequestProperty("Accept", "application/json");
        connection.setRequestProperty("Content-type", "application/json");
        connection.setConnectTimeout(60000);
        connection.setReadTimeout(60000);
        return applySecurity(connection);
    }

    /**
     * Token variant used by the JSON request methods: the same headers and timeouts, then a Bearer
     * Authorization header from applySecurity(connection, token).
     */
    private HttpsURLConnection prepareConnection(HttpsURLConnection connection, String token)
            throws UnsupportedEncodingException {
        connection.setRequestProperty("Accept", "application/json");
        connection.setRequestProperty("Content-type", "application/json");
        connection.setConnectTimeout(60000);
        connection.setReadTimeout(60000);
        return applySecurity(connection, token);
    }

    /**
     * Builds a Basic Authorization header from a fixed user:password string, taken as UTF-8 bytes
     * and Base64-encoded with NO_WRAP so no line break ends up inside the header value. upload is
     * the one caller, and the one path that authenticates without the caller's token.
     */
    private HttpsURLConnection applySecurity(HttpsURLConnection connection) throws UnsupportedEncodingException {
        String auth = "API_USER:API_PASSWORD";
        connection.setRequestProperty("Authorization", "Basic "
                + Base64.encodeToString(auth.getBytes("UTF-8"), Base64.NO_WRAP));
        return connection;
    }

    /**
     * Sets Authorization to Bearer plus the token, replacing any earlier value. delete and
     * post(String, String) call it directly, so their requests carry no JSON headers and keep the
     * default timeouts.
     */
    private HttpsURLConnection applySecurity(HttpsURLConnection connection, String token) {
        connection.setRequestProperty("Authorization", "Bearer " + token);
        return connection;
    }

    /**
     * Reads the status and the whole body, packs them into a Response, then derives a numeric id.
     * readLine drops line endings, so a body of two lines a and b is stored as ab.
     */
    private Response response(HttpsURLConnection connection) throws Exception {
        StringBuffer sb = new StringBuffer();
        BufferedReader buff = null;
        try {
            // getResponseCode sends the request if it has not gone yet, so connection failures
            // surface here. Codes of 400 and above are read from the error stream, so a 404 body
            // is still captured. If the error stream is null, building the reader fails, the
            // generic catch prints it and the body stays empty.
            InputStream is = connection.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST ? connection
                    .getErrorStream() : connection.getInputStream();
            buff = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = buff.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException ex) {
            // A body cut off in transit must not pass for the whole answer.
            throw ex;
        } catch (Exception ex) {
            // Non-I/O failures are printed and swallowed, so a Response is still built with
            // whatever body was read so far.
            ex.printStackTrace();
        } finally {
            // Closing the reader also closes the underlying stream. close can itself throw an
            // IOException out of this method.
            if (buff != null)
                buff.close();
        }
        Response response = new Response();
        // HttpURLConnection keeps the status after the first call, so reading it again sends no
        // second request.
        response.setCode(connection.getResponseCode());
        response.setUrl(connection.getURL().toString());
        response.setMethod(connection.getRequestMethod());
        response.setMessage(sb.toString());
        // getHeaderField returns null when the server sent no Location header.
        response.setLocation(connection.getHeaderField("Location"));
        try {
            // The id comes from the last path segment of Location when it is present and not the
            // text null: a Location ending in /items/42 gives 42. A trailing slash changes
            // nothing, because split drops trailing empty strings. Otherwise the body is tried
            // with every double quote removed, so a body of "17" gives 17.
            if (response.getLocation() != null && !response.getLocation().equals("null")) {
                String[] locationParts = response.getLocation().split("/");
                response.setLocationId(Long.parseLong(locationParts[locationParts.length - 1]));
            } else {
                // A body that is not a bare number, such as a JSON object, makes parseLong throw.
                // That is ignored here, and locationId is left as Response had it.
                try {
                    response.setLocationId(Long.parseLong(response.getMessage().replace("\"", "")));
                } catch (Exception e) {

                }
            }
        } catch (Exception e) {
            // A Location whose last segment is not a number lands here. The failure is printed and
            // the Response is still returned.
            e.printStackTrace();
        }
        return response;
    }

    /**
     * GET that accepts only 200 and deserializes the body into the given type. It returns Object,
     * so the caller casts. url is appended to App.webServices unchanged.
     */
    public Object getObject(String url, Type type, String token) throws Exception{
        Log.d("aidisaApp", App.webServices + url);
        URL url2 = new URL(App.webServices + url);
        // Created before the try so the IOException branch can turn failures into messages.
        HttpErrorHandler errorHandler = new HttpErrorHandler(context);
        HttpsURLConnection connection = (HttpsURLConnection) url2.openConnection();
        try {
            prepareConnection(connection, token);
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.disconnect();
            // response() triggers the request through getResponseCode and reads the body from the
            // matching stream.
            Response response = response(connection);
            // Any other code fails, 201 and 204 included, unlike get(String, Type, String), which
            // also accepts 201.
            if (response.getCode() != HttpURLConnection.HTTP_OK) {
                if (response.getCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    // The login screen is started before the throw, so the caller gets an
                    // exception after the redirect has begun. This message never passes through
                    // HttpErrorHandler.
                    App.runLoginActivity(context);
                    throw new Exception("Sesión expirada. Redirigiendo al login.");
                }
                // HttpErrorHandler gets a null cause, the status, the body and the full URL, and
                // its return value becomes the exception text.
                String message = errorHandler.handle(null, response.getCode(), response.getMessage(), url2.toString());
                throw new Exception(message);
            }
            return gson.fromJson(response.getMessage(), type);
        } catch (IOException e) {
            // Network failures end here. The status is fetched if the server answered, otherwise
            // -1 is passed, and the body text is empty.
            int responseCode = -1;
            try {
                responseCode = connection.getResponseCode();
            } catch (IOException x) {
                // non può fare nulla
            }
            String message = errorHandler.handle(e, responseCode, "", url2.toString());
            throw new Exception(message);
        }catch (Exception ee){
            throw ee;
        } finally {
            // Runs on every path, so the connection is released even when deserialization fails.
            if (connection != null)
                connection.disconnect();
        }
    }

		/**
		 * Generic GET for one Entity, where 200 or 201 deserialize the body into type. Gson's
		 * result is cast to T only at the caller's assignment, so a type that does not match T
		 * shows up there as a ClassCastException.
		 */
		public <T extends Entity> T get(String url, Type type, String token) throws Exception {
				Log.d("aidisaApp", App.webServices + url);
				URL url2 = new URL(App.webServices + url);
				HttpErrorHandler errorHandler = new HttpErrorHandler(context);
				HttpsURLConnection connection = (HttpsURLConnection) url2.openConnection();
				try {
						prepareConnection(connection, token);
						connection.setUseCaches(false);
						connection.setDoInput(true);
						connection.disconnect();
						Response response = response(connection);
						if (response.getCode() == HttpURLConnection.HTTP_OK || response.getCode() == HttpURLConnection.HTTP_CREATED) {
								return gson.fromJson(response.getMessage(), type);
						}
						if (response.getCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
							App.runLoginActivity(context);
								throw new Exception("Sesión expirada. Redirigiendo al login.");
						}
						String message = errorHandler.handle(null, response.getCode(), response.getMessage(), url2.toString());
						throw new Exception(message);
				} catch (IOException e) {
						int responseCode = -1;
						try {
								responseCode = connection.getResponseCode();
						} catch (IOException x) {
								// non può fare nulla
						}
						String message = errorHandler.handle(e, responseCode, "", url2.toString());
						throw new Exception(message);
				} catch (Exception ee) {
						throw ee;
				} finally {
						if (connection != null)
								connection.disconnect();
				}
		}

		/**
		 * Never throws for anything the server replies: every outcome becomes a ResponseInfo of
		 * code and text. 200 keeps the raw body; other codes carry the handler's message; I/O
		 * failures carry the fetched code or -1. A 401 does not start the login screen here. Only
		 * new URL and openConnection, before the try, can still throw.
		 */
		public ResponseInfo getMinVersionInternal(String url, String token) throws Exception {
				Log.d("aidisaApp", App.webServices + url);
				URL url2 = new URL(App.webServices + url);
				HttpErrorHandler errorHandler = new HttpErrorHandler(context);
				HttpsURLConnection connection = (HttpsURLConnection) url2.openConnection();
				try {
						prepareConnection(connection, token);
						connection.setUseCaches(false);
						connection.setDoInput(true);
						connection.disconnect();
						Response response = response(connection);
						if (response.getCode() == HttpURLConnection.HTTP_OK ) {
								return new ResponseInfo(response.getCode(),response.getMessage());
						}
						String message = errorHandler.handle(null, response.getCode(), response.getMessage(), url2.toString());
						return new ResponseInfo(response.getCode(),message);
				} catch (IOException e) {
						int responseCode = -1;
						try {
								responseCode = connection.getResponseCode();
						} catch (IOException x) {
								// non può fare nulla
						}
						String message = errorHandler.handle(e, responseCode, "", url2.toString());
						return new ResponseInfo(responseCode,message);
				} catch (Exception ee) {
						// Non-I/O failures are reported as code -1 with their message, which may
						// be null.
						return new ResponseInfo(-1,ee.getMessage());
				} finally {
						if (connection != null)
								connection.disconnect();
				}
		}

    /**
     * GET that returns the raw body text for 200 or 201 and leaves parsing to the caller. 401 and
     * error codes are handled as in the typed get.
     */
    public String get(String url, String token) throws Exception {
        Log.d("aidisaApp", App.webServices + url);
        URL url2 = new URL(App.webServices + url);
        HttpsURLConnection connection = (HttpsURLConnection) url2.openConnection();
        HttpErrorHandler errorHandler = new HttpErrorHandler(context);
        try {
            prepareConnection(connection, token);
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.disconnect();
            Response response = response(connection);
            if (response.getCode() == HttpURLConnection.HTTP_OK || response.getCode() == HttpURLConnection.HTTP_CREATED) {
                return response.getMessage();
            }
            if (response.getCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                App.runLoginActivity(context);
                throw new Exception("Sesión expirada. Redirigiendo al login.");
            }
            String message = errorHandler.handle(null, response.getCode(), response.getMessage(), url2.toString());
            throw new Exception(message);
        } catch (IOException e) {
            int responseCode = -1;
            try {
                responseCode = connection.getResponseCode();
            } catch (IOException x) {
                // non può fare nulla
            }
            String message = errorHandler.handle(e, responseCode, "", url2.toString());
            throw new Exception(message);
        }catch (Exception ee){
            throw ee;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * GET for a JSON array: 200 or 201 parse the body with the given type. That type must describe
     * the list itself, such as a Gson TypeToken type for a List of the element class; a plain
     * element class would not produce a List.
     */
    public <T extends Entity> List<T> getList(String url, Type type, String token) throws Exception {
        System.out.println(App.webServices + url);
        URL url2 = new URL(App.webServices + url);
        HttpsURLConnection connection = null;
        HttpErrorHandler errorHandler = new HttpErrorHandler(context);
        try {
            connection = (HttpsURLConnection) url2.openConnection();
            prepareConnection(connection, token);
            connection.setUseCaches(false);
            connection.setDoInput(true);
            // GET is already HttpURLConnection's default method, so this only states it.
            connection.setRequestMethod("GET");
            Response response = response(connection);
            if (response.getCode() == HttpURLConnection.HTTP_OK || response.getCode() == HttpURLConnection.HTTP_CREATED) {
                return gson.fromJson(response.getMessage(), type);
            }
            if (response.getCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                App.runLoginActivity(context);
                throw new Exception("Sesión expirada. Redirigiendo al login.");
            }
            String message = errorHandler.handle(null, response.getCode(), response.getMessage(), url2.toString());
            throw new Exception(message);
        } catch (IOException e) {
            int responseCode = -1;
            try {
                responseCode = connection.getResponseCode();
            } catch (IOException x) {
                // non può fare nulla
            }
            String message = errorHandler.handle(e, responseCode, "", url2.toString());
            throw new Exception(message);
        } catch (Exception ee) {
            throw ee;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * POST of an Entity as JSON; 200 or 201 parse the reply into type. The body has to be written
     * before response() runs, because once the response is read the output stream can no longer be
     * obtained.
     */
    public <T extends Entity> T post(String url, Entity object, Type type, String token)
            throws Exception {
        Log.d("aidisaApp", App.webServices + url);
        URL url2 = new URL(App.webServices + url);
        HttpsURLConnection connection = (HttpsURLConnection) url2.openConnection();
        HttpErrorHandler errorHandler = new HttpErrorHandler(context);
        try {
            // Serialized before any header is set, so a Gson failure is thrown before the
            // connection opens and passes out unchanged through the generic catch.
            String jsonObject = gson.toJson(object);
            Log.d("aidisaApp", jsonObject);
            prepareConnection(connection, token);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            // getOutputStream connects, so the headers and the method must already be set.
            // getBytes uses the platform charset, which is UTF-8 on Android.
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.write(jsonObject.getBytes());
            // The stream is flushed but left open; reading the response in response() completes
            // the request.
            out.flush();
            Response response = response(connection);
            if (response.getCode() == HttpURLConnection.HTTP_OK || response.getCode() == HttpURLConnection.HTTP_CREATED) {
                return gson.fromJson(response.getMessage(), type);
            }
            if (response.getCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                App.runLoginActivity(context);
                throw new Exception("Sesión expirada. Redirigiendo al login.");
            }
            String message = errorHandler.handle(null, response.getCode(), response.getMessage(), url2.toString());
            throw new Exception(message);
        } catch (IOException e) {
            int responseCode = -1;
            try {
                responseCode = connection.getResponseCode();
            } catch (IOException x) {
                // non può fare nulla
            }
            String message = errorHandler.handle(e, responseCode, "", url2.toString());
            throw new Exception(message);
        } catch (Exception ee) {
            throw ee;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * POST that returns the new record's id. Only 201 counts, so a 200 reply is treated as an
     * error. The id comes from response(), through the Location header or a numeric body.
     */
    public <T extends Entity> Long post(String url, T object, String token) throws Exception {
        Log.d("aidisaApp", App.webServices + url);
        URL url2 = new URL(App.webServices + url);
        HttpsURLConnection connection = (HttpsURLConnection) url2.openConnection();
        HttpErrorHandler errorHandler = new HttpErrorHandler(context);
        try {
            String jsonObject = gson.toJson(object);
            Log.d("aidisaApp", jsonObject);
            prepareConnection(connection, token);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.write(jsonObject.getBytes());
            out.flush();
            Response response = response(connection);
            if (response.getCode() == HttpURLConnection.HTTP_CREATED) {
                // If neither Location nor the body parsed as a number, response() never set the
                // id, and this returns whatever Response held before.
                return response.getLocationId();
            }
            if (response.getCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                App.runLoginActivity(context);
                throw new Exception("Sesión expirada. Redirigiendo al login.");
            }
            String message = errorHandler.handle(null, response.getCode(), response.getMessage(), url2.toString());
            throw new Exception(message);
        } catch (IOException e) {
            int responseCode = -1;
            try {
                responseCode = connection.getResponseCode();
            } catch (IOException x) {
                // non può fare nulla
            }
            String message = errorHandler.handle(e, responseCode, "", url2.toString());
            throw new Exception(message);
        } catch (Exception ee) {
            throw ee;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * POST that returns the raw reply text, accepted only on 201. The URL and the JSON body are
     * each logged at debug, info and error level, so they appear under any log level filter on the
     * aidisaApp tag.
     */
    public <T extends Entity> String postToString(String url, T object, String token) throws Exception {
        Log.d("aidisaApp", App.webServices + url);
        Log.i("aidisaApp", App.webServices + url);
        Log.e("aidisaApp", App.webServices + url);
        URL url2 = new URL(App.webServices + url);
        HttpsURLConnection connection = (HttpsURLConnection) url2.openConnection();
        HttpErrorHandler errorHandler = new HttpErrorHandler(context);
        try {
            String jsonObject = gson.toJson(object);
            Log.d("aidisaApp", jsonObject);
            Log.i("aidisaApp", jsonObject);
            Log.e("aidisaApp", jsonObject);
            prepareConnection(connection, token);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.write(jsonObject.getBytes());
            out.flush();
            Response response = response(connection);
            if (response.getCode() == HttpURLConnection.HTTP_CREATED) {
                return response.getMessage();
            }
            if (response.getCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                App.runLoginActivity(context);
                throw new Exception("Sesión expirada. Redirigiendo al login.");
            }
            String message = errorHandler.handle(null, response.getCode(), response.getMessage(), url2.toString());
            throw new Exception(message);
        } catch (IOException e) {
            int responseCode = -1;
            try {
                responseCode = connection.getResponseCode();
            } catch (IOException x) {
                // non può fare nulla
            }
            String message = errorHandler.handle(e, responseCode, "", url2.toString());
            throw new Exception(message);
        } catch (Exception ee) {
            throw ee;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }


    /**
     * Same status handling as post(String, Entity, Type, String): 201 or 200 parse the reply into
     * type. Testing the two codes in the other order gives the same result.
     */
    public <T extends Entity> T postObject(String url, Entity object,
                                            Type type, String token) throws Exception {
        Log.d("aidisaApp", App.webServices + url);
        URL url2 = new URL(App.webServices + url);
        HttpErrorHandler errorHandler = new HttpErrorHandler(context);
        HttpsURLConnection connection = (HttpsURLConnection) url2.openConnection();
        try {
            String jsonObject = gson.toJson(object);
            Log.d("aidisaApp", jsonObject);
            prepareConnection(connection, token);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.write(jsonObject.getBytes());
            out.flush();
            Response response = response(connection);
            if (response.getCode() == HttpURLConnection.HTTP_CREATED || response.getCode() == HttpURLConnection.HTTP_OK ) {
                return gson.fromJson(response.getMessage(), type);
            }
            if (response.getCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                App.runLoginActivity(context);
                throw new Exception("Sesión expirada. Redirigiendo al login.");
            }
            String message = errorHandler.handle(null, response.getCode(), response.getMessage(), url2.toString());
            throw new Exception(message);
        } catch (IOException e) {
            int responseCode = -1;
            try {
                responseCode = connection.getResponseCode();
            } catch (IOException x) {
                // non può fare nulla
            }
            String message = errorHandler.handle(e, responseCode, "", url2.toString());
            throw new Exception(message);
        } catch (Exception ee) {
            throw ee;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * Sends a bare string, not an object. gson.toJson on a String yields a JSON string literal, so
     * abc goes out as "abc", with quotes and any needed escapes added. 200 or 201 parse the reply
     * with type, which must describe a List.
     */
    public <T extends Entity> List<T> postValueForList(String url, String value, Type type, String token) throws Exception {
        Log.d("aidisaApp", App.webServices + url);
        URL url2 = new URL(App.webServices + url);
        HttpsURLConnection connection = (HttpsURLConnection) url2.openConnection();
        HttpErrorHandler errorHandler = new HttpErrorHandler(context);
        try {
            String jsonObject = gson.toJson(value);
            Log.d("aidisaApp", jsonObject);
            prepareConnection(connection, token);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.write(jsonObject.getBytes());
            out.flush();
            Response response = response(connection);
            if (response.getCode() == HttpURLConnection.HTTP_CREATED || response.getCode() == HttpURLConnection.HTTP_OK ) {
                return gson.fromJson(response.getMessage(), type);
            }
            if (response.getCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                App.runLoginActivity(context);
                throw new Exception("Sesión expirada. Redirigiendo al login.");
            }
            String message = errorHandler.handle(null, response.getCode(), response.getMessage(), url2.toString());
            throw new Exception(message);
        } catch (IOException e) {
            int responseCode = -1;
            try {
                responseCode = connection.getResponseCode();
            } catch (IOException x) {
                // non può fare nulla
            }
            String message = errorHandler.handle(e, responseCode, "", url2.toString());
            throw new Exception(message);
        } catch (Exception ee) {
            throw ee;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * Like postValueForList, but the reply is parsed as one object. The string is still sent as a
     * JSON string literal.
     */
    public <T extends Entity> T postValue(String url, String value, Type type, String token) throws Exception {
        Log.d("aidisaApp", App.webServices + url);
        URL url2 = new URL(App.webServices + url);
        HttpsURLConnection connection = (HttpsURLConnection) url2.openConnection();
        HttpErrorHandler errorHandler = new HttpErrorHandler(context);
        try {
            String jsonObject = gson.toJson(value);
            Log.d("aidisaApp", jsonObject);
            prepareConnection(connection, token);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.write(jsonObject.getBytes());
            out.flush();
            Response response = response(connection);
            if (response.getCode() == HttpURLConnection.HTTP_CREATED || response.getCode() == HttpURLConnection.HTTP_OK ) {
                return gson.fromJson(response.getMessage(), type);
            }
            if (response.getCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                App.runLoginActivity(context);
                throw new Exception("Sesión expirada. Redirigiendo al login.");
            }
            String message = errorHandler.handle(null, response.getCode(), response.getMessage(), url2.toString());
            throw new Exception(message);
        } catch (IOException e) {
            int responseCode = -1;
            try {
                responseCode = connection.getResponseCode();
            } catch (IOException x) {
                // non può fare nulla
            }
            String message = errorHandler.handle(e, responseCode, "", url2.toString());
            throw new Exception(message);
        } catch (Exception ee) {
            throw ee;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * POST of any object as JSON that returns true on 200 and ignores the reply body. It never
     * returns false, since every other outcome throws. It logs the JSON body but not the URL.
     */
    public <T> boolean postBoolean(String url, T object, String token) throws Exception {
        URL url2 = new URL(App.webServices + url);
        HttpsURLConnection connection = null;
        HttpErrorHandler errorHandler = new HttpErrorHandler(context);
        try {
            connection = (HttpsURLConnection) url2.openConnection();
            String jsonObject = gson.toJson(object);
            Log.d("aidisaApp", jsonObject);
            prepareConnection(connection, token);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.write(jsonObject.getBytes());
            out.flush();
            Response response = response(connection);
            if (response.getCode() == HttpURLConnection.HTTP_OK) {
                return true;
            }
            if (response.getCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                App.runLoginActivity(context);
                throw new Exception("Sesión expirada. Redirigiendo al login.");
            }
            String message = errorHandler.handle(null, response.getCode(), response.getMessage(), url2.toString());
            throw new Exception(message);
        } catch (IOException e) {
            int responseCode = -1;
            try {
                responseCode = connection.getResponseCode();
            } catch (IOException x) {
                // non può fare nulla
            }
            String message = errorHandler.handle(e, responseCode, "", url2.toString());
            throw new Exception(message);
        } catch (Exception ee) {
            throw ee;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * Java picks this overload when the argument's static type is String, since it is more
     * specific than the generic one. The string goes out as a JSON literal, so hi becomes "hi";
     * otherwise it works like the generic postBoolean.
     */
    public <T> boolean postBoolean(String url, String object, String token) throws Exception {
        URL url2 = new URL(App.webServices + url);
        HttpsURLConnection connection = null;
        HttpErrorHandler errorHandler = new HttpErrorHandler(context);
        try {
            connection = (HttpsURLConnection) url2.openConnection();
            String jsonObject = gson.toJson(object);
            Log.d("aidisaApp", jsonObject);
            prepareConnection(connection, token);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.write(jsonObject.getBytes());
            out.flush();
            Response response = response(connection);
            if (response.getCode() == HttpURLConnection.HTTP_OK) {
                return true;
            }
            if (response.getCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                App.runLoginActivity(context);
                throw new Exception("Sesión expirada. Redirigiendo al login.");
            }
            String message = errorHandler.handle(null, response.getCode(), response.getMessage(), url2.toString());
            throw new Exception(message);
        } catch (IOException e) {
            int responseCode = -1;
            try {
                responseCode = connection.getResponseCode();
            } catch (IOException x) {
                // non può fare nulla
            }
            String message = errorHandler.handle(e, responseCode, "", url2.toString());
            throw new Exception(message);
        } catch (Exception ee) {
            throw ee;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * POST of a string as a JSON literal. On 200 the reply is parsed as a Boolean, so a body of
     * true or false decides the result. The raw string is printed to standard output and logged
     * before it is serialized.
     */
    public boolean postValidateEmail(String url, String object, String token) throws Exception {
        URL url2 = new URL(App.webServices + url);
        Log.d("aidisaApp", App.webServices + url);
        HttpsURLConnection connection = (HttpsURLConnection) url2.openConnection();
        HttpErrorHandler errorHandler = new HttpErrorHandler(context);
        try {
            System.out.println(object);
            Log.d("aidisaApp", object);
            String jsonObject = gson.toJson(object);
            Log.d("aidisaApp", jsonObject);
            prepareConnection(connection, token);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.write(jsonObject.getBytes());
            out.flush();
            Response response = response(connection);
            if (response.getCode() == HttpURLConnection.HTTP_OK) {
                return gson.fromJson(response.getMessage(), Boolean.class);
            }
            if (response.getCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                App.runLoginActivity(context);
                throw new Exception("Sesión expirada. Redirigiendo al login.");
            }
            String message = errorHandler.handle(null, response.getCode(), response.getMessage(), url2.toString());
            throw new Exception(message);
        } catch (IOException e) {
            int responseCode = -1;
            try {
                responseCode = connection.getResponseCode();
            } catch (IOException x) {
                // non può fare nulla
            }
            String message = errorHandler.handle(e, responseCode, "", url2.toString());
            throw new Exception(message);
        } catch (Exception ee) {
            throw ee;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * PUT of an Entity that returns the raw reply text. Only 202 Accepted counts, so a 200 or 204
     * reply throws. The JSON is encoded explicitly as UTF-8.
     */
    public <T extends Entity> String putToString(String url, T object, String token) throws Exception {
        Log.d("aidisaApp", App.webServices + url);
        URL url2 = new URL(App.webServices + url);
        HttpsURLConnection connection = (HttpsURLConnection) url2.openConnection();
        HttpErrorHandler errorHandler = new HttpErrorHandler(context);
        try {
            String jsonObject = gson.toJson(object);
            prepareConnection(connection, token);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("PUT");
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.write(jsonObject.getBytes("UTF-8"));
            out.flush();
            Response response = response(connection);
            if (response.getCode() == HttpURLConnection.HTTP_ACCEPTED) {
                return response.getMessage();
            }
            if (response.getCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                App.runLoginActivity(context);
                throw new Exception("Sesión expirada. Redirigiendo al login.");
            }
            String message = errorHandler.handle(null, response.getCode(), response.getMessage(), url2.toString());
            throw new Exception(message);
        } catch (IOException e) {
            int responseCode = -1;
            try {
                responseCode = connection.getResponseCode();
            } catch (IOException x) {
                // non può fare nulla
            }
            String message = errorHandler.handle(e, responseCode, "", url2.toString());
            throw new Exception(message);
        } catch (Exception ee) {
            throw ee;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * PUT that returns the id response() derived from Location or a numeric body, again only on
     * 202.
     */
    public <T extends Entity> Long put(String url, T object, String token)
            throws Exception {
        Log.d("aidisaApp", App.webServices + url);
        URL url2 = new URL(App.webServices + url);
        HttpsURLConnection connection = (HttpsURLConnection) url2.openConnection();
        HttpErrorHandler errorHandler = new HttpErrorHandler(context);
        try {
            String jsonObject = gson.toJson(object);
            prepareConnection(connection, token);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("PUT");
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.write(jsonObject.getBytes("UTF-8"));
            out.flush();
            Response response = response(connection);
            if (response.getCode() == HttpURLConnection.HTTP_ACCEPTED) {
                return response.getLocationId();
            }
            if (response.getCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                App.runLoginActivity(context);
                throw new Exception("Sesión expirada. Redirigiendo al login.");
            }
            String message = errorHandler.handle(null, response.getCode(), response.getMessage(), url2.toString());
            throw new Exception(message);
        } catch (IOException e) {
            int responseCode = -1;
            try {
                responseCode = connection.getResponseCode();
            } catch (IOException x) {
                // non può fare nulla
            }
            String message = errorHandler.handle(e, responseCode, "", url2.toString());
            throw new Exception(message);
        } catch (Exception ee) {
            throw ee;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * DELETE of an Entity by id, appended as a path segment: url /api/items with id 5 becomes
     * /api/items/5 after App.webServices. The log line shows the URL without the id. Only 200
     * returns true. applySecurity is called directly, so no JSON headers or timeouts are set.
     */
    public <T extends Entity> boolean delete(String url, T object, String token) throws Exception {
        Log.d("aidisaApp", App.webServices + url);
        URL url2 = new URL(App.webServices + url + "/" + object.getId());
        HttpsURLConnection connection = (HttpsURLConnection) url2.openConnection();
        HttpErrorHandler errorHandler = new HttpErrorHandler(context);
        try {
            applySecurity(connection, token);
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setRequestMethod("DELETE");
            connection.disconnect();
            Response response = response(connection);
            if (response.getCode() == HttpURLConnection.HTTP_OK) {
                return true;
            }
            if (response.getCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                App.runLoginActivity(context);
                throw new Exception("Sesión expirada. Redirigiendo al login.");
            }
            String message = errorHandler.handle(null, response.getCode(), response.getMessage(), url2.toString());
            throw new Exception(message);
        } catch (IOException e) {
            int responseCode = -1;
            try {
                responseCode = connection.getResponseCode();
            } catch (IOException x) {
                // non può fare nulla
            }
            String message = errorHandler.handle(e, responseCode, "", url2.toString());
            throw new Exception(message);
        } catch (Exception ee) {
            throw ee;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * Uploads a file by POST to /api/files and returns its id from Location by removing the
     * request URL and then every slash: a Location of the request URL plus /abc gives abc. A
     * longer remainder loses all its slashes, so its segments run together.
     */
    public String post(File file) throws Exception {
        Response response = upload(file, new URL(App.webServices + "/api/files"), "POST");
        return response.getLocation().replace(response.getUrl(), "").replace("/", "");
    }

    /**
     * PUT to /api/files/ followed by id, replacing that file; the returned id is taken from
     * Location the same way as in post(File).
     */
    public String put(File file, String id) throws Exception {
        Response response = upload(file, new URL(App.webServices + "/api/files/" + id), "PUT");
        return response.getLocation().replace(response.getUrl(), "").replace("/", "");
    }

    /**
     * Bodyless POST with only the Bearer header. Output is enabled but nothing is written. Only
     * 200 returns true and every other outcome throws.
     */
    public boolean post(String url, String token) throws Exception {
        URL url2 = new URL(App.webServices + url);
        Log.d("aidisaApp", App.webServices + url);
        HttpErrorHandler errorHandler = new HttpErrorHandler(context);
        HttpsURLConnection connection = (HttpsURLConnection) url2.openConnection();
        try {
            applySecurity(connection, token);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            connection.disconnect();
            Response response = response(connection);
            if (response.getCode() == HttpURLConnection.HTTP_OK) {
                return true;
            }
            if (response.getCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                App.runLoginActivity(context);
                throw new Exception("Sesión expirada. Redirigiendo al login.");
            }
            String message = errorHandler.handle(null, response.getCode(), response.getMessage(), url2.toString());
            throw new Exception(message);
        } catch (IOException e) {
            int responseCode = -1;
            try {
                responseCode = connection.getResponseCode();
            } catch (IOException x) {
                // non può fare nulla
            }
            String message = errorHandler.handle(e, responseCode, "", url2.toString());
            throw new Exception(message);
        } catch (Exception ee) {
            throw ee;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * DELETE of a URL as given, with only the Bearer header; 200 returns true, and 401, other
     * codes and I/O failures are handled as in the other methods.
     */
    public boolean delete(String url, String token) throws Exception {
        URL url2 = new URL(App.webServices + url);
        Log.d("aidisaApp", App.webServices + url);
        HttpErrorHandler errorHandler = new HttpErrorHandler(context);
        HttpsURLConnection connection = (HttpsURLConnection) url2.openConnection();
        try {
            applySecurity(connection, token);
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setRequestMethod("DELETE");
            connection.disconnect();
            Response response = response(connection);
            if (response.getCode() == HttpURLConnection.HTTP_OK) {
                return true;
            }
            if (response.getCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                App.runLoginActivity(context);
                throw new Exception("Sesión expirada. Redirigiendo al login.");
            }
            String message = errorHandler.handle(null, response.getCode(), response.getMessage(), url2.toString());
            throw new Exception(message);
        } catch (IOException e) {
            int responseCode = -1;
            try {
                responseCode = connection.getResponseCode();
            } catch (IOException x) {
                // non può fare nulla
            }
            String message = errorHandler.handle(e, responseCode, "", url2.toString());
            throw new Exception(message);
        } catch (Exception ee) {
            throw ee;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * Sends the file as multipart/form-data with one part named data, carrying the file name and a
     * content type guessed from that name. Authentication uses the Basic header, not a token.
     */
    private Response upload(File file, URL url, String method) throws Exception {
        // Multipart bodies are split on the boundary, so the text must not occur inside the file
        // bytes.
        String boundary = "*****";
        String lineEnd = "\r\n";
        String twoHyphens = "--";

        String fileName = file.getName();

        HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
        HttpErrorHandler errorHandler = new HttpErrorHandler(context);
        try {
            applySecurity(connection);
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod(method);
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Cache-Control", "no-cache");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            OutputStream outputStream = connection.getOutputStream();
            // autoflush acts only on println, printf and format, not on append, so each block of
            // header text needs an explicit flush.
            PrintWriter writer = new PrintWriter(new OutputStreamWriter(outputStream, "UTF-8"), true);

            // Cabecera de la parte del archivo
            writer.append("--" + boundary).append(lineEnd);
            writer.append("Content-Disposition: form-data; name=\"data\"; filename=\"" + fileName + "\"").append(lineEnd);
            writer.append("Content-Type: " + URLConnection.guessContentTypeFromName(fileName)).append(lineEnd);
            writer.append("Content-Transfer-Encoding: binary").append(lineEnd);
            writer.append(lineEnd);
            // Header text and file bytes use two writers on one stream. Without this flush the
            // buffered headers would reach the stream after the file bytes.
            writer.flush();

            // Adjuntar el archivo en streaming
            try (FileInputStream inputStream = new FileInputStream(file)) {
                // Copies 4 KiB at a time until read returns -1. A missing file raises
                // FileNotFoundException, an IOException, so the handler branch below maps it.
                byte[] buffer = new byte[4096];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
                outputStream.flush();
            }

            writer.append(lineEnd);
            writer.flush();

            // After the part, two line ends and then the closing delimiter --boundary-- tell the
            // server no parts follow.
            writer.append(lineEnd).flush();
            writer.append(twoHyphens + boundary + twoHyphens).append(lineEnd);
            // Closing the writer closes the request stream, which must happen before response()
            // reads the reply.
            writer.close();
            Response response = response(connection);

            // Only 202 and 201 succeed. This Exception is not an IOException, so the generic catch
            // rethrows it without going through HttpErrorHandler.
            if (!(response.getCode() == HttpURLConnection.HTTP_ACCEPTED || response.getCode() == HttpURLConnection.HTTP_CREATED)) {
                throw new Exception("Error POST/PUT : " + response.getCode());
            }
            return response;
        } catch (IOException e) {
            int responseCode = -1;

            try {
                responseCode = connection.getResponseCode();
            } catch (IOException x) {
                // non può fare nulla
            }

            String message = errorHandler.handle(e, responseCode, "", url.toString());
            throw new Exception(message);
        } catch (Exception e) {
            throw e;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }


    /**
     * DELETE that carries a JSON body and the full headers and timeouts from prepareConnection,
     * unlike the bodyless delete methods; only 200 returns true.
     */
    public <T extends Entity> boolean deleteWithBody(String url, T object, String token) throws Exception {
        Log.d("aidisaApp", App.webServices + url);
        URL url2 = new URL(App.webServices + url);
        HttpsURLConnection connection = (HttpsURLConnection) url2.openConnection();
        HttpErrorHandler errorHandler = new HttpErrorHandler(context);
        try {
            String jsonObject = gson.toJson(object);
            Log.d("aidisaApp", jsonObject);
            prepareConnection(connection, token);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("DELETE");
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.write(jsonObject.getBytes());
            out.flush();
            Response response = response(connection);
            if (response.getCode() == HttpURLConnection.HTTP_OK) {
                return true;
            }
            if (response.getCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                App.runLoginActivity(context);
                throw new Exception("Sesión expirada. Redirigiendo al login.");
            }
            String message = errorHandler.handle(null, response.getCode(), response.getMessage(), url2.toString());
            throw new Exception(message);
        } catch (IOException e) {
            int responseCode = -1;
            try {
                responseCode = connection.getResponseCode();
            } catch (IOException x) {
                // non può fare nulla
            }
            String message = errorHandler.handle(e, responseCode, "", url2.toString());
            throw new Exception(message);
        } catch (Exception ee) {
            throw ee;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * Downloads from a complete URL, not one joined to App.webServices, and sends no Authorization
     * header. On 200 the body is written to file. A 404 with showNotFound false returns true
     * without touching the file, so true does not prove the file exists. Other codes, or a 404
     * with showNotFound true, throw the handler's message.
     */
    public boolean download(String url, File file, boolean showNotFound) throws Exception {
        InputStream input = null;
        URL url2 = new URL(url);
        Log.d("aidisaApp", url);
        HttpsURLConnection connection = (HttpsURLConnection) url2.openConnection();
        HttpErrorHandler errorHandler = new HttpErrorHandler(context);
        try {
            connection.setUseCaches(false);
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            connection.setInstanceFollowRedirects(true);
            // getResponseCode sends the request, so any redirects have been followed before this
            // value is seen.
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // Used only for the progress log. It is -1 when the server sends no length.
                int fileLength = connection.getContentLength();
                input = connection.getInputStream();
                try (FileOutputStream output = new FileOutputStream(file)) {
                    byte data[] = new byte[1024 * 1024];
                    int count, total = 0;
                    // Writes the response in chunks of up to 1 MiB until the stream ends. total is
                    // an int, so counts past about 2 GiB overflow. A failed copy leaves no partial file.
                    while ((count = input.read(data)) > 0) {
                        output.write(data, 0, count);
                        total += count;
                        // With fileLength 4,000,000 and total 1,048,576 after the first full
                        // chunk, this logs about 26.2144%.
                        Log.d("aidisaApp", ((float) total / fileLength * 100) + "%");
                    }
                } catch (IOException e) {
                    // The rethrown IOException is caught by the outer branch and turned into the
                    // handler's message.
                    file.delete();
                    throw e;
                }
                input.close();
            } else if (responseCode != HttpURLConnection.HTTP_NOT_FOUND || showNotFound) {
                // Passes the server's reason phrase, not the body, to the handler.
                String message = errorHandler.handle(null, connection.getResponseCode(), connection.getResponseMessage(), url2.toString());
                throw new Exception(message);
            }
            return true;
        } catch (IOException e) {
            int responseCode = -1;
            try {
                responseCode = connection.getResponseCode();
            } catch (IOException x) {
                // non può fare nulla
            }
            String message = errorHandler.handle(e, responseCode, "", url2.toString());
            throw new Exception(message);
        } catch (Exception e) {
            // Non-I/O failures, including the handler-mapped exception above, are logged with
            // their stack trace and rethrown unchanged.
            Log.e("aidisaApp", e.getMessage(), e);
            throw e;
        } finally {
            connection.disconnect();
            if (input != null)
                input.close();
        }
    }

}
