/*
 * Base Activity that sends in-app purchase requests through IapPlugin and hands the outcome to
 * subclasses via abstract callbacks, and that can also open a product page in one of three stores.
 * InitService or InitPurchase must run before BuyProduct, because BuyProduct calls the plugin
 * stored in mPlugin without a null check. BuyProduct records the product being bought in the
 * _current* fields. Its asynchronous response handler then fills in the transaction id and receipt
 * and passes all of them to PurchaseSuccessCallback. Every failure path calls PurchaseFailCallback
 * and RemoveLoadingImage, except a JSON parse error.
 */
package com.galvano.RuleTheSky;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.skplanet.dev.guide.helper.ConverterFactory;
import com.skplanet.dev.guide.helper.ParamsBuilder;
import com.skplanet.dev.guide.pdu.Response;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;
import com.skplanet.dodo.helper.PaymentParams;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TSActivity extends Activity {
	private static final String TAG = "TSActivity : ";

	/**
	 * Sent trimmed and upper-cased in the logged parameter string, but passed unchanged to
	 * PaymentParams.
	 */
	private String AID = "YOUR_TSTORE_AID";
	private String API_VER = "1";
	/**
	 * Stays null until InitService or InitPurchase assigns it.
	 */
	private IapPlugin mPlugin = null;			//전역으로 쓸 TStore 레퍼런스
	
	/**
	 * These four fields hold the purchase in flight and are shared with the response handler; a
	 * second BuyProduct before the first response arrives overwrites them.
	 */
	private String _currentBuyProductID;
	private String _currentBuyProductTID;
	private String _currentBuyProductTXID;
	private String _currentReceiptID;
	
	public TSActivity(){
		 Debug.Log("TSActivity Init");
	}
	protected void InitService(){
		Debug.Log( TAG +  "TStore's InitService");
		mPlugin = IapPlugin.getPlugin(this,"release");
	}
	protected void InitPurchase(){
		Debug.Log( TAG + "TStore's InitPurchase");
		// Unlike InitService, which always replaces the plugin, this keeps an existing instance.
		if(null == mPlugin) {
			mPlugin = IapPlugin.getPlugin(this,"release");
		}
	}
	
	/**
	 * productID and productTID must be non-null, since toString() and trim() are called on them.
	 */
	protected void BuyProduct(final String productID,final String productTID){
		_currentBuyProductID = productID;
		_currentBuyProductTID = productTID;
		
		Debug.Log( TAG + "productID : " + _currentBuyProductID );
		Debug.Log( TAG + "productTID : " + _currentBuyProductTID );
		
		ParamsBuilder builder = new ParamsBuilder();
		builder.put( "appid",		AID.toString().trim().toUpperCase());
		builder.put( "product_id", 		_currentBuyProductID.toString().trim());
		if (!TextUtils.isEmpty(_currentBuyProductTID.toString())) {
			builder.put("tid", 	_currentBuyProductTID.toString());
		}
		else
		{
			// An empty TID is still sent, as an empty string.
			builder.put("tid", 	"");
		}
		if (!TextUtils.isEmpty(API_VER.toString())) {
			builder.put("api_version", 		API_VER.toString());
		}
		
		String tstoreParams = builder.build();
		
		// Only these PaymentParams go to the plugin; the builder string above is just logged.
		PaymentParams params = new PaymentParams.Builder(AID.toString(),_currentBuyProductID).addTid(_currentBuyProductTID).build();
		Debug.Log("Parameter" + tstoreParams);
		
		mPlugin.sendPaymentRequest(new IapPlugin.RequestCallback() {    
			@Override
			public void onResponse(IapResponse data) {	         
				// A null or zero-length response counts as a failed purchase.
				if (data != null && data.getContentLength() > 0) {
					Response response = ConverterFactory.getConverter().fromJson(data.getContentToString());

					if (response == null) {				 
						Debug.Log("onResponse() invalid response data");
						
						PurchaseFailCallback();
						RemoveLoadingImage();
						Debug.Log("TStore Purchase Fail 2!!!");
						return;
					}
					Debug.Log(new StringBuffer("onResponse() ")
						.append("\n").append("From:" + data.getContentToString())
						.append("\n").append("To:" + response.toString()).toString());
					
					// The converted Response is checked first; the raw JSON is then parsed again
					// below to read the receipt and txid fields.
					if (!response.result.code.equals("0000")) {
						Debug.Log("Failed to request to purchase a item");
						PurchaseFailCallback();
						RemoveLoadingImage();
						Debug.Log("TStore Purchase Fail 3!!!");
						return;
						
					}
					// JSON파싱을 통해 결과값 전달 하도록 한다.
					try {
						JSONObject parser = new JSONObject(data.getContentToString());
						JSONObject jsonRS = parser.getJSONObject("result");
						String code = jsonRS.getString("code");
						if(code.equals("0000")){
							String param1 = jsonRS.getString("receipt");
							String param2 = jsonRS.getString("txid");
							_currentBuyProductTXID = param2;
							_currentReceiptID = param1;
							
							Debug.Log("TStore Purchase Success!!!");
						}
						else {

							PurchaseFailCallback();
							RemoveLoadingImage();
							Debug.Log("TStore Purchase Fail 4!!!");
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}
					
					// startID is always -1 here, because the response carries no such value.
					PurchaseSuccessCallback(_currentBuyProductID,_currentBuyProductTID, _currentBuyProductTXID,-1, _currentReceiptID);
				
				} else {
					Debug.Log("onResponse() response data is null");
					PurchaseFailCallback();
					RemoveLoadingImage();
					Debug.Log("TStore Purchase Fail 1!!!");
				}
			}

			@Override
			public void onError(String identifier, String code, String message) {
				
				// Plugin-level errors take the same failure path as bad responses.
				PurchaseFailCallback();
				RemoveLoadingImage();
				Debug.Log("onError() identifier:" + identifier + " code:" + code + " msg:" + message);
			}
		}, params);
	}
	protected  abstract void RemoveLoadingImage();
	protected  abstract void PurchaseFailCallback();
	protected  abstract void PurchaseSuccessCallback(String productID,String productTID,String TXID,int startID,String receiptID);
	
	/**
	 * Only logs; startID and receiptID are not used.
	 */
	protected void ConfirmPurchase(int startID,String receiptID){
		Debug.Log( TAG + "ConfirmPurchase");
	}
	
	protected void ShowMarketProductView(int type,String pid){
		String MarketIDByTemp = "";
		if (type == 1) {
			Uri marketUri = Uri.parse("market://details?id="+pid);
			Intent i = new Intent(Intent.ACTION_VIEW, marketUri);
			startActivity(i);
		}else if(type==2){
			PackageManager packageManager = getPackageManager();
			if (packageManager != null) {
				// PackageManager는 기기의 패키지들의 패키지 정보를 포함하고 있다.
				Intent myIntent = packageManager.getLaunchIntentForPackage("com.skt.skaf.A000Z00040");
				// 통합원스토어 콜라보레이션 정보를 가져온다.
				if(myIntent != null) {
					myIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					// 실행될 activity를 지정한다.
					myIntent.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
					// 실행될 스토어 액션을 지정한다.
					myIntent.setAction("COLLAB_ACTION");
					// 전달할 스킴과의 구분을 위해 "PRODUCT_VIEW" 고정값을 지정한다.
					MarketIDByTemp = "PRODUCT_VIEW/" + pid + "/0";
					// 상품 pid 값을 전달한다.
					myIntent.putExtra("com.skt.skaf.COL.URI", MarketIDByTemp.getBytes());
					// 호출자 값을 전달한다.
					myIntent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
					startActivity(myIntent);
				}
			}
		}else if(type==3){
			Intent myIntent  = new Intent();
		    myIntent.setClassName("android.lgt.appstore", "android.lgt.appstore.Store");
		    // NEW_TASK lets the explicit component start as its own task.
		    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    MarketIDByTemp = "PID="+pid;
		    myIntent.putExtra("payload", MarketIDByTemp);
		    startActivity(myIntent);
		}
	}
}
