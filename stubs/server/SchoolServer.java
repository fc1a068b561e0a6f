/*
 * Stand-in for the school's server, whose PHP pages under http://<server_name>/school/ can't be had
 * here. It serves the four pages that the app reads, on 127.0.0.1 at the port given, from the data
 * file given (see school.txt for its records):
 *
 *   java stubs/server/SchoolServer.java 8080 stubs/server/school.txt
 *
 * A student is found by mobile number and name; each position request moves the student's bus one
 * step along its track; app_opened calls are printed.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SchoolServer {
    private final Map<String, List<String[]>> records = new HashMap<>();
    private final Map<String, Integer> steps = new HashMap<>();

    public static void main(String[] args) throws IOException {
        SchoolServer school = new SchoolServer();
        for (String line : Files.readAllLines(Paths.get(args[1]), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                String[] fields = line.split("\\|", -1);
                school.records.computeIfAbsent(fields[0], kind -> new ArrayList<>()).add(fields);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/school/", school::handle);
        server.start();
        System.out.println("School server on http://127.0.0.1:" + args[0] + "/school/");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
        }
        String page = exchange.getRequestURI().getPath().substring("/school/".length());
        String answer;
        switch (page) {
            case "json_code_trac.php":
                answer = position(query.get("type"), find("student", 1, query.get("mobileno"), 2, query.get("name")));
                break;
            case "json_code_next_name.php":
                String[] next = find("next", 1, query.get("unit_number"), 1, query.get("unit_number"));
                answer = "{\"entry\":[" + (next == null
                        ? json("current", "Current Location", "next", "Next Location", "nextTonext", "Next Location")
                        : json("current", next[2], "next", next[3], "nextTonext", next[4])) + "]}";
                break;
            case "json_code_route_view.php":
                answer = "{\"RouteArray\":[" + route(find("student", 1, query.get("mobile"), 2, query.get("name"))) + "]}";
                break;
            case "getLocationIdFromPhp.php":
                List<String> pairs = new ArrayList<>();
                stop(pairs, query.get("routenofirst"), query.get("locationname1st"),
                        "routefirst", "locationidfirst", "latitudefirst", "longitudefirst");
                stop(pairs, query.get("routenosecond"), query.get("locationname2nd"),
                        "routeSecond", "locationidsecond", "latitudesecond", "longitudesecond");
                answer = "{\"LocationDetails\":[" + json(pairs.toArray(new String[0])) + "]}";
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** json_code_trac.php: the student's bus where it is; vehicleList moves it one step on. */
    private String position(String type, String[] student) {
        if (student == null || !("app_opened".equals(type) || "vehicleList".equals(type))) {
            return json("status", "failure");
        }
        String[] bus = find("bus", 1, student[3], 1, student[3]);
        List<String[]> track = new ArrayList<>();
        for (String[] point : records.getOrDefault("track", new ArrayList<>())) {
            if (point[1].equals(student[3])) {
                track.add(point);
            }
        }
        if (bus == null || track.isEmpty()) {
            return json("status", "failure");
        }
        int step = steps.getOrDefault(student[3], 0);
        if ("app_opened".equals(type)) {
            System.out.println("app opened: " + student[1] + " " + student[2]);
        } else {
            steps.put(student[3], step + 1);
        }
        String[] point = track.get(step % track.size());
        return "{\"status\":\"success\",\"vehicle\":" + json("unitname", bus[2], "reporttime", point[5],
                "vehstatus", bus[3], "latitude", point[2], "longitude", point[3], "location", point[4], "speed", bus[4]) + "}";
    }

    /** json_code_route_view.php: Both, Pickup, Drop or No Route from what the student has. */
    private String route(String[] student) {
        if (student == null) {
            student = new String[]{"student", "", "", "", "", "", "", ""};
        }
        boolean pickup = !student[4].isEmpty();
        boolean drop = !student[6].isEmpty();
        String status = pickup && drop ? "Both" : pickup ? "Pickup" : drop ? "Drop" : "No Route";
        return json("routePick", student[4], "locationPick", student[5], "routeDrop", student[6],
                "locationDrop", student[7], "status", status);
    }

    /** getLocationIdFromPhp.php: adds one asked stop's route, id, latitude and longitude under the keys given. */
    private void stop(List<String> pairs, String route, String name, String... keys) {
        String[] stop = route == null ? null : find("stop", 1, route, 2, name);
        for (int i = 0; stop != null && i < keys.length; i++) {
            pairs.add(keys[i]);
            pairs.add(stop[i == 0 ? 1 : i + 2]);
        }
    }

    private String[] find(String kind, int field1, String value1, int field2, String value2) {
        for (String[] record : records.getOrDefault(kind, new ArrayList<>())) {
            if (record[field1].equals(value1) && record[field2].equals(value2)) {
                return record;
            }
        }
        return null;
    }

    private static String json(String... keysAndValues) {
        StringBuilder object = new StringBuilder("{");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.append(i == 0 ? "" : ",").append('"').append(keysAndValues[i]).append("\":\"")
                    .append(keysAndValues[i + 1].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return object.append('}').toString();
    }
}
