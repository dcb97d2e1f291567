/*
 * Feeds a product list from a list of ShopProduct objects, and pads short lists with one shared
 * blank placeholder row. getView binds each row's name, tags, specifications, unit price, picture,
 * status label and favorite icon. The add-to-cart and favorite icons carry the row's ViewHolder as
 * their tag, so the click handlers can find the bound product. Tapping add-to-cart puts one unit
 * into the ModelFacade shopping cart, animates the picture and refreshes the cart count label.
 * Tapping the favorite icon first requires login, then toggles the favorite and redraws the icon.
 */
package com.quaterio.shop.buyer.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telderex.android.appfuse.common.Callback;
import cn.telderex.android.appfuse.common.ToastUtil;

import com.quaterio.client.model.ModelFacade;
import com.quaterio.client.model.ShoppingItem;
import com.quaterio.model.ShopProduct;
import com.quaterio.model.enums.ModelConstant;
import com.quaterio.shop.buyer.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 食物列表adapter
 */
public class ShopProductAdapter extends BaseAdapter {

	private List<ShopProduct> shopProducts;
	private Activity context;
	/**
	 * Cart count label supplied by the caller; it is set on construction and after each successful
	 * add.
	 */
	private TextView goodsNum;
	/**
	 * Single blank product returned for padding positions; getView and itemListener recognise it
	 * by reference with ==.
	 */
	ShopProduct placeHolder=new ShopProduct();

	public ShopProductAdapter(final Activity context,
			final List<ShopProduct> shopProducts,
			final ImageView imbtnShoppingCart, final TextView txGoodsNum) {
		this.context = context;
		this.shopProducts = shopProducts;
		this.goodsNum = txGoodsNum;
		// Shows the cart's current total, so the label is right before any item is added.
		goodsNum.setText("" + ModelFacade.getFacade().getShoppingCart().totalCount());
	}

	@Override
	public int getCount() {

			// small lists are padded with placeholders up to six rows
			switch (shopProducts.size()) {
			// An empty list shows no rows at all, not six blanks.
			case 0:return 0;
			case 1:		
			case 2:		
			case 3:	
			case 4:		
			// 1 to 5 products always give 6 rows; for example, 3 products leave positions 3 to 5
			// as placeholders.
			case 5:return 6;
			default:
				// Six or more products get one extra trailing placeholder; for example, 8 products
				// give 9 rows and position 8 is blank.
				return shopProducts.size()+1;
			}
	}

	@Override
	public Object getItem(int position) {
		// Any position at or past the end of shopProducts maps to the placeholder, which covers
		// every padding row counted by getCount.
		return position>=shopProducts.size()?placeHolder:shopProducts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A new row inflates item_food and looks up each child once; the holder is stored as the
		// tag, so recycled rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_food, null);

			holder.productName = (TextView) convertView
					.findViewById(R.id.product_name);
			holder.productDescription = (TextView) convertView
					.findViewById(R.id.product_description);
			holder.product_price = (TextView) convertView
					.findViewById(R.id.product_price);
			holder.priceInfo = (TextView) convertView
					.findViewById(R.id.priceInfo);
			holder.addCartIcon = (ImageView) convertView
					.findViewById(R.id.addCartIcon);
			holder.img_product = (ImageView) convertView
					.findViewById(R.id.img_product);
			holder.favoriteProductImg = (ImageView) convertView
					.findViewById(R.id.favoriteProductImg);
			holder.statusLabel = (TextView) convertView
					.findViewById(R.id.productStatusLabel);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ShopProduct shopProduct = (ShopProduct) getItem(position);
		// Stored on the holder because the click listeners read the product from the holder, not
		// from the position.
		holder.shopProduct=shopProduct;
		// Placeholder rows clear all texts and hide the image, icons and status, because a
		// recycled view may still show a real product.
		if(shopProduct==placeHolder ){
			holder.productName.setText("");
			holder.productDescription.setText("");
			holder.priceInfo.setText("");
			holder.product_price.setText("");
			holder.addCartIcon.setTag(holder);
			
			holder.img_product.setVisibility(View.INVISIBLE);
			holder.addCartIcon.setVisibility(View.INVISIBLE);
			holder.favoriteProductImg.setVisibility(View.INVISIBLE);
			holder.statusLabel.setVisibility(View.INVISIBLE);
			
		}else{
			// Makes visible again the views that a placeholder row may have hidden on this
			// recycled view.
			holder.img_product.setVisibility(View.VISIBLE);
			holder.addCartIcon.setVisibility(View.VISIBLE);
			holder.statusLabel.setVisibility(View.VISIBLE);
			// The picture URL is the image.url system property, or a built-in default host,
			// followed by the product's picture path.
			ImageLoader
					.getInstance()
					.displayImage(
							System.getProperty("image.url", "http://203.0.113.47/")
									+ shopProduct
											.getProduct().getPicture(),
							holder.img_product);
			holder.productName.setText(shopProduct.getProduct().getName());
			holder.productDescription.setText(shopProduct.getTagString());
			holder.product_price.setText(shopProduct
					.getSpecifications());
			holder.priceInfo.setText(shopProduct.getUnitPriceString());
			holder.addCartIcon.setTag(holder);

			holder.addCartIcon.setOnClickListener(itemListener);
			// The favorite icon reflects the facade's current favorite state for this product.
			updateFavoriteImage(holder.favoriteProductImg, ModelFacade
					.getFacade().isFavoriteProduct(shopProduct));

			holder.favoriteProductImg.setVisibility(View.VISIBLE);
			holder.favoriteProductImg.setTag(holder);
			holder.statusLabel.setText(shopProduct.getStatus().getName());
			// Normal status uses the theme color, and sold out and the undercarriage status use
			// red; any other id leaves the label's color as it was.
			switch (shopProduct.getStatus().getId()) {
			case ModelConstant.SHOP_PRODUCT_STATUS_NORMAL:
				holder.statusLabel
						.setTextColor(context.getResources().getColor(
								R.color.themecolor));
				break;
			case ModelConstant.SHOP_PRODUCT_STATUS_SELLOUT:
				holder.statusLabel.setTextColor(context.getResources()
						.getColor(R.color.red));
				break;
			case ModelConstant.SHOP_PRODUCT_STATUS_UNDERCARRIAGE:
				holder.statusLabel.setTextColor(context.getResources()
						.getColor(R.color.red));
				break;
			default:
				break;
			}

			// A new listener is made on each bind; it reads the product from the clicked view's
			// tag at click time.
			holder.favoriteProductImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleFavoriteProduct((ViewHolder) v.getTag());

				}

			});
		}

		return convertView;
	}

	/**
	 * Row view cache; as a nested class it shadows the package-level ViewHolder inside this
	 * adapter.
	 */
	static class ViewHolder {

		TextView productName;
		TextView productDescription;
		TextView product_price;
		ImageView img_product;
		TextView priceInfo;
		ImageView addCartIcon;
		public TextView statusLabel;
		public ImageView favoriteProductImg;
		ShopProduct shopProduct;
	}

	/**
	 * Shared add-to-cart handler; the tag set in getView gives it the row's holder and product.
	 */
	View.OnClickListener itemListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ViewHolder tag = (ViewHolder) v.getTag();
			final ShopProduct shopProduct = tag.shopProduct;

			// Checks run in order: shop operating, then not the placeholder, then normal status.
			// One unit is added only when all three pass, and a closed shop gets a short toast.
			if (shopProduct.getShop().isOperating()) 
			{
				if(shopProduct!=placeHolder){
					// Any status other than normal, such as sold out, shows a long out-of-stock
					// toast instead.
					if(ModelConstant.SHOP_PRODUCT_STATUS_NORMAL == shopProduct.getStatus().getId().intValue()){
						// Adds quantity 1; the label then shows the cart's totalCount, not just
						// this product's count.
						ModelFacade.getFacade().getShoppingCart().addItem(new ShoppingItem(shopProduct, 1));
						animateAddToCart(tag.img_product);
						goodsNum.setText("" + ModelFacade.getFacade().getShoppingCart().totalCount());
					}else ToastUtil.showLong(context, "暂时缺货");
				}

			} else {
				ToastUtil.showShort(context, "本店已经休息了~");
			}

		}

	};

	/**
	 * Loads the add_to_cart animation on each call and plays it on the row's picture.
	 */
	public void animateAddToCart(ImageView img_product) {
		Animation ani = AnimationUtils.loadAnimation(context,
				R.anim.add_to_cart);
		img_product.startAnimation(ani);

	}

	/**
	 * Works in two steps: requiredLogin must succeed first, and only its onSuccess calls the
	 * facade toggle, passing a callback that redraws the icon. Each callback reads
	 * holder.shopProduct when it runs, so it acts on whatever product the row holds at that
	 * moment.
	 */
	protected void toggleFavoriteProduct(final ViewHolder holder) {
		ModelFacade facade = ModelFacade.getFacade();

		Callback callback = new Callback(context) {

			@Override
			public <T> void onSuccess(T data) {

				super.onSuccess(data);

				// Re-reads the state from the facade after the toggle instead of flipping the icon
				// locally.
				if (ModelFacade.getFacade().isFavoriteProduct(holder.shopProduct)) {
					holder.favoriteProductImg
							.setImageResource(R.drawable.favorite_on);
				} else {
					holder.favoriteProductImg
							.setImageResource(R.drawable.favorite_off);
				}
			}
		};

		facade.requiredLogin(new Callback(context) {
			@Override
			public <T> void onSuccess(T data) {
				super.onSuccess(data);
				ModelFacade.getFacade().toggleFavoriteProduct(holder.shopProduct, callback);
			}
		});

	}

	/**
	 * Makes the same on/off icon choice as the toggle callback.
	 */
	private void updateFavoriteImage(ImageView favoriteImag,
			boolean favoriteProduct) {
		if (favoriteProduct) {
			favoriteImag.setImageResource(R.drawable.favorite_on);
		} else {
			favoriteImag.setImageResource(R.drawable.favorite_off);
		}

	}

}
