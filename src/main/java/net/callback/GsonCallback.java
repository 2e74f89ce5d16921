package net.callback;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * A server answer parsed with Gson into its entity; the callbacks of this package are this one
 * for each entity.
 */
abstract class GsonCallback<T> extends Callback<T> {
    private final Class<T> type;

    GsonCallback(Class<T> type) {
        this.type = type;
    }

    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception {
        return new Gson().fromJson(response.body().string(), type);
    }
}
