/*
 * Registers the device, chart, drought and remote-sensing routes, each working on the shared Db
 * tables. get_init_data.php puts one row first that joins per-device lists with ";", followed by
 * one row per device holding its last stored reading. The chart routes turn the app's Persian
 * dates into Gregorian ones through Roozh, keep the readings that fall in range and render them
 * with page, which puts the header at the top of the row list. daily groups the readings into a
 * TreeMap by day, so the bracketed running sum adds up day values in date order.
 */
package server;

import ir.brasario.badram.classes.Roozh;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.ToDoubleFunction;

/**
 * The stand-in's sensor devices, their readings, the experts' comments, the drought services'
 * rainfall and the remote-sensing grids (all from seed.json), and the chart pages computed from
 * them. The drought index is the standardized anomaly of the k-month rainfall sums (z-scores, no
 * gamma fit). Readings carry Gregorian dates; the app asks in Persian ones.
 */
class Devices {
    private static final String[] ADVERT = {"ALLOW1", "Descript_2", "Time_advr", "IMg_Adress", "Ad_URL", "Text_Adr"};

    static void register(BadramServer server) {
        Db db = server.db;
        server.on("get_init_data.php", r -> {
            List<Map<String, String>> devices = devices(db, r.p("Code_M"));
            if (devices.isEmpty()) return "[]";
            Map<String, List<String>> head = new LinkedHashMap<>();
            List<Map<String, String>> answer = new ArrayList<>();
            for (Map<String, String> device : devices) {
                String code = device.get("DVC");
                add(head, "DVC_codes", code);
                add(head, "DVC_decript", device.get("Name"));
                add(head, "DVC_Lat", code + "," + device.get("Lat") + "," + device.get("Lon"));
                add(head, "parameters", code + "," + device.get("Parameters"));
                add(head, "ON_OFF", device.get("ON_OFF"));
                Map<String, String> latest = BadramServer.row("ID", "", "Year", "", "Month", "", "Day", "", "H", "", "M", "");
                for (Map<String, String> reading : db.where("readings", "DVC", code)) latest = reading;
                StringBuilder total = new StringBuilder(code + "," + latest.get("ID"));
                for (String sensor : device.get("Parameters").split(","))
                    total.append(',').append(sensor).append(',').append(latest.getOrDefault(sensor, ""));
                answer.add(BadramServer.row("Total", total.toString(), "Year", latest.get("Year"), "Month", latest.get("Month"),
                        "Day", latest.get("Day"), "H", latest.get("H"), "M", latest.get("M")));
            }
            Map<String, String> first = BadramServer.row("ID", Users.user(db, r.p("Code_M")).get("ID"));
            head.forEach((key, values) -> first.put(key, String.join(";", values)));
            for (String key : ADVERT) first.put(key, "");
            first.putAll(drought(db, "M", "Drought_M_indx", "Drought_ST_Mo"));
            first.putAll(drought(db, "F", "Drought_Fo_indx", "Drought_ST_Fo"));
            first.put("Allow_drought", (first.get("Drought_M_indx").isEmpty() ? "0" : "1") + ";" + (first.get("Drought_Fo_indx").isEmpty() ? "0" : "1"));
            answer.add(0, first);
            return Db.json(answer);
        });
        server.on("get_SP_Data_Date_new_shamsi.php", r -> {
            LocalDate day = gregorian(r.p("Year"), r.p("Month"), r.p("Day"));
            return Db.json(readings(db, r.p("DVC"), day, day));
        });
        server.on("Get_comments.php", r -> Db.json(db.where("comments", "DVC", r.p("DVC"),
                "Year", r.p("Year"), "Month", r.p("Month"), "Day", r.p("Day"))));

        server.on("Untitled-1.php", r -> {
            String[] sensors = r.p("parameters").split(",");
            List<Map<String, String>> all = db.where("readings", "DVC", r.p("DVC"));
            List<String[]> rows = new ArrayList<>();
            for (Map<String, String> reading : all.subList(Math.max(0, all.size() - Integer.parseInt(r.p("parametersCount"))), all.size()))
                rows.add(cells(persian(day(reading)) + " " + time(reading), reading, sensors));
            return page("نمودار پیوسته دستگاه " + r.p("DVC"), header("زمان", sensors), rows);
        });
        server.on("dailyplot.php", r -> {
            String[] sensors = r.p("parameters").split(",");
            LocalDate day = gregorian(r.p("plotDate").substring(1));
            List<String[]> rows = new ArrayList<>();
            List<List<Double>> values = new ArrayList<>();
            for (String sensor : sensors) values.add(new ArrayList<>());
            for (Map<String, String> reading : readings(db, r.p("DVC"), day, day)) {
                rows.add(cells(time(reading), reading, sensors));
                for (int s = 0; s < sensors.length; s++) values.get(s).add(Double.parseDouble(reading.get(sensors[s])));
            }
            String[] stats = {"کمینه", "میانگین", "بیشینه"};
            for (int k = 0; k < stats.length; k++) {
                String[] cells = new String[sensors.length + 1];
                cells[0] = stats[k];
                for (int s = 0; s < sensors.length; s++) {
                    List<Double> v = values.get(s);
                    cells[s + 1] = v.isEmpty() ? "" : num(k == 0 ? min(v) : k == 2 ? max(v)
                            : v.stream().mapToDouble(Double::doubleValue).average().getAsDouble());
                }
                rows.add(cells);
            }
            return page("نمودار روزانه دستگاه " + r.p("DVC") + " در " + persian(day), header("ساعت", sensors), rows);
        });
        server.on("GDD.php", r -> {
            double base = Double.parseDouble(r.p("base")), upper = Double.parseDouble(r.p("max"));
            return daily(db, r, "درجه روز رشد با دمای پایه " + r.p("base"), v -> Math.max(0, (Math.min(max(v), upper) + Math.min(min(v), upper)) / 2 - base));
        });
        server.on("utah.php", r -> {
            double hours = Double.parseDouble(r.p("timeSteps")) / 60;
            return daily(db, r, "واحد سرمایی (مدل یوتا)", v -> v.stream().mapToDouble(t -> t < 1.5 ? 0 : t < 2.5 ? 0.5 : t < 9.2 ? 1
                    : t < 12.5 ? 0.5 : t < 16 ? 0 : t <= 18 ? -0.5 : -1).sum() * hours);
        });
        server.on("ChillingRequirement.php", r -> {
            double hours = Double.parseDouble(r.p("timeSteps")) / 60;
            return daily(db, r, "ساعات سرمایی (۰ تا ۷٫۲ درجه)", v -> v.stream().filter(t -> t >= 0 && t <= 7.2).count() * hours);
        });
        server.on("Drought.php", r -> {
            int scale = Integer.parseInt(r.p("spiVal"));
            int from = Integer.parseInt(r.p("year")) * 12 + Integer.parseInt(r.p("month")) - 1;
            List<String[]> rows = new ArrayList<>();
            for (String station : r.p("parameters").split(",")) {
                List<Integer> months = new ArrayList<>();
                List<Double> rain = new ArrayList<>();
                String name = station;
                for (Map<String, String> series : db.where(r.p("Table_Index_name"), "Station", station)) {
                    name = series.get("Name");
                    int month = Integer.parseInt(series.get("Year")) * 12 + Integer.parseInt(series.get("Month")) - 1;
                    for (String value : series.get("Rain").split(",")) {
                        if (month >= from) {
                            months.add(month);
                            rain.add(Double.parseDouble(value));
                        }
                        month++;
                    }
                }
                List<Double> sums = new ArrayList<>();
                for (int i = scale - 1; i < rain.size(); i++) sums.add(rain.subList(i - scale + 1, i + 1).stream().mapToDouble(Double::doubleValue).sum());
                double mean = sums.stream().mapToDouble(Double::doubleValue).average().orElse(0);
                double sd = Math.sqrt(sums.stream().mapToDouble(s -> (s - mean) * (s - mean)).sum() / sums.size());
                for (int i = 0; i < sums.size(); i++) {
                    int month = months.get(i + scale - 1);
                    double index = (sums.get(i) - mean) / sd;
                    rows.add(new String[]{name, month / 12 + "/" + (month % 12 + 1), num(sums.get(i)), num(index),
                            index <= -1 ? "خشک" : index >= 1 ? "مرطوب" : "نرمال"});
                }
            }
            return page((r.p("TITLE").equals("Forecast") ? "پیش‌بینی" : "پایش") + " خشکسالی " + r.p("index") + "، مقیاس زمانی " + scale + " ماه",
                    new String[]{"ایستگاه", "ماه", "بارش (میلی‌متر)", "شاخص", "وضعیت"}, rows);
        });

        server.on("get_RS_index_name.php", r -> {
            Map<String, String> period = db.first("periods", "Doure_kesht_code", r.p("Doure"));
            if (period == null || Periods.member(db, r.p("Doure"), r.p("Code_M")) == null) return "";
            StringBuilder indices = new StringBuilder();
            for (Map<String, String> piece : db.where("pieces", "Doure_kesht_code", r.p("Doure")))
                for (Map<String, String> index : db.where("rs_indices", "Pice_name", piece.get("Pice_name")))
                    indices.append(String.join(",", index.get("Index"), index.get("Source"), index.get("Resolution"),
                            index.get("Tablename"), period.get("IR_Title"))).append(';');
            return indices.length() == 0 ? "" : Db.json(List.of(BadramServer.row("RS_Index", indices.toString())));
        });
        server.on("Describe_Table.php", r -> {
            List<Map<String, String>> grid = db.where(r.p("Tablename"), "Pice_name", r.p("PiceName"));
            List<Double> values = new ArrayList<>();
            for (Map<String, String> point : grid)
                point.forEach((column, value) -> {
                    if (column.matches("D\\d.*")) values.add(Double.parseDouble(value));
                });
            List<Map<String, String>> answer = new ArrayList<>();
            answer.add(BadramServer.row("Min", String.valueOf(min(values)), "Max", String.valueOf(max(values))));
            for (String column : grid.get(0).keySet()) answer.add(BadramServer.row("Field", column));
            return Db.json(answer);
        });
        server.on("Show_RS_maps.php", r -> {
            List<Map<String, String>> grid = db.where(r.p("Tablename"), "Pice_name", r.p("PiceName"));
            List<Map<String, String>> points = new ArrayList<>();
            for (int i = 0; i < grid.size(); i += Math.max(1, Integer.parseInt(r.p("AmountGrid"))))
                points.add(BadramServer.row("Lat", grid.get(i).get("Lat"), "Lon", grid.get(i).get("Lon"), "Data", grid.get(i).get(r.p("ColmName"))));
            return Db.json(points);
        });
    }

    /** The seeded devices on the pieces the user may see in their periods, in seed order. */
    private static List<Map<String, String>> devices(Db db, String user) {
        Set<String> codes = new LinkedHashSet<>();
        for (Map<String, String> member : db.where("members", "Code_M", user))
            for (String piece : Periods.availablePieces(db, member).split(";"))
                for (Map<String, String> row : db.where("pieces", "Doure_kesht_code", member.get("Doure_kesht_code"), "Pice_code", piece))
                    codes.add(row.get("Device_code"));
        List<Map<String, String>> devices = new ArrayList<>();
        for (Map<String, String> device : db.table("devices")) if (codes.contains(device.get("DVC"))) devices.add(device);
        return devices;
    }

    private static void add(Map<String, List<String>> lists, String key, String value) {
        lists.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
    }

    /** The drought indices of one kind ("title,table;…") and the stations of their tables. */
    private static Map<String, String> drought(Db db, String kind, String indexKey, String stationKey) {
        List<String> indices = new ArrayList<>();
        Map<String, String> stations = new LinkedHashMap<>();
        for (Map<String, String> index : db.where("drought_indices", "Kind", kind)) {
            indices.add(index.get("Title") + "," + index.get("Table"));
            for (Map<String, String> series : db.table(index.get("Table"))) stations.put(series.get("Station"), series.get("Name"));
        }
        return BadramServer.row(indexKey, String.join(";", indices), stationKey, String.join(";", stations.keySet()),
                stationKey + "_FI", String.join(";", stations.values()));
    }

    /** One row a day with readings between the plotDate's two days: each sensor's day value and, in brackets, the sum so far. */
    private static String daily(Db db, BadramServer.Request r, String title, ToDoubleFunction<List<Double>> value) {
        String[] days = r.p("plotDate").substring(1).split("-");
        String[] sensors = r.p("parameters").split(",");
        TreeMap<LocalDate, List<Map<String, String>>> byDay = new TreeMap<>();
        for (Map<String, String> reading : readings(db, r.p("DVC"), gregorian(days[0]), gregorian(days[1])))
            byDay.computeIfAbsent(day(reading), d -> new ArrayList<>()).add(reading);
        double[] sum = new double[sensors.length];
        List<String[]> rows = new ArrayList<>();
        byDay.forEach((day, readings) -> {
            String[] cells = new String[sensors.length + 1];
            cells[0] = persian(day);
            for (int s = 0; s < sensors.length; s++) {
                List<Double> values = new ArrayList<>();
                for (Map<String, String> reading : readings) values.add(Double.parseDouble(reading.get(sensors[s])));
                double v = value.applyAsDouble(values);
                sum[s] += v;
                cells[s + 1] = num(v) + " (" + num(sum[s]) + ")";
            }
            rows.add(cells);
        });
        return page(title + "، دستگاه " + r.p("DVC"), header("تاریخ", sensors), rows);
    }

    static List<Map<String, String>> readings(Db db, String device, LocalDate from, LocalDate to) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> reading : db.where("readings", "DVC", device))
            if (!day(reading).isBefore(from) && !day(reading).isAfter(to)) rows.add(reading);
        return rows;
    }

    private static LocalDate day(Map<String, String> reading) {
        return LocalDate.of(Integer.parseInt(reading.get("Year")), Integer.parseInt(reading.get("Month")), Integer.parseInt(reading.get("Day")));
    }

    private static LocalDate gregorian(String year, String month, String day) {
        Roozh roozh = new Roozh();
        roozh.PersianToGregorian(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day));
        return LocalDate.of(roozh.getYear(), roozh.getMonth(), roozh.getDay());
    }

    /** A Persian "yyyyMMdd" day. */
    private static LocalDate gregorian(String yyyyMMdd) {
        return gregorian(yyyyMMdd.substring(0, 4), yyyyMMdd.substring(4, 6), yyyyMMdd.substring(6));
    }

    private static String persian(LocalDate day) {
        Roozh roozh = new Roozh();
        roozh.GregorianToPersian(day.getYear(), day.getMonthValue(), day.getDayOfMonth());
        return roozh.toString().replace('-', '/');
    }

    private static String time(Map<String, String> reading) {
        return String.format(Locale.US, "%02d:%02d", Integer.parseInt(reading.get("H")), Integer.parseInt(reading.get("M")));
    }

    private static String[] cells(String first, Map<String, String> reading, String[] sensors) {
        String[] cells = new String[sensors.length + 1];
        cells[0] = first;
        for (int s = 0; s < sensors.length; s++) cells[s + 1] = reading.get(sensors[s]);
        return cells;
    }

    private static String[] header(String first, String[] sensors) {
        String[] header = new String[sensors.length + 1];
        header[0] = first;
        System.arraycopy(sensors, 0, header, 1, sensors.length);
        return header;
    }

    private static double min(List<Double> values) {
        return values.stream().mapToDouble(Double::doubleValue).min().getAsDouble();
    }

    private static double max(List<Double> values) {
        return values.stream().mapToDouble(Double::doubleValue).max().getAsDouble();
    }

    private static String num(double value) {
        return String.format(Locale.US, "%.1f", value);
    }

    private static String page(String title, String[] header, List<String[]> rows) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body dir=\"rtl\"><h3>")
                .append(title).append("</h3><table border=\"1\">");
        rows.add(0, header);
        for (String[] row : rows) {
            html.append("<tr>");
            for (String cell : row) html.append("<td>").append(cell).append("</td>");
            html.append("</tr>");
        }
        return html.append("</table></body></html>").toString();
    }
}
