package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Own code, standing in for the map tile server that the app's ptv_tile_server string names.
 * Registered at a path prefix, it answers
 * <ul>
 *   <li>{@code <prefix>styles.json}: {"timestamp", "b" background colour, "s" styles}, and</li>
 *   <li>{@code <prefix>tile/ts_<timestamp>/<level>/<column>/<row>}: the areas and roads of the
 *   map data file that reach into that Web Mercator tile, in the JSON tile form that
 *   app.glyph.GlyphRenderer draws (256 pixels a side): "c" the shapes, ':'-separated, "s" the
 *   styles used, "e" one element per shape ('p' filled area, 'l' line). A tile asked with an
 *   older timestamp gets {"Error"}, on which the app fetches the styles again.</li>
 * </ul>
 * The data file (map-data.json) holds the styles, and areas and roads as [latitude, longitude]
 * lists, each with the kind of the style it is drawn in.
 */
public class TileHandler implements HttpHandler {

    /** Shape coordinates are given in 1/DETAIL pixel. */
    private static final int DETAIL = 16;

    private final JsonObject data;
    private final List<String> kinds = new ArrayList<>();
    private final String timestamp;

    /** Loads map-data.json from beside this class (on the class path). */
    public TileHandler() throws IOException {
        try (InputStream in = TileHandler.class.getResourceAsStream("map-data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (JsonElement style : data.getAsJsonArray("styles")) {
            kinds.add(style.getAsJsonObject().get("kind").getAsString());
        }
        timestamp = Long.toString(System.currentTimeMillis());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String prefix = exchange.getHttpContext().getPath();
        String path = exchange.getRequestURI().getPath().substring(prefix.length()).replaceFirst("^/", "");
        String[] parts = path.split("/");
        JsonObject answer;
        if (path.equals("styles.json")) {
            answer = new JsonObject();
            answer.addProperty("timestamp", timestamp);
            answer.addProperty("b", data.get("background").getAsString());
            answer.add("s", data.getAsJsonArray("styles"));
        } else if (parts.length == 5 && parts[0].equals("tile") && parts[1].startsWith("ts_")
                && parts[2].matches("\\d+") && parts[3].matches("\\d+") && parts[4].matches("\\d+")) {
            if (parts[1].equals("ts_" + timestamp)) {
                answer = tile(Integer.parseInt(parts[2]), Integer.parseInt(parts[3]), Integer.parseInt(parts[4]));
            } else {
                answer = new JsonObject();
                answer.addProperty("Error", "style outdated");
            }
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The areas first, then the roads, so roads are drawn over the areas. */
    private JsonObject tile(int level, int column, int row) {
        StringBuilder shapes = new StringBuilder();
        StringBuilder elements = new StringBuilder();
        int lastStyle = -1;
        for (String group : new String[] {"areas", "roads"}) {
            for (JsonElement feature : data.getAsJsonArray(group)) {
                JsonObject f = feature.getAsJsonObject();
                int[][] points = toTilePixels(f.getAsJsonArray("points"), level, column, row);
                if (!reachesTile(points)) {
                    continue;
                }
                int style = kinds.indexOf(f.get("kind").getAsString());
                if (shapes.length() > 0) {
                    shapes.append(':');
                }
                shapes.append(encodeShape(points));
                elements.append(group.equals("areas") ? 'p' : 'l').append(encodeDelta(style - lastStyle));
                lastStyle = style;
            }
        }
        StringBuilder styles = new StringBuilder();
        for (int i = 0; i < kinds.size(); i++) {
            styles.append(i == 0 ? 'A' : 'B');
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("c", shapes.toString());
        answer.addProperty("s", styles.toString());
        answer.addProperty("e", elements.toString());
        return answer;
    }

    /** [latitude, longitude] to Web Mercator pixels of the tile, in 1/DETAIL pixel. */
    private static int[][] toTilePixels(JsonArray latLons, int level, int column, int row) {
        double tiles = Math.pow(2, level);
        int[][] result = new int[latLons.size()][];
        for (int i = 0; i < result.length; i++) {
            JsonArray latLon = latLons.get(i).getAsJsonArray();
            double lat = Math.toRadians(latLon.get(0).getAsDouble());
            double u = (latLon.get(1).getAsDouble() + 180) / 360;
            double v = (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2;
            result[i] = new int[] {
                (int) Math.round((u * tiles - column) * 256 * DETAIL),
                (int) Math.round((v * tiles - row) * 256 * DETAIL)};
        }
        return result;
    }

    /** Whether the shape's bounding box meets the tile, with a margin for line widths. */
    private static boolean reachesTile(int[][] points) {
        int margin = 8 * DETAIL;
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
        for (int[] p : points) {
            minX = Math.min(minX, p[0]);
            maxX = Math.max(maxX, p[0]);
            minY = Math.min(minY, p[1]);
            maxY = Math.max(maxY, p[1]);
        }
        return maxX >= -margin && minX <= 256 * DETAIL + margin && maxY >= -margin && minY <= 256 * DETAIL + margin;
    }

    /**
     * The divisor DETAIL, then every point as the delta to the one before. A delta's first digit
     * is a letter: 'A'-'J' keep the sign in force, 'K'-'S' switch it, separately for x and y.
     */
    private static String encodeShape(int[][] points) {
        StringBuilder out = new StringBuilder().append(DETAIL).append(',');
        boolean[] negative = new boolean[2];
        int[] cursor = new int[2];
        for (int[] p : points) {
            for (int axis = 0; axis < 2; axis++) {
                int delta = p[axis] - cursor[axis];
                cursor[axis] = p[axis];
                String digits = Integer.toString(Math.abs(delta));
                int first = digits.charAt(0) - '0';
                if (delta != 0 && (delta < 0) != negative[axis]) {
                    negative[axis] = !negative[axis];
                    out.append((char) ('J' + first));
                } else {
                    out.append((char) ('A' + first));
                }
                out.append(digits, 1, digits.length());
            }
        }
        return out.toString();
    }

    /** A style index delta: 'A'-'J' for a first digit of a positive one, 'K'-'S' of a negative. */
    private static String encodeDelta(int delta) {
        String digits = Integer.toString(Math.abs(delta));
        return (char) ((delta < 0 ? 'J' : 'A') + (digits.charAt(0) - '0')) + digits.substring(1);
    }
}
