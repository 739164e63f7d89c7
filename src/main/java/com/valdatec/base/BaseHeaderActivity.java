/*
 * Hosts every screen as a fragment inside one container, R.id.fl_container, beneath a sliding menu
 * whose entries depend on whether a user is stored in preferences. onCreate reads the launch
 * extras, the country code and the stored user. The overridden setContentView then builds the
 * menu, binds its views and fills its header, after which the "tag" extra or the stored login flag
 * picks the first fragment. Menu clicks reach onButtonClick, which swaps fragments through
 * addFragment or replaceFragment and then forwards the click to the fragment now in the container.
 * Each swap calls onPauseFragment on the outgoing BaseFragment and a delayed onResumeFragment on
 * the current one. Menu open and close, activity results, granted permissions and back presses are
 * also relayed to the fragment in the container.
 */
package com.valdatec.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.valdatec.R;
import com.valdatec.login.LoginScreen;
import com.valdatec.login.dto.UserDto;
import com.valdatec.login.wrapper.UserDetailsWrapper;
import com.valdatec.main.CategoriesFragment;
import com.valdatec.main.CategoriesFragmentList;
import com.valdatec.main.FAQFragment;
import com.valdatec.main.HowItWorksFragment;
import com.valdatec.owner.account.AccountFragment;
import com.valdatec.owner.adListing.AdDetailsFragment;
import com.valdatec.owner.adListing.AdListFragment;
import com.valdatec.owner.adListing.MakeFeaturedFragment;
import com.valdatec.owner.adListing.PreviewAdFragment;
import com.valdatec.owner.dashboard.DashBoardFragment;
import com.valdatec.owner.favourites.FavouriteAdListFragment;
import com.valdatec.owner.notifications.MessageScreen;
import com.valdatec.owner.notifications.NotificationScreen;
import com.valdatec.owner.offers.OfferScreen;
import com.valdatec.owner.offers.SelectOfferScreen;
import com.valdatec.owner.postRentalAd.PostAdFragment;
import com.valdatec.owner.profile.ProfileFragment;
import com.valdatec.owner.review.ReviewListScreen;
import com.valdatec.requestHandler.ApplicationServiceRequestHandler;
import com.special.ResideMenu.ResideMenu;
import com.twitter.sdk.android.core.TwitterCore;
import com.utility.ActivityController;
import com.utility.AlertDialogCallBack;
import com.utility.CommonUtility;
import com.utility.DialogUtility;
import com.utility.ImageViewRounded;
import com.utility.PreferenceUtility;
import com.utility.customView.CustomButton;
import com.utility.customView.CustomTextView;

import java.util.Locale;

import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;

/**
 * Implements the Google API connection-failure listener, which enableAutoManage in onCreate needs
 * because it receives this activity, and SocialAuth's DialogListener, which the SocialAuthAdapter
 * constructor receives; the bodies of all these callbacks are empty.
 */
public class BaseHeaderActivity extends FragmentActivity implements GoogleApiClient.OnConnectionFailedListener, DialogListener {


    /**
     * Static, so one value is shared by every instance; while it is false, the left and right menu
     * buttons and the switch button in onButtonClick do nothing, and logout skips closing the menu
     * but still calls the service.
     */
    public static boolean isOpenSlide = true;
    protected CategoriesFragment mCategoriesFragment;
    protected CategoriesFragmentList mCategoriesFragmentList;
    public ResideMenu slideMenu;
    public FragmentTransaction mFragmentTransaction;
    /**
     * Menu entries looked up in initializer; updateTextView resets only home, dashboard, post,
     * notification, message, account and logout to white, so the other entries keep whatever color
     * they were last given.
     */
    public CustomTextView tv_profile, tv_post,tv_rent_list,tv_posted,tv_favourite, tv_offers,tv_select, tv_notification,
            tv_message, tv_email,tv_edit_profile, tv_account, tv_review, tv_userName, tv_home, tv_dashboard, tv_logout;
    /**
     * Read from the "isInner" extra, false when absent, and passed only to the offer screens that
     * onCreate opens.
     */
    private boolean isInner;
    /**
     * Static and set only by menuListener; while it is true, onBackPressed closes the menu instead
     * of navigating.
     */
    private static boolean isSlidingMenuOpen;
    /**
     * Assigned in initializer, so it is null until setContentView has run; menuListener, the
     * fragment helpers and the back and result relays all depend on it.
     */
    private FragmentManager mFragmentManager;
    private CustomButton btn_switch;
    private ImageViewRounded iv_profileImage;
    private LinearLayout ll_home, ll_dashboard, ll_ads, ll_user, ll_message, ll_offer_notification, ll_logout;
    private RelativeLayout ll_post, ll_account, ll_notification;
    private ProgressBar progress;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Starts empty, so none of the "already on this screen" checks in onButtonClick match until
     * setActivityName stores a value.
     */
    private String activityName = "";
    /**
     * tag picks the first fragment in onCreate; userType comes from preferences and is passed on
     * when logout restarts the activity; locale is the upper-cased country code, "US" if the
     * lookup throws.
     */
    private String tag, userType, locale;
    /**
     * Forwarded only to AdDetailsFragment for the "SearchScreen" tag; when the extra is missing,
     * getInt leaves ad_id at 0.
     */
    private int ad_id;
    private String ad_title;
    private SocialAuthAdapter socialAuthAdapter;
    private ImageView iv_more_ads, iv_more_account, iv_remove_ads, iv_remove_account,iv_remove_notifications,iv_more_notification;
    /**
     * Cached stored user: loaded in onCreate, reloaded on the profile header click and replaced by
     * the switch-account callback; the message, profile and logout paths read member_id from it,
     * so they need it non-null.
     */
    private UserDto userDto;
    /**
     * Relays slide-menu state to the fragment in the container; the casts require that fragment to
     * be a BaseFragment.
     */
    private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
        @Override
        public void openMenu() {
            // The flag is set before the fragment is notified, so onOpen already sees the menu as
            // open.
            isSlidingMenuOpen = true;
            if (mFragmentManager.findFragmentById(R.id.fl_container) != null)
                ((BaseFragment) mFragmentManager.findFragmentById(R.id.fl_container)).onOpen();

        }

        @Override
        public void closeMenu() {
            // Cleared before onClose is called, mirroring openMenu, so a back press after closing
            // navigates again.
            isSlidingMenuOpen = false;
            if (mFragmentManager.findFragmentById(R.id.fl_container) != null)
                ((BaseFragment) mFragmentManager.findFragmentById(R.id.fl_container)).onClose();
        }
    };

    /**
     * Step order matters: the extras and the locale are read before setContentView because
     * setTextForSlider runs inside it and compares the picture URL by locale, and the fragment
     * branches below rely on the views and transaction that setContentView prepares.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires launch extras with a non-null "tag", because every branch below calls
        // tag.equalsIgnoreCase.
        readFromBundle();
        try {
            // A country-lookup failure falls back to "US", which selects the non-"IN" profile
            // folder in setTextForSlider.
            locale = CommonUtility.getUserCountry(this).toUpperCase(Locale.US);
        }
        catch (Exception e){
            locale = "US";
            e.printStackTrace();
        }
        userDto = (UserDto) PreferenceUtility.getObjectInAppPreference(BaseHeaderActivity.this,
                "RENTING_STREET_PREF");

        // Runs the overridden setContentView, which also begins mFragmentTransaction; the home and
        // post-list branches below commit that transaction.
        setContentView(R.layout.common_base_header);
        socialAuthAdapter = new SocialAuthAdapter(this);
        // Asks Google sign-in for the email scope; the client is auto-managed by this activity,
        // reports failures to onConnectionFailed, and is used later only to sign out during
        // logout.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();


        // A null state means a fresh start, where a fragment must be chosen; on recreation the
        // FragmentManager restores the fragments itself and only the references are refreshed.
        if (savedInstanceState == null) {
            // Tags are compared case-insensitively and the first match wins; for example,
            // "offerscreen" opens OfferScreen, while an empty tag falls through to the login-flag
            // checks.
            if (tag.equalsIgnoreCase("SearchScreen") ) {
                // Clears any back stack before showing the details screen; without a back-stack
                // entry, back reaches AdDetailsFragment.onBackPressed in onBackPressed.
                removeAllFragment();
                Bundle bundle = new Bundle();
                bundle.putString("tag", tag);
                bundle.putInt("ad_id", ad_id);
                bundle.putString("ad_title", ad_title);
                AdDetailsFragment adDetailsFragment = AdDetailsFragment.newInstance();
                adDetailsFragment.setArguments(bundle);
                addFragment(adDetailsFragment, false, AdDetailsFragment.class.getName());
            }
            else if (tag.equalsIgnoreCase("SelectOffer")) {
                // Highlight pattern used throughout: reset the main entries to white, then color
                // the chosen entry with the primary color.
                updateTextView();
                tv_select.setTextColor(getResources().getColor(R.color.colorPrimary));
                removeAllFragment();
                SelectOfferScreen selectOfferScreen = SelectOfferScreen.newInstance();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isInner", isInner);
                bundle.putBoolean("isSelectOffer", true);
                selectOfferScreen.setArguments(bundle);
                addFragment(selectOfferScreen, false,SelectOfferScreen.class.getName());
            }
            else if (tag.equalsIgnoreCase("OfferScreen")) {
                updateTextView();
                tv_offers.setTextColor(getResources().getColor(R.color.colorPrimary));
                removeAllFragment();
                OfferScreen offerScreen = OfferScreen.newInstance();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isInner", isInner);
                bundle.putBoolean("isSelectOffer", false);
                offerScreen.setArguments(bundle);
                addFragment(offerScreen, false, OfferScreen.class.getName());
            }
            else if (tag.equalsIgnoreCase("MessageScreen")) {
                updateTextView();
                tv_message.setTextColor(getResources().getColor(R.color.colorPrimary));
                removeAllFragment();
                MessageScreen messageScreen = MessageScreen.newInstance();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isMenu", false);
                // Reads userDto.member_id, so this tag needs a stored user; a null userDto would
                // stop onCreate here.
                bundle.putString("memberId", userDto.member_id);
                messageScreen.setArguments(bundle);
                // Added to the back stack under its class name, so a back press pops this entry
                // instead of reaching the fragment delegation or finish().
                addFragment(messageScreen, true, MessageScreen.class.getName());
            }
            else if (tag.equalsIgnoreCase("AdListScreen")) {
                updateTextView();
                tv_rent_list.setTextColor(getResources().getColor(R.color.colorPrimary));
                removeAllFragment();
                AdListFragment adListFragment = AdListFragment.newInstance();
                Bundle bundle = new Bundle();
                // isMenuAll with every filter false; the "ll_rent_list" menu click builds the same
                // arguments.
                bundle.putBoolean("isMenuAll", true);
                bundle.putBoolean("isFeatured", false);
                bundle.putBoolean("isRent", false);
                bundle.putBoolean("isSale", false);
                bundle.putBoolean("isHire", false);
                adListFragment.setArguments(bundle);
                addFragment(adListFragment, false,AdListFragment.class.getName());
           }
            else if (tag.equalsIgnoreCase("NotificationScreen")) {
                updateTextView();
                tv_notification.setTextColor(getResources().getColor(R.color.colorPrimary));
                removeAllFragment();
                NotificationScreen notificationScreen = NotificationScreen.newInstance();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isMenu", true);
                notificationScreen.setArguments(bundle);
                addFragment(notificationScreen, true, NotificationScreen.class.getName());
            }
            else if (userDto != null && userDto.logged_in != null)  {
                if (userDto.logged_in.equalsIgnoreCase("0")) {
                    tv_home.setTextColor(getResources().getColor(R.color.colorPrimary));
                    mCategoriesFragment = CategoriesFragment.newInstance();
                    // Commits the transaction begun in initializer, with no animation and no
                    // back-stack entry.
                    mFragmentTransaction.replace(R.id.fl_container, mCategoriesFragment,CategoriesFragment.class.getName());
                    mFragmentTransaction.commit();
                }
                else {
                    tv_post.setTextColor(getResources().getColor(R.color.colorPrimary));
                    mCategoriesFragmentList = CategoriesFragmentList.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isMenu", true);
                    bundle.putBoolean("isRenter", false);
                    bundle.putBoolean("isFeatured", false);
                    bundle.putBoolean("isRent", false);
                    bundle.putBoolean("isSale", false);
                    bundle.putBoolean("isPost", true);
                    bundle.putBoolean("isPostAd", false);
                    // Saves the flag back as "0", so the post list is shown once; the next fresh
                    // launch with no matching tag goes to home.
                    userDto.logged_in = "0";
                    PreferenceUtility.saveObjectInAppPreference(this, userDto, "RENTING_STREET_PREF");
                    mCategoriesFragmentList.setArguments(bundle);
                    mFragmentTransaction.replace(R.id.fl_container, mCategoriesFragmentList,
                            CategoriesFragmentList.class.getName());
                    mFragmentTransaction.commit();
                }
            }
            else {
                tv_home.setTextColor(getResources().getColor(R.color.colorPrimary));
                mCategoriesFragment = CategoriesFragment.newInstance();
                mFragmentTransaction.replace(R.id.fl_container, mCategoriesFragment,CategoriesFragment.class.getName());
                mFragmentTransaction.commit();
            }
        }
        else {
            // Uses the same login-flag rule as the fresh start to decide which field receives the
            // restored fragment, found by the tag it was added under, so the container may hold
            // another screen.
            if (userDto != null &&  userDto.logged_in != null)  {
                if (userDto.logged_in.equalsIgnoreCase("0")) {
                    mCategoriesFragment = (CategoriesFragment) getSupportFragmentManager().findFragmentByTag(
                            CategoriesFragment.class.getName());
                }
                else {
                    mCategoriesFragmentList = (CategoriesFragmentList) getSupportFragmentManager().findFragmentByTag(
                            CategoriesFragmentList.class.getName());
                }
            }
            else {
                mCategoriesFragment = (CategoriesFragment) getSupportFragmentManager().findFragmentByTag(
                        CategoriesFragment.class.getName());
            }
        }

    }

    /**
     * Needs getIntent().getExtras() to be non-null, because the first line calls getString on it;
     * the ad fields are read inside a try, so a failure there only prints a trace and leaves them
     * at 0 and null.
     */
    private void readFromBundle() {
        tag = getIntent().getExtras().getString("tag");
        isInner = getIntent().getBooleanExtra("isInner",false);
        userType = PreferenceUtility.getStringFromPreference(this,"userType");
        try {
            ad_id = getIntent().getExtras().getInt("ad_id");
            ad_title = getIntent().getExtras().getString("ad_title");
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Hands every touch to the slide menu instead of the default dispatch and returns its result,
     * so all touch handling in this activity goes through ResideMenu.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return slideMenu.dispatchTouchEvent(ev);
    }

    /**
     * method used to return resideMenu object.
     *
     * @return resideMenu
     */
    public ResideMenu getResideMenu() {
        return slideMenu;
    }

    /**
     * method used to set activityName.
     *
     * @param activityName name of activity
     */
    public void setActivityName(String activityName)
    {
        this.activityName = activityName;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.FragmentActivity#setContentView(int)
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        setUpSlideMenu();
        initializer();
        setTextForSlider();
    }

    /**
     * Reads a fresh copy of the stored user instead of the userDto field, so callers must save any
     * change to preferences before calling it, as the switch-account callback does.
     */
    private void setTextForSlider() {
        UserDto userDto = (UserDto) PreferenceUtility.getObjectInAppPreference(BaseHeaderActivity.this,
                "RENTING_STREET_PREF");
        if (userDto != null) {
                // Logged-in layout: the main entries show, while the sub-lists ll_ads and ll_user
                // start collapsed until their expand icons or headers are clicked; btn_switch is
                // not touched here and keeps its layout visibility.
                ll_home.setVisibility(View.VISIBLE);
                ll_dashboard.setVisibility(View.VISIBLE);
                ll_post.setVisibility(View.VISIBLE);
                ll_notification.setVisibility(View.VISIBLE);
                ll_user.setVisibility(View.GONE);
                ll_message.setVisibility(View.VISIBLE);
                ll_ads.setVisibility(View.GONE);
                ll_account.setVisibility(View.VISIBLE);
                ll_offer_notification.setVisibility(View.GONE);
                ll_logout.setVisibility(View.VISIBLE);
                tv_email.setVisibility(View.VISIBLE);
            // member_picture must be non-null, because the check below calls equalsIgnoreCase on
            // it.
            tv_userName.setText(userDto.member_name);
            tv_email.setText(userDto.member_email);
            // Loads the picture only when the URL is non-empty and is not exactly the bare profile
            // folder for the current locale ("IN" selects the first folder, any other code the
            // second); otherwise the default image is shown.
            if (!userDto.member_picture.equalsIgnoreCase("") && !userDto.member_picture.equalsIgnoreCase(locale.equals("IN")?"https://www.listing-site-in.example/uploads/profile_pic/":"https://www.listing-site.example/uploads/profile_pic/")) {
                // Uses the shared MyApplication.options; the progress bar is shown on start and
                // hidden on both failure and completion, so it never stays visible after a load
                // ends.
                ImageLoader.getInstance().displayImage(userDto.member_picture, iv_profileImage,
                        MyApplication.options, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                progress.setProgress(0);
                                progress.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                progress.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                progress.setVisibility(View.GONE);
                            }
                        }, new ImageLoadingProgressListener() {
                            @Override
                            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                // Converts bytes to a percentage in float math; for example, 512
                                // of 2048 gives 25. With total 0 the division gives NaN or
                                // infinity, which Math.round turns into 0 or Integer.MAX_VALUE.
                                progress.setProgress(Math.round(100.0f * current / total));
                            }
                        });
            } else {
                iv_profileImage.setImageDrawable(getResources().getDrawable(R.drawable.download));
                progress.setVisibility(View.GONE);
            }
        } else {
            // Guest layout: only home stays visible, the header invites sign-up, and the switch
            // button is hidden.
            tv_userName.setText("Sign Up / Login");
            tv_email.setVisibility(View.GONE);
            iv_profileImage.setImageDrawable(getResources().getDrawable(R.drawable.download));
            ll_home.setVisibility(View.VISIBLE);
            ll_dashboard.setVisibility(View.GONE);
            ll_post.setVisibility(View.GONE);
            ll_notification.setVisibility(View.GONE);
            ll_ads.setVisibility(View.GONE);
            ll_message.setVisibility(View.GONE);
            ll_offer_notification.setVisibility(View.GONE);
            ll_account.setVisibility(View.GONE);
            ll_user.setVisibility(View.GONE);
            ll_logout.setVisibility(View.GONE);
            btn_switch.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the menus only from code, since both swipe directions are disabled below; the listener
     * keeps isSlidingMenuOpen and the fragment in sync with the menu.
     */
    private void setUpSlideMenu() {
        slideMenu = new ResideMenu(this, R.layout.slide_menu_layout, R.layout.right_slide_menu_layout);
        slideMenu.setUse3D(true);
        slideMenu.setBackground(R.drawable.background);
        slideMenu.attachToActivity(this);
        slideMenu.setMenuListener(menuListener);
        // With both swipe directions disabled, the menus open only through the btn_left_menu and
        // btn_right_menu clicks in onButtonClick.
        slideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);
        slideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
        // Scale factor 0.8 applied to the content when a menu opens.
        slideMenu.setScaleValue(0.8f);

    }

    /**
     * Initiate all variable over here
     */
    @SuppressLint("CommitTransaction")
    private void initializer() {
        // Every view below is looked up in the left menu view only, so these IDs must exist in
        // slide_menu_layout.
        View v = slideMenu.getLeftMenuView();

        mFragmentManager = getSupportFragmentManager();
        // Begins the transaction that onCreate's home and post-list branches commit; the helpers
        // below always begin their own.
        mFragmentTransaction = mFragmentManager.beginTransaction();
        tv_userName = (CustomTextView) v.findViewById(R.id.tv_userName);
        tv_email =  v.findViewById(R.id.tv_email);
        iv_profileImage = (ImageViewRounded) v.findViewById(R.id.iv_profileImage);
        btn_switch = (CustomButton) v.findViewById(R.id.btn_switch);
        progress = (ProgressBar) v.findViewById(R.id.progress);
        tv_home =  v.findViewById(R.id.tv_home);
        tv_dashboard = v.findViewById(R.id.tv_dashboard);
        tv_post =  v.findViewById(R.id.tv_post);
        iv_more_ads =  v.findViewById(R.id.iv_more_ads);
        iv_remove_ads =  v.findViewById(R.id.iv_remove_ads);
        iv_more_account =  v.findViewById(R.id.iv_more_account);
        iv_remove_account =  v.findViewById(R.id.iv_remove_account);
        tv_rent_list =  v.findViewById(R.id.tv_rent_list);
        tv_posted =  v.findViewById(R.id.tv_posted);
        ll_ads =  v.findViewById(R.id.ll_ads);
        tv_favourite =  v.findViewById(R.id.tv_favourite);
        tv_offers =  v.findViewById(R.id.tv_offers);
        tv_select =  v.findViewById(R.id.tv_select);
        tv_notification =  v.findViewById(R.id.tv_notification);
        tv_message =  v.findViewById(R.id.tv_message);
        tv_profile =  v.findViewById(R.id.tv_profile);
        tv_edit_profile =  v.findViewById(R.id.tv_edit_profile);
        tv_account = v.findViewById(R.id.tv_account);
        tv_review =  v.findViewById(R.id.tv_review);
        tv_logout = v.findViewById(R.id.tv_logout);
        ll_home = v.findViewById(R.id.ll_home);
        ll_dashboard = v.findViewById(R.id.ll_dashboard);
        ll_post =  v.findViewById(R.id.ll_post);
        ll_offer_notification =  v.findViewById(R.id.ll_offer_notification);
        iv_more_notification =  v.findViewById(R.id.iv_more_notification);
        iv_remove_notifications =  v.findViewById(R.id.iv_remove_notifications);
        ll_notification =  v.findViewById(R.id.ll_notification);
        ll_message =  v.findViewById(R.id.ll_message);
        ll_user =  v.findViewById(R.id.ll_user);
        ll_account =  v.findViewById(R.id.ll_account);
        ll_logout =  v.findViewById(R.id.ll_logout);
    }
    /**
     * Does nothing when there is no input service, no focused view or no window token, and catches
     * any exception, so it can be called before every click.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);

            if(inputManager == null)	return ;
            if (getCurrentFocus() == null || getCurrentFocus().getWindowToken()== null)	return;
            // HIDE_NOT_ALWAYS leaves open a keyboard the user opened explicitly.
            inputManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS
            );
        } catch (Exception e) {e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("requestCode  "+requestCode+" resultCode "+resultCode);
        // The result goes to super first, then to the fragment currently in the container.
        super.onActivityResult(requestCode, resultCode, data);
        if (mFragmentManager.findFragmentById(R.id.fl_container) != null)
            mFragmentManager.findFragmentById(R.id.fl_container).onActivityResult(requestCode, resultCode, data);

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Puts a fixed entry into outState before the superclass writes its own state, so the
        // saved bundle always holds at least one key.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards only when the first permission was granted; a denial or an empty result is not
        // relayed to the fragment.
        if (grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && mFragmentManager.findFragmentById(R.id.fl_container) != null)
            mFragmentManager.findFragmentById(R.id.fl_container).onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * Hides the keyboard, acts on the clicked view's id, and then always forwards the same click
     * to the fragment in the container, including clicks already handled here.
     */
    public void onButtonClick(View v) {

        hideKeyboard();
        switch (v.getId()) {

            case R.id.btn_left_menu:
                if(isOpenSlide) {
                    // Calls slidingMenuToggle on the container fragment with no null check, so a
                    // BaseFragment must be showing.
                    slideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
                    ((BaseFragment) mFragmentManager.findFragmentById(R.id.fl_container)).slidingMenuToggle();
                }
                break;
            case R.id.btn_right_menu:
                if(isOpenSlide) {
                    slideMenu.openMenu(ResideMenu.DIRECTION_RIGHT);
                    ((BaseFragment) mFragmentManager.findFragmentById(R.id.fl_container)).slidingMenuToggle();
                }
                break;
            case R.id.btn_switch:
                if(isOpenSlide) {
                    slideMenu.closeMenu();
                    // Closes the menu and then calls callServiceForSwitchAccount; the result is
                    // applied in serviceCallbackSwitchAccount.
                    callServiceForSwitchAccount();

                }
                break;
            case R.id.iv_more_ads:
                // Expands the ads sub-list and swaps the expand icon for the collapse icon;
                // iv_remove_ads reverses this.
                ll_ads.setVisibility(View.VISIBLE);
                iv_more_ads.setVisibility(View.GONE);
                iv_remove_ads.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_more_account:
                ll_user.setVisibility(View.VISIBLE);
                iv_more_account.setVisibility(View.GONE);
                iv_remove_account.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_remove_ads:
                iv_more_ads.setVisibility(View.VISIBLE);
                iv_remove_ads.setVisibility(View.GONE);
                ll_ads.setVisibility(View.GONE);
                break;
            case R.id.iv_remove_account:
                iv_more_account.setVisibility(View.VISIBLE);
                iv_remove_account.setVisibility(View.GONE);
                ll_user.setVisibility(View.GONE);
                break;
            case R.id.ll_account:
                updateTextView();
                tv_account.setTextColor(getResources().getColor(R.color.colorPrimary));
                // Toggles the account sub-list on each click and keeps the expand and collapse
                // icons in step with it.
                if(ll_user.getVisibility() == View.VISIBLE){
                    ll_user.setVisibility(View.GONE);
                    iv_more_account.setVisibility(View.VISIBLE);
                    iv_remove_account.setVisibility(View.GONE);
                }
                else {
                    ll_user.setVisibility(View.VISIBLE);
                    iv_more_account.setVisibility(View.GONE);
                    iv_remove_account.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ll_dashboard:
                // Skips rebuilding when already on that screen, but the menu still closes after
                // this check.
                if (!"DashboardScreen".equals(activityName)) {
                    updateTextView();
                    tv_dashboard.setTextColor(getResources().getColor(R.color.colorPrimary));
                    removeAllFragment();
                    DashBoardFragment dashBoardFragment = DashBoardFragment.newInstance();
                    replaceFragment(dashBoardFragment, false, DashBoardFragment.class.getName());
                }
                slideMenu.closeMenu();
                break;
            case R.id.ll_favourite_ad:
                updateTextView();
                // Favourites highlight the post entry, since it heads the ads group.
                tv_post.setTextColor(getResources().getColor(R.color.colorPrimary));
                removeAllFragment();
                FavouriteAdListFragment favouriteAdListFragment = FavouriteAdListFragment.newInstance();
                favouriteAdListFragment.setArguments(new Bundle());
                replaceFragment(favouriteAdListFragment, false, FavouriteAdListFragment.class.getName());
                slideMenu.closeMenu();
                break;
            case R.id.rl_profile:
                // Re-reads the stored user; only a guest is sent to the login screen, while for a
                // logged-in user the click reaches the fragment alone.
                userDto = (UserDto) PreferenceUtility.getObjectInAppPreference(BaseHeaderActivity.this,
                        "RENTING_STREET_PREF");
                if(userDto == null ) {
                    if(isOpenSlide) {
                        slideMenu.closeMenu();
                    }
                    ActivityController.startNextActivity(this, LoginScreen.class, false);
                }
                break;
            case R.id.ll_faq:
                // Help screens clear the back stack and leave the highlight unchanged.
                removeAllFragment();
                replaceFragment(FAQFragment.newInstance(),false, FAQFragment.class.getName());
                slideMenu.closeMenu();
                break;
            case R.id.ll_how_works:
                removeAllFragment();
                replaceFragment(HowItWorksFragment.newInstance(),false, HowItWorksFragment.class.getName());
                slideMenu.closeMenu();
                break;
            // Each category list sets exactly one of isFeatured, isRent, isSale and isHire to
            // true, with isMenu false; here hire is the true flag.
            case R.id.ll_hire_items:
                removeAllFragment();
                AdListFragment adListFragmentHire = AdListFragment.newInstance();
                Bundle argumentsHire = new Bundle();
                argumentsHire.putBoolean("isMenu", false);
                argumentsHire.putBoolean("isFeatured", false);
                argumentsHire.putBoolean("isRent", false);
                argumentsHire.putBoolean("isSale", false);
                argumentsHire.putBoolean("isHire", true);
                adListFragmentHire.setArguments(argumentsHire);
                replaceFragment(adListFragmentHire, false, AdListFragment.class.getName());
                slideMenu.closeMenu();
                break;
            case R.id.ll_sale_items:
                removeAllFragment();
                AdListFragment adListFragmentSale = AdListFragment.newInstance();
                Bundle argumentsSale = new Bundle();
                argumentsSale.putBoolean("isMenu", false);
                argumentsSale.putBoolean("isFeatured", false);
                argumentsSale.putBoolean("isRent", false);
                argumentsSale.putBoolean("isSale", true);
                argumentsSale.putBoolean("isHire", false);
                adListFragmentSale.setArguments(argumentsSale);
                replaceFragment(adListFragmentSale, false, AdListFragment.class.getName());
                slideMenu.closeMenu();
                break;
            case R.id.ll_rent_items:
                removeAllFragment();
                AdListFragment adListFragmentRent = AdListFragment.newInstance();
                Bundle argumentsRent = new Bundle();
                argumentsRent.putBoolean("isMenu", false);
                argumentsRent.putBoolean("isFeatured", false);
                argumentsRent.putBoolean("isRent", true);
                argumentsRent.putBoolean("isSale", false);
                argumentsRent.putBoolean("isHire", false);
                adListFragmentRent.setArguments(argumentsRent);
                replaceFragment(adListFragmentRent, false, AdListFragment.class.getName());
                slideMenu.closeMenu();
                break;
            case R.id.ll_featured:
                removeAllFragment();
                AdListFragment adListFragment = AdListFragment.newInstance();
                Bundle arguments = new Bundle();
                arguments.putBoolean("isMenu", false);
                arguments.putBoolean("isFeatured", true);
                arguments.putBoolean("isRent", false);
                arguments.putBoolean("isSale", false);
                arguments.putBoolean("isHire", false);
                adListFragment.setArguments(arguments);
                replaceFragment(adListFragment, false, AdListFragment.class.getName());
                slideMenu.closeMenu();
                break;
            // Same arguments as the "AdListScreen" tag in onCreate, but it replaces without
            // animation.
            case R.id.ll_rent_list:
                updateTextView();
                tv_post.setTextColor(getResources().getColor(R.color.colorPrimary));
                removeAllFragment();
                AdListFragment rent_list_ad = AdListFragment.newInstance();
                Bundle rentListArgument = new Bundle();
                rentListArgument.putBoolean("isMenuAll", true);
                rentListArgument.putBoolean("isFeatured", false);
                rentListArgument.putBoolean("isRent", false);
                rentListArgument.putBoolean("isSale", false);
                rentListArgument.putBoolean("isHire", false);
                rent_list_ad.setArguments(rentListArgument);
                replaceFragment(rent_list_ad, false, AdListFragment.class.getName());
                slideMenu.closeMenu();
                break;
            case R.id.ll_posted_ad:
                updateTextView();
                tv_post.setTextColor(getResources().getColor(R.color.colorPrimary));
                removeAllFragment();
                AdListFragment adListFragmentPost = AdListFragment.newInstance();
                Bundle argumentsPost = new Bundle();
                // Uses the key isMenuPosted instead of isMenuAll, with every filter false.
                argumentsPost.putBoolean("isMenuPosted", true);
                argumentsPost.putBoolean("isFeatured", false);
                argumentsPost.putBoolean("isRent", false);
                argumentsPost.putBoolean("isSale", false);
                argumentsPost.putBoolean("isHire", false);
                adListFragmentPost.setArguments(argumentsPost);
                replaceFragment(adListFragmentPost, false, AdListFragment.class.getName());
                slideMenu.closeMenu();
                break;
            case R.id.ll_logout:
                if(isOpenSlide) {
                    slideMenu.closeMenu();
                }
                // Runs even when isOpenSlide is false; only closing the menu is gated.
                callServiceForLogout();
                break;
            case R.id.ll_edit_profile:
                if (!"AccountScreen".equals(activityName)) {
                    updateTextView();
                    tv_account.setTextColor(getResources().getColor(R.color.colorPrimary));
                    removeAllFragment();
                    AccountFragment accountFragment = AccountFragment.newInstance();
                    replaceFragment(accountFragment, false, AccountFragment.class.getName());
                }
                slideMenu.closeMenu();
                break;
            case R.id.ll_notification:
                if (!"NotificationScreen".equals(activityName)) {
                    updateTextView();
                    tv_notification.setTextColor(getResources().getColor(R.color.colorPrimary));
                    removeAllFragment();
                    NotificationScreen notificationScreen = NotificationScreen.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isMenu", true);
                    notificationScreen.setArguments(bundle);
                    replaceFragment(notificationScreen, false, NotificationScreen.class.getName());
                }
                slideMenu.closeMenu();
                break;
            case R.id.ll_offers:
                if (!"OfferScreen".equals(activityName)) {
                    updateTextView();
                    // Offers and select-offers highlight the notification entry, since it heads
                    // that group.
                    tv_notification.setTextColor(getResources().getColor(R.color.colorPrimary));
                    removeAllFragment();
                    OfferScreen offerScreen = OfferScreen.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isInner", false);
                    bundle.putBoolean("isSelectOffer", false);
                    offerScreen.setArguments(bundle);
                    replaceFragment(offerScreen, false, OfferScreen.class.getName());
                }
                slideMenu.closeMenu();
                break;
            case R.id.ll_select_offers:
                if (!"SelectOfferScreen".equals(activityName)) {
                    updateTextView();
                    tv_notification.setTextColor(getResources().getColor(R.color.colorPrimary));
                    removeAllFragment();
                    SelectOfferScreen selectOfferScreen = SelectOfferScreen.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isInner", false);
                    bundle.putBoolean("isSelectOffer", true);
                    selectOfferScreen.setArguments(bundle);
                    replaceFragment(selectOfferScreen, false, SelectOfferScreen.class.getName());
                }
                slideMenu.closeMenu();
                break;
            case R.id.ll_message:
                if (!"MessageScreen".equals(activityName)) {
                    updateTextView();
                    tv_message.setTextColor(getResources().getColor(R.color.colorPrimary));
                    removeAllFragment();
                    MessageScreen messageScreen = MessageScreen.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isMenu", true);
                    // Reads member_id from the cached userDto, which must be non-null.
                    bundle.putString("memberId", userDto.member_id);
                    messageScreen.setArguments(bundle);
                    // The only menu entry added to the back stack, so back pops it instead of
                    // finishing.
                    replaceFragment(messageScreen, true, MessageScreen.class.getName());
                }
                slideMenu.closeMenu();
                break;
            case R.id.ll_profile:
                if (!"ProfileScreen".equals(activityName)) {
                    updateTextView();
                    tv_account.setTextColor(getResources().getColor(R.color.colorPrimary));
                    removeAllFragment();
                    ProfileFragment profileFragment = ProfileFragment.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isMenu", true);
                    bundle.putString("memberId", userDto.member_id);
                    profileFragment.setArguments(bundle);
                    replaceFragment(profileFragment, false, ProfileFragment.class.getName());
                }
                slideMenu.closeMenu();
                break;
            case R.id.ll_review:
                if (!"ReviewScreen".equals(activityName)) {
                    updateTextView();
                    tv_review.setTextColor(getResources().getColor(R.color.colorPrimary));
                    removeAllFragment();
                    ReviewListScreen reviewListScreen = ReviewListScreen.newInstance();
                    replaceFragment(reviewListScreen, false, ReviewListScreen.class.getName());
                }
                slideMenu.closeMenu();
                break;
            // Only toggles the ads sub-list and highlights post; the content and the menu stay as
            // they are.
            case R.id.ll_post:
                updateTextView();
                tv_post.setTextColor(getResources().getColor(R.color.colorPrimary));
                if(ll_ads.getVisibility() == View.VISIBLE){
                    ll_ads.setVisibility(View.GONE);
                    iv_more_ads.setVisibility(View.VISIBLE);
                    iv_remove_ads.setVisibility(View.GONE);
                }
                else {
                    ll_ads.setVisibility(View.VISIBLE);
                    iv_more_ads.setVisibility(View.GONE);
                    iv_remove_ads.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ll_home:
                if (!"HomeScreen".equals(activityName)) {
                    updateTextView();
                    tv_home.setTextColor(getResources().getColor(R.color.colorPrimary));
                    removeAllFragment();
                    CategoriesFragment fragment = CategoriesFragment.newInstance();
                    replaceFragment(fragment, false, CategoriesFragment.class.getName());
                 }
                slideMenu.closeMenu();
                break;
            default:
                break;
        }
        // Because commit() only schedules a transaction, this lookup can still return the fragment
        // that was showing when the click arrived.
        if (mFragmentManager.findFragmentById(R.id.fl_container) != null)
            ((BaseFragment) mFragmentManager.findFragmentById(R.id.fl_container)).onButtonClick(v);
    }

    /**
     * Resets only the seven main entries; sub-entries such as tv_select, tv_review and
     * tv_rent_list are not reset.
     */
    public void updateTextView(){
        tv_home.setTextColor(getResources().getColor(android.R.color.white));
        tv_dashboard.setTextColor(getResources().getColor(android.R.color.white));
        tv_post.setTextColor(getResources().getColor(android.R.color.white));
        tv_notification.setTextColor(getResources().getColor(android.R.color.white));
        tv_message.setTextColor(getResources().getColor(android.R.color.white));
        tv_account.setTextColor(getResources().getColor(android.R.color.white));
        tv_logout.setTextColor(getResources().getColor(android.R.color.white));
    }

    /**
     * Priority: an open menu closes first; otherwise, only while
     * MyApplication.isBackPressedEnabled is true, a back-stack entry is popped, then specific
     * fragments handle back themselves, and any other fragment finishes the activity.
     */
    @Override
    public void onBackPressed() {
        // Looked up before any pop, so the delegation below uses the fragment that was visible
        // when back was pressed.
        Fragment fragment = mFragmentManager.findFragmentById(R.id.fl_container);
        if (isSlidingMenuOpen) {
            slideMenu.closeMenu();
        } else if (MyApplication.isBackPressedEnabled) {

            // Reached only while isBackPressedEnabled is true; when it is false, a back press with
            // the menu closed does nothing.
            if (getSupportFragmentManager().getBackStackEntryCount() > 0)
                getSupportFragmentManager().popBackStack();
            else {
                // These four fragments receive back only when the back stack is empty; for
                // anything else, finish() is called.
                if(fragment instanceof PostAdFragment)
                {
                    System.out.println("isBackPressedEnabled ");
                    ((PostAdFragment)fragment).onBackPressed();
                }
                else if(fragment instanceof PreviewAdFragment)
                {
                    ((PreviewAdFragment)fragment).onBackPressed();
                }
                else if(fragment instanceof MakeFeaturedFragment)
                {
                    ((MakeFeaturedFragment)fragment).onBackPressed();
                }
                else if(fragment instanceof AdDetailsFragment)
                {
                    ((AdDetailsFragment)fragment).onBackPressed();
                }
                else
                    finish();
            }

        }

    }


    private void callServiceForSwitchAccount() {
        new ApplicationServiceRequestHandler(BaseHeaderActivity.this, new String[]{"member_id"},
                new Object[]{userDto.member_id}, "Loading", ApplicationServiceRequestHandler.SWITCH_ACCOUNT);
    }

    @Override
    public void onComplete(Bundle bundle) {

    }

    /**
     * Replaces the cached and stored user with the response data, and only after OK refreshes the
     * menu from preferences and goes home with a cleared back stack.
     */
    public void serviceCallbackSwitchAccount(String message, UserDetailsWrapper userDetailsWrapper) {
        userDto = userDetailsWrapper.data;
        // Saved before the dialog because setTextForSlider reads the user from preferences, not
        // from the field.
        PreferenceUtility.saveObjectInAppPreference(BaseHeaderActivity.this, userDto, "RENTING_STREET_PREF");
        DialogUtility.showMessageOkWithCallback(message, BaseHeaderActivity.this, new AlertDialogCallBack() {
            @Override
            public void onSubmit() {
                setTextForSlider();
                updateTextView();
                tv_home.setTextColor(getResources().getColor(R.color.colorPrimary));
                removeAllFragment();
                CategoriesFragment fragment = CategoriesFragment.newInstance();
                replaceFragment(fragment, false, CategoriesFragment.class.getName());
            }

            @Override
            public void onCancel() {
            }
        });
    }
    /**
     * Nothing is cleared until the user confirms the message; onCancel leaves the session as it
     * is.
     */
    public void serviceCallbackLogout(String message) {
        DialogUtility.showMessageOkWithCallback(message, BaseHeaderActivity.this, new AlertDialogCallBack() {
            @Override
            public void onSubmit() {
                System.out.println("logout here");
                // Stores null for the user, so the next read of this preference by
                // setTextForSlider or onCreate finds no user and uses the guest layout.
                PreferenceUtility.saveObjectInAppPreference(BaseHeaderActivity.this, null, "RENTING_STREET_PREF");
                // Ends the Twitter, Google, LinkedIn (through SocialAuth) and Facebook sessions in
                // turn; the Google call needs the client built in onCreate to be connected.
                TwitterCore.getInstance().getSessionManager().clearActiveSession();
                if (mGoogleApiClient.isConnected())
                    Auth.GoogleSignInApi.signOut(mGoogleApiClient);
                socialAuthAdapter.signOut(BaseHeaderActivity.this, SocialAuthAdapter.Provider.LINKEDIN.toString());
                LoginManager.getInstance().logOut();
                System.out.println("activityName "+activityName);
              // On the home screen only the menu is refreshed; any other screen restarts this
              // activity.
              if("HomeScreen".equals(activityName)) {
                  setTextForSlider();
              }

              else {
                  // The empty tag matches no branch in onCreate, so with the stored user cleared
                  // the restarted activity shows home.
                  Bundle bundle = new Bundle();
                  bundle.putString("userType", userType);
                  bundle.putString("tag", "");
                  ActivityController.startNextActivity(BaseHeaderActivity.this, BaseHeaderActivity.class, bundle, true);
              }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Sends member_id as a parameter, pairing the names and values arrays by index; userDto must
     * be non-null.
     */
    private void callServiceForLogout() {
        new ApplicationServiceRequestHandler(BaseHeaderActivity.this, new String[]{"member_id"},
                new Object[]{userDto.member_id}, "Loading", ApplicationServiceRequestHandler.LOGOUT);
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onError(SocialAuthError socialAuthError) {

    }

    @Override
    public void onBack() {

    }

    /**
     * For begin transit fragment.
     */
    public void beginTransit() {
        // Replaces the shared public transaction with a fresh one for callers that build their own
        // changes on mFragmentTransaction.
        mFragmentTransaction = mFragmentManager.beginTransaction();
    }

    /**
     * Performs a replace, not an add, into the container, with slide animations and
     * commitAllowingStateLoss; it pauses the outgoing fragment first and schedules the resume of
     * the current one afterwards.
     */
    public void addFragment(Fragment fragment, boolean isAddToBackStack, String tag) {

        // Clears the menu's ignored-view list so views registered by the outgoing fragment are
        // dropped.
        slideMenu.clearIgnoredViewList();
        firedOnPause();
        mFragmentTransaction = mFragmentManager.beginTransaction();
        if (isAddToBackStack)
            mFragmentTransaction.addToBackStack(tag);
        // Order is enter, exit, pop-enter, pop-exit: new screens slide in from the right, and
        // popped ones slide back from the left.
        mFragmentTransaction.setCustomAnimations(	R.anim.slide_in_right, R.anim.slide_out_left,
                R.anim.slide_in_left, R.anim.slide_out_right);
        mFragmentTransaction.replace(R.id.fl_container, fragment, tag);
        // Unlike replaceFragment, this still runs after the activity state has been saved, at the
        // cost of that change possibly not being saved.
        mFragmentTransaction.commitAllowingStateLoss();

        firedOnResume(false);
    }

    /**
     * Method used to fired onResume for current fragment.
     *
     * @param isPop is pop task has been performed.
     */
    private void firedOnResume(boolean isPop) {

        // The 10 ms delay posts the resume on this activity's main-thread handler, so it runs
        // after this call returns and after any pending transaction has had a chance to run; what
        // is 0 after a pop and 1 otherwise.
        mFireResumeHandler.sendEmptyMessageDelayed(isPop ? 0 : 1, 10);
    }

    /**
     * Used to fired onPause for current fragment
     */
    private void firedOnPause() {
        // Notifies only a BaseFragment; an empty container or any other fragment type is skipped.
        if (mFragmentManager.findFragmentById(R.id.fl_container) != null
                && mFragmentManager.findFragmentById(R.id.fl_container) instanceof BaseFragment) {

            ((BaseFragment) mFragmentManager.findFragmentById(R.id.fl_container)).onPauseFragment();
        }
    }

    /**
     * For replace fragment
     *
     * @param fragment     to replace
     * @param addToBackStack if want to maintain backstack
     * @param tag            for replace fragment
     */
    public void replaceFragment(Fragment fragment, boolean addToBackStack, String tag) {
        // Same steps as addFragment but with no animations and a plain commit(), which throws if
        // called after the activity state has been saved.
        slideMenu.clearIgnoredViewList();
        firedOnPause(); // Fired On Pause
        mFragmentTransaction = mFragmentManager.beginTransaction();
        if (addToBackStack)
            mFragmentTransaction.addToBackStack(tag);
        mFragmentTransaction.replace(R.id.fl_container, fragment, tag);
        mFragmentTransaction.commit();

        firedOnResume(false);
    }

    /**
     * For remove fragment (from top of backstack).
     */
    public void removeFragment() {
        // Pops one back-stack entry, pausing the current fragment before and resuming with isPop
        // true after.
        firedOnPause(); // Fired On Pause
        mFragmentManager.popBackStack();
        firedOnResume(true);
    }

    /**
     * use to flush all fragments from fragment manager
     */
    public void removeAllFragment() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry; no pause or resume hooks
        // fire, and on an empty stack nothing happens.
        mFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Calls onResumeFragment on the container's fragment when a message arrives, passing true only
     * for what 0, which firedOnResume sends after a pop.
     */
    @SuppressLint("HandlerLeak")
    private class FireResumeHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            // Checks the container again when the message runs, because the fragment may have
            // changed or been removed during the delay.
            if (mFragmentManager.findFragmentById(R.id.fl_container) != null
                    && mFragmentManager.findFragmentById(R.id.fl_container) instanceof BaseFragment) {
                ((BaseFragment) mFragmentManager.findFragmentById(R.id.fl_container)).onResumeFragment(msg.what == 0);
            }
        }
    }

    /**
     * Created with the activity, so it handles messages on the main thread that runs the fragment
     * transactions.
     */
    private final FireResumeHandler mFireResumeHandler = new FireResumeHandler();

    /**
     * Releases the auto-managed Google client built in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mGoogleApiClient.stopAutoManage(this);
        mGoogleApiClient.disconnect();
        finish();
    }

    /**
     * Required by enableAutoManage; connection failures are ignored.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }
}
