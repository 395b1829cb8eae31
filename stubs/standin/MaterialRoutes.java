// Stand-in for the material server: answers the material list and its files from stubs/standin/data/photoframe/.
package standin;

import java.io.File;
import java.io.IOException;

/**
 * GET /photoframe/list gives the material list (a JSON array, paths relative to the server);
 * GET /photoframe/files/NAME gives an icon or a material zip.
 */
public final class MaterialRoutes implements StandInServer.Routes {
    public void register(StandInServer server) {
        server.handle("/photoframe/", new StandInServer.Handler() {
            public StandInServer.Reply serve(StandInServer.Request request) throws IOException {
                String name = request.path.substring("/photoframe/".length());
                if (name.equals("list")) {
                    return new StandInServer.Reply(200, "application/json",
                            StandInServer.readData("photoframe/list.json"));
                }
                if (name.startsWith("files/") && !name.contains("..")
                        && new File("stubs/standin/data/photoframe", name).isFile()) {
                    return new StandInServer.Reply(200, name.endsWith(".png") ? "image/png" : "application/zip",
                            StandInServer.readData("photoframe/" + name));
                }
                return new StandInServer.Reply(404, "text/plain", ("no " + name).getBytes());
            }
        });
    }
}
