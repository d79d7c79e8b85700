/*
 * Keeps process-wide session state in one eagerly created singleton: the logged-in user, selected
 * community, current location, a one-shot attachment map, pushed data and the shopping cart. The
 * login token, login time, remembered community and notification flag go to AppSharedPreferences
 * and so survive a restart. The user, the cart and the other fields live only in memory. The cart
 * is an OrderEntity that getCart creates lazily. addToCart and removeFromCart change its goods
 * list, goods count and total price together, and clearCart drops it along with the shop it
 * belongs to.
 */
package com.solnolor.quickshopping.app;

import com.baidu.location.BDLocation;
import com.solnolor.quickshopping.entity.CategoryEntity;
import com.solnolor.quickshopping.entity.CommunityEntity;
import com.solnolor.quickshopping.entity.DataEntity;
import com.solnolor.quickshopping.entity.GoodsEntity;
import com.solnolor.quickshopping.entity.OrderEntity;
import com.solnolor.quickshopping.entity.ShopDetailEntity;
import com.solnolor.quickshopping.entity.UserEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppSession {

	/**
	 * Built when the class loads, which runs the constructor and so reads
	 * MyApplication.getInstance() and the preferences at that moment.
	 */
	private static AppSession instance = new AppSession(); 
	public static String NEARBY_SHOPPAGE_DATA_KEY_SHOPLIST = "data_shop_list";
	public static String NEARBY_SHOPPAGE_DATA_KEY_AD = "data_ad";
	public static String NEARBY_SHOPPAGE_DATA_KEY_CATE = "data_cate";
	public static String OPTIMIZE_DATA_KEY = "data_optimize";
	
	protected AppSharedPreferences mAppSharedPreferences;

	protected UserEntity user;

	protected CommunityEntity community;

	protected MyApplication app;
	/**
	 * Holds values passed between screens with setAttach; getAttach removes each one as it is
	 * read.
	 */
	private HashMap<String, Object> temps;

	/**
	 * Shop the cart belongs to; isCartEmpty treats a missing shop as an empty cart.
	 */
	private ShopDetailEntity cartShopEntity;
	
	private List<CategoryEntity> catlist;
	
	private Integer unReadMsgCount;
	
	private DataEntity pushedDataEntity;
	
	/**
	 * Null until getCart, addToCart or saveShopPayWay creates it; hasCart reports whether that has
	 * happened.
	 */
	private OrderEntity cartData = null;
	
	public Map<String, Object> preparDataMap = new HashMap<String, Object>();
	
	private BDLocation bdLocation;
	
	private String  PayOrderId;
	
	/**
	 * Starts true on every process start; only setFirstCommunityCheck changes it.
	 */
	private boolean isFirstCommunityCheck = true;
	
	protected String pushClientId = "";

	
	/**
	 * Returns -1 when there is no location or the longitude is not positive: 0 gives -1 and 116.4
	 * stays 116.4. Negative longitudes also become -1.
	 */
	public double getLongitude(){
		if(bdLocation == null){
			return -1;
		}else{
			double longitude = bdLocation.getLongitude();
			
			return longitude <= 0 ? -1 : longitude;
		}
	}
	
	/**
	 * Same rule as getLongitude: -1 for no location or for a latitude of 0 or below.
	 */
	public double getLatitude(){
		if(bdLocation == null){
			return -1;
		}else{
			double latitude = bdLocation.getLatitude();
			
			return latitude <= 0 ? -1 : latitude;
		}
	}
	
	/**
	 * Checks only the in-memory user, not the stored token, so after a restart this is false until
	 * setUser is called.
	 */
	public boolean isLogin() {
		return user != null;
	}

	public boolean isSelectCommunity() {
		return community != null;
	}

	public String getPushClientId() {
		return pushClientId;
	}

	public void setPushClientId(String pushClientId) {
		this.pushClientId = pushClientId;
	}

	/**
	 * Read from preferences on every call; nothing is cached in memory.
	 */
	public String getToken() {
		return mAppSharedPreferences.get_token();
	}

	public void setToken(String token) {
		mAppSharedPreferences.save_token(token);
	}

	public void setLoginTime(long loginTime) {
		mAppSharedPreferences.save_loginTime(loginTime);
	}

	/**
	 * Clears the stored token, the login time and the in-memory user; the community and the cart
	 * are kept.
	 */
	public void logout() {
		mAppSharedPreferences.remove_token();
		mAppSharedPreferences.remove_loginTime();
		user = null;
	}

	public void saveToken(String token, long loginTime) {
		setToken(token);
		setLoginTime(loginTime);
	}

	public UserEntity getUser() {
		return user;
	}

	public void setUser(UserEntity user) {
		this.user = user;
	}

	public CommunityEntity getSelectCommunity() {
		return community;
	}

	/**
	 * Keeps the community in memory and stores its id, name and coordinates so the constructor can
	 * restore it on the next start; null changes nothing and returns false.
	 */
	public boolean rememberCommunity(CommunityEntity community) {
		if (community == null) {
			return false;
		}
		this.community = community;
		mAppSharedPreferences.save_communityId(community.getCommunity_id());		
		mAppSharedPreferences.save_communityName(community.getCommunity_name());
		mAppSharedPreferences.save_communityLon(community.getLongitude());
		mAppSharedPreferences.save_communityLat(community.getLatitude());
		return true;
	}

	public void setAttach(String key, Object value) {
		// A later value under the same key replaces the earlier one.
		temps.put(key, value);
	}

	// Returns the attached value once and removes it
	public Object getAttach(String key) {
		Object obj = temps.get(key);
		temps.remove(key);
		return obj;
	}

	public void removeAttach(String key) {
		temps.remove(key);
	}
	
	public void setShopEntity(ShopDetailEntity shopEntity){
		this.cartShopEntity = 	shopEntity;
	}
	
	public ShopDetailEntity getShopEntity(){
		return this.cartShopEntity;
	}

	public void removeShopEntity(){
		this.cartShopEntity = null;
	}
	
	public boolean hasCart(){
		return cartData != null;
	}
	
	/**
	 * Creates the cart first if needed, so setting a pay way makes hasCart true.
	 */
	public void saveShopPayWay(int order_method){
		if(cartData == null){
			cartData = this.getCart();
		}
		
		cartData.setOrder_method(order_method);
	}
	
	/**
	 * -1 while no cart exists.
	 */
	public int getShopPayWay(){
		return cartData == null ? -1 : cartData.getOrder_method();
	}
	
	/**
	 * Requires goodsEntity to have at least one ext product, since both matching and pricing read
	 * element 0 of that list.
	 */
	public void addToCart(GoodsEntity goodsEntity){
		if(cartData == null){
			cartData = this.getCart();
		}
		
		List<GoodsEntity> list = cartData.getGoods_list();
		
		if(list == null){
			list = new ArrayList<GoodsEntity>();
			cartData.setGoods_list(list);
		}

		// Units to add: the goods' own number when it is positive, else 1.
		int _change_good_num = 1;
		if(goodsEntity.getNumber() != null && goodsEntity.getNumber() > 0)
		{
			_change_good_num = goodsEntity.getNumber();
		}
		boolean b_not_have_goods = false;
		if(list.size() > 0){
			boolean merged = false;
			// Goods with the same first product are merged into one cart line
			for (GoodsEntity g : list) {
				if(goodsEntity.getExt_prods_list().get(0).getProduct_id() == g.getExt_prods_list().get(0).getProduct_id()){
					int _cart_fd_good_num = 1;
					if(g.getNumber() != null && g.getNumber() > 0)
						_cart_fd_good_num = g.getNumber();
					// The cart's own line added again (a plus tap) is one more unit, not its number
					if(g == goodsEntity)
						_change_good_num = 1;
					// Example: a line with number 2 plus added goods with number 3 becomes 5, and
					// the count and total below grow by 3 units at the first ext product's price.
					g.setNumber(_cart_fd_good_num + _change_good_num );
					
					merged = true;
					break;
				}
			}
			
			// No line matched, so the goods object itself becomes a new line holding
			// _change_good_num units.
			if(!merged){
				goodsEntity.setNumber(_change_good_num);
				b_not_have_goods = true;
			}
		}
		else{
			b_not_have_goods = true;
		}
		// A new line needs a number of at least 1; this matters on the empty-list path, where the
		// number was never set.
		if(b_not_have_goods){
			if(goodsEntity.getNumber() == null || goodsEntity.getNumber().intValue() == 0)
				goodsEntity.setNumber(1);
			this.cartData.getGoods_list().add(goodsEntity);
		}
				
		// Count and total grow by the units added, priced by the first ext product, whether the
		// goods merged into a line or became a new one.
		cartData.setGoods_count(cartData.getGoods_count().intValue() + _change_good_num);
		
		cartData.setTotal_price(cartData.getTotal_price() + _change_good_num * goodsEntity.getExt_prods_list().get(0).getPrice());
	}

	/**
	 * Takes one unit off the first line whose goods_id matches, drops the line when it reaches
	 * zero, and lowers the count by 1 and the total by the passed goods' own price.
	 */
	public void removeFromCart(GoodsEntity removeGoodsEntity){
		if(cartData != null){
			List<GoodsEntity> list = cartData.getGoods_list();
			
			if(list == null || list.size() == 0)return;
			
			for (GoodsEntity g : list) {
				if(g.getGoods_id() == removeGoodsEntity.getGoods_id()){
					g.setNumber(g.getNumber().intValue() - 1);
					
					if(g.getNumber().intValue() ==0){
						// The loop breaks right after this removal; iterating on after removing
						// from an ArrayList, as addToCart creates, would throw
						// ConcurrentModificationException.
						list.remove(g);
					}
					
					cartData.setGoods_list(list);
					
					cartData.setGoods_count(cartData.getGoods_count().intValue() - 1);
					
					cartData.setTotal_price(cartData.getTotal_price() - removeGoodsEntity.getPrice());
					
					break;
				}
			}
		}
	}
	
	/**
	 * Returns the first line with this goods_id, or null when there is no cart, no list or no
	 * match.
	 */
	public GoodsEntity findByCart(int goods_id){
		if(cartData == null)return null;
		
        List<GoodsEntity> list = cartData.getGoods_list();
		
		if(list == null || list.size() == 0)return null;
		
		for (GoodsEntity g : list) {
			if(g.getGoods_id() == goods_id){
				return g;
			}
		}
		
		return null;
	}
	
	/**
	 * Also drops the shop, so isCartEmpty is true afterwards.
	 */
	public void clearCart(){
		this.cartShopEntity = null;
		this.cartData = null;
	}
	

	/**
	 * Calls getCart, so checking for emptiness creates an empty cart and makes hasCart true.
	 */
	public boolean isCartEmpty(){
		OrderEntity cart = this.getCart();
		
		if(cart.getGoods_list() == null || getShopEntity() == null || this.getCart().getGoods_list().size() <=0){
			return true;
		}else{
			return false;
		}
	}
	
	public OrderEntity getCart() {
		if(cartData == null){
			cartData = new OrderEntity();
		}
		return cartData;
	}
	
	/**
	 * 0 when no cart exists, otherwise the cart's goods count.
	 */
	public int getOrderNum(){
		return hasCart() ? cartData.getGoods_count() : 0;
	}
	
	/**
	 * Reads the cart's total fee; 0 when no cart exists.
	 */
	public float getCartTotal(){
		return hasCart() ? cartData.getTotal_fee() : 0;
	}
	
	private AppSession() {
		super();
		
		app = MyApplication.getInstance();
		mAppSharedPreferences = new AppSharedPreferences(app);
		temps = new HashMap<String, Object>();

		// A later run starts with the community an earlier one remembered
		if (mAppSharedPreferences.get_communityId() != 0) {
			community = new CommunityEntity(mAppSharedPreferences.get_communityName(), mAppSharedPreferences.get_communityId());
			community.setLongitude(mAppSharedPreferences.get_communityLon());
			community.setLatitude(mAppSharedPreferences.get_communityLat());
		}
	}

	public static AppSession getInstance() {
		return instance;
	}

	public void setUnReadMsgCount(Integer unReadMsgCount) {
		this.unReadMsgCount = unReadMsgCount;
	}
	
	/**
	 * The flag is kept in preferences, so it outlives the process.
	 */
	public boolean isFromNotification(){
		return mAppSharedPreferences.get("isFrompushed", false);
	}
	
	public void setFrompushed(boolean isFrompushed) {
		mAppSharedPreferences.save("isFrompushed",isFrompushed);
	}

	// Returns the pushed data once and clears it
	public DataEntity getPushedDataEntity(){
		DataEntity temp = this.pushedDataEntity;
		
		pushedDataEntity = null;
		
		return temp;
	}
	
	public void setPushedDataEntity(DataEntity pushedDataEntity) {
		this.pushedDataEntity = pushedDataEntity;
	}

	public List<CategoryEntity> getCatlist() {
		return catlist;
	}

	public void setCatlist(List<CategoryEntity> catlist) {
		this.catlist = catlist;
	}

	public BDLocation getBdLocation() {
		return bdLocation;
	}

	public void setBdLocation(BDLocation bdLocation) {
		this.bdLocation = bdLocation;
	}

	public String getPayOrderId() {
		return PayOrderId;
	}

	public void setPayOrderId(String payOrderId) {
		PayOrderId = payOrderId;
	}

	public boolean isFirstCommunityCheck() {
		return isFirstCommunityCheck;
	}

	public void setFirstCommunityCheck(boolean isFirstCommunityCheck) {
		this.isFirstCommunityCheck = isFirstCommunityCheck;
	}
}
