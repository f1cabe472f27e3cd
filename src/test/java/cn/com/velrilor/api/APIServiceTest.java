/*
 * Runs the app's API client against a fresh server for each test, checking each call's answer and
 * what later reads return. Most tests begin with signIn, so the account holds a valid token and a
 * bound network. Groups whose calls or parsing touch the Room database run inside offMain, because
 * the test thread is the main thread.
 */
package cn.com.velrilor.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;

import cn.com.velrilor.StandInRule;
import cn.com.velrilor.item.ItemBedtime;
import cn.com.velrilor.item.ItemBox;
import cn.com.velrilor.item.ItemCredential;
import cn.com.velrilor.item.ItemDevice;
import cn.com.velrilor.item.ItemGuest;
import cn.com.velrilor.item.ItemNetwork;
import cn.com.velrilor.item.ItemPortal;
import cn.com.velrilor.item.ItemProfile;
import cn.com.velrilor.item.ItemQos;
import cn.com.velrilor.item.ItemTimelimits;
import cn.com.velrilor.item.ItemVPN;
import cn.com.velrilor.util.AccountUtil;
import cn.com.velrilor.util.ErrorHandleUtil;
import cn.com.velrilor.view.SplashActivity;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Each call group through APIService as the screens call it, against the stand-in: every write is
 * seen by the next read.
 */
@RunWith(RobolectricTestRunner.class)
public class APIServiceTest {
    /**
     * Every portal, VPN and box call below targets this id.
     */
    private static final String BOX = StandInRule.BOX_ID;

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void signInStoresAccountAndCredential() {
        // Each step of a sign-in is done by hand here so its result can be asserted.
        APIResult result = APIService.getToken("demo", "demo1234");
        ItemCredential credential = APIParser.parseGetToken(result);
        assertTrue(AccountUtil.addAccount("demo", credential));

        Account account = AccountUtil.getActiveAccount();
        assertEquals("demo", account.name);
        assertEquals(credential.getAccessToken(), AccountUtil.getCredential(account).getAccessToken());
        // A credential just stored is not expired, so the next call uses it as it is.
        assertFalse(AccountUtil.getCredential(account).isExpired());
        assertTrue(APIService.getNetwork().isSuccess());
    }

    @Test
    public void wrongPasswordAnswersVerifyCode() {
        APIResult result = APIService.getToken("demo", "wrong");
        assertEquals(400, result.getResCode());
        // ErrorHandleUtil keeps the user signed in and shows the verify message for this text.
        assertTrue(result.getResError().contains("10004"));
        // With no account stored, an authenticated call reports ERROR_ACCOUNT rather than an HTTP
        // status.
        assertEquals(APIResult.ERROR_ACCOUNT, APIService.getNetwork().getResCode());
    }

    @Test
    public void expiredTokenIsRefreshedOnce() {
        Account account = standIn.signIn();
        ItemCredential credential = AccountUtil.getCredential(account);
        // An expiry of 0 makes the stored token count as expired, which forces a refresh before
        // the next authenticated call.
        credential.setExpiry(0);
        AccountUtil.setCredential(account, credential);

        assertTrue(APIService.getNetwork().isSuccess());
        assertTrue(APIService.getPortalStatus(BOX).isSuccess());
        // Two calls and one refresh: the token refreshed for the first call serves the second, so
        // the counter must read exactly 1.
        assertEquals(1, standIn.server().refreshes());
        assertNotEquals(credential.getAccessToken(), AccountUtil.getCredential(account).getAccessToken());
    }

    @Test
    public void revokedTokenAnswers401ThenRefreshes() {
        Account account = standIn.signIn();
        // Revoking on the server leaves the client's credential looking valid, so the client sends
        // the old token and gets 401 without refreshing.
        standIn.server().revokeTokens();
        APIResult result = APIService.getNetwork();
        assertEquals(401, result.getResCode());

        // The screens hand a failure to ErrorHandleUtil, which ends the credential on a 401.
        ErrorHandleUtil.handle(Robolectric.buildActivity(SplashActivity.class).create().get(), result);
        assertTrue(AccountUtil.getCredential(account).isExpired());
        assertTrue(APIService.getNetwork().isSuccess());
        // Only the call made after ErrorHandleUtil marked the credential expired triggers a
        // refresh, so the count is 1.
        assertEquals(1, standIn.server().refreshes());
    }

    @Test
    public void registerAndResetPassword() {
        // registerCode is refused for the seeded user's name, and, under a new name, for the phone
        // that resetPasswordCode later returns for demo. Only a new name with an unused phone
        // succeeds.
        assertEquals(10003, APIService.registerCode("demo", "0911111111", "secret12").getResCode());
        assertEquals(10010, APIService.registerCode("carol", "0912345678", "secret12").getResCode());
        assertTrue(APIService.registerCode("carol", "0911111111", "secret12").isSuccess());
        assertEquals(10007, APIService.register("carol", "0911111111", "secret12", "000000x").getResCode());
        // register must echo the code the server last issued. A wrong code is refused, and
        // lastCode() reads the code sent by the registerCode call above.
        assertTrue(APIService.register("carol", "0911111111", "secret12", standIn.server().lastCode()).isSuccess());
        assertTrue(APIService.getToken("carol", "secret12").isSuccess());

        assertEquals(10008, APIService.resetPasswordCode("nobody").getResCode());
        APIResult code = APIService.resetPasswordCode("demo");
        assertEquals("0912345678", APIParser.parseResetPasswordCode(code.getSKSResult()));
        assertTrue(APIService.resetPassword("demo", "0912345678", "newpass1", standIn.server().lastCode()).isSuccess());
        // After the reset, the old password answers 400 like any wrong password, and the new one
        // signs in.
        assertEquals(400, APIService.getToken("demo", "demo1234").getResCode());
        assertTrue(APIService.getToken("demo", "newpass1").isSuccess());
    }

    @Test
    public void networkCalls() {
        standIn.signIn();
        // One box id is refused and the other accepted; the accepted bind adds a network, so the
        // list holds 2.
        assertEquals(10001, APIService.bindPortal("02:00:00:00:00:09").getResCode());
        assertTrue(APIService.bindPortal("02:00:00:00:00:03").isSuccess());
        assertEquals(2, APIParser.parseGetNetwork(APIService.getNetwork().getSKSResult()).size());

        assertTrue(APIService.postNetworkName("n1", "Castle").isSuccess());
        assertTrue(APIService.restartNetwork("n1").isSuccess());
        // Deleting a mesh node leaves one AP in the network's list; the reread below checks this
        // together with the new name.
        assertTrue(APIService.deleteMeshNode("n1", "02:00:00:00:00:02").isSuccess());
        ItemNetwork network = APIParser.parseGetNetwork(APIService.getNetwork().getSKSResult()).get(0);
        assertEquals("Castle", network.getName());
        assertEquals(1, network.getApList().size());

        // A version is offered until postNetworkUpgrade runs. After that, parseGetPortalUpgrade
        // finds none and returns null.
        assertEquals("1.3.0", APIParser.parseGetPortalUpgrade(APIService.getNetworkUpgrade("n1").getSKSResult()));
        assertTrue(APIService.postNetworkUpgrade("n1", 1).isSuccess());
        assertNull(APIParser.parseGetPortalUpgrade(APIService.getNetworkUpgrade("n1").getSKSResult()));

        assertTrue(APIService.deleteNetwork("n1").isSuccess());
        assertEquals(1, APIParser.parseGetNetwork(APIService.getNetwork().getSKSResult()).size());
        // Once the network is deleted its id is unknown to the server, so a restart answers HTTP
        // 404.
        assertEquals(404, APIService.restartNetwork("n1").getResCode());
    }

    @Test
    public void portalCalls() {
        standIn.signIn();
        ItemPortal status = APIParser.parseGetPortalStatus(APIService.getPortalStatus(BOX).getSKSResult());
        assertTrue(status.isOnline());

        // Each setting is posted in its own ItemPortal with one field set. The read-back shows
        // both, so a post changes only the fields it carries.
        ItemPortal settings = new ItemPortal();
        settings.setLight("disable");
        assertTrue(APIService.postPortalSetting(BOX, settings).isSuccess());
        ItemPortal upgrade = new ItemPortal();
        upgrade.setAutoUpgrade("enable");
        assertTrue(APIService.postPortalSetting(BOX, upgrade).isSuccess());
        ItemPortal read = APIParser.parseGetPortalSettings(APIService.getPortalSettings(BOX).getSKSResult(), new ItemPortal());
        assertFalse(read.isLightEnable());
        assertTrue(read.isAutoUpgradeEnable());
        assertEquals("Home", read.getItemWireless("5G").getName());

        // Each test gets its own server, so the mesh node deleted in networkCalls is still in this
        // topology.
        assertEquals(2, APIParser.parseGetMeshTopology(APIService.getMeshTopology(BOX).getSKSResult()).size());

        // With false, the call targets an existing guest network by id: g1 succeeds and g9 is
        // refused. With true, a new network is sent without an id.
        assertTrue(APIService.postGuestNetwork(BOX, new ItemGuest("Visitors", "visit1234", "WPA-PSK"), true).isSuccess());
        assertTrue(APIService.postGuestNetwork(BOX, new ItemGuest("g1", "Home-Open", "", "OPEN"), false).isSuccess());
        assertEquals(21031, APIService.postGuestNetwork(BOX, new ItemGuest("g9", "x", "", "OPEN"), false).getResCode());
        List<ItemGuest> guests = APIParser.parseGetGuestNetwork(APIService.getGuestNetwork(BOX).getSKSResult());
        // The list comes back with the edited g1 first, then the added one.
        assertEquals(Arrays.asList("Home-Open", "Visitors"), Arrays.asList(guests.get(0).getName(), guests.get(1).getName()));
    }

    @Test
    public void vpnCalls() {
        standIn.signIn();
        StandInRule.offMain(() -> {
            // Office already exists, as the rename below shows, so adding it again is refused.
            assertEquals(21051, APIService.addVPN(BOX, new ItemVPN("Office", "u", "p", "s", "pptp", false)).getResCode());
            assertTrue(APIService.addVPN(BOX, new ItemVPN("Cabin", "bob", "pw123456", "vpn.cabin.example", "pptp", false)).isSuccess());
            ItemVPN renamed = new ItemVPN("Work", "alice", "vpnpass2", "192.0.2.10", "pptp", true);
            // setOldName tells updateVPN which entry to rename. Repeating the same update fails
            // because Office no longer exists.
            renamed.setOldName("Office");
            assertTrue(APIService.updateVPN(BOX, renamed).isSuccess());
            assertEquals(21052, APIService.updateVPN(BOX, renamed).getResCode());
            assertTrue(APIService.deleteVPN(BOX, new ItemVPN("Cabin", null, null, null, "pptp", false)).isSuccess());
            // Deleting needs only the name and type. A second delete of the same name is refused
            // with the same code as the repeated update.
            assertEquals(21052, APIService.deleteVPN(BOX, new ItemVPN("Cabin", null, null, null, "pptp", false)).getResCode());

            List<ItemVPN> vpns = APIParser.parseQueryVPN(APIService.queryVPN(BOX).getSKSResult());
            assertEquals(1, vpns.size());
            assertEquals("Work", vpns.get(0).getName());
            // The old name is only a request field; the query does not return it.
            assertNull(vpns.get(0).getOldName());
            assertTrue(vpns.get(0).isEnable());
        });
    }

    @Test
    public void boxCalls() {
        standIn.signIn();
        StandInRule.offMain(() -> {
            ItemDevice named = new ItemDevice("0a0000000101", "Alice's phone");
            assertTrue(APIService.patchDevice(BOX, named).isSuccess());
            // A device is forgotten by setting deletedAt in seconds since the epoch, and moved to
            // another profile by setting pid. Both changes go in one patchDevices call.
            ItemDevice forgotten = new ItemDevice("0a0000000104");
            forgotten.setDeletedAt(System.currentTimeMillis() / 1000);
            ItemDevice moved = new ItemDevice("0a0000000102");
            moved.setPid("p2");
            assertTrue(APIService.patchDevices(BOX, Arrays.asList(forgotten, moved)).isSuccess());
            // The parsed result is checked through the Room DAO, which parseGetDevicesResult
            // fills.
            APIParser.parseGetDevicesResult(APIService.getDevices(BOX));
            List<ItemDevice> devices = cn.com.velrilor.LCApplication.getInstance().getDB().itemDeviceDao().getAll();
            assertEquals(3, devices.size());
            assertEquals("Alice's phone", cn.com.velrilor.LCApplication.getInstance().getDB().itemDeviceDao()
                    .getByMac("0a0000000101").getNickName());
            assertEquals("p2", cn.com.velrilor.LCApplication.getInstance().getDB().itemDeviceDao()
                    .getByMac("0a0000000102").getPid());

            ItemBox box = APIParser.parseGetBoxRelatedAll(APIService.getBoxRelatedAll(BOX));
            ItemQos qos = box.getQos();
            // Only the download speed is changed on the QoS that getBoxRelatedAll returned, and
            // the reread below must return the new value.
            qos.setQosDownloadSpeed(50000);
            assertTrue(APIService.patchQos(BOX, qos).isSuccess());

            ItemProfile created = new ItemProfile(null);
            created.setName("Carol");
            // Times are written as hours times 60: 22*60 = 1320 and 8*60 = 480. parsePostProfile
            // takes the new profile's id from the response, and the avatar and bedtime checks use
            // that id.
            APIResult post = APIService.postProfile(BOX, created, Collections.singletonList(
                    new ItemBedtime(Arrays.asList(0, 6), 22 * 60, 8 * 60, null)));
            String id = APIParser.parsePostProfile(post);
            ItemProfile rename = new ItemProfile("p2");
            rename.setName("Robert");
            // patchProfile is given null in place of a list here, and only the name is checked
            // afterwards.
            assertTrue(APIService.patchProfile(BOX, rename, null).isSuccess());
            ItemProfile limits = new ItemProfile("p2");
            limits.setTimeLimitsEnable(true);
            assertTrue(APIService.patchProfileTimelimits(BOX, limits, Collections.singletonList(
                    new ItemTimelimits(102, 200, 45, Arrays.asList(1, 2), "p2"))).isSuccess());
            // putAvatar's parsed result must be positive, and is later compared with the profile's
            // stored avatar meta.
            int meta = APIParser.parsePutAvatar(APIService.putAvatar(BOX, id, "iVBORw0KGgo="));
            assertTrue(meta > 0);

            box = APIParser.parseGetBoxRelatedAll(APIService.getBoxRelatedAll(BOX));
            assertEquals(50000, box.getQos().getQosDownloadSpeed());
            cn.com.velrilor.database.LCRoomDatabase db = cn.com.velrilor.LCApplication.getInstance().getDB();
            // The profile created above brings the count to 3.
            assertEquals(3, db.itemProfileDao().getAll().size());
            assertEquals("Robert", db.itemProfileDao().getById("p2").getName());
            assertEquals(Integer.valueOf(meta), db.itemProfileDao().getById(id).getAvatarMeta());
            assertEquals(1, db.itemBedtimeDao().getByPid(id).size());
            // The third ItemTimelimits argument, 45, is read back as tu.
            assertEquals(45, db.itemTimelimitsDao().getByPid("p2").get(0).getTu());
            assertTrue(APIParser.parseGetAvatar(APIService.getAvatar(BOX, id)).exists());

            // A single device id asks for that device's traffic and ALL asks for every device's,
            // giving 2 and 6 records.
            assertEquals(2, APIParser.parseGetTrafficsResult(APIService.getTraffics(BOX, "0a0000000103")).size());
            assertEquals(6, APIParser.parseGetTrafficsResult(APIService.getTraffics(BOX, "ALL")).size());
        });
    }

    @Test
    public void routerAndOtherCalls() throws Exception {
        // The WAN settings and iperf calls run before signIn, so they need no account; they reach
        // the server through the wanset and iperf properties.
        Map<String, String> parameters = new HashMap<>();
        parameters.put("proto", "pppoe");
        parameters.put("username", "isp-user");
        parameters.put("password", "isp-pass");
        assertTrue(APIService.postWanSettings(parameters).isSuccess());
        assertEquals("pppoe", APIParser.parseGetWanSettings(APIService.getWanSettings()));
        // The host passed here matches the iperf property that StandInRule sets.
        String port = APIParser.parseGetIPerf(APIService.getIPerf("127.0.0.1"));
        assertTrue(Integer.parseInt(port) > 0);

        assertEquals("1.0.6", APIParser.parseGetAppVersion(APIService.getAppVersion().getSKSResult()));
        standIn.signIn();
        // The caller URL-encodes the text, and the server records it decoded, so the stored
        // feedback equals the plain text.
        assertTrue(APIService.postFeedback(1, URLEncoder.encode("Wi-Fi drops & comes back", "UTF-8"), 2, "a@b.example", null)
                .isSuccess());
        // feedbacks() records each received body; get(0) is this call's, since the server is
        // fresh.
        JSONObject feedback = new JSONObject(standIn.server().feedbacks().get(0).toString());
        assertEquals("Wi-Fi drops & comes back", feedback.getString("text"));
        assertEquals("a@b.example", feedback.getString("contact"));
    }
}
