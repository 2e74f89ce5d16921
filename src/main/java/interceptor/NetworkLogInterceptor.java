package interceptor;

import com.example.administrator.utilcode.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request and its answer under the tag it is given: method and URL, then the status
 * and the time taken, or the failure.
 */
public class NetworkLogInterceptor implements Interceptor {
    private final String tag;

    public NetworkLogInterceptor(String tag) {
        this.tag = tag;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        LogUtils.d(tag, "--> " + request.method() + " " + request.url());
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            LogUtils.d(tag, "<-- failed " + request.url() + ": " + e);
            throw e;
        }
        long tookMs = (System.nanoTime() - start) / 1000000L;
        LogUtils.d(tag, "<-- " + response.code() + " " + response.message() + " " + request.url() + " (" + tookMs + "ms)");
        return response;
    }
}
