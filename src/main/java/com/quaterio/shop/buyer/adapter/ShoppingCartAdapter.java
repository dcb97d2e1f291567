/*
 * Shows the ModelFacade shopping cart as a list, reading the count and each item straight from the
 * cart on every call, so the list follows cart changes after notifyDataSetChanged. Tapping a row
 * toggles that item's checked state and notifies the optional ShoppingCartListener. In editing
 * mode each row also shows plus and minus icons and an editable quantity field. Minus at quantity
 * 1 asks before removing the item, and the optional NoDataListener hears when the cart becomes
 * empty.
 */
package com.quaterio.shop.buyer.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaterio.client.model.ModelFacade;
import com.quaterio.client.model.ShoppingItem;
import com.quaterio.shop.buyer.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 购物车adapter
 */
public class ShoppingCartAdapter extends BaseAdapter
{

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Chooses editing mode; getView reads it, so a change shows on the next bind or
	 * notifyDataSetChanged.
	 */
	private boolean isEditing = false;

	/**
	 * Called after a confirmed removal leaves the cart with no items.
	 */
	public  interface  NoDataListener{
		void onNoData();
	}
	public ShoppingCartAdapter(Context context)
	{
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public ShoppingCartAdapter(Context context, Boolean isEditing)
	{
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.isEditing = isEditing;
	}

    private ShoppingCartListener shoppingCartListener;
	
    /**
     * Called after a row tap has toggled an item's checked state.
     */
    public  interface  ShoppingCartListener{
        void  onCheckedChanged();
    }
    
    public void setShoppingCartListener(ShoppingCartListener shoppingCartListener) {
        this.shoppingCartListener = shoppingCartListener;
    }
    
	@Override
	public int getCount()
	{
		
		// The size comes from the shared cart each time, not from a copy held here.
		return ModelFacade.getFacade().getShoppingCart().size();
	}

	@Override
	public Object getItem(int position)
	{
		return ModelFacade.getFacade().getShoppingCart().getItem(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	public boolean isEditing()
	{
		return isEditing;
	}

	public void setEditing(boolean isEditing)
	{
		this.isEditing = isEditing;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		System.out.println("===================" + ModelFacade.getFacade().getShoppingCart().getItem(position));
		ShoppingCartViewHolder viewHolder;

		// A new row inflates cart_list_item and looks up its children; the tag is set further down
		// for both new and recycled rows.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.cart_list_item, null);
			viewHolder = new ShoppingCartViewHolder();
			viewHolder.checkedIcon = (ImageView) convertView.findViewById(R.id.cart_imgck);
			viewHolder.productImageView = (ImageView) convertView.findViewById(R.id.cart_imgpro);
			viewHolder.productName = (TextView) convertView.findViewById(R.id.cart_txtproName);
			viewHolder.commdityAmmount = (EditText) convertView.findViewById(R.id.cart_qty_edit);
			viewHolder.commdityPrices = (TextView) convertView.findViewById(R.id.cart_txtprice);
			viewHolder.reduceIcon = (ImageView) convertView.findViewById(R.id.reduceIcon);
			viewHolder.addIcon = (ImageView) convertView.findViewById(R.id.addIcon);
			viewHolder.lv0 = (LinearLayout) convertView.findViewById(R.id.lv0);
		}
		else
		{

			viewHolder = (ShoppingCartViewHolder) convertView.getTag();

		}

		final ShoppingItem item = ModelFacade.getFacade().getShoppingCart().getItem(position);
		viewHolder.item = item;
		// The tag must be set here because the inflate branch does not set it; itemCheckListener
		// and recycling both read it.
		convertView.setTag(viewHolder);

		convertView.setOnClickListener(itemCheckListener);
		// An empty listener makes lv0 clickable, so taps inside it are taken by lv0 and do not
		// toggle the row's check.
		viewHolder.lv0.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{ 
				 // do nothing
			}
		});

		markItemSelection(item, viewHolder.checkedIcon);

		ImageLoader.getInstance().displayImage(item.getImageUrl(),
				viewHolder.productImageView);
		viewHolder.productName.setText(item.getDescription());

		// The quantity field carries its item as its tag, so the focus listener can hand that item
		// to the watcher.
		viewHolder.commdityAmmount.setTag(item);
		viewHolder.commdityAmmount.setText("" + item.getNum());
		 
		 // Editing shows plus and minus and lets the quantity field take focus; otherwise the
		 // icons are gone and the field cannot be focused or edited.
		 if (this.isEditing)
		 {
		 
		 viewHolder.addIcon.setTag(viewHolder);
		 viewHolder.reduceIcon.setTag(viewHolder);
		 viewHolder.addIcon.setVisibility(View.VISIBLE);
		 viewHolder.reduceIcon.setVisibility(View.VISIBLE);
		 viewHolder.addIcon.setOnClickListener(increaseItemListener);
		 viewHolder.reduceIcon.setOnClickListener(reduceItemListener);
		 viewHolder.commdityAmmount.setCursorVisible(true);
		 viewHolder.commdityAmmount.setFocusable(true);
		 viewHolder.commdityAmmount.setFocusableInTouchMode(true);
		
		 }
		 else
		 {
		 viewHolder.commdityAmmount.setCursorVisible(false);
		 viewHolder.commdityAmmount.setFocusable(false);
		 viewHolder.commdityAmmount.setFocusableInTouchMode(false);
		 viewHolder.addIcon.setVisibility(View.GONE);
		 viewHolder.reduceIcon.setVisibility(View.GONE);
		 }
		
		// One shared watcher serves all rows. On focus it is pointed at this field's item and
		// attached; on focus loss it is detached, so only the focused field feeds it.
		viewHolder.commdityAmmount.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
		
		@Override
		public void onFocusChange(View v, boolean hasFocus)
		{
		if (hasFocus)
		{
		watcher.setItem((ShoppingItem) v.getTag());
		((EditText) v).addTextChangedListener(watcher);
		}
		else
		{
		((EditText) v).removeTextChangedListener(watcher);
		}
		}
		});

		viewHolder.commdityPrices.setText(item.getShopProduct().getTradeUintPriceString());

		return convertView;
	}

	View.OnClickListener itemCheckListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{

			ShoppingCartViewHolder holder1 = (ShoppingCartViewHolder) v.getTag();
			// Flips checked on the cart item itself, then redraws only this row's icon without a
			// full refresh.
			holder1.item.toogleChecked();
			markItemSelection(holder1.item, holder1.checkedIcon);

            if (shoppingCartListener != null){
                shoppingCartListener.onCheckedChanged();
            }
		}

	};

	/**
	 * Uses cart_ck for a checked item and cart_nck otherwise.
	 */
	private void markItemSelection(ShoppingItem item, ImageView img)
	{
		if (item.isChecked())
		{
			img.setImageResource(R.drawable.cart_ck);
		}
		else
		{
			img.setImageResource(R.drawable.cart_nck);
		}
	}
/**
 * A single OnWatche instance is shared by every quantity field.
 */
OnWatche watcher=new OnWatche();

	/**
	 * Adds one to the item and writes the new count into the field; the icon gets this listener
	 * only in editing mode.
	 */
	View.OnClickListener increaseItemListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			final ShoppingCartViewHolder holder = (ShoppingCartViewHolder) v.getTag();
			holder.item.increase();
			holder.commdityAmmount.setText("" + holder.item.getNum());
		}

	};
	View.OnClickListener reduceItemListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			final ShoppingCartViewHolder holder = (ShoppingCartViewHolder) v.getTag();
			final ShoppingItem item = holder.item;
			Integer num = item.getNum();
			// Above 1 the quantity drops by one, so 3 becomes 2; at 1 a confirm dialog decides
			// whether to remove the item instead of going to 0.
			if (num > 1)
			{
				item.decrease();
				holder.commdityAmmount.setText("" + item.getNum());
			}
			else
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				DialogInterface.OnClickListener YesListener = new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						// Removes the item from the shared cart and refreshes the list; if the
						// cart is now empty, noDataListener is told.
						ModelFacade.getFacade().getShoppingCart().removeItem(item);
						dialog.dismiss();
						notifyDataSetChanged();
						if(ModelFacade.getFacade().getShoppingCart().size()==0){
							if(noDataListener!=null)noDataListener.onNoData();
						}
					}

				};
				DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				};
				builder.setTitle("你想删除这个物品吗？").setPositiveButton("是", YesListener)
						.setNegativeButton("取消", noListener).show();
			}

		}

	};
	  /**
	   * Optional; when it is null, emptying the cart notifies nobody.
	   */
	  private  NoDataListener noDataListener;
    public void setNoDataListener(NoDataListener l ){
    	this.noDataListener=l;
    }
}
