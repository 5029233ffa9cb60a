/*
 * Checks in-app purchases driven through Main the way the engine drives them. The GameEngine stub
 * records callbacks in log and the success arguments in purchaseSuccess. The unpaid case runs
 * against the store library unchanged. The paid case replaces the store's answer with PaidStore's
 * successful reply through a Robolectric shadow.
 */
package com.galvano.RuleTheSky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.helper.PaymentParams;
import java.util.Arrays;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import stubs.game.GameEngine;

/** G10 purchases through the T-store, called as the engine calls them. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	/** The store answering that the payment was made; only this test switches it on. */
	@Implements(IapPlugin.class)
	public static class PaidStore {
		@Implementation
		protected String answer(PaymentParams params) throws JSONException {
			// The reply echoes the request: product gold_100 with tid tid-7 gives txid TX-tid-7
			// and receipt RC-gold_100, the values the paid test expects to reach the engine.
			JSONObject result = new JSONObject().put("code", "0000").put("message", "paid")
					.put("txid", "TX-" + params.mTid).put("receipt", "RC-" + params.mProductId);
			return new JSONObject().put("method", "purchase").put("result", result).toString();
		}
	}

	@Test
	public void unpaidPurchaseTellsTheEngineItFailedAndToRemoveLoading() throws Exception {
		Main main = TestGame.start();
		GameEngine engine = GameEngine.get();
		engine.log.clear();
		main.InitService(); // what the renderer does on the first frame
		main.InitGooglePurchase();
		main.BuyProduct("gold_100", "tid-7");
		TestGame.idle();
		// Failure is reported before the loading image is removed, and no success arguments are
		// set.
		assertEquals(Arrays.asList("purchaseInit", "purchaseFailure", "removeLoadingImage"), engine.log);
		assertNull(engine.purchaseSuccess);
	}

	/**
	 * The shadow only applies because the store library's package is added to the packages
	 * Robolectric instruments.
	 */
	@Test
	@Config(shadows = PaidStore.class, instrumentedPackages = "com.skplanet.dodo")
	public void paidPurchaseHandsTheEngineProductAndTransaction() throws Exception {
		Main main = TestGame.start();
		GameEngine engine = GameEngine.get();
		engine.defaultManager.BlockAppList("com.example.cheattool|"); // as the engine does at start
		engine.log.clear();
		main.BuyProduct("gold_100", "tid-7");
		TestGame.idle();
		assertEquals(Arrays.<Object>asList("gold_100", "tid-7", "TX-tid-7", -1, "RC-gold_100"), engine.purchaseSuccess);
		main.ConfirmPurchase(-1, "RC-gold_100");
		TestGame.idle();
		// The log was cleared before BuyProduct and InitService is never called here, so neither
		// the paid purchase nor its confirmation may log anything.
		assertEquals(Arrays.asList(), engine.log);
	}
}
