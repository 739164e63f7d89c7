// Stand-in for CountryCodePicker (com.hbb20:ccp): a small country phone-code picker; country names come from java.util.Locale, dial codes from a table here.
package com.hbb20;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Shows the selected country as "(NC) +code"; a click opens a list of countries to pick from (with
 * a search box when search is allowed). The default country is India (+91), as in the library
 * when the layout names none; the selection starts on it.
 */
public class CountryCodePicker extends TextView {

    public interface OnCountryChangeListener {
        void onCountrySelected();
    }

    /** ISO name code and international dial code; countries sharing a code list the usual one first. */
    private static final String[][] DIAL_CODES = {
            {"US", "1"}, {"CA", "1"}, {"GB", "44"}, {"IN", "91"}, {"AU", "61"}, {"DE", "49"},
            {"FR", "33"}, {"IT", "39"}, {"ES", "34"}, {"PT", "351"}, {"NL", "31"}, {"BE", "32"},
            {"LU", "352"}, {"CH", "41"}, {"AT", "43"}, {"IE", "353"}, {"SE", "46"}, {"NO", "47"},
            {"DK", "45"}, {"FI", "358"}, {"IS", "354"}, {"PL", "48"}, {"CZ", "420"}, {"SK", "421"},
            {"HU", "36"}, {"RO", "40"}, {"BG", "359"}, {"GR", "30"}, {"CY", "357"}, {"MT", "356"},
            {"HR", "385"}, {"SI", "386"}, {"RS", "381"}, {"EE", "372"}, {"LV", "371"}, {"LT", "370"},
            {"TR", "90"}, {"RU", "7"}, {"UA", "380"}, {"BY", "375"}, {"IL", "972"}, {"AE", "971"},
            {"SA", "966"}, {"QA", "974"}, {"KW", "965"}, {"BH", "973"}, {"OM", "968"}, {"JO", "962"},
            {"LB", "961"}, {"EG", "20"}, {"MA", "212"}, {"DZ", "213"}, {"TN", "216"}, {"NG", "234"},
            {"GH", "233"}, {"KE", "254"}, {"TZ", "255"}, {"UG", "256"}, {"ET", "251"}, {"ZA", "27"},
            {"ZW", "263"}, {"PK", "92"}, {"BD", "880"}, {"LK", "94"}, {"NP", "977"}, {"BT", "975"},
            {"MV", "960"}, {"AF", "93"}, {"IR", "98"}, {"IQ", "964"}, {"CN", "86"}, {"HK", "852"},
            {"TW", "886"}, {"JP", "81"}, {"KR", "82"}, {"SG", "65"}, {"MY", "60"}, {"TH", "66"},
            {"VN", "84"}, {"PH", "63"}, {"ID", "62"}, {"MM", "95"}, {"KH", "855"}, {"NZ", "64"},
            {"FJ", "679"}, {"MX", "52"}, {"BR", "55"}, {"AR", "54"}, {"CL", "56"}, {"CO", "57"},
            {"PE", "51"}, {"VE", "58"}, {"EC", "593"}, {"UY", "598"}, {"PY", "595"}, {"BO", "591"},
            {"CR", "506"}, {"PA", "507"}, {"GT", "502"}, {"CU", "53"},
    };

    private static final String DEFAULT_NAME_CODE = "IN";

    private String defaultNameCode = DEFAULT_NAME_CODE;
    private String selectedNameCode = DEFAULT_NAME_CODE;
    private boolean searchAllowed = true;
    private OnCountryChangeListener onCountryChangeListener;

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    /**
     * Unlike the library, whose picker reads layout attributes such as ccp_defaultNameCode, this
     * stub hands the AttributeSet only to TextView. So the default country stays India and search
     * stays allowed unless code changes them.
     */
    public CountryCodePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        showSelection();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPicker();
            }
        });
    }

    public void setSearchAllowed(boolean searchAllowed) {
        this.searchAllowed = searchAllowed;
    }

    public void setOnCountryChangeListener(OnCountryChangeListener listener) {
        this.onCountryChangeListener = listener;
    }

    /** Selects the country with this ISO name code ("US"); an unknown code selects the default country. */
    public void setCountryForNameCode(String nameCode) {
        String code = nameCode == null ? null : nameCode.toUpperCase(Locale.US);
        select(dialCodeOf(code) != null ? code : defaultNameCode);
    }

    /** Selects the first country with this dial code (91); an unknown code selects the default country. */
    public void setCountryForPhoneCode(int phoneCode) {
        String dial = String.valueOf(phoneCode);
        for (String[] entry : DIAL_CODES) {
            if (entry[1].equals(dial)) {
                select(entry[0]);
                return;
            }
        }
        select(defaultNameCode);
    }

    /** Dial code of the selected country without "+", e.g. "91". */
    public String getSelectedCountryCode() {
        return dialCodeOf(selectedNameCode);
    }

    /** Dial code of the selected country with "+", e.g. "+91". */
    public String getSelectedCountryCodeWithPlus() {
        return "+" + getSelectedCountryCode();
    }

    public String getDefaultCountryCode() {
        return dialCodeOf(defaultNameCode);
    }

    public String getDefaultCountryCodeWithPlus() {
        return "+" + getDefaultCountryCode();
    }

    private void select(String nameCode) {
        selectedNameCode = nameCode;
        showSelection();
        if (onCountryChangeListener != null) {
            onCountryChangeListener.onCountrySelected();
        }
    }

    private void showSelection() {
        // The library's picker is a RelativeLayout that shows a flag beside the code. This stub is
        // one TextView whose text only is set, e.g. "(IN) +91".
        setText("(" + selectedNameCode + ") +" + dialCodeOf(selectedNameCode));
    }

    /**
     * This stub knows only the countries in DIAL_CODES, far fewer than the library's full list. A
     * code missing from the table gives null here, and both setCountryForNameCode and
     * setCountryForPhoneCode then fall back to the default country.
     */
    private static String dialCodeOf(String nameCode) {
        for (String[] entry : DIAL_CODES) {
            if (entry[0].equals(nameCode)) {
                return entry[1];
            }
        }
        return null;
    }

    private static String label(String[] entry) {
        return new Locale("", entry[0]).getDisplayCountry() + " (" + entry[0] + ") +" + entry[1];
    }

    /** Countries by display name: "India (IN) +91". */
    private static List<String[]> sortedCountries() {
        List<String[]> countries = new ArrayList<String[]>();
        Collections.addAll(countries, DIAL_CODES);
        Collections.sort(countries, new Comparator<String[]>() {
            @Override
            public int compare(String[] a, String[] b) {
                return label(a).compareToIgnoreCase(label(b));
            }
        });
        return countries;
    }

    private void showPicker() {
        final List<String[]> countries = sortedCountries();
        final List<String[]> shown = new ArrayList<String[]>(countries);
        final List<String> labels = new ArrayList<String>();
        for (String[] entry : countries) {
            labels.add(label(entry));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setTitle("Select country");
        if (!searchAllowed) {
            builder.setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    select(countries.get(which)[0]);
                }
            });
            builder.show();
            return;
        }
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        final EditText search = new EditText(getContext());
        search.setHint("Search...");
        search.setSingleLine(true);
        content.addView(search);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_list_item_1, new ArrayList<String>(labels));
        ListView list = new ListView(getContext());
        list.setAdapter(adapter);
        content.addView(list);
        final AlertDialog dialog = builder.setView(content).create();
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String query = s.toString().trim().toLowerCase(Locale.getDefault());
                shown.clear();
                adapter.clear();
                for (int i = 0; i < countries.size(); i++) {
                    if (labels.get(i).toLowerCase(Locale.getDefault()).contains(query)) {
                        shown.add(countries.get(i));
                        adapter.add(labels.get(i));
                    }
                }
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(shown.get(position)[0]);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
