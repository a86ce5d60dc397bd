/*
 * Lets the user place a two-point line on a camera snapshot and saves it as the device's
 * cross-line setting. initView checks the right first and closes at once without it. It then sets
 * up the area view with two points and the device's stored background. save merges the line into
 * the last saved setting, converts view points to frame coordinates and sends the property. On
 * success it stores the same JSON locally under the product ID joined to the device name.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import android.graphics.PointF;

import com.alibaba.fastjson.JSON;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback;
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse;
import com.tencent.iot.explorer.link.kitlink.util.HttpRequest;
import com.tencent.iot.explorer.link.kitlink.util.SharePreferenceManager;
import com.tencent.iot.explorer.link.kitlink.util.VipRightsHelper;
import com.tencent.iot.explorer.link.mvp.model.CrossLineDetectBean;
import com.tencent.iot.explorer.link.mvp.view.AreaView;

/**
 * Cross-line detection: the user drags a line over the camera's picture; save sends it, scaled to
 * the 640x360 frame as AreaDetectActivity does the area, with detection on (property
 * CrossLineDetect). Opened with ProductId and DeviceName; needs the region detection right.
 */
public class SetTheBoundaryActivity extends BaseActivity {
    private String ProductId;
    private String DeviceName;
    private String iotId;
    private AreaView areaView;

    @Override
    public int getContentView() {
        return R.layout.activity_set_the_boundary;
    }

    @Override
    public void initView() {
        // Without the right, the screen opens the subscription page and closes; the return keeps
        // the rest of setup from running on a finishing screen.
        if (!VipRightsHelper.hasRegionEntranceDetectionRight()) {
            openMembershipSubscription();
            finish();
            return;
        }
        ProductId = getIntent().getStringExtra("ProductId");
        DeviceName = getIntent().getStringExtra("DeviceName");
        iotId = ProductId + DeviceName;
        areaView = findViewById(R.id.areaView);
        // Two points make the line, and save reads exactly indices 0 and 1.
        areaView.setPointCount(2);
        areaView.setBackground(iotId);
        findViewById(R.id.left_img).setOnClickListener(v -> finish());
        findViewById(R.id.reset_item).setOnClickListener(v -> areaView.reSet());
        findViewById(R.id.save).setOnClickListener(v -> save());
    }

    private void save() {
        // Starting from the stored setting keeps any other fields it holds; when the parse yields
        // null, a fresh bean is used instead.
        CrossLineDetectBean bean = JSON.parseObject(SharePreferenceManager.getInstance().getCrossLineDetect(iotId),
                CrossLineDetectBean.class);
        if (bean == null) {
            bean = new CrossLineDetectBean();
        }
        PointF start = areaView.getPoint().get(0);
        PointF end = areaView.getPoint().get(1);
        float width = areaView.getBitmapWidth();
        float height = areaView.getBitmapHeight();
        bean.setEnable(1);
        // Each point is scaled from the picture's size to 640x360. For example, x = 320 on a
        // 960-wide picture gives 320 / 960 * 640 = 213 after truncation.
        bean.setStart_X((int) (start.x / width * 640));
        bean.setStart_Y((int) (start.y / height * 360));
        bean.setEnd_X((int) (end.x / width * 640));
        bean.setEnd_Y((int) (end.y / height * 360));
        String json = JSON.toJSONString(bean);
        // The line is always sent with detection enabled.
        HttpRequest.Companion.getInstance().controlDevice(ProductId, DeviceName, "{\"CrossLineDetect\": " + json + "}",
                new MyCallback() {
                    @Override
                    public void success(BaseResponse response, int reqCode) {
                        if (response.isSuccess()) {
                            // The local copy changes only when the device accepts the setting; a
                            // refused request shows no message.
                            SharePreferenceManager.getInstance().setCrossLineDetect(iotId, json);
                            show(getString(R.string.save_success));
                        }
                    }

                    @Override
                    public void fail(String msg, int reqCode) {
                        show(msg);
                    }
                });
    }

    @Override
    public void setListener() {
    }
}
