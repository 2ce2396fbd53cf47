package jp.valvavex.piceditor.activity;

import java.util.HashMap;

import jp.valvavex.piceditor.net.HttpGetClient;

/**
 * Runnable that sends a GET through HttpGetClient.fetch to a purchase signature check URL and
 * records a marker string on the Test activity.
 */
final class PurchaseCheckTask implements Runnable {

	final Test test;

	PurchaseCheckTask(Test test) {
		this.test = test;
	}

	@Override
	public final void run() {
		String json;
		json = "https://server.example/asset/purchases/check_sig?data=aaa&signature=aaa";
		HashMap<String, Object> obj = HttpGetClient.fetch(json);
		// Status 200 and 406 set different markers, and any other status leaves
		// signatureCheckResult unchanged. A missing status fails on unboxing.
		if (((Integer) obj.get("status")) == 200) {
			test.signatureCheckResult = "exec 1";
		} else if (((Integer) obj.get("status")) == 406) {
			test.signatureCheckResult = "exec 2";
		}
	}
}
