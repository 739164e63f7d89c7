/*
 * Every public call goes through execute. execute shows the progress dialog on the caller's
 * thread, runs the HTTP exchange on the shared thread pool, and posts the outcome through
 * mainHandler to the main thread. On the main thread the dialog is dismissed before the listener's
 * onSuccess or onFailure runs. request supplies the path, keys and values, while listener takes
 * the reply; they may be different objects. progressDialog holds only the dialog of the latest
 * execute.
 */
package com.webservice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valdatec.base.AppConstant;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends one request described by a RequestHandler to AppConstant.BASE_URL + its service path on a
 * background thread and hands the reply to the listener on the main thread. HTTP 200 is success
 * (the body goes to onSuccess as it is); any other status is failure with the "message" of the
 * JSON body; a network error is failure with a readable text. POST requests are form-encoded, or
 * multipart/form-data when a value is a java.io.File (each File is a file part under its key).
 */
public class TaskManager {

    /**
     * Passed to onFailure when the connection, the upload or the read throws an IOException, with
     * the exception text as the description.
     */
    private static final String NETWORK_ERROR = "Unable to reach the server. Please check your internet connection and try again.";
    /**
     * Fallback message for a non-200 reply whose body has no usable "message".
     */
    private static final String SERVER_ERROR = "Something went wrong. Please try again.";

    /**
     * The cached pool reuses idle threads and adds one when all are busy, so requests run in
     * parallel. Daemon threads do not keep the process alive.
     */
    private static final Executor EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "TaskManager");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final RequestHandler request;
    private final RequestHandler listener;
    private final Context context;
    /**
     * Bound to the main looper, so dismissal and listener callbacks run on the main thread
     * whichever worker finished.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written by showProgress on the calling thread and cleared by dismissProgress on the main
     * thread.
     */
    private ProgressDialog progressDialog;

    public TaskManager(RequestHandler request, RequestHandler listener, Context context) {
        this.request = request;
        this.listener = listener;
        this.context = context;
    }

    /**
     * POST with a progress dialog showing msg (none when msg is empty).
     */
    public void callService(String msg) {
        callService(msg, true);
    }

    /**
     * POST; the progress dialog is shown only when isShown is true and msg is not empty.
     */
    public void callService(String msg, boolean isShown) {
        // When isShown is false the message becomes "", and showProgress ignores it.
        execute("POST", request.getKeys(), request.getValues(), isShown ? msg : "");
    }

    /**
     * POST of the request's keys and values plus one file part per path, named fileField + index
     * (fileField0, fileField1, ...).
     */
    public void callService(String fileField, String[] filePaths, boolean isShown) {
        // Example: keys {"a","b"}, fileField "img" and two paths give {"a","b","img0","img1"}. The
        // two Files make execute send multipart.
        String[] keys = request.getKeys();
        String[] allKeys = new String[keys.length + filePaths.length];
        Object[] allValues = new Object[keys.length + filePaths.length];
        for (int i = 0; i < keys.length; i++) {
            allKeys[i] = keys[i];
            allValues[i] = valueAt(request.getValues(), i);
        }
        for (int i = 0; i < filePaths.length; i++) {
            allKeys[keys.length + i] = fileField + i;
            allValues[keys.length + i] = new File(filePaths[i]);
        }
        execute("POST", allKeys, allValues, isShown ? "Loading" : "");
    }

    /**
     * GET of the service path, without parameters.
     */
    public void callServiceForGet(String msg) {
        // With null values hasFile is false, and because the method is GET no body is written
        // anyway.
        execute("GET", null, null, msg);
    }

    /**
     * GET of the service path, without parameters (started from an Activity alone).
     */
    public void callServiceForGet1(String msg) {
        callServiceForGet(msg);
    }

    /**
     * POST from a non-visual Context (a Service): no progress dialog.
     */
    public void callServiceContext() {
        // An empty message means no dialog, which also suits a Context that is not an Activity.
        execute("POST", request.getKeys(), request.getValues(), "");
    }

    private void execute(final String method, final String[] keys, final Object[] values, String msg) {
        showProgress(msg);
        // Example: BASE_URL followed by "login/do_login"; the path is appended with nothing in
        // between.
        final String url = AppConstant.BASE_URL + request.getWebServiceMethod();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int status;
                String body;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // After 30 s to connect or 60 s without data, the exchange throws a timeout,
                    // which is an IOException and reports NETWORK_ERROR.
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(60000);
                    connection.setRequestMethod(method);
                    connection.setRequestProperty("Accept", "application/json");
                    if (method.equals("POST")) {
                        connection.setDoOutput(true);
                        // A single File value anywhere turns the whole request into multipart.
                        if (hasFile(values)) {
                            writeMultipart(connection, keys, values);
                        } else {
                            writeForm(connection, keys, values);
                        }
                    }
                    status = connection.getResponseCode();
                    // On a non-200 status the body comes from the error stream, which can be null,
                    // and a null stream leaves an empty body.
                    InputStream stream = status == HttpURLConnection.HTTP_OK ? connection.getInputStream()
                            : connection.getErrorStream();
                    body = stream != null ? readAll(stream) : "";
                    connection.disconnect();
                } catch (final IOException e) {
                    // Returning here means exactly one callback is posted for the request.
                    deliverFailure(NETWORK_ERROR, e.toString());
                    return;
                }
                // Only exactly 200 counts as success; 201 or 204 go to onFailure.
                if (status == HttpURLConnection.HTTP_OK) {
                    deliverSuccess(body);
                } else {
                    deliverFailure(readMessage(body), body);
                }
            }
        });
    }

    private void showProgress(String msg) {
        // A null or empty message, or a Service or application Context, shows no dialog.
        if (msg != null && !msg.equals("") && context instanceof Activity) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(msg);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so a later call starts without a stale
        // reference.
        progressDialog = null;
    }

    private void deliverSuccess(final String body) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                listener.onSuccess(body);
            }
        });
    }

    private void deliverFailure(final String message, final String description) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                listener.onFailure(message, description);
            }
        });
    }

    /**
     * Example: {"message":"Wrong password"} returns that text. A missing or empty "message"
     * returns SERVER_ERROR, and so does an empty or HTML body, which fails to parse.
     */
    private static String readMessage(String body) {
        try {
            String message = new JSONObject(body).optString("message");
            if (!message.equals("")) {
                return message;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return SERVER_ERROR;
    }

    /**
     * A null array, as for GET, counts as having no file.
     */
    private static boolean hasFile(Object[] values) {
        if (values != null) {
            for (Object value : values) {
                if (value instanceof File) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Value for keys[i]; a missing or null value is sent as "".
     */
    private static Object valueAt(Object[] values, int i) {
        // Covers a null array, an array shorter than the keys and a null element, so keys and
        // values may differ in length.
        if (values == null || i >= values.length || values[i] == null) {
            return "";
        }
        return values[i];
    }

    private static void writeForm(HttpURLConnection connection, String[] keys, Object[] values) throws IOException {
        StringBuilder form = new StringBuilder();
        if (keys != null) {
            for (int i = 0; i < keys.length; i++) {
                if (i > 0) {
                    form.append('&');
                }
                // Example: keys {"a","b"} with values {"x y", null} give "a=x+y&b=", since
                // URLEncoder turns a space into '+'.
                form.append(URLEncoder.encode(keys[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(valueAt(values, i)), "UTF-8"));
            }
        }
        byte[] bytes = form.toString().getBytes("UTF-8");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        // The byte length is known, so the body streams with an exact Content-Length instead of
        // being buffered by the connection.
        connection.setFixedLengthStreamingMode(bytes.length);
        OutputStream out = connection.getOutputStream();
        out.write(bytes);
        out.close();
    }

    private static void writeMultipart(HttpURLConnection connection, String[] keys, Object[] values) throws IOException {
        // A random boundary per request keeps the delimiter unlikely to occur inside a value or
        // file.
        String boundary = "----TaskManager" + UUID.randomUUID().toString().replace("-", "");
        // The whole body, files included, is built in memory first so its exact size can be given
        // to setFixedLengthStreamingMode.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Only values with an index below keys.length are written; extra values are dropped.
        for (int i = 0; i < keys.length; i++) {
            Object value = valueAt(values, i);
            out.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
            if (value instanceof File) {
                File file = (File) value;
                // The type is guessed from the file name's extension, and an unknown extension
                // falls back to application/octet-stream.
                String type = URLConnection.guessContentTypeFromName(file.getName());
                out.write(("Content-Disposition: form-data; name=\"" + keys[i] + "\"; filename=\"" + file.getName() + "\"\r\n")
                        .getBytes("UTF-8"));
                out.write(("Content-Type: " + (type != null ? type : "application/octet-stream") + "\r\n\r\n").getBytes("UTF-8"));
                // A path that is not a local file (for example an image URL queued from an ad
                // being edited) goes as an empty part.
                if (file.isFile()) {
                    InputStream in = new FileInputStream(file);
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    in.close();
                }
            } else {
                out.write(("Content-Disposition: form-data; name=\"" + keys[i] + "\"\r\n\r\n").getBytes("UTF-8"));
                out.write(String.valueOf(value).getBytes("UTF-8"));
            }
            // Each part ends with CRLF before the next boundary line.
            out.write("\r\n".getBytes("UTF-8"));
        }
        // The boundary followed by "--" closes the body.
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        connection.setFixedLengthStreamingMode(out.size());
        OutputStream stream = connection.getOutputStream();
        out.writeTo(stream);
        stream.close();
    }

    private static String readAll(InputStream stream) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = stream.read(buffer)) != -1) {
            bytes.write(buffer, 0, read);
        }
        stream.close();
        // The collected bytes are decoded as UTF-8 only after the stream ends, so a multibyte
        // character split across buffers stays intact.
        return bytes.toString("UTF-8");
    }
}
