/*
 * Drives the shop, the signature check page and the user status service under Robolectric against
 * StandInServer, whose static answer fields tearDown resets. The shop and status tests first
 * create a real account and save its login, so SplashScreen can log in automatically and start
 * Dashboard or ShowUserStatus. Background work is awaited with Host.waitFor. Purchase quantities
 * are read back through PurchaseDatabase, which sums the payloads of PURCHASED orders per product.
 */
package jp.valvavex.piceditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;

import jp.valvavex.piceditor.activity.Dashboard;
import jp.valvavex.piceditor.activity.SplashScreen;
import jp.valvavex.piceditor.activity.Test;
import jp.valvavex.piceditor.activity.account.UpdateProfile;
import jp.valvavex.piceditor.activity.purchase.PurchaseItemList;
import jp.valvavex.piceditor.net.HttpGetClient;
import jp.valvavex.piceditor.purchase.PurchaseDatabase;
import jp.valvavex.piceditor.purchase.PurchaseState;
import jp.valvavex.piceditor.service.ShowUserStatus;

import net.arnx.jsonic.JSON;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ShopAndServiceTest {

	private Context context;

	@Before
	public void setUp() {
		Host.prepareDevice();
		standin.server.StandInServer.startShared();
		context = RuntimeEnvironment.getApplication();
	}

	/** The server's status answers are shared by every test: back to none. */
	@After
	public void tearDown() {
		// userStatusService sets all three static fields; left set, they would change the answers
		// that later tests in the same run get.
		standin.server.StandInServer.maintainAt = null;
		standin.server.StandInServer.message = null;
		standin.server.StandInServer.messageLink = null;
	}

	/** A new account on the server, saved as the login of this device. */
	private void signUp() {
		// The response's "res" string is JSON holding login_id and password; they are written
		// under keys "005" and "003". commit() writes synchronously, so the SplashScreen built
		// next finds them.
		HashMap account = (HashMap) JSON.decode((String) HttpGetClient.fetch(
				"https://server.example/user/accounts/new").get("res"), HashMap.class);
		context.getSharedPreferences("001", 0).edit().putString("005", (String) account.get("login_id"))
				.putString("003", (String) account.get("password")).commit();
	}

	/** H1: Dashboard's shop button opens the catalog; buying goes through BillingService and stays unpaid. */
	@org.junit.Test
	public void shopBuyStaysUnpaid() {
		signUp();
		// setup() runs the splash through resume; the automatic login happens in the background,
		// so the test waits until the splash has queued an activity start.
		Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		Host.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Dashboard dashboard = Host.open(Host.started(splash));
		// an order of ten frames paid earlier, as the market reported it
		PurchaseDatabase paid = new PurchaseDatabase(context);
		// Worked trace: the order goes into history as PURCHASED with payload "10". updateQuantity
		// then sums the payloads of every PURCHASED order of unmanaged001, here 10, and replaces
		// that product's purchased row with quantity 10.
		paid.updatePurchase("order.1", "unmanaged001", PurchaseState.PURCHASED, 1L, "10");
		paid.close();
		dashboard.findViewById(R.id.buttonShopping).performClick();
		Intent shop = Host.started(dashboard);
		assertEquals(PurchaseItemList.class.getName(), shop.getComponent().getClassName());
		PurchaseItemList list = Host.open(shop);
		ListView catalog = list.findViewById(R.id.listViewCatalog);
		Host.waitFor(() -> catalog.getAdapter() != null);
		assertEquals(2, catalog.getAdapter().getCount());
		// restore ran once, at the first billing check
		assertTrue(list.getPreferences(0).getBoolean("db_initialized", false));

		// getView with a null convertView builds a fresh row from the adapter's current data,
		// which is why the row is fetched again after the purchase attempt.
		android.view.View row = catalog.getAdapter().getView(0, null, catalog);
		assertEquals("Stamps", ((TextView) row.findViewById(R.id.textViewItemName)).getText().toString());
		android.view.View frames = catalog.getAdapter().getView(1, null, catalog);
		assertEquals("10", ((TextView) frames.findViewById(R.id.textViewItemQuantity)).getText().toString());
		row.findViewById(R.id.imageButtonInfo).performClick();
		assertEquals("http://picapp.example/shop/managed001.html", Host.started(list).getDataString());
		row.findViewById(R.id.imageButtonBuy).performClick();
		TextView log = list.findViewById(R.id.textViewLog);
		assertTrue(log.getText().toString().startsWith("managed001: sending purchase request"));

		// the server refuses the order's signature, so the (unpaid) order is not stored
		Host.waitFor(() -> !ShadowLog.getLogsForTag("BillingService").isEmpty());
		PurchaseDatabase db = new PurchaseDatabase(context);
		// getItem returns an empty map only when purchased has no row for the product, so not even
		// a zero quantity was recorded for managed001.
		assertTrue(db.getItem("managed001").isEmpty());
		db.close();
		row = catalog.getAdapter().getView(0, null, catalog);
		assertEquals(context.getString(R.string.unpurchased),
				((TextView) row.findViewById(R.id.textViewItemQuantity)).getText().toString());
	}

	/** H2: the signature check page asks the server, which refuses the test signature (406). */
	@org.junit.Test
	public void signatureCheckPage() {
		// Clears earlier entries so the scan below only sees what this Test activity logs.
		ShadowLog.clear();
		Robolectric.buildActivity(Test.class).setup();
		boolean refused = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("piceditor")) {
			// One matching entry among all those under the tag is enough; later entries cannot
			// reset the flag.
			refused |= item.msg.equals("sig chk:exec 2");
		}
		assertTrue(refused);
	}

	/** A7: after the auto-login, ShowUserStatus stores maintenance time and notice and asks for a profile. */
	@org.junit.Test
	public void userStatusService() {
		signUp();
		standin.server.StandInServer.maintainAt = "2030-01-02 03:04:05 UTC";
		standin.server.StandInServer.message = "Notice";
		standin.server.StandInServer.messageLink = "http://picapp.example/notice";
		Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(ShowUserStatus.class.getName(), service.getComponent().getClassName());
		// Robolectric does not run started services by itself, so the test builds ShowUserStatus
		// from the captured Intent and delivers one start command (flags 0, start id 1).
		Robolectric.buildService(ShowUserStatus.class, service).create().startCommand(0, 1);
		SharedPreferences prefs = context.getSharedPreferences("001", 0);
		// The test treats key "012" appearing as the sign that the service has stored its results.
		Host.waitFor(() -> prefs.getString("012", null) != null);
		assertEquals("Notice", prefs.getString("012", null));
		assertEquals("http://picapp.example/notice", prefs.getString("013", null));
		assertEquals(1893553445000L, prefs.getLong("009", 0));

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(nm).getNotification(2);
		assertNotNull(notification);
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(UpdateProfile.class.getName(), opens.getComponent().getClassName());
	}
}
