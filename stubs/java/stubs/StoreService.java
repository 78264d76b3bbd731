package stubs;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.fenvono.framework.MassAndroidActivity;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app store's in-app billing service. It answers unpaid: each purchase comes back
 * cancelled, and it knows no prices. Only a test's own call to answerPaidForTest makes it answer
 * paid, with a receipt built from the request and a purchase token it issues; consume accepts each
 * token it issued once.
 */
public class StoreService {

	public static final int RESPONSE_OK = 0;
	public static final int RESPONSE_USER_CANCELED = 1;

	private static boolean answersPaid_ = false;
	private final Set<String> tokens_ = new HashSet<String>();
	private int purchaseCount_ = 0;

	public static void answerPaidForTest(boolean paid) {
		answersPaid_ = paid;
	}

	/** The store's price of a product, or null while it gives none. */
	public String getPrice(String productId) {
		return null;
	}

	/**
	 * Runs the store's purchase screen for a product; its answer reaches the activity's
	 * onActivityResult with the given request code once the main looper runs.
	 */
	public void purchase(final MassAndroidActivity activity, final int requestCode, String productId, String developerPayload) throws JSONException {
		final Intent data = new Intent();
		int resultCode = Activity.RESULT_CANCELED;
		if (answersPaid_) {
			String token = "token-" + productId + "-" + (++purchaseCount_);
			tokens_.add(token);
			JSONObject receipt = new JSONObject();
			receipt.put("productId", productId);
			receipt.put("developerPayload", developerPayload);
			receipt.put("purchaseToken", token);
			data.putExtra("INAPP_PURCHASE_DATA", receipt.toString());
			// The signature is left empty, where the store's billing service signs the purchase
			// data.
			data.putExtra("INAPP_DATA_SIGNATURE", "");
			resultCode = Activity.RESULT_OK;
		}
		data.putExtra("RESPONSE_CODE", answersPaid_ ? RESPONSE_OK : RESPONSE_USER_CANCELED);
		final int result = resultCode;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				activity.onActivityResult(requestCode, result, data);
			}
		});
	}

	/** True when the token is one this store issued and has not consumed yet. */
	public boolean consume(String purchaseToken) {
		return tokens_.remove(purchaseToken);
	}
}
