/*
 * Builds the parameter sets for the app's server API calls, with one factory method per remote
 * method name. Every factory either delegates to another one or follows one pattern. It calls
 * newRequest for the shared entries, puts a "method" name and its own arguments, and then reads
 * "method" back to compute the "sign" entry with generateSign(String). That sign depends only on
 * the current second, the method name and apiKey, so the call-specific entries never change it.
 * The private constructor leaves ourInstance as the only instance, and its device MAC and
 * application reference are fixed when the class is initialized.
 */
package com.solnolor.quickshopping.req;

import com.google.gson.Gson;
import com.solnolor.quickshopping.app.MyApplication;
import com.solnolor.quickshopping.util.MD5Util;
import com.solnolor.quickshopping.util.NetState;
import com.umeng.socialize.utils.Log;

import java.util.List;
import java.util.Map;

public class ReqFactory {

	public static final String TAG = ReqFactory.class.getSimpleName();

	/**
	 * Created eagerly while the class is initialized, and that runs the instance field
	 * initializers below once. TAG is declared above this line, so it is already set by the time
	 * the constructor runs.
	 */
	private static ReqFactory ourInstance = new ReqFactory();

	/**
	 * Returns the same object on every call and needs no locking, because the JVM runs the class
	 * initializer that built it exactly once.
	 */
	public static ReqFactory getInstance() {
		return ourInstance;
	}

	/**
	 * This field and the ones below it are non-final, and newRequest reads version, format, appkey
	 * and mac on every call. A change to any of them therefore appears only in requests built
	 * after the change.
	 */
	protected String version = "3.0";
	protected String format = "json";
	protected String appkey = "app";
	protected String url = "true";
	/**
	 * This field must stay above mac. Instance initializers run in textual order, so if mac came
	 * first it would pass a still-null app to NetState.getLocalMacAddress.
	 */
	protected MyApplication app = MyApplication.getInstance();
	protected Gson gson = new Gson();
	/**
	 * Appended last to the hashed text in both generateSign overloads, so every sign changes
	 * whenever this value changes.
	 */
	protected String apiKey = "YOUR_API_KEY";
	/**
	 * Read once, when the singleton is constructed. Every request afterwards sends this same value
	 * as phone_uniqid, so a later change in the device's address is not picked up.
	 */
	protected String mac = NetState.getLocalMacAddress(app);

	/**
	 * Private so that ourInstance stays the only instance and all factories share the fields
	 * above.
	 */
	private ReqFactory() {
	}

	/**
	 * Serializes the whole map to JSON and hashes it together with apiKey. Unlike the String
	 * overload, the result depends on every entry and on the map's iteration order, because that
	 * order decides the key order in the JSON text. A fresh Gson is created on each call instead
	 * of using the gson field.
	 */
	private String generateSign(Map<String,Object> map){
		Gson gson = new Gson();
		String json = gson.toJson(map);
		String requestParameters = json+apiKey;

		// Upper-casing makes the sign upper-case no matter which letter case MD5Util.MD5 returns.
		return MD5Util.MD5(requestParameters).toUpperCase();
	}
	
	/**
	 * Every factory in this class uses this overload. The hashed text is the whole seconds since
	 * the epoch, then the method name, then apiKey. Example: at 5,250 ms with method "index.cate",
	 * the text is "5index.cate" followed by apiKey. Two requests for the same method built within
	 * the same second therefore get the same sign.
	 */
	private String generateSign(String method){
		// Division binds tighter than +, so the long seconds value is computed first and then
		// becomes decimal text through string concatenation. The clock is read here separately
		// from the timestamp entry that newRequest put.
		String requestParameters = System.currentTimeMillis()/1000+method+apiKey;

		return MD5Util.MD5(requestParameters).toUpperCase();
	}

	/**
	 * Starts each request with the entries shared by all calls. The factories add "method", their
	 * own arguments and finally "sign" on top of these.
	 */
	private Request newRequest() {
		Request req = new Request();
		req.put("v", version);
		req.put("source", "android");
		req.put("format", format);
		req.put("appkey", appkey);
		req.put("phone_uniqid", mac);
		// Whole seconds since the epoch as a long, the same unit generateSign(String) hashes. For
		// example, 5,999 ms becomes 5, because integer division truncates.
		req.put("timestamp", System.currentTimeMillis()/1000);
		return req;
	}
	/**
	 * 新首页
	 * @param community_id
	 * @return
     */
	public Request newIndexRequest(String community_id){
		// The order here is required. "method" must be put before generateSign runs because the
		// sign is computed from the value read back out of the request, and "sign" is put last so
		// that it reflects that value.
		Request request = newRequest();
		request.put("method", "index.cate");
		request.put("community_id", community_id);
		// The cast to String holds because "method" was put as a String literal two lines above.
		// Every factory in this class follows the same rule.
		String sign = generateSign((String) request.get("method"));
		request.put("sign", sign);
		return request;
	}
	/**
	 * 社区商圈列表
	 * @param community_id 社区ID
     * @return
     */
	public Request newSystemShopCategoryRequest(Integer community_id) {
		Request request = newRequest();
		request.put("method", "system.shop.cate");
		// community_id is boxed from an Integer here, while newIndexRequest puts it as a String.
		// The entry's type follows each factory's parameter type.
		request.put("community_id",community_id);
		String sign = generateSign((String)request.get("method"));
		request.put("sign", sign);
		return request;
	}

	/**
	 * 获取卖这件商品的所有商家
	 * @param token 用户token
	 * @param goods_id 商品ID
	 * @param community_id 社区ID
     * @return
     */
	public Request newGoodsInShopsRequest(String token,int goods_id,int community_id) {
		Request request = newRequest();
		request.put("method", "shop.goods.sales");
		request.put("community_id",community_id);
		request.put("goods_id",goods_id);
		String sign = generateSign((String) request.get("method"));
		request.put("sign", sign);
		return request;
	}
	/**
	 * 获取广告链接列表
	 * @param token
	 * @return
     */
	public Request newAdRequest(String token,String space_code,String community_id){
		Request request = newRequest();
		request.put("method","ad.list");
		// The token is put as passed. Like every other argument, it does not feed into the sign.
		request.put("token",token);
		request.put("community_id",community_id);
		request.put("space_code",space_code);
		String sign = generateSign((String)request.get("method"));
		request.put("sign", sign);
		return request;
	}

	public Request newRegisterRequest(String phone,String code,String pwd) {
		Request request = newRequest();
		request.put("method", "user.register");
		// Phone, verification code and password are put exactly as given. The sign is computed
		// from the method name alone.
		request.put("phone", phone);
		request.put("code", code);
		request.put("password",pwd);
		String sign = generateSign((String) request.get("method"));
		request.put("sign", sign);
		return request;
	}

	public Request newGetNewTokenRequest(String token){
		Request request = newRequest();
		request.put("method", "update.token");
		// Sends the current token under the method "update.token". The caller receives the reply
		// and decides what to do with any new token.
		request.put("token", token);
		String sign = generateSign((String) request.get("method"));
		request.put("sign", sign);
		return request;
	}


	public Request newUpdateRequest(String token,String nick_name,String real_name,String gender,String birthday,String phone,String username) {
		Request request = newRequest();
		request.put("method", "user.update");
		request.put("token", token);
		// Each profile argument is handed to Request.put unchanged, including nulls, so a caller
		// updating only some fields controls what is sent for the rest.
		request.put("real_name",real_name);
		request.put("nick_name",nick_name);
		request.put("gender", gender);
		request.put("birthday", birthday);
		request.put("phone", phone);
		request.put("username",username);
		String sign = generateSign((String) request.get("method"));
		request.put("sign", sign);
		return request;
	}
	
	/**
	 * 短信验证码验证接口
	 * @param phoneNum
	 * @param code
	 * @return
	 */
	public Request newCodeVerifyRequest(String phoneNum, String code) {
		Request req = newRequest();
		req.put("method", "sms.code.verify");
		req.put("phone", phoneNum);
		req.put("code", code);
		req.put("sign", generateSign((String) req.get("method")));
		return req;
	}

	public Request newCodeVerifyOrderRequest(String phoneNum, String code,String type) {
		Request req = newRequest();
		// Uses the same method name as newCodeVerifyRequest and differs only by the extra "type"
		// entry.
		req.put("method", "sms.code.verify");
		req.put("phone", phoneNum);
		req.put("type",type);
		req.put("code", code);
		req.put("sign", generateSign((String) req.get("method")));
		return req;
	}
		
	public Request newLoginRequest(String name, String password) {
		Request req = newRequest();
		req.put("method", "user.login");
		req.put("username", name);
		req.put("password", password);
		// Type "1" marks the login that carries a password. newCodeLoginRequest sends the same
		// method with type "2" and a code instead.
		req.put("type", "1");
		req.put("sign", generateSign((String) req.get("method")));
		return req;
	}

	/**
	 * 验证码登录
	 * @param name
	 * @param code
	 * @return
     */
	public Request newCodeLoginRequest(String name,String code){
		Request req = newRequest();
		req.put("method", "user.login");
		req.put("username", name);
		// Type "2" distinguishes this code-based login from the password login in newLoginRequest,
		// which shares the method name "user.login".
		req.put("type", "2");
		req.put("code", code);
		req.put("sign", generateSign((String) req.get("method")));
		return req;
	}

	public Request newIsRegisterRequest(String phone){
		Request req = newRequest();
		req.put("method", "user.phone.registered");
		req.put("phone", phone);
		req.put("sign", generateSign((String) req.get("method")));
		return req;
	}

	public Request newLogoutRequest(String token) {
		Request req = newRequest();
		req.put("method", "user.logout");
		req.put("token", token);
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}

	public Request newResetPwdRequest(String token,String password,String newPassword){
		Request req = newRequest();
		// The old and new passwords go under separate keys, and the token identifies the user.
		req.put("method","user.password.reset");
		req.put("old_password",password);
		req.put("new_password",newPassword);
		req.put("token",token);
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}
	/**
	 * 预约商家时间
	 * @param orderId
	 * @param minute
     * @return
     */
	public Request newRevevieTimeRequest(String token,String orderId,int minute){
		Request req = newRequest();
		req.put("method","user.order.shop.time");
		req.put("order_id",orderId);
		// minute is put as a boxed int.
		req.put("minute",minute);
		req.put("token",token);
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}
	/**
	 * 上传用户头像
	 * @param token
	 * @param data 图片数据
	 * @return
	 */
	public Request newUserAvatarUploadRequest(String token, byte[] data) {
		Request req = newRequest();
		req.put("method", "user.avatar.update");
		// The byte array is put as it is. The String overload below uses the same "upload_data"
		// key, so the two differ only in the value's type.
		req.put("upload_data", data);
		req.put("token", token);
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}

	/**
	 * Same request as the byte[] overload, for callers that already hold the image data as text.
	 */
	public Request newUserAvatarUploadRequest(String token, String data) {
		Request req = newRequest();
		req.put("method", "user.avatar.update");
		req.put("upload_data", data);
		req.put("token", token);
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}

	public Request newOrderSummaryRequest(String token) {
		Request req = newRequest();
		req.put("method", "user.getOrderSummary");
		req.put("token", token);
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}

	public Request newFindPwdRequest(String phone) {
		Request req = newRequest();
		// Shares the method name "user.password.find" with newFindPswResetPswRequest. This variant
		// sends only the phone number.
		req.put("method", "user.password.find");
		req.put("phone", phone);
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}

	public Request newNotifyCountRequest(String token) {
		Request req = newRequest();
		req.put("method", "message.notify.new");
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}
	
	public Request newNotifyListRequest(String token, Integer page, Integer limit) {
		Request req = newRequest();
		req.put("method", "user.notify.list");
		// page and limit are boxed Integers, so they may be null if the caller passes null.
		req.put("page", page);
		req.put("limit", limit);
		req.put("token", token);
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}
	
	public Request newUserInfoRequest(String token) {
		Request req = newRequest();
		req.put("method", "user.detail");
		req.put("token", token);
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}
	
	/**
	 * 商品小分类列表接口
	 * @param getChild 是否获取子分类
	 * @param shopid
	 * @return
	 */
	public Request newCategoryListRequest(Integer shopid,boolean getChild) {
		Request req = newRequest();
		req.put("method", "shop.goods.cate");
		req.put("shop_id", shopid);
		// get_child is put as a Boolean. newShopCategoryRequest builds the same "shop.goods.cate"
		// request from primitive arguments.
		req.put("get_child", getChild);
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}

	/**
	 * 商品列表接口
	 * 
	 * @param page
	 * @param limit
	 * @param communityId
	 * @param keyword
	 * @param lon
	 * @param lat
	 * @return
	 */
	public Request newGoodsListRequest(Integer page, Integer limit,
			Integer communityId, String keyword, float lon, float lat) {
		Request req = newRequest();
		req.put("method", "goods.list");
		req.put("page", page);
		req.put("limit", limit);
		req.put("community_id", communityId);
		req.put("keyword", keyword);
		// Longitude and latitude are floats here. Most other location-based factories put doubles.
		req.put("longitude", lon);
		req.put("latitude", lat);
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}

	/**
	 * 商铺内商品列表接口
	 * 
	 * @param page
	 * @param limit
	 * @param category_id
	 * @param shop_id
	 * @param keyword
	 * @return
	 */
	public Request newGoodsListInShopRequest(int page, int limit, String category_id, int shop_id, String keyword) {
		Request req = newRequest();
		req.put("method", "shop.goods.list");
		req.put("page", page);
		req.put("limit", limit);
		req.put("category_id", category_id);
		req.put("shop_id", shop_id);
		req.put("keyword", keyword);
		// marketable is fixed at 1 and the order entry is fixed at "addtime_desc". Neither can be
		// changed by the caller.
		req.put("marketable",1);
		req.put("token", "");
		req.put("order", "addtime_desc");
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}

	public Request newGoodsInfoRequest(int goodsId, String token) {
		Request req = newRequest();
		req.put("method", "goods.detail");
		req.put("goods_id", goodsId);
		req.put("token", token);
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}

	/**
	 * Builds the same "goods.comment.list" request as newGoodsCommentRequest, but from boxed
	 * parameters.
	 */
	public Request newCommentListRequest(Integer shop_Id, Integer goodsId,
			Integer page, Integer limit) {
		Request req = newRequest();
		req.put("method", "goods.comment.list");
		req.put("shop_id", shop_Id);
		req.put("goods_id", goodsId);
		req.put("page", page);
		req.put("limit", limit);
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}

	public Request newShopCategoryRequest(int shopId, boolean isGetChild) {
		Request req = newRequest();
		req.put("method", "shop.goods.cate");
		req.put("shop_id", shopId);
		req.put("get_child", isGetChild);
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}

	public Request newShopInfoRequest(String token, Integer shopId,
			double longitude, double latitude,int communityId) {
		Request req = newRequest();
		req.put("method", "shop.detail");
		req.put("token", token);
		req.put("shop_id", shopId);
		req.put("longitude", longitude);
		req.put("latitude", latitude);
		// community_id is an int parameter and so is never null, while shop_id is an Integer.
		req.put("community_id",communityId);
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}

	/**
	 * 获取购物车列表
	 * @param longitude
	 * @param latitude
	 * @return
	 */
	public Request newCartRequest(String token,double longitude,double latitude){
		Request req = newRequest();
		req.put("method", "user.cart.list");
		req.put("token",token);
		req.put("longitude",longitude);
		req.put("latitude",latitude);
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}
	
	public Request newAddCartRequest(String token,Integer productId,Integer goodsId,Integer number){
		Request req = newRequest();
		req.put("method", "user.cart.add");
		req.put("token",token);
		// Both product_id and goods_id are sent, along with the quantity under "number".
		req.put("product_id", productId);
		req.put("goods_id", goodsId);
		req.put("number", number);
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}
	
	public Request newUpdateCartRequest(String token,Integer product_id,Integer number){
		Request req = newRequest();
		req.put("method", "user.cart.edit");
		req.put("token",token);
		req.put("shop_list", product_id);
		req.put("number", number);
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}
	
	public Request newDeleteCartRequest(String token,String productId ,double longitude,double latitude){
		Request req = newRequest();
		req.put("method", "user.cart.del");
		req.put("token", token);
		// productId is a String here, while newAddCartRequest takes it as an Integer.
		req.put("product_id", productId);

		req.put("longitude",longitude);
		req.put("latitude",latitude);
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}
	
	public Request newAttentionListRequest(String token,String type, Integer page,
										   Integer limit,double longitude,double latitude,int community_id) {
		Request req = newRequest();
		req.put("method", "user.attention.list");
		req.put("token", token);
		req.put("type", type);
		req.put("page", page);
		req.put("limit", limit);
		// The attention list request combines paging, the community and the coordinates. Only
		// community_id is a primitive int.
		req.put("community_id",community_id);
		req.put("longitude", longitude);
		req.put("latitude",latitude);
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}
	
	public Request newAddAttentionRequest(String token,String type,Integer contentId) {
		Request req = newRequest();
		req.put("method","user.attention.add");
		req.put("token",token);
		req.put("type", type);
		// The target's identifier goes under "id". The type entry tells the server what kind of
		// content it is.
		req.put("id", contentId);
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}
	
	public Request newDeleteAttentionRequest(String token,String type,Integer id) {
		Request req = newRequest();
		req.put("method", "user.attention.del");
		req.put("token", token);
		req.put("type", type);
		req.put("id", id);
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}
	
	public Request newAddressListRequest(String token) {
		Request req = newRequest();
		req.put("method", "user.address.list");
		req.put("token", token);
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}
	
	public Request newSaveAddressRequest(String token, Integer isDef,String consignee,
			Integer communityId, String address,String mobilephone, Integer addressId) {
		Request req = newRequest();
		req.put("method", "user.address.save");
		req.put("token", token);
		// isDef is stored under the key "id_def" and addressId under "id", using the key names as
		// they stand.
		req.put("id_def", isDef);
		req.put("consignee", consignee);
		req.put("community_id", communityId);
		req.put("address", address);
		req.put("mobilephone", mobilephone);
		req.put("id", addressId);
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}
	
	public Request newAddressInfoRequest(String token, Integer addressId) {
		Request req = newRequest();
		req.put("method", "user.address.detail");
		req.put("token", token);
		req.put("id", addressId);
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}

	public Request newDeleteAddressRequest(String token, Integer addressId) {
		Request req = newRequest();
		req.put("method", "user.address.del");
		req.put("token", token);
		req.put("id", addressId);
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}

	public Request newCommunityBelongRequest(String token, int communityId) {
		Request req = newRequest();
		req.put("method", "user.address.community");
		// int communityId means this entry is always present with a number value.
		req.put("community_id", communityId);
		req.put("token", token);
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}

	public Request newOrderListRequest(String token, String status,
			Integer limit, Integer page, String from_date, String to_date,
			float from_price, float to_price,String orderSn) {
		Request req = newRequest();
		req.put("method", "user.order.list");
		req.put("token", token);
		req.put("status", status);
		req.put("page", page);
		req.put("limit", limit);
		req.put("from_date", from_date);
		req.put("to_date", to_date);
		req.put("order_sn", orderSn);
		// Each price bound is added only when it is strictly positive, so zero or a negative value
		// leaves that key out. Example: from_price 0 and to_price 50 send only "to_price" = 50.0.
		if (from_price > 0) {
			req.put("from_price", from_price);
		}
		if (to_price > 0) {
			req.put("to_price", to_price);
		}
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}

	/**
	 * Submits an order against a saved address id. The overload below sends the receiver's name,
	 * address, mobile and community instead of address_id.
	 */
	public Request newAddOrderRequest(String token,Integer addressId,
			Integer payment_type, Integer shop_id, String buyer_message,
			List<GoodsListRequest> goods_list,int tagId) {
		Request req = newRequest();
		req.put("method", "user.order.submit");
		req.put("token", token);
		req.put("shop_id", shop_id);
		req.put("address_id",addressId);
		req.put("payment_type", payment_type);
		req.put("buyer_message", buyer_message);
		req.put("deliver_time", "");
		// The goods list is put as the List object itself.
		req.put("goods_list", goods_list);
		req.put("tag_id",tagId);
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}

	public Request newAddOrderRequest(String token, Integer payment_type, Integer shop_id,
								  String buyer_message, List<GoodsListRequest> goods_list,int tagId,
								  String receiver_name,String receiver_address,String receiver_mobile,Integer community_id) {
		Request req = newRequest();
		req.put("method", "user.order.submit");
		req.put("token", token);
		req.put("shop_id", shop_id);
		req.put("payment_type", payment_type);
		req.put("buyer_message", buyer_message);
		req.put("deliver_time", "");
		req.put("goods_list", goods_list);
		req.put("tag_id",tagId);
		req.put("receiver_name",receiver_name);
		req.put("receiver_address",receiver_address);
		req.put("receiver_mobile",receiver_mobile);
		// Logs community_id through the Umeng logging class before it is put into the request.
		Log.d("fish","community_id:"+community_id);
		req.put("community_id",community_id);
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}


	public Request newGetPrepayOrderInfoRequest(String token, String orderId) {
		Request req = newRequest();
		// Same shape as newGetAliPayPrepayOrderInfoRequest. Only the method name differs between
		// the two payment channels.
		req.put("method", "wechat.pay");
		req.put("token", token);
		req.put("order_id", orderId);
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}

	public Request newGetAliPayPrepayOrderInfoRequest(String token, String orderId) {
		Request req = newRequest();
		req.put("method", "alipay.pay");
		req.put("token", token);
		req.put("order_id", orderId);
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}

	public Request newOrderInfoRequest(String token, String orderId) {
		Request req = newRequest();
		req.put("method", "user.order.detail");
		req.put("token", token);
		// The order id goes under "id" here, while newOrderRemindquest and the payment requests
		// use "order_id".
		req.put("id", orderId);
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}
	
	/**
	 * 催单
	 * @param token
	 * @param orderId
	 * @return
	 */
	public Request newOrderRemindquest(String token, String orderId) {
		Request req = newRequest();
		req.put("method", "user.order.remind");
		req.put("token", token);
		req.put("order_id", orderId);
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}

	public Request newOrderEditRequest(String token, String orderId,String type) {
		Request req = newRequest();
		req.put("method", "user.order.edit");
		req.put("token", token);
		req.put("id", orderId);
		// The type entry selects the kind of edit carried by "user.order.edit".
		req.put("type", type);
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}

	public Request newSearchShopListRequest(String token,Integer page, Integer limit,
											Integer communityId,String cat_id,String service_type, String keyword,
											String order,double longitude,double latitude) {
		Request req = newRequest();
		req.put("method", "shop.search.list");
		req.put("token", token);
		req.put("page", page);
		req.put("limit", limit);
		req.put("cat_id", cat_id);
		req.put("keyword", keyword);
		req.put("order", order);
		req.put("community_id", communityId);
		req.put("longitude", longitude);
		req.put("latitude", latitude);
		req.put("service_type", service_type);

		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}

	/**
	 * Identical to the overload above except for the extra tag_id and tag_type_id entries. The
	 * caller picks this version by supplying those two arguments.
	 */
	public Request newSearchShopListRequest(String token,Integer page, Integer limit,
											Integer communityId,String cat_id,String service_type, String keyword,
											String order,double longitude,double latitude,String tag_id,String tag_type_id) {
		Request req = newRequest();
		req.put("method", "shop.search.list");
		req.put("token", token);
		req.put("page", page);
		req.put("limit", limit);
		req.put("cat_id", cat_id);
		req.put("tag_id", tag_id);
		req.put("tag_type_id", tag_type_id);
		req.put("keyword", keyword);
		req.put("order", order);
		req.put("community_id", communityId);
		req.put("longitude", longitude);
		req.put("latitude", latitude);
		req.put("service_type", service_type);

		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}
	/**
	 * 搜索社区
	 * @param districtId 区域ID
	 * @param order 排序方式
	 * @param page 分页
	 * @param limit 每页条数
	 * @param keyword 搜索关键字
	 * @param token 
	 * @param longitude
	 * @param latitude
	 * @return
     */
	public Request newCommunityListRequest(Integer districtId, String order,
										   Integer page, Integer limit, String keyword,String token,double longitude,double latitude) {
		Request req = newRequest();
		req.put("method", "community.search.list");
		req.put("page", page);
		req.put("limit", limit);
		req.put("keyword", keyword);
		req.put("order", order);
		req.put("token", token);
		// districtId may be null because it is an Integer. The coordinates are primitive doubles
		// and always carry a value.
		req.put("district_id", districtId);
		req.put("longitude", longitude);
		req.put("latitude", latitude);
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}
	/**
	 * 切换社区
	 * @param token
	 * @param community_id
     * @return
     */
	public Request newCommunitySwitchRequest(String token, Integer community_id) {
		Request req = newRequest();
		req.put("method", "community.switch");
		req.put("token", token);
		req.put("community_id", community_id);
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}
	/**
	 * 商品详情接口
	 */
	public Request newGoodsDescRequest(Integer goodsId) {
		Request req = newRequest();
		req.put("method", "goods.intro");
		req.put("id", goodsId);
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}
	/**
	 * 发表评论
	 * @param orderId
	 * @param token
	 * @param comments
	 * @param serviceRates
	 * @param shop_comment
     * @return
     */
	public Request newAddCommentRequest(String orderId, String token,
			List<CommentRequest> comments, Integer shopId, float serviceRates,
			String shop_comment) {
		Request req = newRequest();
		req.put("method", "goods.comment.add");
		req.put("token", token);
		req.put("order_id", orderId);
		// The per-goods comment list is sent under the key "goods_list", alongside a float service
		// rating and a free-text shop comment.
		req.put("goods_list", comments);
		req.put("shop_id", shopId);
		req.put("service_rates", serviceRates);
		req.put("shop_comment", shop_comment);
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}

	/**
	 * 订单概况接口
	 */
	public Request newGetOrderSummaryRequest(String token) {
		Request req = newRequest();
		req.put("method", "user.order.summary");
		req.put("token", token);
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}
	/**
	 * 定位接口，根据经纬度换取语义化数据
	 * @param longitude
	 * @param latitude
     * @return
     */
	public Request newCommunityRequest(double longitude,double latitude) {
		// The location lookup without a token. The overload below adds one.
		Request req = newRequest();
		req.put("method","area.location");
		req.put("longitude",longitude);
		req.put("latitude",latitude);
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}

	public Request newCommunityRequest(double longitude,double latitude,String token){
		Request req = newRequest();
		req.put("method","area.location");
		req.put("longitude",longitude);
		req.put("latitude",latitude);
		req.put("token",token);
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}
	/**
	 * 行政区域列表接口
	 * @return
	 */
	public Request  newDistrictRequest(int parentId){
		Request req = newRequest();
		req.put("method","area.district");
		// parent_id selects which district level is listed.
		req.put("parent_id",parentId);
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	};
	
	public Request newShopInAddressScopeRequest(Integer addressId, Integer shop_id,String token) {
		Request req = newRequest();
		req.put("method", "user.address.scope");
		req.put("address_id", addressId);
		req.put("shop_id", shop_id);
		req.put("token",token);
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}

	public Request newFeedBackRequest(String email,String phone,String description,Integer type,String token){
		Request req = newRequest();
		req.put("method","user.feedback");
		req.put("description",description);
		// The feedback type is an Integer, and the contact fields are put as given.
		req.put("type",type);
		req.put("token",token);
		req.put("phone",phone);
		req.put("email",email);
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}
	/**
	 * 获取地理位置信息
	 * @param longitude
	 * @param latitude
	 * @return
     */
	public Request newLocationArea(double longitude,double latitude){
		Request req = newRequest();
		// Uses the method name "area.city.get", which is separate from the "area.location" request
		// built by newCommunityRequest.
		req.put("method","area.city.get");
		req.put("longitude",longitude);
		req.put("latitude",latitude);
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}
	/**
	 * 短信验证码接口
	 * @param phoneNum
	 * @return
	 */
	public Request newSMScodePublicRequest(String phoneNum) {
		Request req = newRequest();
		req.put("method", "sms.send");
		req.put("mobilephone", phoneNum);
		// Fixes the type at "public". newSendSMScodeRequest lets the caller choose the type.
		req.put("type", "public");
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}
	/**
	 * 短信验证码接口
	 * @param phoneNum
	 * @return
	 */
	public Request newSendSMScodeRequest(String phoneNum,String type) {
		Request req = newRequest();
		req.put("method", "sms.send");
		req.put("mobilephone", phoneNum);
		req.put("type", type);
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}

	public Request newSendSMScodeRequest(String phoneNum,String type,int notification) {
		Request req = newRequest();
		req.put("method", "sms.send");
		req.put("mobilephone", phoneNum);
		// Same as the two-argument overload plus the int notification entry.
		req.put("notification",notification);
		req.put("type", type);
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}

	/**
	 * 找回密码验证码接口
	 * @param phoneNum
	 * @param psw
	 * @return
	 */
	public Request newFindPswResetPswRequest(String phoneNum,String psw,String code){
		Request req = newRequest();
		// Shares its method name with newFindPwdRequest but adds the new password and the code.
		req.put("method","user.password.find");
		req.put("phone",phoneNum);
		req.put("password",psw);
		req.put("code",code);
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}

	public Request newStatisticPhoneCall(String token,int shop_id,String mobile_phone,int type,String user_phone,int community_id){
		Request req = newRequest();
		req.put("method","stat.phone.call");
		req.put("token",token);
		req.put("shop_id",shop_id);
		req.put("mobile_phone",mobile_phone);
		req.put("type",type);
		req.put("user_phone",user_phone);
		// Each argument is put under its own key. The ints shop_id, type and community_id are
		// always present.
		req.put("community_id",community_id);
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}
	/**
	 * 获取商家相册列表接口
	 * @param token
	 * @param shop_id
	 * @return
	 */
	public Request newShopPicRequest(String token,int shop_id){
		Request request = newRequest();
		request.put("method","shop.album.list");
		request.put("token",token);
		request.put("shop_id",shop_id);
		String sign = generateSign((String)request.get("method"));
		request.put("sign", sign);
		return request;
	}
	/**
	 * 获取商家的评论列表接口
	 * @param shop_id
	 * @param page
	 * @param limit
	 * @return
	 */
	public Request newShopCommentRequest(int shop_id,int page,int limit){
		Request request = newRequest();
		request.put("method","shop.comment.list");
		request.put("shop_id",shop_id);
		request.put("page",page);
		request.put("limit",limit);
		String sign = generateSign((String)request.get("method"));
		request.put("sign", sign);
		return request;
	}

	/**
	 * Builds the same "goods.comment.list" request as newCommentListRequest, but from primitive
	 * ints.
	 */
	public Request newGoodsCommentRequest(int shop_id,int goodsId,int page,int limit){
		Request request = newRequest();
		request.put("method","goods.comment.list");
		request.put("shop_id",shop_id);
		request.put("goods_id",goodsId);
		request.put("page",page);
		request.put("limit",limit);
		String sign = generateSign((String)request.get("method"));
		request.put("sign", sign);
		return request;
	}
	/**
	 * 绑定手机号码接口
	 * @param token
	 * @param phone
	 * @param code
     * @return
     */
	public Request newBindPhone(String token, String phone, String code) {
		Request req = newRequest();
		req.put("method", "user.phone.bind");
		req.put("token", token);
		req.put("phone", phone);
		req.put("code", code);
		// type is fixed at "public" here and in newFirstPassword.
		req.put("type", "public");
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}
	/**
	 * 设置密码接口
	 * @param token
	 * @param code
	 * @param pwd
     * @return
     */
	public Request newFirstPassword(String token, String code, String pwd) {
		Request req = newRequest();
		req.put("method", "user.password.set");
		req.put("token", token);
		req.put("code", code);
		// The new password goes under "pwd", while the register and find-password requests use
		// "password".
		req.put("pwd", pwd);
		req.put("type", "public");
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}
	/**
	 * 精选商品列表接口
	 * @param token
	 * @param communityId
	 * @param page
	 * @param limit
	 * @return
     */
	public Request newExcellentListRequest(String token,int communityId, int page, int limit) {
		Request req = newRequest();
		req.put("method", "excellent.list");
		req.put("token", token);
		req.put("community_id", communityId);
		req.put("page", page);
		req.put("limit", limit);
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}
	/**
	 * 商品点赞接口
	 * @param token
	 * @param goods_id
	 * @return
     */
	public Request newZanRequest(String token,Integer goods_id){
		Request req = newRequest();
		req.put("method","goods.zan");
		req.put("token",token);
		req.put("goods_id",goods_id);
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}
	/**
	 * 精选商品详情接口
	 * @param token
	 * @return
     */
	public Request newExcellentDetailRequest(String token,int goods_id){
		Request req = newRequest();
		req.put("method","excellent.detail");
		req.put("token",token);
		// The goods_id argument is sent under the key "ex_id".
		req.put("ex_id",goods_id);
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}
	/**
	 * 商品图文信息接口
	 * @param token
	 * @param goods_id
	 * @return
     */
	public Request newExcellentTextRequest(String token,int goods_id){
		Request req = newRequest();
		req.put("method","goods.teletext");
		req.put("token",token);
		req.put("goods_id",goods_id);
		String sign = generateSign((String) req.get("method"));
		req.put("sign", sign);
		return req;
	}
	/**
	 * 注册推送
	 * @param token
	 * @param clientid
	 * @param op_type
     * @return
     */
	public Request newPushClientidRequest(String token,String clientid,String op_type,int alert_type){
		Request request = newRequest();
		request.put("method","push.set.clientid");
		request.put("token",token);
		request.put("clientid",clientid);
		request.put("op_type",op_type);
		// app_type is fixed at 1 for every push registration built here.
		request.put("app_type",1);
		request.put("alert_type",alert_type);
		String sign = generateSign((String)request.get("method"));
		request.put("sign", sign);
		return request;
	}

	/**
	 * 优惠券列表接口
	 * @param token
	 * @param page
	 * @param limit
	 * @param status
	 * @return
     */
	public Request newCouponListRequest(String token,int page,Integer limit,String status,int type){
		Request request = newRequest();
		request.put("method","user.coupon.list");
		request.put("token",token);
		request.put("page",page);
		request.put("limit",limit);
		request.put("status",status);
		// The int type argument is sent under the key "coupons_type".
		request.put("coupons_type",type);
		String sign = generateSign((String)request.get("method"));
		request.put("sign", sign);
		return request;
	}

	public Request newCouponDetailRequest(String token,Integer id){
		Request request = newRequest();
		request.put("method","user.coupon.detail");
		request.put("token",token);
		// The coupon identifier uses the key "id" here, "coupons_id" in newCouponInfoRequest and
		// "coupon_id" in newShopCouponDetailRequest.
		request.put("id",id);
		String sign = generateSign((String)request.get("method"));
		request.put("sign", sign);
		return request;
	}

	public Request newCouponInfoRequest(String token,Integer coupons_id){
		Request request = newRequest();
		request.put("method","user.coupon.get");
		request.put("token",token);
		request.put("coupons_id",coupons_id);
		String sign = generateSign((String)request.get("method"));
		request.put("sign", sign);
		return request;
	}

	public Request newShopCouponListRequest(String token,Integer shop_id){
		Request request = newRequest();
		request.put("method","shop.coupon.list");
		request.put("token",token);
		request.put("shop_id",shop_id);
		String sign = generateSign((String)request.get("method"));
		request.put("sign", sign);
		return request;
	}

	public Request newShopCouponDetailRequest(String token,Integer id){
		Request request = newRequest();
		request.put("method","shop.coupon.detail");
		request.put("token",token);
		request.put("coupon_id",id);
		String sign = generateSign((String)request.get("method"));
		request.put("sign", sign);
		return request;
	}

	public Request newOpenShopRequest(String token,String shop_name,String address,Integer cat_id,Integer order_method,String album_img,String realname,String mobilephone){
		Request request = newRequest();
		request.put("method","user.shop.open");
		request.put("token",token);
		request.put("shop_name",shop_name);
		request.put("address",address);
		request.put("cat_id",cat_id);
		request.put("order_method",order_method);
		// album_img is put as a String, exactly as the caller passes it.
		request.put("album_img",album_img);
		request.put("realname",realname);
		request.put("mobilephone",mobilephone);
		String sign = generateSign((String)request.get("method"));
		request.put("sign", sign);
		return request;
	}


	/**
	 * 商家认领信息
	 * @param token
     * @return
     */
	public Request newClaimShopInfoRequest(String token){
		Request request = newRequest();
		request.put("method","user.shop.claim.info");
		request.put("token",token);
		String sign = generateSign((String)request.get("method"));
		request.put("sign", sign);
		return request;
	}

	/**
	 * 提交认领商家信息
	 * @param token
	 * @param shop_id
	 * @param realname
	 * @param mobilephone
	 * @param order_method
     * @return
     */
	public Request newClaimShopRequest(String token,Integer shop_id,String realname,String mobilephone,Integer order_method){
		// This overload and the one below share a name but call different methods. Both start with
		// a String and an Integer, so the types of the third to fifth arguments decide which one
		// the compiler picks.
		Request request = newRequest();
		request.put("method","user.shop.claim");
		request.put("token",token);
		request.put("shop_id",shop_id);
		request.put("realname",realname);
		request.put("mobilephone",mobilephone);
		request.put("order_method",order_method);
		String sign = generateSign((String)request.get("method"));
		request.put("sign", sign);
		return request;
	}

	/**
	 * 待认领店铺列表接口
	 * @param token
	 * @param district_id
	 * @param page
	 * @param limit
	 * @param keyword
     * @return
     */
	public Request newClaimShopRequest(String token,Integer district_id,Integer page,Integer limit,String keyword){
		// Builds the "shop.claim.list" paging request rather than a claim submission.
		Request request = newRequest();
		request.put("method","shop.claim.list");
		request.put("district_id",district_id);
		request.put("page",page);
		request.put("limit",limit);
		request.put("keyword",keyword);
		String sign = generateSign((String)request.get("method"));
		request.put("sign", sign);
		return request;
	}

	/**
	 * 商家开店分类列表接口
	 * @param token
	 * @return
     */
	public Request newOpenShopCategoryRequest(String token){
		Request request = newRequest();
		request.put("method","shop.open.category");
		String sign = generateSign((String)request.get("method"));
		request.put("sign", sign);
		return request;
	}

	/**
	 * Delegates with a null token, so the "token" entry is given null.
	 */
	public Request newShopActivityListRequest(String shopId){
		return newShopActivityListRequest(shopId,null);
	}
	/**
	 * 商家活动列表接口
	 * @param shopId 商家ID
	 * @param token 用户token
     * @return
     */
	public Request newShopActivityListRequest(String shopId,String token){
		Request request = newRequest();
		request.put("method","shop.activity.list");
		request.put("shop_id",shopId);
		request.put("token",token);
		String sign = generateSign((String)request.get("method"));
		request.put("sign", sign);
		return request;
	}
	/**
	 * 申请退款接口
	 * @param order_id
	 * @param token
	 * @param reason
	 * @param is_part
	 * @param amount
	 * @param refund_id
	 * @param reason_id
     * @return
     */
	public Request newApplyRefundRequest(int order_id,String token,String reason,int is_part,float amount,int refund_id,int reason_id){
		Request request = newRequest();
		request.put("method","user.order.refund");
		request.put("order_id",order_id);
		request.put("token",token);
		request.put("reason",reason);
		// is_part is an int flag and amount is a float. Both are put as given, together with the
		// refund and reason ids.
		request.put("is_part",is_part);
		request.put("amount",amount);
		request.put("refund_id",refund_id);
		request.put("reason_id",reason_id);
		String sign = generateSign((String)request.get("method"));
		request.put("sign", sign);
		return request;
	}
	/**
	 * 退款详情接口
	 * @param order_id
	 * @param token
	 * @param is_seller
	 * @return
     */
	public Request newRefundDetailRequest(int order_id,String token,boolean is_seller){
		Request request = newRequest();
		request.put("method","user.order.refund.detail");
		request.put("order_id",order_id);
		request.put("token",token);
		// is_seller is put as a Boolean.
		request.put("is_seller",is_seller);
		String sign = generateSign((String)request.get("method"));
		request.put("sign", sign);
		return request;
	}
}
