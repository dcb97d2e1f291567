/*
 * Binds a list of Shop objects to rows showing name, bulletin, open/closed marker, distance, logo,
 * score, market name and two delivery labels. Remarks and bulletins come from maps keyed by shop
 * id that are supplied through setters after construction and may be null; a shop missing from a
 * map gets fixed fallback text. The free-shipping and urgent labels are worked out in getView from
 * the shop's own delivery list.
 */
package com.quaterio.shop.buyer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telderex.map.utils.MapUtils;

import com.quaterio.IP;
import com.quaterio.model.Bulletin;
import com.quaterio.model.DeliveryType;
import com.quaterio.model.Shop;
import com.quaterio.model.ShopDelivery;
import com.quaterio.model.enums.ModelConstant;
import com.quaterio.response.model.ShopRemark;
import com.quaterio.shop.buyer.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class ShopListAdapter extends BaseAdapter {

    /**
     * A null list gives a count of 0, though getItem and getItemId read it without a null check.
     */
    private List<Shop> shopList;
    private LayoutInflater inflater;
    /**
     * Keyed by shop id and left null until setShopRemarkMap is called; rows without an entry show
     * a default score text.
     */
    private Map<Long, ShopRemark> shopRemarkMap;
    /**
     * Keyed by shop id like the remark map; a shop with no entry shows a "no bulletin" notice.
     */
    private Map<Long, Bulletin> bulletionMap;

    public Map<Long, ShopRemark> getShopRemarkMap() {
        return shopRemarkMap;
    }

    public void setShopRemarkMap(Map<Long, ShopRemark> shopRemarkMap) {
        this.shopRemarkMap = shopRemarkMap;
    }

    /**
     * Only the inflater and list are set here; both maps start null.
     */
    public ShopListAdapter(List<Shop> shopList, Context context) {
        inflater = LayoutInflater.from(context);
        this.shopList = shopList;
    }

    @Override
    public int getCount() {
        return shopList != null ? shopList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return shopList.get(position);
    }

    @Override
    public long getItemId(int position) {
        Shop shop = (Shop) getItem(position);
        // Row ids are the shop ids, so an id stays tied to its shop when list order changes.
        return shop.getId();
    }

    public Map<Long, Bulletin> getBulletionMap() {
        return bulletionMap;
    }

    public void setBulletionMap(Map<Long, Bulletin> bulletionMap) {
        this.bulletionMap = bulletionMap;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View _convertView = convertView;
        ViewHolderShopList holderView;

        // A single row layout is used, and every freshly inflated view gets its holder as tag, so
        // any recycled view can be cast back.
        if (_convertView == null) {
            _convertView = inflater.inflate(R.layout.shop_list_adapter_layout, null);
            holderView = new ViewHolderShopList();
            holderView.shopImage = (ImageView) _convertView.findViewById(R.id.shop_list_shop_img);
            holderView.isSalle = (ImageView) _convertView.findViewById(R.id.isSalle);
            holderView.shopName = (TextView) _convertView.findViewById(R.id.shop_list_shop_name);
            holderView.shopScore = (TextView) _convertView.findViewById(R.id.shop_list_shop_credit);
            holderView.shopDistance = (TextView) _convertView.findViewById(R.id.shop_list_shop_distance);
            holderView.shopSlogan = (TextView) _convertView.findViewById(R.id.shop_list_shop_bulletin);
            holderView.rightArrow = _convertView.findViewById(R.id.shop_list_right_arrow);
            holderView.marketLabel = (TextView) _convertView.findViewById(R.id.marketLabel);
            holderView.overLabel = (TextView) _convertView.findViewById(R.id.overLabel);
            holderView.urgentLabel = (TextView) _convertView.findViewById(R.id.urgentLabel);

            _convertView.setTag(holderView);
        } else {
            holderView = (ViewHolderShopList) _convertView.getTag();
        }

        // 修改列表视图中各控件的显示内容
        Shop shop = shopList.get(position);

        holderView.shopName.setText(shop.getName());

        // Both the map and the shop's entry may be missing; either case falls back to the fixed
        // notice.
        if (bulletionMap != null && bulletionMap.get(shop.getId()) != null) {
            Bulletin bulletin = bulletionMap.get(shop.getId());
            holderView.shopSlogan.setText("公告：" + bulletin.getContent());
        } else {
            holderView.shopSlogan.setText("公告：卖家没有发表公告");
        }

        // The isSalle image is shown only for shops that are not operating.
        if (shop.isOperating()) {
            holderView.isSalle.setVisibility(View.GONE);
        } else {
            holderView.isSalle.setVisibility(View.VISIBLE);
        }

        holderView.shopDistance.setText(MapUtils.formatDistance(shop.getDistance()));

        // The logo URL is IP.BASE_URL followed by the shop's head path.
        ImageLoader.getInstance().displayImage(IP.BASE_URL + shop.getHead(), holderView.shopImage);

        if (shopRemarkMap != null && shopRemarkMap.get(shop.getId()) != null) {
            ShopRemark shopRemark = shopRemarkMap.get(shop.getId());
            holderView.shopScore.setText(shopRemark.formatShopScore());
        } else {
            holderView.shopScore.setText("好评：暂无评价   100人");
        }
        String market = shop.getMarketName();
        // Only null hides the market label; an empty name still shows the label.
        if (market != null) {
            holderView.marketLabel.setVisibility(View.VISIBLE);
            holderView.marketLabel.setText(market);
        } else {
            holderView.marketLabel.setVisibility(View.GONE);
        }


        boolean supportUrgent = false;
        // min holds the normal delivery's minimum amount and urgentMin the urgent one's; -1 means
        // no such delivery was found.
        long min = -1;
        long urgentMin = -1;
        boolean freeFlag = false;
        // If a shop lists several deliveries of the same type, the last one's minimum amount wins.
        for (ShopDelivery delivery : shop.getDeliverys()) {
            DeliveryType deliveryType = delivery.getType();
            // 2: urgent delivery, 1: normal delivery
            if (ModelConstant.DELIVERY_TYPE_URGENT == deliveryType.getId().intValue()) {
                supportUrgent = true;
                urgentMin = delivery.getDeliverMinAmount();
            } else if (ModelConstant.DELIVERY_TYPE_NORMAL == deliveryType.getId().intValue()) {
                min = delivery.getDeliverMinAmount();
            }
            // Any delivery whose minimum fee is 0 marks the shop as free shipping, whatever its
            // type.
            if (delivery.getDeliverMinFee() == 0) {
                freeFlag = true;
            }
        }
        // With no normal delivery the urgent minimum is used; for example, only an urgent delivery
        // with minimum 3000 gives min = 3000.
        if (min == -1 && urgentMin > -1) {
            min = urgentMin;
        }
        // Free shipping applies when any delivery fee is 0 or the chosen minimum is 0; otherwise a
        // positive min goes through integer division by 100, so 2050 shows as 满20免运费.
        if (freeFlag || min == 0) {
            holderView.overLabel.setVisibility(View.VISIBLE);
            holderView.overLabel.setText("免运费");
        } else {
            if (min > 0) {
                holderView.overLabel.setVisibility(View.VISIBLE);
                holderView.overLabel.setText("满" + min / 100 + "免运费");
            } else {
                // Reached when min stays -1 because the shop has neither a normal nor an urgent
                // delivery.
                holderView.overLabel.setVisibility(View.GONE);
            }
        }
        // Set when any of the shop's deliveries has the urgent type id.
        if (supportUrgent) {
            holderView.urgentLabel.setVisibility(View.VISIBLE);
            holderView.urgentLabel.setText("可急送");
        } else {
            holderView.urgentLabel.setVisibility(View.GONE);
        }

        return _convertView;
    }

}
