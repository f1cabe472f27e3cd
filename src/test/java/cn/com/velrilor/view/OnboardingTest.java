/*
 * Drives SplashActivity under Robolectric through each first-run path: policy consent, launch
 * routing, sign-in, sign-up, password reset, sign-out, the setup guide, portal scanning and
 * binding, naming the network, and WAN settings. Each test builds a new activity, and the helpers
 * chain one screen into the next: openScanner runs openIndicatorSetup, which runs openSetup, which
 * signs in through the StandInRule server and deletes that user's network. Screens are found by a
 * fragment tag equal to the class name and awaited until resumed. The main looper must be idled
 * after every click or posted message before the UI shows its effect. Results are checked on
 * screen, in SharedPrefUtil, in the account, in the Room table, and by calling APIService against
 * the same server.
 */
package cn.com.velrilor.view;

import static cn.com.velrilor.StandInRule.online;
import static cn.com.velrilor.StandInRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import cn.com.velrilor.LCApplication;
import cn.com.velrilor.R;
import cn.com.velrilor.StandInRule;
import cn.com.velrilor.api.APIParser;
import cn.com.velrilor.api.APIService;
import cn.com.velrilor.item.ItemNetwork;
import cn.com.velrilor.util.AccountUtil;
import cn.com.velrilor.util.SharedPrefUtil;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

/**
 * The first-run jobs, each driven from SplashActivity against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    /**
     * Supplies the server that APIService calls reach, along with online, waitFor, signIn and the
     * USER, PASSWORD, NETWORK_ID and BOX_ID constants the tests compare against.
     */
    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Set by open on each launch and read by shown, startedMain and snackbar, so open must run
     * before any of them; a second open replaces it.
     */
    private SplashActivity activity;

    // ----------------------------------- helpers -----------------------------------

    private static void idle() {
        // Runs every task queued on the paused main looper, so posted UI work, fragment
        // transactions and dialogs take effect before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks and lets the debouncing listener re-arm. */
    private static void click(View view) {
        // performClick returns false when no click listener is set, so the assertion also catches
        // a view that was never wired.
        assertTrue(view.performClick());
        idle();
    }

    private static String text(int id) {
        // Resolves a string resource so that assertions compare against the app's own text rather
        // than a copied literal.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private SplashActivity open() {
        // setup drives the activity through create, start and resume; idling afterwards lets the
        // launch work it posts, such as routing or showing the policy dialog, run.
        activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        return activity;
    }

    private SplashActivity openAgreed() {
        // Stores consent before launch, so SplashActivity skips the policy dialog and goes
        // straight to routing.
        SharedPrefUtil.putSharedPref("PrefAgreePolicy", true);
        return open();
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T shown(Class<T> type) {
        // Polls until the fragment tagged with the class's full name is attached and resumed; this
        // lookup depends on that tag convention.
        waitFor(() -> {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(type.getName());
            return fragment != null && fragment.isResumed();
        });
        // Looked up again after the wait; the cast relies on the tag being the class name of the
        // fragment's own type.
        return (T) activity.getSupportFragmentManager().findFragmentByTag(type.getName());
    }

    private String startedNetworkId() {
        // MainActivity receives its network as JSON in the Network extra; parsing it back with
        // Gson yields the id that the launch chose.
        return new Gson().fromJson(startedMain().getStringExtra("Network"), ItemNetwork.class).getId();
    }

    private Intent startedMain() {
        // SplashActivity finishes itself when it hands over to MainActivity, so waiting for
        // isFinishing means the start intent has been recorded.
        waitFor(activity::isFinishing);
        // getNextStartedActivity removes the intent from the shadow's queue, so each launch's
        // intent can be read only once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private String snackbar() {
        // Snackbar text is found through the material library's snackbar_text id; waiting for the
        // view covers snackbars that are shown after a background call returns.
        waitFor(() -> activity.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        return ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    /** The network row, read off the main thread as Room requires. */
    private static ItemNetwork stored(String networkId) throws Exception {
        // Room refuses queries on the main thread, so the lookup runs on a separate executor and
        // get blocks until it returns.
        return Executors.newSingleThreadExecutor()
                .submit(() -> LCApplication.getInstance().getDB().itemNetworkDao().getById(networkId)).get();
    }

    private static Dialog dialog() {
        idle();
        // getLatestDialog returns the most recent dialog shown anywhere in the test, so this must
        // follow the action that opens the expected dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** The signed-in user has no network: SplashActivity routes to setup. */
    private SetupFragment openSetup() {
        // Signs in the fixture user, then removes its network on the server so the launch finds
        // nothing to bind and shows setup.
        standIn.signIn();
        assertTrue(APIService.deleteNetwork(StandInRule.NETWORK_ID).isSuccess());
        openAgreed();
        return shown(SetupFragment.class);
    }

    private IndicatorSetupFragment openIndicatorSetup() {
        // Setup's button opens the guide, and Skip lands on indicator setup without paging through
        // it.
        click(openSetup().getView().findViewById(R.id.b_setup));
        click(shown(GuideTabFragment.class).tvSkip);
        return shown(IndicatorSetupFragment.class);
    }

    private ScannerFragment openScanner() {
        // Granting the camera beforehand lets the scanner open without a permission prompt;
        // aDeniedCameraLeavesTheScannerClosed covers the other branch.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(openIndicatorSetup().getView().findViewById(R.id.rl_normal));
        // The normal-indicator row raises a confirmation dialog, and its positive button leads to
        // the scanner.
        Button okay = ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getColor(R.color.colorAccent), okay.getCurrentTextColor()); // readable on the white dialog
        click(okay);
        return shown(ScannerFragment.class);
    }

    /** A decoded code, handed on as the barcode view hands its decoder's result. */
    private static void scan(ScannerFragment scanner, String text) throws Exception {
        // BarcodeView keeps its decode callback handler in the private resultHandler field;
        // reading it by reflection lets the test feed in a result without a camera.
        Field handler = BarcodeView.class.getDeclaredField("resultHandler");
        handler.setAccessible(true);
        // Sending zxing_decode_succeeded with a BarcodeResult to that handler matches the message
        // the decoder sends, so the fragment's callback receives the text as if a QR code had been
        // read.
        Message.obtain((Handler) handler.get(scanner.dbvScanner.getBarcodeView()), com.google.zxing.client.android.R.id.zxing_decode_succeeded,
                new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null)).sendToTarget();
        // The message is handled on the main looper, so idling delivers it before the test checks
        // anything.
        idle();
    }

    private IndicatorSetupFailFragment openInternetFail() {
        // Choosing the internet row and then the neutral button of its dialog opens the
        // troubleshooting page for a missing connection.
        click(openIndicatorSetup().getView().findViewById(R.id.rl_internet));
        click(((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEUTRAL));
        IndicatorSetupFailFragment fail = shown(IndicatorSetupFailFragment.class);
        // The WAN line fills in after a later read, so waiting for its text keeps later steps on
        // bStatic or bPppoe from racing that read.
        waitFor(() -> fail.tvWan.getText().length() > 0);
        return fail;
    }

    private WanSettingsFragment openStaticIp() {
        click(openInternetFail().bStatic);
        return shown(WanSettingsFragment.class);
    }

    private AccountFragment openAccount(int button) {
        // Both the sign-in and sign-up buttons open AccountFragment, and its mode follows the
        // button that was pressed.
        click(shown(InitialFragment.class).getView().findViewById(button));
        return shown(AccountFragment.class);
    }

    // ----------------------------------- 1. policy -----------------------------------

    @Test
    public void policyAgreedOnItsPageLetsTheUserStart() throws Exception {
        open();
        // Without stored consent the policy panel is shown and Start does not take clicks.
        assertEquals(View.VISIBLE, activity.clPolicy.getVisibility());
        assertFalse(activity.bStart.isClickable());
        // The launch also shows the policy dialog; its text holds a clickable span, and the first
        // span opens the full policy page.
        TextView content = dialog().findViewById(R.id.tv_content);
        ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0].onClick(content);
        PolicyFragment policy = shown(PolicyFragment.class);
        assertFalse(activity.clPolicy.isShown()); // the splash panel is not drawn over the page
        // PolicyFragment loads the bundled asset into its WebView.
        assertEquals("file:///android_asset/policy.html", shadowOf(policy.wvPage).getLastLoadedUrl());

        // the page's script calls back on the WebView's thread
        Object page = shadowOf(policy.wvPage).getJavascriptInterface("JSInterface");
        // setAccessible lets the reflective call work even when the registered object's class is
        // not public.
        Method agree = page.getClass().getMethod("agree");
        agree.setAccessible(true);
        // The call runs on its own thread, as a WebView script callback would, and join makes sure
        // it has returned before the checks.
        Thread script = new Thread(() -> {
            try {
                agree.invoke(page);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        script.start();
        script.join();
        // the screen is touched only once the main thread runs
        assertFalse(activity.cbAgree.isChecked());
        // Idling runs the work that agree posted: consent is saved, the page is popped and the box
        // is checked.
        idle();
        assertTrue(SharedPrefUtil.getSharedPref("PrefAgreePolicy", false));
        // A back stack with no entries shows that the policy page was removed and the splash is
        // back.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(activity.cbAgree.isChecked());

        // With consent given, Start proceeds to InitialFragment and the policy panel is hidden.
        click(activity.bStart);
        shown(InitialFragment.class);
        assertEquals(View.GONE, activity.clPolicy.getVisibility());
    }

    @Test
    public void policyPageScriptCallsTheInterface() throws Exception {
        // Reads the policy asset, whose path is kept in a string resource, and checks that its
        // markup calls each of the three bridge methods by the names the interface must expose.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(text(R.string.account_policy_file_path))) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page.contains("JSInterface.back()"));
            assertTrue(page.contains("JSInterface.agree()"));
            assertTrue(page.contains("JSInterface.disagree()"));
        }
    }

    @Test
    public void disagreeingKeepsStartDisabledAndTheBoxReopensTheDialog() {
        open();
        // The default of true passed to getSharedPref means the check passes only if Disagree
        // actually stored false.
        click(dialog().findViewById(R.id.b_disagree));
        assertFalse(SharedPrefUtil.getSharedPref("PrefAgreePolicy", true));
        assertFalse(activity.cbAgree.isChecked());
        assertFalse(activity.bStart.isClickable());

        // Tapping the unchecked box does not check it but reopens the consent dialog; only Agree
        // there checks the box and enables Start.
        click(activity.cbAgree);
        assertFalse(activity.cbAgree.isChecked());
        click(dialog().findViewById(R.id.b_agree));
        assertTrue(activity.cbAgree.isChecked());
        assertTrue(activity.bStart.isClickable());
    }

    // ----------------------------------- 2. route at launch -----------------------------------

    @Test
    public void launchWithAnAccountOpensMainWithItsNetwork() {
        standIn.signIn();
        openAgreed();
        // The fixture account's network comes back in the intent, and its master box is stored in
        // PrefBoxId.
        assertEquals(StandInRule.NETWORK_ID, startedNetworkId());
        assertEquals(StandInRule.BOX_ID, SharedPrefUtil.getSharedPref("PrefBoxId", (String) null));
    }

    @Test
    public void launchKeepsTheStoredNetworkOnlyWhenItsMasterMatches() {
        android.accounts.Account account = standIn.signIn();
        // Binding a second portal creates a second network, and index 1 of the parsed list is
        // taken as that new one.
        assertTrue(APIService.bindPortal("02:00:00:00:00:03").isSuccess());
        ItemNetwork second = APIParser.parseGetNetwork(APIService.getNetwork().getSKSResult()).get(1);
        // Points the account at the second network and its master AP, and sets a nonzero
        // last-update stamp to see whether the launch clears it.
        AccountUtil.setBindingNetworkId(account, second.getId());
        AccountUtil.setBindingBoxId(account, second.getMasterAP());
        SharedPrefUtil.putSharedPref("PrefLastUpdatePortal", 1L);
        openAgreed();
        assertEquals(second.getId(), startedNetworkId());
        // When the stored id and master AP both match, the stored network is used and the stamp is
        // left at 1.
        assertEquals(1L, SharedPrefUtil.getSharedPref("PrefLastUpdatePortal", 0L));

        // the id matches but the master AP does not: the first network is bound instead
        AccountUtil.setBindingBoxId(account, StandInRule.BOX_ID);
        // The relaunch builds a new activity; the mismatch makes it rebind to the first network,
        // save that id in the account and preferences, and reset the stamp to 0.
        open();
        assertEquals(StandInRule.NETWORK_ID, startedNetworkId());
        assertEquals(StandInRule.NETWORK_ID, AccountUtil.getBindingNetworkId(account));
        assertEquals(StandInRule.NETWORK_ID, SharedPrefUtil.getSharedPref("PrefNetworkId", (String) null));
        assertEquals(0L, SharedPrefUtil.getSharedPref("PrefLastUpdatePortal", 0L));
    }

    @Test
    public void launchOfflineShowsTheErrorAndRetries() {
        standIn.signIn();
        // With the network off, the launch call fails and the snackbar offers a retry action.
        online(false);
        openAgreed();
        assertEquals(text(R.string.err_internet), snackbar());

        online(true);
        // Retrying after going back online completes the launch into MainActivity.
        click(activity.findViewById(com.google.android.material.R.id.snackbar_action));
        startedMain();
    }

    @Test
    public void launchWithAFailedCallShowsTheErrorWithRetry() {
        standIn.signIn();
        // Revoked tokens make the launch call fail; the same internet error is shown and the
        // activity stays open rather than finishing.
        standIn.server().revokeTokens();
        openAgreed();
        assertEquals(text(R.string.err_internet), snackbar());
        assertNotNull(activity.findViewById(com.google.android.material.R.id.snackbar_action));
        assertFalse(activity.isFinishing());
    }

    // ----------------------------------- 3. sign in -----------------------------------

    @Test
    public void signInOpensMain() {
        openAgreed();
        AccountFragment account = openAccount(R.id.b_sign_in);
        account.metUser.setText(StandInRule.USER);
        account.metPassword.setText(StandInRule.PASSWORD);
        // A correct user and password create the active account and store the fixture network
        // before MainActivity starts.
        click(account.bAction);
        startedMain();
        assertEquals(StandInRule.USER, AccountUtil.getActiveAccount().name);
        assertEquals(StandInRule.NETWORK_ID, SharedPrefUtil.getSharedPref("PrefNetworkId", (String) null));
    }

    @Test
    public void signInWithAWrongPasswordShowsTheServersError() {
        openAgreed();
        AccountFragment account = openAccount(R.id.b_sign_in);
        account.metUser.setText(StandInRule.USER);
        account.metPassword.setText("wrong-password");
        click(account.bAction);
        // The server's verification error is shown as account_error_verify, and no account is
        // added.
        assertEquals(text(R.string.account_error_verify), snackbar());
        assertNull(AccountUtil.getActiveAccount());
    }

    // ----------------------------------- 4. sign up -----------------------------------

    @Test
    public void signUpWithTheTextedCodeOpensSetup() {
        openAgreed();
        AccountFragment account = openAccount(R.id.b_sign_up);
        account.metUser.setText("newcomer");
        account.metPhone.setText("0911222333");
        account.metPassword.setText("secret123");
        // In sign-up mode tvAction asks for a texted code; it then disables itself and counts
        // down, with text starting with Resend in.
        click(account.tvAction);
        waitFor(() -> text(R.string.account_code_sent).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(account.tvAction.isEnabled());
        assertTrue(account.tvAction.getText().toString().startsWith("Resend in "));

        // lastCode reads the code the server issued last, so the test can type it in as the user
        // would.
        account.metCode.setText(standIn.server().lastCode());
        click(account.bAction);
        // A completed sign-up goes to setup because the new account has no network.
        shown(SetupFragment.class);
        assertEquals("newcomer", AccountUtil.getActiveAccount().name);
    }

    @Test
    public void signUpChecksTheUserPhoneAndPasswordBeforeAskingForACode() {
        openAgreed();
        AccountFragment account = openAccount(R.id.b_sign_up);
        account.metUser.setText("not valid!");
        // Each invalid field gets an error and stops the request; the checks run user, then phone,
        // then password, so each case needs the earlier fields valid.
        click(account.tvAction);
        assertEquals(text(R.string.account_error_user_invalid), account.metUser.getError().toString());
        account.metUser.setText("newcomer");
        click(account.tvAction);
        assertEquals(text(R.string.account_error_phone_invalid), account.metPhone.getError().toString());
        account.metPhone.setText("0911222333");
        account.metPassword.setText("short");
        click(account.tvAction);
        assertEquals(text(R.string.invalid_password_message), account.metPassword.getError().toString());
        // None of the three rejected attempts asked the server for a code.
        assertNull(standIn.server().lastCode());

        // the button waits for an 8-character password, a code and the agreement box
        assertFalse(account.bAction.isClickable());
        account.metPassword.setText("secret123");
        assertFalse(account.bAction.isClickable());
        account.metCode.setText("123456");
        assertTrue(account.bAction.isClickable());
        View agree = account.getView().findViewById(R.id.cb_agree);
        click(agree);
        // Unchecking the agreement disables the action again, and checking it restores it.
        assertFalse(account.bAction.isClickable());
        click(agree);
        assertTrue(account.bAction.isClickable());
    }

    // ----------------------------------- 5. reset the password -----------------------------------

    @Test
    public void resetPasswordWithTheTextedCodeReturnsToSignIn() {
        openAgreed();
        AccountFragment account = openAccount(R.id.b_sign_in);
        // In sign-in mode tvAction switches the form to password reset.
        click(account.tvAction);
        assertEquals(text(R.string.account_password_reset), account.tvTitle.getText().toString());
        account.metUser.setText(StandInRule.USER);
        click(account.tvAction);
        // Asking for a code stores the account's phone under PrefTempResetPasswordPhone; waiting
        // for it shows that the request has returned.
        waitFor(() -> SharedPrefUtil.getSharedPref("PrefTempResetPasswordPhone", (String) null) != null);
        assertEquals("0912345678", SharedPrefUtil.getSharedPref("PrefTempResetPasswordPhone", (String) null));

        account.metPassword.setText("newpass99");
        account.metCode.setText(standIn.server().lastCode());
        // A successful reset returns the form to sign-in with a toast, and the server then accepts
        // the new password.
        click(account.bAction);
        waitFor(() -> text(R.string.account_sign_in).equals(account.tvTitle.getText().toString()));
        assertEquals(text(R.string.account_password_reset_successful), ShadowToast.getTextOfLatestToast());
        assertTrue(APIService.getToken(StandInRule.USER, "newpass99").isSuccess());
    }

    // ----------------------------------- 6. setup or sign out -----------------------------------

    @Test
    public void setupSignsOutAndRestarts() {
        SetupFragment setup = openSetup();
        // Signing out removes the account and the stored network id, then restarts SplashActivity
        // and finishes this activity.
        click(setup.getView().findViewById(R.id.b_sign_out));
        assertNull(AccountUtil.getActiveAccount());
        assertNull(SharedPrefUtil.getSharedPref("PrefNetworkId", (String) null));
        assertTrue(activity.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    // ----------------------------------- 7. setup guide -----------------------------------

    @Test
    public void guideWalksFourPagesThenOpensIndicatorSetup() throws Exception {
        click(openSetup().getView().findViewById(R.id.b_setup));
        GuideTabFragment guide = shown(GuideTabFragment.class);
        // The indicator keeps its selected index in a private field, so reflection reads it to
        // check that it follows the pager.
        Field selected = guide.vpIndicator.getClass().getDeclaredField("selected");
        selected.setAccessible(true);
        assertEquals(text(R.string.header_what_you_need), guide.tvTitle.getText().toString());
        // Three Post clicks move from page 0 to page 3, checking at each step that the pager and
        // the indicator agree.
        for (int page = 1; page <= 3; page++) {
            click(guide.bPost);
            assertEquals(page, guide.vpContent.getCurrentItem());
            assertEquals(page, selected.getInt(guide.vpIndicator));
        }
        // On the last of four pages the title changes, Post reads Done and Skip is hidden; one
        // more click leaves the guide.
        assertEquals(text(R.string.header_turn_on_modem_and_portal), guide.tvTitle.getText().toString());
        assertEquals(text(R.string.caption_done_button), guide.bPost.getText().toString());
        assertEquals(View.GONE, guide.tvSkip.getVisibility());
        click(guide.bPost);
        shown(IndicatorSetupFragment.class);
    }

    // ----------------------------------- 8. add or troubleshoot a portal -----------------------------------

    @Test
    public void indicatorSetupOpensScannerOrTroubleshooting() {
        openScanner();
        // Back from the scanner returns to indicator setup; the power row then opens a fail page
        // that hides the static IP button.
        activity.onBackPressed();
        IndicatorSetupFragment indicator = shown(IndicatorSetupFragment.class);
        click(indicator.getView().findViewById(R.id.rl_power));
        IndicatorSetupFailFragment power = shown(IndicatorSetupFailFragment.class);
        assertEquals(text(R.string.indicator_fail_power), power.tvTitle.getText().toString());
        assertEquals(View.GONE, power.bStatic.getVisibility());
    }

    @Test
    public void aDeniedCameraLeavesTheScannerClosed() {
        click(openIndicatorSetup().getView().findViewById(R.id.rl_normal));
        click(((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Without a granted camera permission, the positive button requests it instead of opening
        // the scanner.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // A denial delivered through the activity's callback leaves indicator setup in place and
        // adds no scanner fragment.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertTrue(shown(IndicatorSetupFragment.class).isResumed());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ScannerFragment.class.getName()));
    }

    // ----------------------------------- 9. scan and bind -----------------------------------

    @Test
    public void scanningAPortalBindsItAndOpensDone() throws Exception {
        scan(openScanner(), "02-00-00-00-00-03");
        DoneFragment done = shown(DoneFragment.class);
        String networkId = SharedPrefUtil.getSharedPref("PrefNetworkId", (String) null);
        // The dashed address that was scanned is stored in PrefBoxId with colons.
        assertEquals("02:00:00:00:00:03", SharedPrefUtil.getSharedPref("PrefBoxId", (String) null));
        assertEquals(networkId, AccountUtil.getBindingNetworkId(AccountUtil.getActiveAccount()));
        // The bound network is saved in Room as well as in preferences and the account.
        assertNotNull(stored(networkId));
        assertTrue(done.tvName.getText().length() > 0);
    }

    @Test
    public void scanningABoundPortalOrAnotherCodeIsRefused() throws Exception {
        ScannerFragment scanner = openScanner();
        // Text that is not a portal address gets a toast, and the scanner stays open for another
        // try.
        scan(scanner, "not a portal");
        assertEquals(text(R.string.scanner_invalid), ShadowToast.getTextOfLatestToast());
        // A portal the server reports as already bound shows err_ap_already_bound, keeps the
        // scanner open and leaves PrefBoxId at the fixture box.
        scan(scanner, "02:00:00:00:00:09");
        assertEquals(text(R.string.err_ap_already_bound), snackbar());
        assertTrue(scanner.isResumed());
        assertEquals(StandInRule.BOX_ID, SharedPrefUtil.getSharedPref("PrefBoxId", (String) null));
    }

    // ----------------------------------- 10. name the new network -----------------------------------

    @Test
    public void namingTheNewNetworkSavesItAndOpensMain() throws Exception {
        scan(openScanner(), "02:00:00:00:00:03");
        DoneFragment done = shown(DoneFragment.class);
        click(done.getView().findViewById(R.id.iv_edit));
        AlertDialog input = (AlertDialog) dialog();
        ((EditText) input.findViewById(R.id.et_input)).setText("");
        click(input.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(text(R.string.err_name_invalid), ShadowToast.getTextOfLatestToast());

        click(done.getView().findViewById(R.id.iv_edit));
        input = (AlertDialog) dialog();
        ((EditText) input.findViewById(R.id.et_input)).setText("Cottage");
        click(input.getButton(DialogInterface.BUTTON_POSITIVE));
        // A valid name updates the Done page at once.
        assertEquals("Cottage", done.tvName.getText().toString());
        click(done.getView().findViewById(R.id.b_home));
        // home gets the new name too, as the server and the table have it
        assertEquals("Cottage", new Gson().fromJson(startedMain().getStringExtra("Network"), ItemNetwork.class).getName());
        String networkId = SharedPrefUtil.getSharedPref("PrefNetworkId", (String) null);
        // The Room row carries the new name as well.
        assertEquals("Cottage", stored(networkId).getName());
    }

    // ----------------------------------- 11. WAN setup -----------------------------------

    @Test
    public void staticIpIsPostedToTheRouterAndReadBack() {
        IndicatorSetupFailFragment fail = openInternetFail();
        // The fail page reports the router's current WAN type, which is DHCP at first.
        assertEquals(activity.getString(R.string.indicator_fail_wan_type, "DHCP"), fail.tvWan.getText().toString());
        click(fail.bStatic);
        WanSettingsFragment wan = shown(WanSettingsFragment.class);
        wan.metIp.setText("203.0.113.7");
        wan.metMask.setText("255.255.255.0");
        wan.metGateway.setText("203.0.113.1");
        wan.metDnsPrimary.setText("203.0.113.53");
        // Apply posts the static settings and returns to the fail page, which reads the type again
        // until it shows STATIC.
        click(wan.bApply);
        IndicatorSetupFailFragment back = shown(IndicatorSetupFailFragment.class);
        waitFor(() -> back.tvWan.getText().toString().contains("STATIC"));
        // getResString gives the raw JSON, which is passed as the assertion message so a failure
        // shows what the router held.
        String wanSettings = APIService.getWanSettings().getResString();
        assertTrue(wanSettings, wanSettings.contains("\"dns\":\"203.0.113.53\""));
    }

    @Test
    public void pppoeLoginIsPosted() {
        click(openInternetFail().bPppoe);
        WanSettingsFragment wan = shown(WanSettingsFragment.class);
        // PPPoE mode hides the IP field, and Apply stays disabled until both user and password are
        // filled.
        assertEquals(View.GONE, wan.metIp.getVisibility());
        wan.metUser.setText("isp-user");
        assertFalse(wan.bApply.isClickable());
        wan.metPassword.setText("isp-pass");
        click(wan.bApply);
        shown(IndicatorSetupFailFragment.class);
        // parseGetWanSettings returns the lowercase type that the router now reports.
        assertEquals("pppoe", APIParser.parseGetWanSettings(APIService.getWanSettings()));
    }

    @Test
    public void staticIpFieldsAreCheckedBeforeSending() {
        WanSettingsFragment wan = openStaticIp();
        wan.metIp.setText("300.1.1.1");
        wan.metMask.setText("255.255.255.0");
        wan.metGateway.setText("203.0.113.1");
        // Apply stays disabled until the primary DNS is filled, even though the IP is already
        // invalid; validity is checked on click.
        assertFalse(wan.bApply.isClickable());
        wan.metDnsPrimary.setText("203.0.113.53");
        click(wan.bApply);
        assertEquals(text(R.string.ip_address_not_valid), wan.metIp.getError().toString());
        wan.metIp.setText("203.0.113.7");
        wan.metMask.setText("255.255.255");
        click(wan.bApply);
        // A mask with three octets fails the netmask check.
        assertEquals(text(R.string.netmask_not_valid), wan.metMask.getError().toString());
        wan.metMask.setText("255.255.255.0");
        // A filled backup DNS is validated too.
        wan.metDnsBackup.setText("dns");
        click(wan.bApply);
        assertEquals(text(R.string.dns_not_valid), wan.metDnsBackup.getError().toString());
        // None of the rejected attempts reached the router, which still reports dhcp.
        assertEquals("dhcp", APIParser.parseGetWanSettings(APIService.getWanSettings()));
    }

    @Test
    public void aRouterThatCannotBeReachedShowsTheFailure() {
        WanSettingsFragment wan = openStaticIp();
        // Sends the router call through the velrilor.wanset.url system property to a local address
        // where the post is expected to fail.
        System.setProperty("velrilor.wanset.url", "http://127.0.0.1:9");
        wan.metIp.setText("203.0.113.7");
        wan.metMask.setText("255.255.255.0");
        wan.metGateway.setText("203.0.113.1");
        wan.metDnsPrimary.setText("203.0.113.53");
        click(wan.bApply);
        // The failure shows failed_to_commit_static_ip and keeps the WAN form open for editing.
        assertEquals(text(R.string.failed_to_commit_static_ip), snackbar());
        assertTrue(wan.isResumed());
    }
}
