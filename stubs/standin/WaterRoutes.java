// Stand-in for the weather and place servers of the watermarks: answers from stubs/standin/data/water/.
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * GET /weather?lon=&lat= gives {"weather": text}, the line of weather.txt the coordinates choose;
 * GET /place/nearby?lat=&lng= gives {"places": [{name, address}...]}, the five places of
 * places.tsv (name, address, city, lat, lng) nearest the point; GET /place/search?keyword=&city=
 * gives the places whose name or address holds the keyword, those of the city first.
 */
public final class WaterRoutes implements StandInServer.Routes {
    public void register(StandInServer server) {
        server.handle("/weather", new StandInServer.Handler() {
            public StandInServer.Reply serve(StandInServer.Request request) throws IOException {
                String[] weathers = read("water/weather.txt");
                double lon = Double.parseDouble(request.query.get("lon"));
                double lat = Double.parseDouble(request.query.get("lat"));
                int index = (int) Math.abs(Math.floor(lat) + Math.floor(lon)) % weathers.length;
                return json("{\"weather\":" + quote(weathers[index]) + "}");
            }
        });
        server.handle("/place/", new StandInServer.Handler() {
            public StandInServer.Reply serve(StandInServer.Request request) throws IOException {
                List<String[]> places = new ArrayList<String[]>();
                for (String line : read("water/places.tsv")) {
                    places.add(line.split("\t"));
                }
                List<String[]> found = new ArrayList<String[]>();
                if (request.path.equals("/place/nearby")) {
                    final double lat = Double.parseDouble(request.query.get("lat"));
                    final double lng = Double.parseDouble(request.query.get("lng"));
                    places.sort(Comparator.comparingDouble((String[] place) -> Math.hypot(
                            Double.parseDouble(place[3]) - lat, Double.parseDouble(place[4]) - lng)));
                    found.addAll(places.subList(0, Math.min(5, places.size())));
                } else if (request.path.equals("/place/search")) {
                    String keyword = request.query.getOrDefault("keyword", "").toLowerCase();
                    String city = request.query.getOrDefault("city", "");
                    for (int pass = 0; pass < 2; pass++) {
                        for (String[] place : places) {
                            if ((place[0] + " " + place[1]).toLowerCase().contains(keyword)
                                    && city.equals(place[2]) == (pass == 0)) {
                                found.add(place);
                            }
                        }
                    }
                } else {
                    return new StandInServer.Reply(404, "text/plain", ("no " + request.path).getBytes());
                }
                StringBuilder body = new StringBuilder("{\"places\":[");
                for (String[] place : found) {
                    body.append(body.charAt(body.length() - 1) == '[' ? "" : ",")
                            .append("{\"name\":").append(quote(place[0]))
                            .append(",\"address\":").append(quote(place[1])).append('}');
                }
                return json(body.append("]}").toString());
            }
        });
    }

    private static String[] read(String name) throws IOException {
        return new String(StandInServer.readData(name), StandardCharsets.UTF_8).trim().split("\n");
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static StandInServer.Reply json(String body) {
        return new StandInServer.Reply(200, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }
}
