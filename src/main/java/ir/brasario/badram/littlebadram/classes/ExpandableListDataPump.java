package ir.brasario.badram.littlebadram.classes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/** Groups rows for an expandable list: each row's first cell is its title, the other cells its lines. */
public class ExpandableListDataPump {
    public static HashMap<String, List<String>> getData(ArrayList<String[]> rows) {
        HashMap<String, List<String>> data = new LinkedHashMap<>();
        for (String[] row : rows) {
            List<String> lines = new ArrayList<>();
            for (int i = 1; i < row.length; i++)
                if (row[i] != null) lines.add(row[i]);
            data.put(row[0], lines);
        }
        return data;
    }
}
