/*
 * Stand-in for the school's server (PHP pages under http://<server_name>/school/), which can't be had
 * here: the four pages that the app reads, on 127.0.0.1, from school.txt.
 *   java stubs/server/SchoolServer.java 8080 stubs/server/school.txt
 * Each position request moves the student's bus one step along its track; app_opened is printed.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SchoolServer {
    private final List<String[]> records = new ArrayList<>();
    private final Map<String, Integer> steps = new HashMap<>();

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1]);
        System.out.println("School server on http://127.0.0.1:" + args[0] + "/school/");
    }

    public static HttpServer start(int port, String dataFile) throws IOException {
        SchoolServer school = new SchoolServer();
        for (String line : Files.readAllLines(Paths.get(dataFile))) {
            school.records.add(line.split("\\|", -1));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/school/", school::handle);
        server.start();
        return server;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
            String[] keyValue = pair.split("=", 2);
            q.put(keyValue[0], URLDecoder.decode(keyValue.length > 1 ? keyValue[1] : "", "UTF-8"));
        }
        String[] student = find("student", q.containsKey("mobile") ? q.get("mobile") : q.get("mobileno"), q.get("name"));
        String[] bus = find("bus", student == null ? null : student[3], null);
        String[] next = find("next", q.get("unit_number"), null);
        String answer;
        switch (exchange.getRequestURI().getPath()) {
            case "/school/json_code_trac.php":
                answer = bus == null || !String.valueOf(q.get("type")).matches("app_opened|vehicleList") ? json("status", "failure") : position(q.get("type"), student, bus);
                break;
            case "/school/json_code_next_name.php":
                answer = "{\"entry\":[" + (next == null ? json("current", "Current Location", "next", "Next Location", "nextTonext", "Next Location")
                        : json("current", next[2], "next", next[3], "nextTonext", next[4])) + "]}";
                break;
            case "/school/json_code_route_view.php":
                String[] r = student == null ? new String[]{"", "", "", "", "", "", "", ""} : student;
                String status = r[4].isEmpty() ? (r[6].isEmpty() ? "No Route" : "Drop") : (r[6].isEmpty() ? "Pickup" : "Both");
                answer = "{\"RouteArray\":[" + json("routePick", r[4], "locationPick", r[5], "routeDrop", r[6], "locationDrop", r[7], "status", status) + "]}";
                break;
            default: // getLocationIdFromPhp.php: the stops asked for
                List<String> pairs = new ArrayList<>();
                String[] first = find("stop", q.get("routenofirst"), q.get("locationname1st"));
                String[] second = find("stop", q.get("routenosecond"), q.get("locationname2nd"));
                if (first != null) {
                    pairs.addAll(Arrays.asList("routefirst", first[1], "locationidfirst", first[3], "latitudefirst", first[4], "longitudefirst", first[5]));
                }
                if (second != null) {
                    pairs.addAll(Arrays.asList("routeSecond", second[1], "locationidsecond", second[3], "latitudesecond", second[4], "longitudesecond", second[5]));
                }
                answer = "{\"LocationDetails\":[" + json(pairs.toArray(new String[0])) + "]}";
        }
        byte[] body = answer.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private String position(String type, String[] student, String[] bus) {
        List<String[]> track = new ArrayList<>();
        for (String[] record : records) {
            if (record[0].equals("track") && record[1].equals(bus[1])) {
                track.add(record);
            }
        }
        int step = steps.getOrDefault(bus[1], 0);
        if (type.equals("app_opened")) {
            System.out.println("app opened: " + student[1] + " " + student[2]);
        } else {
            steps.put(bus[1], step + 1);
        }
        String[] point = track.get(step % track.size());
        return "{\"status\":\"success\",\"vehicle\":" + json("unitname", bus[2], "reporttime", point[5], "vehstatus", bus[3],
                "latitude", point[2], "longitude", point[3], "location", point[4], "speed", bus[4]) + "}";
    }

    /** The first record of the kind whose fields 1 and (unless null) 2 are the values given. */
    private String[] find(String kind, String value1, String value2) {
        for (String[] record : records) {
            if (record[0].equals(kind) && record[1].equals(value1) && (value2 == null || record[2].equals(value2))) {
                return record;
            }
        }
        return null;
    }

    private static String json(String... keysAndValues) {
        StringBuilder object = new StringBuilder("{");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.append(i == 0 ? "\"" : ",\"").append(keysAndValues[i]).append("\":\"").append(keysAndValues[i + 1]).append('"');
        }
        return object.append('}').toString();
    }
}
