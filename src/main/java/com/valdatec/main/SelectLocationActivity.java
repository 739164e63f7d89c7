package com.valdatec.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valdatec.R;
import com.valdatec.main.adapter.CityLocationAdapter;
import com.valdatec.main.adapter.StateLocationAdapter;
import com.valdatec.owner.adListing.dto.CityDto;
import com.valdatec.owner.adListing.dto.StateDto;
import com.utility.customView.CustomEditText;
import com.utility.customView.CustomTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a state or a city from the list the caller passes in. Extra "flag" true means states
 * ("stateDtoArrayList"), false means cities ("cityDtoArrayList"). Typing narrows the list to names
 * that start with the text. A tap returns RESULT_OK with "state_name" and "state_id", or
 * "city_name" and "city_id".
 */
public class SelectLocationActivity extends Activity {

    private boolean flag;
    private ArrayList<StateDto> stateDtoArrayList;
    private ArrayList<CityDto> cityDtoArrayList;
    /**
     * The adapter that holds the whole list and filters it; the list view always shows a new
     * adapter over the current matches, since these adapters count the list they were built with.
     */
    private StateLocationAdapter stateFilterAdapter;
    private CityLocationAdapter cityFilterAdapter;
    private ArrayList<StateDto> shownStateList;
    private ArrayList<CityDto> shownCityList;

    private CustomTextView tv_title, tv_empty;
    private CustomEditText et_search;
    private ListView lv_location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_location_screen);
        readFromBundle();
        initView();
        setValues();
        setupListener();
    }

    @SuppressWarnings("unchecked")
    private void readFromBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            flag = bundle.getBoolean("flag");
            if (flag)
                stateDtoArrayList = (ArrayList<StateDto>) bundle.getSerializable("stateDtoArrayList");
            else
                cityDtoArrayList = (ArrayList<CityDto>) bundle.getSerializable("cityDtoArrayList");
        }
        if (stateDtoArrayList == null)
            stateDtoArrayList = new ArrayList<StateDto>();
        if (cityDtoArrayList == null)
            cityDtoArrayList = new ArrayList<CityDto>();
    }

    private void initView() {
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_empty = (CustomTextView) findViewById(R.id.tv_empty);
        et_search = (CustomEditText) findViewById(R.id.et_search);
        lv_location = (ListView) findViewById(R.id.lv_location);
    }

    private void setValues() {
        if (flag) {
            tv_title.setText("Select State");
            et_search.setHint("Search state");
            stateFilterAdapter = new StateLocationAdapter(this, stateDtoArrayList);
            publishStateSearchResult(stateDtoArrayList);
        } else {
            tv_title.setText("Select City");
            et_search.setHint("Search city");
            cityFilterAdapter = new CityLocationAdapter(this, cityDtoArrayList);
            publishCitySearchResult(cityDtoArrayList);
        }
    }

    private void setupListener() {
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The matches come back through publishStateSearchResult / publishCitySearchResult.
                if (flag)
                    stateFilterAdapter.getFilter().filter(s.toString());
                else
                    cityFilterAdapter.getFilter().filter(s.toString());
            }
        });

        lv_location.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                if (flag) {
                    StateDto stateDto = shownStateList.get(position);
                    intent.putExtra("state_name", stateDto.name);
                    intent.putExtra("state_id", stateDto.id);
                } else {
                    CityDto cityDto = shownCityList.get(position);
                    intent.putExtra("city_name", cityDto.name);
                    intent.putExtra("city_id", cityDto.id);
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * States whose name starts with the typed text (all of them for an empty text).
     */
    public void publishStateSearchResult(List<StateDto> stateDtoList) {
        shownStateList = new ArrayList<StateDto>(stateDtoList);
        lv_location.setAdapter(new StateLocationAdapter(this, shownStateList));
        showEmpty(shownStateList.isEmpty());
    }

    /**
     * Cities whose name starts with the typed text (all of them for an empty text).
     */
    public void publishCitySearchResult(List<CityDto> cityDtoList) {
        shownCityList = new ArrayList<CityDto>(cityDtoList);
        lv_location.setAdapter(new CityLocationAdapter(this, shownCityList));
        showEmpty(shownCityList.isEmpty());
    }

    private void showEmpty(boolean isEmpty) {
        tv_empty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        lv_location.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    public void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
        }
    }
}
