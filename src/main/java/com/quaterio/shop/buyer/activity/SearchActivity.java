/*
 * Runs a search screen with two tabs, hot searches and search history, both filled by
 * fetchSearchData, which also supplies the input's auto-complete suggestions. A search can start
 * from the search button or from tapping a hot or history entry; search() trims the text and uses
 * the spinner position to choose between a shop search and a product search. Shop results fill
 * shopList with bulletin and remark maps keyed by shop id, and product results go to
 * ShopProductsListFragment. Each result callback hides the tabs and shows either the shop list or
 * the product frame. Tapping a shop stores it in Session under "selected_shop" and opens
 * ShopProductsListActivity.
 */
package com.quaterio.shop.buyer.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import cn.telderex.StringUtil;
import cn.telderex.android.appfuse.common.Callback;
import cn.telderex.android.appfuse.common.Session;
import cn.telderex.android.appfuse.common.ToastUtil;

import com.quaterio.client.model.ModelFacade;
import com.quaterio.model.Bulletin;
import com.quaterio.model.Shop;
import com.quaterio.model.ShopProduct;
import com.quaterio.response.DeliveryShopsResponse;
import com.quaterio.response.model.SearchData;
import com.quaterio.response.model.ShopRemark;
import com.quaterio.shop.buyer.R;
import com.quaterio.shop.buyer.adapter.ShopListAdapter;
import com.quaterio.shop.buyer.util.Validation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
	// 标题部分
	ImageButton btn_back;
	
	// 搜素类型栏
	private Spinner searchTypeSpinner;
	
	// 搜索输入栏
	private AutoCompleteTextView searchInput;
	private ImageButton startSearchBtn;
	
	// 热搜搜索列表
	private TabHost searchTabHost;
	private ListView hotSearchListView;
	private TextView emptyHotSearchWord;
	/**
	 * Backing list for hotSearchAdapter; items are appended here and the adapter is then notified.
	 */
	private List<String> hotSearch = new ArrayList<String>();
	
	// 搜索条历史列表
	private ListView searchHistoryListView;
	private TextView emptyHistorySearchView;
	/**
	 * Backing list for searchHistoryAdapter; the history item click reads from it by list
	 * position.
	 */
	private List<String> searchHistory = new ArrayList<String>();
	private BaseAdapter hotSearchAdapter = null;	
	private BaseAdapter searchHistoryAdapter = null;
	
	// 搜索结果展示
	private ListView searchShopResultList;
	private TextView shopListEmptyView;
	protected ShopListAdapter shopListAdapter;
	/**
	 * Cleared and refilled by searchShops; shop item clicks read from it by position.
	 */
	protected List<Shop> shopList = new ArrayList<Shop>();
	
	// 搜索商品列表fragment
	private View productsListFrame;
	private ShopProductsListFragment productsListFragment;
	
    @Override
    protected void initView() {   	
    	setContentView(R.layout.activity_search);
    	btn_back = (ImageButton) findViewById(R.id.btn_back_shop_good_list_activity);
    	
    	searchTabHost = (TabHost)findViewById(android.R.id.tabhost);
    	// setup() must be called before addTab when the TabHost is found by id rather than
    	// supplied by a TabActivity.
    	searchTabHost.setup();
    	TabHost.TabSpec tab1 = searchTabHost.newTabSpec("tab1");
    	tab1.setIndicator("热门搜索");
    	tab1.setContent(R.id.searchTab1);
    	searchTabHost.addTab(tab1);
    	
    	TabHost.TabSpec tab2 = searchTabHost.newTabSpec("tab2");
    	tab2.setIndicator("搜索历史");
    	tab2.setContent(R.id.searchTab2);
    	searchTabHost.addTab(tab2);
    	
    	hotSearchListView = (ListView)findViewById(R.id.hotSearchList);
    	searchHistoryListView = (ListView)findViewById(R.id.searchHistory);  
    	hotSearchAdapter = new ArrayAdapter<String>(SearchActivity.this,
    			android.R.layout.simple_list_item_1,
    			hotSearch);
    	emptyHotSearchWord = (TextView)findViewById(R.id.emptyHotSearchView);
    	// The empty view shows while the list has no items; initData gives it text only when the
    	// server returns no hot searches.
    	hotSearchListView.setEmptyView(emptyHotSearchWord);
    	hotSearchListView.setAdapter(hotSearchAdapter);
    	
    	
    	searchHistoryAdapter = new ArrayAdapter<String>(SearchActivity.this,
    			android.R.layout.simple_list_item_1,
    			searchHistory);
    	emptyHistorySearchView = (TextView)findViewById(R.id.emptySearchHistoryView);
    	searchHistoryListView.setEmptyView(emptyHistorySearchView);
    	searchHistoryListView.setAdapter(searchHistoryAdapter);
    	 
    	searchTypeSpinner = (Spinner)findViewById(R.id.searchType);
    	// Entries come from R.array.search_type; search() treats position 0 as a shop search and
    	// any other position as a product search.
    	searchTypeSpinner.setAdapter(new ArrayAdapter<String>
    		(SearchActivity.this,R.layout.spinner_item_layout,
    				getResources().getStringArray(R.array.search_type)));   	
    	
    	searchInput = (AutoCompleteTextView)findViewById(R.id.searchActivityInput);
    	startSearchBtn = (ImageButton)findViewById(R.id.startSearchBtn);
    	
    	searchShopResultList = (ListView)findViewById(R.id.searchShopList);
    	shopListAdapter = new ShopListAdapter(shopList, this);
    	shopListEmptyView = (TextView)findViewById(R.id.emptyShopListView);
    	searchShopResultList.setEmptyView(shopListEmptyView);
    	searchShopResultList.setAdapter(shopListAdapter);
    	
    	productsListFrame = findViewById(R.id.shopProductsFragmentHolder);
    	productsListFragment = (ShopProductsListFragment)getFragmentManager().findFragmentById(R.id.shopProductListFragment); 
    }
    
    @Override
    protected void initData() {
    	// The result arrives asynchronously and is cast to SearchData in onSuccess.
    	ModelFacade.getFacade().fetchSearchData(new Callback(SearchActivity.this){
    		@Override
    		public <T> void onSuccess(T data) {
    			super.onSuccess(data);	
    			// Suggestions merge the hot searches and the history in that order; duplicates are
    			// kept.
    			List<String> suggestList = new ArrayList<String>();
    			SearchData result = (SearchData)data;
    			
			    // A null list is skipped, and null or empty both lead to the placeholder text
			    // below.
			    if(result.hotSearch != null) {
			    	hotSearch.addAll(result.hotSearch);
			    	suggestList.addAll(result.hotSearch);
			    }
			    hotSearchAdapter.notifyDataSetChanged();
			    if(result.hotSearch == null || result.hotSearch.isEmpty()) {
			    	emptyHotSearchWord.setText("暂无热门搜索");
			    }
			    
			    if(result.searchHistory != null) {
			    	searchHistory.addAll(result.searchHistory);
			    	suggestList.addAll(result.searchHistory);
			    }
			    searchHistoryAdapter.notifyDataSetChanged();
			    if(result.searchHistory == null || result.searchHistory.isEmpty()) {
			    	emptyHistorySearchView.setText("暂无搜索历史");
			    }
			    
			    // A new suggestion adapter replaces any earlier one on each fetch.
			    ArrayAdapter<String> adapter = new ArrayAdapter<String>(SearchActivity.this, 
			    		android.R.layout.simple_dropdown_item_1line, suggestList);
			    searchInput.setAdapter(adapter);
    		}
    	});
    }
    
    @Override
    protected void setView() {
    }
    
    @Override
    protected void setListener() {
    	btn_back.setOnClickListener(this);
    	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes searchHistory, the list this adapter displays.
				search(searchHistory.get(position));		
			}
    	};
    	searchHistoryListView.setOnItemClickListener(listener);
    	
    	listener = new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				search(hotSearch.get(position));		
			}
    	};
    	hotSearchListView.setOnItemClickListener(listener);
    	
    	startSearchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only searches when the input passes Validation with a minimum length of 1;
				// search() still applies its own isBlank check.
				if(new Validation(searchInput, true)
        		.minLength(1).isOk()) {
					search(searchInput.getText().toString());
				}
			}
    	});
    	
    	listener = new AdapterView.OnItemClickListener() {
    		@Override
    		public void onItemClick(AdapterView<?> view, View parent, int pos, long id) {
    			// The tapped shop is handed to the next screen through Session rather than through
    			// intent extras.
    			Session.addSession("selected_shop", shopList.get(pos));
    			Intent intent = new Intent(SearchActivity.this, ShopProductsListActivity.class);
    			startActivity(intent);        			
    		}
    	};
    	searchShopResultList.setOnItemClickListener(listener);
    }
    
    private void search(String searchWord) {
    	// Blank text only shows a toast; otherwise the word is trimmed, so " tea " is sent as
    	// "tea".
    	int searchTypePos = searchTypeSpinner.getSelectedItemPosition();
		
		if(StringUtil.isBlank(searchWord)) {
			ToastUtil.showLong(this, "搜索文本不能为空...");
		} else if(searchTypePos == 0) {
			searchShops(searchWord.trim());
		} else {
			searchProducts(searchWord.trim());
		}
    }
    
    private void searchProducts(String searchWord) {
    	ModelFacade.getFacade().searchProduct(searchWord, new Callback(SearchActivity.this) {
    		@Override
    		public <T> void onSuccess(T data) {
    			super.onSuccess(data);
    			// Product results hide the tabs and the shop list, and show the fragment frame
    			// instead.
    			searchTabHost.setVisibility(View.GONE);
    			searchShopResultList.setVisibility(View.GONE);
    			productsListFrame.setVisibility(View.VISIBLE);
    			shopListEmptyView.setVisibility(View.GONE);
    			
    			// Unchecked cast: the callback's data is assumed to be a list of ShopProduct.
    			List<ShopProduct> list = (List<ShopProduct>)data;
    			productsListFragment.setShopProductList(list);
    		}
    	});
    }
    
    /**
     * The lint warning is silenced because the maps below use boxed Long keys in HashMap.
     */
    @SuppressLint("UseSparseArrays") 
    private void searchShops(String searchWord) {
    	ModelFacade.getFacade().searchShop(searchWord, new Callback(SearchActivity.this){   	
			@Override
			public <T> void onSuccess(T data) {
				super.onSuccess(data);
				// Shop results show the list and hide the product frame; the empty text appears if
				// no shops come back.
				searchTabHost.setVisibility(View.GONE);
				searchShopResultList.setVisibility(View.VISIBLE);
				productsListFrame.setVisibility(View.GONE);
				shopListEmptyView.setText("没有你要的的结果...");
				
    			DeliveryShopsResponse shopOverview = (DeliveryShopsResponse)data;
    			List<Shop> shops = shopOverview.getDeliveryShops();
    			// Bulletins are keyed by their shop's id; a later bulletin for the same shop
    			// replaces an earlier one.
    			Map<Long, Bulletin> bulletins = new HashMap<Long, Bulletin>();
    			for (Bulletin b : shopOverview.getBulletins()) {
    				bulletins.put(b.getShop().getId(), b);
    			}
    			
    			// Remarks are keyed by shopId, and a null remark list just leaves the map empty.
    			Map<Long, ShopRemark> shopRemarks = new HashMap<Long, ShopRemark>();
    			if(shopOverview.getShopRemarks() != null) {
	    			for(ShopRemark s : shopOverview.getShopRemarks()) {
	    				shopRemarks.put(s.shopId, s);
	    			}
    			}
    			// Cleared first so results from earlier searches do not pile up; when shops is
    			// null or empty the list stays empty and the adapter's maps are left as they were.
    			shopList.clear();
    			if(shops!=null&&shops.size()>0){
        			shopList.addAll(shops);
        			shopListAdapter.setBulletionMap(bulletins);
        			shopListAdapter.setShopRemarkMap(shopRemarks);
    			}   			
        		// Always notified, so clearing the list alone still refreshes the display to the
        		// empty view.
        		shopListAdapter.notifyDataSetChanged();
			}
    	});
    }

	@Override
	public void onClick(View v) {
		// Only the back button uses this listener; the search button has its own.
		switch(v.getId()) {
			case R.id.btn_back_shop_good_list_activity:
				finish(); break;
			default:
				break;
		}
	}
}
