/*
 * Stand-in for the dAuth server and the PC screen paired through it, which can't be had here.
 * It speaks the protocol of shared/PROJECT.md over HTTP and, on the same port, over the line
 * protocol of HFNetworkSocket. Start it by itself with the JDK's single-file launch:
 *   java stubs/DAuthServerStandIn.java PORT APIKEY COLOURKEY [FOLDER]
 * Lines typed on its standard input are the screen's side: a message for the paired phone,
 * "disconnect" or "request-disconnect". Tests use the same class in-process.
 */
package stubs;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DAuthServerStandIn {
    /** White balance names in the order of HFCameraSettings.WHITE_BALANCE_TABLE. */
    static final List<String> WHITE_BALANCES = Arrays.asList("auto", "cloudy-daylight", "daylight",
            "fluorescent", "incandescent", "shade", "twilight", "warm-fluorescent");

    private final ServerSocket server;
    private final String apikey;
    private final String colourKey;
    private final File folder;
    private final String screenTicket;
    private int lastTicket = 0;
    private String pairedId;
    private boolean askToLeave;
    private final List<String> queue = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, String> cameraSettings = new HashMap<>();
    private final List<String> printed = new ArrayList<>();

    public static void main(String[] args) throws IOException, InterruptedException {
        if (args.length < 3) {
            System.err.println("usage: java stubs/DAuthServerStandIn.java PORT APIKEY COLOURKEY [FOLDER]");
            System.exit(2);
        }
        DAuthServerStandIn standIn = new DAuthServerStandIn(Integer.parseInt(args[0]), args[1], args[2],
                args.length > 3 ? new File(args[3]) : null);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            standIn.screen(line.trim());
        }
        Thread.currentThread().join(); // no screen input: serve on until stopped
    }

    public DAuthServerStandIn(int port, String apikey, String colourKey, File folder) throws IOException {
        this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.apikey = apikey;
        this.colourKey = colourKey;
        this.folder = folder;
        this.screenTicket = newTicket();
        Thread acceptor = new Thread(this::accept, "stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
        print("base url: " + baseUrl());
        print("screen shows the key: " + colourKey);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getLocalPort() + "/api/";
    }

    public void stop() throws IOException {
        server.close();
    }

    /** Everything printed so far: the base URL, what the phone sent, what the screen received. */
    public synchronized List<String> printed() {
        return new ArrayList<>(printed);
    }

    /** The screen's side: a message for the paired phone, "disconnect" or "request-disconnect". */
    public synchronized void screen(String line) {
        if (line.isEmpty()) {
            return;
        }
        if (line.equals("disconnect")) {
            print("screen ends the pairing " + pairedId);
            pairedId = null;
        } else if (line.equals("request-disconnect")) {
            print("screen asks " + pairedId + " to leave");
            askToLeave = true;
        } else {
            queue.add(line);
            print("screen queues: " + line);
        }
    }

    private synchronized void print(String line) {
        printed.add(line);
        System.out.println(line);
    }

    private synchronized String newTicket() {
        return Integer.toString(++lastTicket);
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread worker = new Thread(() -> serve(socket), "stand-in connection");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** An HTTP request, or request lines of the socket protocol, one answer line each. */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            String line = readLine(in);
            if (line != null && (line.startsWith("GET ") || line.startsWith("POST "))) {
                serveHttp(line, in, out);
                return;
            }
            while (line != null) {
                out.write((answer(line, null) + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                line = readLine(in);
            }
        } catch (IOException e) {
            // the phone went away
        }
    }

    private void serveHttp(String requestLine, InputStream in, OutputStream out) throws IOException {
        int length = 0;
        String header;
        while ((header = readLine(in)) != null && !header.isEmpty()) {
            if (header.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(header.substring(15).trim());
            }
        }
        byte[] body = in.readNBytes(length);
        String target = requestLine.split(" ")[1];
        String status = "200 OK";
        byte[] content;
        if (!target.startsWith("/api/")) {
            status = "404 Not Found";
            content = new byte[0];
        } else if (target.startsWith("/api/files/")) {
            content = file(URLDecoder.decode(target.substring(11), "utf-8"));
            if (content == null) {
                status = "404 Not Found";
                content = new byte[0];
            }
        } else {
            content = answer(target.substring(5), body).getBytes(StandardCharsets.UTF_8);
        }
        out.write(("HTTP/1.1 " + status + "\r\nContent-Length: " + content.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(content);
        out.flush();
    }

    private synchronized byte[] file(String name) throws IOException {
        if (uploads.containsKey(name)) {
            return uploads.get(name);
        }
        File file = folder == null ? null : new File(folder, new File(name).getName());
        return file != null && file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }

    /** Answers one request, the part of its URL after the base URL. */
    private synchronized String answer(String request, byte[] body) throws UnsupportedEncodingException {
        int q = request.indexOf('?');
        String name = q < 0 ? request : request.substring(0, q);
        Map<String, String> p = new HashMap<>();
        if (q >= 0) {
            for (String pair : request.substring(q + 1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "utf-8"));
                }
            }
        }
        if (!name.equals("GetIsConnected")) {
            print("phone" + (body == null ? " (socket)" : "") + ": " + name + " " + p);
        }
        String id = p.get("connectionid");
        boolean paired = id != null && id.equals(pairedId);
        switch (name) {
            case "TryConnect":
                if (!apikey.equals(p.get("apikey")) || !colourKey.equals(p.get("sequence"))) {
                    return "-1";
                }
                pairedId = newTicket();
                askToLeave = false;
                print("screen paired with " + pairedId);
                return pairedId;
            case "GetIsConnected":
                if (paired && askToLeave) {
                    pairedId = null;
                    return "{\"result_code\":2,\"message_count\":0}";
                }
                return "{\"result_code\":" + (paired ? 1 : 0) + ",\"message_count\":" + (paired ? queue.size() : 0) + "}";
            case "Disconnect":
                if (paired) {
                    pairedId = null;
                }
                return "1";
            case "GetMessage":
                StringBuilder xml = new StringBuilder("<Messages>");
                if (paired) {
                    for (String message : queue) {
                        xml.append("<Message SenderTicketIdx=\"").append(screenTicket)
                                .append("\" FromTable=\"PC\"><Content>").append(escape(message)).append("</Content></Message>");
                    }
                    queue.clear();
                }
                return xml.append("</Messages>").toString();
            case "SendMessage":
                print("screen receives from " + id + " for " + p.get("target") + ": " + p.get("message"));
                return "1";
            case "UploadFile":
                if (!apikey.equals(p.get("apikey")) || body == null) {
                    return "-1";
                }
                uploads.put(p.get("name"), body);
                print("screen receives the file " + p.get("name") + " (" + body.length + " bytes)");
                return baseUrl() + "files/" + p.get("name");
            case "GetCameraSettings":
                return cameraSettings.getOrDefault(p.get("DeviceModel"), "-1");
            case "UpdateCameraSetting":
                int balance = WHITE_BALANCES.indexOf(p.get("balance"));
                if (balance < 0 || p.get("modelName") == null || p.get("exposure") == null || p.get("encPass") == null) {
                    return "0";
                }
                cameraSettings.put(p.get("modelName"), balance + ";" + Integer.parseInt(p.get("exposure")));
                return "1";
            default:
                return "-1";
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        return c == -1 && line.size() == 0 ? null : line.toString("UTF-8");
    }
}
