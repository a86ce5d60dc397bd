/*
 * Builds a RatioView from an attribute set carrying layout_ratio and measures it at an exact
 * width, checking the height it chooses.
 */
package com.tencent.iot.explorer.link.mvp.view;

import static org.junit.Assert.assertEquals;

import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RatioViewTest {

    /** A layout's layout_ratio makes the view 16:9 of the width it is given. */
    @Test
    public void layoutRatioGivesSixteenByNine() {
        RatioView view = new RatioView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(com.example.secueye_flutter.R.attr.layout_ratio, "1.5").build());
        // Width is exactly 1600 and height at most 2000, so the height is not forced.
        view.measure(MeasureSpec.makeMeasureSpec(1600, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(2000, MeasureSpec.AT_MOST));
        // 900 is 1600 × 9 / 16.
        assertEquals(900, view.getMeasuredHeight());
    }
}
