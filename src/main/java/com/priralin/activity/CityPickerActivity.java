/*
 * Lists regions in an indexed list and returns the one tapped. The area list request fills the
 * adapter: each CountryInfo becomes a UserEntity of name and id. A tap sends that id and nick back
 * as addressId and address with RESULT_OK, then closes the screen. A failed or malformed response
 * shows a load-failed toast.
 */
package com.priralin.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priralin.R;
import com.priralin.constants.Constant;
import com.priralin.model.CountryInfo;
import com.priralin.mvp.presenter.HttpUtils;
import com.priralin.utils.StatusBarUtils;
import com.priralin.widgets.TitleBar;
import com.priralin.widgets.pickerview.ContactAdapter;
import com.priralin.widgets.pickerview.ToastUtil;
import com.priralin.widgets.pickerview.UserEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import me.yokeyword.indexablerv.IndexableLayout;

/**
 * 选地区: 按首字母排列的地区列表, 选中后返回 addressId 和 address
 */
public class CityPickerActivity extends BaseActivity {
    public ContactAdapter adapter;
    public int requestType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, R.color.theme);
        setContentView(R.layout.activity_city_picker);
        requestType = getIntent().getIntExtra("requestType", 0);
        initBackTitleBar(getString(R.string.region));
        IndexableLayout indexableLayout = findViewById(R.id.indexableLayout);
        indexableLayout.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ContactAdapter(this);
        indexableLayout.setAdapter(adapter);
        adapter.setOnItemContentClickListener((v, originalPosition, currentPosition, entity) -> {
            // getNick holds the area name, because each UserEntity was built from area.name.
            setResult(RESULT_OK, new Intent().putExtra("addressId", entity.getId()).putExtra("address", entity.getNick()));
            finish();
        });
        new HttpUtils().getJson(Constant.API_AREA_LIST, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String json) {
                try {
                    // Expects an array directly under data, as in {data:[...]}; a JSONException
                    // goes to onError, which also shows the toast.
                    List<CountryInfo> areas = new Gson().fromJson(new JSONObject(json).getJSONArray("data").toString(), new TypeToken<List<CountryInfo>>() {
                    }.getType());
                    List<UserEntity> entities = new ArrayList<>();
                    for (CountryInfo area : areas) {
                        // Only name and id are carried over; other CountryInfo fields are dropped
                        // here.
                        entities.add(new UserEntity(area.name, area.id));
                    }
                    adapter.setDatas(entities);
                } catch (JSONException e) {
                    onError(e.getMessage());
                }
            }

            @Override
            public void onError(String msg) {
                // Keeps the base error handling, then adds the toast for the user.
                super.onError(msg);
                ToastUtil.showShort(CityPickerActivity.this, getString(R.string.load_fail));
            }
        });
    }
}
