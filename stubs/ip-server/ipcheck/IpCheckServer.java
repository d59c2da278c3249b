/*
 * Stand-in for the IP-check server that APIClient.getIPClient() talks to: answers GET /is_valid
 * with {"is_valid": true} when the caller's address is listed in the list file (plain addresses,
 * or prefixes such as "10.1."; # starts a comment), else {"is_valid": false}. The file is read on
 * each request.
 *
 * Run: java stubs/ip-server/ipcheck/IpCheckServer.java [port] [list file]
 * (defaults: 8765, the port of APIClient.IP_BASE_URL, and valid-ips.txt beside this folder).
 */
package ipcheck;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class IpCheckServer {

    public static HttpServer start(int port, Path list) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/is_valid", exchange -> {
            String caller = exchange.getRemoteAddress().getAddress().getHostAddress();
            byte[] body = ("{\"is_valid\": " + isListed(caller, list) + "}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    static boolean isListed(String address, Path list) throws IOException {
        for (String line : Files.readAllLines(list)) {
            String entry = line.replaceAll("#.*", "").trim();
            if (!entry.isEmpty() && address.startsWith(entry)) return true;
        }
        return false;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path list = args.length > 1 ? Paths.get(args[1]) : Paths.get("stubs/ip-server/valid-ips.txt");
        start(port, list);
        System.out.println("IP-check stand-in on 127.0.0.1:" + port + ", list " + list.toAbsolutePath());
    }
}
