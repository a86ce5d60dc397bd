/*
 * Checks the 4G network screen of a camera seeded with a SIM slot, the ICCID in use and a two-card
 * SimInfo list. It then switches the slot and follows the purchase, customer service and WeChat
 * rows. The card in use is matched to SimInfo by ICCID, and the other card fills the external row.
 * A second test opens the screen with nothing stored, and a third steps through the SIM tip
 * screens.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Net4GSwitchActivity (SIM slot, purchase, customer service) and the SIM tip screens. */
@RunWith(RobolectricTestRunner.class)
public class Net4GSwitchActivityTest {

    @Test
    public void showsTheSimsAndSwitchesTheSlot() throws Exception {
        // NetInfo is parsed JSON while SimInfo is passed as a plain string; PageAbility sets only
        // bit 18.
        SettingsCamera camera = new SettingsCamera("PageAbility", SettingsCamera.json("[" + (1 << 18) + "]"),
                "SimSlot", 1, "NetInfo", SettingsCamera.json("{\"ICCID\":\"8986001\"}"),
                "SimInfo", "[{\"iccid\":\"8986001\",\"cops\":\"China Mobile\"},{\"iccid\":\"8986002\",\"cops\":\"China Unicom\"}]");
        Net4GSwitchActivity screen = camera.open(Net4GSwitchActivity.class);
        View official = screen.findViewById(R.id.sim_official);
        assertTrue(official.isSelected());
        // The carrier shown is the china_mobile resource, not the raw cops text from SimInfo.
        assertEquals(screen.getString(R.string.china_mobile), ((TextView) screen.findViewById(R.id.tv_official_operator)).getText());
        // 8986002 is the card not in use, so it fills the external row with an ICCID: prefix.
        assertEquals("ICCID:8986002", ((TextView) screen.findViewById(R.id.tv_external_iccid)).getText());

        SettingsCamera.click(screen, R.id.item_4g_switch);
        SettingsCamera.choose(1);
        // Position 1 sends slot 2, so list positions are one below slot numbers.
        camera.awaitValue("SimSlot", "2");
        // Both rows are awaited, so the selection is seen to move rather than be added.
        StandIn.await(() -> screen.findViewById(R.id.sim_external).isSelected() && !official.isSelected());

        SettingsCamera.click(screen, R.id.tv_official_select);
        Intent purchase = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), purchase.getComponent().getClassName());
        // The purchase address ends with the ICCID of the card in use, 8986001.
        assertTrue(purchase.getStringExtra("text").endsWith("?iccid=8986001"));

        SettingsCamera.click(screen, R.id.layout_customer);
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        // Customer service opens a VIEW intent whose address contains /kfid/.
        assertTrue(chat.getDataString().contains("/kfid/"));

        SettingsCamera.click(screen, R.id.layout_wechat);
        SettingsCamera.tapDialog(R.id.btn_confirm);
        // The toast is compared with a literal text, not a string resource.
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    /** A camera with no SIM info stored: the screen opens with no card shown. */
    @Test
    public void simInfoNeverStoredShowsNoCard() throws Exception {
        Net4GSwitchActivity screen = new SettingsCamera().open(Net4GSwitchActivity.class);
        // With no SimInfo stored, the card row and the slot switch are both hidden while the
        // screen still opens.
        assertEquals(View.GONE, screen.findViewById(R.id.sim_official).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.item_4g_switch).getVisibility());
    }

    @Test
    public void simTipsLeadOnAndClose() throws Exception {
        SettingsCamera camera = new SettingsCamera();
        NanoSimTips2Activity tips2 = camera.open(NanoSimTips2Activity.class);
        SettingsCamera.click(tips2, R.id.bt_nano);
        assertEquals(NanoSimTips3Activity.class.getName(),
                shadowOf(tips2).getNextStartedActivity().getComponent().getClassName());
        // The first tip screen starts the next one and finishes itself.
        assertTrue(tips2.isFinishing());
        NanoSimTips3Activity tips3 = camera.open(NanoSimTips3Activity.class);
        SettingsCamera.click(tips3, R.id.bt_nano);
        assertTrue(tips3.isFinishing());
        OtherSIMCardsActivity other = camera.open(OtherSIMCardsActivity.class);
        SettingsCamera.click(other, R.id.left_img);
        // The other-cards screen closes from its left image.
        assertTrue(other.isFinishing());
    }
}
