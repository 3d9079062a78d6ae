// Stand-in for the app's REST service and file hosts, which cannot be had (see README.md, "The stand-in service").
package com.example.qbcode.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the stand-in service: the query string of a request, and the SearchParam filter, SortStr
 * order and paging it asks for.
 *
 * A SearchParam is a list of terms {Option, FieldName, Condition, Value, Child} written with
 * unquoted keys and single-quoted strings (read leniently). Option "and"/"or" joins a term to the
 * ones before it, with "and" binding tighter, as in SQL; a term with Child is a bracketed group; a
 * term with no FieldName and no Child is no term. Conditions: "=", "like" (substring) and "in"
 * (Value is a comma list). A field holding a list matches when any of its items does.
 */
class Query {

    final Map<String, String> params = new HashMap<>();

    Query(String queryString) {
        if (queryString == null) {
            return;
        }
        for (String pair : queryString.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq).toLowerCase(Locale.ROOT), decode(pair.substring(eq + 1)));
            }
        }
    }

    String get(String name) {
        return params.get(name.toLowerCase(Locale.ROOT));
    }

    int getInt(String name, int otherwise) {
        String value = get(name);
        return value == null || value.trim().isEmpty() ? otherwise : (int) Double.parseDouble(value.trim());
    }

    /** The rows that pass SearchParam, in SortStr order, and the one page asked for. */
    Map<String, Object> page(List<Map<String, Object>> rows, String defaultSort) {
        List<Map<String, Object>> matching = new ArrayList<>();
        JsonArray terms = get("SearchParam") == null ? new JsonArray() : parse(get("SearchParam"));
        for (Map<String, Object> row : rows) {
            if (matches(terms, row)) {
                matching.add(row);
            }
        }
        String sort = get("SortStr");
        sort(matching, sort == null || sort.trim().isEmpty() ? defaultSort : sort.trim());
        int size = getInt("PageSize", getInt("Size", matching.size()));
        int index = getInt("PageIndex", 1);
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = (index - 1) * size; i >= 0 && i < index * size && i < matching.size(); i++) {
            page.add(matching.get(i));
        }
        Map<String, Object> data = new HashMap<>();
        data.put("Count", matching.size());
        data.put("Data", page);
        return data;
    }

    static JsonArray parse(String searchParam) {
        JsonReader reader = new JsonReader(new StringReader(searchParam));
        reader.setLenient(true);
        return JsonParser.parseReader(reader).getAsJsonArray();
    }

    static boolean matches(JsonArray terms, Map<String, Object> row) {
        boolean any = false;
        Boolean group = null;
        for (JsonElement element : terms) {
            JsonObject term = element.getAsJsonObject();
            String field = text(term, "FieldName");
            boolean hasChild = term.has("Child") && term.get("Child").isJsonArray();
            if (field.isEmpty() && !hasChild) {
                continue;
            }
            boolean value = hasChild ? matches(term.getAsJsonArray("Child"), row) : test(term, row.get(field));
            if (group != null && text(term, "Option").equalsIgnoreCase("or")) {
                any |= group;
                group = value;
            } else {
                group = group == null ? value : group && value;
            }
        }
        return group == null || any || group;
    }

    private static boolean test(JsonObject term, Object fieldValue) {
        if (fieldValue instanceof List) {
            for (Object item : (List<?>) fieldValue) {
                if (test(term, item)) {
                    return true;
                }
            }
            return false;
        }
        JsonElement value = term.get("Value");
        String condition = text(term, "Condition").toLowerCase(Locale.ROOT);
        if (value == null || value.isJsonNull() || fieldValue == null) {
            return value == null || value.isJsonNull() ? fieldValue == null : false;
        }
        switch (condition) {
            case "like":
                return String.valueOf(fieldValue).toLowerCase(Locale.ROOT).contains(value.getAsString().toLowerCase(Locale.ROOT));
            case "in":
                for (String item : value.getAsString().split(",")) {
                    if (same(fieldValue, item.trim())) {
                        return true;
                    }
                }
                return false;
            default:
                return same(fieldValue, value.getAsString());
        }
    }

    private static boolean same(Object fieldValue, String value) {
        if (fieldValue instanceof Number) {
            try {
                return ((Number) fieldValue).doubleValue() == Double.parseDouble(value);
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return String.valueOf(fieldValue).equalsIgnoreCase(value);
    }

    /** Orders by "Field DESC" or "Field ASC". */
    static void sort(List<Map<String, Object>> rows, String sortStr) {
        String[] parts = sortStr.split("\\s+");
        final String field = parts[0];
        final boolean desc = parts.length > 1 && parts[1].equalsIgnoreCase("DESC");
        Collections.sort(rows, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                int order = compareValues(a.get(field), b.get(field));
                return desc ? -order : order;
            }
        });
    }

    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    private static String text(JsonObject term, String key) {
        return term.has(key) && !term.get(key).isJsonNull() ? term.get(key).getAsString() : "";
    }

    /** Percent-decoding only (%XX as UTF-8 bytes); every other character is taken as it is. */
    static String decode(String text) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] raw = text.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < raw.length; i++) {
            if (raw[i] == '%' && i + 2 < raw.length && isHex(raw[i + 1]) && isHex(raw[i + 2])) {
                bytes.write(Integer.parseInt(new String(raw, i + 1, 2, StandardCharsets.US_ASCII), 16));
                i += 2;
            } else {
                bytes.write(raw[i]);
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static boolean isHex(byte b) {
        return Character.digit(b, 16) >= 0;
    }
}
