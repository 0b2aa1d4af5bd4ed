package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Places SDK entry point, whose searches need Google's servers. Its client asks
 * the backend stand-in instead ("places/autocomplete", "places/details/{id}"), which answers from
 * the stores and places it knows. The backend's address is the app's server setting
 * ("api_server_url" in the "server_settings" preferences, else the resource of that name).
 */
public final class Places {
    private static Context appContext;
    private static final ExecutorService IO = Executors.newCachedThreadPool();

    private Places() { }

    /**
     * No Places.initialize or API key is needed here, while the SDK's createClient throws
     * IllegalStateException before initialization.
     */
    public static PlacesClient createClient(Context context) {
        appContext = context.getApplicationContext();
        return new PlacesClient() {
            @Override
            public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
                return run(() -> {
                    String q = request.getQuery() == null ? "" : request.getQuery();
                    JsonObject body = get("places/autocomplete?input=" + URLEncoder.encode(q, "UTF-8")
                            + (request.getCountry() == null ? "" : "&country=" + request.getCountry()));
                    List<AutocompletePrediction> out = new ArrayList<>();
                    for (JsonElement e : body.getAsJsonArray("predictions")) {
                        JsonObject p = e.getAsJsonObject();
                        out.add(new AutocompletePrediction(p.get("placeId").getAsString(), p.get("primaryText").getAsString(),
                                p.get("secondaryText").isJsonNull() ? null : p.get("secondaryText").getAsString()));
                    }
                    return new FindAutocompletePredictionsResponse(out);
                });
            }

            @Override
            public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
                return run(() -> {
                    JsonObject p = get("places/details/" + URLEncoder.encode(request.getPlaceId(), "UTF-8"));
                    return new FetchPlaceResponse(new Place(request.getPlaceFields().contains(Place.Field.LAT_LNG)
                            ? new LatLng(p.get("latitude").getAsDouble(), p.get("longitude").getAsDouble()) : null));
                });
            }
        };
    }

    private static <T> Task<T> run(Callable<T> work) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        IO.execute(() -> {
            try {
                source.setResult(work.call());
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    private static JsonObject get(String path) throws Exception {
        String base = appContext.getSharedPreferences("server_settings", Context.MODE_PRIVATE).getString("api_server_url", null);
        if (base == null)
            base = appContext.getString(appContext.getResources().getIdentifier("api_server_url", "string", appContext.getPackageName()));
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        try {
            // Failures reach the task as a plain Exception (the HTTP status in its message, or the
            // I/O or JSON error), where the SDK fails with an ApiException carrying a status code.
            if (c.getResponseCode() != 200) throw new Exception("places: HTTP " + c.getResponseCode());
            try (Reader r = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(r).getAsJsonObject();
            }
        } finally {
            c.disconnect();
        }
    }
}
