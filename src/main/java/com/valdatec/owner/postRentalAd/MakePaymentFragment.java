/*
 * Collects card details for an ad, checks them with the Stripe card model, and on the user's
 * confirmation sends either a new-ad or a re-post request through
 * ApplicationServiceRequestHandler. onCreateView loads the stored user and calls initView, which
 * binds the inputs and then readFromBundle, which copies every argument into fields. The pay
 * button goes through saveCreditCard, makePayment and a confirmation dialog before the key and
 * value arrays are built from the argument lists plus the card fields. The service callbacks show
 * the result and switch screens, and the back action hands all arguments on to
 * MakeFeaturedFragment.
 */
package com.valdatec.owner.postRentalAd;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.valdatec.R;
import com.valdatec.base.BaseFragment;
import com.valdatec.base.BaseHeaderActivity;
import com.valdatec.login.dto.UserDto;
import com.valdatec.main.CategoriesFragment;
import com.valdatec.main.dto.CategoryDto;
import com.valdatec.owner.adListing.AdListFragment;
import com.valdatec.owner.adListing.MakeFeaturedFragment;
import com.valdatec.owner.adListing.dto.AdListDto;
import com.valdatec.owner.adListing.dto.PriceDto;
import com.valdatec.requestHandler.ApplicationServiceRequestHandler;
import com.stripe.android.model.Card;
import com.utility.AlertDialogCallBack;
import com.utility.DialogUtility;
import com.utility.PreferenceUtility;
import com.utility.cardUtility.CreditCardEditText;

import java.util.ArrayList;

/**
 * this class is use for make payment for ad post
 */
@SuppressLint("NewApi")
public class MakePaymentFragment extends BaseFragment {

    /**
     * Bound in initView; their trimmed text is read by saveCreditCard and again by the value
     * builders when the confirmation dialog is accepted.
     */
    private EditText et_card_name, et_expiry_month, et_expiry_year, et_cvv;
    private CreditCardEditText et_card_no;
    /**
     * Loaded from preferences in onCreateView; serviceCallbackPostAd writes the returned phone
     * number into it and stores it back under the same key.
     */
    private UserDto userDto;
    /**
     * All set from arguments. Only isRePost changes behaviour here, choosing the re-post request
     * over the new-ad request; the rest are only carried back by onBackPressed.
     */
    private boolean isEdit, isRePost, isMapShow, isGlobal, isFeatured, isRent, isSale, isMenuPosted, isMenuAll, isPostAd;
    private String pid, featured_id, packageId, isHire;
    private PriceDto priceDto;
    private AdListDto adListDto;
    private ArrayList<PriceDto> priceDtoArrayList;
    private CategoryDto categoryDto;
    /**
     * Argument values that this screen does not use itself, kept so onBackPressed can rebuild the
     * previous screen's arguments.
     */
    private String subcategoryId, categoryId, rentType, rentPrice, categoryTitle, subcategoryTitle, creditBalance;
    /**
     * Request keys from earlier screens; the builder methods pair them by index with
     * objectArrayList, so both lists must stay the same length and order.
     */
    private ArrayList<String> stringArrayList;
    private ArrayList<Object> objectArrayList;

    /**
     * Returns an instance with no arguments. The caller must set arguments carrying both lists,
     * because the builder methods copy them, and copying a null list throws a
     * NullPointerException.
     */
    public static MakePaymentFragment newInstance() {
        return new MakePaymentFragment();
    }

    /**
     * The stored user is read before initView, so it is already set when the post callback updates
     * it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.payment_method_screen, container, false);
        userDto = (UserDto) PreferenceUtility.getObjectInAppPreference(getActivity(), "RENTING_STREET_PREF");
        initView();
        return view;
    }

    private void initView() {
        if (getActivity() != null) {
            // The header is set only while attached; the inputs are bound regardless, and
            // readFromBundle runs last.
            setInnerHeader(getActivity().getResources().getString(R.string.payment_details));
        }
        et_card_name = (EditText) view.findViewById(R.id.et_card_name);
        et_card_no = (CreditCardEditText) view.findViewById(R.id.et_card_no);
        et_expiry_month = (EditText) view.findViewById(R.id.et_expiry_month);
        et_expiry_year = (EditText) view.findViewById(R.id.et_expiry_year);
        et_cvv = (EditText) view.findViewById(R.id.et_cvv);
        readFromBundle();
    }


    private void readFromBundle() {
        if (getArguments() != null) {
            // The two lists are read before the try, so they are set even if a cast inside it
            // throws. isEdit is read after it, so it is always set whatever fails inside.
            objectArrayList = (ArrayList<Object>) getArguments().getSerializable("objectArrayList");
            stringArrayList = getArguments().getStringArrayList("stringArrayList");
            try {
                // A value of the wrong type makes its cast throw ClassCastException; the catch
                // only logs it, and every field assigned after that point keeps its default.
                priceDtoArrayList = (ArrayList<PriceDto>) getArguments().getSerializable("priceDtoArrayList");
                categoryDto = (CategoryDto) getArguments().getSerializable("categoryDto");
                priceDto = (PriceDto) getArguments().getSerializable("priceDto");
                adListDto = (AdListDto) getArguments().getSerializable("adListDto");
                creditBalance = getArguments().getString("creditBalance");
                subcategoryId = getArguments().getString("subcategoryId");
                categoryTitle = getArguments().getString("categoryTitle");
                subcategoryTitle = getArguments().getString("subcategoryTitle");
                rentType = getArguments().getString("rentType");
                rentPrice = getArguments().getString("rentPrice");
                categoryId = getArguments().getString("categoryId");
                pid = getArguments().getString("pid");
                packageId = getArguments().getString("packageId");
                featured_id = getArguments().getString("featured_id");
                isRePost = getArguments().getBoolean("isRePost");
                isHire = getArguments().getString("isHire");
                objectArrayList = (ArrayList<Object>) getArguments().getSerializable("objectArrayList");
                stringArrayList = getArguments().getStringArrayList("stringArrayList");
                isMapShow = getArguments().getBoolean("isMapShow");
                isGlobal = getArguments().getBoolean("isGlobal");
                isFeatured = getArguments().getBoolean("isFeatured");
                isRent = getArguments().getBoolean("isRent");
                isMenuAll = getArguments().getBoolean("isMenuAll");
                isMenuPosted = getArguments().getBoolean("isMenuPosted");
                isSale = getArguments().getBoolean("isSale");
                isPostAd = getArguments().getBoolean("isPostAd");
            } catch (Exception e) {
                e.printStackTrace();
            }
            isEdit = getArguments().getBoolean("isEdit");
        }
    }

    @Override
    public void onButtonClick(View view) {
        // The super call runs first; then the back button follows the same path as the system back
        // action, and pay starts validation.
        super.onButtonClick(view);
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;

            case R.id.btn_pay:
                saveCreditCard();
                break;
        }
    }


    private boolean checkValidation() {
        if (et_card_name.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.card_holder_name), Toast.LENGTH_LONG).show();
            return false;
        }
        if (et_card_no.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.card_number), Toast.LENGTH_LONG).show();
            return false;
        }
        if (et_card_no.getText().toString().trim().length() < 16) {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.validation_card_number_format), Toast.LENGTH_LONG).show();
            return false;
        }
        if (et_expiry_month.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.validation_card_exp_month), Toast.LENGTH_LONG).show();
            return false;
        }
        if (et_expiry_year.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.validation_card_exp_year), Toast.LENGTH_LONG).show();
            return false;
        }
        if (et_cvv.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.validation_card_cvv), Toast.LENGTH_LONG).show();
            return false;
        }
        if (et_cvv.getText().toString().trim().length() < 3) {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.validation_card_cvv_format), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }


    /**
     * Make payment after click on pay button.
     *
     * @param card
     */
    private void makePayment(final Card card, boolean isValid) {
        // isValid is the result of card.validateCard() passed in by saveCreditCard.
        Log.i("Validation", "" + isValid);
        // Print  error message on field if validation is not true
        if (isValid) {
            // Sends nothing until the user confirms. The keys and values are built inside
            // onSubmit, so they use the field text at that moment; onCancel leaves the form as it
            // is.
            DialogUtility.showCallbackMessage(getActivity().getResources().getString(R.string.make_payment_alert), getActivity(),
                    new AlertDialogCallBack() {
                        @Override
                        public void onSubmit() {
                            //CallBack method for YES
                            if (isRePost) {
                                // Re-post and new post send the same keys and values, built the
                                // same way, and differ only in the request type.
                                new ApplicationServiceRequestHandler(getActivity(), MakePaymentFragment.this, getDynamicKeysForAdRePost(), getDynamicValuesForAdRePost(), "Loading...", ApplicationServiceRequestHandler.RE_POST_AD);
                            } else {
                                new ApplicationServiceRequestHandler(getActivity(), MakePaymentFragment.this, getDynamicKeysForAdPost(), getDynamicValuesForAdPost(), "Loading...", ApplicationServiceRequestHandler.POST_AD);
                            }
                        }

                        @Override
                        public void onCancel() {
                            //CallBack method for No
                        }
                    });
        } else if (!card.validateNumber()) {
            // Reached only when validateCard failed. The validators are tried in the order number,
            // month, year and CVC, so only the first failing one is reported; if each passes
            // alone, the general invalid-card message is shown.
            Toast.makeText(getActivity(), getResources().getString(R.string.validation_cardcheck_cardno), Toast.LENGTH_SHORT).show();
        } else if (!card.validateExpMonth()) {
            Toast.makeText(getActivity(), getResources().getString(R.string.validation_cardcheck_expmonth), Toast.LENGTH_SHORT).show();
        } else if (!card.validateExpYear()) {
            Toast.makeText(getActivity(), getResources().getString(R.string.validation_cardcheck_expyear), Toast.LENGTH_SHORT).show();
        } else if (!card.validateCVC()) {
            Toast.makeText(getActivity(), getResources().getString(R.string.validation_cardcheck_cvc), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.validation_cardcheck_invalid), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * This method make all dynamic keys array for creating new advertisement
     *
     * @return String[]
     */
    private String[] getDynamicKeysForAdPost() {

        // A copy takes the card fields: the list from the arguments, which going back hands on, keeps none.
        ArrayList<String> stringArrayList = new ArrayList<>(this.stringArrayList);
        stringArrayList.add("name_on_card");
        stringArrayList.add("card_number");
        stringArrayList.add("expiry_month");
        stringArrayList.add("expiry_year");
        stringArrayList.add("cvv");

        String[] key = new String[stringArrayList.size()];
        return stringArrayList.toArray(key);
    }

    /**
     * This method make all dynamic values array for creating new advertisement
     *
     * @return Object[]
     */

    private Object[] getDynamicValuesForAdPost() {

        // The values are appended in the same order as the keys in getDynamicKeysForAdPost: name,
        // number, month, year, CVV. For example, with three argument keys, the card name becomes
        // value 3 against key "name_on_card".
        ArrayList<Object> objectArrayList = new ArrayList<>(this.objectArrayList);
        objectArrayList.add(et_card_name.getText().toString().trim());
        objectArrayList.add(et_card_no.getText().toString().trim());
        objectArrayList.add(et_expiry_month.getText().toString().trim());
        objectArrayList.add(et_expiry_year.getText().toString().trim());
        objectArrayList.add(et_cvv.getText().toString().trim());

        // toArray fills the presized array, so its length equals the key array's length when both
        // lists began the same size.
        Object value[] = new Object[objectArrayList.size()];
        return objectArrayList.toArray(value);
    }


    /**
     * This method make all dynamic keys array for Re-post advertisement
     *
     * @return String[]
     */
    private String[] getDynamicKeysForAdRePost() {

        // A copy takes the card fields: the list from the arguments, which going back hands on, keeps none.
        ArrayList<String> stringArrayList = new ArrayList<>(this.stringArrayList);
        stringArrayList.add("name_on_card");
        stringArrayList.add("card_number");
        stringArrayList.add("expiry_month");
        stringArrayList.add("expiry_year");
        stringArrayList.add("cvv");

        String[] key = new String[stringArrayList.size()];
        return stringArrayList.toArray(key);
    }

    /**
     * This method make all dynamic values array for Re-post advertisement
     *
     * @return Object[]
     */
    private Object[] getDynamicValuesForAdRePost() {

        // A copy, as in the key builder, so the argument list that onBackPressed hands on keeps no
        // card values; the order of the five values matches getDynamicKeysForAdRePost.
        ArrayList<Object> objectArrayList = new ArrayList<>(this.objectArrayList);
        objectArrayList.add(et_card_name.getText().toString().trim());
        objectArrayList.add(et_card_no.getText().toString().trim());
        objectArrayList.add(et_expiry_month.getText().toString().trim());
        objectArrayList.add(et_expiry_year.getText().toString().trim());
        objectArrayList.add(et_cvv.getText().toString().trim());

        Object value[] = new Object[objectArrayList.size()];
        return objectArrayList.toArray(value);
    }

    /**
     * Method for validation on Credit card
     */
    public void saveCreditCard() {
        // Creating Card object after filling the proper detail
        if (!TextUtils.isEmpty(et_card_name.getText()
                .toString().trim())
                && !TextUtils.isEmpty(et_card_no.getText()
                .toString().trim())
                && !TextUtils.isEmpty(et_expiry_month.getText()
                .toString().trim())
                && !TextUtils.isEmpty(et_expiry_year.getText()
                .toString().trim())
                && (et_expiry_year.getText().toString()
                .trim().length() == 4)
                && !TextUtils.isEmpty(et_cvv.getText().toString()
                .trim())
                && (et_cvv.getText().toString().trim().length() >= 3)) {
            // Built only when every field is filled, the year has exactly four characters and the
            // CVV has at least three. Month and year are parsed to ints for the Stripe card, and
            // its validateCard result decides what makePayment does.
            Card card = new Card(
                    et_card_no.getText().toString().trim(),
                    Integer.parseInt(et_expiry_month.getText()
                            .toString()),
                    Integer.parseInt(et_expiry_year.getText()
                            .toString()),
                    et_cvv.getText().toString());

            makePayment(card, card.validateCard());

        } else if (TextUtils.isEmpty(et_card_name.getText().toString().trim())) {
            // The else-if chain reports only the first unmet rule, checked in the order name,
            // number, month, year, year length, CVV, CVV length.
            Toast.makeText(getActivity(), getResources().getString(R.string.validation_card_name), Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(et_card_no.getText().toString().trim())) {
            Toast.makeText(getActivity(), getResources().getString(R.string.validation_card_number), Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(et_expiry_month.getText().toString().trim())) {
            Toast.makeText(getActivity(), getResources().getString(R.string.validation_card_exp_month), Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(et_expiry_year.getText().toString().trim())) {
            Toast.makeText(getActivity(), getResources().getString(R.string.validation_card_exp_year), Toast.LENGTH_LONG).show();
        } else if (et_expiry_year.getText().toString().trim().length() < 4) {
            // Only years shorter than four characters reach this message; a longer year passes it.
            Toast.makeText(getActivity(), getResources().getString(R.string.validation_card_exp_year_length), Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(et_cvv.getText().toString().trim())) {
            Toast.makeText(getActivity(), getResources().getString(R.string.validation_card_cvv), Toast.LENGTH_LONG).show();
        } else if (et_cvv.getText().toString().trim().length() < 3) {
            Toast.makeText(getActivity(), getResources().getString(R.string.validation_card_cvv_format), Toast.LENGTH_LONG).show();
        } else {
            // Reached when all fields are filled and long enough, but the year is longer than four
            // characters. For example, year "20245" with CVV "123" fails the length-4 test above,
            // passes every branch, and lands here.
            Toast.makeText(getActivity(), getResources().getString(R.string.validation_cardcheck_info), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * when ad post process completed successfully then redirect to categories screen
     *
     * @param message:success_message
     */
    public void serviceCallbackPostAd(String message, final String updated_phone) {
        // The server message is treated as HTML and shown as plain text. The phone update and the
        // screen change run only when OK is pressed while the fragment is attached.
        DialogUtility.showMessageOkWithCallback(Html.fromHtml(message).toString(), getActivity(), new AlertDialogCallBack() {
            @Override
            public void onSubmit() {
                if (getActivity() != null) {
                    // Storing the returned number keeps the saved user in step with the server
                    // after posting; any later read of the preference gets the new value.
                    userDto.phone_number = updated_phone;
                    PreferenceUtility.saveObjectInAppPreference(getActivity(), userDto, "RENTING_STREET_PREF");
                    // The current fragment is removed before the categories screen is added, and
                    // the header tabs are recoloured to mark Home as active.
                    CategoriesFragment categoriesFragment = CategoriesFragment.newInstance();
                    ((BaseHeaderActivity) getActivity()).removeFragment();
                    ((BaseHeaderActivity) getActivity()).addFragment(categoriesFragment, true, CategoriesFragment.class.getName());
                    ((BaseHeaderActivity) getActivity()).tv_home.setTextColor(getResources().getColor(R.color.colorPrimary));
                    ((BaseHeaderActivity) getActivity()).tv_post.setTextColor(getResources().getColor(android.R.color.white));
                }
            }

            @Override
            public void onCancel() {
                //CallBack  Method for cancel
            }
        });
    }

    public void serviceCallbackEditAd(String message) {
        // Unlike the post callback, the message is shown as given, with no HTML parsing, and the
        // stored user is not changed.
        DialogUtility.showMessageOkWithCallback(message, getActivity(), new AlertDialogCallBack() {
            @Override
            public void onSubmit() {
                // On OK, this screen is replaced by the ad list and the header marks that tab as
                // active; if the fragment is detached, nothing happens.
                AdListFragment adListFragment = AdListFragment.newInstance();
                if (getActivity() != null) {
                    ((BaseHeaderActivity) getActivity()).removeFragment();
                    ((BaseHeaderActivity) getActivity()).addFragment(adListFragment, true, AdListFragment.class.getName());
                    ((BaseHeaderActivity) getActivity()).tv_home.setTextColor(getResources().getColor(R.color.white));
                    ((BaseHeaderActivity) getActivity()).tv_rent_list.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }

            @Override
            public void onCancel() {
                //CallBack  Method for cancel
            }
        });
    }


    @Override
    public void onBackPressed() {
        System.out.println("onBackPressed");
        MakeFeaturedFragment makeFeaturedFragment = MakeFeaturedFragment.newInstance();
        // Puts back every argument that readFromBundle read, under the same keys, so
        // MakeFeaturedFragment gets the state it passed in. A new argument must be added in both
        // places to survive going back.
        Bundle bundle = new Bundle();
        bundle.putSerializable("categoryDto", categoryDto);
        bundle.putSerializable("adListDto", adListDto);
        bundle.putString("rentType", rentType);
        bundle.putString("rentPrice", rentPrice);
        bundle.putString("categoryId", categoryId);
        bundle.putString("subcategoryId", subcategoryId);
        bundle.putString("categoryTitle", categoryTitle);
        bundle.putString("subcategoryTitle", subcategoryTitle);
        bundle.putString("creditBalance", creditBalance);
        bundle.putSerializable("priceDtoArrayList", priceDtoArrayList);
        bundle.putSerializable("priceDto", priceDto);
        // These are the original lists; the card fields were only ever added to copies, so no card
        // data goes back.
        bundle.putStringArrayList("stringArrayList", stringArrayList);
        bundle.putSerializable("objectArrayList", objectArrayList);
        bundle.putBoolean("isRePost", isRePost);
        bundle.putBoolean("isEdit", isEdit);
        bundle.putString("isHire", isHire);
        bundle.putString("packageId", packageId);
        bundle.putString("featured_id", featured_id);
        bundle.putString("pid", pid);
        bundle.putBoolean("isMenuAll", isMenuAll);
        bundle.putBoolean("isFeatured", isFeatured);
        bundle.putBoolean("isRent", isRent);
        bundle.putBoolean("isSale", isSale);
        bundle.putBoolean("isGlobal", isGlobal);
        bundle.putBoolean("isMapShow", isMapShow);
        bundle.putBoolean("isMenuPosted", isMenuPosted);
        bundle.putBoolean("isPostAd", isPostAd);
        makeFeaturedFragment.setArguments(bundle);
        // The fragment is added only while attached; if detached, the bundle is built and then
        // dropped.
        if (getActivity() != null) {
            ((BaseHeaderActivity) getActivity()).addFragment(makeFeaturedFragment, false, MakeFeaturedFragment.class.getName());
        }
    }


}
