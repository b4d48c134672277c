// STAND-IN: stands in for the local server that SimpleMccApplet sends its encoded text to.
// It is not part of the project; run from the project root:  java stubs/MccServer.java
// - listens on localhost, port 8888;
// - a GET for a file below the folder it was started in is answered with that file
//   (javaws loads jnlp/SimpleMccApplet.jnlp and the jar from here, so that the
//   sandboxed applet may connect back to this host and port);
// - any other path is the text as StringScrambler encodes it (base64 over ISO-8859-1):
//   it is decoded, printed on standard output and answered with status 200.

import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

public class MccServer {

  public static void main(String[] args) throws Exception {
    Path root = Path.of("").toAbsolutePath().normalize();
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8888), 0);
    server.createContext("/", exchange -> {
      String path = exchange.getRequestURI().getRawPath().substring(1);
      Path file = root.resolve(path).normalize();
      byte[] body;
      exchange.getResponseHeaders().set("Content-Type", "text/plain");
      if (!path.isEmpty() && file.startsWith(root) && Files.isRegularFile(file)) {
        body = Files.readAllBytes(file);
        if (path.endsWith(".jnlp"))
          exchange.getResponseHeaders().set("Content-Type", "application/x-java-jnlp-file");
      } else {
        String text;
        try {
          text = new String(Base64.getDecoder().decode(path), StandardCharsets.ISO_8859_1);
        } catch (IllegalArgumentException e) {
          text = "-W- not encoded: " + path;
        }
        System.out.println(text);
        body = new byte[0];
      }
      boolean head = exchange.getRequestMethod().equals("HEAD");
      exchange.sendResponseHeaders(200, (head || body.length == 0) ? -1 : body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        if (!head) out.write(body);
      }
    });
    server.start();
    System.out.println("-#- MccServer listening on http://localhost:8888/ in " + root);
  }
}
