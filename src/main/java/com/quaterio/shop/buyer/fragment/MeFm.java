/*
 * A user-center screen that shows either a login/register panel or the signed-in user's name and
 * avatar. It also turns taps on its rows into navigation, sharing, calling and logout. Every
 * tappable view uses the fragment as its click listener, and onClick dispatches on the view id.
 * Screens that need an account check ModelFacade.isLogin() first; when signed out, they launch
 * LoginActivity through RequestHandler.sendRequest and open the target only if the login screen
 * returns RESULT_OK. The avatar flow runs from an action sheet through a gallery pick and crop, or
 * through CameraHelper, into saveAvatar, which uploads the image. setListener reads fields that
 * initView assigns, so initView must run before it.
 */
package com.quaterio.shop.buyer.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telderex.StringUtil;
import cn.telderex.android.appfuse.common.CameraHelper;
import cn.telderex.android.appfuse.common.FileLog;
import cn.telderex.android.appfuse.common.ImageUtil;
import cn.telderex.android.appfuse.common.Request;
import cn.telderex.android.appfuse.common.RequestHandler;
import cn.telderex.android.appfuse.common.Response;
import cn.telderex.android.appfuse.common.ToastUtil;

import com.example.mydialog.widget.ActionSheetDialog;
import com.example.mydialog.widget.AlertUtil;
import com.quaterio.client.model.ModelFacade;
import com.quaterio.model.User;
import com.quaterio.response.BaseResponse;
import com.quaterio.response.RegisteUserResponse;
import com.quaterio.shop.buyer.R;
import com.quaterio.shop.buyer.activity.AboutJiaDianCaiActivity;
import com.quaterio.shop.buyer.activity.LoginActivity;
import com.quaterio.shop.buyer.activity.MyAddressActivity;
import com.quaterio.shop.buyer.activity.MyCollectionActivity;
import com.quaterio.shop.buyer.activity.MyCouponActivity;
import com.quaterio.shop.buyer.activity.MyOrdersActivity;
import com.quaterio.shop.buyer.activity.RegisterActivity;
import com.quaterio.shop.buyer.activity.SuggestionActivity;
import com.quaterio.shop.http.HttpCallBack;
import com.quaterio.shop.http.ParameterConnect;
import com.quaterio.shop.http.UrlConfig;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class MeFm extends BaseFragment implements View.OnClickListener{
    /**
     * Log tag passed to FileLog when copying a picked gallery image fails.
     */
    protected static final String TAG = "MeFm";
    private RelativeLayout usercenter_myorder_layout;
    private EditText editNickname;
    private RelativeLayout myFavorites;
    private ImageView center_user_pic;
    private RelativeLayout frag_center_userLayout;
    private LinearLayout frag_center_loginLayout;
    private RelativeLayout addressManagement;
    private RelativeLayout usercenter_aboutjiadiancai_layout;
    private RelativeLayout usercenter_suggestion_layout;
    private ImageView  imgLogin, imgReg;
    private ImageView customer_service_hotline;
    private TextView myFavorite ;
    /**
     * Fixed name of the scratch file, so each gallery pick overwrites the previous one rather than
     * adding files.
     */
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * Scratch file that holds the picked image; the crop screen gets its path, and the cropped
     * result is decoded from it.
     */
    private File mFileTemp;
    private View logOff;
    private View shareApp;
    private TextView tv_coupon;

    @Override
    protected void setContentView() {
        setResource(R.layout.user_center_layout);
    }
    
    @Override
    protected void initView() {
        usercenter_myorder_layout = (RelativeLayout) findViewById(R.id.usercenter_myorder_layout);
        editNickname = (EditText) findViewById(R.id.center_nickname);
        myFavorites = (RelativeLayout) findViewById(R.id.myFavorites);
        center_user_pic = (ImageView) findViewById(R.id.center_user_pic);
        frag_center_userLayout = (RelativeLayout) findViewById(R.id.frag_center_userLayout);
        frag_center_loginLayout = (LinearLayout) findViewById(R.id.frag_center_loginLayout);
        addressManagement = (RelativeLayout) findViewById(R.id.addressManagement);
        myFavorite=(TextView) findViewById(R.id.myFavorite);
        usercenter_aboutjiadiancai_layout = (RelativeLayout) findViewById(R.id.usercenter_aboutbenlai_layout);
        usercenter_suggestion_layout = (RelativeLayout) findViewById(R.id.usercenter_suggestion_layout);
        imgLogin = (ImageView) findViewById(R.id.frag_center_loginBn);
        imgReg = (ImageView) findViewById(R.id.frag_center_registBn);
        customer_service_hotline = (ImageView) findViewById(R.id.usercenter_call_txt);//客服电话
        logOff = findViewById(R.id.logoff);
        shareApp =  findViewById(R.id.shareApp);
        tv_coupon = (TextView) findViewById(R.id.tv_coupon);
        // The scratch file goes in the external storage root when it is mounted, otherwise in the
        // app's private files directory; the choice is made each time initView runs.
        String state = android.os.Environment.getExternalStorageState();
        if (android.os.Environment.MEDIA_MOUNTED.equals(state)) {
            mFileTemp = new File(android.os.Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
        } else {
            mFileTemp = new File(getActivity().getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        showLoginInfo();
    }
    
    @Override
    protected void initData() {

    }

    @Override
    protected void setView() {

    }

    @Override
    protected void setListener() {
        // Every view registered here routes to onClick, which tells them apart by id.
        usercenter_myorder_layout.setOnClickListener(this);
        myFavorites.setOnClickListener(this);
        addressManagement.setOnClickListener(this);
        myFavorite.setOnClickListener(this);
        usercenter_aboutjiadiancai_layout.setOnClickListener(this);
        usercenter_suggestion_layout.setOnClickListener(this);
        imgLogin.setOnClickListener(this);
        imgReg.setOnClickListener(this);
        customer_service_hotline.setOnClickListener(this);
        imgLogin.setOnClickListener(this);
        center_user_pic.setOnClickListener(this);//修改头像
        shareApp.setOnClickListener(this);
        logOff.setOnClickListener(this);
        tv_coupon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids without a case fall through the switch and do nothing.
        switch (v.getId()){
            case R.id.usercenter_myorder_layout:
                if(ModelFacade.getFacade()
                        .isLogin()){
                    startActivity(new Intent(this.getActivity(),
                            MyOrdersActivity.class));
                } else {
                    // Sends no request object; the handler gets the login screen's result code and
                    // opens the orders screen only on RESULT_OK, so a cancelled login leaves the
                    // user here.
                    RequestHandler.sendRequest(null, new RequestHandler.ReponseHandler() {
                        @Override
                        public void process(int resultCode, Request req, Response response, Intent intent) {
                            if (resultCode == Activity.RESULT_OK) {
                                Intent intentMyorder = new Intent();
                                intentMyorder.setClass(getActivity(), MyOrdersActivity.class);
                                getActivity().startActivity(intentMyorder);
                            }
                        }
                    }, getActivity(), LoginActivity.class);
                }
                break;

            // Both the favorites row and the favorites text lead to the same collection screen
            // with the same login check.
            case R.id.myFavorites:
            case R.id.myFavorite:
                if(ModelFacade.getFacade()
                        .isLogin()){
                    startActivity(new Intent(getActivity(), MyCollectionActivity.class));
                }else{
                    RequestHandler.sendRequest(null, new RequestHandler.ReponseHandler() {
                        @Override
                        public void process(int resultCode, Request req, Response response, Intent intent) {
                            if (resultCode == Activity.RESULT_OK) {
                                startActivity(new Intent(getActivity(), MyCollectionActivity.class));
                            }
                        }
                    }, getActivity(), LoginActivity.class);
                }
                break;

            // Same login-guard pattern as orders: open directly when signed in, otherwise only
            // after a successful login.
            case R.id.addressManagement:
                if(ModelFacade.getFacade()
                        .isLogin()){
                    startActivity(new Intent(getActivity(), MyAddressActivity.class));
                }else{
                    RequestHandler.sendRequest(null, new RequestHandler.ReponseHandler() {
                        @Override
                        public void process(int resultCode, Request req, Response response, Intent intent) {
                            if (resultCode == Activity.RESULT_OK) {
                                startActivity(new Intent(getActivity(), MyAddressActivity.class));
                            }
                        }
                    }, getActivity(), LoginActivity.class);
                }

                break;

            case R.id.shareApp:
                // Builds a plain-text share with a subject and a message, shown through the system
                // chooser so the user picks the target app.
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain"); // 纯文本
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "分享家买菜");
                intent.putExtra(
                        android.content.Intent.EXTRA_TEXT,
                        "我在用家点菜买菜，新鲜安全特别快！手机随时下单，周边菜场配送到家！炎炎夏日不用再挨晒，快来感受吧。下载地址：。。。。。http://203.0.113.10/welcome/download.jsp");


                // NEW_TASK flag set on the send intent before it is wrapped in the chooser.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(intent, "家点菜"));
                break;

            // The about screen opens with no login check.
            case R.id.usercenter_aboutbenlai_layout:
                Intent intentAbout = new Intent();
                intentAbout.setClass(getActivity(), AboutJiaDianCaiActivity.class);
                getActivity().startActivity(intentAbout);
                break;

            case R.id.usercenter_suggestion_layout:
                // Feedback needs an account, so it uses the same login-then-open pattern as
                // orders.
                if(ModelFacade.getFacade().isLogin()){
                    startActivity(new Intent(getActivity(), SuggestionActivity.class));
                }else{
                    RequestHandler.sendRequest(null, new RequestHandler.ReponseHandler() {
                        @Override
                        public void process(int resultCode, Request req, Response response, Intent intent) {
                            if (resultCode == Activity.RESULT_OK) {
                                Intent intentSuggestion = new Intent();
                                intentSuggestion.setClass(getActivity(), SuggestionActivity.class);
                                getActivity().startActivity(intentSuggestion);
                            }
                        }
                    }, getActivity(), LoginActivity.class);
                }

                break;

            case R.id.frag_center_loginBn:
                // On RESULT_OK from the login screen, shows a success toast and redraws the panels
                // at once instead of waiting for the next onResume.
                RequestHandler.ReponseHandler handler = new RequestHandler.ReponseHandler() {
                    @Override
                    public void process(int resultCode, Request req, Response response, Intent intent) {
                        if (resultCode == Activity.RESULT_OK) {
                            ToastUtil.showShort(getActivity(), "登陆成功");
                            showLoginInfo();
                        }
                    }
                };
                RequestHandler.sendRequest(null, handler, getActivity(), LoginActivity.class);

                break;

            case R.id.frag_center_registBn:
                // Registration reuses the login handling: RESULT_OK from RegisterActivity shows
                // the same success toast and refreshes the panels.
                RequestHandler.ReponseHandler handlerTwo = new RequestHandler.ReponseHandler() {
                    @Override
                    public void process(int resultCode, Request req, Response response, Intent intent) {
                        if (resultCode == Activity.RESULT_OK) {
                            ToastUtil.showShort(getActivity(), "登陆成功");
                            showLoginInfo();
                        }
                    }
                };
                RequestHandler.sendRequest(null, handlerTwo, getActivity(), RegisterActivity.class);

                break;

            case R.id.center_user_pic:
                // The avatar image is tappable only through the user panel, which showLoginInfo
                // makes visible only when signed in, so the avatar flows run with a current user.
                showSelectPictureDialog("avator");
                break;
            case R.id.logoff:
                // Logout happens only from the confirm button; the second button has no listener,
                // so it just closes the dialog.
                AlertUtil.twoButtonAlert(getActivity(), "您确定要退出吗？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ModelFacade.getFacade().logout();
                        showLoginInfo();
                    }
                }, null).show();
                break;
            // Coupons open with no login check, unlike orders, favorites, addresses and feedback.
            case R.id.tv_coupon:
                startActivity(new Intent(getActivity(), MyCouponActivity.class));
                break;
            case R.id.usercenter_call_txt://客服电话
                // After confirmation, ACTION_CALL places the call straight away instead of opening
                // the dialer; Android requires the CALL_PHONE permission for this intent.
                AlertUtil.twoButtonAlert(getActivity(), "您将电话联系我们", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intentcall = new Intent();
                        intentcall.setAction(Intent.ACTION_CALL);
                        String strMobile = "400-123-4567";
                        intentcall.setData(Uri.parse("tel:" + strMobile));
                        startActivity(intentcall);
                    }
                }, null).show();
                break;
        }
    }

    @SuppressWarnings("unused")
    private void showSelectPictureDialog(final String cropParamsTag) {
        // Cancelable action sheet with two choices: the gallery, which goes through
        // pickAndCropHeadImage, and the camera, which goes through CameraHelper; both end in
        // saveAvatar.
        new ActionSheetDialog(getActivity()).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem("去相册选择", ActionSheetDialog.SheetItemColor.Green, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        pickAndCropHeadImage();
                    }
                }).addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Green, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // The camera path hands its bitmap straight to saveAvatar; a null bitmap
                        // from the helper only shows a failure toast.
                        CameraHelper.takeAndCropPhoto(getActivity(), 1, 1, 400, 400, new CameraHelper.TakePhotoCallback() {
                            @Override
                            public void handleImage(File file, Bitmap data) {
                                if (data != null) {
                                    saveAvatar(data);
                                } else {
                                    ToastUtil.showLong(getActivity(), "获取数据失败");
                                }
                            }
                        });
                    }
                }).show();
    }

    /**
     * Two-stage flow: a system image pick, then the crop screen, each launched through
     * RequestHandler so the results come back to the nested handlers.
     */
    private void pickAndCropHeadImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        RequestHandler.sendRequest(null, getActivity(), intent, new RequestHandler.ReponseHandler() {
            @Override
            public void process(int resultCode, Request req, Response response, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // The picked content URI is copied into mFileTemp because the crop screen
                        // is given a file path, not a URI.
                        InputStream inputStream = getActivity().getContentResolver().openInputStream(data.getData());
                        FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp);
                        IOUtils.copy(inputStream, fileOutputStream);
                        fileOutputStream.close();
                        inputStream.close();
                    } catch (Exception e) {
                        // Any failure while copying is logged and ends the flow before the crop
                        // screen opens.
                        FileLog.e(TAG, "Error while creating temp file", e);
                        return;
                    }
                    // Crop settings: aspect 1 to 1 for a square avatar, with scaling on.
                    Intent cropIntent = new Intent(getActivity(), CropImage.class);
                    cropIntent.putExtra("image-path", mFileTemp.getPath());
                    cropIntent.putExtra("scale", true);
                    cropIntent.putExtra("aspectX", 1);
                    cropIntent.putExtra("aspectY", 1);
                    RequestHandler.sendRequest(null, getActivity(), cropIntent, new RequestHandler.ReponseHandler() {
                        @Override
                        public void process(int resultCode, Request req, Response response, Intent intent) {
                            // A cancelled crop, or one that returns no intent, ends the flow
                            // silently.
                            if (intent == null || resultCode != Activity.RESULT_OK) {
                                return;
                            }
                            // Reads the crop result back from the same scratch path; if the file
                            // cannot be decoded, nothing is uploaded and no message is shown.
                            Bitmap bitmap = BitmapFactory.decodeFile(mFileTemp.getPath());
                            if (bitmap != null) {
                                try {
                                    // Gallery images go through ImageUtil.zoomBitmap with 300 by
                                    // 300 before upload, a size step the camera path does not
                                    // take.
                                    Bitmap finalPic = ImageUtil.zoomBitmap(bitmap, 300, 300);
                                    saveAvatar(finalPic);
                                } catch (Exception e) {
                                    FileLog.e("ApplyForShopStepFourActivity", "拍照失败，请重试,详情:", e);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Compresses the bitmap to a file named by getAvatarName and uploads it as the multipart field
     * avatarPhoto. If compression gives no file, or the file does not exist, the method returns
     * without feedback.
     */
    private void saveAvatar(final Bitmap data) {
        File avatorBitmapFile = ImageUtil.compressBmpToFile(data, getAvatarName());
        final RequestParams params = new RequestParams();
        if (avatorBitmapFile != null && avatorBitmapFile.exists()) {
            params.addBodyParameter("avatarPhoto", avatorBitmapFile);
            // Request code 0 with a loading message; only the success callback is overridden here.
            ParameterConnect.getInstance().connectPost(getActivity(), 0, UrlConfig.SAVE_AVATAR, params, "正在加载...", new HttpCallBack() {
                @Override
                public void onSuccessCallBack(int requestCode, BaseResponse response) {
                    // The response is cast to RegisteUserResponse, so the call assumes the client
                    // parses SAVE_AVATAR replies into that type.
                    RegisteUserResponse res = (RegisteUserResponse) response;
                    if (res.getResultCode() == BaseResponse.OK) {
                        //成功
                        User user = res.getUser();
                        // On an OK result, the returned user replaces the cached one, and the view
                        // shows the local bitmap instead of reloading the image from the server.
                        ModelFacade.getFacade().setMe(user);
                        center_user_pic.setImageBitmap(data);
                    } else {
                        // On any other result code, the server's message is shown as a toast.
                        ToastUtil.showShort(getActivity(), res.getMsg());
                    }
                }
            });
        }
    }

    /**
     * 生成头像图片名称
     *
     * @return
     */
    private String getAvatarName() {
        // Reads the current user's version into the file name, so it needs getMe() to be non-null;
        // for example, version 3 gives avatar_3.jpg.
        return "avatar_" + ModelFacade.getFacade().getMe().getVersion() + ".jpg";
    }

    /**
     * Exactly one of the two panels is visible afterwards: the login/register panel when signed
     * out, the user panel when signed in.
     */
    private void showLoginInfo() {
        if (ModelFacade.getFacade().isLogin()) {
            User me = ModelFacade.getFacade().getMe();
            frag_center_loginLayout.setVisibility(View.GONE);
            frag_center_userLayout.setVisibility(View.VISIBLE);
            // Shows the user name, then loads the avatar only when a user is present and its
            // avatar path is not blank; otherwise the image view is left unchanged.
            editNickname.setText(ModelFacade.getFacade().getMe().getUserName());
            if (me != null  && !StringUtil.isBlank(me.getAvatar())) {
                // The avatar is stored as a relative path, so the display URL is
                // UrlConfig.BASE_URL with that path appended.
                ImageLoader.getInstance().displayImage(UrlConfig.BASE_URL + me.getAvatar(), center_user_pic);
            }
        } else {
            frag_center_loginLayout.setVisibility(View.VISIBLE);
            frag_center_userLayout.setVisibility(View.GONE);
        }
    }
}
