/*
 * Shows modification brands in a grid and returns the tapped one to the caller. The grid adapter
 * wraps the brands list, which starts empty and is filled once the brand list request succeeds. A
 * tap sends the brand's id and name back as addressId and address with RESULT_OK and closes the
 * screen.
 */
package com.priralin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priralin.R;
import com.priralin.adapter.ModifiedBrandAdapter;
import com.priralin.constants.Constant;
import com.priralin.model.ModifiedBrandItem;
import com.priralin.mvp.presenter.HttpUtils;
import com.priralin.utils.StatusBarUtils;
import com.priralin.widgets.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选改装品牌: 品牌图标的网格, 选中后返回 addressId(品牌id) 和 address(品牌名)
 */
public class BrandPickerActivity extends BaseActivity {
    public List<ModifiedBrandItem> brands = new ArrayList<>();
    public ModifiedBrandAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, R.color.theme);
        setContentView(R.layout.activity_brand_picker);
        initBackTitleBar(getString(R.string.brand));
        GridView grid = findViewById(R.id.brandGrid);
        adapter = new ModifiedBrandAdapter(this, brands);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            ModifiedBrandItem brand = brands.get(position);
            // Uses the same extra keys as CityPickerActivity, so callers can read either picker's
            // result the same way.
            setResult(RESULT_OK, new Intent().putExtra("addressId", brand.getId()).putExtra("address", brand.getBrandName()));
            finish();
        });
        new HttpUtils().getJson(Constant.API_MODEBRAND_LIST, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String json) {
                try {
                    // Expects {data:{modifiedBrand:[...]}}; a missing key throws JSONException,
                    // which is passed on to onError.
                    String list = new JSONObject(json).getJSONObject("data").getJSONArray("modifiedBrand").toString();
                    // addAll appends, so each successful response adds to what is already in the
                    // list; the grid redraws only after notifyDataSetChanged.
                    brands.addAll(new Gson().<List<ModifiedBrandItem>>fromJson(list, new TypeToken<List<ModifiedBrandItem>>() {
                    }.getType()));
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    onError(e.getMessage());
                }
            }
        });
    }
}
