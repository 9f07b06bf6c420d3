// Stand-in for the China Mobile MM billing SDK that a host app brings (not packaged): only the calls paymgr makes.
// An order answers unpaid (code 401) unless a test's own call sets paid; 102 is a paid order.
package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public class Purchase {
	public static boolean paid;
	private static final Purchase instance = new Purchase();

	public static Purchase getInstance() {
		return instance;
	}

	public void setAppInfo(String appId, String appKey) {
		// the stand-in checks no app key
	}

	public void order(Context context, String code, int count, String tradeId,
			boolean reorder, OnPurchaseListener listener) {
		if (!paid) {
			listener.onBillingFinish(401, null);
			return;
		}
		HashMap<String, String> result = new HashMap<>();
		result.put("paycode", code);
		result.put("tradeId", tradeId);
		result.put("count", String.valueOf(count));
		listener.onBillingFinish(102, result);
	}

	public static String getReason(int code) {
		return code == 102 || code == 104 ? "paid" : "not paid (" + code + ")";
	}
}
