/*
 * A JUnit rule that wraps each test in a fresh server and empty preferences, plus helpers for
 * tests: signIn, offMain to run blocking work off the main thread, waitFor to pump the main
 * looper, and online to toggle connectivity. before must finish before signIn is called, because
 * signIn reaches the server through the properties that before sets. signIn builds on offMain
 * because it writes the account and network stores.
 */
package cn.com.velrilor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import cn.com.velrilor.api.APIParser;
import cn.com.velrilor.api.APIResult;
import cn.com.velrilor.api.APIService;
import cn.com.velrilor.item.ItemNetwork;
import cn.com.velrilor.stub.StandInServer;
import cn.com.velrilor.util.AccountUtil;
import cn.com.velrilor.util.SharedPrefUtil;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Starts the stand-in server (stubs/server) for one test and points the app at it through the
 * system properties that APIService and the speed test read; stops it afterwards.
 */
public class StandInRule extends ExternalResource {
    /**
     * Sign-in credentials of the seeded user, used by signIn().
     */
    public static final String USER = "demo";
    public static final String PASSWORD = "demo1234";
    public static final String NETWORK_ID = "n1";
    /**
     * APIServiceTest passes this as the box id to its portal, VPN and box calls.
     */
    public static final String BOX_ID = "02:00:00:00:00:01";

    private StandInServer server;

    @Override
    protected void before() {
        // SharedPrefUtil keeps the first test's preferences in a static field: each test starts
        // with none, as after a fresh install.
        try {
            // Reaching the private static editor by reflection ties this rule to that field's
            // name. If the field is renamed, getDeclaredField fails and before throws
            // IllegalStateException, which fails every test.
            Field editor = SharedPrefUtil.class.getDeclaredField("editor");
            editor.setAccessible(true);
            ((SharedPreferences.Editor) editor.get(null)).clear().commit();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The properties below need server.url(), so the server must start first.
        server = StandInServer.start();
        System.setProperty("velrilor.server.url", server.url());
        System.setProperty("velrilor.wanset.url", server.url());
        // The speed test host is loopback, so iperf requests go to this machine.
        System.setProperty("velrilor.iperf.host", "127.0.0.1");
    }

    @Override
    protected void after() {
        // Clearing the properties after stopping leaves no address of a stopped server for the
        // next test; that test's before sets fresh ones.
        server.stop();
        System.clearProperty("velrilor.server.url");
        System.clearProperty("velrilor.wanset.url");
        System.clearProperty("velrilor.iperf.host");
    }

    public StandInServer server() {
        return server;
    }

    /**
     * Signs the seeded user in and binds the first network and its master AP, as AccountFragment
     * does after sign-in (the network table is filled too).
     */
    public Account signIn() {
        return signIn(USER, PASSWORD);
    }

    /** As {@link #signIn()}, for another seeded user. */
    public Account signIn(String user, String password) {
        // The account is handed out of the background thread through an AtomicReference.
        AtomicReference<Account> account = new AtomicReference<>();
        offMain(() -> account.set(signInHere(user, password)));
        return account.get();
    }

    private Account signInHere(String user, String password) {
        // assertTrue carries result.toString() as its message, so a failed sign-in shows the
        // server's answer.
        APIResult result = APIService.getToken(user, password);
        assertTrue(result.toString(), AccountUtil.addAccount(user, APIParser.parseGetToken(result)));
        Account account = AccountUtil.getActiveAccount();
        // networks.get(0) throws if the user has no network, so the user must own at least one.
        // The first network is bound both on the account and in the preferences, under
        // PrefNetworkId and PrefBoxId.
        List<ItemNetwork> networks = APIParser.parseGetNetwork(APIService.getNetwork().getSKSResult());
        AccountUtil.setBindingNetworkId(account, networks.get(0).getId());
        SharedPrefUtil.putSharedPref("PrefNetworkId", networks.get(0).getId());
        AccountUtil.setBindingBoxId(account, networks.get(0).getMasterAP());
        SharedPrefUtil.putSharedPref("PrefBoxId", networks.get(0).getMasterAP());
        return account;
    }

    /**
     * Like Runnable, but allowed to throw checked exceptions, so test bodies can call APIs that
     * declare them.
     */
    public interface Body {
        void run() throws Exception;
    }

    /**
     * Runs body on a background thread and waits for it: Room refuses the main thread, which is the
     * test's own thread under Robolectric.
     */
    public static void offMain(Body body) {
        // The worker stores whatever it throws here, and the calling thread rethrows it after
        // joining.
        AtomicReference<Throwable> failure = new AtomicReference<>();
        Thread thread = new Thread(() -> {
            try {
                body.run();
            } catch (Throwable t) {
                failure.set(t);
            }
        });
        thread.start();
        try {
            thread.join(60000);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        // Errors are rethrown unchanged; this includes the AssertionError from a failed assertion
        // inside body, so the test fails with the original message. Other throwables are wrapped.
        if (failure.get() instanceof Error) throw (Error) failure.get();
        if (failure.get() != null) throw new IllegalStateException(failure.get());
    }

    /**
     * Runs the main looper until done holds (an AsyncTask posts its result there), 20 s at most.
     */
    public static void waitFor(BooleanSupplier done) {
        // The deadline uses wall-clock time and is checked before each idle, so a condition that
        // never holds fails with "timed out" after about 20 s.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling runs the tasks queued on the main looper, where posted results land. The 10
            // ms sleep gives background threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // A final idle runs anything posted by the work that made done true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Takes the device off every network, or back onto Wi-Fi. */
    public static void online(boolean on) {
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        if (on) {
            // Online means one connected Wi-Fi network; offline means no networks at all.
            connectivity.addNetwork(ShadowNetwork.newInstance(1), ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        } else {
            connectivity.clearAllNetworks();
        }
    }
}
