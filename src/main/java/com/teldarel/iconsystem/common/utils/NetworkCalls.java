/*
 * Sends the app's HTTP requests to a server chosen from a typed site name, each on a new thread,
 * and reports outcomes as integer codes through the Dao passed in, or through a listener for
 * downloads. All state is static and shared. setSiteUrl (run by getSalt) fixes the base URL, and
 * getAuth keeps the credential and stores the token and cookie. callApi sends that token, reAuth
 * replays the stored credential and then reruns callApi, and downloadFile sends the cookie. Each
 * request clears the cancel flag, and cancelRequest drops the caller and sets the flag so running
 * threads skip their gated deliveries.
 */
package com.teldarel.iconsystem.common.utils;

import com.teldarel.iconsystem.common.base.Dao;
import com.teldarel.iconsystem.common.login.LoginAuthDao;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * Every field is static, so the instance from getInstance only gives access to the methods; any
 * instance shares the same site, token, caller and cancel flag.
 */
public class NetworkCalls {

    /**
     * Public flag cleared when the singleton is first created; nothing shown here sets it true.
     */
    public static boolean isDemoLogin;

    private static NetworkCalls mInstance = null;
    /**
     * Identity from the last successful sign-in: the caller itself after getAuth, or a freshly
     * parsed LoginAuthDao after reAuth.
     */
    private static LoginAuthDao identityDao;

    /**
     * base64AuthString holds the credential from the last getAuth call with non-empty input and is
     * reused by reAuth; userEnteredSite keeps the lower-cased, space-free text that setSiteUrl
     * matches on.
     */
    private static String base64AuthString = "", userEnteredSite = "";
    /**
     * sessionCookie is the Set-Cookie value from a successful sign-in, sent back as Cookie by
     * downloadFile; authToken is the token header value sent by callApi and push registration;
     * appVersion is sent as a header only when non-empty.
     */
    public static String sessionCookie, authToken = "", appVersion = "";
    /**
     * Base URL that relative Dao URLs are prefixed with; set by setSiteUrl, either to a known
     * portal address or to the site text exactly as passed.
     */
    private static String siteUrl = "";
    private static int userId;
    /**
     * Dao whose results are still wanted; replaced by each getSalt, getAuth, reAuth and callApi
     * call and cleared by cancelRequest, so in callApi only the latest caller passes the delivery
     * check.
     */
    private static Dao currentCaller;
    /**
     * Set by cancelRequest and cleared at the start of each request; worker threads read it before
     * delivering results and on every pass of the download loop.
     */
    private static boolean isCancelled;

    /**
     * Both limits are in milliseconds, 30 seconds each; callApi sets the read limit only for GET,
     * sendPushRegToken sets only the connect limit, and downloadFile sets neither.
     */
    private static final int CONNECTION_TIMEOUT = 30000;
    private static final int RESPONSE_TIMEOUT = 30000;

    /**
     * Creates the shared instance on the first call and clears isDemoLogin only then; later calls
     * return the same object and leave the flag untouched.
     */
    public static NetworkCalls getInstance() {
        if (mInstance == null) {
            mInstance = new NetworkCalls();
            isDemoLogin = false;
        }
        return mInstance;
    }


    public void setAppVersion(String appVersionNumber) { appVersion = appVersionNumber; }

    /**
     * Returns null until a sign-in through getAuth or reAuth has succeeded.
     */
    public LoginAuthDao getIdentity() { return identityDao; }

    // When enter username and the server site, this get the users secret salt
    public void getSalt(String username, String site, final Dao dao) {
        // The flag is cleared and the caller taken before anything else, because the worker thread
        // checks both before storing the salt and reporting the code.
        isCancelled = false;
        currentCaller = dao;

        // Picks the base URL from the typed site before the Dao URL is built, so the salt request
        // and every later call go to that server; a null site throws inside setSiteUrl.
        setSiteUrl(site);
        String url = dao.getUrl();
        // A Dao without a URL is answered at once with 401 on the calling thread, and no request
        // is made.
        if (url == null) {
            dao.notifyObservers(401);
            return;
        }
        if (!url.contains(siteUrl)) {
            url = siteUrl + url;
        }

        final String finalUrl = url;
        // Runs the request off the calling thread; results arrive later through
        // dao.notifyObservers, called from this worker thread.
        Runnable thread = new Runnable() {
            @Override
            public void run() {
                // Starts at 500 so any response code not matched below is reported as 500.
                Integer resCode = 500;
                try {
                    URL u = new URL(finalUrl);
                    HttpURLConnection c = (HttpURLConnection) u.openConnection();
                    // The user name travels as an Email request header on the default GET method.
                    c.addRequestProperty("Email", username);

                    c.setConnectTimeout(CONNECTION_TIMEOUT);
                    c.setReadTimeout(RESPONSE_TIMEOUT);

                    // The first getResponseCode call sends the request, so the header and both
                    // timeouts must be set before it.
                    switch (c.getResponseCode()) {
                        case 200:
                            // Success needs the salt header to be present and non-empty, and a 200
                            // without it is reported as 401. The salt is stored on the Dao only
                            // while no cancel has happened and a caller is set.
                            if (c.getHeaderField("UserSalt") != null) {
                                if (!c.getHeaderField("UserSalt").isEmpty()) {
                                    resCode = 200;
                                    if (currentCaller != null && !isCancelled) {
                                        dao.setData(c.getHeaderField("UserSalt"));
                                    }
                                } else {
                                    resCode = 401;
                                }
                            } else {
                                resCode = 401;
                            }
                            break;
                        case 401:
                            resCode = 401;
                            break;
                        case 404:
                            resCode = 404;
                            break;
                        default:
                            resCode = 500;
                            break;
                    }
                } catch (ConnectException | UnknownHostException cc) {
                    cc.getLocalizedMessage();
                    dao.notifyObservers(0);
                    return;
                } catch (java.net.SocketTimeoutException e) {
                    e.getLocalizedMessage();
                    dao.notifyObservers(3);
                    return;
                }
                catch (IOException e) {
                    e.printStackTrace();
                    resCode = 404;
                }
                // The final code is delivered only when no cancel has happened and some caller is
                // set; the check does not require that caller to be this Dao.
                if (currentCaller != null && !isCancelled) {
                    dao.notifyObservers(resCode);
                }
            }
        };
        new Thread(thread).start();
    }


    /**
     * Signs in with a ready-made credential string and, on success, makes the passed Dao the
     * stored identity; the Dao must be a LoginAuthDao, since it is cast to one after a good parse.
     * A null credential throws on the equals check.
     */
    public void getAuth(final String finalAuth, final Dao dao) {
        isCancelled = false;
        currentCaller = dao;

        // The credential is kept for reAuth before the https check, so even a request refused
        // below leaves it stored; an empty credential gets 401 and no request.
        if (!finalAuth.equals("")) {
            base64AuthString = finalAuth;
        } else {
            dao.notifyObservers(401);
            return;
        }

        String url = dao.getUrl();
        // As in getSalt, the base is prefixed only when the Dao URL doesn't already contain it.
        if (!url.contains(siteUrl)) {
            url = siteUrl + url;
        }
        final String finalUrl = url;

        // Credentials are sent only to an https base URL; any other base reports code 4
        // immediately.
        if (!siteUrl.startsWith("https")) {
            dao.notifyObservers(4);
            return;
        }

        Runnable thread = new Runnable() {
            @Override
            public void run() {
                Integer resCode = 500;
                try {
                    URL u = new URL(finalUrl);
                    HttpURLConnection c = (HttpURLConnection) u.openConnection();
                    // The credential goes into a basic Authorization header exactly as given, so
                    // the caller must pass it already encoded.
                    c.addRequestProperty("Authorization", "basic " + finalAuth);

                    c.setConnectTimeout(CONNECTION_TIMEOUT);
                    c.setReadTimeout(RESPONSE_TIMEOUT);

                    switch (c.getResponseCode()) {
                        case 200:
                            // A 200 counts only with a non-empty token header. The token and
                            // cookie are stored before the cancel check, so even a cancelled
                            // sign-in replaces what callApi and downloadFile send.
                            if (c.getHeaderField("ICONAuthToken") != null &&
                                    !c.getHeaderField("ICONAuthToken").isEmpty()) {
                                authToken = c.getHeaderField("ICONAuthToken");
                                sessionCookie = c. getHeaderField("Set-Cookie");

                                // Body lines are joined with no separator, so line breaks in the
                                // reply are dropped before parsing.
                                BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream()));
                                String line;
                                String response = "";
                                while ((line = in.readLine()) != null) {
                                    response += line;
                                }
                                in.close();

                                // The caller parses the body itself; non-null getData afterwards
                                // marks success and caches the caller and its user id, while null
                                // data gives 500. When cancelled, 401 is set but then not
                                // delivered.
                                if (!isCancelled && currentCaller != null) {
                                    currentCaller.parseResponse(response);
                                    if (dao.getData() != null) {
                                        identityDao = (LoginAuthDao) currentCaller;
                                        userId = identityDao.getUserId();
                                        resCode = 200;
                                    } else {
                                        resCode = 500;
                                    }
                                } else {
                                    resCode = 401;
                                }
                            } else {
                                resCode = 401;
                            }
                            break;
                        case 401:
                            resCode = 401;
                            break;
                        // A 403 is reported the same way as 401.
                        case 403:
                            resCode = 401;
                            break;
                        case 500:

                            // For a 500 the error body is read through and closed before 500 is
                            // reported.
                            if (c.getErrorStream() != null) {
                                BufferedReader in = new BufferedReader(new InputStreamReader(c.getErrorStream()));
                                String line;
                                String response = "";
                                while ((line = in.readLine()) != null) {
                                    response += line;
                                }
                                in.close();
                            }

                            resCode = 500;
                            break;
                        default:
                            resCode = 500;
                            break;
                    }
                }
                catch (ConnectException | UnknownHostException cc) {
                    cc.getLocalizedMessage();
                    dao.notifyObservers(0);
                    return;
                } catch (java.net.SocketTimeoutException e) {
                    e.getLocalizedMessage();
                    dao.notifyObservers(3);
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    resCode = 500;
                }
                // Delivery goes through currentCaller rather than the captured Dao, and only while
                // no cancel has happened.
                if (!isCancelled && currentCaller != null) {
                    currentCaller.notifyObservers(resCode);
                }
            }
        };
        new Thread(thread).start();
    }

    /**
     * Signs in again with the credential kept by getAuth and, if that works, runs callApi for the
     * same Dao so its request is sent with the new token. There is no https check here; callApi
     * performs it afterward.
     */
    public void reAuth(final Dao dao) {
        isCancelled = false;
        currentCaller = dao;

        // Always the fixed authentication path under the base URL, whatever URL the Dao itself
        // holds.
        final String authUrl = siteUrl + StringManager.url_authenticate;
        Runnable thread = new Runnable() {
            @Override
            public void run() {
                Integer resCode = 500;
                try {
                    URL u = new URL(authUrl);
                    HttpURLConnection c = (HttpURLConnection) u.openConnection();
                    // Uses the credential saved by the last getAuth call with non-empty input.
                    c.addRequestProperty("Authorization", "basic " + base64AuthString);

                    c.setConnectTimeout(CONNECTION_TIMEOUT);
                    c.setReadTimeout(RESPONSE_TIMEOUT);

                    switch (c.getResponseCode()) {
                        case 200:
                            if (c.getHeaderField("ICONAuthToken") != null &&
                                    !c.getHeaderField("ICONAuthToken").isEmpty()) {

                                authToken = c.getHeaderField("ICONAuthToken");
                                sessionCookie = c. getHeaderField("Set-Cookie");

                                BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream()));
                                String line;
                                String response = "";
                                while ((line = in.readLine()) != null) {
                                    response += line;
                                }
                                in.close();


                                // The reply is parsed into a new LoginAuthDao so the caller's own
                                // data is left for the rerun; an unparsable reply or a missing
                                // token header reports 4.
                                LoginAuthDao auth = new LoginAuthDao();
                                auth.parseResponse(response);
                                if (auth.getData() != null) {
                                    identityDao = auth;
                                    userId = identityDao.getUserId();
                                    resCode = 200;
                                } else {
                                    resCode = 4;
                                }
                            } else {
                                resCode = 4;
                            }
                            break;
                        // Here a 401 means the stored credential failed and maps to 4, while 403
                        // maps to 401, which differs from getAuth's mapping.
                        case 401:
                            resCode = 4;
                            break;
                        case 403:
                            resCode = 401;
                            break;
                        case 500:
                            resCode = 500;
                            break;
                        default:
                            resCode = 500;
                            break;
                    }

                } catch (ConnectException | UnknownHostException cc) {
                    cc.getLocalizedMessage();
                    dao.notifyObservers(0);
                    return;
                } catch (java.net.SocketTimeoutException e) {
                    e.getLocalizedMessage();
                    dao.notifyObservers(3);
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    resCode = 500;
                }
                // On success callApi starts a second worker thread with the same Dao. Because
                // callApi clears the cancel flag again and resets the caller, it is reached only
                // when no cancel happened during the sign-in.
                if (!isCancelled && currentCaller != null) {
                    if (resCode == 200) {
                        callApi(currentCaller);
                    }
                    else {
                        // Failures are reported to the caller with no retry.
                        currentCaller.notifyObservers(resCode);
                    }
                }
            }
        };

        new Thread(thread).start();
    }

    /**
     * Sends a Dao's API request with the current token: a GET when dao.isGetting is true,
     * otherwise a form POST whose body is the Dao's data, which must then be a String. The reply
     * is parsed into the Dao and the outcome reported through sendResponse.
     */
    public void callApi(final Dao dao) {
        isCancelled = false;
        currentCaller = dao;

        // No request is sent to a non-https base URL; code 4 is reported at once.
        if (!siteUrl.startsWith("https")) {
            dao.notifyObservers(4);
            return;
        }

        String url = dao.getUrl();
        if (!url.contains(siteUrl)) {
            url = siteUrl + url;
        }
        final String finalUrl = url;

        Runnable thread = new Runnable() {
            @Override
            public void run() {
                try {
                    URL u = new URL(finalUrl);
                    HttpURLConnection c = (HttpURLConnection) u.openConnection();
                    // The token from the last sign-in goes in its own header; the version header
                    // is added only once setAppVersion has supplied a non-empty value.
                    c.addRequestProperty("Cookie-ICON-Auth", authToken);
                    if (!appVersion.isEmpty()) {
                        c.addRequestProperty("App-Version", appVersion);
                    }
                    c.setConnectTimeout(CONNECTION_TIMEOUT);

                    // For POST the body must be written before getResponseCode, because the output
                    // stream can't be opened once the request has been sent. Only the GET path
                    // sets a read timeout.
                    if (!dao.isGetting()) {

                        c.setRequestMethod("POST");
                        c.setRequestProperty("Content_Type", "application/x-www-form-urlencoded");
                        c.setDoInput(true);
                        c.setDoOutput(true);

                        DataOutputStream dos = new DataOutputStream(c.getOutputStream());
                        String params = (String) dao.getData();
                        // The form body is sent as UTF-8 bytes.
                        dos.write(params.getBytes("UTF-8"));

                        dos.flush();
                        dos.close();

                    } else {
                        c.setReadTimeout(RESPONSE_TIMEOUT);
                    }
                    // getResponseCode sends the GET here, or completes the POST whose body was
                    // written above.
                    switch (c.getResponseCode()) {
                        case 200:
                            InputStream input = c.getInputStream();
                            StringBuilder response = new StringBuilder();
                            // Decoding as ISO-8859-1 maps each byte to exactly one char, so a
                            // multi-byte sequence split across two 2048-byte reads is not mangled;
                            // the Dao receives the raw bytes widened to chars, not decoded UTF-8.
                            byte[] b = new byte[2048];
                            int bytesRead = 0;

                            while ((bytesRead = input.read(b)) != -1) {
                                String s = new String(b, 0, bytesRead, "ISO-8859-1");
                                response.append(s);
                            }

                            String r = response.toString();

                            // Both the parse and the report recheck that no cancel happened and
                            // that this Dao is still the current caller.
                            if (!isCancelled && currentCaller == dao)
                                dao.parseResponse(r);

                            if (!isCancelled && currentCaller == dao) {

                                // Non-null data reports 200. Null data reports 500 for a GET but
                                // 200 for a POST, so a POST whose reply leaves no data still
                                // counts as success.
                                if (dao.getData() != null) {
                                    sendResponse(dao, 200);
                                } else if (dao.isGetting()) {
                                    sendResponse(dao, 500);
                                } else {
                                    sendResponse(dao, 200);
                                }

                            }
                            break;
                        case 401:
                            sendResponse(dao, 401);
                            break;
                        case 403:
                            sendResponse(dao, 403);
                            break;
                        case 500:

                            // For a 500 the error body is read through and closed before 500 is
                            // reported.
                            if (c.getErrorStream() != null) {
                                BufferedReader in = new BufferedReader(new InputStreamReader(c.getErrorStream()));
                                String line;
                                String response1 = "";
                                while ((line = in.readLine()) != null) {
                                    response1 += line;
                                }
                                in.close();
                            }

                            sendResponse(dao, 500);
                            break;
                        default:
                            sendResponse(dao, 500);
                            break;
                    }

                } catch (ConnectException | UnknownHostException cc) {
                    cc.getLocalizedMessage();
                    dao.notifyObservers(0);
                    return;

                } catch (java.net.SocketTimeoutException e) {
                    e.getLocalizedMessage();
                    dao.notifyObservers(3);
                    return;
                }
                catch (IOException e) {
                    e.printStackTrace();
                    sendResponse(dao, 500);
                }
            };
        };

        new Thread(thread).start();
    }

    /**
     * Single gate for callApi results: reports only while not cancelled and while this Dao is
     * still the current caller, so a request superseded by a later callApi stays silent.
     */
    private void sendResponse(Dao dao, int resCode) {
        if (!isCancelled && currentCaller == dao)
            dao.notifyObservers(resCode);
    }

    /**
     * Downloads a URL to a file and reports through the listener: setDialogData with name and
     * size, progressMade per chunk, then downloadComplete with the absolute path, or
     * downloadFailed. It sends the sign-in cookie and never touches currentCaller, so
     * cancelRequest stops it only through the shared flag.
     */
    public void downloadFile(final String fileUrl, final DownloadFileProgressListener listener, final String filePath) {

        // A null path or URL fails at once on the calling thread.
        if (filePath == null) {
            listener.downloadFailed();
            return;
        }
        if (fileUrl == null) {
            listener.downloadFailed();
            return;
        }

        Integer fileId = null;
        // A FileID query value is pulled out to tag the saved name: for ...?FileID=123&v=2 the
        // text after FileID= is 123&v=2, cut at the first non-digit to 123.
        if (fileUrl.contains("FileID")) {
            fileId = Integer.parseInt(fileUrl.split("FileID=")[1].split("\\D")[0]);
        }
        final Integer theFileId = fileId;

        // Clearing the flag lets a new download start after an earlier cancel.
        isCancelled = false;
        String tUrl = fileUrl;
        // Spaces are the only characters escaped, so /a b.pdf becomes /a%20b.pdf.
        if (tUrl.contains(" ")) {
            tUrl = tUrl.replace(" ", "%20");
        }
        final String finalUrl = tUrl;

        // make sure the target directory exists
        File fileDir = new File(filePath);
        fileDir.mkdirs();
        String tempFilePath  = filePath;
        if (fileDir.isDirectory()) {
            tempFilePath = fileDir.getAbsolutePath() + "/";
        }
        final String finalFilePath = tempFilePath;

        Runnable thread = new Runnable() {
            @Override
            public void run() {
            try {
                URL u = new URL(finalUrl);
                HttpURLConnection c = (HttpURLConnection) u.openConnection();
                // The download is authorised with the session cookie captured at sign-in, not with
                // the token header.
                c.addRequestProperty("Cookie", sessionCookie);
                switch (c.getResponseCode()) {
                    case 200:
                        // try to determine the file size and name
                        String fileName = null;
                        long size = -1;
                        String sizeString = null;

                        // A Content-Size header is preferred over Content-Length, and a
                        // comma-separated value keeps only its first part, so 2048,2048 gives
                        // 2048. Without either header, size stays -1.
                        sizeString = c.getHeaderField("Content-Size");
                        if (sizeString == null) {
                            sizeString = c.getHeaderField("Content-Length");
                        }
                        if (sizeString != null) {
                            if (sizeString.contains(",")) {
                                sizeString = sizeString.split(",")[0];
                            }
                            size = Long.parseLong(sizeString);
                        }


                        // The name comes from the filename= part of Content-Disposition, with
                        // quotes removed and any directory part stripped: filename="../x/a.pdf"
                        // gives a.pdf. With no header or an empty name, the last URL path segment
                        // is used.
                        String contentDisposition = c.getHeaderField("Content-Disposition");
                        if (contentDisposition == null) {
                            String[] split = finalUrl.split("/");
                            fileName = split[split.length - 1];
                        } else {
                            String[] dispositionParts = contentDisposition.split("filename=", -1);
                            fileName = dispositionParts.length > 1 ? baseName(dispositionParts[1].replace("\"", "")) : "";
                            if (fileName.isEmpty()) {
                                String[] split = finalUrl.split("/");
                                fileName = split[split.length - 1];
                            }
                        }
                        // Names that would refer to the directory itself or its parent are
                        // refused.
                        if (fileName.equals(".") || fileName.equals("..")) {
                            listener.downloadFailed();
                            break;
                        }
                        // With a file id, the extension is split off and the id is spliced in
                        // before it: report.v2.pdf with id 123 becomes reportv2, then the marker
                        // text and 123, then .pdf. Inner dots are dropped, and a name with no dot
                        // becomes marker plus id with the whole name as the extension.
                        if (theFileId != null) {
                            String fileNameNew = "";
                            String[] nameSplit = fileName.split("\\.");
                            for (int y = 0; y < nameSplit.length - 1; y++) {
                                fileNameNew += nameSplit[y];
                            }
                            fileName = fileNameNew;
                            fileName += "ICONID" + theFileId;
                            fileName += "." + nameSplit[nameSplit.length - 1];
                        }

                        // File(parent, child) joins the resolved directory and the final name.
                        File f = new File(finalFilePath, fileName);
                        // An existing file of that name is reused and overwritten from its start;
                        // only a failed create ends the download here.
                        if (!f.exists()) {
                            if (!f.createNewFile()) {
                                listener.downloadFailed();
                                break;
                            }
                         }

                        FileOutputStream out = new FileOutputStream(f);
                        InputStream is = null;
                        try {

                        // download file
                        is = c.getInputStream();
                        // If no header gave a size, getContentLength is tried, which returns -1
                        // when the length is unknown.
                        if (size == -1) {
                            size = c.getContentLength();
                        }

                        listener.setDialogData(fileName, size);
                        byte[] buffer = new byte[2048];
                        int len = 0;
                        long progress = 0;

                        // The loop stops at end of stream or once the shared cancel flag is set;
                        // with an unknown size each chunk reports progress 0 instead of a byte
                        // count.
                        while ((len = is.read(buffer)) != -1 && !isCancelled ) {
                            progress += len;

                            if (size == -1) {
                                listener.progressMade(0);
                            } else {
                                listener.progressMade(progress);
                            }
                            out.write(buffer, 0, len);
                        }


                        out.flush();
                        is.close();
                        out.close();
                        } catch (IOException ioe) {
                            try { out.close(); } catch (IOException ignored) { }
                            if (is != null) {
                                try { is.close(); } catch (IOException ignored) { }
                            }
                            f.delete();
                            throw ioe;
                        }

                        // After a cancel the partial file is deleted and no listener method is
                        // called.
                        if (!isCancelled) {
                            listener.downloadComplete(new File(finalFilePath, fileName).getAbsolutePath());
                        } else {
                            //cancelled - clean up
                            File tempFile = new File(finalFilePath, fileName);
                            tempFile.delete();
                        }
                        break;

                    // HttpURLConnection follows same-protocol redirects by itself, so a 302 lands
                    // here when it would switch protocol. A relative Location is joined to the
                    // base URL, and the download restarts on a new thread with the already
                    // resolved target path.
                    case 302:
                        String newUrl = c.getHeaderField("Location");
                        if (!newUrl.startsWith("http")) {
                            newUrl = getSiteUrl() + newUrl;
                        }
                        downloadFile(newUrl, listener, finalFilePath);
                        break;

                    default:
                        // server responded with unknown code
                        listener.downloadFailed();
                        break;
                }
            }

                catch (IOException e) {
                e.printStackTrace();
                listener.downloadFailed();
            }
        }
    };
        new Thread(thread).start();
    }

    /**
     * Keeps the text after the last / or \, so the result has no directory part; with neither
     * separator lastIndexOf gives -1 and the whole name is kept.
     */
    private static String baseName(String name) {
        int idx = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return name.substring(idx + 1);
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    /**
     * Maps a typed site name or address to a portal base URL. Input is lower-cased and all spaces
     * removed before matching, so " Demo " matches demo. Several aliases and host forms map to
     * each base, some bases with www, some without, and one ending in a slash.
     */
    public void setSiteUrl(String site) {

        // A null site throws here; the normalised text is used only for matching.
        userEnteredSite = site.toLowerCase().replace(" ", "");
        siteUrl = null;

        switch (userEnteredSite) {
            case "demo":
                siteUrl = "https://portal-a.example";
                break;
            case "portal-a.example":
                siteUrl = "https://portal-a.example";
                break;

            case "sainsburys":
                siteUrl = "https://www.portal-b.example";
                break;
            case "sainsbury's":
                siteUrl = "https://www.portal-b.example";
                break;
            case "sslcentral":
                siteUrl = "https://www.portal-b.example";
                break;
            case "portal-b.example":
                siteUrl = "https://www.portal-b.example";
                break;
            case "https://www.portal-b.example":
                siteUrl = "https://www.portal-b.example";
                break;
            case "https://portal-b.example":
                siteUrl = "https://www.portal-b.example";
                break;

            case "boots":
                siteUrl = "https://www.portal-c.example";
                break;
            case "bootspropertycentral":
                siteUrl = "https://www.portal-c.example";
                break;
            case "portal-c.example":
                siteUrl = "https://www.portal-c.example";
                break;
            case "https://portal-c.example":
                siteUrl = "https://www.portal-c.example";
                break;
            case "bpc":
                siteUrl = "https://www.portal-c.example";
                break;

            case "asda":
                siteUrl = "https://www.portal-d.example";
                break;
            case "asdainfomanager":
                siteUrl = "https://www.portal-d.example";
                break;
            case "portal-d.example":
                siteUrl = "https://www.portal-d.example";
                break;
            case "https://portal-d.example":
                siteUrl = "https://www.portal-d.example";
                break;
            case "https://www.portal-d.example":
                siteUrl = "https://www.portal-d.example";
                break;
            case "infomanager":
                siteUrl = "https://www.portal-d.example";
                break;

            case "b&q":
                siteUrl = "https://www.portal-e.example";
                break;
            case "bqe2e":
                siteUrl = "https://www.portal-e.example";
                break;
            case "portal-e-alt.example":
                siteUrl = "https://www.portal-e.example";
                break;
            case "portal-e.example":
                siteUrl = "https://www.portal-e.example";
                break;
            case "https://www.portal-e.example":
                siteUrl = "https://www.portal-e.example";
                break;
            case "https://www.portal-e-alt.example":
                siteUrl = "https://www.portal-e.example";
                break;
            case "https://portal-e.example":
                siteUrl = "https://www.portal-e.example";
                break;
            case "https://portal-e-alt.example":
                siteUrl = "https://www.portal-e.example";
                break;
            case "b&qe2e":
                siteUrl = "https://www.portal-e.example";
                break;

            case "coop":
                siteUrl = "https://www.portal-f.example";
                break;
            case "co-op":
                siteUrl = "https://www.portal-f.example";
                break;
            case "cecil":
                siteUrl = "https://www.portal-f.example";
                break;
            case "portal-f.example":
                siteUrl = "https://www.portal-f.example";
                break;
            case "https://portal-f.example":
                siteUrl = "https://www.portal-f.example";
                break;
            case "http://www.portal-f.example":
                siteUrl = "https://www.portal-f.example";
                break;
            case "cec":
                siteUrl = "https://www.portal-f.example";
                break;

            case "johnlewis":
                siteUrl = "https://portal-g.example";
                break;
            case "johnlewisbuildingstandards":
                siteUrl = "https://portal-g.example";
                break;
            case "portal-g.example":
                siteUrl = "https://portal-g.example";
                break;
            case "http://portal-g.example":
                siteUrl = "https://portal-g.example";
                break;
            case "http://www.portal-g.example":
                siteUrl = "https://portal-g.example";
                break;
            case "https://www.portal-g.example":
                siteUrl = "https://portal-g.example";
                break;
            case "johnlewisdesignstandards":
                siteUrl = "https://portal-g.example";
                break;

            case "waitrose":
                siteUrl = "https://portal-h.example";
                break;
            case "waitrosebuildingstandards":
                siteUrl = "https://portal-h.example";
                break;
            case "portal-h.example":
                siteUrl = "https://portal-h.example";
                break;
            case "http://portal-h.example":
                siteUrl = "https://portal-h.example";
                break;
            case "http://www.portal-h.example":
                siteUrl = "https://portal-h.example";
                break;
            case "https://www.portal-h.example":
                siteUrl = "https://portal-h.example";
                break;
            case "waitrosedesignstandards":
                siteUrl = "https://portal-h.example";
                break;

            case "masters":
                siteUrl = "https://www.portal-i.example";
                break;
            case "mastersequipment":
                siteUrl = "https://www.portal-i.example";
                break;
            case "portal-i-alt.example":
                siteUrl = "https://www.portal-i.example";
                break;
            case "portal-i.example":
                siteUrl = "https://www.portal-i.example";
                break;
            case "http://portal-i.example":
                siteUrl = "https://www.portal-i.example";
                break;
            case "http://portal-i-alt.example":
                siteUrl = "https://www.portal-i.example";
                break;
            case "http://www.portal-i.example":
                siteUrl = "https://www.portal-i.example";
                break;
            case "http://www.portal-i-alt.example":
                siteUrl = "https://www.portal-i.example";
                break;
            case "https://portal-i.example":
                siteUrl = "https://www.portal-i.example";
                break;
            case "https://portal-i-alt.example":
                siteUrl = "https://www.portal-i.example";
                break;
            case "morrisons":
                siteUrl = "https://www.portal-j.example";
                break;
            case "wmspropertyportal":
                siteUrl = "https://www.portal-j.example";
                break;
            case "portal-j.example":
                siteUrl = "https://www.portal-j.example";
                break;
            case "http://portal-j.example":
                siteUrl = "https://www.portal-j.example";
                break;
            case "http://www.portal-j.example":
                siteUrl = "https://www.portal-j.example";
                break;
            case "https://portal-j.example":
                siteUrl = "https://www.portal-j.example";
                break;
            case "morrisonspropertyportal":
                siteUrl = "https://www.portal-j.example";
                break;
            case "next":
                siteUrl = "https://www.portal-k.example";
                break;
            case "nextsfd":
                siteUrl = "https://www.portal-k.example";
                break;
            case "portal-k.example":
                siteUrl = "https://www.portal-k.example";
                break;
            case "http://portal-k.example":
                siteUrl = "https://www.portal-k.example";
                break;
            case "http://www.portal-k.example":
                siteUrl = "https://www.portal-k.example";
                break;
            case "https://portal-k.example":
                siteUrl = "https://www.portal-k.example";
                break;
            case "nextshopfitting":
                siteUrl = "https://www.portal-k.example";
                break;
            case "nextshopfittingdepartment":
                siteUrl = "https://www.portal-k.example";
                break;
            case "travisperkins":
                siteUrl = "https://www.portal-l.example";
                break;
            case "tpcentral":
                siteUrl = "https://www.portal-l.example";
                break;
            case "portal-l.example":
                siteUrl = "https://www.portal-l.example";
                break;
            case "http://www.portal-l.example":
                siteUrl = "https://www.portal-l.example";
                break;
            case "http://portal-l.example":
                siteUrl = "https://www.portal-l.example";
                break;
            case "https://portal-l.example":
                siteUrl = "https://www.portal-l.example";
                break;
            case "primark":
                siteUrl = "https://www.portal-m.example";
                break;
            case "portal-m.example":
                siteUrl = "https://www.portal-m.example";
                break;
            case "http://portal-m.example":
                siteUrl = "https://www.portal-m.example";
                break;
            case "https://portal-m.example":
                siteUrl = "https://www.portal-m.example";
                break;
            case "http://www.portal-m.example":
                siteUrl = "https://www.portal-m.example";
                break;
            case "guru":
                siteUrl = "https://www.portal-m.example";
                break;
            case "portal-n.example":
                siteUrl = "https://portal-n.example";
                break;
            case "http://portal-n.example":
                siteUrl = "https://portal-n.example";
                break;
            case "http://www.portal-n.example":
                siteUrl = "https://portal-n.example";
                break;
            case "https://www.portal-n.example":
                siteUrl = "https://portal-n.example";
                break;
            case "mcsdatum":
                siteUrl = "https://portal-n.example";
                break;
            case "mccarthyandstone":
                siteUrl = "https://portal-n.example";
                break;
            case "mcarthyandstone":
                siteUrl = "https://portal-n.example";
                break;
            case "mccarthy&stone":
                siteUrl = "https://portal-n.example";
                break;
            case "mcarthy&stone":
                siteUrl = "https://portal-n.example";
                break;
            case "datum":
                siteUrl = "https://portal-n.example";
                break;
            case "ee":
                siteUrl = "https://portal-o.example/";
                break;
            case "everythingeverywhere":
                siteUrl = "https://portal-o.example/";
                break;
            case "https://portal-o.example":
                siteUrl = "https://portal-o.example/";
                break;
            case "http://portal-o.example":
                siteUrl = "https://portal-o.example/";
                break;
            case "devuser":
                siteUrl = "https://portal-o.example/";
                break;

            default:
                siteUrl = null;
                break;
        }

        if (siteUrl == null) {
            siteUrl = site;

        }
    }

    /**
     * Same as cancelRequest.
     */
    public void kill() {
        cancelRequest();
    }

    /**
     * Unregisters the current caller's observers, forgets it and sets the cancel flag, so running
     * threads skip their gated deliveries and a download loop stops; connection-failure and
     * timeout paths report without checking the flag.
     */
    public void cancelRequest() {
        if (currentCaller != null) {
            currentCaller.unregisterAll();
        }
        currentCaller = null;
        isCancelled = true;
    }

    /**
     * Holds the id from the last successful sign-in unless setUserId overwrote it.
     */
    public int getUserId() { return userId; }

    public void setUserId(int id) { userId = id; }

    /**
     * Registers a push token with the server on a background thread, sending the current auth
     * token and app version like callApi. It needs a base URL starting with http, not https, and
     * leaves the current caller unchanged.
     */
    public void sendPushRegToken(final String token) {
        isCancelled = false;

        if (siteUrl == null) { return; }
        if (!siteUrl.startsWith("http")) { return; }

        final String finalUrl = siteUrl + StringManager.url_register_push;

        Runnable thread = new Runnable() {
            @Override
            public void run() {
                Integer resCode = 500;
                try {
                    URL u = new URL(finalUrl);
                    HttpURLConnection c = (HttpURLConnection) u.openConnection();
                    c.addRequestProperty("Cookie-ICON-Auth", authToken);
                    if (!appVersion.isEmpty()) {
                        c.addRequestProperty("App-Version", appVersion);
                    }
                    // The push token travels as a RegToken header on a plain GET, with no body.
                    c.addRequestProperty("RegToken", token);
                    c.setConnectTimeout(CONNECTION_TIMEOUT);

                    switch (c.getResponseCode()) {
                        case 200:
                            resCode = 200;
                            break;

                        case 401:
                            resCode = 401;
                            break;

                        case 404:
                            resCode = 404;
                            break;

                        default:
                            resCode = 500;
                            break;
                    }
                }
                catch (UnknownHostException cc) {
                    cc.getLocalizedMessage();
                    return;
                } catch (java.net.SocketTimeoutException e) {
                    e.getLocalizedMessage();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    resCode = 404;
                }
            }
        };
        new Thread(thread).start();
    }
}
