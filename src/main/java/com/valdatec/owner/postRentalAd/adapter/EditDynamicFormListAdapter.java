/*
 * Renders a list of editable form fields, one row per EditDynamicFormDto, and pairs each with the
 * DynamicFormDto at the same position in a second list. getView reads the row's type string and
 * shows one of seven input sections in a shared row layout, or none. It fills that section from
 * the saved string in editDynamicFormDto.values and copies that string into dynamicFormDto.value.
 * Listeners then write later changes back: typed text and picked dates go into
 * dynamicFormDto.value, and radio, checkbox and drop-down choices go into the selected flags of
 * the CompoundGroupDto options in dynamicFormDto.values. addRadioButtons and addCheckBoxes build
 * the option controls for a row at bind time.
 */
package com.valdatec.owner.postRentalAd.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.valdatec.R;
import com.valdatec.base.MyApplication;
import com.valdatec.owner.postRentalAd.dto.CompoundGroupDto;
import com.valdatec.owner.postRentalAd.dto.DynamicFormDto;
import com.valdatec.owner.postRentalAd.dto.EditDynamicFormDto;
import com.utility.DatePickerUtility;
import com.utility.DropDownViewForXML;
import com.utility.customView.CustomEditText;
import com.utility.customView.CustomTextView;

import java.util.ArrayList;

/**
 * Both lists are kept by reference, so the DynamicFormDto objects updated here are the same
 * objects the caller passed in.
 */
public class EditDynamicFormListAdapter extends ArrayAdapter<EditDynamicFormDto> {
    private Activity context;
    private LayoutInflater inflater;
    private ArrayList<EditDynamicFormDto> editDynamicFormDtoArrayList;
    /**
     * Runs parallel to editDynamicFormDtoArrayList: index i of both lists describes the same
     * field. It must be at least as long, because getView reads it at every position.
     */
    private ArrayList<DynamicFormDto> dynamicFormDtoArrayList;

    public EditDynamicFormListAdapter(@NonNull Activity activity, ArrayList<EditDynamicFormDto> editDynamicFormDtoArrayList, ArrayList<DynamicFormDto> dynamicFormDtoArrayList) {
        super(activity, 0, editDynamicFormDtoArrayList);
        this.context = activity;
        this.editDynamicFormDtoArrayList = editDynamicFormDtoArrayList;
        this.dynamicFormDtoArrayList = dynamicFormDtoArrayList;

        this.inflater = activity.getLayoutInflater();

    }

    /**
     * Each position gets its own view type (see getItemViewType), so ListView hands a recycled row
     * back only to the position that built it. This keeps the option groups that addRadioButtons
     * and addCheckBoxes attach once per row from appearing under another field.
     */
    @Override
    public int getViewTypeCount() {
        return getCount();
    }

    /**
     * The row count comes from the EditDynamicFormDto list, which is the same list object handed
     * to ArrayAdapter.
     */
    @Override
    public int getCount() {
        return editDynamicFormDtoArrayList.size();
    }

    @Override
    @NonNull
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {

        // Both lists are read at the same position, so a shorter dynamicFormDtoArrayList throws
        // IndexOutOfBoundsException here.
        final EditDynamicFormDto editDynamicFormDto = editDynamicFormDtoArrayList.get(position);
        final DynamicFormDto dynamicFormDto = dynamicFormDtoArrayList.get(position);

        final ViewHolder viewHolder;
        // A new row inflates dynamic_form_list_row and caches its subviews in a ViewHolder stored
        // as the tag; a recycled row reuses that holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dynamic_form_list_row, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // type is matched ignoring case and must not be null. Each branch sets all seven section
        // visibilities itself, so the result does not depend on what the layout or an earlier bind
        // left visible.
        if (editDynamicFormDto.type.equalsIgnoreCase("header")) {
            // A header row shows none of the input sections.
            viewHolder.rl_text.setVisibility(View.GONE);
            viewHolder.rl_textArea.setVisibility(View.GONE);
            viewHolder.rl_image.setVisibility(View.GONE);
            viewHolder.rl_check.setVisibility(View.GONE);
            viewHolder.rl_radio.setVisibility(View.GONE);
            viewHolder.rl_dropdown.setVisibility(View.GONE);
            viewHolder.rl_date.setVisibility(View.GONE);
        } else if (editDynamicFormDto.type.equalsIgnoreCase("text")) {

            // A text field with an empty name is hidden entirely, and a null name throws here.
            if (!editDynamicFormDto.name.equalsIgnoreCase("")) {
                viewHolder.rl_textArea.setVisibility(View.GONE);
                viewHolder.rl_image.setVisibility(View.GONE);
                viewHolder.rl_text.setVisibility(View.VISIBLE);
                viewHolder.rl_check.setVisibility(View.GONE);
                viewHolder.rl_radio.setVisibility(View.GONE);
                viewHolder.rl_dropdown.setVisibility(View.GONE);
                viewHolder.rl_date.setVisibility(View.GONE);

                // et_text is shared with the number type, so each bind resets the input type to
                // plain text.
                viewHolder.et_text.setInputType(InputType.TYPE_CLASS_TEXT);
                viewHolder.et_text.setHint(editDynamicFormDto.label);
                viewHolder.et_text.setText(editDynamicFormDto.values);
                // Copying the saved string into dynamicFormDto.value at bind time means a field
                // the user never touches still carries its saved value. The watcher below replaces
                // it after each edit.
                dynamicFormDto.value = editDynamicFormDto.values;

                // addTextChangedListener adds a watcher rather than replacing one, so watchers
                // accumulate on et_text across binds of this row. Because of the per-position view
                // types, they all target this position's dynamicFormDto.
                viewHolder.et_text.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        dynamicFormDto.value = s.toString();
                    }
                });
            } else {
                viewHolder.rl_textArea.setVisibility(View.GONE);
                viewHolder.rl_image.setVisibility(View.GONE);
                viewHolder.rl_text.setVisibility(View.GONE);
                viewHolder.rl_radio.setVisibility(View.GONE);
                viewHolder.rl_check.setVisibility(View.GONE);
                viewHolder.rl_dropdown.setVisibility(View.GONE);
                viewHolder.rl_date.setVisibility(View.GONE);
            }
        } else if (editDynamicFormDto.type.equalsIgnoreCase("textarea")) {
            viewHolder.rl_text.setVisibility(View.GONE);
            viewHolder.rl_image.setVisibility(View.GONE);
            viewHolder.rl_textArea.setVisibility(View.VISIBLE);
            viewHolder.et_textArea.setHint(editDynamicFormDto.label);
            viewHolder.rl_check.setVisibility(View.GONE);
            viewHolder.rl_radio.setVisibility(View.GONE);
            viewHolder.rl_dropdown.setVisibility(View.GONE);
            viewHolder.rl_date.setVisibility(View.GONE);

            // Same flow as the text type, on the multi-line et_textArea: the saved string goes in,
            // then every edit is written back to dynamicFormDto.value.
            viewHolder.et_textArea.setText(editDynamicFormDto.values);
            dynamicFormDto.value = editDynamicFormDto.values;

            System.out.println("dynamicFormDto "+dynamicFormDto.value);
            viewHolder.et_textArea.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    dynamicFormDto.value=s.toString();
                }
            });
        } else if (editDynamicFormDto.type.equalsIgnoreCase("file")) {
            viewHolder.rl_text.setVisibility(View.GONE);
            viewHolder.rl_textArea.setVisibility(View.GONE);
            viewHolder.rl_image.setVisibility(View.VISIBLE);
            viewHolder.tv_image.setText(editDynamicFormDto.label);
            viewHolder.rl_check.setVisibility(View.GONE);
            viewHolder.rl_radio.setVisibility(View.GONE);
            viewHolder.rl_dropdown.setVisibility(View.GONE);
            viewHolder.rl_date.setVisibility(View.GONE);
            // The stored image is only displayed here, and taps on iv_upload are turned off.
            viewHolder.iv_upload.setClickable(false);

            // For a file field, editDynamicFormDto.values holds the image URI, which ImageLoader
            // loads with MyApplication.options. All the callbacks are empty, so nothing reacts to
            // load progress or failure. dynamicFormDto.value is not set for this type.
            ImageLoader.getInstance().displayImage(editDynamicFormDto.values, viewHolder.iv_upload, MyApplication.options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {


                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }
            }, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {

                }

            });
        } else if (editDynamicFormDto.type.equalsIgnoreCase("radio-group")) {
            viewHolder.rl_text.setVisibility(View.GONE);
            viewHolder.rl_radio.setVisibility(View.VISIBLE);
            viewHolder.rl_textArea.setVisibility(View.GONE);
            viewHolder.rl_image.setVisibility(View.GONE);
            viewHolder.rl_check.setVisibility(View.GONE);
            viewHolder.rl_dropdown.setVisibility(View.GONE);
            viewHolder.rl_date.setVisibility(View.GONE);

            // value gets the saved string, but the choice made in the UI is tracked through the
            // selected flags on dynamicFormDto.values, not through value.
            dynamicFormDto.value = editDynamicFormDto.values;
            addRadioButtons(dynamicFormDto.values.size(), viewHolder, dynamicFormDto.values, editDynamicFormDto);
        } else if (editDynamicFormDto.type.equalsIgnoreCase("checkbox-group")) {
            viewHolder.rl_text.setVisibility(View.GONE);
            viewHolder.rl_radio.setVisibility(View.GONE);
            viewHolder.rl_textArea.setVisibility(View.GONE);
            viewHolder.rl_image.setVisibility(View.GONE);
            viewHolder.rl_check.setVisibility(View.VISIBLE);
            viewHolder.rl_dropdown.setVisibility(View.GONE);
            viewHolder.rl_date.setVisibility(View.GONE);

            // This copy happens before addCheckBoxes strips a trailing comma from
            // editDynamicFormDto.values, so on the first bind value can keep that comma, e.g.
            // "wifi,".
            dynamicFormDto.value = editDynamicFormDto.values;
            addCheckBoxes(dynamicFormDto.values.size(), viewHolder, dynamicFormDto.values, editDynamicFormDto);
        } else if (editDynamicFormDto.type.equalsIgnoreCase("select")) {
            viewHolder.rl_text.setVisibility(View.GONE);
            viewHolder.rl_radio.setVisibility(View.GONE);
            viewHolder.rl_textArea.setVisibility(View.GONE);
            viewHolder.rl_image.setVisibility(View.GONE);
            viewHolder.rl_check.setVisibility(View.GONE);
            viewHolder.rl_dropdown.setVisibility(View.VISIBLE);
            viewHolder.rl_date.setVisibility(View.GONE);

            // The text starts as the raw saved value, and the loop below swaps it for the matching
            // option's label.
            viewHolder.dd_selection.setHint(editDynamicFormDto.label);
            viewHolder.dd_selection.setText(editDynamicFormDto.values);
            dynamicFormDto.value = editDynamicFormDto.values;

            // Marks each option whose value equals the saved string, ignoring case, as selected
            // and shows its label; no option is unmarked here. Example: saved "2" and an option
            // with label "Two" and value "2" gives the text "Two".
            for (CompoundGroupDto compoundGroupDto : dynamicFormDto.values) {
                if (editDynamicFormDto.values.equalsIgnoreCase(compoundGroupDto.value)) {
                    viewHolder.dd_selection.setText(compoundGroupDto.label);
                    compoundGroupDto.selected = true;
                }
            }


            // Hands the option list to the drop-down, which supplies the position that onItemClick
            // below uses to index dynamicFormDto.values.
            viewHolder.dd_selection.setItemsWithDynamicValues(dynamicFormDto.values);

            // The button forwards its tap to the drop-down view's own onClick, so tapping either
            // one behaves the same.
            viewHolder.btn_drop_selection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewHolder.dd_selection.onClick(viewHolder.dd_selection);
                }
            });

            // Picking an item makes it the only one flagged selected and the stored value that a
            // later bind flags; dynamicFormDto.value is not changed.
            viewHolder.dd_selection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    for (int i = 0; i < dynamicFormDto.values.size(); i++) {
                        dynamicFormDto.values.get(i).selected = i == position;
                    }
                    editDynamicFormDto.values = dynamicFormDto.values.get(position).value;
                }
            });
        } else if (editDynamicFormDto.type.equalsIgnoreCase("date")) {
            viewHolder.rl_text.setVisibility(View.GONE);
            viewHolder.rl_radio.setVisibility(View.GONE);
            viewHolder.rl_textArea.setVisibility(View.GONE);
            viewHolder.rl_image.setVisibility(View.GONE);
            viewHolder.rl_check.setVisibility(View.GONE);
            viewHolder.rl_dropdown.setVisibility(View.GONE);
            viewHolder.rl_date.setVisibility(View.VISIBLE);
            // The saved date string is shown and copied into value; a picked date later replaces
            // value through the listener below.
            viewHolder.tv_date.setHint(editDynamicFormDto.label);
            viewHolder.tv_date.setText(editDynamicFormDto.values);
            dynamicFormDto.value = editDynamicFormDto.values;

            viewHolder.btn_calendar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // tv_date is passed to the dialog. The select listener is registered on every
                    // tap, after show(), and stores the chosen date string in this row's
                    // dynamicFormDto.
                    DatePickerUtility.createDatePickerDialog(context, viewHolder.tv_date, true).show();
                    DatePickerUtility.setOnDateClickListener(new DatePickerUtility.OnDateSelectListener() {
                        @Override
                        public void onDateSelect(String date) {
                            dynamicFormDto.value = date;
                        }
                    });
                }
            });
        } else if (editDynamicFormDto.type.equalsIgnoreCase("number")) {
            // Number fields reuse the text section and et_text, switched to numeric input. Unlike
            // the text type, there is no empty-name check.
            viewHolder.rl_textArea.setVisibility(View.GONE);
            viewHolder.rl_image.setVisibility(View.GONE);
            viewHolder.rl_text.setVisibility(View.VISIBLE);
            viewHolder.rl_check.setVisibility(View.GONE);
            viewHolder.rl_radio.setVisibility(View.GONE);
            viewHolder.rl_dropdown.setVisibility(View.GONE);
            viewHolder.rl_date.setVisibility(View.GONE);

            viewHolder.et_text.setHint(editDynamicFormDto.label);
            viewHolder.et_text.setInputType(InputType.TYPE_CLASS_NUMBER);
            viewHolder.et_text.setText(editDynamicFormDto.values);
            dynamicFormDto.value = editDynamicFormDto.values;

            viewHolder.et_text.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    dynamicFormDto.value = s.toString();
                }
            });
        } else {
            // Any other type string shows no input section.
            viewHolder.rl_text.setVisibility(View.GONE);
            viewHolder.rl_textArea.setVisibility(View.GONE);
            viewHolder.rl_image.setVisibility(View.GONE);
            viewHolder.rl_check.setVisibility(View.GONE);
            viewHolder.rl_radio.setVisibility(View.GONE);
            viewHolder.rl_dropdown.setVisibility(View.GONE);
            viewHolder.rl_date.setVisibility(View.GONE);
        }
        return convertView;
    }


    /**
     * Returns the position itself, which gives getViewTypeCount() distinct types. Positions stay
     * below that count only while the list size is unchanged.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Holds the subviews of one dynamic_form_list_row. rg_01 and ll_check are containers that
     * receive the option groups built by addRadioButtons and addCheckBoxes.
     */
    public class ViewHolder {
        private RelativeLayout rl_text, rl_textArea, rl_image,
                rl_radio, rl_check, rl_dropdown, rl_date;
        private ProgressBar progressBar;
        private LinearLayout ll_check;
        private CustomEditText et_text, et_textArea;
        private CustomTextView tv_image, tv_date;
        public ImageView iv_upload;
        private RadioGroup rg_01;
        private DropDownViewForXML dd_selection;
        private Button btn_drop_selection, btn_calendar;


        private ViewHolder(View convertView) {
            rl_text = (RelativeLayout) convertView.findViewById(R.id.rl_text);
            rl_textArea = (RelativeLayout) convertView.findViewById(R.id.rl_textArea);
            rl_image = (RelativeLayout) convertView.findViewById(R.id.rl_image);
            rl_radio = (RelativeLayout) convertView.findViewById(R.id.rl_radio);
            rl_check = (RelativeLayout) convertView.findViewById(R.id.rl_check);
            rl_dropdown = (RelativeLayout) convertView.findViewById(R.id.rl_dropdown);
            rl_date = (RelativeLayout) convertView.findViewById(R.id.rl_date);

            progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            ll_check = (LinearLayout) convertView.findViewById(R.id.ll_check);

            et_text = (CustomEditText) convertView.findViewById(R.id.et_text);
            et_textArea = (CustomEditText) convertView.findViewById(R.id.et_textArea);
            tv_image = (CustomTextView) convertView.findViewById(R.id.tv_image);
            tv_date = (CustomTextView) convertView.findViewById(R.id.tv_date);
            iv_upload = (ImageView) convertView.findViewById(R.id.iv_upload);

            rg_01 = (RadioGroup) convertView.findViewById(R.id.rg_01);
            btn_drop_selection = (Button) convertView.findViewById(R.id.btn_drop_selection);
            btn_calendar = (Button) convertView.findViewById(R.id.btn_calendar);
            dd_selection = (DropDownViewForXML) convertView.findViewById(R.id.dd_selection);
        }
    }


    /**
     * Builds a vertical LinearLayout with one CheckBox per option, each tagged with the option
     * value and labelled with its label. The layout is attached to ll_check only while ll_check is
     * empty, so a later bind of the same row builds a layout that is discarded and the first boxes
     * stay. Each box's listener writes isChecked to its option's selected flag. The listener is
     * set after the prefill check, so a prechecked box sets no flag until it is toggled.
     */
    private void addCheckBoxes(final int numberOfCheckBoxes, final ViewHolder viewHolder, final ArrayList<CompoundGroupDto> values, final EditDynamicFormDto editDynamicFormDto) {

        // Runs exactly once; the loop only scopes the layout variable.
        for (int i = 0; i < 1; i++) {

            final LinearLayout checkBoxLayout = new LinearLayout(context);
            checkBoxLayout.setOrientation(LinearLayout.VERTICAL);

            // At the only call site numberOfCheckBoxes is values.size(), so ii stays within
            // values.
            for (int ii = 0; ii < numberOfCheckBoxes; ii++) {

                final CompoundGroupDto compoundGroupDto = values.get(ii);

                CheckBox checkBox = new CheckBox(context);
                checkBox.setTag( compoundGroupDto.value);
                checkBox.setText(compoundGroupDto.label);
                checkBox.setTextColor(context.getResources().getColor(android.R.color.white));
                checkBox.setPadding(20, 0, 0, 0);
                checkBox.setButtonDrawable(R.drawable.remember_selector);

                checkBoxLayout.addView(checkBox);

                // This is always true, because the only caller passes checkbox-group rows.
                if (editDynamicFormDto.type.equalsIgnoreCase("checkbox-group")) {

                    // Each option visited strips one trailing comma, writes the result back to
                    // editDynamicFormDto.values, then compares the whole string to the option
                    // value ignoring case. Example: saved "wifi," becomes "wifi" at the first
                    // option, and the box whose value is "wifi" is checked.
                    if (editDynamicFormDto.values.endsWith(",")) {

                        editDynamicFormDto.values = editDynamicFormDto.values.substring(0, editDynamicFormDto.values.length() - 1);
                        if (editDynamicFormDto.values.equalsIgnoreCase( values.get(ii).value)) {
                            checkBox.setChecked(true);
                        }
                    } else {
                        if (editDynamicFormDto.values.equalsIgnoreCase( values.get(ii).value)) {
                            checkBox.setChecked(true);
                        }
                    }
                }

                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        compoundGroupDto.selected = isChecked;
                    }
                });
            }

            if (viewHolder.ll_check.getChildCount() == 0) {
                viewHolder.ll_check.addView(checkBoxLayout);
            }
        }
    }


    /**
     * Builds a vertical RadioGroup with one RadioButton per option (tag = option value, text =
     * label) and checks the button whose value equals the saved string, ignoring case. The group
     * is attached to rg_01 only while rg_01 is empty, so later binds of the same row build a group
     * that is discarded. The change listener marks the checked button's option as selected and
     * clears every other option.
     */
    private void addRadioButtons(int numberOfRadioButtons, final ViewHolder holder, final ArrayList<CompoundGroupDto> values, EditDynamicFormDto editDynamicFormDto) {

        for (int i = 0; i < 1; i++) {
            final RadioGroup radioGroupLayout = new RadioGroup(context);
            radioGroupLayout.setOrientation(LinearLayout.VERTICAL);

            for (int ii = 0; ii < numberOfRadioButtons; ii++) {

                CompoundGroupDto compoundGroupDto = values.get(ii);

                RadioButton radioButton = new RadioButton(context);
                radioButton.setTag(compoundGroupDto.value);
                radioButton.setText(compoundGroupDto.label);
                radioButton.setTextColor(context.getResources().getColor(android.R.color.white));
                radioButton.setPadding(20, 0, 0, 0);
                radioButton.setButtonDrawable(R.drawable.radio_box_selector);

                radioGroupLayout.addView(radioButton);

                // The button is checked after addView so the RadioGroup tracks it as its checked
                // child. Child ii is option ii because buttons are added in order. The listener is
                // attached afterwards, so this prefill sets no selected flag.
                if (editDynamicFormDto.type.equalsIgnoreCase("radio-group")) {
                    if (editDynamicFormDto.values.equalsIgnoreCase(values.get(ii).value))
                        ((RadioButton) radioGroupLayout.getChildAt(ii)).setChecked(true);

                }
            }

            radioGroupLayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                    // Child i of the group is the button built for values.get(i), so the flags
                    // line up by index, and the checked button is matched by its view id.
                    int count = group.getChildCount();
                    group.check(checkedId);
                    for (int i = 0; i < count; i++) {
                        final RadioButton rb = (RadioButton) group.getChildAt(i);
                        values.get(i).selected = rb.getId() == checkedId;
                    }
                }
            });

            if (holder.rg_01.getChildCount() == 0) {
                holder.rg_01.addView(radioGroupLayout);
            }
        }
    }

}
