// Stand-in for the material server: answers the material list and its files from stubs/standin/data/photoframe/.
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * GET /photoframe/list gives the material list (a JSON array, paths relative to the server);
 * GET /photoframe/files/NAME gives an icon or a material zip.
 */
public final class MaterialRoutes implements StandInServer.Routes {
    public void register(StandInServer server) {
        server.handle("/photoframe/", new StandInServer.Handler() {
            public StandInServer.Reply serve(StandInServer.Request request) {
                String name = request.path.substring("/photoframe/".length());
                File file = new File("stubs/standin/data/photoframe", name.equals("list") ? "list.json" : name);
                try {
                    if (!name.contains("..") && file.isFile()) {
                        String type = name.equals("list") ? "application/json"
                                : name.endsWith(".png") ? "image/png" : "application/zip";
                        return new StandInServer.Reply(200, type, Files.readAllBytes(file.toPath()));
                    }
                } catch (IOException e) {
                    return new StandInServer.Reply(500, "text/plain", e.toString().getBytes());
                }
                return new StandInServer.Reply(404, "text/plain", ("no " + name).getBytes());
            }
        });
    }
}
