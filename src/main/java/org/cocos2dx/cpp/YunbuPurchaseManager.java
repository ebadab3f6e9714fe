/*
 * Bridges a native game engine to the ZeusPay and ZeusPlatform SDKs for payments, pending-order
 * queries, redemption codes and some platform screens. Native code calls the public static
 * methods, and each native callback this class invokes is posted to the GL thread through
 * AppActivity._activity.runOnGLThread. init must run first: it builds the handlers and the pay and
 * query listeners on the main looper, and purchaseItem and queryPurchasesInApp depend on them.
 * curProductId, the pending-query flag and the product price map are static state shared across
 * these calls.
 */
package org.cocos2dx.cpp;

import android.os.Handler;
import android.os.Looper;

import com.dalnezo.playcity.bridge.CTLogger;
import com.zeus.cdkey.api.OnUseCdKeyListener;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.api.base.OnRewardCallback;
import com.zeus.pay.api.OnPayListener;
import com.zeus.pay.api.OnQueryPayOrderListener;
import com.zeus.pay.api.ZeusPay;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.api.entity.PayParams;
import com.zeus.policy.api.OnPrivacyPolicyListener;
import com.zeus.user.api.gift.OnGiftBagListener;
import com.zeus.user.api.gift.entity.GiftBagInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YunbuPurchaseManager {
	private static boolean isBillingSetupDone = false;

	/**
	 * Created on the main looper inside init's posted runnable and null until it runs, which is
	 * why queryPurchasesInApp checks queryInappHandler before posting.
	 */
	private static Handler queryInappHandler;
	private static Handler querySubsHandler;
	/**
	 * Counts 500 ms re-posts of queryInappRunnable; reset to 0 when a new retry chain starts and
	 * when a chain gives up.
	 */
	private static int queryInappHandlerCount = 0;
	private static int querySubsHandlerCount = 0;
	/**
	 * Product id to price, merged by UpdateProductPrices and read by GetPriceWithProductId; null
	 * until the first update.
	 */
	public static Map<String, Float> _product_prices;

	/**
	 * Set when a query is asked for on the Common.isHuaweiChannel() path before init has built the
	 * query listener; init's main-thread runnable clears it and reruns the query.
	 */
	private static boolean is_pending_query_purchase = false;
	/**
	 * Product id of the purchase in flight; set by purchaseItem and reset to empty by each
	 * pay-listener outcome after being copied into a final local.
	 */
	private static String curProductId = "";
	private static PayOrderInfo _payOrderInfo;

	/**
	 * Both listeners are created once in init and reused for every pay and query call.
	 */
	private static OnPayListener _onPayListener;
	private static OnQueryPayOrderListener _onQueryPayOrderListener;

	/**
	 * Native methods are implemented on the engine side through JNI; this class calls them only
	 * from runnables posted to the GL thread.
	 */
	static public native void checkPurchaseCurrencyComplete(String currCode);

	static public native void checkPurchaseItemPrice(String id, String pri);

	/**
	 * As used here, purchaseStatus is 0 for success, 1 for failure and 2 for cancel; the order
	 * strings are empty on failure and cancel.
	 */
	static public native void purchaseItemComplete(int purchaseStatus, String productId, String orderId,
			String zeusOrderId, String channelOrderId, String productName, String developerPayload);

	static public native void queryPurchasesInAppCallback(String json);

	static public native void queryPurchasesSubsCallback(String json);

	static public native void verifyPurchaseUtilComplete(boolean success, String productId, String errorMsg);

	static public native void checkMissingPurchaseComplete(int index, String productId, String productType);

	static public native void useCDKeyFailedCallBack(String errmsg, int errcode);
	static public native void useCDKeySuccesssCallBack(String productId);
	
	public static void checkMissingPurchase() {

	}

	/**
	 * Parses a delimited key/value string: "101:6;102:30;103" with ";" and ":" gives {101=6.0,
	 * 102=30.0, 103=0.0}. Null or empty input gives an empty map, and a later duplicate key
	 * overwrites an earlier one. Both separators are regular expressions for String.split, and a
	 * non-numeric value makes Float.parseFloat throw NumberFormatException out of this method.
	 */
	static private Map<String, Float> convertStringToPairs(String str, String keySplit, String valueSplit) {
		Map<String, Float> pairs = new HashMap<String, Float>();
		if (str == null || str.equals("")) {
			return pairs;
		}

		String[] splits = str.split(keySplit);
		for (String split : splits) {
			String[] parts = split.split(valueSplit);
			// An entry without exactly one value part, such as "103" or "a:1:2", keeps its key
			// with price 0.
			if (parts.length == 2) {
				pairs.put(parts[0], Float.parseFloat(parts[1]));
			} else {
				pairs.put(parts[0], 0F);
			}
		}
		return pairs;
	}

	/**
	 * Maps a numeric product id to the analytics id by subtracting 20000, so "20005" gives "5"; a
	 * non-integer id prints the stack trace and yields "0".
	 */
	private static String YunbuProductIdToClsId(String productId) {
		try {
			int id = Integer.valueOf(productId);
			return String.valueOf(id - 20000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "0";
	}

	/**
	 * Rebuilds a PayOrderInfo from the order fields passed in and reports the order complete to
	 * ZeusPay; isMissReOrder chooses both the analytics event name and the flag passed to
	 * reportOrderComplete.
	 */
	public static void consumeAsync(String orderId, String productId, String zeusOrderId, String channelOrderId,
			String productName, String developerPayload, boolean isMissReOrder) {
		CTLogger.event("---consumeAsync-----begin---");
		CTLogger.event("---consumeAsync-----orderId---" + orderId);
		CTLogger.event("---consumeAsync-----productId---" + productId);
		CTLogger.event("---consumeAsync-----zeusOrderId---" + zeusOrderId);
		CTLogger.event("---consumeAsync-----productName---" + productName);
		CTLogger.event("---consumeAsync-----developerPayload---" + developerPayload);
		CTLogger.event("---consumeAsync-----isMissReOrder---" + isMissReOrder);
		final PayOrderInfo payOrderInfo = new PayOrderInfo();
		payOrderInfo.setOrderId(orderId);
		payOrderInfo.setProductId(productId);
		payOrderInfo.setZeusOrderId(zeusOrderId);
		payOrderInfo.setChannelOrderId(channelOrderId);
		payOrderInfo.setProductName(productName);
		payOrderInfo.setDeveloperPayload(developerPayload);
		CTLogger.event("---consumeAsync-----payOrderInfo---");
		if (isMissReOrder) {
			AnalyticsManager.CollectPurchaseWorkflow(YunbuProductIdToClsId(productId),
					"yunbu_report_pay_miss_order_complete", productId, zeusOrderId, channelOrderId, orderId, "", "");
			ZeusPay.getInstance().reportOrderComplete(payOrderInfo, true);
		} else {
			AnalyticsManager.CollectPurchaseWorkflow(YunbuProductIdToClsId(productId),
					"yunbu_report_pay_order_complete", productId, zeusOrderId, channelOrderId, orderId, "", "");
			ZeusPay.getInstance().reportOrderComplete(payOrderInfo, false);
		}

	}

	/**
	 * Returns the price stored by UpdateProductPrices, or 0 when the map is still null or the id
	 * is absent.
	 */
	public static float GetPriceWithProductId(String productid) {
		float price = 0;
		if (_product_prices != null) {
			CTLogger.event("---GetPriceWithProductId:-----" + _product_prices.toString());
			if (_product_prices.containsKey(productid)) {
				price = _product_prices.get(productid);
			}
		}
		CTLogger.event("---GetPriceWithProductId-----" + price);
		return price;
	}

	public static void giftBagSuccess(List<GiftBagInfo> giftBagInfos) {

	}

	/**
	 * Records productId in curProductId so the pay listener can report cancel and failure against
	 * it, then pays with the shared _onPayListener, which exists only after init's main-thread
	 * runnable has run.
	 */
	public static void purchaseItem(String productId, String productName, String productDesc, String productCategory,
			float price) {
		CTLogger.event("---purchaseItem-----productId:-----" + productId + "----productName---" + productName
				+ "----productDesc---" + productDesc + "----productCategory---" + productCategory + "----price---"
				+ price);
		curProductId = productId;
		PayParams params = new PayParams();
		// The price is truncated to int and sent in fen, so 600.9 becomes 600 fen.
		params.setPrice((int) price);
		params.setUnit(PayParams.UNIT.RMB_FEN);
		params.setProductId(productId);
		params.setProductName(productName);
		params.setProductDesc(productDesc);
		params.setProductCategory(productCategory);
		AnalyticsManager.CollectPurchaseWorkflow(YunbuProductIdToClsId(productId), "yunbu_pay_start", productId, "", "",
				"", "", "");
		ZeusPay.getInstance().pay(AppActivity._activity, params, _onPayListener);
	}

	public static void purchaseSub(String productId) {
		CTLogger.event("---purchaseSub-----begin---");
		if (checkBillEnvironment() == false) {
			return;
		}
	}

	public static void queryPurchasesSubs() {
		CTLogger.event("---queryPurchasesSubs-----begin---");
		if (checkBillEnvironment() == false) {
			return;
		}

	}

	// Retries every 500 ms until billing is ready; gives up once the retry count passes 10.
	static Runnable queryInappRunnable = new Runnable() {
		// Started by queryPurchasesInApp after 100 ms with the count at 0; it re-posts at counts 0
		// through 10, so it runs at most 12 times, about 5.6 s in all, before stopping.
		public void run() {
			if (checkBillEnvironment()) {
				CTLogger.event("-- Runnable -queryPurchasesInApp-----begin---");
				AnalyticsManager.CollectPurchaseWorkflow("", "yunbu_query_pay_order_start", "", "", "", "", "", "");
				ZeusPay.getInstance().queryPayOrderInfo(_onQueryPayOrderListener);
			} else if (queryInappHandlerCount > 10) {
				queryInappHandlerCount = 0;
				CTLogger.event("-- Runnable -queryPurchasesInApp-----removeCallbacks---");
				// This run was not re-posted, so removeCallbacks only drops other queued copies of
				// the runnable.
				queryInappHandler.removeCallbacks(queryInappRunnable);
			} else {
				CTLogger.event("-Runnable --queryPurchasesInApp----postDelayed 500 and queryInappHandlerCount:"
						+ queryInappHandlerCount);
				queryInappHandler.postDelayed(this, 500);
				queryInappHandlerCount++;
			}
		}
	};
	
	static Runnable querySubRunnable = new Runnable() {
		public void run() {
			
			CTLogger.event("---Runnable querySubRunnable-----begin---");
			if (checkBillEnvironment() == false) {
				return;
			}
		}
	};

	/**
	 * Posts handler and listener setup to the main looper and, separately, reports "CNY" as the
	 * currency to the engine on the GL thread; the two posts are not ordered against each other.
	 */
	public static void init(String country, String lang, String zone) {
		CTLogger.event("[YunbuPurchaseManager]: init begin");
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			public void run() {
				CTLogger.event("[YunbuPurchaseManager]: init run");

				querySubsHandler = new Handler(Looper.getMainLooper());
				queryInappHandler = new Handler(Looper.getMainLooper());
				_onPayListener = new OnPayListener() {
					@Override
					public void onPayCancel() {
						CTLogger.event("---_onPayListener----onPayCancel: " + curProductId);
						AnalyticsManager.CollectPurchaseWorkflow(YunbuProductIdToClsId(curProductId),
								"yunbu_pay_cancel", "", "", "", "", "", "");
						// Copied before curProductId is cleared below, because the GL runnable
						// runs later and would otherwise read the empty string.
						final String productId = curProductId;
						AppActivity._activity.runOnGLThread(new Runnable() {

							public void run() {
								purchaseItemComplete(2, productId, "", "", "", "", "");
							}
						});
						curProductId = "";
					}

					@Override
					public void onPayFailed(int code, String msg) {
						CTLogger.event("---_onPayListener----onPayFailed: code=" + code + ",msg=" + msg);
						AnalyticsManager.CollectPurchaseWorkflow(YunbuProductIdToClsId(curProductId),
								"yunbu_pay_failed", "", "", "", "", String.valueOf(code), msg);
						final String productId = curProductId;
						AppActivity._activity.runOnGLThread(new Runnable() {

							public void run() {
								purchaseItemComplete(1, productId, "", "", "", "", "");
							}
						});
						curProductId = "";
					}

					// An SDK success becomes status 0 with all order fields, except on the
					// Common.isHuaweiChannel() path, where an empty channelOrderId or zeusOrderId
					// turns it into status 1.
					@Override
					public void onPaySuccess(PayOrderInfo info) {
						final String orderId = info.getOrderId();
						final String zeusOrderId = info.getZeusOrderId();
						final String channelOrderId = info.getChannelOrderId();
						final String productId = info.getProductId();
						final String productName = info.getProductName();
						final String developerPayload = info.getDeveloperPayload();
						_payOrderInfo = info;

						CTLogger.event("---_onPayListener----onPaySuccess orderId: " + orderId);
						CTLogger.event("---_onPayListener----onPaySuccess zeusOrderId: " + zeusOrderId);
						CTLogger.event("---_onPayListener----onPaySuccess channelOrderId: " + channelOrderId);
						CTLogger.event("---_onPayListener----onPaySuccess productId: " + productId);
						CTLogger.event("---_onPayListener----onPaySuccess productName: " + productName);
						CTLogger.event("---_onPayListener----onPaySuccess developerPayload: " + developerPayload);

						if (Common.isHuaweiChannel()) {
							if (!channelOrderId.equals("") && !zeusOrderId.equals("")) {
								AnalyticsManager.CollectPurchaseWorkflow(YunbuProductIdToClsId(productId),
										"yunbu_pay_success", productId, zeusOrderId, channelOrderId, orderId, "", "");

								AppActivity._activity.runOnGLThread(new Runnable() {
									public void run() {
										purchaseItemComplete(0, productId, orderId, zeusOrderId, channelOrderId,
												productName, developerPayload);
									}
								});
							} else {
								CTLogger.event("---_onPayListener----isHuaweiChannel onPaySuccess orderId: " + orderId);
								CTLogger.event(
										"---_onPayListener----isHuaweiChannel onPaySuccess zeusOrderId: " + zeusOrderId);
								CTLogger.event("---_onPayListener---- isHuaweiChannel onPaySuccess channelOrderId: "
										+ channelOrderId);

								AnalyticsManager.CollectPurchaseWorkflow(YunbuProductIdToClsId(curProductId),
										"yunbu_pay_failed", productId, zeusOrderId, channelOrderId, "", "",
										"channelOrderId or orderId is null");

								// This failure is reported against curProductId, the id set by
								// purchaseItem, not the id carried in info.
								final String cprodId = curProductId;
								AppActivity._activity.runOnGLThread(new Runnable() {
									public void run() {
										purchaseItemComplete(1, cprodId, "", "", "", "", "");
									}
								});
							}

						} else {

							AnalyticsManager.CollectPurchaseWorkflow(YunbuProductIdToClsId(productId),
									"yunbu_pay_success", productId, zeusOrderId, channelOrderId, orderId, "", "");

							AppActivity._activity.runOnGLThread(new Runnable() {

								public void run() {
									purchaseItemComplete(0, productId, orderId, zeusOrderId, channelOrderId,
											productName, developerPayload);
								}
							});

						}
						// Cleared on every success path, after each GL runnable has captured its
						// own copies of the values.
						curProductId = "";
					}

				};

				_onQueryPayOrderListener = new OnQueryPayOrderListener() {
					// A failed query is only logged and recorded in analytics; the engine gets no
					// callback.
					@Override
					public void onQueryFailed(int code, String msg) {
						CTLogger.event("---_onQueryPayOrderListener----onQueryFailed is null");
						AnalyticsManager.CollectPurchaseWorkflow("", "yunbu_query_pay_order_failed", "", "", "", "", "",
								"");
					}

					// Serializes each order to a JSON object with six string fields and hands the
					// array string to the engine on the GL thread. An empty list sends "[]", a
					// null list sends nothing, and an entry whose put throws JSONException is left
					// out while the others are kept.
					@Override
					public void onQuerySuccess(List<PayOrderInfo> list) {

						if (list == null) {
							CTLogger.event("---_onQueryPayOrderListener----onQuerySuccess is null");
						} else {
							JSONArray jsonArray = new JSONArray();
							for (PayOrderInfo info : list) {
								JSONObject jsonObject = new JSONObject();
								try {
									jsonObject.put("orderId", info.getOrderId());
									jsonObject.put("zeusOrderId", info.getZeusOrderId());
									jsonObject.put("channelOrderId", info.getChannelOrderId());
									jsonObject.put("productId", info.getProductId());
									jsonObject.put("productName", info.getProductName());
									jsonObject.put("developerPayload", info.getDeveloperPayload());

									jsonArray.put(jsonObject);

									AnalyticsManager.CollectPurchaseWorkflow(YunbuProductIdToClsId(info.getProductId()),
											"yunbu_query_pay_order_success", info.getProductId(), info.getZeusOrderId(),
											info.getChannelOrderId(), info.getOrderId(), "", "");

								} catch (JSONException e) {
									CTLogger.event(
											"---_onQueryPayOrderListener----onQuerySuccess  json error !!!!!!");
									e.printStackTrace();
								}
							}
							final String json = jsonArray.toString();
							CTLogger.event("---_onQueryPayOrderListener----json:" + json);
							AppActivity._activity.runOnGLThread(new Runnable() {

								public void run() {
									queryPurchasesInAppCallback(json);
								}
							});
						}

					}
				};

				// Replays a query that queryPurchasesInApp deferred because the listener did not
				// exist yet; the flag is cleared first so the replay happens once.
				if (Common.isHuaweiChannel() && is_pending_query_purchase) {
					is_pending_query_purchase = false;
					queryPurchasesInApp();
				}

			}
		});

		AppActivity._activity.runOnGLThread(new Runnable() {
			public void run() {
				checkPurchaseCurrencyComplete("CNY");
			}
		});


	}

	/**
	 * Three cases: with the listener built and billing ready it queries at once; with no listener
	 * yet on the Common.isHuaweiChannel() path it sets is_pending_query_purchase for init to
	 * replay; otherwise it starts the retry chain after 100 ms, or does nothing if
	 * queryInappHandler is still null.
	 */
	public static void queryPurchasesInApp() {
		CTLogger.event("[YunbuPurchaseManager]: queryPurchasesInApp begin");

		if (_onQueryPayOrderListener != null && checkBillEnvironment()) {
			CTLogger.event("[YunbuPurchaseManager]: queryPurchasesInApp run");
			AnalyticsManager.CollectPurchaseWorkflow("", "yunbu_query_pay_order_start", "", "", "", "", "", "");
			ZeusPay.getInstance().queryPayOrderInfo(_onQueryPayOrderListener);
		} else if (_onQueryPayOrderListener == null && Common.isHuaweiChannel()) {
			CTLogger.event("[YunbuPurchaseManager]: _onQueryPayOrderListener is null");
			is_pending_query_purchase = true;
		} else {
			CTLogger.event("[YunbuPurchaseManager]: checkBillEnvironment is false");
			if (queryInappHandler != null) {
				// Resetting the count gives each new call a full retry budget.
				queryInappHandlerCount = 0;
				queryInappHandler.postDelayed(queryInappRunnable, 100);
			}
		}
	}

	/**
	 * Billing counts as ready only when ZeusPay returns an instance and
	 * AppActivity.zeus_platform_user_ is set.
	 */
	public static boolean checkBillEnvironment() {
		if (ZeusPay.getInstance() == null) {
			CTLogger.event("ZeusPay getInstance  is null");
			return false;
		}

		if (AppActivity.zeus_platform_user_ == null) {
			CTLogger.event("checkBillEnvironment zeus_platform_user_ is null");
			return false;
		}
		return true;
	}

	/**
	 * Shares text through the platform; the reward callback does nothing.
	 */
	public static void Share(String text) {
		ZeusPlatform.getInstance().share(text, new OnRewardCallback() {

			public void onReward(String taskInfo) {
			}
		});
	}

	/**
	 * Sends a redemption code to the platform; a failure goes back to the engine as a cleaned
	 * message plus the SDK code, a success as the granted product id, both on the GL thread.
	 */
	public static void UseCdKey(String key) {
		ZeusPlatform.getInstance().useCdKey(key, new OnUseCdKeyListener() {

			public void onFailed(int code, String msg) {
				CTLogger.event("Failed,code:" + code + " ,msg:" + msg);
				// The SDK prefix is stripped first; a message containing "network unavailable" or
				// "onErrorResponse" is then replaced by a fixed localized text, and the later
				// check wins if both match.
				String ret_msg = msg;
				if(ret_msg.contains("[use cd key failed] msg=")) {
					ret_msg = ret_msg.replace("[use cd key failed] msg=", "");
				}
				if(ret_msg.contains("network unavailable")) {
					ret_msg = "网络不可用,兑换失败, 请检查手机网络";
				}
				if(ret_msg.contains("onErrorResponse")) {
					ret_msg = "服务器无响应,兑换失败, 请稍后重试";
				}
				if(ret_msg.contains("")) {
				}
				final String final_msg = ret_msg;
				AppActivity._activity.runOnGLThread(new Runnable() {

					public void run() {
						useCDKeyFailedCallBack(final_msg, code);
					}
				});
			}

			public void onSuccess(String productId) {
				AppActivity._activity.runOnGLThread(new Runnable() {
					public void run() {
						useCDKeySuccesssCallBack(productId);
					}
				});
			}
		});
	}

	/**
	 * Both outcomes are only logged; nothing is passed back to the engine.
	 */
	public static void GetGiftBagList(String openid, String token) {
		ZeusPlatform.getInstance().getGiftBagList(openid, token, new OnGiftBagListener() {

			public void onFailed(int code, String msg) {
				CTLogger.event("onFailed: code = "+ code +",msg = "+ msg);
			}

			public void onSuccess(List<GiftBagInfo> giftBagInfos) {
				CTLogger.event("onSuccess: "+giftBagInfos);
			}
		});
	}

	public static void GotoMarket() {
		ZeusPlatform.getInstance().gotoMarket(new OnRewardCallback() {

			public void onReward(String taskInfo) {
			}
		});
	}

	public static boolean GetSwitchState(String name) {
		return ZeusPlatform.getInstance().getSwitchState(name);
	}

	/**
	 * Opens the market through the same SDK call as GotoMarket, ignoring the reward callback.
	 */
	public static void GotoAppStoreDetailPage() {
		ZeusPlatform.getInstance().gotoMarket(new OnRewardCallback() {
			public void onReward(String taskInfo) {
			}

		});
	}

	public static void GameRecommend() {

	}

	public static void GameForum() {

	}

	public static void LeisureGameSubject() {

	}

	public static int GetZeusSdkVersion() {
		return ZeusPlatform.getInstance().getZeusSdkVersionCode();
	}

	/**
	 * Merges parsed prices into _product_prices, creating the map on first use; new keys overwrite
	 * old ones and unmentioned keys stay, so "101:6" then "101:8;102:30" leaves {101=8.0,
	 * 102=30.0}.
	 */
	public static void UpdateProductPrices(String productPricesString) {

		if(_product_prices == null)
		{
			_product_prices = new HashMap<String, Float>();
		}
		Map<String, Float> pairs = convertStringToPairs(productPricesString, ";", ":");
		_product_prices.putAll(pairs);

		CTLogger.event("---UpdateProductPrices:-----" + _product_prices.toString());
	}
	
	/**
	 * Shows the policy dialog with both choices ignored here; IsAgreePrivacyPolicy reads the
	 * stored answer from the SDK.
	 */
	public static void ShowPrivacyPolicy() {
		ZeusPlatform.getInstance().showPrivacyPolicy(AppActivity._activity, new OnPrivacyPolicyListener() {
			
			public void onAccept() {
				
			}

			public void onRefuse() {
			}
		});
	}

	public static boolean IsAgreePrivacyPolicy() {
		return ZeusPlatform.getInstance().isAgreePolicy();
	}

	public static void JoinQQGroup(String groupNumber) {
		ZeusPlatform.getInstance().joinQQGroup(groupNumber);
	}

	public static void SkipQQChat(String qq) {
		ZeusPlatform.getInstance().skipQQChat(qq);
	}

}
