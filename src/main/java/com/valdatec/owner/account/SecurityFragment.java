/*
 * Shows the security screen, hiding the change-password row when the checkSocialLogin argument is
 * non-zero, and opens the cancel-account or change-password screens from its taps. Creation binds
 * the row before reading the argument and setting its visibility.
 */
package com.valdatec.owner.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.valdatec.R;
import com.valdatec.base.BaseFragment;
import com.valdatec.base.BaseHeaderActivity;

public class SecurityFragment extends BaseFragment {
    private RelativeLayout rl_changePassword;
    /**
     * A value of 0 shows the change-password row; any other value hides it. getInt gives 0 when
     * the key is absent.
     */
    private int checkSocialLogin;

    public static SecurityFragment newInstance() {
        SecurityFragment fragment = new SecurityFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.security_screen, container, false);
        setInnerHeader(getActivity().getResources().getString(R.string.security));
        initView();
        readFromBundle();
        setValues();
        return view;
    }

    private void initView() {
        rl_changePassword = (RelativeLayout) view.findViewById(R.id.rl_changePassword);
    }

    private void readFromBundle() {
        // Arguments are required here; without them getArguments returns null and this throws.
        checkSocialLogin = getArguments().getInt("checkSocialLogin");
    }

    private void setValues() {
        if (checkSocialLogin == 0) {
            rl_changePassword.setVisibility(View.VISIBLE);
        } else {
            rl_changePassword.setVisibility(View.GONE);
        }
    }

    @Override
    public void onButtonClick(View view) {
        super.onButtonClick(view);
        switch (view.getId()) {

            case R.id.btn_back:
                getActivity().onBackPressed();
                break;

            // The host must be a BaseHeaderActivity, or this cast throws ClassCastException. The
            // fragment's class name is passed as its tag.
            case R.id.tv_cancel:
                ((BaseHeaderActivity) getActivity()).addFragment(CancelAccountFragment.newInstance(), true,
                        CancelAccountFragment.class.getName());
                break;

            case R.id.tv_change_password:
                ((BaseHeaderActivity) getActivity()).addFragment(ChangePasswordFragment.newInstance(), true,
                        ChangePasswordFragment.class.getName());

                break;
        }
    }
}
