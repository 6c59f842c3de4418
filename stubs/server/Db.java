package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The stand-in server's memory: tables of rows whose values are strings, and uploaded files. */
public class Db {
    private static final Path SEED = Paths.get("stubs/server/seed.json");
    private final Map<String, List<Map<String, String>>> tables = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private int lastId;

    /** The table's live rows, in insertion order. */
    public List<Map<String, String>> table(String name) {
        return tables.computeIfAbsent(name, n -> new ArrayList<>());
    }

    /** Adds the row with a new ID and answers it. */
    public Map<String, String> insert(String table, Map<String, String> row) {
        row.put("ID", String.valueOf(++lastId));
        table(table).add(row);
        return row;
    }

    /** Adds a row of what the app posted, stamped with the server's time, and answers it. */
    public Map<String, String> insertPosted(String table, Map<String, String> posted) {
        Map<String, String> row = new LinkedHashMap<>(posted);
        row.put("Timee", now());
        return insert(table, row);
    }

    /** The rows whose columns hold the given values (pairs of column and value). */
    public List<Map<String, String>> where(String table, String... columnsAndValues) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> row : table(table)) if (matches(row, columnsAndValues)) rows.add(row);
        return rows;
    }

    public Map<String, String> first(String table, String... columnsAndValues) {
        List<Map<String, String>> rows = where(table, columnsAndValues);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public int delete(String table, String... columnsAndValues) {
        int count = 0;
        for (Iterator<Map<String, String>> it = table(table).iterator(); it.hasNext(); )
            if (matches(it.next(), columnsAndValues)) {
                it.remove();
                count++;
            }
        return count;
    }

    private static boolean matches(Map<String, String> row, String[] columnsAndValues) {
        for (int i = 0; i + 1 < columnsAndValues.length; i += 2)
            if (!columnsAndValues[i + 1].equals(row.get(columnsAndValues[i]))) return false;
        return true;
    }

    /** The server's time as the app parses it: "yyyy/MM/dd HH:mm", UTC. */
    public static String now() {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm");
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return format.format(new java.util.Date());
    }

    /** The rows of the page-th (from 0) page of ten. */
    public static List<Map<String, String>> page(List<Map<String, String>> rows, int page) {
        int first = Math.min(rows.size(), page * 10);
        return rows.subList(first, Math.min(rows.size(), first + 10));
    }

    /** A JSON array of the rows (or of any lists and maps), values as the app reads them. */
    public static String json(List<?> rows) {
        return new JSONArray(rows).toString();
    }

    /** Keeps an uploaded file and answers the URL it is served back at. */
    public String saveUpload(String name, byte[] content) {
        String stored = (++lastId) + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put(stored, content);
        return "http://203.0.113.10/uploads/" + stored;
    }

    byte[] upload(String name) {
        return uploads.get(name);
    }

    /**
     * Loads what only the farm's devices, experts, surveyors and remote-sensing service produce
     * from seed.json beside this file: each key a table, each value an array of rows; the stations'
     * readings of the last month are their seeded day repeated up to the start.
     */
    void seed() throws IOException {
        if (!Files.exists(SEED)) return;
        try {
            JSONObject seed = new JSONObject(Files.readString(SEED));
            for (Iterator<String> names = seed.keys(); names.hasNext(); ) {
                String name = names.next();
                JSONArray rows = seed.getJSONArray(name);
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject object = rows.getJSONObject(i);
                    Map<String, String> row = new LinkedHashMap<>();
                    for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        row.put(key, object.getString(key));
                    }
                    table(name).add(row);
                }
            }
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
        // a station reports every day: its seeded day ("station_day") on each day of the month up to now
        LocalDateTime now = LocalDateTime.now();
        for (LocalDate day = now.toLocalDate().minusMonths(1); !day.isAfter(now.toLocalDate()); day = day.plusDays(1))
            for (Map<String, String> reading : table("station_day"))
                if (day.atTime(Integer.parseInt(reading.get("H")), Integer.parseInt(reading.get("M"))).isBefore(now)) {
                    Map<String, String> row = new LinkedHashMap<>(reading);
                    row.put("Year", String.valueOf(day.getYear()));
                    row.put("Month", String.valueOf(day.getMonthValue()));
                    row.put("Day", String.valueOf(day.getDayOfMonth()));
                    insert("readings", row);
                }
    }
}
