/*
 * Catches the single request the run button sends with a loopback socket and checks that the path,
 * base64-decoded as ISO-8859-1, is the text parameter with its leading blanks and trailing newline
 * removed.
 */
package de.mitavel.tams;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;

public class SimpleMccAppletTest {

  @Test
  public void runSendsEncodedText() throws Exception {
    try (ServerSocket server = new ServerSocket(8888, 1, InetAddress.getLoopbackAddress())) {
      // Ten seconds bound accept, so a missing request fails the test instead of blocking it.
      server.setSoTimeout(10000);
      SimpleMccApplet a = AppletHarness.start(new SimpleMccApplet(), "text", "  y = a & (b | c)\n");
      AppletHarness.press(a, "run");
      try (Socket s = server.accept()) {
        String request = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
        OutputStream out = s.getOutputStream();
        out.write("HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        // The second space-separated token of the request line is the path; dropping its leading
        // slash leaves the encoded text.
        String path = request.split(" ")[1].substring(1);
        assertEquals("y = a & (b | c)",
                     new String(Base64.getDecoder().decode(path), StandardCharsets.ISO_8859_1));
      }
    }
  }
}
