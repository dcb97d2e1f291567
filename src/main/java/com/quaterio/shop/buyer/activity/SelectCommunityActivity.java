/*
 * Lets the user pick a community and hands it back to the caller. It loads two things from the
 * server: the province, city and county address arrays, and the community list for one county id
 * and the device position. The full list sits in communities. The search box rebinds the adapter
 * either to that list or to a substring-filtered copy in tempCommunities. A three-wheel dialog
 * writes countyId, cityTxt and the three wheel indices as the user scrolls, and its Save button
 * re-queries communities for that county. The Next button stores the picked community, or falls
 * back to the stored one, and finishes with RESULT_OK.
 */
package com.quaterio.shop.buyer.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.telderex.android.appfuse.common.ToastUtil;

import com.example.mydialog.wheelcity.OnWheelChangedListener;
import com.example.mydialog.wheelcity.WheelView;
import com.example.mydialog.wheelcity.adapters.AbstractWheelTextAdapter;
import com.example.mydialog.wheelcity.adapters.ArrayWheelAdapter;
import com.example.mydialog.widget.MyAlertDialog;
import com.quaterio.client.model.ModelFacade;
import com.quaterio.model.Community;
import com.quaterio.response.AddressResponse;
import com.quaterio.response.BaseResponse;
import com.quaterio.response.CommunityListResponse;
import com.quaterio.shop.buyer.ActivityTack;
import com.quaterio.shop.buyer.R;
import com.quaterio.shop.buyer.adapter.CommunityListAdapter;
import com.quaterio.shop.buyer.fragment.HomeFm;
import com.quaterio.shop.buyer.view.TitleBar;
import com.quaterio.shop.http.HttpCallBack;
import com.quaterio.shop.http.ParameterConnect;
import com.quaterio.shop.http.UrlConfig;
import com.quaterio.util.AddressData;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class SelectCommunityActivity extends BaseActivity {
    private TitleBar titleBar;
    private Button but_next;
    private View relayout_city;
    private TextView text_city;
    private ListView communitiesListView;
    private CommunityListAdapter communitiesAdapter;
    private List<Community> communities = new ArrayList<Community>();
    private Community community;
    /**
     * Label for the default county. It reaches text_city only when the region dialog is saved;
     * until then the wheel listeners and updateCounties overwrite it.
     */
    private String cityTxt = "上海 | 嘉定区 | 南翔镇";
    private TextView emptyView;// 小区列表为空时显示的View
    private AddressData addressData;
    /**
     * County queried on start and on every Save of the region dialog. The wheel listeners replace
     * it as soon as the user scrolls.
     */
    private long countyId = 310118;// 默认勾选：上海 -》 嘉定区 -》 南翔镇
    /**
     * Saved wheel positions, so the dialog reopens where it was left. They start at 0, not at the
     * position of the default county, so the first dialog opens on the first entries of the
     * address data.
     */
    private int currProvinceIndex = 0;
    private int currCityIndex = 0;
    private int currCountyIndex = 0;

    private ImageView ivDeleteText;// 删除文本框内容按钮
    private EditText etSearch;// 搜索内容文本框
    /**
     * Reused for every search: cleared and refilled by filterDataTable, and bound to the adapter
     * while the search box is non-empty.
     */
    private List<Community> tempCommunities = new ArrayList<Community>();// 查询用到的集合
    private View rlSearchFrame;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_select_community);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        but_next = (Button) findViewById(R.id.but_next);
        relayout_city = findViewById(R.id.relayout_city);
        text_city = (TextView) findViewById(R.id.text_city);
        communitiesListView = (ListView) findViewById(R.id.list_communities);

        emptyView = (TextView) findViewById(android.R.id.empty);
        ivDeleteText = (ImageView) findViewById(R.id.ivDeleteText);
        etSearch = (EditText) findViewById(R.id.etSearch);
        rlSearchFrame = findViewById(R.id.rlSearchFrame);
    }

    @Override
    protected void initData() {
        ActivityTack.getInstance().addActivity(this);
        // The null callback means this first request only caches addressData for later. If it has
        // not arrived when the region row is tapped, the click handler asks again.
        requestAddressDataFromServer(null);
        // The success handler uses communitiesAdapter from setView and fires the search box's
        // TextWatcher from setListener, so both must exist before the response is handled.
        requestCommunitiesFromServer(countyId);
        rlSearchFrame.setVisibility(View.GONE);
    }

    /**
     * 询问服务器城市列表
     */
    private void requestAddressDataFromServer(final Sucess sucess) {
        RequestParams params = new RequestParams();
        ParameterConnect.getInstance().connectPost(this, 0, UrlConfig.ADDRESS_LIST_URL, params, null,
                new HttpCallBack() {
                    @Override
                    public void onSuccessCallBack(int requestCode, BaseResponse response) {
                        AddressResponse addressResponse = (AddressResponse) response;
                        // On a failed response, addressData keeps its previous value and the
                        // waiting callback is not run. Only the server's message is shown.
                        if (addressResponse.isOk()) {
                            addressData = addressResponse.getAddressdata();
                            if (sucess != null) {
                                sucess.onSucess();
                            }
                        } else {
                            Toast.makeText(SelectCommunityActivity.this, addressResponse.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 询问服务器小区列表
     */

    private void requestCommunitiesFromServer(long countyId) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("countyId", String.valueOf(countyId));
        // The device longitude and latitude from ModelFacade are sent as query strings next to the
        // county id.
        double longitdue = ModelFacade.getFacade().getLongitdue();
        double latitude = ModelFacade.getFacade().getLatitude();
        params.addQueryStringParameter("latitude", latitude + "");
        params.addQueryStringParameter("longitdue", longitdue + "");
        ParameterConnect.getInstance().connectPost(SelectCommunityActivity.this, 0,
                UrlConfig.COMMUNITIES_LISTBY_ADDRESS_URL, params, "正在获取小区列表。。。", new HttpCallBack() {
                    @Override
                    public void onSuccessCallBack(int requestCode, BaseResponse response) {
                        // Set on every successful response, so an empty result shows the "service
                        // opening" text rather than a search or network message left over from
                        // before.
                        emptyView.setText("很遗憾，您选择的地区服务正在开通中...");
                        CommunityListResponse communityListResponse = (CommunityListResponse) response;
                        // The list is refilled in place rather than replaced, so the adapter built
                        // in setView around this same list instance sees the new rows.
                        communities.clear();
                        communities.addAll(communityListResponse.getCommunities());
                        // Clearing the text fires the TextWatcher, which also sets community
                        // to null and rebinds the adapter to the new list.
                        etSearch.setText("");
                        // An empty result hides the Next button, the clear icon and the whole
                        // search frame, so no search or pick can start on an empty list.
                        if (communities.size() == 0) {
                            but_next.setVisibility(View.INVISIBLE);
                            ivDeleteText.setVisibility(View.GONE);
                            rlSearchFrame.setVisibility(View.GONE);
                        } else {
                            but_next.setVisibility(View.VISIBLE);
                            rlSearchFrame.setVisibility(View.VISIBLE);
                        }
                        communitiesAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailureCallBack(int requestCode, HttpException exception, String msg) {
                        // On failure, the previous rows stay in communities. Only the empty-view
                        // text changes, and that shows only if the list is empty.
                        ToastUtil.show(SelectCommunityActivity.this, "获取数据失败：" + msg, Toast.LENGTH_LONG);
                        emptyView.setText("获取数据失败，请检查网络连接或稍后重试...");
                    }
                });
    }

    @Override
    protected void setView() {
        // title_bar_layout
        titleBar.setview(this, true, null, "选择小区", null);
        // list_communities
        communitiesListView.setEmptyView(emptyView);
        // The stored community is passed to the adapter here and read again each time the list is
        // rebound by the search code.
        Community myCommunity = ModelFacade.getFacade().getMyCommunity();
        communitiesAdapter = new CommunityListAdapter(this, communities, myCommunity, communitiesListView);
        communitiesListView.setAdapter(communitiesAdapter);
    }

    @Override
    protected void setListener() {

        // 选择小区
        communitiesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row's community comes from the ViewHolder tag. It is only remembered
                // here; it is persisted to ModelFacade only when Next is pressed.
                CommunityListAdapter.ViewHolder holder = (CommunityListAdapter.ViewHolder) view.getTag();
                community = holder.community;
            }
        });

        // 进行下一步
        this.but_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing picked, the stored community is reused; a fresh pick replaces it. A
                // null in both cases leaves the activity open with a toast.
                if (community == null) {
                    community = ModelFacade.getFacade().getMyCommunity();
                } else {
                    ModelFacade.getFacade().setMyCommunity(community);
                }
                if (community != null) {
                    // The intent only carries the community name back as result data through
                    // setResult; it is not started.
                    Intent intent = new Intent(SelectCommunityActivity.this, HomeFm.class);
                    intent.putExtra("communityName", community.getName());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtil.show(SelectCommunityActivity.this, "没有选择小区", Toast.LENGTH_SHORT);
                }
            }
        });

        // 选择省市区
        relayout_city.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 如果服务器已经返回地址数据，就显示对话框；否则就向服务器询问地址数据，询问成功后才显示对话框
                if (addressData != null) {
                    // 对话框要显示的视图，里面有3个单选对话框
                    View view = createAreaSelectionDialogView();
                    showAdressSelectDialog(view);
                } else {
                    // Lazy path: the dialog opens from the success callback. On failure it never
                    // opens, and the toast comes from requestAddressDataFromServer.
                    requestAddressDataFromServer(new Sucess() {
                        @Override
                        public void onSucess() {
                            // 对话框要显示的视图，里面有3个单选对话框
                            View view = createAreaSelectionDialogView();
                            showAdressSelectDialog(view);
                        }
                    });
                }
            }

            private void showAdressSelectDialog(View areaSelectionDialogView) {
                MyAlertDialog dialog = new MyAlertDialog(SelectCommunityActivity.this).builder().setTitle("请选择地区")
                        .setView(areaSelectionDialogView).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                dialog.setPositiveButton("保存", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Save copies the label chosen on the wheels, re-queries the list for
                        // countyId, and drops any pick from the old list. The request's success
                        // handler clears the search box as well.
                        text_city.setText(cityTxt);
                        // 查询小区列表
                        requestCommunitiesFromServer(countyId);
                        community = null;
                    }
                });
                dialog.show();
            }
        });

        // 删除文本框内容
        ivDeleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which hides this icon and rebinds the
                // full list.
                etSearch.setText("");
            }
        });
        // 文本框输入变化监听
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Any edit drops the pick, because its row may no longer be in the list the
                // adapter now shows.
                community = null;// 清空之前选中的小区信息
                // An empty box restores the full communities list; any other text rebinds the
                // adapter to a filtered copy.
                if (s.length() == 0) {
                    ivDeleteText.setVisibility(View.GONE);
                    Community myCommunity = ModelFacade.getFacade().getMyCommunity();
                    communitiesAdapter.setCommunities(communities, myCommunity);
                } else {
                    ivDeleteText.setVisibility(View.VISIBLE);
                    // 筛选数据
                    filterDataTable(s.toString());
                }
            }
        });
    }

    /**
     * 
     * @Title: filterDataTable
     * @Description: 搜索集合的数据
     * @param virtueName
     *            搜索条件
     * @return void 返回类型
     */
    private void filterDataTable(String virtueName) {
        // Plain substring match on each name, case-sensitive and with no trimming. For example,
        // "Park" matches "Green Park" but not "park lane".
        tempCommunities.clear();
        for (Community c : communities) {
            String communityName = c.getName();
            if (communityName.contains(virtueName)) {
                tempCommunities.add(c);
            }
        }
        // The message is set only when nothing matches. With matches, the empty view is hidden
        // anyway, so its text does not matter.
        if (tempCommunities.size() == 0) {
            emptyView.setText("很遗憾，没有搜索到任何小区");
        }
        Community myCommunity = ModelFacade.getFacade().getMyCommunity();
        communitiesAdapter.setCommunities(tempCommunities, myCommunity);
    }

    /**
     * Wheel adapter over the province names. It reads addressData.PROVINCES once when constructed,
     * so addressData must already be non-null.
     */
    private class ProvinceAdapter extends AbstractWheelTextAdapter {

        // Province names
        private String[] province;

        /**
         * Constructor
         */
        protected ProvinceAdapter(Context context) {
            super(context, R.layout.wheelcity_country_layout, 0);
            province = addressData.PROVINCES;
            setItemTextResource(R.id.wheelcity_country_name);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);

            return view;
        }

        @Override
        public int getItemsCount() {
            return province.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return province[index];
        }
    }

    /**
     * Run by requestAddressDataFromServer only after addressData has been stored from a successful
     * response.
     */
    interface Sucess {
        void onSucess();
    }

    /**
     * @Title: createAreaSelectionDialogView
     * @Description: 创建地址选择对话框视图
     * @return 地址选择对话框视图
     * @return View 返回类型
     */
    private View createAreaSelectionDialogView() {
        // 从资源xml中解析得到类型为为ViewGroup的对象
        View areaSelectionDialogView = LayoutInflater.from(this).inflate(R.layout.wheelcity_cities_layout, null);
        // 初始化省
        final WheelView provinceWeelView = (WheelView) areaSelectionDialogView.findViewById(R.id.wheelcity_province);
        // Each wheel shows one visible item and starts at the saved index. The city and county
        // adapters are indexed by those same saved indices, so the indices must stay valid for the
        // current addressData arrays.
        provinceWeelView.setVisibleItems(1);
        ProvinceAdapter provinceAdapter = new ProvinceAdapter(this);
        provinceWeelView.setViewAdapter(provinceAdapter);
        provinceWeelView.setCurrentItem(currProvinceIndex);
        // 初始化市
        final String[][] cities = addressData.CITIES;
        final String[][][] counties = addressData.COUNTIES;
        final WheelView cityWheelView = (WheelView) areaSelectionDialogView.findViewById(R.id.wheelcity_city);
        cityWheelView.setVisibleItems(1);
        // The wheels start from the saved indices, so reopening the dialog shows the last
        // province, city and county.
        ArrayWheelAdapter<String> cityAdapter = new ArrayWheelAdapter<String>(this, cities[currProvinceIndex]);
        cityAdapter.setTextSize(18);
        cityWheelView.setViewAdapter(cityAdapter);
        cityWheelView.setCurrentItem(currCityIndex);
        // 初始化县
        final WheelView countyWheelView = (WheelView) areaSelectionDialogView.findViewById(R.id.wheelcity_county);
        countyWheelView.setVisibleItems(1);
        ArrayWheelAdapter<String> countyAdapter = new ArrayWheelAdapter<String>(this,
                counties[currProvinceIndex][currCityIndex]);
        countyAdapter.setTextSize(18);
        countyWheelView.setViewAdapter(countyAdapter);
        countyWheelView.setCurrentItem(currCountyIndex);

        // 添加监听器
        provinceWeelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Changing the province resets the city wheel to its first entry and the county
                // wheel to that city's first county.
                currProvinceIndex = provinceWeelView.getCurrentItem();
                updateCities(cityWheelView, cities, newValue);
                // After updateCities, the city wheel's current item is 0, so this passes city 0 of
                // the new province.
                updateCounties(countyWheelView, counties, newValue, cityWheelView.getCurrentItem());
            }
        });
        cityWheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                currCityIndex = cityWheelView.getCurrentItem();
                // A city change rebuilds only the county wheel, for the current province and the
                // new city.
                updateCounties(countyWheelView, counties, provinceWeelView.getCurrentItem(), newValue);
            }
        });
        countyWheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // 获取所选地区信息
                cityTxt = addressData.PROVINCES[provinceWeelView.getCurrentItem()] + " | "
                        + addressData.CITIES[provinceWeelView.getCurrentItem()][cityWheelView.getCurrentItem()]
                        + " | "
                        + addressData.COUNTIES[provinceWeelView.getCurrentItem()][cityWheelView.getCurrentItem()][countyWheelView
                                .getCurrentItem()];
                // C_C_ID is indexed with the same province, city and county triple as COUNTIES, so
                // it gives the id of the county whose name is shown.
                countyId = addressData.C_C_ID[provinceWeelView.getCurrentItem()][cityWheelView.getCurrentItem()][countyWheelView
                        .getCurrentItem()];
                currCountyIndex = countyWheelView.getCurrentItem();
            }
        });
        return areaSelectionDialogView;
    }

    /**
     * Replaces the city adapter with the chosen province's row and resets the wheel and
     * currCityIndex to 0. It does not touch the county wheel; the caller follows with
     * updateCounties.
     */
    private void updateCities(WheelView cityWheelView, String[][] cities, int selectedIndex) {
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, cities[selectedIndex]);
        adapter.setTextSize(18);
        cityWheelView.setViewAdapter(adapter);
        cityWheelView.setCurrentItem(0);
        currCityIndex = cityWheelView.getCurrentItem();
    }

    /**
     * Rebuilds the county wheel and resets it to 0. It also sets countyId, cityTxt and the saved
     * indices directly, so those values match the reset wheel without relying on the county
     * wheel's listener.
     */
    private void updateCounties(WheelView countyWheelView, String[][][] counties, int provinceCurrItem, int cityCurrItem) {
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this,
                counties[provinceCurrItem][cityCurrItem]);
        adapter.setTextSize(18);
        countyWheelView.setViewAdapter(adapter);
        countyWheelView.setCurrentItem(0);
        currCityIndex = cityCurrItem;
        countyId = addressData.C_C_ID[provinceCurrItem][cityCurrItem][0];
        currCountyIndex = countyWheelView.getCurrentItem();
        cityTxt = addressData.PROVINCES[provinceCurrItem] + " | "
                + addressData.CITIES[provinceCurrItem][cityCurrItem] + " | "
                + addressData.COUNTIES[provinceCurrItem][cityCurrItem][0];
    }
}
