// Part of the backend replacement (stand-in for the app's web service): one handler per request path the app sends, reading and changing the Store.
package com.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.stubs.backend.Store.Ad;
import com.stubs.backend.Store.Category;
import com.stubs.backend.Store.CategoryPlan;
import com.stubs.backend.Store.City;
import com.stubs.backend.Store.Favourite;
import com.stubs.backend.Store.Image;
import com.stubs.backend.Store.Member;
import com.stubs.backend.Store.Notice;
import com.stubs.backend.Store.Offer;
import com.stubs.backend.Store.Plan;
import com.stubs.backend.Store.Report;
import com.stubs.backend.Store.Review;
import com.stubs.backend.Store.Selection;
import com.stubs.backend.Store.State;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class Api {

    /** A request the server turns down; its message is shown to the user. */
    static final class Fail extends RuntimeException {
        final int status;

        Fail(String message) {
            this(400, message);
        }

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** Notification kinds a member can switch off (NotificationFragment). */
    static final String OFFERS = "offer_acceptance";
    static final String REVIEWS = "review_rating";
    static final int PAGE = 20;

    final Store store;
    private final BackendServer server;

    Api(Store store, BackendServer server) {
        this.store = store;
        this.server = server;
    }

    synchronized JsonObject handle(Req r) {
        long now = System.currentTimeMillis();
        switch (r.path) {
            // members
            case "login/do_login": return login(r);
            case "login/do_forgetpwd": return forgotPassword(r);
            case "member/emailExist": return emailExist(r);
            case "member/do_registration": return register(r, now);
            case "member/switchAccount": return switchAccount(r);
            case "login/socialLoginApi": return socialLogin(r, now);
            case "member/sendOTPAPI": return sendOtp(r);
            case "member/verifyOTPAPI": return verifyOtp(r);
            case "member/updateMobleNumber": return updatePhone(r);
            case "owner/account": return account(r);
            case "owner/update_profile": return updateProfile(r);
            case "owner/updateBusinessDeatils": return updateBusiness(r);
            case "owner/updateSocialDeatils": return updateSocial(r);
            case "owner/update_password": return changePassword(r);
            case "owner/update_cancel_account": return cancelAccount(r);
            case "renter/update_notification": return updateNotifications(r);
            case "page/chang_profile_pic": return changePicture(r);
            case "api/removeMyPicture": return removePicture(r);
            case "api/logout": return logout(r);
            case "owner/profile":
            case "renter/profile": return profile(r, now);
            case "owner/API_verified_data": return verifiedData(r);
            case "owner/review_rating":
            case "renter/review_rating": return reviewList(r);
            case "renter/dorate_reviewAPI": return addReview(r, now);
            // reference data
            case "api/categoryList": return categoryList(r);
            case "page/getCategoryandChild": return categoryTree();
            case "api/geStateData": return stateList();
            case "api/geCityData": return cityList(r);
            case "page/faq": return dataOnly(store.faq.deepCopy());
            case "term-of-use": return terms();
            case "api/getSpecialTagForAPI": return specialTags();
            case "page/getDynamicFrom": return dynamicForm(r);
            case "page/getCategoryPlanData": return categoryPlans(r);
            case "page/getPremiumAdsPrice": return premiumPrices();
            case "api/getPriceListAndCreditBalance": return priceList(r);
            // ads
            case "api/doAdsPostAPI": return postAd(r, false, now);
            case "adpost/ads_repostAPI": return postAd(r, true, now);
            case "adpost/address_validation": return validateAddress(r);
            case "api/getPostAdsDetails": return editDetails(r, now);
            case "owner/ads_delete": return deleteAd(r);
            case "adpost/deleteAdsImage": return deleteImage(r);
            case "page/API_allAds": return allAds(r, now);
            case "page/API_itemOnRent": return listing(r, now, "rent");
            case "page/API_itemOnSale": return listing(r, now, "sale");
            case "page/API_itemOnHire": return listing(r, now, "hire");
            case "page/API_featuredAds": return listing(r, now, "featured");
            case "page/getGlobalPostedAds": return globalSearch(r, now);
            case "api/ads_details": return adDetails(r, now);
            case "api/relatedItem": return relatedAds(r, now);
            case "api/homePageAllCatProduct": return homeFeatured(now);
            // favourites
            case "page/addRemoveFavourite": return favourite(r, now);
            case "api/API_favouriteAdsListing": return favouriteList(r, now);
            // offers
            case "member/do_make_offer": return makeOffer(r, now);
            case "owner/view_ads_offer": return offersOnAd(r);
            case "renter/API_adsOffer":
            case "renter/ads_offer": return memberOffers(r);
            case "owner/offer_accept": return setOfferStatus(r, "1", now);
            case "owner/offer_reject": return setOfferStatus(r, "2", now);
            case "renter/cancelMakeOffer": return setOfferStatus(r, "3", now);
            case "page/doMakeOfferSelected": return selectAd(r, now);
            case "api/API_viewAdsOfferSelected": return selectionsOnAd(r);
            case "renter/API_selectOffer": return memberSelections(r);
            // notifications and chat
            case "owner/API_notification":
            case "renter/notification": return notificationList(r);
            case "owner/getChatUsers":
            case "renter/getChatOwnerUsers": return chatUsers(r);
            // payments
            case "api/doPayByCreditBalance": return payByBalance(r, now);
            case "api/doPayByCreditCard": return payByCard(r, now);
            // reports
            case "api/report/ad": return report(r, "ad", now);
            case "api/report/user": return report(r, "user", now);
            default:
                throw new Fail(404, "Unknown service: " + r.path);
        }
    }

    // ================================================================== helpers

    private static JsonObject msg(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }

    private static JsonObject dataOnly(JsonElement data) {
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }

    private static JsonObject page(List<JsonObject> rows, int page) {
        JsonArray record = new JsonArray();
        for (int i = page * PAGE; i < rows.size() && i < (page + 1) * PAGE; i++) {
            record.add(rows.get(i));
        }
        JsonObject dataset = new JsonObject();
        dataset.addProperty("totalCount", rows.size());
        dataset.add("record", record);
        JsonObject o = new JsonObject();
        o.add("dataset", dataset);
        return o;
    }

    private Member member(String id) {
        Member m = store.members.get(id);
        if (m == null) throw new Fail("No member was found for this request. Please log in again.");
        return m;
    }

    private Member activeMember(String id) {
        Member m = member(id);
        if (!m.active) throw new Fail("This account has been cancelled.");
        return m;
    }

    private Ad findAd(String id) {
        try {
            return store.ads.get(Integer.parseInt(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private Ad ad(String id) {
        Ad a = findAd(id);
        if (a == null || a.deleted) throw new Fail("This ad is no longer available.");
        return a;
    }

    private Plan featuredPlan(String id) {
        for (Plan p : store.featuredPlans) {
            if (p.id.equals(id)) return p;
        }
        return null;
    }

    private static String randomCode(java.util.Random random, int length) {
        String chars = "abcdefghjkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    private String loggedInFlag(Member m) {
        // The first log-in of an account opens the post-ad screens once (BaseHeaderActivity).
        return m.logins++ == 0 ? "1" : "0";
    }

    private void notify(String to, String from, String itemId, String type, String text, long now) {
        Member recipient = store.members.get(to);
        if (recipient == null || recipient.notificationsOff.contains(type)) return;
        Notice n = new Notice();
        n.id = store.newNoticeId();
        n.itemId = itemId;
        n.to = to;
        n.from = from;
        n.type = type;
        n.message = text;
        n.created = now;
        store.notices.add(n);
    }

    private void debit(Member m, BigDecimal price) {
        if (m.credit.compareTo(price) < 0) {
            throw new Fail("Your credit balance of " + Store.money(m.credit) + " is not enough for this plan ("
                    + Store.money(price) + ").");
        }
        m.credit = m.credit.subtract(price);
    }

    private void charge(Req r, BigDecimal amount) {
        boolean paid = server.cardGateway().charge(r.s("name_on_card"), r.s("card_number"), r.s("expiry_month"),
                r.s("expiry_year"), r.s("cvv"), Store.money(amount));
        if (!paid) throw new Fail("The card payment was declined: no payment service is available here.");
    }

    private void feature(Ad a, Plan plan, long now) {
        boolean running = store.featured(a, now);
        a.featureStart = running ? a.featureStart : now;
        a.featureEnd = (running ? a.featureEnd : now) + plan.days * Store.DAY;
        a.premium = true;
    }

    private static List<Ad> newestFirst(List<Ad> list) {
        Collections.sort(list, new Comparator<Ad>() {
            @Override
            public int compare(Ad x, Ad y) {
                int c = Long.compare(y.postDate, x.postDate);
                return c != 0 ? c : Integer.compare(y.id, x.id);
            }
        });
        return list;
    }

    // ================================================================== members

    private JsonObject login(Req r) {
        String email = r.s("email");
        String password = r.s("password");
        if (email.isEmpty() || password.isEmpty()) throw new Fail("Please enter your email address and password.");
        Member m = store.memberByEmail(email);
        if (m == null) throw new Fail("No account is registered with this email address.");
        if (!m.active) throw new Fail("This account has been cancelled.");
        if (!m.password.equals(password)) throw new Fail("The password is not correct.");
        m.deviceToken = r.s("devicetoken");
        JsonObject o = msg("You are logged in.");
        o.add("data", store.user(m, loggedInFlag(m)));
        return o;
    }

    private JsonObject forgotPassword(Req r) {
        String email = r.s("email");
        if (email.isEmpty()) throw new Fail("Please enter your email address.");
        Member m = store.memberByEmail(email);
        if (m == null || !m.active) throw new Fail("No account is registered with this email address.");
        m.password = randomCode(store.random, 8);
        return msg("Your password has been reset. Your new password is " + m.password
                + ". Please log in with it and change it from your account.");
    }

    private JsonObject emailExist(Req r) {
        String email = r.s("email");
        if (email.isEmpty()) throw new Fail("Please enter your email address.");
        if (store.memberByEmail(email) != null) throw new Fail("An account with this email address already exists.");
        return msg("This email address is free.");
    }

    private JsonObject register(Req r, long now) {
        String first = r.s("first_name");
        String email = r.s("email");
        String password = r.s("password");
        if (first.isEmpty()) throw new Fail("Please enter your first name.");
        if (email.isEmpty()) throw new Fail("Please enter your email address.");
        if (password.isEmpty()) throw new Fail("Please enter a password.");
        if (store.memberByEmail(email) != null) throw new Fail("An account with this email address already exists.");
        String code = r.s("refrcode");
        Member referrer = null;
        if (!code.isEmpty()) {
            for (Member x : store.members.values()) {
                if (x.refrcode.equalsIgnoreCase(code)) referrer = x;
            }
            if (referrer == null) throw new Fail("The referral code " + code + " is not valid.");
        }
        Member m = new Member();
        m.id = store.newMemberId();
        m.firstName = first;
        m.lastName = r.s("last_name");
        m.email = email;
        m.password = password;
        m.phone = r.s("country_code") + r.s("phone_number");
        m.credit = referrer != null ? store.newMemberCredit.add(store.referralCredit) : store.newMemberCredit;
        m.refrcode = referralCode(m);
        m.created = now;
        store.members.put(m.id, m);
        return msg("Your account has been created. Welcome, " + first + "!");
    }

    private static String referralCode(Member m) {
        String letters = m.firstName.toUpperCase(Locale.US).replaceAll("[^A-Z]", "");
        if (letters.length() > 6) letters = letters.substring(0, 6);
        if (letters.isEmpty()) letters = "MEMBER";
        return letters + (m.id.length() < 2 ? "0" + m.id : m.id);
    }

    private JsonObject switchAccount(Req r) {
        Member m = activeMember(r.s("member_id"));
        m.userType = "owner".equals(m.userType) ? "renter" : "owner";
        JsonObject o = msg("You are now using your " + m.userType + " account.");
        o.add("data", store.user(m, "0"));
        return o;
    }

    private JsonObject socialLogin(Req r, long now) {
        String type = r.s("type");
        String id = r.s("id");
        if (id.isEmpty() || type.isEmpty()) throw new Fail("The social account did not give its id.");
        Member m = null;
        for (Member x : store.members.values()) {
            if (x.socialType.equalsIgnoreCase(type) && x.oauthUid.equals(id)) m = x;
        }
        String email = r.s("email");
        if (m == null) m = store.memberByEmail(email);
        if (m == null) {
            m = new Member();
            m.id = store.newMemberId();
            m.firstName = r.s("first_name");
            m.lastName = r.s("last_name");
            m.email = email;
            m.password = randomCode(store.random, 12);
            m.credit = store.newMemberCredit;
            m.refrcode = referralCode(m);
            m.created = now;
            store.members.put(m.id, m);
        }
        if (!m.active) throw new Fail("This account has been cancelled.");
        if (m.oauthUid.isEmpty()) {
            m.oauthUid = id;
            m.socialType = type;
        }
        if (!r.s("url").isEmpty() && m.pictureFile.isEmpty()) m.pictureUrl = r.s("url");
        m.deviceToken = r.s("devicetoken");
        JsonObject o = msg("You are logged in.");
        o.add("data", store.user(m, loggedInFlag(m)));
        return o;
    }

    private JsonObject sendOtp(Req r) {
        String phone = r.s("mobile_nbr");
        if (phone.isEmpty()) throw new Fail("Please enter your mobile number.");
        String code = String.format(Locale.US, "%04d", store.random.nextInt(10000));
        store.otpByPhone.put(phone, code);
        // No text-message service is here, so the reply tells the code the way the message would.
        JsonObject o = msg("Your verification code is " + code + ".");
        JsonObject data = new JsonObject();
        data.addProperty("verificion_code", code);
        data.addProperty("mobile_nbr", phone);
        o.add("data", data);
        return o;
    }

    private JsonObject verifyOtp(Req r) {
        String original = r.s("original_verificion_code");
        String entered = r.s("entered_verificion_code");
        if (original.isEmpty() || !store.otpByPhone.containsValue(original) || !original.equals(entered)) {
            throw new Fail("The verification code is not correct.");
        }
        store.otpByPhone.values().remove(original);
        return msg("Your mobile number is verified.");
    }

    private JsonObject updatePhone(Req r) {
        Member m = activeMember(r.s("member_id"));
        String phone = r.s("phone_number");
        if (phone.isEmpty()) throw new Fail("Please enter your mobile number.");
        m.phone = phone;
        m.mobileVerified = "1";
        JsonObject o = msg("Your mobile number has been updated.");
        JsonObject data = new JsonObject();
        data.addProperty("phone_number", phone);
        o.add("data", data);
        return o;
    }

    private static final String[] SOCIAL_KEYS = {"fb_verified", "pinterest_verified", "twitter_verified", "google_verified",
            "instagram_verified", "snapchat_verified", "linkedin_verified"};

    private JsonObject account(Req r) {
        Member m = activeMember(r.s("member_id"));
        JsonObject profile = new JsonObject();
        profile.addProperty("id", m.id);
        profile.addProperty("first_name", m.firstName);
        profile.addProperty("last_name", m.lastName);
        profile.addProperty("more_detail_contact", m.moreDetailContact);
        profile.addProperty("about", m.about);
        profile.addProperty("postal_code", m.postalCode);
        profile.addProperty("address", m.address);
        profile.addProperty("street", m.street);
        profile.addProperty("city", store.cityName(m.cityId));
        profile.addProperty("province", store.stateName(m.stateId));
        profile.addProperty("phone_number", m.phone);
        profile.addProperty("dial_code", m.phone.length() > 10 ? m.phone.substring(0, m.phone.length() - 10) : "");
        profile.addProperty("mobile_verified", m.mobileVerified);
        profile.addProperty("email_verified", "1");
        for (String key : SOCIAL_KEYS) {
            String v = m.social.get(key);
            profile.addProperty(key, v == null ? "" : v);
        }
        profile.addProperty("business_name", m.businessName);
        profile.addProperty("business_website", m.businessWebsite);
        JsonObject data = new JsonObject();
        data.addProperty("checkSocialLogin", m.socialType.isEmpty() ? 0 : 1);
        JsonArray off = new JsonArray();
        for (String s : m.notificationsOff) off.add(s);
        data.add("notifcationData", off);
        data.add("profile", profile);
        data.add("more_data", moreData(m));
        return dataOnly(data);
    }

    private JsonObject moreData(Member m) {
        JsonObject more = new JsonObject();
        more.addProperty("city_name", store.cityName(m.cityId));
        more.addProperty("city_id", m.cityId);
        more.addProperty("phone_number", m.phone);
        more.addProperty("state_id", m.stateId);
        more.addProperty("state_name", store.stateName(m.stateId));
        return more;
    }

    private JsonObject updateProfile(Req r) {
        Member m = activeMember(r.s("member_id"));
        if (r.has("first_name") && r.s("first_name").isEmpty()) throw new Fail("Please enter your first name.");
        String stateId = r.has("state_id") ? r.s("state_id") : m.stateId;
        String cityId = r.has("city_id") ? r.s("city_id") : m.cityId;
        if (!stateId.isEmpty() && !store.stateById.containsKey(stateId)) throw new Fail("Please choose your state from the list.");
        City city = store.cityById.get(cityId);
        if (!cityId.isEmpty() && (city == null || (!stateId.isEmpty() && !city.stateId.equals(stateId)))) {
            throw new Fail("Please choose a city of your state.");
        }
        if (r.has("first_name")) m.firstName = r.s("first_name");
        if (r.has("last_name")) m.lastName = r.s("last_name");
        if (r.has("address")) m.address = r.s("address");
        if (r.has("street")) m.street = r.s("street");
        if (r.has("postal_code")) m.postalCode = r.s("postal_code");
        if (r.has("about")) m.about = r.s("about");
        if (r.has("more_detail_contact")) m.moreDetailContact = "1".equals(r.s("more_detail_contact")) ? "1" : "0";
        m.stateId = stateId;
        m.cityId = cityId;
        return msg("Your profile has been updated.");
    }

    private JsonObject updateBusiness(Req r) {
        Member m = activeMember(r.s("member_id"));
        m.businessName = r.s("business_name");
        m.businessWebsite = r.s("business_website");
        return msg("Your business details have been updated.");
    }

    private JsonObject updateSocial(Req r) {
        Member m = activeMember(r.s("member_id"));
        for (String key : SOCIAL_KEYS) {
            if (r.has(key)) m.social.put(key, r.s(key));
        }
        return msg("Your social links have been updated.");
    }

    private JsonObject changePassword(Req r) {
        Member m = activeMember(r.s("member_id"));
        if (!m.password.equals(r.s("old_password"))) throw new Fail("Your current password is not correct.");
        String next = r.s("new_password");
        if (next.isEmpty()) throw new Fail("Please enter a new password.");
        if (!next.equals(r.s("cfm_new_password"))) throw new Fail("The new password and its confirmation do not match.");
        m.password = next;
        return msg("Your password has been changed.");
    }

    private JsonObject cancelAccount(Req r) {
        Member m = activeMember(r.s("member_id"));
        m.active = false;
        m.cancelMessage = r.s("cancel_account_msg");
        m.cancelReason = r.s("cancel_reason");
        m.cancelContact = r.s("toContact");
        m.deviceToken = "";
        return msg("Your account has been cancelled. We are sorry to see you go.");
    }

    private JsonObject updateNotifications(Req r) {
        Member m = activeMember(r.s("member_id"));
        m.notificationsOff.clear();
        for (String s : r.s("member_notification").split(",")) {
            if (!s.trim().isEmpty()) m.notificationsOff.add(s.trim());
        }
        return msg("Your notification settings have been saved.");
    }

    private JsonObject changePicture(Req r) {
        Member m = activeMember(r.s("member_id"));
        Req.Upload upload = r.files.get("profile_pic");
        if (upload == null && !r.files.isEmpty()) upload = r.files.values().iterator().next();
        if (upload == null) throw new Fail("Please choose a picture.");
        m.pictureFile = store.storeUpload(Store.PROFILE_DIR, "member_" + m.id, upload);
        JsonObject o = msg("Your profile picture has been updated.");
        o.addProperty("data", store.url(m.pictureFile));
        return o;
    }

    private JsonObject removePicture(Req r) {
        Member m = activeMember(r.s("member_id"));
        m.pictureFile = "";
        m.pictureUrl = "";
        return msg("Your profile picture has been removed.");
    }

    private JsonObject logout(Req r) {
        Member m = member(r.s("member_id"));
        m.deviceToken = "";
        return msg("You have been logged out.");
    }

    private JsonObject profile(Req r, long now) {
        Member m = member(r.s("member_id"));
        JsonObject p = new JsonObject();
        p.addProperty("id", m.id);
        p.addProperty("first_name", m.firstName);
        p.addProperty("last_name", m.lastName);
        p.addProperty("phone_number", m.phone);
        p.addProperty("about", m.about);
        p.addProperty("address", m.address);
        p.addProperty("postal_code", m.postalCode);
        City city = store.cityById.get(m.cityId);
        p.addProperty("latitude", city == null ? "" : String.valueOf(city.lat));
        p.addProperty("longitude", city == null ? "" : String.valueOf(city.lng));
        p.addProperty("picture", store.pictureUrl(m));
        p.addProperty("oauth_uid", m.oauthUid);
        p.addProperty("business_name", m.businessName);
        p.addProperty("business_website", m.businessWebsite);
        p.addProperty("credit_balance", Store.money(m.credit));
        p.addProperty("more_detail_contact", m.moreDetailContact);
        p.addProperty("imgUrl", store.base + "uploads/profile_pic");
        p.add("more_data", moreData(m));
        JsonArray posted = new JsonArray();
        List<Ad> list = new ArrayList<>();
        for (Ad a : store.ads.values()) {
            if (a.memberId.equals(m.id) && store.visible(a, now)) list.add(a);
        }
        for (Ad a : newestFirst(list)) posted.add(store.adRow(a, now));
        p.add("getTotalAdsPosted", posted);
        JsonArray reviews = new JsonArray();
        for (Review rv : reviewsOf(m.id)) reviews.add(store.reviewJson(rv, false));
        p.add("reviewRating", reviews);
        return dataOnly(p);
    }

    private List<Review> reviewsOf(String memberId) {
        List<Review> list = new ArrayList<>();
        for (int i = store.reviews.size() - 1; i >= 0; i--) {
            if (store.reviews.get(i).toId.equals(memberId)) list.add(store.reviews.get(i));
        }
        return list;
    }

    private JsonObject verifiedData(Req r) {
        Member m = member(r.s("member_id"));
        boolean social = false;
        for (String v : m.social.values()) social |= !v.isEmpty();
        JsonObject d = new JsonObject();
        d.addProperty("about_us", m.about.isEmpty() ? 0 : 1);
        d.addProperty("social_media", social ? 1 : 0);
        d.addProperty("phone_no", m.phone.isEmpty() ? 0 : 1);
        d.addProperty("address", m.address.isEmpty() ? 0 : 1);
        JsonObject o = new JsonObject();
        o.add("dataset", d);
        return o;
    }

    private JsonObject reviewList(Req r) {
        Member m = member(r.s("member_id"));
        JsonArray arr = new JsonArray();
        for (Review rv : reviewsOf(m.id)) arr.add(store.reviewJson(rv, true));
        return dataOnly(arr);
    }

    /** Keys: member_id (the reviewer), review_to (the member reviewed), item_id, rating (1-5), comment. */
    private JsonObject addReview(Req r, long now) {
        Member from = activeMember(r.s("member_id"));
        Member to = store.members.get(r.s("review_to"));
        if (to == null) throw new Fail("The member you are reviewing was not found.");
        if (to.id.equals(from.id)) throw new Fail("You cannot review yourself.");
        int rating;
        try {
            rating = Integer.parseInt(r.s("rating"));
        } catch (NumberFormatException e) {
            rating = 0;
        }
        if (rating < 1 || rating > 5) throw new Fail("Please choose a rating from 1 to 5.");
        String itemId = r.s("item_id");
        for (Review x : store.reviews) {
            if (x.fromId.equals(from.id) && x.toId.equals(to.id) && x.itemId.equals(itemId)) {
                throw new Fail("You have already reviewed this member for this ad.");
            }
        }
        Review rv = new Review();
        rv.id = store.newReviewId();
        rv.fromId = from.id;
        rv.toId = to.id;
        rv.itemId = itemId;
        rv.rating = String.valueOf(rating);
        rv.comment = r.s("comment");
        rv.created = now;
        store.reviews.add(rv);
        for (Offer o : store.offers) {
            if (!o.itemId.equals(itemId)) continue;
            if (o.buyerId.equals(from.id) && o.sellerId.equals(to.id)) o.reviewGivenBuyer = "1";
            if (o.sellerId.equals(from.id) && o.buyerId.equals(to.id)) o.reviewGivenSeller = "1";
        }
        notify(to.id, from.id, itemId, REVIEWS, from.name() + " rated you " + rating + "/5.", now);
        return msg("Thank you for your review.");
    }

    // ================================================================== reference data

    private JsonObject categoryList(Req r) {
        String parent = r.s("parent");
        List<Category> list;
        if (parent.isEmpty()) {
            list = store.categories;
        } else {
            Category c = store.categoryById.get(parent);
            list = c == null ? new ArrayList<Category>() : c.children;
        }
        JsonArray arr = new JsonArray();
        for (Category c : list) {
            JsonObject o = new JsonObject();
            o.addProperty("id", c.id);
            o.addProperty("title", c.title);
            o.addProperty("icon", c.iconFile);
            arr.add(o);
        }
        JsonObject o = dataOnly(arr);
        o.addProperty("img_path", store.base + Store.ICON_DIR);
        return o;
    }

    private JsonObject categoryTree() {
        JsonArray arr = new JsonArray();
        for (Category c : store.categories) {
            JsonObject o = new JsonObject();
            o.addProperty("id", c.id);
            o.addProperty("title", c.title);
            o.addProperty("icon", store.iconUrl(c));
            JsonArray children = new JsonArray();
            for (Category ch : c.children) {
                JsonObject co = new JsonObject();
                co.addProperty("id", ch.id);
                co.addProperty("title", ch.title);
                co.addProperty("icon", store.iconUrl(ch));
                children.add(co);
            }
            o.add("child", children);
            arr.add(o);
        }
        return dataOnly(arr);
    }

    private JsonObject stateList() {
        JsonArray arr = new JsonArray();
        for (State s : store.states) {
            JsonObject o = new JsonObject();
            o.addProperty("id", s.id);
            o.addProperty("country_id", s.countryId);
            o.addProperty("name", s.name);
            o.addProperty("shortName", s.shortName);
            arr.add(o);
        }
        return dataOnly(arr);
    }

    private JsonObject cityList(Req r) {
        State s = store.stateById.get(r.s("state_id"));
        JsonArray arr = new JsonArray();
        if (s != null) {
            for (City c : s.cities) {
                JsonObject o = new JsonObject();
                o.addProperty("id", c.id);
                o.addProperty("state_id", c.stateId);
                o.addProperty("name", c.name);
                arr.add(o);
            }
        }
        return dataOnly(arr);
    }

    private JsonObject terms() {
        JsonObject o = new JsonObject();
        o.addProperty("data", store.terms);
        return o;
    }

    private JsonObject specialTags() {
        JsonArray arr = new JsonArray();
        for (String t : store.specialTags) {
            JsonObject o = new JsonObject();
            o.addProperty("name", t);
            arr.add(o);
        }
        return dataOnly(arr);
    }

    private JsonObject dynamicForm(Req r) {
        Category c = store.categoryById.get(r.s("parent_id"));
        return dataOnly(c == null || c.parent != null ? new JsonArray() : c.form.deepCopy());
    }

    private JsonObject categoryPlans(Req r) {
        Category c = store.categoryById.get(r.s("category_id"));
        JsonArray arr = new JsonArray();
        if (c != null) {
            for (CategoryPlan p : c.plans) {
                JsonObject o = new JsonObject();
                o.addProperty("id", p.id);
                o.addProperty("number_posting", p.numberPosting);
                o.addProperty("price", Store.money(p.price));
                o.addProperty("ad_category_id", c.id);
                arr.add(o);
            }
        }
        return dataOnly(arr);
    }

    private JsonArray planList() {
        JsonArray arr = new JsonArray();
        for (Plan p : store.featuredPlans) {
            JsonObject o = new JsonObject();
            o.addProperty("id", p.id);
            o.addProperty("title", p.title);
            o.addProperty("price", Store.money(p.price));
            arr.add(o);
        }
        return arr;
    }

    private JsonObject premiumPrices() {
        return dataOnly(planList());
    }

    private JsonObject priceList(Req r) {
        Member m = store.members.get(r.s("member_id"));
        JsonObject data = new JsonObject();
        data.addProperty("creditBalance", Store.money(m == null ? BigDecimal.ZERO : m.credit));
        data.add("rent_prices", planList());
        return dataOnly(data);
    }

    // ================================================================== ads: post, edit, re-post

    private JsonObject postAd(Req r, boolean repost, long now) {
        Member m = activeMember(r.s("member_id"));
        boolean edit = !repost && "edit".equalsIgnoreCase(r.s("action"));
        Ad ad;
        if (repost || edit) {
            ad = ad(r.s("id"));
            if (!ad.memberId.equals(m.id)) throw new Fail("You can only change your own ads.");
        } else {
            ad = new Ad();
        }
        String parent = r.has("parent") ? r.s("parent") : ad.parentId;
        Category cat = store.categoryById.get(parent);
        if (cat == null || cat.parent != null) throw new Fail("Please choose a category for your ad.");
        String child = r.has("child") ? r.s("child") : ad.childId;
        if (!child.isEmpty()) {
            Category sub = store.categoryById.get(child);
            if (sub == null || sub.parent != cat) throw new Fail("Please choose a subcategory of " + cat.title + ".");
        }
        String title = r.has("ads_title") ? r.s("ads_title") : ad.title;
        if (title.isEmpty()) throw new Fail("Please enter a title for your ad.");
        City city = store.cityById.get(r.has("city_id") ? r.s("city_id") : ad.cityId);
        if (city == null) throw new Fail("Please choose the city of your ad.");

        // Payment: a featured plan (premium_ad, selected_rent) and, for a re-post paid by card in a
        // category with posting plans, the posting plan. The request does not say which posting
        // plan was chosen, so the category's first plan is charged.
        Plan plan = null;
        if ("1".equals(r.s("premium_ad"))) {
            plan = featuredPlan(r.s("selected_rent"));
            if (plan == null) throw new Fail("Please choose a featured plan.");
        }
        boolean byCard = r.has("card_number");
        if (byCard) {
            BigDecimal amount = plan == null ? BigDecimal.ZERO : plan.price;
            if (repost && !cat.plans.isEmpty()) amount = amount.add(cat.plans.get(0).price);
            if (amount.signum() > 0) charge(r, amount);
        } else if (plan != null) {
            debit(m, plan.price);
        }

        if (!repost && !edit) {
            ad.id = store.newAdId();
            ad.memberId = m.id;
            ad.postDate = now;
            ad.expDate = now + store.adDays * Store.DAY;
            store.ads.put(ad.id, ad);
        }
        if (!parent.equals(ad.parentId)) ad.dyn.clear();
        ad.parentId = parent;
        ad.childId = child;
        ad.title = title;
        ad.cityId = city.id;
        ad.stateId = city.stateId;
        applyFields(ad, r, cat);
        if (repost) {
            ad.postDate = now;
            ad.expDate = now + store.adDays * Store.DAY;
            ad.inactive = false;
        }
        if (plan != null) feature(ad, plan, now);
        if ("1".equals(r.s("contact_save")) && !ad.ownerMobile.isEmpty()) m.phone = ad.ownerMobile;

        String text;
        if (repost) {
            text = "Your ad has been re-posted. It is listed until " + Store.date(ad.expDate) + ".";
        } else if (edit) {
            text = "Your ad has been updated.";
        } else {
            text = "Your ad has been posted.";
        }
        if (plan != null) text += " It is featured until " + Store.date(ad.featureEnd) + ".";
        JsonObject o = msg(text);
        o.addProperty("remaining_balace", Store.money(m.credit));
        o.addProperty("updated_phone", m.phone);
        return o;
    }

    private void applyFields(Ad ad, Req r, Category cat) {
        if (r.has("ads_desc")) ad.desc = r.s("ads_desc");
        if (r.has("for_hire")) ad.forHire = "1".equals(r.s("for_hire")) ? "1" : "0";
        if (r.has("isSale")) ad.forSale = r.s("isSale");
        if (ad.isHire()) {
            if (r.has("per_hour")) ad.perHour = r.s("per_hour");
            ad.salePrice = "";
            ad.rentFor = "";
            ad.priceForRent = "";
        } else if (ad.isSale()) {
            if (r.has("sale_price")) ad.salePrice = r.s("sale_price");
            ad.perHour = "";
            ad.rentFor = "";
            ad.priceForRent = "";
        } else {
            if (r.has("rent_for")) ad.rentFor = r.s("rent_for");
            if (r.has("price_for_rent")) ad.priceForRent = r.s("price_for_rent");
            ad.perHour = "";
            ad.salePrice = "";
        }
        if (r.has("contact_for_details")) ad.contactForDetails = "1".equals(r.s("contact_for_details")) ? "1" : "0";
        if (r.has("deposit")) ad.deposit = "1".equals(r.s("deposit")) ? "1" : "0";
        if (r.has("deposit_price")) ad.depositPrice = r.s("deposit_price");
        if ("0".equals(ad.deposit)) ad.depositPrice = "0";
        if (r.has("owner_name")) ad.ownerName = r.s("owner_name");
        if (r.has("owner_mobile")) ad.ownerMobile = r.s("owner_mobile");
        if (r.has("owner_email")) ad.ownerEmail = r.s("owner_email");
        if (r.has("business_name")) ad.businessName = r.s("business_name");
        if (r.has("business_contact")) ad.businessContact = r.s("business_contact");
        if (r.has("business_email")) ad.businessEmail = r.s("business_email");
        if (r.has("business_website")) ad.businessWebsite = r.s("business_website");
        for (JsonElement e : cat.form) {
            JsonObject f = e.getAsJsonObject();
            String name = Store.str(f, "name");
            if (name.isEmpty() || "header".equalsIgnoreCase(Store.str(f, "type"))) continue;
            Req.Upload upload = r.files.get(name);
            if ("file".equalsIgnoreCase(Store.str(f, "type")) && upload != null) {
                ad.dyn.put(name, store.url(store.storeUpload(Store.ADS_DIR, "item_" + ad.id + "_" + name, upload)));
            } else if (r.fields.containsKey(name)) {
                ad.dyn.put(name, r.s(name));
            }
        }
        Map<Integer, Req.Upload> images = new TreeMap<>();
        for (Map.Entry<String, Req.Upload> f : r.files.entrySet()) {
            if (f.getKey().matches("files\\d+")) images.put(Integer.parseInt(f.getKey().substring(5)), f.getValue());
        }
        for (Req.Upload upload : images.values()) {
            Image img = new Image();
            img.id = store.newImageId();
            img.itemId = String.valueOf(ad.id);
            img.path = store.storeUpload(Store.ADS_DIR, "item_" + ad.id, upload);
            img.created = System.currentTimeMillis();
            ad.images.add(img);
        }
    }

    private JsonObject validateAddress(Req r) {
        String address = r.s("address");
        if (address.isEmpty()) throw new Fail("Please choose the city of your ad.");
        for (City c : store.cityById.values()) {
            if (c.name.equalsIgnoreCase(address)) return msg("The address is valid.");
        }
        throw new Fail("We could not find \"" + address + "\". Please choose a city from the list.");
    }

    private JsonObject editDetails(Req r, long now) {
        Ad a = ad(r.s("item_id"));
        JsonObject categoryData = new JsonObject();
        categoryData.addProperty("parent", store.categoryTitle(a.parentId));
        categoryData.addProperty("child", store.categoryTitle(a.childId));
        JsonObject d = new JsonObject();
        for (int i = 0; i < 4; i++) {
            d.addProperty("adImg" + (i + 1), i < a.images.size() ? store.url(a.images.get(i).path) : "");
        }
        d.addProperty("id", String.valueOf(a.id));
        d.addProperty("member_id", a.memberId);
        d.addProperty("adTitle", a.title);
        d.addProperty("adDesc", a.desc);
        d.addProperty("parent_id", a.parentId);
        d.addProperty("child_id", a.childId);
        d.addProperty("category_title", store.categoryTitle(a.parentId));
        d.addProperty("city_name", store.cityName(a.cityId));
        d.addProperty("state_name", store.stateName(a.stateId));
        d.addProperty("ownerState", a.stateId);
        d.addProperty("ownerCIty", a.cityId);
        d.addProperty("locality", store.locality(a));
        d.addProperty("owner_name", a.ownerName);
        d.addProperty("owner_mobile", a.ownerMobile);
        d.addProperty("owner_email", a.ownerEmail);
        d.addProperty("post_date", Store.date(a.postDate));
        d.addProperty("ads_exp_date", Store.date(a.expDate));
        d.addProperty("forSale", a.forSale);
        d.addProperty("for_hire", a.forHire);
        d.addProperty("per_hour", a.perHour);
        d.addProperty("sale_price", a.salePrice);
        // rent_type is left out for sale and hire ads: the edit form capitalises its first letter.
        if (a.isRent() && !a.rentFor.isEmpty()) d.addProperty("rent_type", a.rentFor);
        d.addProperty("rent_for", a.rentFor);
        d.addProperty("price_for_rent", a.priceForRent);
        d.addProperty("dayRentPrice", store.rentPrice(a, "day"));
        d.addProperty("weekRentPrice", store.rentPrice(a, "week"));
        d.addProperty("monthRentPrice", store.rentPrice(a, "month"));
        d.addProperty("weekendRentPrice", store.rentPrice(a, "weekend"));
        d.addProperty("deposit", a.deposit);
        d.addProperty("deposit_price", a.depositPrice);
        d.addProperty("contact_for_details", a.contactForDetails);
        d.addProperty("premiumAd", store.featured(a, now) ? "1" : "0");
        d.addProperty("feature_ads_starting_date", a.premium ? Store.date(a.featureStart) : "");
        d.addProperty("feature_ads_ending_date", a.premium ? Store.date(a.featureEnd) : "");
        d.addProperty("is_deleted", a.deleted ? "1" : "0");
        d.addProperty("is_active", a.inactive ? "0" : "1");
        d.addProperty("latitude", store.lat(a));
        d.addProperty("longitude", store.lng(a));
        d.addProperty("dymaicFromData", store.dynamicText(a));
        d.addProperty("adsImageAvailable", a.images.isEmpty() ? 0 : 1);
        if (!a.images.isEmpty()) d.add("adsImage", store.imagesJson(a));
        JsonArray values = new JsonArray();
        Category cat = store.categoryById.get(a.parentId);
        if (cat != null) {
            for (JsonElement e : cat.form) {
                JsonObject f = e.getAsJsonObject();
                JsonObject v = new JsonObject();
                String stored = a.dyn.get(Store.str(f, "name"));
                v.addProperty("label", Store.str(f, "label"));
                v.addProperty("values", stored == null ? "" : stored);
                v.addProperty("name", Store.str(f, "name"));
                v.addProperty("type", Store.str(f, "type"));
                values.add(v);
            }
        }
        JsonObject data = new JsonObject();
        data.add("categoryData", categoryData);
        data.add("adsDetails", d);
        data.add("dynamicFormData", values);
        data.add("dynamic_form", store.filledForm(a));
        return dataOnly(data);
    }

    private JsonObject deleteAd(Req r) {
        Ad a = ad(r.s("pid"));
        a.deleted = true;
        return msg("Your ad has been deleted.");
    }

    private JsonObject deleteImage(Req r) {
        Ad a = ad(r.s("itemId"));
        String imageId = r.s("itemImgId");
        for (Image img : a.images) {
            if (img.id.equals(imageId)) {
                a.images.remove(img);
                return msg("The image has been deleted.");
            }
        }
        throw new Fail("This image was not found.");
    }

    // ================================================================== ads: lists and details

    /** The list filters: state_id, city_id, categories_id, subcategories_id, search_key, ad_for. */
    private boolean matches(Ad a, Req r) {
        String v;
        if (!(v = r.s("state_id")).isEmpty() && !v.equals(a.stateId)) return false;
        if (!(v = r.s("city_id")).isEmpty() && !v.equals(a.cityId)) return false;
        if (!(v = r.s("categories_id")).isEmpty() && !v.equals(a.parentId)) return false;
        if (!(v = r.s("subcategories_id")).isEmpty() && !v.equals(a.childId)) return false;
        String key = r.s("search_key").toLowerCase(Locale.US);
        if (!key.isEmpty() && !a.title.toLowerCase(Locale.US).contains(key) && !a.desc.toLowerCase(Locale.US).contains(key)) {
            return false;
        }
        String adFor = r.s("ad_for");
        if ("0".equals(adFor) && !a.isRent()) return false;
        if ("1".equals(adFor) && !a.isSale()) return false;
        return true;
    }

    private List<JsonObject> rows(List<Ad> ads, long now) {
        List<JsonObject> rows = new ArrayList<>();
        for (Ad a : ads) rows.add(store.adRow(a, now));
        return rows;
    }

    private JsonObject allAds(Req r, long now) {
        String memberId = r.s("member_id");
        List<Ad> list = new ArrayList<>();
        for (Ad a : store.ads.values()) {
            // A member's own list keeps its expired ads so they can be re-posted.
            boolean listed = memberId.isEmpty() ? store.visible(a, now) : a.memberId.equals(memberId) && !a.deleted;
            if (listed && matches(a, r)) list.add(a);
        }
        return page(rows(newestFirst(list), now), r.page());
    }

    private JsonObject listing(Req r, long now, String kind) {
        List<Ad> list = new ArrayList<>();
        for (Ad a : store.ads.values()) {
            if (!store.visible(a, now) || !matches(a, r)) continue;
            boolean keep = kind.equals("rent") ? a.isRent() : kind.equals("sale") ? a.isSale()
                    : kind.equals("hire") ? a.isHire() : store.featured(a, now);
            if (keep) list.add(a);
        }
        newestFirst(list);
        if (kind.equals("featured")) {
            Collections.sort(list, new Comparator<Ad>() {
                @Override
                public int compare(Ad x, Ad y) {
                    return Long.compare(y.featureStart, x.featureStart);
                }
            });
        }
        return page(rows(list, now), r.page());
    }

    private JsonObject globalSearch(Req r, long now) {
        String cat = r.s("categories");
        String sub = r.s("subcategories");
        List<Ad> list = new ArrayList<>();
        for (Ad a : store.ads.values()) {
            if (!store.visible(a, now)) continue;
            if (!cat.isEmpty() && !cat.equals(a.parentId)) continue;
            if (!sub.isEmpty() && !sub.equals(a.childId)) continue;
            list.add(a);
        }
        JsonArray set = new JsonArray();
        for (JsonObject row : rows(newestFirst(list), now)) set.add(row);
        JsonObject data = new JsonObject();
        data.add("recordSet", set);
        JsonObject o = msg(list.size() + (list.size() == 1 ? " ad found." : " ads found."));
        o.add("data", data);
        return o;
    }

    private JsonObject adDetails(Req r, long now) {
        Ad a = ad(r.s("id"));
        if (a.viewers.add(r.s("ip_address"))) a.views++;
        Member owner = store.members.get(a.memberId);
        JsonObject d = new JsonObject();
        d.addProperty("id", String.valueOf(a.id));
        d.addProperty("adTitle", a.title);
        d.addProperty("adDesc", a.desc);
        d.addProperty("business_name", a.businessName);
        d.addProperty("business_contact", a.businessContact);
        d.addProperty("business_email", a.businessEmail);
        d.addProperty("business_website", a.businessWebsite);
        d.addProperty("deposit_price", a.depositPrice);
        d.addProperty("sale_price", a.salePrice);
        d.addProperty("per_hour", a.perHour);
        d.addProperty("item_sold", a.sold ? "1" : "0");
        d.addProperty("category_title", store.categoryTitle(a.parentId));
        d.addProperty("child_category_title", store.categoryTitle(a.childId));
        d.addProperty("post_date", Store.date(a.postDate));
        d.addProperty("ads_exp_date", Store.date(a.expDate));
        d.addProperty("is_deleted", a.deleted ? "1" : "0");
        d.addProperty("premiumAd", store.featured(a, now) ? "1" : "0");
        d.addProperty("feature_ads_starting_date", a.premium ? Store.date(a.featureStart) : "");
        d.addProperty("feature_ads_ending_date", a.premium ? Store.date(a.featureEnd) : "");
        d.addProperty("member_id", a.memberId);
        d.addProperty("deposit", a.deposit);
        d.addProperty("child_id", a.childId);
        d.addProperty("parent_id", a.parentId);
        for (int i = 0; i < 4; i++) {
            d.addProperty("adImg" + (i + 1), i < a.images.size() ? store.url(a.images.get(i).path) : "");
        }
        d.addProperty("contact_for_details", a.contactForDetails);
        d.addProperty("noAdsImgLink", store.adPlaceholder(a));
        d.addProperty("state_name", store.stateName(a.stateId));
        d.addProperty("city_name", store.cityName(a.cityId));
        d.addProperty("is_active", a.inactive ? "0" : "1");
        d.addProperty("for_hire", a.forHire);
        d.addProperty("first_name", owner == null ? "" : owner.firstName);
        d.addProperty("last_name", owner == null ? "" : owner.lastName);
        d.addProperty("oauth_uid", owner == null ? "" : owner.oauthUid);
        d.addProperty("adsViewCnt", String.valueOf(a.views));
        d.addProperty("forSale", a.forSale);
        d.addProperty("isSale", a.forSale);
        d.addProperty("dayRentPrice", store.rentPrice(a, "day"));
        d.addProperty("weekRentPrice", store.rentPrice(a, "week"));
        d.addProperty("monthRentPrice", store.rentPrice(a, "month"));
        d.addProperty("weekendRentPrice", store.rentPrice(a, "weekend"));
        d.addProperty("rent_for", a.rentFor);
        d.addProperty("ownerState", a.stateId);
        d.addProperty("ownerCIty", a.cityId);
        d.addProperty("ownerLocality", store.locality(a));
        d.addProperty("ownerMobileNo", a.ownerMobile);
        d.addProperty("ownerEmail", a.ownerEmail);
        d.addProperty("ownerName", a.ownerName);
        Set<String> offered = new LinkedHashSet<>();
        for (Offer o : store.offers) {
            if (o.itemId.equals(String.valueOf(a.id))) offered.add(o.buyerId);
        }
        Set<String> selected = new LinkedHashSet<>();
        for (Selection s : store.selections) {
            if (s.itemId.equals(String.valueOf(a.id))) selected.add(s.memberId);
        }
        Set<String> wished = new LinkedHashSet<>();
        for (Favourite f : store.favourites) {
            if (f.itemId.equals(String.valueOf(a.id))) wished.add(f.memberId);
        }
        d.addProperty("total_number_of_offers", String.valueOf(offered.size()));
        d.add("alreadyOfferMember", strings(offered));
        d.add("offerSelectedMember", strings(selected));
        d.add("favuriteSelectedMember", strings(wished));
        d.addProperty("gralreadyOfferMember", join(offered));
        d.addProperty("grofferSelectedMember", join(selected));
        d.addProperty("grfavuriteSelectedMember", join(wished));
        d.addProperty("latitude", store.lat(a));
        d.addProperty("longitude", store.lng(a));
        d.add("adsImages", store.imagesJson(a));
        d.addProperty("member_image", store.pictureUrl(owner));
        d.addProperty("picture", store.pictureUrl(owner));
        d.addProperty("dymaicFromData", store.dynamicText(a));
        d.add("dynamic_form", store.filledForm(a));
        return dataOnly(d);
    }

    private static JsonArray strings(Set<String> values) {
        JsonArray arr = new JsonArray();
        for (String v : values) arr.add(v);
        return arr;
    }

    private static String join(Set<String> values) {
        StringBuilder sb = new StringBuilder();
        for (String v : values) {
            if (sb.length() > 0) sb.append(',');
            sb.append(v);
        }
        return sb.toString();
    }

    private JsonObject relatedAds(Req r, long now) {
        String itemId = r.s("item_id");
        String parent = r.s("parent_id");
        String child = r.s("child_id");
        Ad self = findAd(itemId);
        if (parent.isEmpty() && self != null) parent = self.parentId;
        List<Ad> same = new ArrayList<>();
        List<Ad> near = new ArrayList<>();
        for (Ad a : store.ads.values()) {
            if (!store.visible(a, now) || String.valueOf(a.id).equals(itemId) || !a.parentId.equals(parent)) continue;
            if (!child.isEmpty() && a.childId.equals(child)) same.add(a);
            else near.add(a);
        }
        List<Ad> list = newestFirst(same);
        list.addAll(newestFirst(near));
        int from = r.page() * PAGE;
        JsonArray arr = new JsonArray();
        for (int i = from; i < list.size() && i < from + PAGE; i++) {
            Ad a = list.get(i);
            JsonObject row = store.adRow(a, now);
            row.add("adsImage", store.imagesJson(a));
            row.addProperty("noAdsImage", store.adPlaceholder(a));
            arr.add(row);
        }
        return dataOnly(arr);
    }

    private JsonObject homeFeatured(long now) {
        JsonArray arr = new JsonArray();
        for (Category c : store.categories) {
            List<Ad> list = new ArrayList<>();
            for (Ad a : store.ads.values()) {
                if (a.parentId.equals(c.id) && store.visible(a, now) && store.featured(a, now)) list.add(a);
            }
            JsonArray premium = new JsonArray();
            for (JsonObject row : rows(newestFirst(list), now)) premium.add(row);
            JsonObject o = new JsonObject();
            o.addProperty("categoryName", c.title);
            o.add("premimumAds", premium);
            arr.add(o);
        }
        return dataOnly(arr);
    }

    // ================================================================== favourites

    private JsonObject favourite(Req r, long now) {
        Member m = activeMember(r.s("member_id"));
        Ad a = ad(r.s("item_id"));
        String itemId = String.valueOf(a.id);
        Favourite existing = null;
        for (Favourite f : store.favourites) {
            if (f.memberId.equals(m.id) && f.itemId.equals(itemId)) existing = f;
        }
        String text;
        if ("1".equals(r.s("isfavourite"))) {
            if (existing != null) store.favourites.remove(existing);
            text = "The ad has been removed from your favourites.";
        } else {
            if (existing == null) {
                Favourite f = new Favourite();
                f.id = store.newFavouriteId();
                f.memberId = m.id;
                f.itemId = itemId;
                f.created = now;
                store.favourites.add(f);
            }
            text = "The ad has been added to your favourites.";
        }
        int count = 0;
        for (Favourite f : store.favourites) {
            if (f.itemId.equals(itemId)) count++;
        }
        JsonObject data = new JsonObject();
        data.addProperty("favCount", count);
        JsonObject o = msg(text);
        o.add("data", data);
        return o;
    }

    private JsonObject favouriteList(Req r, long now) {
        Member m = member(r.s("memberId"));
        List<JsonObject> rows = new ArrayList<>();
        for (int i = store.favourites.size() - 1; i >= 0; i--) {
            Favourite f = store.favourites.get(i);
            Ad a = findAd(f.itemId);
            if (!f.memberId.equals(m.id) || a == null || a.deleted) continue;
            JsonObject row = store.adRow(a, now);
            row.addProperty("item_favourite_id", f.id);
            row.addProperty("category_icon", store.adPlaceholder(a));
            rows.add(row);
        }
        return page(rows, r.page());
    }

    // ================================================================== offers and selections

    private JsonObject makeOffer(Req r, long now) {
        Member m = activeMember(r.s("member_id"));
        Ad a = ad(r.s("item_id"));
        if (!store.visible(a, now)) throw new Fail("This ad is no longer available.");
        if (a.memberId.equals(m.id)) throw new Fail("You cannot make an offer on your own ad.");
        String itemId = String.valueOf(a.id);
        for (Offer o : store.offers) {
            if (o.itemId.equals(itemId) && o.buyerId.equals(m.id) && !"3".equals(o.status)) {
                throw new Fail("You have already made an offer on this ad.");
            }
        }
        String price = r.s("offer_price");
        if (price.isEmpty()) throw new Fail("Please enter the price you offer.");
        Offer o = new Offer();
        o.id = store.newOfferId();
        o.itemId = itemId;
        o.buyerId = m.id;
        o.sellerId = a.memberId;
        o.price = price;
        o.rentType = r.s("rent_type");
        o.contactByPhone = "1".equals(r.s("contact_me_by_phone")) ? "1" : "0";
        o.comments = r.s("comments");
        o.created = now;
        store.offers.add(o);
        notify(a.memberId, m.id, itemId, OFFERS, m.name() + " made an offer of " + price + " on your ad \"" + a.title + "\".", now);
        return msg("Your offer has been sent to the owner.");
    }

    private JsonObject offerRow(Offer o) {
        Ad a = findAd(o.itemId);
        Member buyer = store.members.get(o.buyerId);
        JsonObject row = new JsonObject();
        row.addProperty("id", o.id);
        row.addProperty("item_id", o.itemId);
        row.addProperty("seller_id", o.sellerId);
        row.addProperty("buyer_id", o.buyerId);
        row.addProperty("desciption", o.comments);
        row.addProperty("price", o.price);
        row.addProperty("price_for_rent", "0".equals(o.rentType) ? o.price : "");
        row.addProperty("rent_type", o.rentType);
        row.addProperty("offer_date", Store.date(o.created));
        row.addProperty("rent_for", a == null ? "" : a.rentFor);
        row.addProperty("adTitle", a == null ? "" : a.title);
        for (int i = 0; i < 4; i++) {
            row.addProperty("adImg" + (i + 1), a != null && i < a.images.size() ? store.url(a.images.get(i).path) : "");
        }
        row.addProperty("category_icon", a == null ? "" : store.adPlaceholder(a));
        row.addProperty("dayRentPrice", a == null ? "0.00" : store.rentPrice(a, "day"));
        row.addProperty("weekRentPrice", a == null ? "0.00" : store.rentPrice(a, "week"));
        row.addProperty("monthRentPrice", a == null ? "0.00" : store.rentPrice(a, "month"));
        row.addProperty("weekendRentPrice", a == null ? "0.00" : store.rentPrice(a, "weekend"));
        boolean images = a != null && !a.images.isEmpty();
        row.addProperty("adsImageAvailable", images ? 1 : 0);
        if (images) row.add("adsImage", store.imagesJson(a));
        row.addProperty("buyerName", buyer == null ? "" : buyer.name());
        row.addProperty("review_given_buyer", o.reviewGivenBuyer);
        row.addProperty("review_given_seller", o.reviewGivenSeller);
        return row;
    }

    private JsonObject offersOnAd(Req r) {
        String itemId = r.s("item_id");
        if (r.has("member_id")) return offerDetails(r, itemId);
        List<JsonObject> rows = new ArrayList<>();
        for (int i = store.offers.size() - 1; i >= 0; i--) {
            if (store.offers.get(i).itemId.equals(itemId)) rows.add(offerRow(store.offers.get(i)));
        }
        return page(rows, 0);
    }

    /**
     * One offer (OfferDetailsFragment): by its id, or else the latest on the ad between member_id and
     * notify_from; with its ad and the review flags (renter = buyer).
     */
    private JsonObject offerDetails(Req r, String itemId) {
        String id = r.s("id"), me = r.s("member_id"), other = r.s("notify_from");
        Offer offer = null;
        for (Offer o : store.offers) {
            boolean pair = o.buyerId.equals(me) && o.sellerId.equals(other) || o.buyerId.equals(other) && o.sellerId.equals(me);
            if (id.isEmpty() ? o.itemId.equals(itemId) && pair : o.id.equals(id)) offer = o;
        }
        if (offer == null) throw new Fail("This offer was not found.");
        JsonObject d = new JsonObject();
        d.addProperty("id", offer.id);
        d.addProperty("desciption", offer.comments);
        d.addProperty("ad_pid", offer.itemId);
        d.addProperty("renter_id", offer.buyerId);
        d.addProperty("owner_id", offer.sellerId);
        d.addProperty("price", offer.price);
        d.addProperty("offer_post_type", offer.rentType);
        d.addProperty("rent_type", offer.rentType);
        d.addProperty("owner_offer_accepted", offer.status);
        d.addProperty("offer_date", Store.date(offer.created));
        d.addProperty("owner_accept_date", Store.date(offer.answered));
        d.addProperty("contact_me_by_phone", offer.contactByPhone);
        Ad a = findAd(offer.itemId);
        JsonObject ad = new JsonObject();
        ad.addProperty("id", offer.itemId);
        ad.addProperty("adTitle", a == null ? "" : a.title);
        ad.addProperty("adDesc", a == null ? "" : a.desc);
        ad.addProperty("member_id", offer.sellerId);
        JsonObject dataset = new JsonObject();
        dataset.add("offerDetails", d);
        dataset.add("adDetails", ad);
        dataset.addProperty("renter_review_given", Integer.parseInt(offer.reviewGivenBuyer));
        dataset.addProperty("owner_review_given", Integer.parseInt(offer.reviewGivenSeller));
        JsonObject o = new JsonObject();
        o.add("dataset", dataset);
        return o;
    }

    private JsonObject memberOffers(Req r) {
        Member m = member(r.s("member_id"));
        List<JsonObject> rows = new ArrayList<>();
        for (int i = store.offers.size() - 1; i >= 0; i--) {
            Offer o = store.offers.get(i);
            if (o.buyerId.equals(m.id) || o.sellerId.equals(m.id)) rows.add(offerRow(o));
        }
        return page(rows, r.page());
    }

    /** Keys: id (the offer), member_id (the seller accepting or rejecting, the buyer cancelling). */
    private JsonObject setOfferStatus(Req r, String status, long now) {
        Member m = activeMember(r.s("member_id"));
        Offer offer = null;
        for (Offer o : store.offers) {
            if (o.id.equals(r.s("id"))) offer = o;
        }
        if (offer == null) throw new Fail("This offer was not found.");
        boolean cancel = "3".equals(status);
        if (!(cancel ? offer.buyerId : offer.sellerId).equals(m.id)) throw new Fail("This offer is not yours to change.");
        if (!"0".equals(offer.status)) throw new Fail("This offer has already been answered.");
        offer.status = status;
        offer.answered = now;
        Ad a = findAd(offer.itemId);
        String title = a == null ? "" : a.title;
        String text = "1".equals(status) ? m.name() + " accepted your offer on \"" + title + "\"."
                : "2".equals(status) ? m.name() + " declined your offer on \"" + title + "\"."
                : m.name() + " cancelled the offer on \"" + title + "\".";
        notify(cancel ? offer.sellerId : offer.buyerId, m.id, offer.itemId, OFFERS, text, now);
        return msg("1".equals(status) ? "You have accepted the offer." : "2".equals(status)
                ? "You have declined the offer." : "Your offer has been cancelled.");
    }

    private JsonObject selectAd(Req r, long now) {
        Member m = activeMember(r.s("member_id"));
        Ad a = ad(r.s("item_id"));
        if (!store.visible(a, now)) throw new Fail("This ad is no longer available.");
        if (a.memberId.equals(m.id)) throw new Fail("You cannot select your own ad.");
        String itemId = String.valueOf(a.id);
        for (Selection s : store.selections) {
            if (s.itemId.equals(itemId) && s.memberId.equals(m.id)) throw new Fail("You have already selected this ad.");
        }
        Selection s = new Selection();
        s.id = store.newSelectionId();
        s.itemId = itemId;
        s.memberId = m.id;
        s.ownerId = a.memberId;
        s.created = now;
        store.selections.add(s);
        notify(a.memberId, m.id, itemId, OFFERS, m.name() + " selected your ad \"" + a.title + "\".", now);
        return msg("You have selected this ad. You can now chat with the owner.");
    }

    private JsonObject selectionsOnAd(Req r) {
        String itemId = r.s("itemId");
        List<JsonObject> rows = new ArrayList<>();
        for (int i = store.selections.size() - 1; i >= 0; i--) {
            Selection s = store.selections.get(i);
            if (!s.itemId.equals(itemId)) continue;
            Ad a = findAd(s.itemId);
            Member buyer = store.members.get(s.memberId);
            JsonObject row = new JsonObject();
            row.addProperty("id", s.id);
            row.addProperty("adTitle", a == null ? "" : a.title);
            row.addProperty("adImg1", a == null ? "" : a.images.isEmpty() ? store.adPlaceholder(a) : store.url(a.images.get(0).path));
            row.addProperty("buyer_id", s.memberId);
            row.addProperty("item_id", s.itemId);
            row.addProperty("date_created", Store.date(s.created));
            row.addProperty("first_name", buyer == null ? "" : buyer.firstName);
            row.addProperty("last_name", buyer == null ? "" : buyer.lastName);
            rows.add(row);
        }
        return page(rows, r.page());
    }

    /** The ads the member has selected; member_id of each row is the ad's owner (the chat partner). */
    private JsonObject memberSelections(Req r) {
        Member m = member(r.s("member_id"));
        JsonArray arr = new JsonArray();
        for (int i = store.selections.size() - 1; i >= 0; i--) {
            Selection s = store.selections.get(i);
            Ad a = findAd(s.itemId);
            if (!s.memberId.equals(m.id) || a == null) continue;
            JsonObject row = new JsonObject();
            row.addProperty("id", s.id);
            row.addProperty("item_id", s.itemId);
            row.addProperty("member_id", s.ownerId);
            row.addProperty("buyer_id", s.memberId);
            row.addProperty("adDesc", a.desc);
            row.addProperty("sale_price", a.salePrice);
            row.addProperty("forSale", a.forSale);
            row.addProperty("adTitle", a.title);
            for (int k = 0; k < 4; k++) {
                row.addProperty("adImg" + (k + 1), k < a.images.size() ? store.url(a.images.get(k).path) : "");
            }
            row.addProperty("dayRentPrice", store.rentPrice(a, "day"));
            row.addProperty("weekRentPrice", store.rentPrice(a, "week"));
            row.addProperty("monthRentPrice", store.rentPrice(a, "month"));
            row.addProperty("weekendRentPrice", store.rentPrice(a, "weekend"));
            row.addProperty("post_date", Store.date(a.postDate));
            row.addProperty("buyerName", m.name());
            row.addProperty("date_created", Store.date(s.created));
            if (a.images.isEmpty()) {
                row.addProperty("adsImageAvailable", 0);
                row.addProperty("category_icon", store.adPlaceholder(a));
            } else {
                row.addProperty("adsImageAvailable", 1);
                row.add("adsImage", store.imagesJson(a));
            }
            arr.add(row);
        }
        return dataOnly(arr);
    }

    // ================================================================== notifications and chat

    private JsonObject notificationList(Req r) {
        Member m = member(r.s("member_id"));
        List<Notice> mine = new ArrayList<>();
        for (int i = store.notices.size() - 1; i >= 0; i--) {
            if (store.notices.get(i).to.equals(m.id)) mine.add(store.notices.get(i));
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Notice n : mine) {
            Member from = store.members.get(n.from);
            Ad a = findAd(n.itemId);
            JsonObject row = new JsonObject();
            row.addProperty("id", n.id);
            row.addProperty("items_id", n.itemId);
            row.addProperty("message", n.message);
            row.addProperty("notify_to", n.to);
            row.addProperty("notify_from", n.from);
            row.addProperty("is_read", n.read ? "1" : "0");
            row.addProperty("created", Store.date(n.created));
            row.addProperty("first_name", from == null ? "" : from.firstName);
            row.addProperty("last_name", from == null ? "" : from.lastName);
            if (from != null && !from.pictureFile.isEmpty()) {
                row.addProperty("picture", from.pictureFile.substring(from.pictureFile.lastIndexOf('/') + 1));
                row.addProperty("imgPath", store.base + Store.PROFILE_DIR);
            } else {
                row.addProperty("picture", from == null ? "" : from.pictureUrl);
                row.addProperty("imgPath", "");
            }
            row.addProperty("oauth_uid", from == null ? "" : from.oauthUid);
            row.addProperty("adTitle", a == null ? "" : a.title);
            row.addProperty("adDesc", a == null ? "" : a.desc);
            String image = a == null || a.images.isEmpty() ? "" : store.url(a.images.get(0).path);
            row.addProperty("image", image);
            row.addProperty("category_icon", a == null ? "" : image.isEmpty() ? store.adPlaceholder(a) : image);
            rows.add(row);
        }
        JsonObject page = page(rows, r.page());
        int from = r.page() * PAGE;
        for (int i = from; i < mine.size() && i < from + PAGE; i++) mine.get(i).read = true;
        return page;
    }

    private JsonObject chatUsers(Req r) {
        Member m = member(r.s("member_id"));
        Map<String, Long> partners = new LinkedHashMap<>();
        for (Offer o : store.offers) {
            if (o.buyerId.equals(m.id)) partners.put(o.sellerId, Math.max(o.created, orZero(partners.get(o.sellerId))));
            if (o.sellerId.equals(m.id)) partners.put(o.buyerId, Math.max(o.created, orZero(partners.get(o.buyerId))));
        }
        for (Selection s : store.selections) {
            if (s.memberId.equals(m.id)) partners.put(s.ownerId, Math.max(s.created, orZero(partners.get(s.ownerId))));
            if (s.ownerId.equals(m.id)) partners.put(s.memberId, Math.max(s.created, orZero(partners.get(s.memberId))));
        }
        List<Map.Entry<String, Long>> order = new ArrayList<>(partners.entrySet());
        Collections.sort(order, new Comparator<Map.Entry<String, Long>>() {
            @Override
            public int compare(Map.Entry<String, Long> x, Map.Entry<String, Long> y) {
                return Long.compare(y.getValue(), x.getValue());
            }
        });
        JsonArray arr = new JsonArray();
        for (Map.Entry<String, Long> e : order) {
            Member p = store.members.get(e.getKey());
            if (p == null || p.id.equals(m.id)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("userId", p.id);
            o.addProperty("displayName", p.name());
            o.addProperty("imageLink", store.pictureUrl(p));
            arr.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("json_decode_chatUser", arr);
        return dataOnly(data);
    }

    private static long orZero(Long v) {
        return v == null ? 0L : v;
    }

    // ================================================================== payments

    private Ad ownAdForPlan(Member m, Req r, long now) {
        Ad a = ad(r.s("item_id"));
        if (!a.memberId.equals(m.id)) throw new Fail("You can only feature your own ads.");
        return a;
    }

    private JsonObject payByBalance(Req r, long now) {
        Member m = activeMember(r.s("member_id"));
        Plan plan = featuredPlan(r.s("plan_id"));
        if (plan == null) throw new Fail("Please choose a featured plan.");
        Ad a = ownAdForPlan(m, r, now);
        debit(m, plan.price);
        feature(a, plan, now);
        JsonObject o = msg("Your ad is featured until " + Store.date(a.featureEnd) + ". "
                + Store.money(plan.price) + " was paid from your credit balance.");
        o.addProperty("remaining_balace", Store.money(m.credit));
        return o;
    }

    private JsonObject payByCard(Req r, long now) {
        Member m = activeMember(r.s("member_id"));
        Plan plan = featuredPlan(r.s("plan_id"));
        if (plan == null) throw new Fail("Please choose a featured plan.");
        Ad a = ownAdForPlan(m, r, now);
        charge(r, plan.price);
        feature(a, plan, now);
        return msg("Your payment was received. Your ad is featured until " + Store.date(a.featureEnd) + ".");
    }

    // ================================================================== reports

    private JsonObject report(Req r, String kind, long now) {
        member(r.s("login_id"));
        String reason = r.s("reason");
        if (reason.isEmpty()) throw new Fail("Please tell us the reason for your report.");
        if (r.s("id").isEmpty()) throw new Fail("Nothing was chosen to report.");
        Report rep = new Report();
        rep.id = store.newReportId();
        rep.kind = kind;
        rep.loginId = r.s("login_id");
        rep.targetId = r.s("id");
        rep.reason = reason;
        rep.created = now;
        store.reports.add(rep);
        return msg("Thank you. Your report has been sent to our team.");
    }
}
