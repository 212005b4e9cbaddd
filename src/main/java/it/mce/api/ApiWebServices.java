/*
 * Wraps the fair backend's services and the Facebook page feed in asynchronous Ion requests. Each
 * public method builds its URL from the api_base_url resource, or from the feed resource. On
 * success its callback stores the parsed result in funcOK through setArray or setHashMap and then
 * calls it, so funcOK.call() can read that result. On error it logs and calls funcNotOK. The
 * exhibitors and the four string services share respond, which puts the result under the key
 * "response". Every callback runs through call, which logs any exception the callback throws
 * instead of letting it reach Ion.
 */
package it.mce.api;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import it.mce.R;
import it.mce.base.BaseSharedPreferences;
import it.mce.base.CallableArrayList;
import it.mce.base.CallableHashMap;
import it.mce.model.FacebookPost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * Chiamate al backend della manifestazione e al feed della pagina Facebook. Ogni chiamata passa il
 * risultato a funcOK e la chiama, oppure chiama funcNotOK; entrambe girano sul main thread.
 */
public class ApiWebServices {

    private static final String TAG = ApiWebServices.class.getSimpleName();

    private final Context mContext;
    private final String mBaseUrl;

    public ApiWebServices(Context context) {
        mContext = context;
        mBaseUrl = context.getString(R.string.api_base_url);
    }

    /**
     * Asks which services changed since the stored last update: an array of {"WS_Url": name}.
     */
    public void checkUpdates(final CallableArrayList funcOK, final Callable funcNotOK) {
        // An empty stored date, as before the first complete update, is still sent as the date
        // query parameter.
        String lastUpdate = new BaseSharedPreferences(mContext).getLastUpdate();
        Ion.with(mContext).load(mBaseUrl + "CheckUpdates").addQuery("date", lastUpdate)
                .asJsonArray().setCallback(new FutureCallback<JsonArray>() {
                    @Override
                    public void onCompleted(Exception e, JsonArray result) {
                        // A transport error and a missing body are handled alike: funcNotOK runs
                        // and funcOK is neither set nor called.
                        if (e != null || result == null) {
                            fail(e, funcNotOK);
                            return;
                        }
                        ArrayList<JsonObject> array = new ArrayList<>();
                        for (JsonElement element : result) {
                            // Each element must be a JSON object; getAsJsonObject throws on any
                            // other kind, before funcOK is set or called.
                            array.add(element.getAsJsonObject());
                        }
                        // The list is set before the call so that funcOK.call() finds it through
                        // getArray().
                        funcOK.setArray(array);
                        call(funcOK);
                    }
                });
    }

    public void getEspositoriAsArray(final CallableHashMap funcOK, final Callable funcNotOK) {
        Ion.with(mContext).load(mBaseUrl + "Espositori").asJsonArray()
                .setCallback(new FutureCallback<JsonArray>() {
                    @Override
                    public void onCompleted(Exception e, JsonArray result) {
                        // Unlike checkUpdates, a null array without an exception still goes to
                        // funcOK, as a null "response".
                        respond(e, result, funcOK, funcNotOK);
                    }
                });
    }

    public void getPadiglioni(CallableHashMap funcOK, Callable funcNotOK) {
        // The halls come from the "Mapimages" service and are passed on as the raw body string.
        getString("Mapimages", funcOK, funcNotOK);
    }

    public void getMacroMerceologie(CallableHashMap funcOK, Callable funcNotOK) {
        getString("MacroMerceologie", funcOK, funcNotOK);
    }

    public void getEvents(CallableHashMap funcOK, Callable funcNotOK) {
        getString("Eventi", funcOK, funcNotOK);
    }

    public void getConvegni(CallableHashMap funcOK, Callable funcNotOK) {
        getString("Convegni", funcOK, funcNotOK);
    }

    /**
     * The posts of the fair's page, newest first as the feed gives them.
     */
    public void getFacebookPosts(final CallableArrayList funcOK, final Callable funcNotOK) {
        // The feed URL is a full address from the resources and is not built on mBaseUrl.
        Ion.with(mContext).load(mContext.getString(R.string.facebook_posts_url)).asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // A body without "data" counts as a failure; when "data" is an empty
                        // array, funcOK gets an empty list.
                        if (e != null || result == null || !result.has("data")) {
                            fail(e, funcNotOK);
                            return;
                        }
                        ArrayList<FacebookPost> posts = new ArrayList<>();
                        Gson gson = new Gson();
                        for (JsonElement element : result.getAsJsonArray("data")) {
                            // Gson fills only the fields that FacebookPost declares and ignores
                            // the other keys of a post.
                            posts.add(gson.fromJson(element, FacebookPost.class));
                        }
                        funcOK.setArray(posts);
                        call(funcOK);
                    }
                });
    }

    /**
     * Shared by the four string services: the body is not parsed, so callers get the raw text
     * under "response".
     */
    private void getString(String service, final CallableHashMap funcOK, final Callable funcNotOK) {
        Ion.with(mContext).load(mBaseUrl + service).asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        respond(e, result, funcOK, funcNotOK);
                    }
                });
    }

    /**
     * result is a JsonArray or a String, depending on the caller; a null result is passed on as it
     * is.
     */
    private void respond(Exception e, Object result, CallableHashMap funcOK, Callable funcNotOK) {
        if (e != null) {
            fail(e, funcNotOK);
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        // For example, getEvents puts the body text of mBaseUrl + "Eventi" here, and the callback
        // reads it as getHashMap().get("response").
        map.put("response", result);
        funcOK.setHashMap(map);
        call(funcOK);
    }

    private void fail(Exception e, Callable funcNotOK) {
        Log.e(TAG, "request failed", e);
        call(funcNotOK);
    }

    private void call(Callable callable) {
        // An exception thrown by a callback is logged here and goes no further.
        try {
            callable.call();
        } catch (Exception e) {
            Log.e(TAG, "callback failed", e);
        }
    }
}
