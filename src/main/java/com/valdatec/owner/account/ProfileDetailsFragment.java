/*
 * Shows an editable profile form, fills it from the account profile and location data passed in
 * the arguments, and sends the edited values to the server. Creation loads the stored user, reads
 * the arguments, binds the views, requests the about-tag list and then fills the fields. State and
 * city are picked in SelectLocationActivity. The state list is fetched once and kept in
 * stateDtoArrayList, while the city list is fetched on each tap for the current state_id. The
 * picked ids come back through onActivityResult, and the public serviceCallback methods take the
 * replies to each request type.
 */
package com.valdatec.owner.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Toast;

import com.valdatec.R;
import com.valdatec.base.AppConstant;
import com.valdatec.base.BaseFragment;
import com.valdatec.login.dto.UserDto;
import com.valdatec.main.SelectLocationActivity;
import com.valdatec.owner.account.dto.AccountProfileDto;
import com.valdatec.owner.account.dto.MoreData;
import com.valdatec.owner.adListing.dto.CityDto;
import com.valdatec.owner.adListing.dto.StateDto;
import com.valdatec.requestHandler.ApplicationServiceRequestHandler;
import com.utility.AlertDialogCallBack;
import com.utility.CommonUtility;
import com.utility.DialogUtility;
import com.utility.DropDownViewForXML;
import com.utility.PreferenceUtility;
import com.utility.customView.CustomEditText;
import com.utility.customView.CustomTextView;

import java.util.ArrayList;

public class ProfileDetailsFragment extends BaseFragment {

    private CustomEditText et_phoneNo, et_firstName, et_lastName, et_address, et_street, et_postal_code, et_about;
    private CustomTextView tv_city, tv_state;
    private CheckBox cb_share;
    private DropDownViewForXML dd_about;
    private AccountProfileDto profileDto;
    private UserDto userDto;
    private MoreData moreData;
    /**
     * Labels of the latest state and city picked; only onActivityResult sets them.
     */
    private String state_name, city_name;
    /**
     * Null until a state list reply arrives. onButtonClick uses null to decide between fetching
     * the list and opening the picker with the cached list.
     */
    private ArrayList<StateDto> stateDtoArrayList;
    /**
     * Request codes that tell onActivityResult whether a state or a city picker is returning.
     */
    private final int REQUEST_CHOOSE_STATE = 1001;
    private final int REQUEST_CHOOSE_CITY = 1002;

    /**
     * Ids sent with the profile update. They start empty, are replaced from moreData in setValues,
     * and are then replaced by picker results.
     */
    private String state_id = "", city_id = "";

    /**
     * Creates the fragment without arguments. The caller must set "accountProfileDto" and
     * "moreData" before it is shown, because setValues reads fields of both.
     */
    public static ProfileDetailsFragment newInstance() {
        ProfileDetailsFragment fragment = new ProfileDetailsFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inherited view field must be set here before initView looks up the child views in
        // it.
        view = inflater.inflate(R.layout.profile_details_screen, container, false);
        if (getActivity() != null) {
            setInnerHeader(getActivity().getResources().getString(R.string.profile_details));
        }
        // The stored user supplies member_id for the update request and is saved back with the new
        // first name after a save.
        userDto = (UserDto) PreferenceUtility.getObjectInAppPreference(getActivity(), "RENTING_STREET_PREF");
        // Order matters: arguments and views must both be ready before setValues writes DTO values
        // into the views.
        readFromBundle();
        initView();
        callServiceForGetAboutTag();
        setValues();
        return view;
    }


    private void initView() {
        et_firstName = (CustomEditText) view.findViewById(R.id.et_firstName);
        et_lastName = (CustomEditText) view.findViewById(R.id.et_lastName);
        et_phoneNo = (CustomEditText) view.findViewById(R.id.et_phoneNo);
        et_address = (CustomEditText) view.findViewById(R.id.et_address);
        et_street = (CustomEditText) view.findViewById(R.id.et_street);
        tv_state = (CustomTextView) view.findViewById(R.id.tv_state);
        tv_city = (CustomTextView) view.findViewById(R.id.tv_city);
        et_postal_code = (CustomEditText) view.findViewById(R.id.et_postal_code);
        et_about = (CustomEditText) view.findViewById(R.id.et_about);
        cb_share = (CheckBox) view.findViewById(R.id.cb_share);
        dd_about = (DropDownViewForXML) view.findViewById(R.id.dd_about);

        // From API 21 the formatter is fixed to US numbering; below that, the no-argument
        // constructor formats for the device's default locale.
        if (Build.VERSION.SDK_INT >= 21) {
            et_phoneNo.addTextChangedListener(new PhoneNumberFormattingTextWatcher("US"));
        } else {
            et_phoneNo.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        }
    }

    /**
     * Without arguments both DTOs stay null, and setValues then throws a NullPointerException.
     */
    private void readFromBundle() {
        if (getArguments() != null) {
            profileDto = (AccountProfileDto) getArguments().getSerializable("accountProfileDto");
            moreData = (MoreData) getArguments().getSerializable("moreData");
        }
    }

    /**
     * State and city labels and ids come from moreData; every other field comes from profileDto.
     */
    private void setValues() {
        et_firstName.setText(profileDto.first_name);
        et_lastName.setText(profileDto.last_name);
        et_phoneNo.setText(profileDto.phone_number);
        et_address.setText(profileDto.address);
        et_street.setText(profileDto.street);
        tv_city.setText(moreData.city_name);
        tv_state.setText(moreData.state_name);
        state_id = moreData.state_id;
        city_id = moreData.city_id;
        et_postal_code.setText(profileDto.postal_code);
        et_about.setText(profileDto.about);
        // Lets a long about text scroll inside its field.
        et_about.setMovementMethod(new ScrollingMovementMethod());
        // Only "0", in any case, leaves sharing unchecked; any other value, such as "1", checks
        // it. The update sends the box back as "1" or "0".
        if (profileDto.more_detail_contact.equalsIgnoreCase("0")) {
            cb_share.setChecked(false);
        } else {
            cb_share.setChecked(true);
        }
    }

    @Override
    public void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                callServiceForUpdateProfile();
                break;
            case R.id.btn_back:
                if (getActivity() != null)
                    getActivity().onBackPressed();
                break;
            case R.id.btn_drop_city:
            case R.id.tv_city:
                // The toast appears only when a state list was fetched and came back empty. If no
                // list was fetched yet (null) or it has entries, cities are requested for
                // state_id. For example, if neither moreData nor a picker gave an id, this sends
                // an empty state_id.
                if (stateDtoArrayList != null && stateDtoArrayList.size() == 0) {
                    Toast.makeText(getActivity(), "Please select state first", Toast.LENGTH_LONG).show();
                } else {
                    callServiceForCityList(state_id);
                }
                break;
            case R.id.btn_drop_state:
            case R.id.tv_state:
                // A cached list opens the picker at once. Otherwise the list is fetched, and
                // serviceCallbackStateList opens the picker.
                if (stateDtoArrayList != null) {
                    Bundle bundle = new Bundle();
                    // "flag" true puts the picker in state mode; the city path passes false.
                    bundle.putBoolean("flag", true);
                    bundle.putSerializable("stateDtoArrayList", stateDtoArrayList);
                    if (getActivity() != null) {
                        Intent intent = new Intent(getActivity(), SelectLocationActivity.class);
                        intent.putExtras(bundle);
                        getActivity().startActivityForResult(intent, REQUEST_CHOOSE_STATE);
                        // Slides the picker in with slide_up_dialog and gives the outgoing screen
                        // no exit animation.
                        getActivity().overridePendingTransition(R.anim.slide_up_dialog, 0);
                    }
                } else {
                    callServiceForStateList();
                }
                break;
            case R.id.ll_parent:
                CommonUtility.hideKeyboard(getActivity());
                break;
        }
    }

    /**
     * Keys and values are parallel arrays of twelve each, matched by position. Text is trimmed,
     * the ids come from the fields rather than the labels, and nothing is checked before sending.
     */
    private void callServiceForUpdateProfile() {
        new ApplicationServiceRequestHandler(getActivity(), this, new String[]{"appcall", "lang", "member_id", "first_name", "last_name", "address", "street", "city_id", "state_id",
                "postal_code", "about", "more_detail_contact"}, new String[]{AppConstant.APP_CALL, "en", userDto.member_id, et_firstName.getText().toString().trim(), et_lastName.getText().toString().trim(), et_address.getText().toString().trim(),
                et_street.getText().toString().trim(), city_id, state_id, et_postal_code.getText().toString().trim(), et_about.getText().toString().trim(), cb_share.isChecked() ? "1" : "0"}, "Loading", ApplicationServiceRequestHandler.UPDATE_PROFILE_DETAILS);
    }

    /**
     * On OK the screen goes back first, then the trimmed first name is stored as member_name so
     * the saved user matches the update.
     */
    public void serviceCallbackUpdateProfile(String message) {
        DialogUtility.showMessageOkWithCallback(message, getActivity(), new AlertDialogCallBack() {
            @Override
            public void onSubmit() {
                if (getActivity() != null)
                    getActivity().onBackPressed();
                userDto.member_name = et_firstName.getText().toString().trim();
                PreferenceUtility.saveObjectInAppPreference(getActivity(), userDto, "RENTING_STREET_PREF");
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored, so the earlier selection and ids stay in place.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CHOOSE_STATE) {
                if (data != null) {
                    state_name = data.getStringExtra("state_name");
                    state_id = data.getStringExtra("state_id");
                    tv_state.setText(state_name);
                    // Changing the state clears the city label and city_id, so the old state's
                    // city is not sent with the new state.
                    tv_city.setText("");
                    city_id = "";
                }
            } else if (requestCode == REQUEST_CHOOSE_CITY) {
                // A city pick replaces only the city id and label; the state stays as it was.
                if (data != null) {
                    city_name = data.getStringExtra("city_name");
                    city_id = data.getStringExtra("city_id");
                    tv_city.setText(city_name);
                }
            }
        }
    }

    /**
     * Reply fills the about dropdown in serviceCallbackGetAboutTag.
     */
    private void callServiceForGetAboutTag() {
        new ApplicationServiceRequestHandler(getActivity(), this, "api/getSpecialTagForAPI", "Loading", ApplicationServiceRequestHandler.GET_SPECIAL_TAG);
    }

    private void callServiceForStateList() {
        new ApplicationServiceRequestHandler(getActivity(), this, "api/geStateData", "Loading", ApplicationServiceRequestHandler.STATE_LIST);
    }

    /**
     * The city list request takes the state id as its single parameter; the result opens the city
     * picker in serviceCallbackCityList.
     */
    private void callServiceForCityList(String stateId) {
        new ApplicationServiceRequestHandler(getActivity(), this, new String[]{"state_id"}, new Object[]{stateId}, "Loading", ApplicationServiceRequestHandler.CITY_LIST);
    }

    /**
     * The reply is stored even when it is null, so a null reply makes the next state tap fetch
     * again. The picker opens only for a non-null list.
     */
    public void serviceCallbackStateList(ArrayList<StateDto> stateDtoArrayList) {
        this.stateDtoArrayList = stateDtoArrayList;
        if (stateDtoArrayList != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("flag", true);
            bundle.putSerializable("stateDtoArrayList", stateDtoArrayList);
            Intent intent = new Intent(getActivity(), SelectLocationActivity.class);
            intent.putExtras(bundle);
            if (getActivity() != null) {
                getActivity().startActivityForResult(intent, REQUEST_CHOOSE_STATE);
                getActivity().overridePendingTransition(R.anim.slide_up_dialog, 0);
            }
        }
    }

    /**
     * City lists are not cached. Each reply opens the picker with "flag" false for
     * REQUEST_CHOOSE_CITY.
     */
    public void serviceCallbackCityList(ArrayList<CityDto> cityDtoArrayList) {
        if (cityDtoArrayList != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("flag", false);
            bundle.putSerializable("cityDtoArrayList", cityDtoArrayList);
            Intent intent = new Intent(getActivity(), SelectLocationActivity.class);
            intent.putExtras(bundle);
            if (getActivity() != null) {
                getActivity().startActivityForResult(intent, REQUEST_CHOOSE_CITY);
                getActivity().overridePendingTransition(R.anim.slide_up_dialog, 0);
            }
        }
    }

    /**
     * Picking a tag inserts the dropdown's current text at the cursor in et_about, with no
     * separator, then moves the cursor to the end. For example, "Quiet home" with the cursor at 0
     * plus the tag "Pet friendly" becomes "Pet friendlyQuiet home".
     */
    public void serviceCallbackGetAboutTag(ArrayList<String> about_list) {
        dd_about.setItems(about_list);

        dd_about.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                et_about.getText().insert(et_about.getSelectionStart(), dd_about.getText().toString());
                et_about.setSelection(et_about.getText().toString().length());
            }
        });
    }
}
