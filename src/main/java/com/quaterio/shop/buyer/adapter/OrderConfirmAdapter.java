/*
 * Fills the order-confirmation list: row 0 shows the recipient address, row 1 the payment choice,
 * and every later row one Distribution, a shop's group of goods, taken from index position minus
 * 2. Each choice made in a row is written to the ShoppingCart obtained from ModelFacade, covering
 * payment method, delivery type, delivery time section and buyer message. The address and message
 * rows open another activity through RequestHandler and refresh only when it returns RESULT_OK. A
 * delivery-type change makes the cart recalculate its charges, copies the formatted results back
 * into the Distribution, redraws the list and rewrites the order total in the host activity's
 * layout.
 */
package com.quaterio.shop.buyer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telderex.StringUtil;
import cn.telderex.android.appfuse.common.Request;
import cn.telderex.android.appfuse.common.RequestHandler;
import cn.telderex.android.appfuse.common.Response;

import com.example.mydialog.widget.ActionSheetDialog;
import com.quaterio.client.model.ModelFacade;
import com.quaterio.client.model.ShoppingCart;
import com.quaterio.model.Addressee;
import com.quaterio.model.DeliveryType;
import com.quaterio.model.Shop;
import com.quaterio.model.ShopDelivery;
import com.quaterio.model.enums.ModelConstant;
import com.quaterio.response.model.TimeSection;
import com.quaterio.shop.buyer.R;
import com.quaterio.shop.buyer.activity.BuyerMessageActivity;
import com.quaterio.shop.buyer.activity.MyAddressActivity;
import com.quaterio.shop.buyer.view.SelectTimeDialog;
import com.evlerel.homebuyvegetables.modle.Distribution;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderConfirmAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * May be null, in which case only the address and payment rows are listed; non-null entries
     * back rows 2 and up in order.
     */
    private List<Distribution> distributionList;
    /**
     * Replaced by addresseeListener with the facade's default addressee after the address screen
     * returns RESULT_OK; while null, the address row's texts are left as they are.
     */
    private Addressee addressee;
    /**
     * Read once at construction and shared by getView and all listeners below, which both read it
     * to draw rows and write the buyer's choices into it.
     */
    private ShoppingCart shoppingCart = ModelFacade.getFacade().getShoppingCart();

    /**
     * Needed as an Activity to build dialogs, launch screens through RequestHandler and find the
     * total-charge TextView in the host layout.
     */
    private Activity ctx;

    public OrderConfirmAdapter(List<Distribution> distributionList, Addressee addressee, Context context) {
        inflater = LayoutInflater.from(context);
        this.distributionList = distributionList;
        this.addressee = addressee;
        // The cast throws ClassCastException when the given context is not an Activity.
        this.ctx = (Activity) context;
    }

    @Override
    public int getCount() {
        // Two fixed rows come before the distributions, so three distributions give a count of 5
        // and a null list gives 2.
        return distributionList != null ? distributionList.size() + 2 : 2;
    }

    @Override
    public Object getItem(int position) {
        // The address and payment rows have no data item; for example, position 3 returns the
        // distribution at index 1.
        return position < 2 ? null : distributionList.get(position - 2);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 列表项视图
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View _convertView = convertView;

        if (position == 0) {
            AddresseeHolderView holderView;
            // Reuse is decided by the tag's holder type, because a recycled view handed in here
            // may come from a different kind of row.
            if (_convertView != null && _convertView.getTag() instanceof AddresseeHolderView) {
                holderView = (AddresseeHolderView) _convertView.getTag();
            } else {
                _convertView = inflater.inflate(R.layout.layout_adress_item2, null);
                holderView = new AddresseeHolderView();

                holderView.name = (TextView) _convertView.findViewById(R.id.tv_confirm_order_harvest_address_person_name);
                holderView.phoneNumber = (TextView) _convertView.findViewById(R.id.tv_confirm_order_harvest_person_phone_number);
                holderView.address = (TextView) _convertView.findViewById(R.id.tv_confirm_order_harvest_address);

                _convertView.setTag(holderView);
                // Set only on fresh inflation since the listener reads no row data; it reloads the
                // addressee field itself.
                _convertView.setOnClickListener(addresseeListener);
            }
            // With a null addressee a recycled address view keeps the texts it already shows.
            if (addressee != null) {
                holderView.name.setText(addressee.getReceiverName());
                holderView.phoneNumber.setText(addressee.getContactPhoneNumber());
                holderView.address.setText("收获地址： " + addressee.formatAddress());
            }
        } else if (position == 1) {
            PayHolderView payHolder;
            if (_convertView != null && _convertView.getTag() instanceof PayHolderView) {
                payHolder = (PayHolderView) _convertView.getTag();
            } else {
                // This branch never sets a tag, so the instanceof test above does not match a view
                // from it and each call inflates a new payment row.
                _convertView = inflater.inflate(R.layout.item_payway, null);
                payHolder = new PayHolderView();

                payHolder.check_payOnDelivery = (CheckBox) _convertView.findViewById(R.id.check_payOnDelivery);
                payHolder.check_payOnline = (CheckBox) _convertView.findViewById(R.id.check_payOnline);
                payHolder.layout_payOnDelivery = _convertView.findViewById(R.id.layout_payOnDelivery);
                payHolder.layout_payOnline = _convertView.findViewById(R.id.layout_payOnline);
            }

            // Both boxes mirror the cart's single pay-on-delivery flag, so exactly one of them is
            // checked.
            payHolder.check_payOnline.setChecked(!shoppingCart.isPayOnDelivery());
            payHolder.check_payOnDelivery.setChecked(shoppingCart.isPayOnDelivery());

            // Final copy so the anonymous listeners below can reach this row's checkboxes.
            final PayHolderView view = payHolder;
            // The whole online-payment area is clickable, not just its checkbox; a click checks
            // online, unchecks delivery and clears the cart's pay-on-delivery flag.
            payHolder.layout_payOnline.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    view.check_payOnline.setChecked(true);
                    view.check_payOnDelivery.setChecked(false);
                    shoppingCart.setPayOnDelivery(false);
                }
            });

            // Mirror of the online handler: checks pay-on-delivery, unchecks online and sets the
            // cart flag to true.
            payHolder.layout_payOnDelivery.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    view.check_payOnline.setChecked(false);
                    view.check_payOnDelivery.setChecked(true);
                    shoppingCart.setPayOnDelivery(true);
                }
            });

        } else {
            DistributionHoderView holderView;
            if (_convertView != null && _convertView.getTag() instanceof DistributionHoderView) {
                holderView = (DistributionHoderView) _convertView.getTag();
            } else {
                _convertView = inflater.inflate(R.layout.distribution_type_adapter_layout, null);
                holderView = new DistributionHoderView();

                holderView.shopName = (TextView) _convertView.findViewById(R.id.btn_distribution_type_adapter_shop_name);
                holderView.goodsItems = (LinearLayout) _convertView.findViewById(R.id.btn_distribution_type_adapter_goodsItems);
                holderView.deliveryType = (TextView) _convertView.findViewById(R.id.tv_distribution_type_delivery_type);
                holderView.deliveryFee = (TextView) _convertView.findViewById(R.id.tv_distribution_shop_delivery_charge);
                holderView.totalNum = (TextView) _convertView.findViewById(R.id.tv_distribution_shop_total_num);
                holderView.totalCharge = (TextView) _convertView.findViewById(R.id.tv_distribution_shop_total_charge);
                holderView.deliveryLayout = _convertView.findViewById(R.id.btn_distribution_type_adapter_delivery_layout);
                holderView.tv_distribution_type_delivery_time = (TextView) _convertView.findViewById(R.id.tv_distribution_type_delivery_time);
                holderView.tv_distribution_buyer_message = (TextView) _convertView.findViewById(R.id.tv_distribution_buyer_message);
                holderView.btn_distribution_type_adapter_delivery_time_layout = _convertView.findViewById(R.id.btn_distribution_type_adapter_delivery_time_layout);

                _convertView.setTag(holderView);
            }

            // -------------- 修改列表视图中各控件的显示内容
            // -----------------
            Distribution distribution = distributionList.get(position - 2);
            // The first two positions are the fixed rows, so the distribution index is position
            // minus 2.
            holderView.shopName.setText(distribution.getShopName());
            // A recycled row still holds the goods views of the distribution it showed before;
            // without clearing, goods lines would pile up across rebinds.
            holderView.goodsItems.removeAllViews();
            List<Distribution.GoodsItem> goodsItems = distribution.getGoodsItems();

            for (Distribution.GoodsItem goodsItem : goodsItems) {
                // Each goods line is inflated anew on every bind, and its holder is kept only for
                // this loop pass.
                View gooosView = inflater.inflate(R.layout.distribution_type_adapter_goods_item, null);
                GoodsItemHolderView goodsItemHolder = new GoodsItemHolderView();
                goodsItemHolder.goodsName = (TextView) gooosView.findViewById(R.id.btn_distribution_type_adapter_goods_name);
                goodsItemHolder.goodsTag = (TextView) gooosView.findViewById(R.id.btn_distribution_type_adapter_goods_tag);
                goodsItemHolder.goodsPrice = (TextView) gooosView.findViewById(R.id.btn_distribution_type_adapter_goods_price);
                goodsItemHolder.goodsMultiple = (TextView) gooosView.findViewById(R.id.btn_distribution_type_adapter_goods_multiple);
                goodsItemHolder.goodsPicture = (ImageView) gooosView.findViewById(R.id.btn_distribution_type_adapter_goods_picture);
                goodsItemHolder.nativeView = gooosView;
                holderView.goodsItems.addView(goodsItemHolder.nativeView);
                goodsItemHolder.goodsName.setText(goodsItem.name);
                goodsItemHolder.goodsTag.setText(goodsItem.tagString);
                goodsItemHolder.goodsPrice.setText(goodsItem.priceString);
                goodsItemHolder.goodsMultiple.setText(goodsItem.multipleString);
                // Universal Image Loader fetches the picture asynchronously and sets it on the
                // ImageView when it is ready.
                ImageLoader.getInstance().displayImage(goodsItem.imgUrl, goodsItemHolder.goodsPicture);
            }
            holderView.deliveryType.setText(distribution.getDeliveryType());
            holderView.deliveryFee.setText(distribution.getDeliveryFee());
            holderView.totalNum.setText(distribution.getTotalNum());
            holderView.totalCharge.setText(distribution.getTotalCharge());
            // Storing the distribution in the holder lets the click listeners, which receive the
            // holder through a view tag, know which distribution this row shows.
            holderView.distribution = distribution;
            holderView.deliveryLayout.setOnClickListener(listener);
            // The listener casts getTag() of the clicked view back to this holder, so the tag has
            // to be set on the clickable layout itself.
            holderView.deliveryLayout.setTag(holderView);
            holderView.tv_distribution_type_delivery_time.setText(distribution.getTimeSection());

            String buyerMessage = distribution.getBuyerMessage();
            // Fully qualified because the imported simple name StringUtil is the money-formatting
            // helper used by the delivery listener.
            if (com.quaterio.util.StringUtil.isEmpty(buyerMessage)) {
                // Empty or missing messages show a prompt inviting the buyer to tap and leave a
                // note.
                holderView.tv_distribution_buyer_message.setText("如有特殊需求，点击留言");
            } else {
                holderView.tv_distribution_buyer_message.setText(buyerMessage);
            }
            holderView.tv_distribution_buyer_message.setOnClickListener(buyerMessageListener);
            // Tagged with the holder so buyerMessageListener can find this row's distribution and
            // TextView.
            holderView.tv_distribution_buyer_message.setTag(holderView);

            holderView.btn_distribution_type_adapter_delivery_time_layout.setOnClickListener(sectionTimeListener);
            // Same tag scheme as the message view, read by sectionTimeListener.
            holderView.btn_distribution_type_adapter_delivery_time_layout.setTag(holderView);

        }
        return _convertView;

    }

    /**
     * 列表项点击监听器
     */
    View.OnClickListener listener = new View.OnClickListener() {

        // Builds an action sheet with one item per ShopDelivery the cart offers for the row's
        // shop; picking one updates the cart, this distribution and the order total. Views with
        // any other id get the dialog with no items.
        @Override
        public void onClick(final View v) {
            DistributionHoderView holderView = (DistributionHoderView) v.getTag();
            final Distribution distribution = holderView.distribution;
            final Shop shop = distribution.getShop();
            // Created before the switch, so the dialog is shown whatever view was clicked.
            ActionSheetDialog dialog = new ActionSheetDialog(ctx).builder().setCancelable(true).setCanceledOnTouchOutside(true);

            switch (v.getId()) {
            case R.id.btn_distribution_type_adapter_delivery_layout:
                List<ShopDelivery> deliveryList = ModelFacade.getFacade().getShoppingCart().getShopDeliveryList(shop);
                for (ShopDelivery delivery : deliveryList) {
                    // Final copy captured by the sheet-item callback, one per loop pass.
                    final ShopDelivery shopDelivery = delivery;
                    dialog.addSheetItem(delivery.getType().getName(), ActionSheetDialog.SheetItemColor.Green, new ActionSheetDialog.OnSheetItemClickListener() {

                        @Override
                        public void onClick(int which) {
                            // Read before setDeliveryType so the comparison below can tell whether
                            // the buyer actually switched delivery.
                            ShopDelivery oldDelivery = shoppingCart.getShopDelivery(shop);
                            shoppingCart.setDeliveryType(shop, shopDelivery);
                            // Charges are recalculated before the shop's delivery charge and
                            // totals are read, so those values reflect the new delivery type.
                            shoppingCart.calculateCharge();
                            Long deliveryCharge = shoppingCart.getShopDeliveryCharge(shop);
                            DeliveryType deliveryType = shopDelivery.getType();
                            distribution.setDeliveryType(deliveryType.getName(), " ￥" + StringUtil.formatMoney(deliveryCharge));

                            //加急默认送达时间,如果最后一次选择了普通配送, 并且方式没有变化,就不变配送时间
                            String timeSection = null;
                            if (deliveryType.getId() == ModelConstant.DELIVERY_TYPE_URGENT) {
                                timeSection = deliveryType.getDescription();
                            } else {
                                if (!shopDelivery.getId().equals(oldDelivery.getId())) {
                                    timeSection = "请选择";
                                }
                            }
                            // A null section means the normal delivery was picked again, so the
                            // time already shown stays.
                            if (timeSection != null) {
                                distribution.setTimeSection(timeSection);
                                holderView.tv_distribution_type_delivery_time.setText(timeSection);
                            }

                            holderView.deliveryType.setText(distribution.getDeliveryType());
                            // The shop total is read after calculateCharge, so it already includes
                            // the new delivery charge.
                            distribution.setTotalCharge("￥" + StringUtil.formatMoney(shoppingCart.getShopTotalCharge(shop)));
                            // Redraws rows from the Distribution fields updated above; the order
                            // total lives outside the list, so it is updated directly in the host
                            // layout next.
                            OrderConfirmAdapter.this.notifyDataSetChanged();
                            ((TextView) ctx.findViewById(R.id.tv_confirm_order_total_charge)).setText("￥ " + StringUtil.formatMoney(shoppingCart.getTotalCharge()));
                        }
                    });
                }


                break;

            default:
                break;
            }
            dialog.show();


        }
    };

    View.OnClickListener addresseeListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Opens MyAddressActivity with no request parameters; on RESULT_OK the returned intent
            // is ignored and the default addressee is reloaded from the facade before redrawing.
            RequestHandler.sendRequest(null, new RequestHandler.ReponseHandler() {

                @Override
                public void process(int resultCode, Request req, Response response, Intent intent) {
                    if (resultCode == Activity.RESULT_OK) {
                        addressee = ModelFacade.facade.getDefaultAddressee();
                        OrderConfirmAdapter.this.notifyDataSetChanged();
                    }
                }
            }, ctx, MyAddressActivity.class);

        }
    };

    /**
     * 点击事件(修改选择时间)
     */
    View.OnClickListener sectionTimeListener = new View.OnClickListener() {

        // For urgent delivery no dialog opens and the urgent type's description is written as the
        // time; otherwise SelectTimeDialog is opened, limited by the shop's longest stock-up time
        // and its filtered delivery hours from the cart.
        @Override
        public void onClick(View v) {
            DistributionHoderView holderView = (DistributionHoderView) v.getTag();
            final Distribution distribution = holderView.distribution;
            final Shop shop = distribution.getShop();
            // Expects the cart to already hold a delivery for this shop.
            DeliveryType deliveryType = shoppingCart.getShopDelivery(shop).getType();
            if (deliveryType.getId() == ModelConstant.DELIVERY_TYPE_URGENT) {
                holderView.tv_distribution_type_delivery_time.setText(deliveryType.getDescription());
            } else {
                float stockupTime = shoppingCart.maxStockUpTime(shop);
                List<String> filterHours = shoppingCart.getDeliveryFilterHours(shop);
                SelectTimeDialog dialog = new SelectTimeDialog(ctx, stockupTime, filterHours);
                dialog.setOnSelectedListener(new SelectTimeDialog.OnTimeSelectedListener() {

                    @Override
                    public void onSelected(TimeSection section, String sectionFormate) {
                        ModelFacade facade = ModelFacade.getFacade();
                        ShoppingCart shoppingCart = facade.getShoppingCart();
                        // The cart keeps the TimeSection object while the Distribution keeps its
                        // formatted text, which the next getView reads back into the row.
                        shoppingCart.setShopDeliveryTimeSection(shop, section);
                        distribution.setTimeSection(sectionFormate);
                        holderView.tv_distribution_type_delivery_time.setText(sectionFormate);
                    }
                });

                dialog.show();

            }



        }
    };

    View.OnClickListener buyerMessageListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Passes the current message to BuyerMessageActivity under MSG; on RESULT_OK the
            // edited text read from the same key is written to the distribution, the row's
            // TextView and the cart.
            DistributionHoderView holderView = (DistributionHoderView) v.getTag();
            final Distribution distribution = holderView.distribution;
            Request req = new Request();
            req.addParam(BuyerMessageActivity.MSG, distribution.getBuyerMessage());
            RequestHandler.sendRequest(req, new RequestHandler.ReponseHandler() {

                @Override
                public void process(int resultCode, Request req, Response response, Intent intent) {
                    if (resultCode == Activity.RESULT_OK) {
                        // On RESULT_OK the returned intent is expected to carry extras with the
                        // MSG key.
                        distribution.setBuyerMessage(intent.getExtras().getString(BuyerMessageActivity.MSG));
                        holderView.tv_distribution_buyer_message.setText(distribution.getBuyerMessage());

                        shoppingCart.setBuyerMessage(distribution.getShop(), distribution.getBuyerMessage());
                    }
                }
            }, ctx, BuyerMessageActivity.class);
        }
    };

    private Map<Distribution.GoodsItem, GoodsItemHolderView> goosItemHolderCache = new HashMap<Distribution.GoodsItem, GoodsItemHolderView>();
}
