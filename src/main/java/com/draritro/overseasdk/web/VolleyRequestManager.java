/*
 * Holds the single Volley RequestQueue for the SDK's requests, created on first use, and tags each
 * request it queues so pending ones can be cancelled by tag.
 */
package com.draritro.overseasdk.web;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleyRequestManager implements RequestQueue.RequestFinishedListener {
    private static VolleyRequestManager instance;

    private RequestQueue requestQueue;

    private String TAG = "3KSDK";


    /**
     * synchronized so that concurrent first calls still produce one instance.
     */
    public static synchronized VolleyRequestManager getInstance() {
        if (null == instance) {
            instance = new VolleyRequestManager();
        }

        return instance;
    }

    /**
     * The queue is built from the context of the first call; contexts passed later do not change
     * it.
     */
    private RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {

            requestQueue = Volley.newRequestQueue(context);
            requestQueue.addRequestFinishedListener(this);
        }
        return requestQueue;
    }

    public void addToRequestQueue(Context context, Request<?> req, String tag) {
        req.setTag(tag);

        getRequestQueue(context).add(req);
    }

    /**
     * Requests without their own tag, such as the config fetch, share the tag "3KSDK".
     */
    public void addToRequestQueue(Context context, Request<?> req) {
        // use the default tag
        req.setTag(TAG);

        getRequestQueue(context).add(req);
    }

    @Override
    public void onRequestFinished(Request request) {
    }


}
