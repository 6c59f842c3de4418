package server;

import java.time.LocalDate;
import java.util.Map;

/**
 * The stand-in's process records of the Record and View screens, their edit history and deletions:
 * one table "records" holds every kind (column Table_name, as the app posts it); each row keeps its
 * State ("live", "old" for a version an edit replaced, "deleted") and the Record_ID it is a version of.
 * Also the station readings of the piece dashboard (the devices' table "readings").
 */
class Records {
    private static final String TABLE = "records";
    private static final String[] INSERTS = {"Insert_Irig.php", "Insert_Water_samples.php", "Insert_Soil.php",
            "Insert_Leaf_samples.php", "Insert_Product_Monitoring.php", "Insert_Feeding.php", "Insert_Pest.php", "Insert_Weed.php"};
    private static final String[] EDITS = {"Edit_Irig_one_ID.php", "Edit_WaterSample_one_ID.php", "Edit_SoilSample_one_ID.php",
            "Edit_LeafSample_one_ID.php", "Edit_Product_Monitoring_one_ID.php", "Edit_Feeding_one_ID.php", "Edit_Afat_one_ID.php", "Edit_Weed_one_ID.php"};

    static void register(BadramServer server) {
        Db db = server.db;
        for (String insert : INSERTS)
            server.on(insert, r -> {
                if (r.p("Doure_kesht_code").isEmpty() || r.p("Pice_code").isEmpty()) return "null";
                if (db.first("pieces", "Doure_kesht_code", r.p("Doure_kesht_code"), "Pice_code", r.p("Pice_code")) == null) return "no";
                store(db, BadramServer.row(), r.params, r.p("DVC"));
                return "ok";
            });
        // the harvest screen posts lower-case names, three of them ending in a space; stored under the names the lists read
        server.on("RecordProductHarvest.php", r -> {
            if (Periods.member(db, r.p("season_code"), r.p("Code_M")) == null) return "no";
            store(db, BadramServer.row("Table_name", r.p("table_name"), "Doure_kesht_code", r.p("season_code"), "Pice_code", r.p("piece_code"),
                    "Is_edited", r.p("is_edited "), "Tel_numb", r.p("phone_number "), "Comment", r.p("description ")), r.params, "");
            return "OK";
        });
        for (String edit : EDITS)
            server.on(edit, r -> {
                Map<String, String> record = live(db, r);
                if (record == null) return r.p("ID").isEmpty() ? "null" : "no";
                Map<String, String> old = BadramServer.row();
                old.putAll(record);
                db.insert(TABLE, old).put("State", "old");
                record.putAll(r.params);
                record.put("Timee", Db.now());
                return "ok";
            });
        server.on("Del_Irig_one_ID.php", r -> {
            Map<String, String> record = live(db, r);
            if (record == null) return r.p("ID").isEmpty() ? "null" : "no";
            record.put("State", "deleted");
            record.put("Is_edited", "2");
            record.put("Timee", Db.now());
            return "ok";
        });
        BadramServer.Handler one = r -> Db.json(db.where(TABLE, "ID", r.p("ID"), "Table_name", r.p("Table_name", "table_name")));
        server.on("Get_one_ID_total.php", one);
        server.on("GetOneHarvest.php", one);
        server.on("Get_Irrig.php", r -> Db.json(db.where(TABLE, "Table_name", r.p("Table_name"), "Doure_kesht_code", r.p("Doure"),
                "Pice_code", r.p("Pice_code"), "State", "live")));
        server.on("Get_Dels.php", r -> Db.json(db.where(TABLE, "Table_name", r.p("Table_name"), "Doure_kesht_code", r.p("Doure"),
                "Pice_code", r.p("Pice_code"), "State", "deleted")));
        server.on("Get_Edit_History.php", r -> Db.json(db.where(TABLE, "Table_name", r.p("Table_name"), "Record_ID", r.p("ID"), "State", "old")));
        // the device's readings of the month up to the asked (Gregorian) day
        server.on("get_SP_Data_Date_new.php", r -> {
            LocalDate to = LocalDate.of(Integer.parseInt(r.p("Year")), Integer.parseInt(r.p("Month")), Integer.parseInt(r.p("Day")));
            return Db.json(Devices.readings(db, r.p("DVC"), to.minusMonths(1).plusDays(1), to));
        });
    }

    private static void store(Db db, Map<String, String> row, Map<String, String> params, String device) {
        params.forEach(row::putIfAbsent);
        row.put("Device_code", device);
        row.put("Timee", Db.now());
        row.put("State", "live");
        db.insert(TABLE, row).put("Record_ID", row.get("ID"));
    }

    private static Map<String, String> live(Db db, BadramServer.Request r) {
        return db.first(TABLE, "ID", r.p("ID"), "Table_name", r.p("Table_name"), "State", "live");
    }
}
