package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The stand-in's cultivation periods, their pieces and their members. */
class Periods {
    private static final String[] READINGS = {"T1", "T2", "T3", "RH", "Sm1", "Sm2", "Batr1", "Batr2", "Year", "Month", "Day", "H", "M"};
    private static final String[] USER_PARTS = {"Pass_c", "Family_user1", "Name_user1", "Tell", "Total_maps_ID"};

    static void register(BadramServer server) {
        Db db = server.db;
        server.on("get_data_of_pice_doureh.php", r -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> member : db.where("members", "Code_M", r.p("Code_M"))) {
                Map<String, String> period = db.first("periods", "Doure_kesht_code", member.get("Doure_kesht_code"));
                if (period == null) continue;
                for (Map<String, String> piece : db.where("pieces", "Doure_kesht_code", member.get("Doure_kesht_code"))) {
                    Map<String, String> row = BadramServer.row("Doure_kesht_code", period.get("Doure_kesht_code"),
                            "IR_Title", period.get("IR_Title"), "IsAdmin", member.get("IsAdmin"),
                            "Is_second_Admin", member.get("Is_second_Admin"), "Available_Pice_Codes", availablePieces(db, member));
                    row.putAll(piece);
                    for (String reading : READINGS) row.putIfAbsent(reading, "");
                    rows.add(row);
                }
            }
            return Db.json(rows);
        });
        server.on("get_doure_kesht_list.php", r -> Db.json(members(db, r.p("Doure_kesht_code"))));
        server.on("Insert_pice.php", r -> {
            String period = r.p("Doure_kesht_code");
            if (period.isEmpty()) return "null";
            JSONArray deleted = new JSONArray(r.p("Previous_del").isEmpty() ? "[]" : r.p("Previous_del"));
            for (int i = 0; i < deleted.length(); i++)
                db.delete("pieces", "Doure_kesht_code", period, "Pice_code", deleted.getJSONObject(i).getString("Del_Mark1"));
            JSONArray pieces = new JSONArray(r.p("JC"));
            for (int i = 0; i < pieces.length(); i++) {
                JSONObject in = pieces.getJSONObject(i);
                Map<String, String> piece = db.first("pieces", "Doure_kesht_code", period, "Pice_code", in.getString("Pice_code"));
                boolean isNew = piece == null;
                if (isNew) piece = BadramServer.row("Doure_kesht_code", period, "Pice_code", in.getString("Pice_code"),
                        "Device_code", r.p("DVC"), "Device_Lat", "", "Device_Lon", "", "Poly_Lat", "", "Poly_Lon", "");
                piece.put("Pice_name", in.getString("Ttile"));
                piece.put("Produt_name", in.getString("Product"));
                piece.put("Personel", in.getString("Person"));
                piece.put("Area", in.getString("Area"));
                piece.put("Details", in.getString("Details"));
                piece.put("Area_unit", in.getString("Area_unit"));
                piece.put("Pice_Lat", in.getString("Lat"));
                piece.put("Pice_Lon", in.getString("Lon"));
                piece.put("Is_edited", isNew ? "0" : "1");
                piece.put("Timee", Db.now());
                if (isNew) db.insert("pieces", piece);
            }
            return "ok";
        });
        server.on("Insert_doure.php", r -> {
            String code = r.p("Doure_kesht_code");
            if (code.isEmpty() || Users.user(db, r.p("Pass_c")) == null) return "no";
            Map<String, String> period = BadramServer.row();
            period.putAll(r.params);
            for (String part : USER_PARTS) period.remove(part);
            period.put("Creator", r.p("Pass_c"));
            period.put("Is_edited", "0");
            period.put("Timee", Db.now());
            db.insert("periods", period);
            db.insert("members", BadramServer.row("Doure_kesht_code", code, "Code_M", r.p("Pass_c"),
                    "IsAdmin", "1", "Is_second_Admin", "0", "Pice_codes", ""));
            return "ok";
        });
    }

    /** The period's members with their names, phones, roles and the pieces they may see. */
    static List<Map<String, String>> members(Db db, String period) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> member : db.where("members", "Doure_kesht_code", period)) {
            Map<String, String> user = Users.user(db, member.get("Code_M"));
            rows.add(BadramServer.row("Code_M", member.get("Code_M"), "Name", user.get("Name"), "Family", user.get("Family"),
                    "Cell_phone", user.get("Tell"), "IsAdmin", member.get("IsAdmin"), "Is_second_Admin", member.get("Is_second_Admin"),
                    "Available_Pice_Codes", availablePieces(db, member)));
        }
        return rows;
    }

    /** The pieces a member may see: all of the period's for its admins, else those they were added to. */
    static String availablePieces(Db db, Map<String, String> member) {
        if (!"1".equals(member.get("IsAdmin")) && !"1".equals(member.get("Is_second_Admin"))) return member.get("Pice_codes");
        StringBuilder codes = new StringBuilder();
        for (Map<String, String> piece : db.where("pieces", "Doure_kesht_code", member.get("Doure_kesht_code")))
            codes.append(piece.get("Pice_code")).append(';');
        return codes.toString();
    }
}
