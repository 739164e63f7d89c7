package com.webservice;

import android.content.Context;
import android.widget.Toast;

/**
 * One server request: a subclass names the service path and the parallel key and value arrays,
 * starts the call through TaskManager, and receives the reply in onSuccess or onFailure, both on
 * the main thread.
 */
public abstract class RequestHandler {

    protected Context context;

    public RequestHandler(Context context) {
        this.context = context;
    }

    /**
     * Service path relative to AppConstant.BASE_URL, for example "login/do_login".
     */
    public abstract String getWebServiceMethod();

    /**
     * Parameter names; the value for keys[i] is getValues()[i].
     */
    public abstract String[] getKeys();

    /**
     * Parameter values: String, Integer or java.io.File (a File makes the request multipart); null
     * is sent as an empty value.
     */
    public abstract Object[] getValues();

    public abstract void callService();

    /**
     * Receives the reply body of a successful request as it came from the server.
     */
    public abstract void onSuccess(String response);

    /**
     * Receives the readable message of a failed request and the details behind it; by default the
     * message is shown to the user.
     */
    public void onFailure(String serviceMessage, String errorDescription) {
        Toast.makeText(context, serviceMessage, Toast.LENGTH_LONG).show();
    }
}
