/*
 * Checks that WebActivity, started with a "title" and a "text" extra, shows the title in its
 * header and loads the "text" value as the URL of its WebView.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.iot.explorer.link.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void loadsTheUrlUnderTheTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("title", "Terms").putExtra("text", "http://127.0.0.1/terms.html");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();

        assertEquals("Terms", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        WebView web = activity.findViewById(R.id.wv_web);
        // Robolectric's WebView shadow records the URL passed to loadUrl without fetching it, so
        // the local address needs no server.
        assertEquals("http://127.0.0.1/terms.html", shadowOf(web).getLastLoadedUrl());
    }
}
