/*
 * Shows the stored user's name and profile picture on the dashboard and lets the user replace or
 * remove that picture. onCreateView loads the UserDto, initView resolves the country code and
 * views, and setValues fills them. The upload button opens VideoSelectionDialog for a result.
 * onActivityResult then either previews the chosen file and reveals the save button, or sends a
 * removal request at once. Save uploads the file through ApplicationServiceRequestHandler, and the
 * two serviceCallback methods update the shared userDto, store it back under the same preference
 * key and redraw the picture. Other buttons open the share screen, the profile, or the category
 * list for posting an ad.
 */
package com.valdatec.owner.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.imageCaptured.VideoSelectionDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.valdatec.R;
import com.valdatec.base.AppConstant;
import com.valdatec.base.BaseFragment;
import com.valdatec.base.BaseHeaderActivity;
import com.valdatec.base.MyApplication;
import com.valdatec.login.LoginScreen;
import com.valdatec.login.dto.UserDto;
import com.valdatec.main.CategoriesFragmentList;
import com.valdatec.owner.dashboard.dialog.CustomShareDialog;
import com.valdatec.owner.profile.ProfileFragment;
import com.valdatec.requestHandler.ApplicationServiceRequestHandler;
import com.utility.ActivityController;
import com.utility.AlertDialogCallBack;
import com.utility.CommonUtility;
import com.utility.DialogUtility;
import com.utility.PreferenceUtility;
import com.utility.customView.CustomButton;
import com.utility.customView.CustomTextView;

import java.io.File;
import java.util.Locale;

public class DashBoardFragment extends BaseFragment {
    private ImageView iv_profile;
    private ProgressBar progress;
    private CustomTextView tv_profileName;
    private CustomButton btn_save;
    private UserDto userDto;
    // Image selection variables
    private final int REQUEST_FILE_IMAGE1 = 1001;
    /**
     * Passed as "type" to the chooser.
     */
    private static final int STILL_IMAGE = 1;

    /**
     * selectImage1 holds the chosen file's path, and empty means nothing is chosen, so save does
     * nothing. locale holds the upper-case country code that selects which host's placeholder URL
     * to compare against.
     */
    private String selectImage1 = "", locale;

    public static DashBoardFragment newInstance() {
        return new DashBoardFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Stored in the inherited view field, which initView searches for its child views.
        view = inflater.inflate(R.layout.dashboard_screen, container, false);
        ((BaseHeaderActivity) getActivity()).setActivityName("DashboardScreen");
        // Reads the user saved under "RENTING_STREET_PREF", and the button handlers dereference it
        // without a null check, except for the post button; with no user the name and picture
        // stay unset.
        userDto = (UserDto) PreferenceUtility.getObjectInAppPreference(getActivity(), "RENTING_STREET_PREF");
        setHeaderWithoutRightMenu(getActivity().getResources().getString(R.string.slider_dashboard));

        // initView must run before setValues, because setValues writes into the views and reads
        // locale.
        initView();
        if (userDto != null)
            setValues();

        return view;
    }

    private void initView() {
        try {
            if (getActivity() != null) {
                // Upper-cased with Locale.US so that the later comparisons with "IN" do not depend
                // on the device's language rules.
                locale = CommonUtility.getUserCountry(getActivity()).toUpperCase(Locale.US);
            }
        } catch (Exception e) {
            // If the country lookup throws, "US" is used, which selects the non-India host in
            // every comparison.
            locale = "US";
            e.printStackTrace();
        }
        iv_profile = view.findViewById(R.id.iv_profile);
        progress = view.findViewById(R.id.progress);
        tv_profileName = view.findViewById(R.id.tv_profileName);
        btn_save = view.findViewById(R.id.btn_save);
    }

    private void setValues() {
        tv_profileName.setText(userDto.member_name);

        // A picture counts as absent when it is empty or equals the bare folder URL of the
        // country's host. For example, locale "IN" compares against the India host, while "US" or
        // any other code compares against the other host. An absent picture gets the default
        // drawable and a hidden progress bar.
        if (userDto.member_picture.equalsIgnoreCase("")
                || userDto.member_picture.equalsIgnoreCase(locale.equals("IN") ?
                "https://www.lendora-india.example/uploads/profile_pic/" : "https://www.lendora.example/uploads/profile_pic/")) {
            iv_profile.setImageDrawable(getResources().getDrawable(R.drawable.download));
            progress.setVisibility(View.GONE);
        } else {
            // Loads asynchronously with the app's shared options. The progress bar is reset and
            // shown when loading starts and hidden on failure or completion.
            ImageLoader.getInstance().displayImage(userDto.member_picture, iv_profile, MyApplication.options, new SimpleImageLoadingListener() {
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
                    // Float arithmetic keeps the percentage from truncating. For example, current
                    // 512 of total 2048 gives 25.0, which rounds to 25.
                    progress.setProgress(Math.round(100.0f * current / total));
                }
            });

        }
    }

    /**
     * Passes the decoded bitmap, the target view and the default drawable to
     * CommonUtility.getAspectBitmap, and shows whatever it returns.
     */
    private void localMaskImage(Bitmap decodeFile, ImageView iv, int defaultImage) {
        iv.setImageBitmap(CommonUtility.getAspectBitmap(getActivity(), decodeFile, iv, defaultImage));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed chooser results are ignored, so the view stays unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_FILE_IMAGE1) {
                if (intent != null) {
                    // The "isDelete" extra, false when absent, decides between removing the
                    // picture and using the returned "path".
                    boolean isRemove = intent.getBooleanExtra("isDelete", false);

                    if (!isRemove) {
                        String path = intent.getStringExtra("path");
                        // Only the preview is decoded at 300 by 300. The upload later sends the
                        // original file at this path.
                        selectImage1 = path;
                        localMaskImage(CommonUtility.decodeFile(300, 300, path), iv_profile, R.drawable.download);
                        // Save becomes visible only after a new image is picked, and
                        // serviceCallbackUpdateProfile hides it again.
                        btn_save.setVisibility(View.VISIBLE);
                    } else {
                        // Removal goes to the server immediately, with no save step.
                        callServiceForRemoveProfileImage();
                    }
                }
            }
        }
    }

    @Override
    public void onButtonClick(View v) {
        super.onButtonClick(v);
        switch (v.getId()) {
            case R.id.btn_share:
                ActivityController.startNextActivity(getActivity(), CustomShareDialog.class, false);
                break;
            case R.id.rl_profile:
                // The profile opens as an added fragment with isMenu false and the current member
                // id.
                ProfileFragment profileFragment = ProfileFragment.newInstance();

                Bundle bundle = new Bundle();
                bundle.putBoolean("isMenu", false);
                bundle.putString("memberId", userDto.member_id);
                profileFragment.setArguments(bundle);

                ((BaseHeaderActivity) getActivity()).addFragment(profileFragment, true, ProfileFragment.class.getName());
                break;
            case R.id.iv_upload:
                Bundle b = new Bundle();
                b.putInt("type", STILL_IMAGE);
                // Removal is offered only when the stored picture is neither empty nor the bare
                // folder URL.
                if (userDto.member_picture.equalsIgnoreCase("") || userDto.member_picture.equalsIgnoreCase(locale.equals("IN") ?
                        "https://www.lendora-india.example/uploads/profile_pic/" : "https://www.lendora.example/uploads/profile_pic/")) {
                    b.putBoolean("isRemove", false);
                } else
                    b.putBoolean("isRemove", true);
                // The request code routes the chooser's answer back to onActivityResult.
                ActivityController.startNextActivityForResult(getActivity(), VideoSelectionDialog.class, b, false, REQUEST_FILE_IMAGE1);
                break;
            case R.id.btn_save:
                // Without a chosen path, tapping save sends nothing.
                if (!selectImage1.equalsIgnoreCase("")) {
                    callServiceForUpdateProfileImage();
                }
                break;
            case R.id.post_action_fab:
                if (userDto != null) {
                    // Opens the category list in posting mode: isPost and isPostAd are true, and
                    // the other flags are false.
                    CategoriesFragmentList categoriesFragmentList = CategoriesFragmentList.newInstance();
                    Bundle data = new Bundle();
                    data.putBoolean("isMenu", false);
                    data.putBoolean("isRenter",false);
                    data.putBoolean("isFeatured",false);
                    data.putBoolean("isRent",false);
                    data.putBoolean("isSale",false);
                    data.putBoolean("isPost",true);
                    data.putBoolean("isPostAd",true);
                    categoriesFragmentList.setArguments(data);
                    if (getActivity() != null) {
                        ((BaseHeaderActivity) getActivity()).addFragment(categoriesFragmentList, true, CategoriesFragmentList.class.getName());
                    }
                } else {
                    // With no stored user, a login prompt is shown instead. Confirming it starts
                    // LoginScreen, and cancelling does nothing.
                    DialogUtility.showCallbackMessage("Please Login to continue", getActivity(),
                            new AlertDialogCallBack() {
                                @Override
                                public void onSubmit() {
                                    ActivityController.startNextActivity(getActivity(), LoginScreen.class, true);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                }
                break;
            default:
                break;
        }
    }

    private void callServiceForUpdateProfileImage() {
        // Names and values are paired by index, so both arrays must keep the same length and
        // order. The language is fixed at "en", and the picture is sent as a File built from
        // selectImage1.
        new ApplicationServiceRequestHandler(getActivity(), this, new String[]{"appcall",
                "lang", "member_id", "profile_pic"}, new Object[]{AppConstant.APP_CALL,
                "en", userDto.member_id, new File(selectImage1)}, "Loading", ApplicationServiceRequestHandler.UPDATE_PROFILE_IMAGE);
    }

    private void callServiceForRemoveProfileImage() {
        // Removal sends only the member id.
        new ApplicationServiceRequestHandler(getActivity(), this, new String[]{"member_id"}, new Object[]{userDto.member_id}
                , "Loading", ApplicationServiceRequestHandler.REMOVE_PROFILE_IMAGE);
    }

    /**
     * The new picture takes effect only in onSubmit, after the user answers the message dialog.
     * onCancel leaves the old state and the save button as they were.
     */
    public void serviceCallbackUpdateProfile(String message, final String profileImage) {
        DialogUtility.showMessageOkWithCallback(message, getActivity(), new AlertDialogCallBack() {
            @Override
            public void onSubmit() {
                btn_save.setVisibility(View.GONE);
                // The new URL is saved back under the same key, so the next onCreateView and the
                // upload button's removal check see it.
                userDto.member_picture = profileImage;
                PreferenceUtility.saveObjectInAppPreference(getActivity(), userDto, "RENTING_STREET_PREF");
                // Loads the new picture with the same progress handling that setValues uses.
                ImageLoader.getInstance().displayImage(profileImage, iv_profile, MyApplication.options, new SimpleImageLoadingListener() {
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
                        progress.setProgress(Math.round(100.0f * current / total));
                    }
                });
            }

            @Override
            public void onCancel() {

            }
        });
    }

    public void serviceCallbackRemoveProfilePicture(String message) {
        // An empty string makes setValues show the default drawable and makes the upload button's
        // check offer no removal.
        userDto.member_picture = "";
        PreferenceUtility.saveObjectInAppPreference(getActivity(), userDto, "RENTING_STREET_PREF");
        DialogUtility.showMessageWithOk(message, getActivity());
        iv_profile.setImageDrawable(getResources().getDrawable(R.drawable.download));
        progress.setVisibility(View.GONE);
    }
}
