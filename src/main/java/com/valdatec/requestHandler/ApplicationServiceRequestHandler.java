/*
 * Sends one web-service request per instance and routes the server's JSON reply back to the screen
 * that asked for it. A caller passes an int request code plus either key/value arrays, a URL or a
 * list of image paths. Each constructor stores these and at once hands the handler to a new
 * TaskManager, which starts the call. The endpoint path, keys and values come from the
 * RequestHandler overrides. When the reply comes back, onSuccess and onFailure switch on the same
 * code, parse the body, and call a serviceCallback or serviceFailure method on the stored
 * Activity, Fragment or Context. The receiver is picked by instanceof checks, so a screen gets its
 * reply only if its type is listed in the branch for that code.
 */
package com.valdatec.requestHandler;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.valdatec.base.BaseHeaderActivity;
import com.valdatec.base.MyApplication;
import com.valdatec.login.LoginScreen;
import com.valdatec.login.RegistrationScreen;
import com.valdatec.login.RegistrationStep2Screen;
import com.valdatec.login.RegistrationSuccessScreen;
import com.valdatec.login.dialog.CategoryListDialog;
import com.valdatec.login.dialog.OTPDialog;
import com.valdatec.login.dialog.TermsPopup;
import com.valdatec.login.dto.UserDto;
import com.valdatec.login.forgetPassword.ForgetPasswordScreen;
import com.valdatec.login.wrapper.UserDetailsWrapper;
import com.valdatec.main.CategoriesFragment;
import com.valdatec.main.CategoriesFragmentList;
import com.valdatec.main.FAQFragment;
import com.valdatec.main.SearchFragment;
import com.valdatec.main.SubCategoriesFragment;
import com.valdatec.main.dto.CategoryDto;
import com.valdatec.main.dto.FAQListDto;
import com.valdatec.main.dto.FeaturedAdDto;
import com.valdatec.main.dto.SubcategoryDto;
import com.valdatec.main.wrapper.CategoryWrapper;
import com.valdatec.main.wrapper.FeaturedAdWrapper;
import com.valdatec.owner.account.AccountFragment;
import com.valdatec.owner.account.BusinessDetailsFragment;
import com.valdatec.owner.account.CancelAccountFragment;
import com.valdatec.owner.account.ChangePasswordFragment;
import com.valdatec.owner.account.NotificationFragment;
import com.valdatec.owner.account.PaymentFragment;
import com.valdatec.owner.account.ProfileDetailsFragment;
import com.valdatec.owner.account.SocialFragment;
import com.valdatec.owner.account.UpdatePhoneFragment;
import com.valdatec.owner.account.wrapper.AccountWrapper;
import com.valdatec.owner.adListing.AdDetailsFragment;
import com.valdatec.owner.adListing.AdListFragment;
import com.valdatec.owner.adListing.MakeFeaturedFragment;
import com.valdatec.owner.adListing.MakeOfferFragment;
import com.valdatec.owner.adListing.PreviewAdFragment;
import com.valdatec.owner.adListing.dialog.ReportDialog;
import com.valdatec.owner.adListing.dialog.ReportReasonDialog;
import com.valdatec.owner.adListing.dto.AdDetailsDto;
import com.valdatec.owner.adListing.dto.AdListDto;
import com.valdatec.owner.adListing.dto.CityDto;
import com.valdatec.owner.adListing.dto.ImageDto;
import com.valdatec.owner.adListing.dto.PriceDto;
import com.valdatec.owner.adListing.dto.RelatedAdListDto;
import com.valdatec.owner.adListing.dto.StateDto;
import com.valdatec.owner.adListing.wrapper.AdListData;
import com.valdatec.owner.dashboard.DashBoardFragment;
import com.valdatec.owner.favourites.FavouriteAdListFragment;
import com.valdatec.owner.favourites.dto.AdsImage;
import com.valdatec.owner.favourites.dto.FavouriteAdDto;
import com.valdatec.owner.notifications.MessageScreen;
import com.valdatec.owner.notifications.NotificationScreen;
import com.valdatec.owner.notifications.dto.NotificationDto;
import com.valdatec.owner.notifications.wrapper.ChatUserWrapper;
import com.valdatec.owner.offers.OfferDetailsFragment;
import com.valdatec.owner.offers.OfferScreen;
import com.valdatec.owner.offers.OffersAdListFragment;
import com.valdatec.owner.offers.SelectOfferScreen;
import com.valdatec.owner.offers.dto.OfferDetails;
import com.valdatec.owner.offers.dto.OfferDto;
import com.valdatec.owner.offers.dto.OfferSelectedDto;
import com.valdatec.owner.offers.dto.SelectOfferDto;
import com.valdatec.owner.postRentalAd.MakePaymentFragment;
import com.valdatec.owner.postRentalAd.PostAdFragment;
import com.valdatec.owner.postRentalAd.dto.CompoundGroupDto;
import com.valdatec.owner.postRentalAd.dto.DynamicFormDto;
import com.valdatec.owner.postRentalAd.dto.EditAdDto;
import com.valdatec.owner.postRentalAd.wrapper.CategoryPlanWrapper;
import com.valdatec.owner.postRentalAd.wrapper.FeaturedWrapper;
import com.valdatec.owner.profile.ProfileFragment;
import com.valdatec.owner.profile.dto.ProfileDto;
import com.valdatec.owner.profile.wrapper.ProfileMoreWrapper;
import com.valdatec.owner.profile.wrapper.ProfileWrapper;
import com.valdatec.owner.review.AddReviewScreen;
import com.valdatec.owner.review.ReviewListScreen;
import com.valdatec.owner.review.wrapper.ReviewWrapper;
import com.service.BackgroundFeaturedAdService;
import com.utility.PreferenceUtility;
import com.utility.UserTableManager;
import com.webservice.RequestHandler;
import com.webservice.TaskManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nothing in the class changes index after construction, so one instance stands for one kind of
 * request. The same code picks the path in getWebServiceMethod, the parsing branch in onSuccess
 * and the routing in onFailure. A new request kind needs a constant, a path case and a success
 * case, and usually a failure case too.
 */
public class ApplicationServiceRequestHandler extends RequestHandler {

    /**
     * Request codes run from 1 to 75 in order, and OWNER_PROFILE_MORE_DETAILS stands apart at 177.
     * Each value must stay unique because the three switch statements compare against them. Java
     * rejects duplicate constant case labels at compile time, so a collision shows up when the
     * class is built.
     */
    public static final int LOGIN = 1;
    public static final int FORGET_PASSWORD = 2;
    public static final int CHECK_EMAIL = 3;
    public static final int MEMBER_SIGN_UP = 4;
    public static final int SWITCH_ACCOUNT = 5;
    public static final int SOCIAL_LOGIN = 6;
    public static final int CATEGORY_LIST = 7;
    public static final int DYNAMIC_FORM = 8;
    /**
     * Uses the same api/doAdsPostAPI path as EDIT_DYNAMIC_FORM. The two codes differ only in
     * routing: PostAdFragment gets serviceCallbackPostAd here and serviceCallbackEditAd for the
     * edit code.
     */
    public static final int POST_AD = 9;
    public static final int CATEGORY_PLAN = 10;
    public static final int FEATURED_AD = 11;
    public static final int ADDRESS_VALIDATION = 12;
    public static final int GET_ACCOUNT_DETAILS = 13;
    public static final int UPDATE_PROFILE_DETAILS = 14;
    public static final int AD_LISTING = 15;
    public static final int AD_DETAILS = 16;
    public static final int OWNER_PROFILE_DETAILS = 17;
    public static final int RENTER_PROFILE_DETAILS = 18;
    public static final int OWNER_NOTIFICATION_LIST = 19;
    public static final int RENTER_NOTIFICATION_LIST = 20;
    public static final int OWNER_VIEW_OFFER = 21;
    public static final int RENTER_VIEW_OFFER = 22;
    public static final int OWNER_REVIEW_LIST = 23;
    public static final int RENTER_REVIEW_LIST = 24;
    /**
     * OWNER_SUBMIT_REVIEW and RENTER_SUBMIT_REVIEW map to the same renter/dorate_reviewAPI path
     * and are parsed the same way, so the two codes only tell which side the caller is on.
     */
    public static final int OWNER_SUBMIT_REVIEW = 25;
    public static final int RENTER_SUBMIT_REVIEW = 26;
    public static final int GLOBAL_DATA_SEARCH = 27;
    public static final int MAKE_OFFER = 28;
    public static final int OFFER_DETAILS = 29;
    public static final int OWNER_OFFER_ACCEPT = 30;
    public static final int OWNER_OFFER_REJECT = 31;
    public static final int RENTER_CANCEL_OFFER = 32;
    public static final int CHANGE_PASSWORD = 33;
    /**
     * FEATURED_AD_LISTING and FEATURE_AD_LISTING (50) both request page/API_featuredAds. This code
     * answers BackgroundFeaturedAdService through mContext; the other answers AdListFragment.
     */
    public static final int FEATURED_AD_LISTING = 34;
    public static final int CANCEL_ACCOUNT = 35;
    public static final int UPDATE_NOTIFICATION = 36;
    public static final int DELETE_AD = 37;
    public static final int UPDATE_PROFILE_IMAGE = 38;
    public static final int OWNER_USER_LIST = 39;
    public static final int RENTER_USER_LIST = 40;
    public static final int DYNAMIC_FORM_VALUES = 41;
    public static final int EDIT_DYNAMIC_FORM = 42;
    public static final int GET_OTP = 43;
    public static final int VERIFY_OTP = 44;
    public static final int RE_POST_AD = 45;
    public static final int UPDATE_PHONE = 46;
    public static final int FAQ_LISTING = 47;
    public static final int RENT_AD_LISTING = 48;
    public static final int SALE_AD_LISTING = 49;
    public static final int FEATURE_AD_LISTING = 50;
    public static final int STATE_LIST = 51;
    /**
     * STATE_LIST has no fixed path: getWebServiceMethod returns the url field. It only resolves to
     * a real path when one of the url constructors was used; with the key/value constructors url
     * is still null.
     */
    public static final int CITY_LIST = 52;
    public static final int PRICE_LIST = 53;
    public static final int PAY_BY_BALANCE = 54;
    public static final int PAY_BY_CC = 55;
    public static final int CATEGORY_FEATURED_AD = 56;
    public static final int FAVOURITES_AD_LISTING = 57;
    /**
     * ADD_TO_WISH_LIST and REMOVE_FROM_WISH_LIST post to the same page/addRemoveFavourite path.
     * Which operation the server runs depends on the keys and values sent. The two codes here only
     * choose a different callback.
     */
    public static final int ADD_TO_WISH_LIST = 58;
    public static final int REMOVE_FROM_WISH_LIST = 59;
    public static final int SELECT_OFFER = 60;
    public static final int UPDATE_BUSINESS_PROFILE_DETAILS = 61;
    public static final int SELECTED_OFFER_DETAILS = 62;
    public static final int DELETE_AD_IMAGE = 63;
    public static final int TERMS_CONDITIONS = 64;
    public static final int SELECT_OFFER_LIST = 65;
    public static final int LOGOUT = 66;
    public static final int HIRE_AD_LISTING = 67;
    public static final int REMOVE_PROFILE_IMAGE = 68;
    /**
     * Like STATE_LIST, this code takes its path from the url field instead of a literal in
     * getWebServiceMethod.
     */
    public static final int GET_SPECIAL_TAG = 69;
    public static final int UPDATE_SOCIAL_DETAILS = 70;
    public static final int REPORT_AD = 71;
    public static final int REPORT_USER = 72;
    /**
     * Shares api/categoryList with CATEGORY_LIST. This code maps each item to SubcategoryDto and
     * answers SubCategoriesFragment, while CATEGORY_LIST builds CategoryDto items.
     */
    public static final int SUB_CATEGORY_LIST = 73;
    public static final int CATEGORY_SUBCATEGORY_LIST = 74;
    public static final int RELATED_ADS_LIST = 75;
    /**
     * Lies outside the consecutive 1–75 run. A new code must avoid this value as well as the ones
     * already in the run.
     */
    public static final int OWNER_PROFILE_MORE_DETAILS = 177;

    /**
     * Receiver for screens built as fragments. It is null when an Activity-only constructor or the
     * Context constructor is used. In that case every mFragment instanceof test is false, because
     * instanceof on null is false.
     */
    private Fragment mFragment;
    /**
     * Builds the TaskManager and receives callbacks from screens that are activities or dialogs.
     * LOGIN and SOCIAL_LOGIN also pass it to PreferenceUtility and UserTableManager. The Context
     * constructor leaves it null.
     */
    private Activity mActivity;
    /**
     * Text handed to TaskManager when the call starts. Success branches that read a "message" key
     * declare a local of the same name, which hides this field inside those blocks.
     */
    private String message;
    /**
     * Returned unchanged by getKeys, next to values from getValues. The URL-only constructors set
     * neither array, so both getters return null for GET requests.
     */
    private String[] keys;
    private Object[] values;
    /**
     * Request code that drives every switch in the class. It is assigned once in a constructor and
     * never reassigned.
     */
    private int index;
    /**
     * Path for the GET constructors. getWebServiceMethod also returns it for STATE_LIST and
     * GET_SPECIAL_TAG. It is public, so callers can read it after construction.
     */
    public String url;
    /**
     * Set only by the login constructor and read only in the LOGIN success branch, which writes
     * them through UserTableManager.
     */
    private String emailID, password;
    /**
     * Copied onto the saved UserDto as isKeepMeLoggedIn, and decides whether the typed credentials
     * are kept or blanked. For every constructor except the login one it stays false.
     */
    private boolean isRemember;
    /**
     * Keeps the path list from the upload constructor. The upload call itself uses the constructor
     * parameter, not this field.
     */
    private ArrayList<String> imageArrayList;
    /**
     * Set only by the Context constructor. The FEATURED_AD_LISTING success branch tests it against
     * BackgroundFeaturedAdService.
     */
    private Context mContext;

    /**
     * Activity-only request: replies go through the mActivity checks because mFragment stays null.
     * The call starts inside the constructor, so creating the object is what sends the request.
     */
    public ApplicationServiceRequestHandler(Activity activity, String[] keys, Object[] values, String message, int index) {
        super(activity);
        mActivity = activity;
        this.message = message;
        this.values = values;
        this.index = index;
        this.keys = keys;
        // The call is the last step because TaskManager receives this handler; index, keys and
        // values must already hold the request data at that point.
        callService();
    }

    /**
     * Request from a fragment. The activity is used to build the TaskManager, and the fragment
     * receives the fragment-based callbacks.
     */
    public ApplicationServiceRequestHandler(Activity activity, Fragment fragment, String[] keys, Object[] values, String message, int index) {
        super(activity);
        mActivity = activity;
        mFragment = fragment;
        this.message = message;
        this.values = values;
        this.index = index;
        this.keys = keys;
        callService();
    }

    /**
     * Same as the fragment constructor, but forwards isShown to TaskManager's two-argument
     * callService. What the flag does is up to TaskManager.
     */
    public ApplicationServiceRequestHandler(Activity activity, Fragment fragment, String[] keys, Object[] values, String message, int index,
            boolean isShown) {
        super(activity);
        mActivity = activity;
        mFragment = fragment;
        this.message = message;
        this.values = values;
        this.index = index;
        this.keys = keys;
        callService(isShown);
    }

    /**
     * Multipart form: keys and values travel with the image paths in list, and the path list is
     * also kept in imageArrayList.
     */
    public ApplicationServiceRequestHandler(Activity activity, Fragment fragment, String[] keys, Object[] values, String message, int index,
            ArrayList<String> list) {
        super(activity);
        mActivity = activity;
        mFragment = fragment;
        this.message = message;
        this.values = values;
        this.index = index;
        this.keys = keys;
        imageArrayList = list;
        // Fields are set first so that getKeys and getValues give the form data during the upload.
        callServiceImageUpload(list);
    }

    /**
     * GET request from a fragment: url gives the path, and keys and values stay null. Replies can
     * reach either the activity or the fragment.
     */
    public ApplicationServiceRequestHandler(Activity activity, Fragment fragment, String url, String message, int index) {
        super(activity);
        mActivity = activity;
        mFragment = fragment;
        this.message = message;
        this.url = url;
        this.index = index;
        callServiceForGet();
    }

    /**
     * GET request without a fragment, started through callServiceForGet1, so only the mActivity
     * checks in onSuccess and onFailure can match.
     */
    public ApplicationServiceRequestHandler(Activity activity, String url, String message, int index) {
        super(activity);
        mActivity = activity;
        this.message = message;
        this.url = url;
        this.index = index;
        callServiceForGet1();
    }

    /**
     * For callers without an Activity, such as a service. No progress message is passed, mActivity
     * and mFragment stay null, and only a branch that checks mContext can deliver the reply.
     * FEATURED_AD_LISTING is the one that does.
     */
    public ApplicationServiceRequestHandler(Context context, String[] keys, Object[] values, int index) {
        super(context);
        mContext = context;
        this.values = values;
        this.index = index;
        this.keys = keys;
        callServiceForBackground();
    }

    /**
     * Login form: besides the request data it keeps the typed email, password and remember flag.
     * The LOGIN success branch persists these once the server accepts the login.
     */
    public ApplicationServiceRequestHandler(Activity activity, String[] keys, Object[] values, boolean isRemember, String email,
            String password, String message, int index) {
        super(activity);
        mActivity = activity;
        this.message = message;
        this.values = values;
        this.index = index;
        this.keys = keys;
        this.isRemember = isRemember;
        emailID = email;
        this.password = password;
        // Same order rule as the other constructors: every field, including the credentials, is
        // stored before the request starts.
        callService();
    }

    /**
     * Maps the request code to the endpoint path given to RequestHandler. An index with no case
     * returns the empty string it started with. Some codes share a path (POST_AD and
     * EDIT_DYNAMIC_FORM, the two wish-list codes, the two review-submit codes), so index, not the
     * path, tells the requests apart.
     */
    @Override
    public String getWebServiceMethod() {
        String serviceMethod = "";
        switch (index) {
            case LOGIN:
                serviceMethod = "login/do_login";
                break;

            case FORGET_PASSWORD:
                serviceMethod = "login/do_forgetpwd";
                break;

            case CHECK_EMAIL:
                serviceMethod = "member/emailExist";
                break;

            case MEMBER_SIGN_UP:
                serviceMethod = "member/do_registration";
                break;

            case SWITCH_ACCOUNT:
                serviceMethod = "member/switchAccount";
                break;

            case SOCIAL_LOGIN:
                serviceMethod = "login/socialLoginApi";
                break;

            case CATEGORY_LIST:
                serviceMethod = "api/categoryList";
                break;

            case DYNAMIC_FORM:
                serviceMethod = "page/getDynamicFrom";
                break;

            case POST_AD:
                serviceMethod = "api/doAdsPostAPI";
                break;

            case CATEGORY_PLAN:
                serviceMethod = "page/getCategoryPlanData";
                break;

            case FEATURED_AD:
                serviceMethod = "page/getPremiumAdsPrice";
                break;

            case ADDRESS_VALIDATION:
                serviceMethod = "adpost/address_validation";
                break;

            case GET_ACCOUNT_DETAILS:
                serviceMethod = "owner/account";
                break;

            case UPDATE_PROFILE_DETAILS:
                serviceMethod = "owner/update_profile";
                break;

            case AD_LISTING:
                serviceMethod = "page/API_allAds";
                break;

            case AD_DETAILS:
                serviceMethod = "api/ads_details";
                break;

            case OWNER_PROFILE_DETAILS:
                serviceMethod = "owner/profile";
                break;

            case RENTER_PROFILE_DETAILS:
                serviceMethod = "renter/profile";
                break;

            case OWNER_NOTIFICATION_LIST:
                serviceMethod = "owner/API_notification";
                break;

            case RENTER_NOTIFICATION_LIST:
                serviceMethod = "renter/notification";
                break;

            case OWNER_VIEW_OFFER:
                serviceMethod = "renter/API_adsOffer";
                break;

            case RENTER_VIEW_OFFER:
                serviceMethod = "renter/ads_offer";
                break;

            case OWNER_REVIEW_LIST:
                serviceMethod = "owner/review_rating";
                break;

            case RENTER_REVIEW_LIST:
                serviceMethod = "renter/review_rating";
                break;

            case RENTER_SUBMIT_REVIEW:
                serviceMethod = "renter/dorate_reviewAPI";
                break;

            case OWNER_SUBMIT_REVIEW:
                serviceMethod = "renter/dorate_reviewAPI";
                break;

            case GLOBAL_DATA_SEARCH:
                serviceMethod = "page/getGlobalPostedAds";
                break;

            case MAKE_OFFER:
                serviceMethod = "member/do_make_offer";
                break;

            case OFFER_DETAILS:
                serviceMethod = "owner/view_ads_offer";
                break;

            case OWNER_OFFER_ACCEPT:
                serviceMethod = "owner/offer_accept";
                break;

            case OWNER_OFFER_REJECT:
                serviceMethod = "owner/offer_reject";
                break;

            case RENTER_CANCEL_OFFER:
                serviceMethod = "renter/cancelMakeOffer";
                break;

            case CHANGE_PASSWORD:
                serviceMethod = "owner/update_password";
                break;

            case FEATURED_AD_LISTING:
                serviceMethod = "page/API_featuredAds";
                break;

            case CANCEL_ACCOUNT:
                serviceMethod = "owner/update_cancel_account";
                break;

            case UPDATE_NOTIFICATION:
                serviceMethod = "renter/update_notification";
                break;

            case DELETE_AD:
                serviceMethod = "owner/ads_delete";
                break;

            case UPDATE_PROFILE_IMAGE:
                serviceMethod = "page/chang_profile_pic";
                break;

            case OWNER_USER_LIST:
                serviceMethod = "owner/getChatUsers";
                break;

            case RENTER_USER_LIST:
                serviceMethod = "renter/getChatOwnerUsers";
                break;

            case DYNAMIC_FORM_VALUES:
                serviceMethod = "api/getPostAdsDetails";
                break;

            case EDIT_DYNAMIC_FORM:
                serviceMethod = "api/doAdsPostAPI";
                break;

            case GET_OTP:
                serviceMethod = "member/sendOTPAPI";
                break;

            case VERIFY_OTP:
                serviceMethod = "member/verifyOTPAPI";
                break;

            case RE_POST_AD:
                serviceMethod = "adpost/ads_repostAPI";
                break;

            case UPDATE_PHONE:
                serviceMethod = "member/updateMobleNumber";
                break;

            case FAQ_LISTING:
                serviceMethod = "page/faq";
                break;

            case RENT_AD_LISTING:
                serviceMethod = "page/API_itemOnRent";
                break;

            case SALE_AD_LISTING:
                serviceMethod = "page/API_itemOnSale";
                break;

            case FEATURE_AD_LISTING:
                serviceMethod = "page/API_featuredAds";
                break;

            case STATE_LIST:
                // Returns whatever the caller put in url. If url was never set, the method returns
                // null instead of a path.
                serviceMethod = url;
                break;

            case CITY_LIST:
                serviceMethod = "api/geCityData";
                break;

            case PRICE_LIST:
                serviceMethod = "api/getPriceListAndCreditBalance";
                break;

            case PAY_BY_BALANCE:
                serviceMethod = "api/doPayByCreditBalance";
                break;

            case PAY_BY_CC:
                serviceMethod = "api/doPayByCreditCard";
                break;

            case CATEGORY_FEATURED_AD:
                serviceMethod = "api/homePageAllCatProduct";
                break;

            case FAVOURITES_AD_LISTING:
                serviceMethod = "api/API_favouriteAdsListing";
                break;

            case ADD_TO_WISH_LIST:
                serviceMethod = "page/addRemoveFavourite";
                break;

            case REMOVE_FROM_WISH_LIST:
                serviceMethod = "page/addRemoveFavourite";
                break;

            case SELECT_OFFER:
                serviceMethod = "page/doMakeOfferSelected";
                break;

            case UPDATE_BUSINESS_PROFILE_DETAILS:
                serviceMethod = "owner/updateBusinessDeatils";
                break;

            case SELECTED_OFFER_DETAILS:
                serviceMethod = "api/API_viewAdsOfferSelected";
                break;

            case DELETE_AD_IMAGE:
                serviceMethod = "adpost/deleteAdsImage";
                break;

            case TERMS_CONDITIONS:
                // Unlike most entries, this path is a single segment with no controller prefix
                // such as api/ or page/.
                serviceMethod = "term-of-use";
                break;

            case SELECT_OFFER_LIST:
                serviceMethod = "renter/API_selectOffer";
                break;

            case LOGOUT:
                serviceMethod = "api/logout";
                break;

            case HIRE_AD_LISTING:
                serviceMethod = "page/API_itemOnHire";
                break;

            case REMOVE_PROFILE_IMAGE:
                serviceMethod = "api/removeMyPicture";
                break;

            case GET_SPECIAL_TAG:
                // Same scheme as STATE_LIST: the caller supplies the full relative path through
                // url.
                serviceMethod = url;
                break;

            case UPDATE_SOCIAL_DETAILS:
                serviceMethod = "owner/updateSocialDeatils";
                break;

            case REPORT_AD:
                serviceMethod = "api/report/ad";
                break;

            case REPORT_USER:
                serviceMethod = "api/report/user";
                break;

            case SUB_CATEGORY_LIST:
                // Same path as CATEGORY_LIST; only the parsing and receiver in onSuccess differ.
                serviceMethod = "api/categoryList";
                break;

            case CATEGORY_SUBCATEGORY_LIST:
                serviceMethod = "page/getCategoryandChild";
                break;

            case RELATED_ADS_LIST:
                serviceMethod = "api/relatedItem";
                break;

            case OWNER_PROFILE_MORE_DETAILS:
                serviceMethod = "owner/API_verified_data";
                break;

        }
        // Returns "" for codes with no case here; the switch has no default.
        return serviceMethod;
    }

    /**
     * Returns the stored array as is, null for URL-only and GET requests.
     */
    @Override
    public String[] getKeys() {
        return keys;
    }

    /**
     * Returns the stored values without copying, so the caller's array and this one are the same
     * object.
     */
    @Override
    public Object[] getValues() {
        return values;
    }

    /**
     * Public override used by the Activity, fragment and login constructors. Each call makes a new
     * TaskManager bound to this handler and passes the stored message.
     */
    @Override
    public void callService() {
        new TaskManager(this, this, mActivity).callService(message);
    }

    /**
     * Background variant: the TaskManager is built on mContext, and no message is passed.
     */
    public void callServiceForBackground() {
        new TaskManager(this, this, mContext).callServiceContext();
    }

    /**
     * Private overload that passes isShown on to TaskManager together with the message.
     */
    private void callService(boolean isShown) {
        new TaskManager(this, this, mActivity).callService(message, isShown);
    }

    /**
     * GET request bound to mActivity. The path comes from the url field through
     * getWebServiceMethod or from TaskManager's own use of the handler.
     */
    private void callServiceForGet() {
        new TaskManager(this, this, mActivity).callServiceForGet(message);
    }

    /**
     * Second GET entry point, used by the constructor that takes no fragment.
     */
    private void callServiceForGet1() {
        new TaskManager(this, this, mActivity).callServiceForGet1(message);
    }

    private void callServiceImageUpload(ArrayList<String> list) {
        // Turns the list into a String[] of exactly its size and sends it under the "files" name
        // with true as the third argument. An empty list gives a zero-length array.
        new TaskManager(this, this, mActivity).callService("files", list.toArray(new String[list.size()]), true);
    }

    /**
     * Parses the body for the request code and passes typed results to the screen that started the
     * call. The receiver is chosen by instanceof on mActivity, mFragment or mContext, tested in
     * the order written, so the first matching type wins. A caller whose type isn't listed gets no
     * callback. Most branches wrap parsing in try/catch JSONException: malformed text is printed
     * and the screen gets no reply.
     */
    @Override
    public void onSuccess(String response) {
        switch (index) {
            case LOGIN:
                // Gson maps the whole body into UserDetailsWrapper, and its data field is the user
                // who just logged in.
                UserDetailsWrapper userDetailsWrapper = MyApplication.gson.fromJson(response, UserDetailsWrapper.class);
                UserDto userDto = userDetailsWrapper.data;
                // The remember flag is written onto the DTO before it is saved, so the stored user
                // records whether the session should persist.
                userDto.isKeepMeLoggedIn = isRemember;
                // Saves the user under the "RENTING_STREET_PREF" key. SOCIAL_LOGIN writes to the
                // same key, so the latest login of either kind replaces the earlier user.
                PreferenceUtility.saveObjectInAppPreference(mActivity, userDto, "RENTING_STREET_PREF");
                // With remember on, the typed email and password are stored. Otherwise blank
                // values replace them, so unticking the option also drops a pair saved by an
                // earlier login.
                if (isRemember) {
                    UserTableManager.saveEmailAndPassword(mActivity, emailID, password);
                } else {
                    UserTableManager.saveEmailAndPassword(mActivity, "", "");
                }
                // LoginScreen gets the user DTO. RegistrationSuccessScreen gets a call with no
                // arguments, after the same saving steps.
                if (mActivity instanceof LoginScreen) {
                    ((LoginScreen) mActivity).serviceCallbackLogin(userDto);
                } else if (mActivity instanceof RegistrationSuccessScreen) {
                    ((RegistrationSuccessScreen) mActivity).serviceCallBackLogin();
                }
                break;

            case FORGET_PASSWORD:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optString gives an empty string when "message" is missing, so the screen
                    // receives a non-null value even then.
                    String message = jsonObject.optString("message");
                    if (mActivity instanceof ForgetPasswordScreen) {
                        ((ForgetPasswordScreen) mActivity).userPasswordStatus(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case CHECK_EMAIL:
                // The body is not read here. Reaching onSuccess is the whole answer, and
                // RegistrationScreen is told the email check call succeeded.
                if (mActivity instanceof RegistrationScreen) {
                    ((RegistrationScreen) mActivity).serviceCallBackCheckEmail();
                }
                break;

            case MEMBER_SIGN_UP:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The server's text under "message" goes to RegistrationScreen. Any failure
                    // for this code is handled in onFailure instead.
                    String message = jsonObject.optString("message");
                    if (mActivity instanceof RegistrationScreen) {
                        ((RegistrationScreen) mActivity).serviceCallbackRegistration(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case SWITCH_ACCOUNT:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The same body is parsed twice: org.json pulls the message, and Gson builds
                    // the full UserDetailsWrapper for the header activity.
                    String message = jsonObject.optString("message");
                    UserDetailsWrapper wrapper = MyApplication.gson.fromJson(response, UserDetailsWrapper.class);
                    // Only a BaseHeaderActivity is told the switch succeeded, so a switch started
                    // from another activity type updates nothing.
                    if (mActivity instanceof BaseHeaderActivity) {
                        ((BaseHeaderActivity) mActivity).serviceCallbackSwitchAccount(message, wrapper);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case SOCIAL_LOGIN:
                // Declared directly in the switch block, so the name wrapper is taken for later
                // cases. Other branches that need a wrapper use different names or declare theirs
                // inside a try block.
                UserDetailsWrapper wrapper = MyApplication.gson.fromJson(response, UserDetailsWrapper.class);
                // Unlike LOGIN, no remember flag or credentials are stored. Only the user DTO is
                // saved under the shared preference key.
                PreferenceUtility.saveObjectInAppPreference(mActivity, wrapper.data, "RENTING_STREET_PREF");
                if (mActivity instanceof LoginScreen) {
                    ((LoginScreen) mActivity).serviceCallbackSocialLogin();
                }
                break;

            case CATEGORY_LIST:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    // Category icons come back as bare file names, and img_path is the prefix that
                    // turns each into a fetchable path.
                    String imgPath = jsonObject.optString("img_path");
                    ArrayList<CategoryDto> arrayList = new ArrayList<CategoryDto>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        CategoryDto categoryDto = MyApplication.gson.fromJson(jsonArray.optJSONObject(i).toString(), CategoryDto.class);
                        // The Gson-mapped icon is overwritten with prefix plus file name. For
                        // example "img/" and "car.png" give "img/car.png"; a missing key adds ""
                        // and leaves the prefix alone.
                        categoryDto.icon = imgPath + "" + jsonArray.optJSONObject(i).optString("icon");
                        arrayList.add(categoryDto);
                    }
                    // CategoryListDialog is matched through mActivity before the two fragment
                    // types. A dialog caller therefore wins even if a fragment was also passed.
                    if (mActivity instanceof CategoryListDialog) {
                        ((CategoryListDialog) mActivity).serviceCallbackCategoryList(arrayList);
                    } else if (mFragment instanceof CategoriesFragment) {
                        ((CategoriesFragment) mFragment).serviceCallbackCategoryList(arrayList);
                    } else if (mFragment instanceof CategoriesFragmentList) {
                        ((CategoriesFragmentList) mFragment).serviceCallbackCategoryList(arrayList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case DYNAMIC_FORM:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    ArrayList<DynamicFormDto> arrayList = new ArrayList<DynamicFormDto>();
                    // Each form field is built by hand instead of with Gson. Every scalar
                    // attribute is read with optString, so a missing attribute becomes an empty
                    // string.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.optJSONObject(i);
                        DynamicFormDto dynamicFormDto = new DynamicFormDto();
                        dynamicFormDto.type = object.optString("type");
                        dynamicFormDto.label = object.optString("label");
                        dynamicFormDto.className = object.optString("className");
                        dynamicFormDto.name = object.optString("name");
                        dynamicFormDto.subtype = object.optString("subtype");
                        dynamicFormDto.value = object.optString("value");
                        // The options list is only created when the field has a "values" key.
                        // Fields without options keep whatever the DynamicFormDto constructor set.
                        if (object.has("values")) {
                            JSONArray array = object.optJSONArray("values");
                            dynamicFormDto.values = new ArrayList<CompoundGroupDto>();
                            for (int j = 0; j < array.length(); j++) {
                                JSONObject object1 = array.optJSONObject(j);
                                CompoundGroupDto compoundGroupDto = new CompoundGroupDto();
                                // selected is set only when the option object has the key.
                                // Otherwise the CompoundGroupDto default is kept, not overwritten
                                // with false.
                                if (object1.has("selected")) {
                                    compoundGroupDto.selected = object1.optBoolean("selected");
                                }
                                compoundGroupDto.label = object1.optString("label");
                                compoundGroupDto.value = object1.optString("value");
                                dynamicFormDto.values.add(compoundGroupDto);
                            }
                        }
                        arrayList.add(dynamicFormDto);
                    }
                    // Only PostAdFragment consumes the form; another caller gets nothing, though
                    // the parsing still runs.
                    if (mFragment instanceof PostAdFragment) {
                        ((PostAdFragment) mFragment).serviceCallbackDynamicForm(arrayList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case POST_AD:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.optString("message");
                    // remaining_balace (spelled as the server sends it) is read for every caller
                    // but passed only to MakeFeaturedFragment.
                    String remaining_balace = jsonObject.optString("remaining_balace");
                    String user_phone = jsonObject.optString("updated_phone");
                    // Four ad-posting screens share this code. They are tested in this order, and
                    // all but MakeFeaturedFragment receive just the message and updated phone.
                    if (mFragment instanceof PostAdFragment) {
                        ((PostAdFragment) mFragment).serviceCallbackPostAd(message, user_phone);
                    } else if (mFragment instanceof MakePaymentFragment) {
                        ((MakePaymentFragment) mFragment).serviceCallbackPostAd(message, user_phone);
                    } else if (mFragment instanceof MakeFeaturedFragment) {
                        ((MakeFeaturedFragment) mFragment).serviceCallbackPostAd(message, remaining_balace, user_phone);
                    } else if (mFragment instanceof PreviewAdFragment) {
                        ((PreviewAdFragment) mFragment).serviceCallbackPostAd(message, user_phone);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case CATEGORY_PLAN:
                // Gson maps the body directly, and each receiver gets only the
                // categoryPlanDtoArrayList from the wrapper.
                CategoryPlanWrapper categoryPlanWrapper = MyApplication.gson.fromJson(response, CategoryPlanWrapper.class);
                if (mFragment instanceof SubCategoriesFragment) {
                    ((SubCategoriesFragment) mFragment).serviceCallbackCheckCategoryPlan(categoryPlanWrapper.categoryPlanDtoArrayList);
                } else if (mFragment instanceof CategoriesFragment) {
                    ((CategoriesFragment) mFragment).serviceCallbackCheckCategoryPlan(categoryPlanWrapper.categoryPlanDtoArrayList);
                } else if (mFragment instanceof CategoriesFragmentList) {
                    ((CategoriesFragmentList) mFragment).serviceCallbackCheckCategoryPlan(categoryPlanWrapper.categoryPlanDtoArrayList);
                } else if (mFragment instanceof AdDetailsFragment) {
                    ((AdDetailsFragment) mFragment).serviceCallbackCheckCategoryPlan(categoryPlanWrapper.categoryPlanDtoArrayList);
                }
                break;

            case FEATURED_AD:
                // Each receiver gets only featuredDtoArrayList from the Gson-mapped wrapper.
                FeaturedWrapper featuredWrapper = MyApplication.gson.fromJson(response, FeaturedWrapper.class);
                if (mFragment instanceof SubCategoriesFragment) {
                    ((SubCategoriesFragment) mFragment).serviceCallbackFeaturedAd(featuredWrapper.featuredDtoArrayList);
                } else if (mFragment instanceof PostAdFragment) {
                    ((PostAdFragment) mFragment).serviceCallbackFeaturedAd(featuredWrapper.featuredDtoArrayList);
                }
                break;

            case ADDRESS_VALIDATION:
                // Address validation passes if the call succeeds; the body is ignored and
                // PostAdFragment gets a call with no arguments.
                if (mFragment instanceof PostAdFragment) {
                    ((PostAdFragment) mFragment).serviceCallbackAddressValidation();
                }
                break;

            case GET_ACCOUNT_DETAILS:
                // Parsing happens only when the receiver matches, so other callers skip the Gson
                // work altogether.
                if (mFragment instanceof AccountFragment) {
                    AccountWrapper accountWrapper = MyApplication.gson.fromJson(response, AccountWrapper.class);
                    ((AccountFragment) mFragment).serviceCallbackAccountDetails(accountWrapper.data);
                }
                break;

            case UPDATE_PROFILE_DETAILS:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The server's message goes to ProfileDetailsFragment; the saved user
                    // preference is not touched here.
                    String message = jsonObject.optString("message");
                    if (mFragment instanceof ProfileDetailsFragment) {
                        ((ProfileDetailsFragment) mFragment).serviceCallbackUpdateProfile(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case AD_LISTING:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // List replies nest records under dataset.record and the overall count under
                    // dataset.totalCount. The same layout is read by the notification, offer,
                    // favourite and rent/sale/hire/feature listing branches.
                    JSONObject dataSetObject = jsonObject.optJSONObject("dataset");
                    JSONArray jsonArray = dataSetObject.optJSONArray("record");

                    // totalCount arrives as a string and is converted to int for paging: "120"
                    // becomes 120, while the record array holds only the current page.
                    int totalCount = Integer.parseInt(dataSetObject.optString("totalCount"));
                    ArrayList<AdListDto> adListDtoArrayList = new ArrayList<AdListDto>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        AdListDto adListDto = MyApplication.gson.fromJson(jsonArray.optJSONObject(i).toString(), AdListDto.class);
                        // The adsImage key holds a single string when adsImageAvailable is 0 and
                        // an array of image objects otherwise. It is read by hand after the Gson
                        // pass so each shape lands in its own field.
                        if (jsonArray.optJSONObject(i).optInt("adsImageAvailable") == 0) {
                            adListDto.noAdsImage = jsonArray.optJSONObject(i).optString("adsImage");
                        } else {
                            // Each image object goes through Gson into ImageDto, and the resulting
                            // list replaces adsImageArrayList on the DTO.
                            JSONArray jsonArray1 = jsonArray.optJSONObject(i).optJSONArray("adsImage");
                            ArrayList<ImageDto> imageDtoArrayList = new ArrayList<ImageDto>();
                            for (int j = 0; j < jsonArray1.length(); j++) {
                                ImageDto imageDto = MyApplication.gson.fromJson(jsonArray1.optJSONObject(j).toString(), ImageDto.class);
                                imageDtoArrayList.add(imageDto);
                            }
                            adListDto.adsImageArrayList = imageDtoArrayList;
                        }
                        adListDtoArrayList.add(adListDto);
                    }
                    // Only AdListFragment and SearchFragment get totalCount; OffersAdListFragment
                    // and ProfileFragment receive the list alone. SearchFragment is matched
                    // through mActivity.
                    if (mFragment instanceof AdListFragment) {
                        ((AdListFragment) mFragment).serviceCallbackAdList(adListDtoArrayList, totalCount);
                    } else if (mFragment instanceof OffersAdListFragment) {
                        ((OffersAdListFragment) mFragment).serviceCallbackAdList(adListDtoArrayList);
                    } else if (mFragment instanceof ProfileFragment) {
                        ((ProfileFragment) mFragment).serviceCallbackAdList(adListDtoArrayList);
                    } else if (mActivity instanceof SearchFragment) {
                        ((SearchFragment) mActivity).serviceCallbackAdList(adListDtoArrayList, totalCount);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case AD_DETAILS:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                    AdDetailsDto adDetailsDto = MyApplication.gson.fromJson(jsonObject1.toString(), AdDetailsDto.class);
                    if (mFragment instanceof AdDetailsFragment) {
                        ((AdDetailsFragment) mFragment).serviceCallbackAdDetails(adDetailsDto);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case OWNER_PROFILE_DETAILS:
                try {
                    JSONObject object = new JSONObject(response);
                    // The profile sits under "data". Gson maps it first, then the posted ads under
                    // getTotalAdsPosted are rebuilt to handle the two shapes of adsImage.
                    JSONObject jsonObject = object.optJSONObject("data");
                    ProfileDto profileDto = MyApplication.gson.fromJson(jsonObject.toString(), ProfileDto.class);
                    ArrayList<AdListDto> adListDtoArrayList = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.optJSONArray("getTotalAdsPosted");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        AdListDto adListDto = MyApplication.gson.fromJson(jsonArray.optJSONObject(i).toString(), AdListDto.class);
                        if (jsonArray.optJSONObject(i).optInt("adsImageAvailable") == 0) {
                            adListDto.noAdsImage = jsonArray.optJSONObject(i).optString("adsImage");
                        } else {
                            JSONArray jsonArray1 = jsonArray.optJSONObject(i).optJSONArray("adsImage");
                            ArrayList<ImageDto> imageDtoArrayList = new ArrayList<ImageDto>();
                            for (int j = 0; j < jsonArray1.length(); j++) {
                                ImageDto imageDto = MyApplication.gson.fromJson(jsonArray1.optJSONObject(j).toString(), ImageDto.class);
                                imageDtoArrayList.add(imageDto);
                            }
                            adListDto.adsImageArrayList = imageDtoArrayList;
                        }
                        adListDtoArrayList.add(adListDto);
                        // The field is reassigned on every pass, so after the loop it holds the
                        // full rebuilt list. With zero posted ads the loop body never runs and the
                        // Gson-mapped value stays.
                        profileDto.getTotalAdsPosted = adListDtoArrayList;
                    }
                    if (mFragment instanceof ProfileFragment) {
                        ((ProfileFragment) mFragment).serviceCallbackProfileDetails(profileDto);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case RENTER_PROFILE_DETAILS:
                if (mFragment instanceof ProfileFragment) {
                    // The renter profile needs no image handling, so Gson maps the whole reply
                    // through ProfileWrapper.
                    ProfileWrapper profileWrapper = MyApplication.gson.fromJson(response, ProfileWrapper.class);
                    ((ProfileFragment) mFragment).serviceCallbackProfileDetails(profileWrapper.data);
                }
                break;

            // The owner and renter notification codes fall through to one branch because both
            // replies use the dataset/record layout.
            case RENTER_NOTIFICATION_LIST:
            case OWNER_NOTIFICATION_LIST:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject dataSetObject = jsonObject.optJSONObject("dataset");
                    JSONArray jsonArray = dataSetObject.optJSONArray("record");
                    int totalCount = Integer.parseInt(dataSetObject.optString("totalCount"));
                    ArrayList<NotificationDto> notificationDtoArrayList = new ArrayList<NotificationDto>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        NotificationDto notificationDto = MyApplication.gson.fromJson(jsonArray.optJSONObject(i).toString(), NotificationDto.class);
                        notificationDtoArrayList.add(notificationDto);
                    }
                    // NotificationScreen gets the page of notifications and the parsed totalCount.
                    if (mFragment instanceof NotificationScreen) {
                        ((NotificationScreen) mFragment).serviceCallbackNotificationList(notificationDtoArrayList, totalCount);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            // Owner and renter offer lists share this parser by fall-through.
            case RENTER_VIEW_OFFER:
            case OWNER_VIEW_OFFER:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject dataSetObject = jsonObject.optJSONObject("dataset");
                    JSONArray jsonArray = dataSetObject.optJSONArray("record");
                    int totalCount = Integer.parseInt(dataSetObject.optString("totalCount"));
                    ArrayList<OfferDto> offerDtoArrayList = new ArrayList<OfferDto>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        OfferDto offerDto = MyApplication.gson.fromJson(jsonArray.optJSONObject(i).toString(), OfferDto.class);
                        // With no ad images, the category_icon string is stored instead, unlike
                        // the ad lists, which store the adsImage string.
                        if (jsonArray.optJSONObject(i).optInt("adsImageAvailable") == 0) {
                            offerDto.category_icon = jsonArray.optJSONObject(i).optString("category_icon");
                        } else {
                            JSONArray jsonArray1 = jsonArray.optJSONObject(i).optJSONArray("adsImage");
                            ArrayList<ImageDto> imageDtoArrayList = new ArrayList<ImageDto>();
                            for (int j = 0; j < jsonArray1.length(); j++) {
                                ImageDto imageDto = MyApplication.gson.fromJson(jsonArray1.optJSONObject(j).toString(), ImageDto.class);
                                imageDtoArrayList.add(imageDto);
                            }
                            offerDto.adsImageArrayList = imageDtoArrayList;
                        }
                        offerDtoArrayList.add(offerDto);
                    }
                    // OfferScreen receives the offers with totalCount for both owner and renter
                    // codes.
                    if (mFragment instanceof OfferScreen) {
                        ((OfferScreen) mFragment).serviceCallbackOfferList(offerDtoArrayList, totalCount);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case OWNER_REVIEW_LIST:
                // Owner and renter review lists parse alike; each parses only when
                // ReviewListScreen is the receiver.
                if (mFragment instanceof ReviewListScreen) {
                    ReviewWrapper reviewWrapper = MyApplication.gson.fromJson(response, ReviewWrapper.class);
                    ((ReviewListScreen) mFragment).serviceCallbackReviewList(reviewWrapper.data);
                }
                break;

            case RENTER_REVIEW_LIST:
                if (mFragment instanceof ReviewListScreen) {
                    ReviewWrapper reviewWrapper = MyApplication.gson.fromJson(response, ReviewWrapper.class);
                    ((ReviewListScreen) mFragment).serviceCallbackReviewList(reviewWrapper.data);
                }
                break;

            case RENTER_SUBMIT_REVIEW:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Submitting a review only returns a message. Both submit codes send it to
                    // AddReviewScreen's serviceCallbackAddReview.
                    String message = jsonObject.optString("message");
                    if (mFragment instanceof AddReviewScreen) {
                        ((AddReviewScreen) mFragment).serviceCallbackAddReview(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case OWNER_SUBMIT_REVIEW:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.optString("message");
                    if (mFragment instanceof AddReviewScreen) {
                        ((AddReviewScreen) mFragment).serviceCallbackAddReview(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case GLOBAL_DATA_SEARCH:
                // Search results are built field by field instead of with Gson. The AdListFragment
                // block and the SearchFragment block below do the same parsing and differ only in
                // receiver.
                if (mFragment instanceof AdListFragment) {
                    try {
                        JSONObject object = new JSONObject(response);
                        String message = object.optString("message");
                        JSONObject jsonObject = object.optJSONObject("data");
                        AdListData adListData = new AdListData();
                        // member_id is read into a local AdListData that is not passed to the
                        // screen.
                        if (jsonObject.has("member_id")) {
                            adListData.member_id = jsonObject.optString("member_id");
                        }
                        // A reply without recordSet is reported as a null list, not an empty one,
                        // so receivers must accept null. The count argument is 0 in both cases.
                        if (jsonObject.has("recordSet")) {
                            ArrayList<AdListDto> adListDtoArrayList = new ArrayList<AdListDto>();
                            JSONArray jsonArray = jsonObject.optJSONArray("recordSet");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                                AdListDto adListDto = new AdListDto();
                                adListDto.id = jsonObject1.optInt("id");
                                adListDto.adTitle = jsonObject1.optString("adTitle");
                                adListDto.dayRentPrice = jsonObject1.optString("dayRentPrice");
                                adListDto.weekRentPrice = jsonObject1.optString("weekRentPrice");
                                adListDto.weekendRentPrice = jsonObject1.optString("weekendRentPrice");
                                adListDto.monthRentPrice = jsonObject1.optString("monthRentPrice");
                                adListDto.post_date = jsonObject1.optString("post_date");
                                adListDto.ads_exp_date = jsonObject1.optString("ads_exp_date");
                                adListDto.premiumAd = jsonObject1.optString("premiumAd");
                                adListDto.item_sold = jsonObject1.optString("item_sold");
                                // optInt gives 0 when the key is missing, so a record without
                                // adsImageAvailable is treated as having no images and reads
                                // adsImage as a string.
                                adListDto.adsImageAvailable = jsonObject1.optInt("adsImageAvailable");
                                if (adListDto.adsImageAvailable == 0) {
                                    adListDto.noAdsImage = jsonObject1.optString("adsImage");
                                } else {
                                    JSONArray jsonArray1 = jsonObject1.optJSONArray("adsImage");
                                    ArrayList<ImageDto> imageDtoArrayList = new ArrayList<ImageDto>();
                                    for (int j = 0; j < jsonArray1.length(); j++) {
                                        ImageDto imageDto = MyApplication.gson.fromJson(jsonArray1.optJSONObject(j).toString(),
                                                ImageDto.class);
                                        imageDtoArrayList.add(imageDto);
                                    }
                                    adListDto.adsImageArrayList = imageDtoArrayList;
                                }
                                adListDto.ownerLocality = jsonObject1.optString("ownerLocality");
                                adListDto.city_name = jsonObject1.optString("city_name");
                                // optDouble gives NaN for a missing or non-numeric coordinate, so
                                // map code receiving these records may see NaN rather than 0.
                                adListDto.latitude = jsonObject1.optDouble("latitude");
                                adListDto.longitude = jsonObject1.optDouble("longitude");
                                adListDto.rent_type = jsonObject1.optString("rent_type");
                                adListDto.sale_price = jsonObject1.optString("sale_price");
                                adListDtoArrayList.add(adListDto);
                            }
                            ((AdListFragment) mFragment).serviceCallbackAdList(adListDtoArrayList, 0);
                        } else {
                            ((AdListFragment) mFragment).serviceCallbackAdList(null, 0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (mActivity instanceof SearchFragment) {
                    // Same parse as the block above for a SearchFragment that was passed as the
                    // activity. Changes to one block need copying to the other.
                    try {
                        JSONObject object = new JSONObject(response);
                        String message = object.optString("message");
                        JSONObject jsonObject = object.optJSONObject("data");
                        AdListData adListData = new AdListData();
                        if (jsonObject.has("member_id")) {
                            adListData.member_id = jsonObject.optString("member_id");
                        }
                        // Here too a missing recordSet gives a null list with count 0.
                        if (jsonObject.has("recordSet")) {
                            ArrayList<AdListDto> adListDtoArrayList = new ArrayList<AdListDto>();
                            JSONArray jsonArray = jsonObject.optJSONArray("recordSet");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                                AdListDto adListDto = new AdListDto();
                                adListDto.id = jsonObject1.optInt("id");
                                adListDto.adTitle = jsonObject1.optString("adTitle");
                                adListDto.dayRentPrice = jsonObject1.optString("dayRentPrice");
                                adListDto.weekRentPrice = jsonObject1.optString("weekRentPrice");
                                adListDto.weekendRentPrice = jsonObject1.optString("weekendRentPrice");
                                adListDto.monthRentPrice = jsonObject1.optString("monthRentPrice");
                                adListDto.post_date = jsonObject1.optString("post_date");
                                adListDto.ads_exp_date = jsonObject1.optString("ads_exp_date");
                                adListDto.premiumAd = jsonObject1.optString("premiumAd");
                                adListDto.item_sold = jsonObject1.optString("item_sold");
                                adListDto.adsImageAvailable = jsonObject1.optInt("adsImageAvailable");
                                if (adListDto.adsImageAvailable == 0) {
                                    adListDto.noAdsImage = jsonObject1.optString("adsImage");
                                } else {
                                    JSONArray jsonArray1 = jsonObject1.optJSONArray("adsImage");
                                    ArrayList<ImageDto> imageDtoArrayList = new ArrayList<ImageDto>();
                                    for (int j = 0; j < jsonArray1.length(); j++) {
                                        ImageDto imageDto = MyApplication.gson.fromJson(jsonArray1.optJSONObject(j).toString(),
                                                ImageDto.class);
                                        imageDtoArrayList.add(imageDto);
                                    }
                                    adListDto.adsImageArrayList = imageDtoArrayList;
                                }
                                adListDto.ownerLocality = jsonObject1.optString("ownerLocality");
                                adListDto.city_name = jsonObject1.optString("city_name");
                                adListDto.latitude = jsonObject1.optDouble("latitude");
                                adListDto.longitude = jsonObject1.optDouble("longitude");
                                adListDto.rent_type = jsonObject1.optString("rent_type");
                                adListDto.sale_price = jsonObject1.optString("sale_price");
                                adListDtoArrayList.add(adListDto);
                            }
                            ((SearchFragment) mActivity).serviceCallbackAdList(adListDtoArrayList, 0);
                        } else {
                            ((SearchFragment) mActivity).serviceCallbackAdList(null, 0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case MAKE_OFFER:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // MakeOfferFragment gets only the server message; no offer data is parsed.
                    String message = jsonObject.optString("message");
                    if (mFragment instanceof MakeOfferFragment) {
                        ((MakeOfferFragment) mFragment).serviceCallbackMakeOffer(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case OFFER_DETAILS:
                try {
                    JSONObject object = new JSONObject(response);
                    // Offer details sit under "dataset". OfferDetailsFragment gets the whole
                    // object mapped to OfferDetails.
                    JSONObject jsonObject = object.optJSONObject("dataset");
                    if (mFragment instanceof OfferDetailsFragment) {
                        ((OfferDetailsFragment) mFragment).serviceCallbackOfferDetails(MyApplication.gson.fromJson(jsonObject.toString(), OfferDetails.class));
                        // This break leaves the switch at once, so an OfferDetailsFragment caller
                        // skips the record-list parsing below.
                        break;
                    }
                    // Other callers get the records as OfferDto items, with no image handling.
                    // OfferScreen receives them with a count of 0.
                    JSONArray jsonArray = jsonObject.optJSONArray("record");
                    ArrayList<OfferDto> offerDtoArrayList = new ArrayList<OfferDto>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        OfferDto offerDto = MyApplication.gson.fromJson(jsonArray.optJSONObject(i).toString(), OfferDto.class);
                        offerDtoArrayList.add(offerDto);
                    }
                    if (mFragment instanceof OfferScreen) {
                        ((OfferScreen) mFragment).serviceCallbackOfferList(offerDtoArrayList, 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case OWNER_OFFER_ACCEPT:
                try {
                    JSONObject object = new JSONObject(response);
                    // Accept, reject and cancel return only a message; each has its own
                    // OfferDetailsFragment callback so the screen can tell the outcomes apart.
                    String message = object.optString("message");
                    if (mFragment instanceof OfferDetailsFragment) {
                        ((OfferDetailsFragment) mFragment).serviceCallbackOwnerOfferAccept(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case OWNER_OFFER_REJECT:
                try {
                    JSONObject object = new JSONObject(response);
                    String message = object.optString("message");
                    if (mFragment instanceof OfferDetailsFragment) {
                        ((OfferDetailsFragment) mFragment).serviceCallbackOwnerOfferReject(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case RENTER_CANCEL_OFFER:
                try {
                    JSONObject object = new JSONObject(response);
                    String message = object.optString("message");
                    if (mFragment instanceof OfferDetailsFragment) {
                        ((OfferDetailsFragment) mFragment).serviceCallbackRenterCancelOffer(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case CHANGE_PASSWORD:
                try {
                    JSONObject object = new JSONObject(response);
                    // The password-change reply is a message for ChangePasswordFragment; failures
                    // go through onFailure.
                    String message = object.optString("message");
                    if (mFragment instanceof ChangePasswordFragment) {
                        ((ChangePasswordFragment) mFragment).serviceCallbackChangePassword(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case FEATURED_AD_LISTING:
                System.out.println("mContext " + mContext);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Same dataset/record parse as AD_LISTING, but into FeaturedAdDto. The
                    // totalCount is read here but the service is given only the list.
                    JSONObject dataSetObject = jsonObject.optJSONObject("dataset");
                    JSONArray jsonArray = dataSetObject.optJSONArray("record");

                    int totalCount = Integer.parseInt(dataSetObject.optString("totalCount"));
                    ArrayList<FeaturedAdDto> adListDtoArrayList = new ArrayList<FeaturedAdDto>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        FeaturedAdDto adListDto = MyApplication.gson.fromJson(jsonArray.optJSONObject(i).toString(), FeaturedAdDto.class);
                        if (jsonArray.optJSONObject(i).optInt("adsImageAvailable") == 0) {
                            adListDto.noAdsImage = jsonArray.optJSONObject(i).optString("adsImage");
                        } else {
                            JSONArray jsonArray1 = jsonArray.optJSONObject(i).optJSONArray("adsImage");
                            ArrayList<ImageDto> imageDtoArrayList = new ArrayList<ImageDto>();
                            for (int j = 0; j < jsonArray1.length(); j++) {
                                ImageDto imageDto = MyApplication.gson.fromJson(jsonArray1.optJSONObject(j).toString(), ImageDto.class);
                                imageDtoArrayList.add(imageDto);
                            }
                            adListDto.adsImageArrayList = imageDtoArrayList;
                        }
                        adListDtoArrayList.add(adListDto);
                    }
                    // mContext is set only by the Context constructor, so this delivery works only
                    // for a request created that way from BackgroundFeaturedAdService.
                    if (mContext instanceof BackgroundFeaturedAdService) {
                        ((BackgroundFeaturedAdService) mContext).publishLeaderBoardList(adListDtoArrayList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case CANCEL_ACCOUNT:
                try {
                    JSONObject object = new JSONObject(response);
                    // The cancel-account reply is a message handed to CancelAccountFragment; no
                    // stored user data is changed here.
                    String message = object.optString("message");
                    if (mFragment instanceof CancelAccountFragment) {
                        ((CancelAccountFragment) mFragment).serviceCallbackCancelAccount(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case UPDATE_NOTIFICATION:
                try {
                    JSONObject object = new JSONObject(response);
                    // The notification-settings update answers NotificationFragment with the
                    // server message only.
                    String message = object.optString("message");
                    if (mFragment instanceof NotificationFragment) {
                        ((NotificationFragment) mFragment).serviceCallbackNotificationUpdate(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case DELETE_AD:
                try {
                    JSONObject object = new JSONObject(response);
                    // Deleting an ad answers AdDetailsFragment with the message; any list refresh
                    // is left to that fragment.
                    String message = object.optString("message");
                    if (mFragment instanceof AdDetailsFragment) {
                        ((AdDetailsFragment) mFragment).serviceCallbackDeleteAd(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case UPDATE_PROFILE_IMAGE:
                try {
                    JSONObject object = new JSONObject(response);
                    String message = object.optString("message");
                    // data is read as a string, so DashBoardFragment gets the server's value for
                    // the new picture alongside the message.
                    String data = object.optString("data");
                    if (mFragment instanceof DashBoardFragment) {
                        ((DashBoardFragment) mFragment).serviceCallbackUpdateProfile(message, data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case OWNER_USER_LIST:
                // Gson maps the chat-user reply, and the fragment receives
                // data.json_decode_chatUser from it.
                ChatUserWrapper chatUserWrapper = MyApplication.gson.fromJson(response, ChatUserWrapper.class);
                if (mFragment instanceof MessageScreen) {
                    ((MessageScreen) mFragment).serviceCallbackUserList(chatUserWrapper.data.json_decode_chatUser);
                }
                break;

            case RENTER_USER_LIST:
                // A separate name is needed because case bodies without braces share one scope
                // with OWNER_USER_LIST's chatUserWrapper.
                ChatUserWrapper chatUserWrapperRenter = MyApplication.gson.fromJson(response, ChatUserWrapper.class);
                if (mFragment instanceof MessageScreen) {
                    ((MessageScreen) mFragment).serviceCallbackUserList(chatUserWrapperRenter.data.json_decode_chatUser);
                }
                break;

            case DYNAMIC_FORM_VALUES:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject object = jsonObject.optJSONObject("data");
                    // The ad's parent and child category names come from data.categoryData and go
                    // to the form beside the mapped DTO.
                    JSONObject categoryDataObject = object.optJSONObject("categoryData");
                    String parentCategory = categoryDataObject.optString("parent");
                    String subCategory = categoryDataObject.optString("child");
                    JSONObject adsDetailsObject = object.optJSONObject("adsDetails");

                    // Gson maps the whole data object into EditAdDto first; the ad images are then
                    // fixed up on its adsDetails.
                    EditAdDto editAdDto = MyApplication.gson.fromJson(object.toString(), EditAdDto.class);

                    // Images are replaced only when adsImageAvailable is exactly 1. Any other
                    // value keeps what Gson mapped for adsImageArrayList.
                    if (adsDetailsObject.optInt("adsImageAvailable") == 1) {
                        JSONArray jsonArray = adsDetailsObject.optJSONArray("adsImage");
                        ArrayList<ImageDto> imageDtoArrayList = new ArrayList<ImageDto>();
                        for (int j = 0; j < jsonArray.length(); j++) {
                            ImageDto imageDto = MyApplication.gson.fromJson(jsonArray.optJSONObject(j).toString(), ImageDto.class);
                            imageDtoArrayList.add(imageDto);
                        }
                        editAdDto.adsDetails.adsImageArrayList = imageDtoArrayList;
                    }

                    // PostAdFragment gets the DTO and both category names to fill the edit form.
                    if (mFragment instanceof PostAdFragment) {
                        ((PostAdFragment) mFragment).serviceCallbackEditAdForm(editAdDto, parentCategory, subCategory);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case EDIT_DYNAMIC_FORM:
                try {
                    JSONObject object = new JSONObject(response);
                    // Saving an edited ad returns a message. PostAdFragment and PreviewAdFragment
                    // each get serviceCallbackEditAd.
                    String message = object.optString("message");
                    if (mFragment instanceof PostAdFragment) {
                        ((PostAdFragment) mFragment).serviceCallbackEditAd(message);
                    } else if (mFragment instanceof PreviewAdFragment) {
                        ((PreviewAdFragment) mFragment).serviceCallbackEditAd(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case GET_OTP:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject object = jsonObject.optJSONObject("data");
                    // The code is read from data under the key name the server uses, and passed as
                    // a string to the matching screen.
                    String code = object.optString("verificion_code");
                    // Two activity types are tested before the fragment one, so an OTPDialog or
                    // RegistrationStep2Screen caller takes precedence over UpdatePhoneFragment.
                    if (mActivity instanceof OTPDialog) {
                        ((OTPDialog) mActivity).serviceCallbackGetOTP(code);
                    } else if (mActivity instanceof RegistrationStep2Screen) {
                        ((RegistrationStep2Screen) mActivity).serviceCallbackGetOTP(code);
                    } else if (mFragment instanceof UpdatePhoneFragment) {
                        ((UpdatePhoneFragment) mFragment).serviceCallbackGetOTP(code);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case VERIFY_OTP:
                // Verification passes if the call succeeds; the body is ignored and only OTPDialog
                // is notified.
                if (mActivity instanceof OTPDialog) {
                    ((OTPDialog) mActivity).serviceCallbackVerifyOTP();
                }
                break;

            case RE_POST_AD:
                try {
                    JSONObject object = new JSONObject(response);
                    // Reposting reuses the edit callbacks: PostAdFragment and MakePaymentFragment
                    // receive the message through serviceCallbackEditAd.
                    String message = object.optString("message");
                    if (mFragment instanceof PostAdFragment) {
                        ((PostAdFragment) mFragment).serviceCallbackEditAd(message);
                    } else if (mFragment instanceof MakePaymentFragment) {
                        ((MakePaymentFragment) mFragment).serviceCallbackEditAd(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case UPDATE_PHONE:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.optString("message");
                    // The confirmed number is read from data.phone_number, so the fragment shows
                    // the value the server stored rather than the one typed.
                    JSONObject object = jsonObject.optJSONObject("data");
                    String phone = object.optString("phone_number");
                    if (mFragment instanceof UpdatePhoneFragment) {
                        ((UpdatePhoneFragment) mFragment).serviceCallbackUpdatePhone(message, phone);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case FAQ_LISTING:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // FAQ entries are a flat "data" array mapped one by one with Gson.
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    ArrayList<FAQListDto> faqListDtoArrayList = new ArrayList<FAQListDto>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        FAQListDto faqListDto = MyApplication.gson.fromJson(jsonArray.optJSONObject(i).toString(), FAQListDto.class);
                        faqListDtoArrayList.add(faqListDto);
                    }
                    if (mFragment instanceof FAQFragment) {
                        ((FAQFragment) mFragment).serviceCallbackFAQListing(faqListDtoArrayList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            // Rent, sale, hire and feature listings repeat AD_LISTING's parse. Each calls its own
            // AdListFragment callback, so the fragment can hold the four lists apart.
            case RENT_AD_LISTING:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject dataSetObject = jsonObject.optJSONObject("dataset");
                    JSONArray jsonArray = dataSetObject.optJSONArray("record");

                    int totalCount = Integer.parseInt(dataSetObject.optString("totalCount"));
                    ArrayList<AdListDto> adListDtoArrayList = new ArrayList<AdListDto>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        AdListDto adListDto = MyApplication.gson.fromJson(jsonArray.optJSONObject(i).toString(), AdListDto.class);
                        if (jsonArray.optJSONObject(i).optInt("adsImageAvailable") == 0) {
                            adListDto.noAdsImage = jsonArray.optJSONObject(i).optString("adsImage");
                        } else {
                            JSONArray jsonArray1 = jsonArray.optJSONObject(i).optJSONArray("adsImage");
                            ArrayList<ImageDto> imageDtoArrayList = new ArrayList<ImageDto>();
                            for (int j = 0; j < jsonArray1.length(); j++) {
                                ImageDto imageDto = MyApplication.gson.fromJson(jsonArray1.optJSONObject(j).toString(), ImageDto.class);
                                imageDtoArrayList.add(imageDto);
                            }
                            adListDto.adsImageArrayList = imageDtoArrayList;
                        }
                        adListDtoArrayList.add(adListDto);
                    }
                    // Only AdListFragment is served for this code.
                    if (mFragment instanceof AdListFragment) {
                        ((AdListFragment) mFragment).serviceCallbackRentAdList(adListDtoArrayList, totalCount);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case SALE_AD_LISTING:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject dataSetObject = jsonObject.optJSONObject("dataset");
                    JSONArray jsonArray = dataSetObject.optJSONArray("record");

                    int totalCount = Integer.parseInt(dataSetObject.optString("totalCount"));
                    ArrayList<AdListDto> adListDtoArrayList = new ArrayList<AdListDto>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        AdListDto adListDto = MyApplication.gson.fromJson(jsonArray.optJSONObject(i).toString(), AdListDto.class);
                        if (jsonArray.optJSONObject(i).optInt("adsImageAvailable") == 0) {
                            adListDto.noAdsImage = jsonArray.optJSONObject(i).optString("adsImage");
                        } else {
                            JSONArray jsonArray1 = jsonArray.optJSONObject(i).optJSONArray("adsImage");
                            ArrayList<ImageDto> imageDtoArrayList = new ArrayList<ImageDto>();
                            for (int j = 0; j < jsonArray1.length(); j++) {
                                ImageDto imageDto = MyApplication.gson.fromJson(jsonArray1.optJSONObject(j).toString(), ImageDto.class);
                                imageDtoArrayList.add(imageDto);
                            }
                            adListDto.adsImageArrayList = imageDtoArrayList;
                        }
                        adListDtoArrayList.add(adListDto);
                    }
                    // Sale listings go to serviceCallbackSaleAdList with the parsed totalCount.
                    if (mFragment instanceof AdListFragment) {
                        ((AdListFragment) mFragment).serviceCallbackSaleAdList(adListDtoArrayList, totalCount);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case FEATURE_AD_LISTING:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject dataSetObject = jsonObject.optJSONObject("dataset");
                    JSONArray jsonArray = dataSetObject.optJSONArray("record");

                    int totalCount = Integer.parseInt(dataSetObject.optString("totalCount"));
                    ArrayList<AdListDto> adListDtoArrayList = new ArrayList<AdListDto>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        AdListDto adListDto = MyApplication.gson.fromJson(jsonArray.optJSONObject(i).toString(), AdListDto.class);
                        if (jsonArray.optJSONObject(i).optInt("adsImageAvailable") == 0) {
                            adListDto.noAdsImage = jsonArray.optJSONObject(i).optString("adsImage");
                        } else {
                            JSONArray jsonArray1 = jsonArray.optJSONObject(i).optJSONArray("adsImage");
                            ArrayList<ImageDto> imageDtoArrayList = new ArrayList<ImageDto>();
                            for (int j = 0; j < jsonArray1.length(); j++) {
                                ImageDto imageDto = MyApplication.gson.fromJson(jsonArray1.optJSONObject(j).toString(), ImageDto.class);
                                imageDtoArrayList.add(imageDto);
                            }
                            adListDto.adsImageArrayList = imageDtoArrayList;
                        }
                        adListDtoArrayList.add(adListDto);
                    }
                    // Feature listings go to serviceCallbackFeatureAdList; SearchFragment is
                    // handled only in this code's failure branch.
                    if (mFragment instanceof AdListFragment) {
                        ((AdListFragment) mFragment).serviceCallbackFeatureAdList(adListDtoArrayList, totalCount);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case STATE_LIST:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // States come as a flat "data" array. The path for this request was the
                    // caller's url.
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    ArrayList<StateDto> stateDtoArrayList = new ArrayList<StateDto>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        StateDto stateDto = MyApplication.gson.fromJson(jsonArray.optJSONObject(i).toString(), StateDto.class);
                        stateDtoArrayList.add(stateDto);
                    }
                    // Three screens use the state list; they are tested in this order and the
                    // first match receives it.
                    if (mFragment instanceof AdListFragment) {
                        ((AdListFragment) mFragment).serviceCallbackStateList(stateDtoArrayList);
                    } else if (mFragment instanceof PostAdFragment) {
                        ((PostAdFragment) mFragment).serviceCallbackStateList(stateDtoArrayList);
                    } else if (mFragment instanceof ProfileDetailsFragment) {
                        ((ProfileDetailsFragment) mFragment).serviceCallbackStateList(stateDtoArrayList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case CITY_LIST:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Cities parse like states and go to the same three screen types.
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    ArrayList<CityDto> cityDtoArrayList = new ArrayList<CityDto>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        CityDto cityDto = MyApplication.gson.fromJson(jsonArray.optJSONObject(i).toString(), CityDto.class);
                        cityDtoArrayList.add(cityDto);
                    }
                    if (mFragment instanceof AdListFragment) {
                        ((AdListFragment) mFragment).serviceCallbackCityList(cityDtoArrayList);
                    } else if (mFragment instanceof PostAdFragment) {
                        ((PostAdFragment) mFragment).serviceCallbackCityList(cityDtoArrayList);
                    } else if (mFragment instanceof ProfileDetailsFragment) {
                        ((ProfileDetailsFragment) mFragment).serviceCallbackCityList(cityDtoArrayList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case PRICE_LIST:
                try {
                    JSONObject object = new JSONObject(response);
                    // The price reply holds data.creditBalance as a string and the rent_prices
                    // array, and both go to the receiver together.
                    JSONObject jsonObject = object.optJSONObject("data");
                    String creditBalance = jsonObject.optString("creditBalance");
                    JSONArray jsonArray = jsonObject.optJSONArray("rent_prices");
                    ArrayList<PriceDto> priceDtoArrayList = new ArrayList<PriceDto>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        PriceDto priceDto = MyApplication.gson.fromJson(jsonArray.optJSONObject(i).toString(), PriceDto.class);
                        priceDtoArrayList.add(priceDto);
                    }
                    // SubCategoriesFragment gets this through its serviceCallbackFeaturedAd
                    // overload that takes prices and balance, not its own price-list callback.
                    if (mFragment instanceof MakeFeaturedFragment) {
                        ((MakeFeaturedFragment) mFragment).serviceCallbackPriceList(priceDtoArrayList, creditBalance);
                    } else if (mFragment instanceof SubCategoriesFragment) {
                        ((SubCategoriesFragment) mFragment).serviceCallbackFeaturedAd(priceDtoArrayList, creditBalance);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case PAY_BY_BALANCE:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Paying from balance returns the new remaining_balace string next to the
                    // message, so MakeFeaturedFragment can show the updated balance.
                    String remaining_balace = jsonObject.optString("remaining_balace");
                    String message = jsonObject.optString("message");
                    if (mFragment instanceof MakeFeaturedFragment) {
                        ((MakeFeaturedFragment) mFragment).serviceCallbackMakeFeatured(message, remaining_balace);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case PAY_BY_CC:
                try {
                    JSONObject object = new JSONObject(response);
                    // Card payments answer PaymentFragment with the message only.
                    String message = object.optString("message");
                    if (mFragment instanceof PaymentFragment) {
                        ((PaymentFragment) mFragment).serviceCallbackMakeFeatured(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case CATEGORY_FEATURED_AD:
                try {
                    JSONObject object = new JSONObject(response);
                    // Each "data" entry is one category with its premimumAds array (spelled as the
                    // server sends it). Gson maps the wrapper, then each ad's images are fixed up
                    // in place.
                    JSONArray jsonArray = object.optJSONArray("data");
                    ArrayList<FeaturedAdWrapper> featuredAdWrapperArrayList = new ArrayList<FeaturedAdWrapper>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        FeaturedAdWrapper featuredAdWrapper = MyApplication.gson.fromJson(jsonArray.optJSONObject(i).toString(),
                                FeaturedAdWrapper.class);
                        JSONArray jsonArray1 = jsonArray.optJSONObject(i).optJSONArray("premimumAds");
                        for (int j = 0; j < jsonArray1.length(); j++) {
                            if (jsonArray1.optJSONObject(j).optInt("adsImageAvailable") == 0) {
                                // Element j of the mapped list is taken to match element j of the
                                // JSON array, since both come from the same array in order.
                                featuredAdWrapper.premimumAds.get(j).noAdsImage = jsonArray1.optJSONObject(j).optString("adsImage");
                            } else {
                                JSONArray jsonArray2 = jsonArray1.optJSONObject(j).optJSONArray("adsImage");
                                ArrayList<ImageDto> imageDtoArrayList = new ArrayList<ImageDto>();
                                for (int k = 0; k < jsonArray2.length(); k++) {
                                    ImageDto imageDto = MyApplication.gson.fromJson(jsonArray2.optJSONObject(k).toString(), ImageDto.class);
                                    imageDtoArrayList.add(imageDto);
                                }
                                featuredAdWrapper.premimumAds.get(j).adsImageArrayList = imageDtoArrayList;
                            }
                        }
                        // Categories with no premium ads are dropped. Counts of 2, 0 and 1 ads
                        // give two wrappers for the fragment.
                        if (featuredAdWrapper.premimumAds.size() != 0) {
                            featuredAdWrapperArrayList.add(featuredAdWrapper);
                        }
                    }
                    if (mFragment instanceof CategoriesFragment) {
                        ((CategoriesFragment) mFragment).serviceCallbackCategoryFeaturedAd(featuredAdWrapperArrayList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case FAVOURITES_AD_LISTING:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Favourites use the dataset/record layout but map into FavouriteAdDto and
                    // AdsImage instead of AdListDto and ImageDto.
                    JSONObject dataSetObject = jsonObject.optJSONObject("dataset");
                    JSONArray jsonArray = dataSetObject.optJSONArray("record");

                    int totalCount = Integer.parseInt(dataSetObject.optString("totalCount"));
                    ArrayList<FavouriteAdDto> adListDtoArrayList = new ArrayList<FavouriteAdDto>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        FavouriteAdDto adListDto = MyApplication.gson.fromJson(jsonArray.optJSONObject(i).toString(), FavouriteAdDto.class);
                        if (jsonArray.optJSONObject(i).optInt("adsImageAvailable") == 0) {
                            // With no images, the category icon string is kept, as in the offer
                            // lists.
                            adListDto.category_icon = jsonArray.optJSONObject(i).optString("category_icon");
                        } else {
                            JSONArray jsonArray1 = jsonArray.optJSONObject(i).optJSONArray("adsImage");
                            ArrayList<AdsImage> adsImageArrayList = new ArrayList<AdsImage>();
                            for (int j = 0; j < jsonArray1.length(); j++) {
                                AdsImage adsImage = MyApplication.gson.fromJson(jsonArray1.optJSONObject(j).toString(), AdsImage.class);
                                adsImageArrayList.add(adsImage);
                            }
                            adListDto.adsImageArrayList = adsImageArrayList;
                        }
                        adListDtoArrayList.add(adListDto);
                    }
                    // FavouriteAdListFragment receives the page and totalCount.
                    if (mFragment instanceof FavouriteAdListFragment) {
                        ((FavouriteAdListFragment) mFragment).serviceCallbackFavouriteAdList(adListDtoArrayList, totalCount);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case ADD_TO_WISH_LIST:
                try {
                    JSONObject object = new JSONObject(response);
                    JSONObject jsonObject = object.optJSONObject("data");
                    // favCount comes from data. optInt gives 0 if it is missing, so the detail
                    // screen would then show zero favourites.
                    int favCount = jsonObject.optInt("favCount");
                    if (mFragment instanceof AdDetailsFragment) {
                        ((AdDetailsFragment) mFragment).serviceCallbackAddWishList(favCount);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case REMOVE_FROM_WISH_LIST:
                try {
                    JSONObject object = new JSONObject(response);
                    JSONObject jsonObject = object.optJSONObject("data");
                    int favCount = jsonObject.optInt("favCount");
                    // AdDetailsFragment gets the new count. FavouriteAdListFragment's callback
                    // receives the message field set at construction, since no local named message
                    // is declared in this branch.
                    if (mFragment instanceof AdDetailsFragment) {
                        ((AdDetailsFragment) mFragment).serviceCallBackRemoveWishList(favCount);
                    } else if (mFragment instanceof FavouriteAdListFragment) {
                        ((FavouriteAdListFragment) mFragment).serviceCallbackRemoveWishList(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case SELECT_OFFER:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Selecting an offer answers AdDetailsFragment with the server message.
                    String message = jsonObject.optString("message");
                    if (mFragment instanceof AdDetailsFragment) {
                        ((AdDetailsFragment) mFragment).serviceCallbackSelectOffer(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case UPDATE_BUSINESS_PROFILE_DETAILS:
                try {
                    JSONObject object = new JSONObject(response);
                    // Business-profile updates answer BusinessDetailsFragment with the message.
                    String message = object.optString("message");
                    if (mFragment instanceof BusinessDetailsFragment) {
                        ((BusinessDetailsFragment) mFragment).serviceCallbackUpdateBusinessProfile(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case SELECTED_OFFER_DETAILS:
                try {
                    JSONObject object = new JSONObject(response);
                    JSONObject jsonObject = object.optJSONObject("dataset");
                    JSONArray jsonArray = jsonObject.optJSONArray("record");
                    // The selected-offer list uses the dataset layout. totalCount is parsed here
                    // but OfferScreen receives only the list.
                    int totalRecord = Integer.parseInt(jsonObject.optString("totalCount"));
                    ArrayList<OfferSelectedDto> offerSelectedDtoArrayList = new ArrayList<OfferSelectedDto>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        OfferSelectedDto offerSelectedDto = MyApplication.gson.fromJson(jsonArray.optJSONObject(i).toString(),
                                OfferSelectedDto.class);
                        offerSelectedDtoArrayList.add(offerSelectedDto);
                    }
                    if (mFragment instanceof OfferScreen) {
                        ((OfferScreen) mFragment).serviceCallbackOfferSelectedList(offerSelectedDtoArrayList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case DELETE_AD_IMAGE:
                try {
                    JSONObject object = new JSONObject(response);
                    // Removing a single image answers PostAdFragment with the message so the edit
                    // form can update.
                    String message = object.optString("message");
                    if (mFragment instanceof PostAdFragment) {
                        ((PostAdFragment) mFragment).serviceCallbackDeleteAdImage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case TERMS_CONDITIONS:
                try {
                    JSONObject object = new JSONObject(response);
                    // The terms text is the "data" value, held in a local named message and handed
                    // to TermsPopup.
                    String message = object.optString("data");
                    if (mActivity instanceof TermsPopup) {
                        ((TermsPopup) mActivity).serviceCallBackTermsConditions(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case SELECT_OFFER_LIST:
                try {
                    JSONObject object = new JSONObject(response);
                    // Select-offer items are a flat "data" array, with the same image or
                    // category-icon choice as the offer lists.
                    JSONArray jsonArray = object.optJSONArray("data");
                    ArrayList<SelectOfferDto> selectOfferDtoArrayList = new ArrayList<SelectOfferDto>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        SelectOfferDto selectOfferDto = MyApplication.gson.fromJson(jsonArray.optJSONObject(i).toString(),
                                SelectOfferDto.class);
                        if (jsonArray.optJSONObject(i).optInt("adsImageAvailable") == 0) {
                            selectOfferDto.categoryIcon = jsonArray.optJSONObject(i).optString("category_icon");
                        } else {
                            JSONArray jsonArray1 = jsonArray.optJSONObject(i).optJSONArray("adsImage");
                            ArrayList<ImageDto> imageDtoArrayList = new ArrayList<ImageDto>();
                            for (int j = 0; j < jsonArray1.length(); j++) {
                                ImageDto imageDto = MyApplication.gson.fromJson(jsonArray1.optJSONObject(j).toString(), ImageDto.class);
                                imageDtoArrayList.add(imageDto);
                            }
                            selectOfferDto.adsImageArrayList = imageDtoArrayList;
                        }
                        selectOfferDtoArrayList.add(selectOfferDto);
                    }
                    // SelectOfferScreen is the only receiver for the parsed list.
                    if (mFragment instanceof SelectOfferScreen) {
                        ((SelectOfferScreen) mFragment).serviceCallbackSelectOfferList(selectOfferDtoArrayList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case LOGOUT:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Logout answers BaseHeaderActivity with the message; any clearing of saved
                    // user data is up to that activity.
                    String message = jsonObject.optString("message");
                    if (mActivity instanceof BaseHeaderActivity) {
                        ((BaseHeaderActivity) mActivity).serviceCallbackLogout(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            // Hire listings repeat AD_LISTING's parse and go to serviceCallbackHireAdList.
            case HIRE_AD_LISTING:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject dataSetObject = jsonObject.optJSONObject("dataset");
                    JSONArray jsonArray = dataSetObject.optJSONArray("record");

                    int totalCount = Integer.parseInt(dataSetObject.optString("totalCount"));
                    ArrayList<AdListDto> adListDtoArrayList = new ArrayList<AdListDto>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        AdListDto adListDto = MyApplication.gson.fromJson(jsonArray.optJSONObject(i).toString(), AdListDto.class);
                        if (jsonArray.optJSONObject(i).optInt("adsImageAvailable") == 0) {
                            adListDto.noAdsImage = jsonArray.optJSONObject(i).optString("adsImage");
                        } else {
                            JSONArray jsonArray1 = jsonArray.optJSONObject(i).optJSONArray("adsImage");
                            ArrayList<ImageDto> imageDtoArrayList = new ArrayList<ImageDto>();
                            for (int j = 0; j < jsonArray1.length(); j++) {
                                ImageDto imageDto = MyApplication.gson.fromJson(jsonArray1.optJSONObject(j).toString(), ImageDto.class);
                                imageDtoArrayList.add(imageDto);
                            }
                            adListDto.adsImageArrayList = imageDtoArrayList;
                        }
                        adListDtoArrayList.add(adListDto);
                    }
                    if (mFragment instanceof AdListFragment) {
                        ((AdListFragment) mFragment).serviceCallbackHireAdList(adListDtoArrayList, totalCount);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case REMOVE_PROFILE_IMAGE:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Removing the picture answers DashBoardFragment with the message only.
                    String message = jsonObject.optString("message");
                    if (mFragment instanceof DashBoardFragment) {
                        ((DashBoardFragment) mFragment).serviceCallbackRemoveProfilePicture(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case GET_SPECIAL_TAG:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    // Each tag object is reduced to its "name" string, so the fragment gets plain
                    // text.
                    ArrayList<String> stringArrayList = new ArrayList<String>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        stringArrayList.add(jsonArray.optJSONObject(i).optString("name"));
                    }
                    if (mFragment instanceof ProfileDetailsFragment) {
                        ((ProfileDetailsFragment) mFragment).serviceCallbackGetAboutTag(stringArrayList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case UPDATE_SOCIAL_DETAILS:
                try {
                    // The body is parsed only to check that it is valid JSON. If parsing throws,
                    // the catch prints it and SocialFragment is not called.
                    JSONObject object = new JSONObject(response);
                    if (mFragment instanceof SocialFragment) {
                        ((SocialFragment) mFragment).serviceCallbackGetSocialDetails();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case REPORT_AD:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Ad and user reports share the same reply handling: the message goes to
                    // ReportReasonDialog first, then ReportDialog.
                    String message = jsonObject.optString("message");
                    if (mActivity instanceof ReportReasonDialog) {
                        ((ReportReasonDialog) mActivity).serviceCallbackReport(message);
                    } else if (mActivity instanceof ReportDialog) {
                        ((ReportDialog) mActivity).serviceCallbackReport(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case REPORT_USER:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Same as REPORT_AD; only the endpoint differs between the two report codes.
                    String message = jsonObject.optString("message");
                    if (mActivity instanceof ReportReasonDialog) {
                        ((ReportReasonDialog) mActivity).serviceCallbackReport(message);
                    } else if (mActivity instanceof ReportDialog) {
                        ((ReportDialog) mActivity).serviceCallbackReport(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case SUB_CATEGORY_LIST:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    String imgPath = jsonObject.optString("img_path");
                    ArrayList<SubcategoryDto> subcategoryDtoArrayList = new ArrayList<SubcategoryDto>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        SubcategoryDto subcategoryDto = MyApplication.gson.fromJson(jsonArray.optJSONObject(i).toString(),
                                SubcategoryDto.class);
                        // Same icon prefixing as CATEGORY_LIST: img_path plus each item's icon
                        // file name.
                        subcategoryDto.icon = imgPath + "" + jsonArray.optJSONObject(i).optString("icon");
                        subcategoryDtoArrayList.add(subcategoryDto);
                    }
                    if (mFragment instanceof SubCategoriesFragment) {
                        ((SubCategoriesFragment) mFragment).serviceCallBackSubCategoryList(subcategoryDtoArrayList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case CATEGORY_SUBCATEGORY_LIST:
                // Gson maps categories with their child lists. The result is only used when
                // AdListFragment asked for it.
                CategoryWrapper categoryWrapper = MyApplication.gson.fromJson(response, CategoryWrapper.class);
                if (mFragment instanceof AdListFragment) {
                    ArrayList<CategoryDto> categoryDtoArrayList = new ArrayList<CategoryDto>();
                    for (CategoryDto categoryDto : categoryWrapper.categoryDtoArrayList) {
                        ArrayList<SubcategoryDto> subcategoryDtoArrayList = categoryDto.child;
                        SubcategoryDto subcategoryDto = new SubcategoryDto();
                        // A placeholder child with the title "All Subcategory" is made for each
                        // category as the first choice.
                        subcategoryDto.title = "All Subcategory";
                        // Inserting at index 0 shifts the real children: ["A","B"] becomes ["All
                        // Subcategory","A","B"]. The list is changed in place, so the mapped
                        // wrapper holds the same list.
                        subcategoryDtoArrayList.add(0, subcategoryDto);
                        categoryDto.child = subcategoryDtoArrayList;
                        categoryDtoArrayList.add(categoryDto);
                    }
                    ((AdListFragment) mFragment).serviceCallbackCategoryList(categoryDtoArrayList);
                }
                break;

            case RELATED_ADS_LIST:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Related ads come as a flat "data" array mapped with Gson into
                    // RelatedAdListDto.
                    JSONArray json_array = jsonObject.optJSONArray("data");
                    ArrayList<RelatedAdListDto> relatedAdListDtoArrayList = new ArrayList<RelatedAdListDto>();
                    for (int i = 0; i < json_array.length(); i++) {
                        RelatedAdListDto relatedAdListDto = MyApplication.gson.fromJson(json_array.optJSONObject(i).toString(),
                                RelatedAdListDto.class);
                        relatedAdListDtoArrayList.add(relatedAdListDto);
                    }
                    ((AdDetailsFragment) mFragment).serviceCallbackRelatedAdsList(relatedAdListDtoArrayList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case OWNER_PROFILE_MORE_DETAILS:
                if (mFragment instanceof ProfileFragment) {
                    // Gson maps the verified-data reply, and the fragment receives its dataset
                    // field.
                    ProfileMoreWrapper profileMoreWrapper = MyApplication.gson.fromJson(response, ProfileMoreWrapper.class);
                    ((ProfileFragment) mFragment).serviceCallbackProfileMoreDetails(profileMoreWrapper.dataset);
                }
                break;
        }
    }


    /**
     * Routes failures by request code to the screen's failure callback. Codes without a case here
     * go to RequestHandler's default handling. A listed code whose receiver type doesn't match
     * does nothing, because the default branch is reached only for unlisted codes.
     */
    @Override
    public void onFailure(String serviceMessage, String errorDescription) {
        switch (index) {
            // Only LoginScreen hears about a failed login; other login callers get no failure
            // callback.
            case LOGIN:
                if (mActivity instanceof LoginScreen) {
                    ((LoginScreen) mActivity).serviceFailureLogin(serviceMessage);
                }
                break;

            // The email check and the sign-up both report failure through
            // serviceFailureRegistration with the server message.
            case CHECK_EMAIL:
                if (mActivity instanceof RegistrationScreen) {
                    ((RegistrationScreen) mActivity).serviceFailureRegistration(serviceMessage);
                }
                break;

            case MEMBER_SIGN_UP:
                if (mActivity instanceof RegistrationScreen) {
                    ((RegistrationScreen) mActivity).serviceFailureRegistration(serviceMessage);
                }
                break;

            // A failed form load reaches PostAdFragment through serviceFailurePostAd, without the
            // message.
            case DYNAMIC_FORM:
                if (mFragment instanceof PostAdFragment) {
                    ((PostAdFragment) mFragment).serviceFailurePostAd();
                }
                break;

            // The category-plan failure is routed like its success case, with an extra final test
            // for PostAdFragment that passes the server message on.
            case CATEGORY_PLAN:
                if (mFragment instanceof SubCategoriesFragment) {
                    ((SubCategoriesFragment) mFragment).serviceFailureCheckCategoryPlan();
                } else if (mFragment instanceof CategoriesFragment) {
                    ((CategoriesFragment) mFragment).serviceFailureCheckCategoryPlan();
                } else if (mFragment instanceof CategoriesFragmentList) {
                    ((CategoriesFragmentList) mFragment).serviceFailureCheckCategoryPlan();
                } else if (mFragment instanceof AdDetailsFragment) {
                    ((AdDetailsFragment) mFragment).serviceFailureCheckCategoryPlan();
                } else if (mFragment instanceof PostAdFragment) {
                    ((PostAdFragment) mFragment).serviceFailureAddressValidation(serviceMessage);
                }
                break;

            // PostAdFragment gets the server message so it can show why the address was refused.
            case ADDRESS_VALIDATION:
                if (mFragment instanceof PostAdFragment) {
                    ((PostAdFragment) mFragment).serviceFailureAddressValidation(serviceMessage);
                }
                break;

            // Matches the success routing except for OffersAdListFragment and ProfileFragment,
            // which have no failure case here.
            case AD_LISTING:
                if (mFragment instanceof AdListFragment) {
                    ((AdListFragment) mFragment).serviceFailureAdList();
                } else if (mActivity instanceof SearchFragment) {
                    ((SearchFragment) mActivity).serviceFailureAdList();
                }
                break;

            // Owner and renter notification failures are listed separately but both call
            // serviceFailureNotificationList.
            case OWNER_NOTIFICATION_LIST:
                if (mFragment instanceof NotificationScreen) {
                    ((NotificationScreen) mFragment).serviceFailureNotificationList();
                }
                break;

            case RENTER_NOTIFICATION_LIST:
                if (mFragment instanceof NotificationScreen) {
                    ((NotificationScreen) mFragment).serviceFailureNotificationList();
                }
                break;

            // Both offer-list codes report to OfferScreen's serviceFailureOfferList.
            case OWNER_VIEW_OFFER:
                if (mFragment instanceof OfferScreen) {
                    ((OfferScreen) mFragment).serviceFailureOfferList();
                }
                break;

            case RENTER_VIEW_OFFER:
                if (mFragment instanceof OfferScreen) {
                    ((OfferScreen) mFragment).serviceFailureOfferList();
                }
                break;

            // Both review-list codes report to ReviewListScreen's serviceFailureReviewList.
            case OWNER_REVIEW_LIST:
                if (mFragment instanceof ReviewListScreen) {
                    ((ReviewListScreen) mFragment).serviceFailureReviewList();
                }
                break;

            case RENTER_REVIEW_LIST:
                if (mFragment instanceof ReviewListScreen) {
                    ((ReviewListScreen) mFragment).serviceFailureReviewList();
                }
                break;

            // ChangePasswordFragment gets the server message so it can show why the change failed.
            case CHANGE_PASSWORD:
                if (mFragment instanceof ChangePasswordFragment) {
                    ((ChangePasswordFragment) mFragment).serviceFailureChangePassword(serviceMessage);
                }
                break;

            // This failure is routed to CategoriesFragment through mFragment.
            case FEATURED_AD_LISTING:
                if (mFragment instanceof CategoriesFragment) {
                    ((CategoriesFragment) mFragment).serviceCallbackFailureFeaturedList();
                }
                break;

            // Both chat-user list codes report to MessageScreen's serviceCallbackFailureUserList.
            case OWNER_USER_LIST:
                if (mFragment instanceof MessageScreen) {
                    ((MessageScreen) mFragment).serviceCallbackFailureUserList();
                }
                break;

            case RENTER_USER_LIST:
                if (mFragment instanceof MessageScreen) {
                    ((MessageScreen) mFragment).serviceCallbackFailureUserList();
                }
                break;

            // AdListFragment gets serviceFailureRentAdList for rent listings.
            case RENT_AD_LISTING:
                if (mFragment instanceof AdListFragment) {
                    ((AdListFragment) mFragment).serviceFailureRentAdList();
                }
                break;

            // This code also calls serviceFailureRentAdList.
            case SALE_AD_LISTING:
                if (mFragment instanceof AdListFragment) {
                    ((AdListFragment) mFragment).serviceFailureRentAdList();
                }
                break;

            // This failure is routed like AD_LISTING's, with SearchFragment matched through
            // mActivity.
            case FEATURE_AD_LISTING:
                if (mFragment instanceof AdListFragment) {
                    ((AdListFragment) mFragment).serviceFailureAdList();
                } else if (mActivity instanceof SearchFragment) {
                    ((SearchFragment) mActivity).serviceFailureAdList();
                }
                break;

            // FavouriteAdListFragment gets the server message for a failed listing.
            case FAVOURITES_AD_LISTING:
                if (mFragment instanceof FavouriteAdListFragment) {
                    ((FavouriteAdListFragment) mFragment).serviceFailureFavouriteAdList(serviceMessage);
                }
                break;

            // A failed removal tells FavouriteAdListFragment only; AdDetailsFragment gets nothing
            // for this code.
            case REMOVE_FROM_WISH_LIST:
                if (mFragment instanceof FavouriteAdListFragment) {
                    ((FavouriteAdListFragment) mFragment).serviceFailureRemoveWishList();
                }
                break;

            // OfferScreen and SelectOfferScreen each have their own failure callback for the two
            // offer-selection lists.
            case SELECTED_OFFER_DETAILS:
                if (mFragment instanceof OfferScreen) {
                    ((OfferScreen) mFragment).serviceFailureSelectOfferListDetails();
                }
                break;

            case SELECT_OFFER_LIST:
                if (mFragment instanceof SelectOfferScreen) {
                    ((SelectOfferScreen) mFragment).serviceFailureSelectOfferList();
                }
                break;

            // Hire listings report to serviceFailureHireAdList.
            case HIRE_AD_LISTING:
                if (mFragment instanceof AdListFragment) {
                    ((AdListFragment) mFragment).serviceFailureHireAdList();
                }
                break;

            // Every code without its own case, for example FORGET_PASSWORD or POST_AD, falls to
            // RequestHandler's handling with the server message and error description.
            default:
                super.onFailure(serviceMessage, errorDescription);
                break;
        }
    }
}
