// Stand-in for the HTTP library's future: f(callback) sends the request off the main thread with
// HttpURLConnection, parses the body with Gson and calls back on the main thread with
// (null, result), or (the exception, null) on any failure.
// The system property ad.data.base (a base such as http://127.0.0.1:8000), when set, takes the
// place of the URL's scheme, host and port; the path stays.
package c.c.b.c0;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BiConsumer;

public class a<T> {

    private final String method, url;
    private final Class<T> type;

    public a(String method, String url, Class<T> type) {
        this.method = method;
        this.url    = url;
        this.type   = type;
    }

    public void f(BiConsumer<Exception, T> callback) {
        Handler main = new Handler(Looper.getMainLooper());

        new Thread(() -> {
            try {
                T result = fetch();
                main.post(() -> callback.accept(null, result));
            }
            catch (Exception exception) {
                main.post(() -> callback.accept(exception, null));
            }
        }).start();
    }

    private T fetch() throws IOException {
        URL target = new URL(url);
        String base = System.getProperty("ad.data.base", "");
        if (!base.isEmpty()) target = new URL(base + target.getFile());

        HttpURLConnection connection = (HttpURLConnection) target.openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);

        try (Reader body = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            T result = new Gson().fromJson(body, type);
            if (result == null) throw new IOException("Empty body from " + target);
            return result;
        }
        finally {
            connection.disconnect();
        }
    }
}
