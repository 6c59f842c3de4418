package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's cultivation periods, their pieces and their members. A piece's outline
 * (Poly_Lat/Poly_Lon) comes only from surveying the farm, which nothing in the app does:
 * seed.json holds one surveyed farm (its farmer logs in as 09130000000 / farm).
 */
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
        // the period's members: rows without Available_Pice_Codes, which Show_doure_user_list lists all
        server.on("get_doure_kesht_list.php", r -> {
            List<Map<String, String>> users = members(db, r.p("Doure_kesht_code"));
            users.forEach(user -> user.remove("Available_Pice_Codes"));
            return Db.json(users);
        });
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
        server.on("getOneCultivationPeriod.php", r -> {
            List<Map<String, String>> rows = new ArrayList<>();
            Map<String, String> period = db.first("periods", "Doure_kesht_code", r.p("Doure_kesht_code"));
            for (Map<String, String> member : members(db, r.p("Doure_kesht_code")))
                if (period != null && member.get("Code_M").equals(r.p("Pass_c"))) {
                    member.putAll(period);
                    rows.add(member);
                }
            return Db.json(rows);
        });
        server.on("getOnePiceChar.php", r -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> piece : db.where("pieces", "Doure_kesht_code", r.p("Doure_kesht_code"), "Pice_code", r.p("Pice_code"))) {
                rows.add(BadramServer.row("ID2", piece.get("ID")));
                rows.get(rows.size() - 1).putAll(piece);
            }
            return Db.json(rows);
        });
        // 2: the period's pieces, for editing; 1: the users a piece was given to
        server.on("get_doure_kesht_Pice_list.php", r -> {
            if (r.p("Conditional_Pice").equals("2")) return Db.json(db.where("pieces", "Doure_kesht_code", r.p("Doure_kesht_code")));
            List<Map<String, String>> users = members(db, r.p("Doure_kesht_code"));
            users.removeIf(user -> isAdmin(user) || !(";" + user.get("Available_Pice_Codes")).contains(";" + r.p("Pice_Code") + ";"));
            return users.isEmpty() ? "no user" : Db.json(users);
        });
        server.on("Add_user_doure.php", r -> {
            String period = r.p("Doure_code");
            if (period.isEmpty() || r.p("Tell_numb").isEmpty()) return "null";
            if (!isAdmin(member(db, period, r.p("Pass_code")))) return "no";
            Map<String, String> user = db.first("users", "Tell", r.p("Tell_numb"));
            if (user == null) return "no user";
            if (member(db, period, user.get("Code_M")) != null) return "before usre";
            join(db, period, user.get("Code_M"), "0");
            return "ok";
        });
        // gives a piece to a user, who joins the period as a plain member if not one yet
        server.on("Add_User_Doure_Pice.php", r -> {
            String period = r.p("Doure_code"), piece = r.p("Pice_Code");
            if (period.isEmpty() || piece.isEmpty() || r.p("Tell_numb").isEmpty()) return "null";
            if (!isAdmin(member(db, period, r.p("Pass_code")))) return "no1";
            if (db.first("pieces", "Doure_kesht_code", period, "Pice_code", piece) == null) return "no2";
            Map<String, String> user = db.first("users", "Tell", r.p("Tell_numb"));
            if (user == null) return "no user";
            Map<String, String> member = member(db, period, user.get("Code_M"));
            if (member == null) member = join(db, period, user.get("Code_M"), "0");
            if ((";" + availablePieces(db, member)).contains(";" + piece + ";")) return "before usre";
            member.put("Pice_codes", member.get("Pice_codes") + piece + ";");
            return "ok";
        });
        server.on("Del_user_from_doure.php", r -> {
            Map<String, String> user = db.first("users", "Tell", r.p("Tel_number"));
            Map<String, String> member = user == null ? null : member(db, r.p("Doure_code"), user.get("Code_M"));
            if (member == null) return "no";
            if ("1".equals(member.get("IsAdmin"))) return "IsAdmin";
            db.table("members").remove(member);
            return "ok";
        });
        server.on("Del_doure.php", r -> {
            String period = r.p("Doure_code");
            if (period.isEmpty()) return "null";
            if (db.delete("periods", "Doure_kesht_code", period) == 0) return "no";
            db.delete("pieces", "Doure_kesht_code", period);
            db.delete("members", "Doure_kesht_code", period);
            return "ok";
        });
        server.on("Insert_doure.php", r -> {
            String code = r.p("Doure_kesht_code");
            if (code.isEmpty() || Users.user(db, r.p("Pass_c")) == null) return "no";
            Map<String, String> period = db.insertPosted("periods", r.params);
            for (String part : USER_PARTS) period.remove(part);
            period.put("Creator", r.p("Pass_c"));
            period.put("Is_edited", "0");
            period.put("Device_code", "0");
            join(db, code, r.p("Pass_c"), "1");
            return "ok";
        });
    }

    /** The member with this code, if the period has one. */
    static Map<String, String> member(Db db, String period, String code) {
        return db.first("members", "Doure_kesht_code", period, "Code_M", code);
    }

    /** Makes the user a member of the period: its admin ("1") or a plain member given no piece yet ("0"). */
    static Map<String, String> join(Db db, String period, String code, String admin) {
        return db.insert("members", BadramServer.row("Doure_kesht_code", period, "Code_M", code,
                "IsAdmin", admin, "Is_second_Admin", "0", "Pice_codes", ""));
    }

    static boolean isAdmin(Map<String, String> member) {
        return member != null && ("1".equals(member.get("IsAdmin")) || "1".equals(member.get("Is_second_Admin")));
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
        if (!isAdmin(member)) return member.get("Pice_codes");
        StringBuilder codes = new StringBuilder();
        for (Map<String, String> piece : db.where("pieces", "Doure_kesht_code", member.get("Doure_kesht_code")))
            codes.append(piece.get("Pice_code")).append(';');
        return codes.toString();
    }
}
