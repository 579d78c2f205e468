/*
 * Stand-in for the weather app's web service (weather forecast, reverse geocoding and place search),
 * which cannot be reached from here. Every answer is computed from the request and the place list
 * places.csv beside this file; nothing is a fixed reply. It listens on 127.0.0.1, port 8765 by
 * default (the app's base_url), started in-process with start(port) / stop(), or alone with
 *     java stubs/weatherserver/WeatherServer.java [port]
 *
 * GET /weather?lat=&lon=&st=  (st: request time in ms; the app's other parameters are ignored)
 *   {"status":"ok","location":{"name","lat","lon"},
 *    "currentWeather":{"temp","description","icon","station"},
 *    "fch":[24 x {"dt":"yyyy-MM-dd HH:mm","temp","description","icon","precipitation","humidity",
 *                 "windSpeed","uv"}],
 *    "fcd":[7 x {"dt":"yyyy-MM-dd","tempMax","tempMin","description","icon","precipitation",
 *                "avgHumidity","windSpeed","uv":"<text>"}]}
 *   Temperatures in Celsius, wind in km/h, precipitation and humidity in percent, times in this
 *   machine's time zone; the place is the nearest known one.
 * GET /reverse?lat=&lon=  {"city","name"} of the nearest known place.
 * GET /search?q=          [{"name","lat","lon"}] of the known places whose name contains q.
 */
package weatherserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

public class WeatherServer {

    public static final int DEFAULT_PORT = 8765;

    // The weather codes the app maps to icons and backgrounds, in its order, with their text.
    private static final String[] ICONS =
            {"clear", "partly-cloudy", "cloudy", "rain", "thunderstorm", "snow", "fog"};
    private static final String[] DESCRIPTIONS =
            {"Clear sky", "Partly cloudy", "Cloudy", "Rain", "Thunderstorm", "Snow", "Fog"};
    private static final int CLEAR = 0, PARTLY_CLOUDY = 1, CLOUDY = 2, RAIN = 3, THUNDERSTORM = 4,
            SNOW = 5, FOG = 6;

    private static final DateTimeFormatter HOUR_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter DAY_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    private final List<Place> places;
    private final HttpServer server;
    private final ExecutorService executor;

    private WeatherServer(int port) throws IOException {
        places = loadPlaces();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/weather", exchange -> answer(exchange, this::weather));
        server.createContext("/reverse", exchange -> answer(exchange, this::reverse));
        server.createContext("/search", exchange -> answer(exchange, this::search));
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
    }

    public static WeatherServer start(int port) throws IOException {
        return new WeatherServer(port);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("Weather stand-in server on http://127.0.0.1:" + port + "/");
    }

    // ---- endpoints

    private String weather(Map<String, String> query) {
        double lat = Double.parseDouble(query.get("lat"));
        double lon = Double.parseDouble(query.get("lon"));
        String st = query.get("st");
        LocalDateTime now = Instant.ofEpochMilli(st == null ? System.currentTimeMillis() : Long.parseLong(st))
                .atZone(ZoneId.systemDefault()).toLocalDateTime();
        Place place = nearest(lat, lon);

        Conditions current = conditions(lat, lon, now);
        StringBuilder json = new StringBuilder("{\"status\":\"ok\"");
        json.append(",\"location\":{\"name\":").append(quote(place.name))
                .append(",\"lat\":").append(lat).append(",\"lon\":").append(lon).append('}');
        json.append(",\"currentWeather\":{\"temp\":").append(current.temp)
                .append(",\"description\":").append(quote(DESCRIPTIONS[current.kind]))
                .append(",\"icon\":").append(quote(ICONS[current.kind]))
                .append(",\"station\":").append(quote(place.name)).append('}');

        json.append(",\"fch\":[");
        LocalDateTime firstHour = now.truncatedTo(ChronoUnit.HOURS);
        for (int i = 0; i < 24; i++) {
            LocalDateTime time = firstHour.plusHours(i);
            Conditions c = conditions(lat, lon, time);
            if (i > 0) json.append(',');
            json.append("{\"dt\":").append(quote(HOUR_FORMAT.format(time)))
                    .append(",\"temp\":").append(c.temp)
                    .append(",\"description\":").append(quote(DESCRIPTIONS[c.kind]))
                    .append(",\"icon\":").append(quote(ICONS[c.kind]))
                    .append(",\"precipitation\":").append(c.precipitation)
                    .append(",\"humidity\":").append(c.humidity)
                    .append(",\"windSpeed\":").append(c.windSpeed)
                    .append(",\"uv\":").append(c.uv).append('}');
        }

        json.append("],\"fcd\":[");
        for (int d = 0; d < 7; d++) {
            LocalDate day = now.toLocalDate().plusDays(d);
            double max = Double.NEGATIVE_INFINITY, min = Double.POSITIVE_INFINITY, humidity = 0, wind = 0;
            int uv = 0;
            for (int h = 0; h < 24; h++) {
                Conditions c = conditions(lat, lon, day.atTime(h, 0));
                max = Math.max(max, c.temp);
                min = Math.min(min, c.temp);
                humidity += c.humidity / 24.0;
                wind += c.windSpeed / 24.0;
                uv = Math.max(uv, c.uv);
            }
            double wet = dayWetness(lat, lon, day);
            int kind = kind(wet, (max + min) / 2);
            if (d > 0) json.append(',');
            json.append("{\"dt\":").append(quote(DAY_FORMAT.format(day)))
                    .append(",\"tempMax\":").append(max)
                    .append(",\"tempMin\":").append(min)
                    .append(",\"description\":").append(quote(DESCRIPTIONS[kind]))
                    .append(",\"icon\":").append(quote(ICONS[kind]))
                    .append(",\"precipitation\":").append(precipitation(wet))
                    .append(",\"avgHumidity\":").append(round1(humidity))
                    .append(",\"windSpeed\":").append(round1(wind))
                    .append(",\"uv\":").append(quote(String.valueOf(uv))).append('}');
        }
        return json.append("]}").toString();
    }

    private String reverse(Map<String, String> query) {
        Place place = nearest(Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lon")));
        return "{\"city\":" + quote(place.city) + ",\"name\":" + quote(place.name) + "}";
    }

    private String search(Map<String, String> query) {
        String text = query.containsKey("q") ? query.get("q").trim().toLowerCase(Locale.ROOT) : "";
        StringBuilder json = new StringBuilder("[");
        for (Place place : places) {
            if (place.name.toLowerCase(Locale.ROOT).contains(text)) {
                if (json.length() > 1) json.append(',');
                json.append("{\"name\":").append(quote(place.name))
                        .append(",\"lat\":").append(place.lat)
                        .append(",\"lon\":").append(place.lon).append('}');
            }
        }
        return json.append(']').toString();
    }

    // ---- the weather model

    private static final class Conditions {
        double temp;
        int kind;
        int precipitation;
        int humidity;
        double windSpeed;
        int uv;
    }

    /** The weather at a place and local time: from latitude, season, hour and the day's wetness. */
    private static Conditions conditions(double lat, double lon, LocalDateTime time) {
        LocalDate day = time.toLocalDate();
        double hour = time.getHour() + time.getMinute() / 60.0;
        long hourStep = day.toEpochDay() * 24 + time.getHour();
        double wet = 0.8 * dayWetness(lat, lon, day) + 0.2 * noise(lat, lon, hourStep, 1);
        Conditions c = new Conditions();
        // Warmest at 15:00, coldest at 03:00; wet weather is cooler.
        c.temp = round1(meanTemperature(lat, day) + 4 * Math.sin(2 * Math.PI * (hour - 9) / 24) - 4 * (wet - 0.5));
        c.kind = kind(wet, c.temp);
        c.precipitation = precipitation(wet);
        c.humidity = (int) Math.round(35 + 60 * wet);
        c.windSpeed = round1(5 + 0.15 * Math.abs(lat) + 20 * noise(lat, lon, hourStep, 2));
        c.uv = (int) Math.round(uvMax(lat, day) * daylight(hour) * (1 - 0.7 * clamp((wet - 0.3) / 0.7)));
        return c;
    }

    /** The day's mean: lower away from the equator, with a seasonal swing opposite in the south. */
    private static double meanTemperature(double lat, LocalDate day) {
        double winterNorth = Math.cos(2 * Math.PI * (day.getDayOfYear() - 15) / 365.25);
        return 28 - 0.33 * Math.abs(lat) - 0.13 * lat * winterNorth;
    }

    private static int kind(double wet, double temp) {
        if (wet < 0.3) return CLEAR;
        if (wet < 0.5) return PARTLY_CLOUDY;
        if (wet < 0.62) return CLOUDY;
        if (wet < 0.7) return FOG;
        if (temp <= 0) return SNOW;
        if (wet > 0.9 && temp > 15) return THUNDERSTORM;
        return RAIN;
    }

    /** Chance of precipitation in percent. */
    private static int precipitation(double wet) {
        return (int) Math.round(100 * clamp((wet - 0.35) / 0.65));
    }

    /** The clear-sky UV index at noon: highest where the sun stands overhead. */
    private static double uvMax(double lat, LocalDate day) {
        double declination = 23.44 * Math.sin(2 * Math.PI * (day.getDayOfYear() - 81) / 365.0);
        return Math.max(0, 12 * Math.cos(Math.toRadians(lat - declination)));
    }

    /** Share of the noon sun at an hour: 0 before 06:00 and after 18:00. */
    private static double daylight(double hour) {
        return hour <= 6 || hour >= 18 ? 0 : Math.sin(Math.PI * (hour - 6) / 12);
    }

    private static double dayWetness(double lat, double lon, LocalDate day) {
        return noise(lat, lon, day.toEpochDay(), 0);
    }

    /** A repeatable number in [0, 1) for a place (to 0.01 degree), a step of time and a salt. */
    private static double noise(double lat, double lon, long step, long salt) {
        long h = Math.round(lat * 100) * 0x9E3779B97F4A7C15L;
        h ^= Math.round(lon * 100) * 0xC2B2AE3D27D4EB4FL;
        h ^= step * 0x165667B19E3779F9L;
        h ^= salt * 0x27D4EB2F165667C5L;
        h ^= h >>> 33;
        h *= 0xFF51AFD7ED558CCDL;
        h ^= h >>> 33;
        h *= 0xC4CEB9FE1A85EC53L;
        h ^= h >>> 33;
        return (h >>> 11) * 0x1.0p-53;
    }

    private static double clamp(double x) {
        return Math.max(0, Math.min(1, x));
    }

    private static double round1(double x) {
        return Math.round(x * 10) / 10.0;
    }

    // ---- places

    private static final class Place {
        final String name;
        final String city;
        final double lat;
        final double lon;

        Place(String name, String city, double lat, double lon) {
            this.name = name;
            this.city = city;
            this.lat = lat;
            this.lon = lon;
        }
    }

    /** Reads places.csv (name,city,lat,lon) from the classpath, or beside the source when run alone. */
    private static List<Place> loadPlaces() throws IOException {
        InputStream in = WeatherServer.class.getResourceAsStream("/weatherserver/places.csv");
        if (in == null) {
            String source = System.getProperty("jdk.launcher.sourcefile", "stubs/weatherserver/WeatherServer.java");
            in = Files.newInputStream(Paths.get(source).resolveSibling("places.csv"));
        }
        List<Place> places = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Skips the comment, the header and blank lines.
                if (line.startsWith("#") || line.startsWith("name,") || line.trim().isEmpty()) continue;
                String[] f = line.split(",");
                places.add(new Place(f[0].trim(), f[1].trim(),
                        Double.parseDouble(f[2].trim()), Double.parseDouble(f[3].trim())));
            }
        }
        return places;
    }

    private Place nearest(double lat, double lon) {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Place place : places) {
            double distance = distance(lat, lon, place.lat, place.lon);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = place;
            }
        }
        return best;
    }

    /** Great-circle angle between two points, in radians. */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * Math.asin(Math.sqrt(Math.min(1, a)));
    }

    // ---- HTTP

    private static void answer(HttpExchange exchange, Function<Map<String, String>, String> reply) throws IOException {
        int code = 200;
        String body;
        try {
            body = reply.apply(query(exchange.getRequestURI().getRawQuery()));
        } catch (RuntimeException e) {
            code = 400;
            body = "{\"status\":\"error\",\"message\":" + quote(String.valueOf(e)) + "}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        if (raw == null) return params;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    private static String quote(String text) {
        StringBuilder json = new StringBuilder("\"");
        for (char ch : text.toCharArray()) {
            if (ch == '"' || ch == '\\') json.append('\\').append(ch);
            else if (ch < 0x20) json.append(String.format("\\u%04x", (int) ch));
            else json.append(ch);
        }
        return json.append('"').toString();
    }
}
