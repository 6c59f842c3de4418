package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The stand-in's notes with their photos, places and who saw them. */
class Notes {
    // keys the notes list carries that no screen of the app posts
    private static final String[] UNPOSTED = {"Phenolgy", "SoilPH", "SoilRoss", "SoilGravity", "SoilSilt", "SoilTissue",
            "WaterType", "IrrigationDate", "WaterImg1", "SoilImg1", "SoilProb"};

    static void register(BadramServer server) {
        Db db = server.db;
        server.on("new_banners.php", r -> {
            if (Users.user(db, r.p("CodeM")) == null) return "no";
            Map<String, String> note = fields(db, r, BadramServer.row("vegImg1", "", "vegImg2", "", "vegImg3", "", "Voice", ""));
            note.put("Code_M", r.p("CodeM"));
            db.insert("notes", created(note));
            return "ok";
        });
        // an edit keeps the note's author and place (note_create hides the place when editing)
        server.on("Edit_Notes_one_ID.php", r -> {
            Map<String, String> note = db.first("notes", "ID", r.p("ID"));
            if (note == null) return "no";
            String name = note.get("Name"), family = note.get("Family"), place = note.get("LatLon");
            fields(db, r, note).putAll(BadramServer.row("Name", name, "Family", family, "LatLon", place, "Is_edited", "1"));
            return "ok";
        });
        // a copy takes the source note's photos and place, and the owner the app sends as CodeM
        server.on("copy_banners.php", r -> {
            Map<String, String> source = db.first("notes", "ID", r.p("ID"));
            if (source == null) return "no";
            Map<String, String> copy = fields(db, r, new LinkedHashMap<>(source));
            copy.put("LatLon", source.get("LatLon"));
            copy.put("Code_M", r.p("CodeM"));
            db.insert("notes", created(copy));
            return "ok";
        });
        server.on("delete_banners.php", r -> r.p("ID").isEmpty() ? "null" : db.delete("notes", "ID", r.p("ID")) > 0 ? "ok" : "no");
        // reading one note marks it seen by the reader, for WhoView.php
        server.on("get_one_banner.php", r -> {
            Map<String, String> note = db.first("notes", "ID", r.p("ID"));
            if (note == null) return "[]";
            if (!r.p("Code_M").isEmpty() && db.first("note_views", "Note", r.p("ID"), "Code_M", r.p("Code_M")) == null)
                db.insert("note_views", BadramServer.row("Note", r.p("ID"), "Code_M", r.p("Code_M"), "Timee", Db.now()));
            return Db.json(List.of(listed(db, note)));
        });
        server.on("WhoView.php", r -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> view : db.where("note_views", "Note", r.p("ID"))) {
                Map<String, String> user = Users.user(db, view.get("Code_M"));
                rows.add(BadramServer.row("Name", user.get("Name"), "Family", user.get("Family"), "Timee", view.get("Timee")));
            }
            return Db.json(rows);
        });
        server.on("get_time_banner.php", r -> {
            String pieces = r.p("All_available_pice_Code"), method = r.p("Methd");
            String from = day(r.p("StrtDate1")), to = day(r.p("EndDate1"));
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> note : db.where("notes", "Doure", r.p("Doure"))) {
                String day = day(note.get("Time_database"));
                Map<String, String> author = Users.user(db, note.get("Code_M"));
                if (r.p("One_Or_All").equals("All") ? Collections.disjoint(codes(pieces, "\\|"), codes(note.get("Pice_code"), "\\|"))
                        : !note.get("Pice_code").equals(pieces)) continue;
                if (!r.p("Note_Yadd").isEmpty() && !r.p("Note_Yadd").equals(note.get("Note_Yadd"))) continue;
                if (!(note.get("ImageName") + "\n" + note.get("Descript") + "\n" + note.get("VegName")).contains(r.p("SearchVal"))) continue;
                if (!among(r.p("Cate_total"), note.get("Cate1")) || !among(r.p("Ostan"), note.get("Province"))
                        || !among(r.p("Persons1"), author == null ? "" : author.get("Tell"))) continue;
                if ((method.equals("Calnd") || method.equals("Betw")) && (day.compareTo(from) < 0 || day.compareTo(to) > 0)) continue;
                rows.add(listed(db, note));
            }
            if (!method.equals("Incrs")) Collections.reverse(rows);
            // the map (Methd_Loc "All") takes every note, the grid a page at a time
            if (r.p("Methd_Loc").equals("All")) return Db.json(rows);
            return Db.json(Db.page(rows, Integer.parseInt(r.p("Page"))));
        });
        server.on("get_available_pieces.php", r -> {
            List<Map<String, String>> rows = new ArrayList<>();
            Map<String, String> member = Periods.member(db, r.p("doure_kesht_code"), r.p("CodeM"));
            if (member == null) return "[]";
            List<String> available = codes(Periods.availablePieces(db, member), ";");
            for (Map<String, String> piece : db.where("pieces", "Doure_kesht_code", r.p("doure_kesht_code")))
                if (available.contains(piece.get("Pice_code")))
                    rows.add(BadramServer.row("Pice_name", piece.get("Pice_name"), "Pice_code", piece.get("Pice_code")));
            return Db.json(rows);
        });
        server.on("Inform_Lab.php", r -> {
            if (db.first("notes", "ID", r.p("ID")) == null) return "no";
            db.insertPosted("lab_requests", r.params).put("Note", r.p("ID"));
            return "ok";
        });
        // the notes list's "send to others": a push to one member (Frag_all calls it; no messages screen does)
        server.on("Send_info_token.php", r -> {
            if (Users.user(db, r.p("Code_M")) == null) return "no";
            db.insertPosted("info_tokens", r.params);
            return "OK";
        });
        server.on("get_pics_videos_of_notes.php", r -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> note : db.where("notes", "Doure", r.p("Doure"), "Note_Yadd", r.p("Note_Yadd")))
                for (int i = 1; i <= 3; i++)
                    if (!note.get("vegImg" + i).isEmpty())
                        rows.add(BadramServer.row("ID", note.get("ID"), "ImageName", note.get("ImageName"), "Url", note.get("vegImg" + i)));
            return Db.json(rows);
        });
    }

    /** The note's fields as note_create posts them, its photos and voice stored and their URLs kept. */
    private static Map<String, String> fields(Db db, BadramServer.Request r, Map<String, String> note) {
        note.putAll(r.params);
        note.put("Cate1", r.p("Cate"));
        note.put("Pests", r.p("Pest"));
        String[][] files = {{"myfile", "vegImg1"}, {"myfile2", "vegImg2"}, {"myfile3", "vegImg3"}, {"myvoice", "Voice"}};
        for (String[] file : files)
            if (r.files.containsKey(file[0])) note.put(file[1], db.saveUpload(r.fileNames.get(file[0]), r.files.get(file[0])));
        return note;
    }

    private static Map<String, String> created(Map<String, String> note) {
        note.put("Time_database", Db.now());
        note.put("Created", String.valueOf(System.currentTimeMillis()));
        return note;
    }

    /** A note as the lists read it: minutes since it was written (Imdate), how many saw it (rowcount). */
    private static Map<String, String> listed(Db db, Map<String, String> note) {
        Map<String, String> row = new LinkedHashMap<>(note);
        for (String key : UNPOSTED) row.put(key, "");
        row.put("Imdate", String.valueOf((System.currentTimeMillis() - Long.parseLong(note.get("Created"))) / 60000));
        row.put("rowcount", String.valueOf(db.where("note_views", "Note", note.get("ID")).size()));
        return row;
    }

    private static List<String> codes(String joined, String separator) {
        return Arrays.asList(joined.split(separator));
    }

    /** True when the filter is off ("All1" or nothing) or lists the value. */
    private static boolean among(String filter, String value) {
        return filter.isEmpty() || filter.equals("All1") || codes(filter, ";").contains(value);
    }

    /** "yyyy/MM/dd" of a date and time the app sends ("/" or "-" between the parts). */
    private static String day(String dateTime) {
        return dateTime.split(" ")[0].replace('-', '/');
    }
}
