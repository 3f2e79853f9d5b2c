/*
 * Base for asynchronous POST calls to the portal over HTTPS or HTTP. A subclass supplies four
 * callbacks. The constructor builds the URL from the configured host, opens the connection and
 * sets cookies, user agent, client-certificate TLS and timeouts. post() form-encodes the
 * parameters and starts a RequestThread that sends them. That thread reads the status code and
 * calls onResponseSuccess for 200, onResponseFailed and then a resync or logout for 403,
 * onResponseProblem for other codes, and onError for I/O failures, all on the background thread.
 */
package cz.solledor.mobile.sysdo.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import cz.solledor.mobile.sysdo.R;
import cz.solledor.mobile.sysdo.app.ESApp;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public abstract class ESRequest {
    /**
     * Both timeouts are in milliseconds, 15 seconds each.
     */
    private static final int CONNECTION_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 15000;
    /**
     * Name of the response header checked on a 403. A value of "1" triggers a resync instead of a
     * logout.
     */
    private static final String REFRESH_CONFIG = "refresh_config";
    private final static String HTTP = "http://";
    private final static String HTTPS = "https://";
    private final static String METHOD_POST = "POST";
    private final static String CHARSET_ENCODING = "UTF-8";
    /**
     * Used both to open the bundled keystore and to unlock the keys inside it.
     */
    private final static String CLIENT_CERTIFICATION_PASSWORD = "<KEYSTORE_PASSWORD>";

    /**
     * Opened in the constructor, so the URL and headers are fixed before post() runs.
     */
    private HttpURLConnection connection;
    private RequestThread requestThread;

    /**
     * All four callbacks run on the RequestThread, not the main thread, so UI work inside them has
     * to be handed to the main thread.
     */
    public abstract void onResponseSuccess(String result);

    public abstract void onResponseFailed(String result);

    /**
     * Receives every status except 200 and 403, including redirects, since those are not followed.
     * result is empty here because the body is only read on 200.
     */
    public abstract void onResponseProblem(String result, int responseCode);

    /**
     * Called only for an IOException, and not when stopRequest interrupted the thread.
     */
    public abstract void onError();

    /**
     * Create base request
     *
     * @param urlRequest Url request
     * @param secured    Secured connection
     */
    public ESRequest(String urlRequest, boolean secured) {
        String url = prepareUrl(urlRequest, secured);
        try {
            // Installs a process-wide CookieManager once, so cookies persist across requests. The
            // cast below relies on the default handler being a CookieManager.
            if (CookieHandler.getDefault() == null) {
                CookieManager manager = new CookieManager();
                CookieHandler.setDefault(manager);
            }
            this.connection = (HttpURLConnection) new URL(url).openConnection();
            setDefaultCookies();
            final CookieManager cookieManager = ((CookieManager) CookieManager.getDefault());
            final ArrayList<HttpCookie> cookies = new ArrayList<>();
            // Collects stored cookies for the portal root and for the exact request URL, then adds
            // a fresh __locale cookie on every request.
            cookies.addAll(cookieManager.getCookieStore().get(new URI(preparePortalUrl(secured))));
            cookies.addAll(cookieManager.getCookieStore().get(new URI(url)));
            cookies.add(new HttpCookie("__locale", getLanguageServerCode()));

            if (!cookies.isEmpty()) {
                // Cookies are joined with ";" into a single Cookie header.
                connection.setRequestProperty("Cookie", TextUtils.join(";", cookies));
            }
            connection.setRequestProperty("User-Agent", System.getProperty("http.agent"));
            // Only HTTPS connections get the socket factory that presents the client certificate
            // from the bundled keystore.
            if (connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(getSslContext().getSocketFactory());
            }
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setConnectTimeout(CONNECTION_TIMEOUT);
            connection.setDoInput(true);
            // doOutput must be true for RequestThread to write the form body.
            connection.setDoOutput(true);
            // Redirects are not followed, so a 3xx status reaches onResponseProblem.
            connection.setInstanceFollowRedirects(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Run post request without any parameters
     */
    public void post() {
        post(null);
    }

    /**
     * Run post request
     *
     * @param postDataParameters Data to send to server
     */
    public void post(final HashMap<String, String> postDataParameters) {
        try {
            // setRequestMethod can throw ProtocolException, an IOException caught below. In that
            // case no thread starts and no callback runs.
            connection.setRequestMethod(METHOD_POST);
            // The body is encoded on the calling thread. Null parameters become an empty body
            // inside RequestThread.
            requestThread = new RequestThread(connection, postDataParameters != null ? getPostDataString(postDataParameters) : null);
            requestThread.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stop current running thread
     */
    public void stopRequest() {
        // Throws NullPointerException if post() has not been called yet. Disconnecting ends a
        // read or connect in progress; the interrupted thread then calls back nothing.
        requestThread.interrupt();
        connection.disconnect();
    }

    /**
     * Synchronization will wait until request is done
     */
    public void joinRequestThread() {
        try {
            // Blocks the calling thread until run() returns, so by then any callback has finished.
            // post() must have been called first.
            requestThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private static String prepareUrl(String url, boolean secure) {
        return preparePortalUrl(secure) + url;
    }

    private static String preparePortalUrl(boolean secure) {
        StringBuilder requestUrl = new StringBuilder();
        // The host comes from the PORTAL_HOST setting. When that is unset, the default depends on
        // whether this is a debug build.
        requestUrl.append(secure ? HTTPS : HTTP).append(ESConfiguration.getString(ESConfiguration.PORTAL_HOST, ESApp.isDebugBuild() ? "portal-test.example" : "portal.example"));

        return requestUrl.toString();
    }

    /**
     * Builds an application/x-www-form-urlencoded body. For example, {"nb":"1","nc":"a b"} becomes
     * "nb=1&nc=a+b". Pairs follow HashMap iteration order, not insertion order.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (HashMap.Entry<String, String> entry : params.entrySet()) {
            if (first) {
                first = false;
            } else {
                result.append("&");
            }

            result.append(URLEncoder.encode(entry.getKey(), CHARSET_ENCODING));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), CHARSET_ENCODING));
        }

        return result.toString();
    }

    /**
     * The BKS keystore from res/raw supplies the client certificate. Passing null trust managers
     * keeps the platform's default trust. On any exception the stack trace is printed and null is
     * returned.
     */
    private SSLContext getSslContext() {
        SSLContext context = null;
        try {
            // Load keystore
            KeyStore keyStore = KeyStore.getInstance("BKS");
            InputStream in = ESApp.getContext().getResources().openRawResource(R.raw.mykeystore);
            keyStore.load(in, ESRequest.CLIENT_CERTIFICATION_PASSWORD.toCharArray());
            in.close();

            // Create Key Manager
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance("X509");
            keyManagerFactory.init(keyStore, ESRequest.CLIENT_CERTIFICATION_PASSWORD.toCharArray());
            KeyManager[] keyManagers = keyManagerFactory.getKeyManagers();

            // Create SSL Context
            context = SSLContext.getInstance("TLS");
            context.init(keyManagers, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return context;
    }

    /**
     * Set default cookies into cookie manager
     */
    private void setDefaultCookies() throws URISyntaxException {
        // Also stores a __locale cookie in the shared cookie store, in addition to the one the
        // constructor adds directly to each request.
        String locale = getLanguageServerCode();
        HttpCookie languageCookie = new HttpCookie("__locale", locale);
        languageCookie.setDomain("portal.example");
        ((CookieManager) CookieManager.getDefault()).getCookieStore().add(new URI("portal.example"), languageCookie);
    }

    /**
     * Transform android locale to server code
     *
     * @return Server code for current locale
     */
    private static String getLanguageServerCode() {
        // Locale.toString gives values such as "cs_CZ". Only exact matches map, so a bare "cs" or
        // "de_DE" falls back to "en-US".
        String actualLocale = Locale.getDefault().toString();
        String languageCoded = "en-US";

        switch (actualLocale) {
            case "cs_CZ":
                languageCoded = "cs";
                break;
            case "zh_CN":
                languageCoded = "zh";
                break;
            case "sk_SK":
                languageCoded = "sk";
                break;
            default:
                break;
        }

        return languageCoded;
    }

    public static void initializeSSLContext(Context mContext) {
        try {
            // The returned context is discarded. The call only reports through its printed
            // exception if TLSv1.2 is unavailable.
            SSLContext.getInstance("TLSv1.2");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        try {
            // Asks Google Play services to update the security provider. Either failure is printed
            // and startup continues.
            ProviderInstaller.installIfNeeded(mContext.getApplicationContext());
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }

    /**
     * An inner, non-static class, so run() can call the enclosing request's callbacks.
     */
    class RequestThread extends Thread {
        private final HttpURLConnection conn;
        private final String postDataString;

        RequestThread(HttpURLConnection conn, String postDataString) {
            this.conn = conn;
            this.postDataString = postDataString == null ? "" : postDataString;
        }

        @Override
        public void run() {
            try {
                Log.e("REQUEST START:", this.conn.getURL().toString());
                // Opening the output stream connects and sends the headers. The form body is then
                // written and the stream closed before the status is read.
                OutputStream os = this.conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, CHARSET_ENCODING));
                writer.write(postDataString);
                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();
                StringBuilder result = new StringBuilder();
                // The body is read only for 200. Every other status leaves result empty.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // Lines are appended without their line breaks, using the platform default
                    // charset.
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    while ((line = in.readLine()) != null) {
                        result.append(line);
                    }
                    in.close();
                }

                Log.e("RESPONSE CODE:", String.valueOf(responseCode));
                Log.e("RESPONSE FULL:", result.toString());

                switch (responseCode) {
                    case HttpURLConnection.HTTP_OK:
                        onResponseSuccess(result.toString());
                        break;
                    case HttpURLConnection.HTTP_FORBIDDEN:
                        // A missing header or any value other than "1" leads to a forced logout.
                        // onResponseFailed runs before either branch.
                        boolean reload = false;
                        String reloadHeader = conn.getHeaderField(REFRESH_CONFIG);
                        if (reloadHeader != null) {
                            Log.e("RESPONSE REFRESH", "");
                            reload = reloadHeader.equals("1");
                        }
                        onResponseFailed(result.toString());
                        if (reload) {
                            // The literal key "RELOAD" is stored before synchronizing with the
                            // current activity from ESApp.
                            ESConfiguration.set("RELOAD", true);
                            ESSynchronization.synchronize(ESApp.getActivity());
                        } else {
                            ESLoginUtil.logout(true);
                        }
                        break;
                    default:
                        onResponseProblem(result.toString(), responseCode);
                        break;
                }
            } catch (IOException e) {
                Log.e("ERROR", this.conn.getURL().toString());
                // Network failures, including timeouts after 15 seconds, end here; a stopped
                // request ends here without a callback.
                if (!isInterrupted()) onError();
                e.printStackTrace();
            }
        }
    }
}
