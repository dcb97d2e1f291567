/*
 * Lets the buyer rate and comment on one item of an order, with an anonymous flag and up to three
 * photos. initData looks up the order and the item by the ids in the intent and prepares one
 * CropParams shared by all photo slots. Each slot opens a gallery or camera picker that first
 * writes its slot tag into that CropParams, and onPhotoCropped reads the tag to store a compressed
 * file and a preview for that slot. Submit sends everything through
 * ModelFacade.evaluationOrderItem and, on success, returns the updated item as JSON under
 * K_ORDER_ITEM with RESULT_OK.
 */
package com.quaterio.shop.buyer.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.telderex.android.appfuse.common.Callback;
import cn.telderex.android.appfuse.common.CropParams;
import cn.telderex.android.appfuse.common.ImageUtil;
import cn.telderex.android.appfuse.common.ToastUtil;

import com.example.mydialog.widget.ActionSheetDialog;
import com.example.mydialog.widget.AlertUtil;
import com.google.gson.Gson;
import com.quaterio.IP;
import com.quaterio.client.model.ModelFacade;
import com.quaterio.model.Order;
import com.quaterio.model.OrderItem;
import com.quaterio.shop.buyer.ActivityTack;
import com.quaterio.shop.buyer.AppVariable;
import com.quaterio.shop.buyer.R;
import com.quaterio.shop.buyer.util.CropHandler;
import com.quaterio.shop.buyer.util.CropHelper;
import com.quaterio.shop.buyer.view.TitleBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 评论某菜品
 *
 */
public class EvaluationOrderItemActivity extends BaseActivity implements View.OnClickListener,
CropHandler {
    private TitleBar titleBar;
    private ImageView iv_eva_order_item_pic;
    private TextView tv_eva_order_item_name;
    private TextView tv_eva_order_item_tags;
    private RatingBar rb_eva_order_item_rating;
    private EditText et_eva_order_item_comment;
    private ImageView img_eva_item_img1;
    private ImageView img_eva_item_img2;
    private ImageView img_eva_item_img3;
    private ImageView img_eva_item_anonymous;//匿名评价
    private View tv_eva_items_submit;
    /**
     * Starts true, so a submit without touching the toggle sends anonymous; each click on the
     * toggle flips it and swaps the checkbox drawable.
     */
    private boolean isCheckedAnonymous = true;
    private Order order;
    private OrderItem orderItem;
    public static final String K_ORDER_ID = "orderId";
    public static final String K_ORDER_ITEM_ID ="orderItemId";
    public static final String K_ORDER_ITEM ="orderItem";
    private Long orderId;
    private Long orderItemId;
    /**
     * Compressed upload files for the three photo slots; each stays null until a crop for its slot
     * succeeds, and all three are passed to the upload as they stand.
     */
    private File evaBitmapFile1;
    private File evaBitmapFile2;
    private File evaBitmapFile3;
    /**
     * Crop options shared by all three slots; its tag field records which slot the latest picker
     * was opened for.
     */
    private CropParams mCropParams;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_evaluation_order_item);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        iv_eva_order_item_pic = (ImageView) findViewById(R.id.iv_eva_order_item_pic);
        tv_eva_order_item_name = (TextView) findViewById(R.id.tv_eva_order_item_name);
        tv_eva_order_item_tags = (TextView) findViewById(R.id.tv_eva_order_item_tags);
        rb_eva_order_item_rating = (RatingBar) findViewById(R.id.rb_eva_order_item_rating);
        et_eva_order_item_comment = (EditText) findViewById(R.id.et_eva_order_item_comment);
        img_eva_item_img1 = (ImageView) findViewById(R.id.img_eva_item_img1);
        img_eva_item_img2 = (ImageView) findViewById(R.id.img_eva_item_img2);
        img_eva_item_img3 = (ImageView) findViewById(R.id.img_eva_item_img3);
        img_eva_item_anonymous = (ImageView) findViewById(R.id.img_eva_item_anonymous);
        tv_eva_items_submit = findViewById(R.id.tv_eva_items_submit);
    }


    @Override
    protected void initData() {
        ActivityTack.getInstance().addActivity(this);
        // Both ids default to -1 when their extra is missing.
        orderId = getIntent().getLongExtra(K_ORDER_ID, -1);
        orderItemId = getIntent().getLongExtra(K_ORDER_ITEM_ID, -1);
        if(orderItemId !=-1 || orderItemId !=-1){
            // findItem runs only when the order exists, so orderItem stays null both for an
            // unknown order and for an unknown item, and either case reaches the alert below.
            order = ModelFacade.getFacade().findOrder(orderId);
            if(order != null) {
                orderItem = order.findItem(orderItemId);
            }
        }
        if (orderItem == null) {
            // The alert's button finishes the screen; setView skips filling the header while
            // orderItem is null.
            AlertUtil.singleButtonAlert(this, "该订单项不存在，无法评分！", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    EvaluationOrderItemActivity.this.finish();
                }
            }).show();
        }
        mCropParams = new CropParams();
        mCropParams.aspectX = 1;//宽高的比例
        mCropParams.aspectY = 1;//宽高的比例
        // The crop is square and sized to the shorter screen side: with WIDTH 1080 and HEIGHT 1920
        // both outputX and outputY become 1080.
        mCropParams.outputX = AppVariable.WIDTH<=AppVariable.HEIGHT?AppVariable.WIDTH:AppVariable.HEIGHT;
        mCropParams.outputY = AppVariable.WIDTH<=AppVariable.HEIGHT?AppVariable.WIDTH:AppVariable.HEIGHT;
    }

    @Override
    protected void setView() {
        titleBar.setview(this,true,null,"评论菜品",null);
        if (orderItem != null) {
            // The item's picture path is appended to IP.BASE_URL to form the address the image
            // loader fetches.
            ImageLoader.getInstance().displayImage(IP.BASE_URL+orderItem.getPicture(),
                    iv_eva_order_item_pic);
            tv_eva_order_item_name.setText(orderItem.getName());
            tv_eva_order_item_tags.setText(orderItem.getTagString());
        }
    }
    @Override
    protected void setListener() {
        img_eva_item_img1.setOnClickListener(this);
        img_eva_item_img2.setOnClickListener(this);
        img_eva_item_img3.setOnClickListener(this);
        tv_eva_items_submit.setOnClickListener(this);
        img_eva_item_anonymous.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_eva_item_img1:
                showSelectPictureDialog("img1");
                break;
            case R.id.img_eva_item_img2:
                showSelectPictureDialog("img2");
                break;
            case R.id.img_eva_item_img3:
                showSelectPictureDialog("img3");
                break;
            case R.id.img_eva_item_anonymous:
                isCheckedAnonymous =!isCheckedAnonymous;
                if(isCheckedAnonymous){
                    img_eva_item_anonymous.setImageResource(R.drawable.cart_ck);
                }else{
                    img_eva_item_anonymous.setImageResource(R.drawable.cart_nck);
                }
                break;
            case R.id.tv_eva_items_submit:
                // Rating and text are read at click time; the photo files are whatever
                // onPhotoCropped has stored so far.
                float rating =  rb_eva_order_item_rating.getRating();
                String comment =  et_eva_order_item_comment.getText().toString();

                // Sends the rating, the text, the anonymous choice and up to three files, using the
                // order and item ids read in initData.
                ModelFacade.getFacade().evaluationOrderItem(orderId, orderItemId, rating, comment, isCheckedAnonymous, evaBitmapFile1, evaBitmapFile2, evaBitmapFile3, new Callback(this) {
                    @Override
                    public <T> void onSuccess(T data) {
                        /*返回更新过后的OrderItem*/
                        final OrderItem newOrderItem = (OrderItem) data;
                        AlertUtil.singleButtonAlert(EvaluationOrderItemActivity.this, "提交成功！", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The result is returned only once the user presses the alert's
                                // button; the item is serialized with Gson under K_ORDER_ITEM for
                                // the calling screen to parse.
                                Intent intent = new Intent();
                                intent.putExtra(K_ORDER_ITEM, new Gson().toJson(newOrderItem));
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }).show();
                    }

                    @Override
                    public <T> void onFail(T data) {
                        // On failure the screen stays open with all input kept, so the user can
                        // submit again.
                        ToastUtil.showShort(EvaluationOrderItemActivity.this, "提交失败！" + data);
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //获取图片之后，根据不同的tag在不同的ImageView中显示
        switch (requestCode){
            // Gallery results arrive under CropHelper.REQUEST_CROP and camera results under 128,
            // the code showSelectPictureDialog uses for capture; both go to
            // CropHelper.handleResult with this activity as the CropHandler.
            case CropHelper.REQUEST_CROP:
                CropHelper.handleResult(this,requestCode,resultCode,data);

                break;
            case 128:
                CropHelper.handleResult(this,requestCode,resultCode,data);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the cached crop file at the shared crop uri before the activity is torn down.
        if (getCropParams() != null)
            CropHelper.clearCachedCropFile(getCropParams().uri);
        super.onDestroy();
    }

    private void showSelectPictureDialog(final String cropParamsTag) {
        new ActionSheetDialog(this).builder().setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("去相册选择", ActionSheetDialog.SheetItemColor.Green,

                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // The tag is set before launching so the result can be routed to
                                // the slot that was tapped; a later picker overwrites it.
                                mCropParams.tag = cropParamsTag;
                                Intent intent = CropHelper.buildCropFromGalleryIntent(mCropParams);
                                startActivityForResult(intent, CropHelper.REQUEST_CROP);
                            }
                        })
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Green,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                mCropParams.tag = cropParamsTag;
                                // The camera is pointed at mCropParams.uri, the same uri
                                // onPhotoCropped decodes.
                                Intent intent = CropHelper.buildCaptureIntent(mCropParams.uri);
                                // This request code must match the 128 case in onActivityResult.
                                startActivityForResult(intent, 128);
                            }
                        }).show();
    }
    @Override
    public void onPhotoCropped(Uri uri) {
        Log.d("Photo", "Crop Uri in path: " + uri.getPath());
        // Decodes the shared crop uri rather than the uri argument, which is only logged.
        Bitmap bitmap = CropHelper.decodeUriAsBitmap(this, mCropParams.uri);
        // A null bitmap ends here with a toast and leaves every slot unchanged.
        if (bitmap == null) {
            ToastUtil.showShort(this, "没有获取图片,请尝试从相册里获取");
            return;
        }else{
            //根据不同的ImageView进行更改在不同的ImageView
            if(mCropParams.tag!=null) {
                // The timestamp keeps file names distinct between picks: at time 5000 a photo for
                // "img1" is saved as img_eva_5000_1.jpg.
                long time = System.currentTimeMillis();
                //将bitmap压缩后作为File文件上传服务器
                switch (mCropParams.tag) {
                    case "img1":
                        evaBitmapFile1 = ImageUtil.compressBmpToFile(bitmap,"img_eva_"+time+"_1.jpg");
                        img_eva_item_img1.setImageBitmap(bitmap);
                        // Filling a slot reveals the next one, so photos are added in order; the
                        // third slot has no successor.
                        img_eva_item_img2.setVisibility(View.VISIBLE);
                        break;
                    case "img2":
                        evaBitmapFile2 = ImageUtil.compressBmpToFile(bitmap,"img_eva_"+time+"_2.jpg");
                        img_eva_item_img2.setImageBitmap(bitmap);
                        img_eva_item_img3.setVisibility(View.VISIBLE);
                        break;
                    case "img3":
                        evaBitmapFile3 = ImageUtil.compressBmpToFile(bitmap,"img_eva_"+time+"_3.jpg");
                       img_eva_item_img3.setImageBitmap(bitmap);
                        break;
                }
            }
        }
    }

    @Override
    public void onCropCancel() {

    }

    @Override
    public void onCropFailed(String message) {
        // Shows the failure message; files and previews already stored are left as they were.
        ToastUtil.showShort(this, "上传失败" + message);
    }

    @Override
    public CropParams getCropParams() {
        // Returns the single shared CropParams, the same instance onDestroy reads to clear the
        // cached crop file.
        return mCropParams;
    }

    @Override
    public Activity getContext() {
        return this;
    }
}
