// Stand-in for the statistics, event-ping and location servers: serves the statistics switches from data/statistics_control.json, keeps uploaded log zips and event pings, and answers cell/Wi-Fi lookups and reverse geocoding from data/locations.txt.
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StatisticsRoutes implements StandInServer.Routes {

    /** Log zips taken, in order: the "date" field and the zip's bytes. */
    public static final List<StandInServer.Request> uploads = Collections.synchronizedList(new ArrayList<StandInServer.Request>());

    /** Event pings taken, in order: their query fields. */
    public static final List<Map<String, String>> pings = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private static final byte[] PIXEL = Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7");

    @Override
    public void register(StandInServer server) {
        server.handle("/mobileapp/nac", request -> json(200, data("statistics_control.json")));
        server.handle("/mobileapp/nupload-log", request -> {
            if (!request.files.containsKey("file") || !request.form.containsKey("date")) {
                return json(400, "{\"err_code\":\"1\"}");
            }
            uploads.add(request);
            return json(200, "{\"err_code\":\"0\"}");
        });
        server.handle("/v.gif", request -> {
            pings.add(request.query);
            return new StandInServer.Reply(200, "image/gif", PIXEL);
        });
        server.handle("/loc/json", request -> {
            String body = new String(request.body, StandardCharsets.UTF_8);
            List<String> keys = new ArrayList<String>();
            Matcher cell = Pattern.compile("\"cell_id\":(\\d+),\"location_area_code\":(\\d+),\"mobile_country_code\":(\\d+),\"mobile_network_code\":(\\d+)").matcher(body);
            while (cell.find()) {
                keys.add("cell:" + cell.group(3) + "-" + cell.group(4) + "-" + cell.group(2) + "-" + cell.group(1));
            }
            Matcher wifi = Pattern.compile("\"mac_address\":\"([^\"]+)\"").matcher(body);
            while (wifi.find()) {
                keys.add("wifi:" + wifi.group(1).toLowerCase());
            }
            for (String[] place : places()) {
                if (keys.contains(place[0])) {
                    return json(200, "{\"location\":{\"latitude\":" + place[1] + ",\"longitude\":" + place[2]
                            + ",\"accuracy\":" + place[3] + ",\"address\":{\"country\":\"" + place[4]
                            + "\",\"country_code\":\"" + place[5] + "\",\"region\":\"" + place[6]
                            + "\",\"city\":\"" + place[7] + "\",\"street\":\"" + place[8] + "\"}}}");
                }
            }
            return json(200, "{}");
        });
        server.handle("/maps/api/geocode/json", request -> {
            String[] latlng = request.query.getOrDefault("latlng", "").split(",");
            if (latlng.length != 2) {
                return json(200, "{\"results\":[],\"status\":\"INVALID_REQUEST\"}");
            }
            double lat = Double.parseDouble(latlng[0]);
            double lng = Double.parseDouble(latlng[1]);
            String[] nearest = null;
            double best = Double.MAX_VALUE;
            for (String[] place : places()) {
                double d = Math.pow(Double.parseDouble(place[1]) - lat, 2) + Math.pow(Double.parseDouble(place[2]) - lng, 2);
                if (d < best) {
                    best = d;
                    nearest = place;
                }
            }
            if (nearest == null) {
                return json(200, "{\"results\":[],\"status\":\"ZERO_RESULTS\"}");
            }
            // A place without a street (the last column empty) has no route component.
            String route = nearest.length > 8 && !nearest[8].isEmpty() ? component(nearest[8], "route") + "," : "";
            // Unlike the public geocoding service whose path this follows, whose results also
            // carry a formatted address, geometry and a place id, the reply here holds one result
            // with only address components, taken from whichever listed place is nearest, however
            // far away it is.
            return json(200, "{\"results\":[{\"address_components\":["
                    + route + component(nearest[6], "sublocality") + ","
                    + component(nearest[7], "locality") + "," + component(nearest[4], "country")
                    + "]}],\"status\":\"OK\"}");
        });
    }

    /** Rows of data/locations.txt: key, latitude, longitude, accuracy, country, country code, region, city, street. */
    private static List<String[]> places() throws IOException {
        List<String[]> rows = new ArrayList<String[]>();
        for (String line : data("locations.txt").split("\n")) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\t"));
            }
        }
        return rows;
    }

    private static String component(String name, String type) {
        return "{\"long_name\":\"" + name + "\",\"types\":[\"" + type + "\"]}";
    }

    private static String data(String name) throws IOException {
        return new String(StandInServer.readData(name), StandardCharsets.UTF_8);
    }

    private static StandInServer.Reply json(int status, String body) {
        return new StandInServer.Reply(status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }
}
