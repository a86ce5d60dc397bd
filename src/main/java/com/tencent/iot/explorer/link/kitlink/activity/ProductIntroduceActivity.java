/*
 * Shows one product's details and passes its ID on to the reset step. initView reads the product
 * ID from the intent and asks the product service for that single ID. It fills the name and
 * description views from the first entry of the answer, and until an answer arrives both views
 * keep their layout text. The next button hands the same ID to ResetActivity and closes this
 * screen, so going back from the reset step does not return here.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback;
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse;
import com.tencent.iot.explorer.link.kitlink.entity.ScanDeviceModel;
import com.tencent.iot.explorer.link.kitlink.util.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The product a scanned code named (extra "ProductID"): its name and description from the product
 * list; "next" goes on to its network-config step.
 */
public class ProductIntroduceActivity extends BaseActivity {
    private String productId;
    private TextView tvName;
    private TextView tvTips;

    @Override
    public int getContentView() {
        return R.layout.activity_product_introduce;
    }

    @Override
    public void initView() {
        productId = getIntent().getStringExtra("ProductID");
        tvName = findViewById(R.id.tv_name);
        tvTips = findViewById(R.id.tv_tips);
        ArrayList<String> productIds = new ArrayList<>();
        productIds.add(productId);
        // The request takes a list, so the single ID is wrapped in one; if the extra is missing,
        // the list holds one null entry.
        HttpRequest.Companion.getInstance().deviceProducts(productIds, new MyCallback() {
            @Override
            public void fail(String msg, int reqCode) {
                show(msg);
            }

            @Override
            public void success(BaseResponse response, int reqCode) {
                if (!response.isSuccess()) {
                    show(response.getMsg());
                    return;
                }
                // The data object carries the products as a JSON array string under "Products".
                // Only the first parsed entry is shown, and a null or empty list leaves both views
                // unchanged.
                String products = JSON.parseObject(response.getData().toString()).getString("Products");
                List<ScanDeviceModel> list = JSON.parseArray(products, ScanDeviceModel.class);
                if (list != null && !list.isEmpty()) {
                    tvName.setText(list.get(0).Name);
                    tvTips.setText(list.get(0).Description);
                }
            }
        });
    }

    @Override
    public void setListener() {
        findViewById(R.id.left_img).setOnClickListener(v -> finish());
        findViewById(R.id.bt_next).setOnClickListener((View v) -> {
            // The product ID goes on unchanged, even when the product lookup failed or has not
            // answered yet.
            ResetActivity.startActivityWithExtra(this, productId);
            finish();
        });
    }
}
