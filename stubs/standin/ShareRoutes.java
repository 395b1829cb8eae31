// Stand-in for the share service's server: grants sign-in tokens, answers topics and @-name suggestions from data/share_*, keeps the photos and texts posted to it.
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class ShareRoutes implements StandInServer.Routes {

    /**
     * Every upload taken, in order, with the fields and files it was sent with.
     */
    public static final List<StandInServer.Request> uploads = Collections.synchronizedList(new ArrayList<StandInServer.Request>());

    private final Set<String> tokens = Collections.synchronizedSet(new HashSet<String>());

    @Override
    public void register(StandInServer server) {
        server.handle("/share/token", request -> {
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            String name = data("share_account.txt").trim();
            return json(200, "{\"access_token\":\"" + token + "\",\"name\":\"" + name.replace("\"", "\\\"") + "\"}");
        });
        server.handle("/share/topics", request -> json(200, data("share_topics.json")));
        server.handle("/share/at", request -> {
            String typed = request.query.getOrDefault("q", "").toLowerCase();
            StringBuilder names = new StringBuilder();
            for (String name : data("share_at_users.txt").split("\n")) {
                if (!name.trim().isEmpty() && name.toLowerCase().contains(typed)) {
                    names.append(names.length() == 0 ? "\"" : ",\"").append(name.trim().replace("\"", "\\\"")).append('"');
                }
            }
            return json(200, "[" + names + "]");
        });
        server.handle("/share/upload", request -> {
            if (!tokens.contains(request.form.get("access_token"))) {
                return json(401, "{\"error\":\"not signed in\"}");
            }
            uploads.add(request);
            return json(200, "{\"id\":" + uploads.size() + "}");
        });
    }

    private static String data(String name) throws IOException {
        return new String(StandInServer.readData(name), StandardCharsets.UTF_8);
    }

    private static StandInServer.Reply json(int status, String body) {
        return new StandInServer.Reply(status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

}
