package com.oblator.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblator.base.RxBaseActivity;
import com.oblator.swit.oblator.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Country / area code picker. Lists the entries of R.array.date ("Name +code"), grouped by first
 * letter with a letter side bar, and hands the tapped entry back to the caller as the
 * "country_num" extra (RESULT_OK); the callers split it at '+' into the label and the code.
 */
public class AreaSelectActivity extends RxBaseActivity {
    private ListView areaList;
    private SideBar sideBar;
    private ContactListAdapter adapter;
    private final List<ContactItem> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarColor(R.color.white);
        setStatusBarDark();
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.area_select_layout;
    }

    @Override
    public void initViews() {
        areaList = (ListView) findViewById(R.id.area_list);
        sideBar = (SideBar) findViewById(R.id.area_side_bar);
        sideBar.setTextView((TextView) findViewById(R.id.area_letter_text));
        findViewById(R.id.area_back).setOnClickListener(v -> finish());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initData(Bundle savedInstanceState) {
        for (String area : getResources().getStringArray(R.array.date)) {
            ContactItem item = new ContactItem();
            item.setInfo(area.trim());
            String first = area.trim().substring(0, 1).toUpperCase(Locale.ENGLISH);
            item.setSection(first.matches("[A-Z]") ? first : "#");
            items.add(item);
        }
        Collections.sort(items, new LetterComparator());
        adapter = new ContactListAdapter(this, items);
        areaList.setAdapter(adapter);
        areaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                returnArea(items.get(position).getInfo());
            }
        });
        sideBar.setOnTouchingLetterChangedListener(letter -> {
            int position = adapter.getPositionForSection(letter.charAt(0));
            if (position != -1) {
                areaList.setSelection(position);
            }
        });
    }

    /** Ends the picker with the chosen "Name +code" entry. */
    final void returnArea(String countryNum) {
        Intent data = new Intent();
        data.putExtra("country_num", countryNum);
        setResult(RESULT_OK, data);
        finish();
    }
}
