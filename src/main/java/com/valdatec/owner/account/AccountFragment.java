/*
 * Account hub screen. On creation it reads the saved user from preferences and, when one exists,
 * requests that member's account details. serviceCallbackAccountDetails copies the reply's
 * profile, social-login flag, notification list and extra data into fields. Each menu tap then
 * opens a child screen through the hosting BaseHeaderActivity, passing those cached values in a
 * Bundle. The post button opens the category list for posting an ad, or asks a logged-out user to
 * log in.
 */
package com.valdatec.owner.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdatec.R;
import com.valdatec.base.AppConstant;
import com.valdatec.base.BaseFragment;
import com.valdatec.base.BaseHeaderActivity;
import com.valdatec.login.LoginScreen;
import com.valdatec.login.dto.UserDto;
import com.valdatec.main.CategoriesFragmentList;
import com.valdatec.owner.account.dto.AccountDto;
import com.valdatec.owner.account.dto.AccountProfileDto;
import com.valdatec.owner.account.dto.MoreData;
import com.valdatec.requestHandler.ApplicationServiceRequestHandler;
import com.utility.ActivityController;
import com.utility.AlertDialogCallBack;
import com.utility.DialogUtility;
import com.utility.PreferenceUtility;

import java.util.ArrayList;

/**
 * Screen for Account module
 */
public class AccountFragment extends BaseFragment {

    /**
     * Set only by serviceCallbackAccountDetails and handed unchanged to the profile, business and
     * social screens.
     */
    private AccountProfileDto accountProfileDto;
    /**
     * Int field, so it reads 0 until the reply sets it; only the security screen receives it.
     */
    private int checkSocialLogin;
    private ArrayList<String> notificationData;
    /**
     * Extra profile data from the reply, passed only to the profile screen.
     */
    private MoreData moreData;
    private UserDto userDto;

    /**
     * Creates the fragment with no arguments; everything it shows comes from preferences and the
     * service reply.
     */
    public static AccountFragment newInstance() {
        AccountFragment fragment = new AccountFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.account_screen, container, false);

        // The cast assumes the host is a BaseHeaderActivity; any other host throws
        // ClassCastException.
        if (getActivity() != null) {
            ((BaseHeaderActivity) getActivity()).setActivityName("AccountScreen");
        }

        // Same preference key that CancelAccountFragment overwrites with null, so a null result is
        // treated here as logged out.
        userDto = (UserDto) PreferenceUtility.getObjectInAppPreference(getActivity(), "RENTING_STREET_PREF");
        setHeaderWithoutRightMenu("Edit Profile");
        // Uses userDto.member_id, so it runs only when a user is saved; otherwise the post button
        // offers the login screen.
        if (userDto != null)
            callServiceForDetails();
        return view;
    }

    /**
     * Call service for user details
     */
    private void callServiceForDetails() {
        // Names and values are parallel arrays matched by position, so both must keep the same
        // length and order; language is fixed to en.
        new ApplicationServiceRequestHandler(getActivity(), this,
                new String[]{"appcall", "lang", "member_id"},
                new String[]{AppConstant.APP_CALL, "en", userDto.member_id},
                "Loading", ApplicationServiceRequestHandler.GET_ACCOUNT_DETAILS);
    }

    @Override
    public void onButtonClick(View v) {
        // Dispatches on the tapped view's id; ids not listed fall to default and do nothing.
        switch (v.getId()) {
            case R.id.post_action_fab:
                if(userDto!=null) {
                    CategoriesFragmentList categoriesFragmentList = CategoriesFragmentList.newInstance();
                    Bundle data = new Bundle();
                    // Six flags describe the list's purpose; here only isPost and isPostAd are
                    // true, and the rest are set false explicitly.
                    data.putBoolean("isMenu", false);

                    data.putBoolean("isFeatured", false);
                    data.putBoolean("isRent", false);
                    data.putBoolean("isSale", false);

                    data.putBoolean("isPost", true);
                    data.putBoolean("isPostAd", true);
                    categoriesFragmentList.setArguments(data);
                    if (getActivity() != null)
                        ((BaseHeaderActivity) getActivity()).addFragment(categoriesFragmentList, true, CategoriesFragmentList.class.getName());
                }else {
                    DialogUtility.showCallbackMessage("Please Login to continue", getActivity(), new AlertDialogCallBack() {
                        @Override
                        public void onSubmit() {
                            // Runs only after the user confirms the dialog; cancelling leaves the
                            // user on this screen.
                            ActivityController.startNextActivity(getActivity(), LoginScreen.class, true);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
                break;

            // The profile, phone, business, notification, security and social screens all depend
            // on the details call having returned; before that the fields are still null, and the
            // profile and business screens, which need them, do not open.
            case R.id.tv_profile:
                if (accountProfileDto == null) break;
                Bundle bundle = new Bundle();
                ProfileDetailsFragment profileDetailsFragment = ProfileDetailsFragment.newInstance();
                bundle.putSerializable("accountProfileDto", accountProfileDto);
                bundle.putSerializable("moreData", moreData);
                profileDetailsFragment.setArguments(bundle);
                if (getActivity() != null)
                    ((BaseHeaderActivity) getActivity()).addFragment(profileDetailsFragment, true, ProfileDetailsFragment.class.getName());
                break;

            case R.id.tv_update_phone:
                bundle = new Bundle();
                UpdatePhoneFragment updatePhoneFragment = UpdatePhoneFragment.newInstance();
                // No number until the details call has returned; the screen then starts empty.
                bundle.putString("phoneNumber", accountProfileDto == null ? null : accountProfileDto.phone_number);
                updatePhoneFragment.setArguments(bundle);
                if (getActivity() != null)
                    ((BaseHeaderActivity) getActivity()).addFragment(updatePhoneFragment, true, UpdatePhoneFragment.class.getName());
                break;

            case R.id.tv_business:
                if (accountProfileDto == null) break;
                bundle = new Bundle();
                BusinessDetailsFragment businessDetailsFragment = BusinessDetailsFragment.newInstance();
                // Key must match the one BusinessDetailsFragment.readFromBundle reads, since its
                // setValues dereferences that profile at once.
                bundle.putSerializable("accountProfileDto", accountProfileDto);
                businessDetailsFragment.setArguments(bundle);
                if (getActivity() != null)
                    ((BaseHeaderActivity) getActivity()).addFragment(businessDetailsFragment, true, BusinessDetailsFragment.class.getName());
                break;

            case R.id.tv_notifications:
                bundle = new Bundle();
                NotificationFragment notificationFragment = NotificationFragment.newInstance();
                // ArrayList is Serializable, so the list travels as-is; unlike the profile and
                // business screens, this one opens even before the reply.
                bundle.putSerializable("notificationData", notificationData);
                notificationFragment.setArguments(bundle);
                if (getActivity() != null)
                    ((BaseHeaderActivity) getActivity()).addFragment(notificationFragment, true, NotificationFragment.class.getName());
                break;


            case R.id.tv_security:
                bundle = new Bundle();
                SecurityFragment securityFragment = SecurityFragment.newInstance();
                // Passes the cached flag, which is still 0 if the reply has not arrived.
                bundle.putInt("checkSocialLogin", checkSocialLogin);
                securityFragment.setArguments(bundle);
                if (getActivity() != null)
                    ((BaseHeaderActivity) getActivity()).addFragment(securityFragment, true, SecurityFragment.class.getName());
                break;

            case R.id.tv_social_account:
                SocialFragment socialFragment = SocialFragment.newInstance();
                bundle = new Bundle();
                // This case has no null check, so the social screen gets whatever profile is
                // cached at the time of the tap.
                bundle.putSerializable("accountProfileDto", accountProfileDto);
                socialFragment.setArguments(bundle);
                if (getActivity() != null)
                    ((BaseHeaderActivity) getActivity()).addFragment(socialFragment, true, SocialFragment.class.getName());
                break;

            default:
                break;
        }
    }

    /**
     * Call back for Account details Api
     *
     * @param accountDto dto
     */
    public void serviceCallbackAccountDetails(AccountDto accountDto) {
        // Overwrites all four cached fields on each reply; accountDto must be non-null, or this
        // throws NullPointerException.
        this.accountProfileDto = accountDto.profile;
        this.checkSocialLogin = accountDto.checkSocialLogin;
        this.notificationData = accountDto.notificationData;
        this.moreData = accountDto.more_data;
    }
}
