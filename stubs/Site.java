// Stands in for the site: java stubs/Site.java <data file> [port]. Data: screen,title,date a line.
// Serves a screen's items offset .. offset+n-1 at /<screen>/<n>/<offset>, /img/... as img.png.
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class Site {
    public static void main(String[] args) throws Exception {
        Path data = Paths.get(args[0]);
        String port = args.length > 1 ? args[1] : "8080";
        byte[] img = Files.readAllBytes(data.resolveSibling("img.png"));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(port)), 0);
        server.createContext("/", exchange -> {
            String[] path = exchange.getRequestURI().getPath().split("/");
            byte[] body = img;
            if (!path[1].equals("img")) {
                String html = "<ul>";
                int k = 0;
                for (String line : Files.readAllLines(data)) {
                    String[] item = line.split(",");
                    if (item[0].equals(path[1]) && k++ >= Integer.parseInt(path[3])
                            && k <= Integer.parseInt(path[3]) + Integer.parseInt(path[2])) {
                        html += "<li><a href=\"/" + item[0] + "/" + k + "\">" + item[1] + "</a><i>" + item[2] + "</i><img src=\"http://localhost:"
                                + port + "/img/" + k + ".png\"></li>";
                    }
                }
                body = (html + "</ul>").getBytes("UTF-8");
            }
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }
}
