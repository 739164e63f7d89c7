// Part of the backend replacement (stand-in for the app's web service): the in-memory records, the seed data loaded from /backend/seed.json, stored images and the generated placeholder images.
package com.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Store {

    static final long DAY = 24L * 60 * 60 * 1000;
    static final String ICON_DIR = "uploads/category/icon/";
    static final String PROFILE_DIR = "uploads/profile_pic/";
    static final String ADS_DIR = "uploads/ads/";

    // ------------------------------------------------------------------ records

    static final class Category {
        String id, title, iconFile;
        Category parent;
        final List<Category> children = new ArrayList<>();
        final List<CategoryPlan> plans = new ArrayList<>();
        JsonArray form = new JsonArray();
    }

    static final class CategoryPlan {
        String id, numberPosting;
        BigDecimal price;
    }

    static final class Plan {
        String id, title;
        BigDecimal price;
        int days;
    }

    static final class State {
        String id, countryId, name, shortName;
        final List<City> cities = new ArrayList<>();
    }

    static final class City {
        String id, stateId, name;
        double lat, lng;
    }

    static final class Member {
        String id, firstName = "", lastName = "", email = "", password = "", phone = "";
        String stateId = "", cityId = "", address = "", street = "", postalCode = "", about = "";
        String moreDetailContact = "1", businessName = "", businessWebsite = "";
        BigDecimal credit = BigDecimal.ZERO;
        String userType = "owner", refrcode = "";
        String pictureFile = "";   // a stored upload path ("uploads/profile_pic/...")
        String pictureUrl = "";    // a picture elsewhere (from a social log-in)
        String oauthUid = "", socialType = "";
        final Map<String, String> social = new LinkedHashMap<>();
        String mobileVerified = "0";
        final List<String> notificationsOff = new ArrayList<>();
        boolean active = true;
        String cancelMessage = "", cancelReason = "", cancelContact = "";
        String deviceToken = "";
        int logins;
        long created;

        String name() {
            return (firstName + " " + lastName).trim();
        }
    }

    static final class Image {
        String id, itemId, path;
        long created;
    }

    static final class Ad {
        int id;
        String memberId = "", parentId = "", childId = "", title = "", desc = "";
        String forSale = "0", forHire = "0", rentFor = "", priceForRent = "", salePrice = "", perHour = "";
        String contactForDetails = "0", deposit = "0", depositPrice = "0";
        String ownerName = "", ownerMobile = "", ownerEmail = "", stateId = "", cityId = "";
        String businessName = "", businessContact = "", businessEmail = "", businessWebsite = "";
        boolean premium;
        long featureStart, featureEnd;
        long postDate, expDate;
        boolean deleted, inactive, sold;
        final Map<String, String> dyn = new LinkedHashMap<>();
        final List<Image> images = new ArrayList<>();
        final Set<String> viewers = new HashSet<>();
        int views;

        boolean isHire() {
            return "1".equals(forHire);
        }

        boolean isSale() {
            return !isHire() && "1".equals(forSale);
        }

        boolean isRent() {
            return !isHire() && !"1".equals(forSale);
        }
    }

    static final class Offer {
        String id, itemId, buyerId, sellerId, price = "", rentType = "", contactByPhone = "0", comments = "";
        String status = "0", reviewGivenBuyer = "0", reviewGivenSeller = "0";
        long created, answered;
    }

    static final class Selection {
        String id, itemId, memberId, ownerId;
        long created;
    }

    static final class Review {
        String id, fromId, toId, itemId, rating, comment;
        long created;
    }

    static final class Notice {
        String id, itemId, to, from, message, type;
        boolean read;
        long created;
    }

    static final class Favourite {
        String id, memberId, itemId;
        long created;
    }

    static final class Report {
        String id, kind, loginId, targetId, reason;
        long created;
    }

    // ------------------------------------------------------------------ state

    final String base;
    final Random random = new Random();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    int adDays = 30;
    BigDecimal newMemberCredit = BigDecimal.ZERO;
    BigDecimal referralCredit = BigDecimal.ZERO;
    final List<Category> categories = new ArrayList<>();
    final Map<String, Category> categoryById = new HashMap<>();
    final List<State> states = new ArrayList<>();
    final Map<String, State> stateById = new HashMap<>();
    final Map<String, City> cityById = new HashMap<>();
    final List<Plan> featuredPlans = new ArrayList<>();
    JsonArray faq = new JsonArray();
    String terms = "";
    final List<String> specialTags = new ArrayList<>();

    final Map<String, Member> members = new LinkedHashMap<>();
    final Map<Integer, Ad> ads = new LinkedHashMap<>();
    final List<Offer> offers = new ArrayList<>();
    final List<Selection> selections = new ArrayList<>();
    final List<Review> reviews = new ArrayList<>();
    final List<Notice> notices = new ArrayList<>();
    final List<Favourite> favourites = new ArrayList<>();
    final List<Report> reports = new ArrayList<>();
    final Map<String, String> otpByPhone = new HashMap<>();

    private int nextMember = 1, nextAd = 1, nextImage = 1, nextOffer = 1, nextSelection = 1, nextReview = 1,
            nextNotice = 1, nextFavourite = 1, nextReport = 1, nextUpload = 1;

    Store(String base) {
        this.base = base;
        load();
    }

    String newMemberId() { return String.valueOf(nextMember++); }
    int newAdId() { return nextAd++; }
    String newImageId() { return String.valueOf(nextImage++); }
    String newOfferId() { return String.valueOf(nextOffer++); }
    String newSelectionId() { return String.valueOf(nextSelection++); }
    String newReviewId() { return String.valueOf(nextReview++); }
    String newNoticeId() { return String.valueOf(nextNotice++); }
    String newFavouriteId() { return String.valueOf(nextFavourite++); }
    String newReportId() { return String.valueOf(nextReport++); }

    // ------------------------------------------------------------------ files

    byte[] file(String path) {
        return files.get(path);
    }

    void putFile(String path, byte[] data) {
        files.put(path, data);
    }

    /** Stores an upload under dir with a fresh name keeping the file's image extension; returns the path. */
    String storeUpload(String dir, String prefix, Req.Upload upload) {
        String ext = "jpg";
        String name = upload.filename == null ? "" : upload.filename.toLowerCase(Locale.US);
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            String e = name.substring(dot + 1);
            if (e.equals("png") || e.equals("jpg") || e.equals("jpeg") || e.equals("gif") || e.equals("webp")) {
                ext = e;
            }
        }
        String path = dir + prefix + "_" + (nextUpload++) + "." + ext;
        files.put(path, upload.data);
        return path;
    }

    String url(String path) {
        return path == null || path.isEmpty() ? "" : base + path;
    }

    // ------------------------------------------------------------------ lookups and derived values

    Member memberByEmail(String email) {
        for (Member m : members.values()) {
            if (!email.isEmpty() && m.email.equalsIgnoreCase(email)) return m;
        }
        return null;
    }

    String pictureUrl(Member m) {
        if (m == null) return "";
        return !m.pictureFile.isEmpty() ? url(m.pictureFile) : m.pictureUrl;
    }

    String categoryTitle(String id) {
        Category c = categoryById.get(id);
        return c == null ? "" : c.title;
    }

    String iconUrl(Category c) {
        return c == null ? url(ICON_DIR + "blank.png") : url(ICON_DIR + c.iconFile);
    }

    /** The picture shown for an ad without images: its subcategory's icon, else its category's. */
    String adPlaceholder(Ad a) {
        Category c = categoryById.get(a.childId);
        if (c == null) c = categoryById.get(a.parentId);
        return iconUrl(c);
    }

    String cityName(String id) {
        City c = cityById.get(id);
        return c == null ? "" : c.name;
    }

    String stateName(String id) {
        State s = stateById.get(id);
        return s == null ? "" : s.name;
    }

    String locality(Ad a) {
        City c = cityById.get(a.cityId);
        State s = stateById.get(a.stateId);
        if (c == null) return s == null ? "" : s.name;
        return s == null ? c.name : c.name + ", " + s.shortName;
    }

    /** Ads sit near the centre of their city, spread a little by id so the map can tell them apart. */
    Double lat(Ad a) {
        City c = cityById.get(a.cityId);
        return c == null ? null : c.lat + (((a.id * 37) % 100) - 50) / 5000.0;
    }

    Double lng(Ad a) {
        City c = cityById.get(a.cityId);
        return c == null ? null : c.lng + (((a.id * 53) % 100) - 50) / 5000.0;
    }

    boolean featured(Ad a, long now) {
        return a.premium && a.featureEnd > now;
    }

    /** Listed for everyone: not deleted, active, not expired, and its owner's account is open. */
    boolean visible(Ad a, long now) {
        Member owner = members.get(a.memberId);
        return !a.deleted && !a.inactive && a.expDate > now && owner != null && owner.active;
    }

    String rentPrice(Ad a, String period) {
        return a.isRent() && period.equals(a.rentFor) && !a.priceForRent.isEmpty() ? a.priceForRent : "0.00";
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static BigDecimal parseMoney(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String date(long millis) {
        if (millis <= 0) return "";
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    // ------------------------------------------------------------------ JSON rows

    JsonArray imagesJson(Ad a) {
        JsonArray arr = new JsonArray();
        for (Image img : a.images) {
            JsonObject o = new JsonObject();
            o.addProperty("id", img.id);
            o.addProperty("items_id", img.itemId);
            o.addProperty("image", url(img.path));
            o.addProperty("thumb_image", url(img.path));
            o.addProperty("date_created", date(img.created));
            arr.add(o);
        }
        return arr;
    }

    /** Dynamic form values as readable text, "Label: value" lines. */
    String dynamicText(Ad a) {
        Category c = categoryById.get(a.parentId);
        StringBuilder sb = new StringBuilder();
        if (c != null) {
            for (JsonElement e : c.form) {
                JsonObject f = e.getAsJsonObject();
                String name = str(f, "name");
                String value = a.dyn.get(name);
                if (name.isEmpty() || value == null || value.isEmpty()) continue;
                if (sb.length() > 0) sb.append("<br/>");
                sb.append(str(f, "label")).append(": ").append(value);
            }
        }
        return sb.toString();
    }

    /** The form of the ad's category with each field's stored value and selected options marked. */
    JsonArray filledForm(Ad a) {
        Category c = categoryById.get(a.parentId);
        JsonArray out = new JsonArray();
        if (c == null) return out;
        for (JsonElement e : c.form) {
            JsonObject f = e.getAsJsonObject().deepCopy();
            String name = str(f, "name");
            String value = a.dyn.get(name);
            if (value != null) {
                f.addProperty("value", value);
                if (f.has("values") && f.get("values").isJsonArray()) {
                    Set<String> chosen = new HashSet<>();
                    for (String v : value.split(",")) chosen.add(v.trim());
                    for (JsonElement ve : f.getAsJsonArray("values")) {
                        JsonObject opt = ve.getAsJsonObject();
                        opt.addProperty("selected", chosen.contains(str(opt, "value")));
                    }
                }
            }
            out.add(f);
        }
        return out;
    }

    /** One ad as the list screens read it (AdListDto, FeaturedAdDto and the favourites row). */
    JsonObject adRow(Ad a, long now) {
        JsonObject o = new JsonObject();
        Member owner = members.get(a.memberId);
        o.addProperty("id", a.id);
        o.addProperty("member_id", a.memberId);
        o.addProperty("adTitle", a.title);
        o.addProperty("adDesc", a.desc);
        o.addProperty("business_name", a.businessName);
        o.addProperty("business_contact", a.businessContact);
        o.addProperty("business_email", a.businessEmail);
        o.addProperty("business_website", a.businessWebsite);
        o.addProperty("deposit_price", a.depositPrice);
        o.addProperty("sale_price", a.salePrice);
        o.addProperty("per_hour", a.perHour);
        o.addProperty("item_sold", a.sold ? "1" : "0");
        o.addProperty("category_title", categoryTitle(a.parentId));
        o.addProperty("post_date", date(a.postDate));
        o.addProperty("ads_exp_date", date(a.expDate));
        o.addProperty("is_deleted", a.deleted ? "1" : "0");
        o.addProperty("premiumAd", featured(a, now) ? "1" : "0");
        o.addProperty("feature_ads_starting_date", a.premium ? date(a.featureStart) : "");
        o.addProperty("feature_ads_ending_date", a.premium ? date(a.featureEnd) : "");
        o.addProperty("deposit", a.deposit);
        o.addProperty("child_id", a.childId);
        o.addProperty("parent_id", a.parentId);
        o.addProperty("is_active", a.inactive ? "0" : "1");
        o.addProperty("contact_for_details", a.contactForDetails);
        o.addProperty("state_name", stateName(a.stateId));
        o.addProperty("city_name", cityName(a.cityId));
        o.addProperty("for_hire", a.forHire);
        o.addProperty("ownerState", a.stateId);
        o.addProperty("ownerCIty", a.cityId);
        o.addProperty("ownerLocality", locality(a));
        o.addProperty("ownerMobileNo", a.ownerMobile);
        o.addProperty("ownerEmail", a.ownerEmail);
        o.addProperty("ownerName", !a.ownerName.isEmpty() || owner == null ? a.ownerName : owner.name());
        o.addProperty("dayRentPrice", rentPrice(a, "day"));
        o.addProperty("weekRentPrice", rentPrice(a, "week"));
        o.addProperty("monthRentPrice", rentPrice(a, "month"));
        o.addProperty("weekendRentPrice", rentPrice(a, "weekend"));
        o.addProperty("rent_type", a.isRent() ? a.rentFor : "");
        o.addProperty("forSale", a.forSale);
        o.addProperty("latitude", lat(a));
        o.addProperty("longitude", lng(a));
        Category cat = categoryById.get(a.parentId);
        o.addProperty("map_icon", cat == null ? "" : cat.iconFile);
        o.addProperty("dymaicFromData", dynamicText(a));
        if (a.images.isEmpty()) {
            o.addProperty("adsImageAvailable", 0);
            o.addProperty("adsImage", adPlaceholder(a));
        } else {
            o.addProperty("adsImageAvailable", 1);
            o.add("adsImage", imagesJson(a));
        }
        return o;
    }

    /** The fields of UserDto for a logged-in member. */
    JsonObject user(Member m, String loggedIn) {
        JsonObject o = new JsonObject();
        o.addProperty("member_id", m.id);
        o.addProperty("member_email", m.email);
        o.addProperty("member_name", m.name());
        o.addProperty("member_picture", pictureUrl(m));
        o.addProperty("can_switch", 1);
        o.addProperty("phone_number", m.phone);
        o.addProperty("credit_balance", money(m.credit));
        o.addProperty("state_id", m.stateId);
        o.addProperty("state_name", stateName(m.stateId));
        o.addProperty("city_id", m.cityId);
        o.addProperty("city_name", cityName(m.cityId));
        o.addProperty("logged_in", loggedIn);
        o.addProperty("member_refrcode", m.refrcode);
        return o;
    }

    /**
     * A review as ReviewAdapter reads it. With fullPicture false (the profile screen) a local
     * member's picture is a file name under the profile folder; a social member's is a full URL.
     */
    JsonObject reviewJson(Review r, boolean fullPicture) {
        Member from = members.get(r.fromId);
        JsonObject o = new JsonObject();
        o.addProperty("id", r.id);
        o.addProperty("item_id", r.itemId);
        o.addProperty("first_name", from == null ? "" : from.firstName);
        o.addProperty("last_name", from == null ? "" : from.lastName);
        o.addProperty("rating", r.rating);
        o.addProperty("comment", r.comment);
        o.addProperty("created", date(r.created));
        String oauth = from == null ? "" : from.oauthUid;
        String picture = pictureUrl(from);
        if (!fullPicture && oauth.isEmpty() && from != null && !from.pictureFile.isEmpty()) {
            picture = from.pictureFile.substring(from.pictureFile.lastIndexOf('/') + 1);
        } else if (!fullPicture && oauth.isEmpty()) {
            picture = "";
        }
        o.addProperty("picture", picture);
        o.addProperty("oauth_uid", oauth);
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    // ------------------------------------------------------------------ seed

    private void load() {
        JsonObject seed;
        try (InputStream in = Store.class.getResourceAsStream("/backend/seed.json")) {
            if (in == null) throw new IllegalStateException("The seed data /backend/seed.json is missing from the class path.");
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("The seed data /backend/seed.json could not be read.", e);
        }
        long now = System.currentTimeMillis();

        JsonObject settings = seed.getAsJsonObject("settings");
        adDays = settings.get("ad_days").getAsInt();
        newMemberCredit = new BigDecimal(str(settings, "new_member_credit"));
        referralCredit = new BigDecimal(str(settings, "referral_credit"));

        putFile(ICON_DIR + "blank.png", Png.solid(64, 64, 0xBDBDBD));
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            Category cat = category(c, null);
            for (JsonElement p : c.getAsJsonArray("plans")) {
                JsonObject po = p.getAsJsonObject();
                CategoryPlan plan = new CategoryPlan();
                plan.id = str(po, "id");
                plan.numberPosting = str(po, "number_posting");
                plan.price = new BigDecimal(str(po, "price"));
                cat.plans.add(plan);
            }
            cat.form = c.getAsJsonArray("form");
            for (JsonElement ch : c.getAsJsonArray("children")) {
                cat.children.add(category(ch.getAsJsonObject(), cat));
            }
            categories.add(cat);
        }
        for (JsonElement e : seed.getAsJsonArray("featured_plans")) {
            JsonObject p = e.getAsJsonObject();
            Plan plan = new Plan();
            plan.id = str(p, "id");
            plan.title = str(p, "title");
            plan.price = new BigDecimal(str(p, "price"));
            plan.days = p.get("days").getAsInt();
            featuredPlans.add(plan);
        }
        for (JsonElement e : seed.getAsJsonArray("states")) {
            JsonObject s = e.getAsJsonObject();
            State st = new State();
            st.id = str(s, "id");
            st.countryId = str(s, "country_id");
            st.name = str(s, "name");
            st.shortName = str(s, "shortName");
            for (JsonElement ce : s.getAsJsonArray("cities")) {
                JsonObject c = ce.getAsJsonObject();
                City city = new City();
                city.id = str(c, "id");
                city.stateId = st.id;
                city.name = str(c, "name");
                city.lat = c.get("lat").getAsDouble();
                city.lng = c.get("lng").getAsDouble();
                st.cities.add(city);
                cityById.put(city.id, city);
            }
            states.add(st);
            stateById.put(st.id, st);
        }
        faq = seed.getAsJsonArray("faq");
        terms = str(seed, "terms");
        for (JsonElement e : seed.getAsJsonArray("special_tags")) specialTags.add(e.getAsString());

        int maxMember = 0;
        for (JsonElement e : seed.getAsJsonArray("members")) {
            JsonObject mo = e.getAsJsonObject();
            Member m = new Member();
            m.id = str(mo, "id");
            m.firstName = str(mo, "first_name");
            m.lastName = str(mo, "last_name");
            m.email = str(mo, "email");
            m.password = str(mo, "password");
            m.phone = str(mo, "phone_number");
            m.mobileVerified = m.phone.isEmpty() ? "0" : "1";
            m.stateId = str(mo, "state_id");
            m.cityId = str(mo, "city_id");
            m.address = str(mo, "address");
            m.street = str(mo, "street");
            m.postalCode = str(mo, "postal_code");
            m.about = str(mo, "about");
            m.businessName = str(mo, "business_name");
            m.businessWebsite = str(mo, "business_website");
            m.credit = new BigDecimal(str(mo, "credit_balance"));
            m.userType = str(mo, "user_type");
            m.refrcode = str(mo, "refrcode");
            m.logins = 1; // seed members have used the app before
            m.created = now - 60 * DAY;
            String colour = str(mo, "picture_color");
            if (!colour.isEmpty()) {
                m.pictureFile = PROFILE_DIR + "member_" + m.id + ".png";
                putFile(m.pictureFile, Png.solid(120, 120, rgb(colour)));
            }
            members.put(m.id, m);
            maxMember = Math.max(maxMember, Integer.parseInt(m.id));
        }
        nextMember = maxMember + 1;

        int maxAd = 0;
        for (JsonElement e : seed.getAsJsonArray("ads")) {
            JsonObject ao = e.getAsJsonObject();
            Ad a = new Ad();
            a.id = ao.get("id").getAsInt();
            a.memberId = str(ao, "member_id");
            a.parentId = str(ao, "parent");
            a.childId = str(ao, "child");
            a.title = str(ao, "title");
            a.desc = str(ao, "desc");
            String kind = str(ao, "kind");
            String price = str(ao, "price");
            if (kind.equals("hire")) {
                a.forHire = "1";
                a.forSale = "";
                a.perHour = price;
            } else if (kind.equals("sale")) {
                a.forSale = "1";
                a.salePrice = price;
            } else {
                a.forSale = "0";
                a.rentFor = str(ao, "rent_for");
                a.priceForRent = price;
            }
            a.deposit = str(ao, "deposit");
            a.depositPrice = str(ao, "deposit_price");
            a.contactForDetails = str(ao, "contact_for_details");
            a.stateId = str(ao, "state_id");
            a.cityId = str(ao, "city_id");
            Member owner = members.get(a.memberId);
            a.ownerName = owner.name();
            a.ownerMobile = owner.phone;
            a.ownerEmail = owner.email;
            a.businessName = owner.businessName;
            a.businessWebsite = owner.businessWebsite;
            a.postDate = now - ao.get("days_ago").getAsInt() * DAY;
            a.expDate = a.postDate + adDays * DAY;
            if (ao.get("premium").getAsBoolean()) {
                a.premium = true;
                a.featureStart = a.postDate;
                a.featureEnd = a.postDate + ao.get("featured_days").getAsInt() * DAY;
            }
            int n = 1;
            for (JsonElement ie : ao.getAsJsonArray("images")) {
                Image img = new Image();
                img.id = newImageId();
                img.itemId = String.valueOf(a.id);
                img.path = ADS_DIR + "seed_" + a.id + "_" + (n++) + ".png";
                img.created = a.postDate;
                putFile(img.path, Png.solid(480, 320, rgb(ie.getAsString())));
                a.images.add(img);
            }
            for (Map.Entry<String, JsonElement> d : ao.getAsJsonObject("dyn").entrySet()) {
                a.dyn.put(d.getKey(), d.getValue().getAsString());
            }
            ads.put(a.id, a);
            maxAd = Math.max(maxAd, a.id);
        }
        nextAd = maxAd + 1;
    }

    private Category category(JsonObject c, Category parent) {
        Category cat = new Category();
        cat.id = str(c, "id");
        cat.title = str(c, "title");
        cat.parent = parent;
        cat.iconFile = "cat_" + cat.id + ".png";
        putFile(ICON_DIR + cat.iconFile, Png.solid(96, 96, rgb(str(c, "color"))));
        categoryById.put(cat.id, cat);
        return cat;
    }

    private static int rgb(String hex) {
        return Integer.parseInt(hex.startsWith("#") ? hex.substring(1) : hex, 16);
    }

    /** A minimal PNG encoder for single-colour placeholder images. */
    static final class Png {
        static byte[] solid(int width, int height, int rgb) {
            byte[] row = new byte[1 + width * 3];
            for (int x = 0; x < width; x++) {
                row[1 + x * 3] = (byte) (rgb >> 16);
                row[2 + x * 3] = (byte) (rgb >> 8);
                row[3 + x * 3] = (byte) rgb;
            }
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < height; y++) raw.write(row, 0, row.length);
            Deflater deflater = new Deflater();
            deflater.setInput(raw.toByteArray());
            deflater.finish();
            ByteArrayOutputStream packed = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            while (!deflater.finished()) {
                int n = deflater.deflate(buf);
                packed.write(buf, 0, n);
            }
            deflater.end();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, 0, 8);
            byte[] header = new byte[13];
            putInt(header, 0, width);
            putInt(header, 4, height);
            header[8] = 8;  // bit depth
            header[9] = 2;  // colour type: RGB
            chunk(out, "IHDR", header);
            chunk(out, "IDAT", packed.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        }

        private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
            byte[] len = new byte[4];
            putInt(len, 0, data.length);
            out.write(len, 0, 4);
            byte[] t = type.getBytes(StandardCharsets.US_ASCII);
            out.write(t, 0, 4);
            out.write(data, 0, data.length);
            CRC32 crc = new CRC32();
            crc.update(t);
            crc.update(data);
            byte[] c = new byte[4];
            putInt(c, 0, (int) crc.getValue());
            out.write(c, 0, 4);
        }

        private static void putInt(byte[] b, int off, int v) {
            b[off] = (byte) (v >>> 24);
            b[off + 1] = (byte) (v >>> 16);
            b[off + 2] = (byte) (v >>> 8);
            b[off + 3] = (byte) v;
        }
    }
}
