package co.pridania.thebudapp;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.robolectric.RuntimeEnvironment;

import se.akerfeldt.okhttp.signpost.OkHttpOAuthConsumer;
import se.akerfeldt.okhttp.signpost.SigningInterceptor;

/**
 * A second user's client of the backend stand-in, talking to its REST API as another app would
 * (OAuth-signed with the app's consumer, at the address the app itself uses), so that a test can
 * play the other side of a call. {@link #inspect} reads the stand-in's own state pages (stub/...).
 */
public class StandInClient {

    private static final Gson GSON = new Gson();

    private final OkHttpClient http;
    private final String token;
    public final String userId;
    private String sessionId;

    private StandInClient(OkHttpClient http, String token, String userId) {
        this.http = http;
        this.token = token;
        this.userId = userId;
    }

    /** Logs in with e-mail and password and starts a session. */
    @SuppressWarnings("unchecked")
    public static StandInClient logIn(String email, String password) {
        OkHttpOAuthConsumer consumer = new OkHttpOAuthConsumer(setting("bud.api.key", R.string.api_application_key),
                setting("bud.api.secret", R.string.api_application_secret));
        OkHttpClient http = new OkHttpClient.Builder().addInterceptor(new SigningInterceptor(consumer)).build();
        Map<String, Object> login = call(http, form("user/login.json", "email", email, "password", password));
        Map<String, Object> token = (Map<String, Object>) login.get("auth_token");
        Map<String, Object> user = (Map<String, Object>) login.get("user");
        StandInClient client = new StandInClient(http, (String) token.get("token"), (String) user.get("_id"));
        client.sessionId = (String) ((Map<String, Object>) client.post("session/start.json").get("session")).get("_id");
        return client;
    }

    /** POSTs the fields with this user's token and session; the "response" of the answer. */
    public Map<String, Object> post(String path, String... fields) {
        return call(http, form(path, withSession(fields)));
    }

    /** POSTs a file as a multipart form, with the fields and this user's token and session. */
    public Map<String, Object> postFile(String path, String fileField, String fileName, String type, byte[] data,
            String... fields) {
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart(fileField, fileName, RequestBody.create(MediaType.parse(type), data));
        String[] all = withSession(fields);
        for (int i = 0; i < all.length; i += 2) {
            form.addFormDataPart(all[i], all[i + 1]);
        }
        return call(http, new Request.Builder().url(api(path)).post(form.build()).build());
    }

    /** GETs with the fields as query, with this user's token and session. */
    public Map<String, Object> get(String path, String... fields) {
        HttpUrl.Builder url = api(path).newBuilder();
        String[] all = withSession(fields);
        for (int i = 0; i < all.length; i += 2) {
            url.addQueryParameter(all[i], all[i + 1]);
        }
        return call(http, new Request.Builder().url(url.build()).build());
    }

    private String[] withSession(String... fields) {
        String[] all = new String[fields.length + 4];
        System.arraycopy(fields, 0, all, 0, fields.length);
        all[fields.length] = "x_token";
        all[fields.length + 1] = token;
        all[fields.length + 2] = "session_id";
        all[fields.length + 3] = sessionId;
        return all;
    }

    /** GETs a page of the stand-in's own state, e.g. "stub/calls". */
    public static Object inspect(String path) {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(api(path)).build()).execute()) {
            return GSON.fromJson(response.body().string(), Map.class).get("response");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The bytes at a URL the stand-in handed out (pictures, shared photos). */
    public byte[] download(String url) {
        try (Response response = http.newCall(new Request.Builder().url(url).build()).execute()) {
            return response.isSuccessful() ? response.body().bytes() : null;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Request form(String path, String... fields) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            if (fields[i + 1] != null) {
                form.add(fields[i], fields[i + 1]);
            }
        }
        return new Request.Builder().url(api(path)).post(form.build()).build();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> call(OkHttpClient http, Request request) {
        try (Response response = http.newCall(request).execute()) {
            Map<String, Object> body = GSON.fromJson(response.body().string(), Map.class);
            Map<String, Object> meta = (Map<String, Object>) body.get("meta");
            if (!"200.0000".equals(meta.get("code"))) {
                throw new IllegalStateException(request.url().encodedPath() + ": " + meta);
            }
            return (Map<String, Object>) body.get("response");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static HttpUrl api(String path) {
        return HttpUrl.parse(setting("bud.api.url", R.string.api_base_url)).resolve(path);
    }

    /** The app's own setting (AppResources reads the same). */
    private static String setting(String property, int resId) {
        return System.getProperty(property, RuntimeEnvironment.getApplication().getString(resId));
    }

    /**
     * The bytes of a private file the stand-in handed out (chat uploads): first the files host's
     * budcf cookie for this user, then the file with it.
     */
    public byte[] downloadPrivate(String url) {
        HttpUrl cookieUrl = HttpUrl.parse(url).resolve("/budcf/set-priv-files-cookie").newBuilder()
                .addQueryParameter("n", "1").addQueryParameter("x_token", token).build();
        try (Response response = http.newCall(new Request.Builder().url(cookieUrl).build()).execute()) {
            String cookie = response.header("Set-Cookie").split(";")[0];
            try (Response file = http.newCall(new Request.Builder().url(url).header("Cookie", cookie).build()).execute()) {
                return file.isSuccessful() ? file.body().bytes() : null;
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
