// Stand-in for the two image servers that the program reads from (images.example, reached through
// the JVM's proxy settings, and 127.0.0.1:9000): a static file server on 127.0.0.1:9000 that
// answers a GET with the file at the request's path under a folder (default stubs/www).

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ServeurImages {

    public static void main(String[] args) throws IOException {
        Path racine = Paths.get(args.length > 0 ? args[0] : "stubs/www").toAbsolutePath().normalize();
        HttpServer serveur = HttpServer.create(new InetSocketAddress("127.0.0.1", 9000), 0);
        serveur.createContext("/", echange -> {
            // getPath() is the same for a plain request and for one sent to a proxy, whose
            // request line holds the absolute address.
            Path fichier = racine.resolve("." + echange.getRequestURI().getPath()).normalize();
            if (!Files.isRegularFile(fichier)) {
                echange.sendResponseHeaders(404, -1);
            } else {
                byte[] contenu = Files.readAllBytes(fichier);
                echange.sendResponseHeaders(200, contenu.length);
                try (OutputStream sortie = echange.getResponseBody()) {
                    sortie.write(contenu);
                }
            }
            echange.close();
        });
        serveur.start();
        System.out.println("Serveur d'images sur http://127.0.0.1:9000/ pour " + racine);
    }
}
