// Stand-in for the app's REST service and file hosts, which cannot be had (see README.md, "The stand-in service").
package com.example.qbcode.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the app's REST service: every endpoint the app calls, working on data seeded from
 * seed.json in the data folder and changed by the calls (registering, logging in, following,
 * favouriting). Files are served from files/ in the same folder; an image or video path that the
 * data names but files/ lacks gets placeholder.png. Replies use the service's envelope
 * {"State","Message","Data"}; a refused request gets a 4xx status with State "Fail".
 */
class StubService {

    static class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** A refusal: its status and reason become the reply. */
    static class Refused extends RuntimeException {
        final int status;

        Refused(int status, String reason) {
            super(reason);
            this.status = status;
        }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final File dataDir;
    private final Map<String, List<Map<String, Object>>> tables;
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, String> phoneCodes = new HashMap<>();
    private final Set<String> verifiedPhones = new HashSet<>();
    private final SecureRandom random = new SecureRandom();

    StubService(File dataDir) throws Exception {
        this.dataDir = dataDir;
        try (Reader in = new InputStreamReader(new FileInputStream(new File(dataDir, "seed.json")), StandardCharsets.UTF_8)) {
            tables = GSON.fromJson(in, new TypeToken<Map<String, List<Map<String, Object>>>>() { }.getType());
        }
        for (List<Map<String, Object>> table : tables.values()) {
            for (Map<String, Object> row : table) {
                integers(row);
            }
        }
    }

    synchronized Reply handle(String method, String target, String token, byte[] body) {
        int q = target.indexOf('?');
        String path = (q < 0 ? target : target.substring(0, q)).replaceAll("/+", "/");
        Query query = new Query(q < 0 ? null : target.substring(q + 1));
        try {
            if (!path.startsWith("/api/")) {
                return file(path.substring(1));
            }
            Map<String, Object> json = body.length == 0 ? new HashMap<String, Object>()
                    : integers(GSON.<Map<String, Object>>fromJson(new String(body, StandardCharsets.UTF_8), new TypeToken<Map<String, Object>>() { }.getType()));
            return ok(api(method + " " + path.substring("/api/".length()), query, token, json));
        } catch (Refused refused) {
            return envelope(refused.status, "Fail", refused.getMessage(), null);
        } catch (RuntimeException e) {
            return envelope(400, "Fail", String.valueOf(e), null);
        }
    }

    private Object api(String call, Query query, String token, Map<String, Object> body) {
        switch (call) {
            // productions
            case "GET DataProject/List":
            case "GET DataProject/TagProjects":
                return query.page(projects(), "AddDateTime DESC");
            case "GET ProjectCategory/AllCategory":
                return tables.get("categories");
            case "GET ProjectCategory/HotTag":
                return hotTags(query);
            case "GET ProjectCategory/TagProjects":
                return query.page(tables.get("projectTags"), "ID ASC");
            case "GET ProjectCategory/PageTag":
                return query.page(tables.get("tags"), "ID ASC");
            // users
            case "GET DesignLogin/UserExists":
                return findUser(query.get("loginName")) != null;
            case "POST DesignLogin/Register":
                return register(body);
            case "POST DesignLogin/Login":
                return login(body);
            case "GET DesignLogin/Info":
                return publicUser(user(token));
            case "GET DesignLogin/UserPublicInfo":
                return publicUser(row("users", query.getInt("id", 0)));
            case "POST DesignPhoneCode/SendPhoneCode":
                return sendCode(required(body, "Phone"));
            case "POST DesignPhoneCode/VerifyPhoneCode":
                return verifyCode(query.get("phone"), query.get("code"));
            // follows
            case "POST DesignFollow/Follow":
                return follow(user(token), query.getInt("TargetID", 0));
            case "POST DesignFollow/UnFollow":
                return unfollow(user(token), query.getInt("TargetID", 0));
            case "GET DesignFollow/MyFollows":
                return followPage(new Query("SearchParam=[{Option:'and',FieldName:'UserID',Condition:'=',Value:" + id(user(token))
                        + "}]&PageSize=" + query.getInt("PageSize", 999) + "&PageIndex=" + query.getInt("PageIndex", 1)), "TargetID");
            case "GET DesignFollow/Follows":
                return followPage(new Query("SearchParam=[{Option:'and',FieldName:'TargetID',Condition:'=',Value:" + id(user(token))
                        + "}]&PageSize=" + query.getInt("PageSize", 999) + "&PageIndex=" + query.getInt("PageIndex", 1)), "UserID");
            case "GET DesignFollow/GetUserFollows":
                return followPage(query, "TargetID");
            case "GET DesignFollow/GetUserFans":
                return followPage(query, "UserID");
            // favourites
            case "GET DesignProjectFavorite/MyCategory":
                return rowsOf("favoriteFolders", "UserID", id(user(token)));
            case "POST DesignProjectFavorite/AddCategory":
                return addFolder(user(token), body);
            case "POST DesignProjectFavorite/Favorite":
                return favorite(user(token), query.getInt("CategoryId", 0), query.getInt("Projectid", 0));
            case "POST DesignProjectFavorite/UnFavorite":
                return unfavorite(user(token), query.getInt("CategoryId", 0), query.getInt("Projectid", 0));
            case "GET DesignProjectFavorite/AllFavoriteids":
                return favoriteIds(user(token));
            case "GET DesignProjectFavorite/AllFavorites":
                return query.page(favorites(user(token)), "ID DESC");
            // study and questions
            case "GET DataQiMeng/GetPage":
                return query.page(tables.get("videos"), "ID ASC");
            case "GET Question/PageQuestion":
                return query.page(tables.get("questions"), "ID ASC");
            default:
                throw new Refused(404, "no such call: " + call);
        }
    }

    /** Productions with their author's names and photo, and TagID as the list of their tags. */
    private List<Map<String, Object>> projects() {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> project : tables.get("projects")) {
            Map<String, Object> row = new LinkedHashMap<>(project);
            Map<String, Object> author = row("users", id(project.get("UserID")));
            row.put("TrueName", author == null ? "" : author.get("TrueName"));
            row.put("LoginName", author == null ? "" : author.get("LoginName"));
            row.put("FacePhoto", author == null ? "" : author.get("FacePhoto"));
            List<Object> tagIds = new ArrayList<>();
            for (Map<String, Object> link : rowsOf("projectTags", "ProjectID", id(project))) {
                tagIds.add(link.get("TagID"));
            }
            row.put("TagID", tagIds);
            rows.add(row);
        }
        return rows;
    }

    private List<Map<String, Object>> hotTags(Query query) {
        List<Map<String, Object>> tags = new ArrayList<>();
        for (Map<String, Object> tag : rowsOf("tags", "CategoryID", query.getInt("CategoryID", 0))) {
            Map<String, Object> row = new LinkedHashMap<>(tag);
            row.put("UseCount", rowsOf("projectTags", "TagID", id(tag)).size());
            tags.add(row);
        }
        Query.sort(tags, "UseCount DESC");
        return tags.subList(0, Math.min(tags.size(), query.getInt("Size", tags.size())));
    }

    private Object register(Map<String, Object> body) {
        String loginName = required(body, "LoginName");
        String password = required(body, "Password");
        if (findUser(loginName) != null) {
            throw new Refused(409, "this phone is already registered");
        }
        if (!verifiedPhones.remove(loginName)) {
            throw new Refused(403, "the phone was not verified");
        }
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("ID", nextId("users"));
        user.put("LoginName", loginName);
        user.put("LoginPwd", password);
        user.put("TrueName", "");
        user.put("FacePhoto", "");
        user.put("Phone", loginName);
        user.put("Goldcoin", 0L);
        user.put("XunZhang", 0L);
        user.put("RegisterType", body.get("RegisterType"));
        tables.get("users").add(user);
        return publicUser(user);
    }

    private Object login(Map<String, Object> body) {
        Map<String, Object> user = findUser(required(body, "LoginName"));
        if (user == null || !user.get("LoginPwd").equals(required(body, "Password"))) {
            throw new Refused(401, "wrong phone or password");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, id(user));
        return token;
    }

    private Object sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        phoneCodes.put(phone, code);
        // stands in for the SMS gateway
        System.out.println("SMS to " + phone + ": " + code);
        return true;
    }

    private Object verifyCode(String phone, String code) {
        boolean right = code != null && code.equals(phoneCodes.get(phone));
        if (right) {
            verifiedPhones.add(phone);
        }
        return right;
    }

    private Object follow(Map<String, Object> user, long targetId) {
        if (row("users", targetId) == null || targetId == id(user)) {
            throw new Refused(400, "no such user to follow");
        }
        if (followRow(id(user), targetId) == null) {
            Map<String, Object> follow = new LinkedHashMap<>();
            follow.put("ID", nextId("follows"));
            follow.put("UserID", id(user));
            follow.put("TargetID", targetId);
            tables.get("follows").add(follow);
        }
        return true;
    }

    private Object unfollow(Map<String, Object> user, long targetId) {
        Map<String, Object> follow = followRow(id(user), targetId);
        if (follow == null) {
            throw new Refused(400, "not followed");
        }
        tables.get("follows").remove(follow);
        return true;
    }

    /** Follow rows joined with the user named by otherField: that user's fields, then ID, UserID, TargetID of the follow. */
    private Map<String, Object> followPage(Query query, String otherField) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> follow : tables.get("follows")) {
            Map<String, Object> row = publicUser(row("users", id(follow.get(otherField))));
            row.putAll(follow);
            rows.add(row);
        }
        return query.page(rows, "ID DESC");
    }

    private Object addFolder(Map<String, Object> user, Map<String, Object> body) {
        Map<String, Object> folder = new LinkedHashMap<>();
        folder.put("ID", nextId("favoriteFolders"));
        folder.put("UserID", id(user));
        folder.put("Name", required(body, "Name"));
        tables.get("favoriteFolders").add(folder);
        return folder;
    }

    private Object favorite(Map<String, Object> user, long folderId, long projectId) {
        ownFolder(user, folderId);
        if (row("projects", projectId) == null) {
            throw new Refused(404, "no such production");
        }
        if (favoriteRow(folderId, projectId) == null) {
            Map<String, Object> favorite = new LinkedHashMap<>();
            favorite.put("ID", nextId("favorites"));
            favorite.put("CategoryID", folderId);
            favorite.put("ProjectID", projectId);
            tables.get("favorites").add(favorite);
        }
        return true;
    }

    private Object unfavorite(Map<String, Object> user, long folderId, long projectId) {
        ownFolder(user, folderId);
        Map<String, Object> favorite = favoriteRow(folderId, projectId);
        if (favorite == null) {
            throw new Refused(404, "not a favourite");
        }
        tables.get("favorites").remove(favorite);
        return true;
    }

    private List<Object> favoriteIds(Map<String, Object> user) {
        List<Object> ids = new ArrayList<>();
        for (Map<String, Object> favorite : favorites(user)) {
            ids.add(favorite.get("ProjectID"));
        }
        return ids;
    }

    /** The user's favourites as production rows: ID is the favourite's, ProjectID the production's, CategoryID the folder's. */
    private List<Map<String, Object>> favorites(Map<String, Object> user) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> project : projects()) {
            for (Map<String, Object> favorite : tables.get("favorites")) {
                Map<String, Object> folder = row("favoriteFolders", id(favorite.get("CategoryID")));
                if (id(favorite.get("ProjectID")) == id(project) && folder != null && id(folder.get("UserID")) == id(user)) {
                    Map<String, Object> row = new LinkedHashMap<>(project);
                    row.putAll(favorite);
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    private void ownFolder(Map<String, Object> user, long folderId) {
        Map<String, Object> folder = row("favoriteFolders", folderId);
        if (folder == null || id(folder.get("UserID")) != id(user)) {
            throw new Refused(403, "not your folder");
        }
    }

    private Map<String, Object> followRow(long userId, long targetId) {
        for (Map<String, Object> follow : tables.get("follows")) {
            if (id(follow.get("UserID")) == userId && id(follow.get("TargetID")) == targetId) {
                return follow;
            }
        }
        return null;
    }

    private Map<String, Object> favoriteRow(long folderId, long projectId) {
        for (Map<String, Object> favorite : tables.get("favorites")) {
            if (id(favorite.get("CategoryID")) == folderId && id(favorite.get("ProjectID")) == projectId) {
                return favorite;
            }
        }
        return null;
    }

    /** The token's user; an unknown or missing token is refused. */
    private Map<String, Object> user(String token) {
        Long userId = token == null ? null : tokens.get(token);
        if (userId == null) {
            throw new Refused(401, "log in first");
        }
        return row("users", userId);
    }

    /** A copy of the user without the password, with Flowers (how many it follows) and Fans counted. */
    private Map<String, Object> publicUser(Map<String, Object> user) {
        if (user == null) {
            throw new Refused(404, "no such user");
        }
        Map<String, Object> row = new LinkedHashMap<>(user);
        row.remove("LoginPwd");
        row.put("Flowers", rowsOf("follows", "UserID", id(user)).size());
        row.put("Fans", rowsOf("follows", "TargetID", id(user)).size());
        return row;
    }

    private Map<String, Object> findUser(String loginName) {
        for (Map<String, Object> user : tables.get("users")) {
            if (user.get("LoginName").equals(loginName)) {
                return user;
            }
        }
        return null;
    }

    private Map<String, Object> row(String table, long id) {
        List<Map<String, Object>> rows = rowsOf(table, "ID", id);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private List<Map<String, Object>> rowsOf(String table, String field, long value) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : tables.get(table)) {
            if (row.get(field) instanceof Number && id(row.get(field)) == value) {
                rows.add(row);
            }
        }
        return rows;
    }

    private long nextId(String table) {
        long max = 0;
        for (Map<String, Object> row : tables.get(table)) {
            max = Math.max(max, id(row));
        }
        return max + 1;
    }

    private static long id(Map<String, Object> row) {
        return id(row.get("ID"));
    }

    private static long id(Object value) {
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    private static String required(Map<String, Object> body, String field) {
        Object value = body.get(field);
        if (value == null || String.valueOf(value).isEmpty()) {
            throw new Refused(400, field + " is missing");
        }
        return String.valueOf(value);
    }

    /** Gson reads every number as a double; whole ones are kept as longs so that they print as such. */
    private static Map<String, Object> integers(Map<String, Object> row) {
        for (Map.Entry<String, Object> entry : row.entrySet()) {
            if (entry.getValue() instanceof Double && (Double) entry.getValue() == Math.rint((Double) entry.getValue())) {
                entry.setValue(((Double) entry.getValue()).longValue());
            }
        }
        return row;
    }

    private Reply file(String path) {
        try {
            File file = new File(dataDir, "files/" + path);
            if (!file.getCanonicalPath().startsWith(new File(dataDir, "files").getCanonicalPath()) || !file.isFile()) {
                file = namedMedia().contains(path) ? new File(dataDir, "placeholder.png") : null;
            }
            if (file == null) {
                return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
            String type = path.endsWith(".txt") ? "text/plain; charset=utf-8" : path.endsWith(".apk")
                    ? "application/vnd.android.package-archive" : "application/octet-stream";
            return new Reply(200, type, Files.readAllBytes(file.toPath()));
        } catch (Exception e) {
            return new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Every image and video path the data names: thumbnails, photos, question images, study videos and their pictures, banner pictures. */
    private Set<String> namedMedia() {
        Set<String> paths = new HashSet<>();
        for (String[] field : new String[][]{{"projects", "Thumbnail"}, {"categories", "Thumbnail"}, {"users", "FacePhoto"}, {"questions", "Images"}}) {
            for (Map<String, Object> row : tables.get(field[0])) {
                paths.add(String.valueOf(row.get(field[1])));
            }
        }
        for (Map<String, Object> question : tables.get("questions")) {
            for (String option : String.valueOf(question.get("Options")).split("\\{\\|\\}")) {
                if (option.startsWith("image::")) {
                    paths.add(option.substring("image::".length()));
                }
            }
        }
        for (Map<String, Object> video : tables.get("videos")) {
            paths.add("Uploads/qimeng/" + video.get("Url"));
            paths.add("Uploads/qimeng/" + video.get("Url") + ".jpg");
        }
        File[] banners = new File(dataDir, "files/AppImage").listFiles();
        for (File banner : banners == null ? new File[0] : banners) {
            paths.add("AppImage/" + banner.getName().replaceAll("\\.txt$", ".jpg"));
        }
        return paths;
    }

    private static Reply ok(Object data) {
        return envelope(200, "Success", "", data);
    }

    private static Reply envelope(int status, String state, String message, Object data) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("State", state);
        envelope.put("Message", message);
        envelope.put("Data", data);
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }
}
