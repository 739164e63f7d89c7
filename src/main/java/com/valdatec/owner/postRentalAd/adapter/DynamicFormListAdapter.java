/*
 * Turns a list of form-field objects into list rows, one input kind per field, and writes what the
 * user enters back into those same objects, so the caller's list holds the answers after editing.
 * getView reads the field's type, shows at most one of the row's seven input containers, fills it
 * from the object and attaches listeners that update its value or the selected flags of its
 * options. getItemViewType returns the position and getViewTypeCount returns the item count, so a
 * recycled row is only handed back to the position that built it. The fresh flag and the
 * child-count guards in the two group builders rely on that.
 */
package com.valdatec.owner.postRentalAd.adapter;

import android.app.Activity;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.valdatec.R;
import com.valdatec.owner.postRentalAd.dto.CompoundGroupDto;
import com.valdatec.owner.postRentalAd.dto.DynamicFormDto;
import com.utility.DatePickerUtility;
import com.utility.DropDownViewForXML;
import com.utility.customView.CustomEditText;
import com.utility.customView.CustomTextView;

import java.util.ArrayList;

/**
 * Builds one form row per field, showing the input matching the field type.
 */

public class DynamicFormListAdapter extends ArrayAdapter<DynamicFormDto> {

  /**
   * Activity used to build the option views and to open the date dialog.
   */
  private Activity context;
  /**
   * The same list is handed to the super constructor. getCount and getView read it directly, and
   * the listeners edit its elements in place.
   */
  private ArrayList<DynamicFormDto> dynamicFormDtoArrayList;
  private LayoutInflater inflater;

  /**
   * The resource id passed to super is 0 because getView inflates its own row layout.
   */
  public DynamicFormListAdapter(Activity context,
      ArrayList<DynamicFormDto> dynamicFormDtoArrayList) {
    super(context, 0, dynamicFormDtoArrayList);
    this.context = context;
    this.dynamicFormDtoArrayList = dynamicFormDtoArrayList;
    inflater = context.getLayoutInflater();
  }

  /**
   * Works with getItemViewType to give each row its own view type, so no row view is ever reused
   * for a different field.
   */
  @Override
  public int getViewTypeCount() {
    return getCount();
  }

  @Override
  public int getCount() {
    return dynamicFormDtoArrayList.size();
  }

  @Override
  @NonNull
  public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
    final DynamicFormDto dynamicFormDto = dynamicFormDtoArrayList.get(position);
    final ViewHolder viewHolder;
    // A new row shows the value the field already holds (a form brought back from the preview).
    final boolean fresh = convertView == null;
    if (convertView == null) {
      convertView = inflater
          .inflate(R.layout.dynamic_form_list_row, parent, false);
      viewHolder = new ViewHolder(convertView);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }

    // Type matching ignores case and needs a non-null type. Each branch sets all seven containers,
    // so no more than one input is visible whatever the layout's defaults are. A header, or any
    // type not matched below, hides all seven.
    if(dynamicFormDto.type.equalsIgnoreCase("header"))
    {
      viewHolder.rl_text.setVisibility(View.GONE);
      viewHolder.rl_textArea.setVisibility(View.GONE);
      viewHolder.rl_image.setVisibility(View.GONE);
      viewHolder.rl_check.setVisibility(View.GONE);
      viewHolder.rl_radio.setVisibility(View.GONE);
      viewHolder.rl_dropdown.setVisibility(View.GONE);
      viewHolder.rl_date.setVisibility(View.GONE);
    }
    else if(dynamicFormDto.type.equalsIgnoreCase("text"))
    {
      // A text field with an empty name gets no input at all, and its row is blank like a header
      // row.
      if(!dynamicFormDto.name.equalsIgnoreCase("")) {
        viewHolder.rl_textArea.setVisibility(View.GONE);
        viewHolder.rl_image.setVisibility(View.GONE);

        viewHolder.rl_text.setVisibility(View.VISIBLE);
        viewHolder.rl_check.setVisibility(View.GONE);
        viewHolder.rl_radio.setVisibility(View.GONE);
        viewHolder.rl_dropdown.setVisibility(View.GONE);
        viewHolder.rl_date.setVisibility(View.GONE);

        viewHolder.et_text.setInputType(InputType.TYPE_CLASS_TEXT);
        viewHolder.et_text.setHint(dynamicFormDto.label);
        if (fresh) viewHolder.et_text.setText(dynamicFormDto.value);
        // A reused row always belongs to this same position. So every watcher added over repeated
        // calls writes to this same object, storing the text exactly as typed.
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
      }else {
        viewHolder.rl_textArea.setVisibility(View.GONE);
        viewHolder.rl_image.setVisibility(View.GONE);
        viewHolder.rl_text.setVisibility(View.GONE);
        viewHolder.rl_radio.setVisibility(View.GONE);
        viewHolder.rl_check.setVisibility(View.GONE);
        viewHolder.rl_dropdown.setVisibility(View.GONE);
        viewHolder.rl_date.setVisibility(View.GONE);

      }
    }
    else if(dynamicFormDto.type.equalsIgnoreCase("textarea"))
    {
      //  For TextBox
      viewHolder.rl_text.setVisibility(View.GONE);
      viewHolder.rl_image.setVisibility(View.GONE);

      //  For TextArea
      viewHolder.rl_textArea.setVisibility(View.VISIBLE);
      viewHolder.et_textArea.setHint(dynamicFormDto.label);
      if (fresh) viewHolder.et_textArea.setText(dynamicFormDto.value);
      viewHolder.rl_check.setVisibility(View.GONE);
      viewHolder.rl_radio.setVisibility(View.GONE);
      viewHolder.rl_dropdown.setVisibility(View.GONE);
      viewHolder.rl_date.setVisibility(View.GONE);
      // Uses the same write-back as the text field, into the same value field; no input type is
      // set for the text area here.
      viewHolder.et_textArea.addTextChangedListener(new TextWatcher() {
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
    }
    else if(dynamicFormDto.type.equalsIgnoreCase("file"))
    {
      viewHolder.rl_text.setVisibility(View.GONE);
      viewHolder.rl_textArea.setVisibility(View.GONE);

      viewHolder.rl_image.setVisibility(View.VISIBLE);
      viewHolder.tv_image.setText(dynamicFormDto.label);
      viewHolder.rl_check.setVisibility(View.GONE);
      viewHolder.rl_radio.setVisibility(View.GONE);
      viewHolder.rl_dropdown.setVisibility(View.GONE);
      viewHolder.rl_date.setVisibility(View.GONE);
      // A file row only shows its label. The upload image is made not clickable, and nothing here
      // writes a value for this field.
      viewHolder.iv_upload.setClickable(false);
    }
    else if(dynamicFormDto.type.equalsIgnoreCase("radio-group"))
    {
      viewHolder.rl_text.setVisibility(View.GONE);

      viewHolder.rl_radio.setVisibility(View.VISIBLE);
      viewHolder.rl_textArea.setVisibility(View.GONE);
      viewHolder.rl_image.setVisibility(View.GONE);
      viewHolder.rl_check.setVisibility(View.GONE);
      viewHolder.rl_dropdown.setVisibility(View.GONE);
      viewHolder.rl_date.setVisibility(View.GONE);

      viewHolder.tv_radio.setText(dynamicFormDto.label);

      // The options become radio buttons, but only the first call for this row attaches them (see
      // addRadioButtons).
      addRadioButtons(dynamicFormDto.values.size(), viewHolder, dynamicFormDto.values);


    }
    else if(dynamicFormDto.type.equalsIgnoreCase("checkbox-group"))
    {
      viewHolder.rl_text.setVisibility(View.GONE);
      viewHolder.rl_radio.setVisibility(View.GONE);
      viewHolder.rl_textArea.setVisibility(View.GONE);
      viewHolder.rl_image.setVisibility(View.GONE);

      viewHolder.rl_check.setVisibility(View.VISIBLE);
      viewHolder.rl_dropdown.setVisibility(View.GONE);
      viewHolder.rl_date.setVisibility(View.GONE);

      // Unlike radio groups, checkbox groups get no label text here.
      addCheckBoxes(dynamicFormDto.values.size(), viewHolder, dynamicFormDto.values);

    } else if(dynamicFormDto.type.equalsIgnoreCase("select"))
    {
      viewHolder.rl_text.setVisibility(View.GONE);
      viewHolder.rl_radio.setVisibility(View.GONE);
      viewHolder.rl_textArea.setVisibility(View.GONE);
      viewHolder.rl_image.setVisibility(View.GONE);
      viewHolder.rl_check.setVisibility(View.GONE);

      viewHolder.rl_dropdown.setVisibility(View.VISIBLE);
      viewHolder.rl_date.setVisibility(View.GONE);

      viewHolder.dd_selection.setHint(dynamicFormDto.label);
      // Shows the label of a selected option. If several are flagged the last one wins; if none is
      // flagged the text is left as it was.
      for(CompoundGroupDto compoundGroupDto : dynamicFormDto.values) {
          if (compoundGroupDto.selected) {
            viewHolder.dd_selection.setText(compoundGroupDto.label);
          }
      }
      viewHolder.dd_selection.setItemsWithDynamicValues(dynamicFormDto.values);

      viewHolder.btn_drop_selection.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // A press on the button is passed on to the dropdown's own click handling.
          viewHolder.dd_selection.onClick(viewHolder.dd_selection);
        }
      });
      // Inside this listener, position is the index of the picked entry and hides the row
      // position. It is matched to values by index: picking index 2 of three options gives the
      // flags false, false, true.
      viewHolder.dd_selection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          // The picked entry replaces the earlier choice: it is the only one flagged selected.
          for (int i = 0; i < dynamicFormDto.values.size(); i++) {
            dynamicFormDto.values.get(i).selected = i == position;
          }
        }
      });
    }
    else if(dynamicFormDto.type.equalsIgnoreCase("date"))
    {
      viewHolder.rl_text.setVisibility(View.GONE);
      viewHolder.rl_radio.setVisibility(View.GONE);
      viewHolder.rl_textArea.setVisibility(View.GONE);
      viewHolder.rl_image.setVisibility(View.GONE);
      viewHolder.rl_check.setVisibility(View.GONE);
      viewHolder.rl_dropdown.setVisibility(View.GONE);

      viewHolder.rl_date.setVisibility(View.VISIBLE);
      viewHolder.tv_date.setHint(dynamicFormDto.label);
      if (fresh) viewHolder.tv_date.setText(dynamicFormDto.value);

      viewHolder.btn_calendar.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          // The dialog is given tv_date. The field's value changes only through onDateSelect
          // below, which is registered again on every button press.
          DatePickerUtility.createDatePickerDialog(context, viewHolder.tv_date, true).show();
          DatePickerUtility.setOnDateClickListener(new DatePickerUtility.OnDateSelectListener() {
            @Override
            public void onDateSelect(String date) {
              dynamicFormDto.value = date;
            }
          });
        }
      });
    }

    else if(dynamicFormDto.type.equalsIgnoreCase("number"))
    {
      viewHolder.rl_textArea.setVisibility(View.GONE);
      viewHolder.rl_image.setVisibility(View.GONE);

      viewHolder.rl_text.setVisibility(View.VISIBLE);
      viewHolder.rl_check.setVisibility(View.GONE);
      viewHolder.rl_radio.setVisibility(View.GONE);
      viewHolder.rl_dropdown.setVisibility(View.GONE);
      viewHolder.rl_date.setVisibility(View.GONE);

      viewHolder.et_text.setHint(dynamicFormDto.label);
      // Number input is kept as a string in value. Unlike a text field, a number field is shown
      // even when its name is empty.
      viewHolder.et_text.setInputType(InputType.TYPE_CLASS_NUMBER);
      if (fresh) viewHolder.et_text.setText(dynamicFormDto.value);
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
    }
    else
    {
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
   * Builds a vertical column with one checkbox per option, tagged with the option's value and
   * showing its label; the outer loop runs once. The column is attached only if ll_check is still
   * empty. On a later call for the same row the new boxes are dropped, and the boxes attached
   * first keep writing to the objects they were built with. count must not exceed values.size().
   */
  private void addCheckBoxes(int count, ViewHolder viewHolder, ArrayList<CompoundGroupDto> values) {
    for (int i = 0; i < 1; i++) {
      final LinearLayout ll = new LinearLayout(context);
      ll.setOrientation(LinearLayout.VERTICAL);

      for (int j = 0; j < count; j++) {
        //Create New View For Each Child
        final CompoundGroupDto compoundGroupDto = values.get(j);
        final CheckBox cb = new CheckBox(context);
        cb.setTag(compoundGroupDto.value);
        cb.setText(compoundGroupDto.label);
        cb.setTextColor(context.getResources().getColor(android.R.color.white));
        cb.setPadding(20, 0, 0, 0);
        cb.setButtonDrawable(R.drawable.remember_selector);
        ll.addView(cb);
        // The initial state is set before the listener is attached, so restoring it does not
        // trigger a write-back.
        cb.setChecked(values.get(j).selected);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            compoundGroupDto.selected = isChecked;
          }
        });
      }
      if (viewHolder.ll_check.getChildCount() == 0) {
        viewHolder.ll_check.addView(ll);
      }
    }
  }

  /**
   * Follows the same pattern for radios: one group is built per call and attached only while rg_01
   * has no children.
   */
  private void addRadioButtons(int count, ViewHolder viewHolder, final ArrayList<CompoundGroupDto> values) {
    for (int i = 0; i < 1; i++) {
      final RadioGroup radioGroupLayout = new RadioGroup(context);
      radioGroupLayout.setOrientation(LinearLayout.VERTICAL);

      for (int j = 0; j < count; j++) {
        //Create New View For Each Child
        final CompoundGroupDto compoundGroupDto = values.get(j);
        RadioButton rb = new RadioButton(context);
        rb.setTag(compoundGroupDto.value);
        rb.setText(compoundGroupDto.label);
        rb.setTextColor(context.getResources().getColor(android.R.color.white));
        rb.setPadding(20, 0, 0, 0);
        rb.setButtonDrawable(R.drawable.radio_box_selector);
        // The buttons get no explicit id. RadioGroup assigns one when a child without an id is
        // added, and the listener below matches on those ids.
        radioGroupLayout.addView(rb);
        ((RadioButton)radioGroupLayout.getChildAt(j)).setChecked(values.get(j).selected);
      }

      // Rewrites every option's flag from the checked id. Children were added in the order of
      // values, so child i is option i. For example, with options A, B and C and B checked, the
      // flags become false, true, false.
      radioGroupLayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
          int count = group.getChildCount();
          group.check(checkedId);
          for (int i=0;i<count;i++) {
            RadioButton b = (RadioButton) group.getChildAt(i);
            values.get(i).selected = (b.getId() == checkedId);
            System.out.println("checkedId " + values.get(i).selected);
          }

        }

      });

      if (viewHolder.rg_01.getChildCount() == 0) {
        viewHolder.rg_01.addView(radioGroupLayout);
      }
    }

  }

  /**
   * The returned type always lies between 0 and getViewTypeCount() minus one, because the count
   * equals the number of rows.
   */
  @Override
  public int getItemViewType(int position) {
    return position;
  }

  /**
   * Holds the views of one form row.
   */
  public class ViewHolder {
    /**
     * One container per input kind; getView makes at most one of them visible.
     */
    private RelativeLayout rl_text, rl_textArea, rl_image, rl_radio, rl_check, rl_dropdown, rl_date;
    private LinearLayout ll_check;
    private CustomEditText et_text, et_textArea;
    private CustomTextView tv_radio, tv_image, tv_date;
    public ImageView iv_upload;
    private RadioGroup rg_01;
    private Button btn_drop_selection, btn_calendar;
    private DropDownViewForXML dd_selection;


    /**
     * All views are looked up once, when the row is inflated. getView then reads this holder back
     * from the row's tag instead of searching again.
     */
    private ViewHolder(View view) {
      rl_text = (RelativeLayout) view.findViewById(R.id.rl_text);
      rl_textArea = (RelativeLayout) view.findViewById(R.id.rl_textArea);
      rl_image = (RelativeLayout) view.findViewById(R.id.rl_image);
      rl_radio = (RelativeLayout) view.findViewById(R.id.rl_radio);
      rl_check = (RelativeLayout) view.findViewById(R.id.rl_check);
      rl_dropdown = (RelativeLayout) view.findViewById(R.id.rl_dropdown);
      rl_date = (RelativeLayout) view.findViewById(R.id.rl_date);

      ll_check = (LinearLayout) view.findViewById(R.id.ll_check);

      et_text = (CustomEditText) view.findViewById(R.id.et_text);
      et_textArea = (CustomEditText) view.findViewById(R.id.et_textArea);

      tv_radio = (CustomTextView) view.findViewById(R.id.tv_radio);
      tv_image = (CustomTextView) view.findViewById(R.id.tv_image);
      tv_date = (CustomTextView) view.findViewById(R.id.tv_date);

      iv_upload = (ImageView) view.findViewById(R.id.iv_upload);

      rg_01 = (RadioGroup) view.findViewById(R.id.rg_01);

      btn_drop_selection = (Button) view.findViewById(R.id.btn_drop_selection);
      btn_calendar = (Button) view.findViewById(R.id.btn_calendar);

      dd_selection = (DropDownViewForXML) view.findViewById(R.id.dd_selection);

    }
  }
}
