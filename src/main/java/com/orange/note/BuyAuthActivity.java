/*
 * Shows the VIP purchase screen: it displays the remaining days, loads three priced products from
 * the server, lets the user pick one and pay through Alipay or WeChat, and also offers sharing, a
 * QQ group link and redeeming a code in AuthCodeActivity. onLoadData stores each product's
 * PriceEntity as the tag of its view and sets selectedProduct, and the pay handlers read the
 * chosen entity back from that tag to request an order. Success can arrive three ways:
 * onPayResult, onActivityResult from the code screen, or a PayModel left in MyApp and read in
 * onResume. All three end in showPaySuccess, which marks the account authorized and closes the
 * screen a second later.
 */
package com.orange.note;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.note.app.MyApp;
import com.orange.note.common.SettingsStore;
import com.orange.note.net.ImageLoader;
import com.orange.note.net.ServiceApi;
import com.orange.note.net.model.BuyAuthModel;
import com.orange.note.net.model.PayModel;
import com.orange.note.net.model.PriceEntity;
import com.orange.note.net.model.PriceModel;
import com.orange.note.util.PayUtil;
import com.orange.note.util.QqGroupHelper;
import com.orange.note.util.UiUtils;
import com.orange.note.view.AspectRateImageView;
import com.orange.note.wxapi.WxRespEntity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

public class BuyAuthActivity extends BaseActivity implements View.OnClickListener, PayUtil.PayCallback {

    /**
     * Once prices load, each of the three product views holds its PriceEntity as its tag.
     */
    TextView product1View, product2View, product3View, priceView;

    /**
     * The chosen product, 1 to 3 for product1View to product3View. It stays 0 until a price list
     * with at least three entries arrives, and while it is 0 both pay buttons do nothing.
     */
    int selectedProduct;

    /**
     * Request code for AuthCodeActivity; onActivityResult matches it to tell a redeemed code apart
     * from other results.
     */
    private static final int REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_auth);
        tv_toolbar_text.setText(R.string.vip);
        findViewById(R.id.iv_toolbar_tip).setOnClickListener(this);
        // The cached day count shows at once; onLoadData replaces it with the server's value and
        // saves that value back.
        int leftDays = SettingsStore.getIntegerOrDefault(SettingsStore.leftDaysKey, 0);
        ((TextView) findViewById(R.id.tv_days)).setText(String.valueOf(leftDays));
        findViewById(R.id.tv_invite).setOnClickListener(this);

        // The join entry shows only when both the group key and its label text are set. Otherwise
        // it is hidden, so no click can pass an empty key to QqGroupHelper.
        if (!TextUtils.isEmpty(MyApp.getQqAndroidKey()) && !TextUtils.isEmpty(MyApp.getQunTip())) {
            ((TextView) findViewById(R.id.tv_join)).setText(MyApp.getQunTip());
            findViewById(R.id.tv_join).setOnClickListener(this);
        } else {
            findViewById(R.id.tv_join).setVisibility(View.GONE);
        }
        product1View = (TextView) findViewById(R.id.tv_product1);
        product1View.setOnClickListener(this);
        product2View = (TextView) findViewById(R.id.tv_product2);
        product2View.setOnClickListener(this);
        product3View = (TextView) findViewById(R.id.tv_product3);
        product3View.setOnClickListener(this);
        priceView = (TextView) findViewById(R.id.tv_price);
        findViewById(R.id.tv_alipay).setOnClickListener(this);
        findViewById(R.id.tv_wechat).setOnClickListener(this);
        findViewById(R.id.tv_auth_code).setOnClickListener(this);
        if(!TextUtils.isEmpty(MyApp.getVipBottomImage())) {
            // The banner loads asynchronously, so the view is looked up inside the callback. It is
            // shown only when a bitmap actually arrived, and its aspect ratio is set first so the
            // view is sized to the image.
            ImageLoader.loadBitmap(this, MyApp.getVipBottomImage(), new ImageLoader.BitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    if (bitmap != null) {
                        AspectRateImageView tipImageView = (AspectRateImageView) findViewById(R.id.aiv_tip);
                        if (tipImageView != null) {
                            tipImageView.setAspectRate(UiUtils.getBitmapAspectRatio(bitmap));
                            tipImageView.setImageBitmap(bitmap);
                            tipImageView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
        showLoading();
        onLoadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A PayModel stored in MyApp carries a payment result back when this screen becomes
        // visible again. It is cleared after it is read, so the same result is handled only once,
        // and a failed result is simply dropped.
        if(MyApp.getPayModel() != null) {
            if(MyApp.getPayModel().isSuccess) {
                showPaySuccess();
            }
            MyApp.setPayModel(null);
        }
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
        ServiceApi.queryAuthCodePrice(MyApp.getLoginToken(), SettingsStore.getString(SettingsStore.channelCodeKey),
                new SimpleCallback<PriceModel>() {
                    @Override
                    public void onSuccess(PriceModel result) {
                        super.onSuccess(result);
                        if (result.success) {
                            // The server's day count is saved so the next launch shows it before
                            // the request returns.
                            SettingsStore.setInteger(SettingsStore.leftDaysKey, result.content.leftDays);
                            ((TextView)findViewById(R.id.tv_days)).setText(String.valueOf(result.content.leftDays));
                            // Each product view keeps its PriceEntity as its tag, and onClick
                            // reads the price back from that tag. The middle and bottom sections
                            // appear only when the list has an entry for each of the three.
                            if(result.content.pricePairs != null && result.content.pricePairs.size() > 2) {
                                findViewById(R.id.ll_middle).setVisibility(View.VISIBLE);
                                findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
                                product1View.setTag(result.content.pricePairs.get(0));
                                product1View.setText(result.content.pricePairs.get(0).product);
                                product2View.setTag(result.content.pricePairs.get(1));
                                product2View.setText(result.content.pricePairs.get(1).product);
                                product3View.setTag(result.content.pricePairs.get(2));
                                product3View.setText(result.content.pricePairs.get(2).product);
                                // The third product starts out selected, so the price label shows
                                // its price and selectedProduct is set to 3 to match.
                                priceView.setText(String.format(getString(R.string.price), result.content.pricePairs.get(2).price));
                                selectedProduct = 3;
                            }
                            // The contact row appears only when a contact person is given; its tip
                            // line shows contactChannel.
                            if(!TextUtils.isEmpty(result.content.contactPeople)) {
                                findViewById(R.id.rl_contact).setVisibility(View.VISIBLE);
                                ((TextView) findViewById(R.id.tv_tip)).setText(result.content.contactChannel);
                                ((TextView) findViewById(R.id.tv_contact)).setText(result.content.contactPeople);
                            } else {
                                findViewById(R.id.rl_contact).setVisibility(View.GONE);
                            }
                        } else {
                            Toast.makeText(BuyAuthActivity.this, result.errMsg, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.tv_alipay) {
            if (selectedProduct > 0) {
                // The PriceEntity comes from the tag of the matching view; any value other than 1
                // or 2 falls through to the third view.
                PriceEntity price;
                if(selectedProduct == 1) {
                    price = (PriceEntity) product1View.getTag();
                } else if(selectedProduct == 2) {
                    price = (PriceEntity) product2View.getTag();
                } else {
                    price = (PriceEntity) product3View.getTag();
                }
                // The server creates an order for the price and product name with payment type
                // "alipay". Only a successful reply passes its trade number and pay info on to
                // PayUtil.
                ServiceApi.buyAuthCode(MyApp.getLoginToken(), price.price, price.product, "alipay", new SimpleCallback<BuyAuthModel>() {
                    @Override
                    public void onSuccess(BuyAuthModel result) {
                        super.onSuccess(result);
                        if(result.success) {
                            PayUtil.payByAlipay(BuyAuthActivity.this, result.content.tradeNo, result.content.payinfo, null);
                        }
                    }
                });


            }

        } else if (id == R.id.tv_wechat) {
            if (selectedProduct > 0) {
                PriceEntity price;
                if(selectedProduct == 1) {
                    price = (PriceEntity) product1View.getTag();
                } else if(selectedProduct == 2) {
                    price = (PriceEntity) product2View.getTag();
                } else {
                    price = (PriceEntity) product3View.getTag();
                }
                // Sends the same order request with "wxpay". The reply's WeChat fields are copied
                // one by one into a WxRespEntity for PayUtil.payByWechat.
                ServiceApi.buyAuthCode(MyApp.getLoginToken(), price.price, price.product, "wxpay", new SimpleCallback<BuyAuthModel>() {
                    @Override
                    public void onSuccess(BuyAuthModel result) {
                        super.onSuccess(result);
                        if(result.success) {
                            WxRespEntity wxRespEntity = new WxRespEntity();
                            wxRespEntity.app_id = result.content.wxpayAppId;
                            wxRespEntity.partner_id = result.content.wxpayPartnerId;
                            wxRespEntity.prepay_id = result.content.wxpayPrepayId;
                            wxRespEntity.package_value = result.content.wxpayPackageValue;
                            wxRespEntity.nonce_str = result.content.wxpayNonceStr;
                            wxRespEntity.timestamp = result.content.wxpayTimeStamp;
                            wxRespEntity.sign = result.content.wxpaySign;
                            // Clears any earlier PayModel before WeChat opens, so onResume reacts
                            // only to a result written for this payment.
                            MyApp.setPayModel(null);
                            PayUtil.payByWechat(BuyAuthActivity.this, wxRespEntity);
                        }
                    }
                });
            }
        } else if (id == R.id.tv_invite) {
            // The flag lives in this activity's private preferences. It is written with commit
            // before the dialog opens, so the tip appears on the first tap only, even if the
            // dialog is closed without sharing.
            final SharedPreferences preferences = getPreferences(MODE_PRIVATE);
            if (!preferences.getBoolean("is_share_tip_showed",false)) {
                preferences.edit().putBoolean("is_share_tip_showed", true).commit();
                new AlertDialog.Builder(this)
                        .setMessage(R.string.share_tips)
                        .setPositiveButton(R.string.go_share, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The share board has no cancel button, no item background and no
                                // indicator, and it is titled with the share string. It offers QQ,
                                // QZone, WeChat and WeChat Moments.
                                ShareBoardConfig mShareBoardConfig = new ShareBoardConfig();
                                mShareBoardConfig.setCancelButtonVisibility(false);
                                mShareBoardConfig.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
                                mShareBoardConfig.setTitleText(getString(R.string.share));
                                mShareBoardConfig.setIndicatorVisibility(false);
                                // The link, title, description and thumbnail all come from the
                                // home model held by MyApp.
                                UMWeb web = new UMWeb(MyApp.getHomeModel().shareUrl);
                                web.setTitle(MyApp.getHomeModel().shareTitle);
                                web.setDescription(MyApp.getHomeModel().shareDescription);
                                UMImage thumb = new UMImage(BuyAuthActivity.this, MyApp.getHomeModel().shareImage);
                                web.setThumb(thumb);
                                new ShareAction(BuyAuthActivity.this)
                                        .withMedia(web).setDisplayList(
                                                SHARE_MEDIA.QQ,
                                                SHARE_MEDIA.QZONE,
                                                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                                        .open(mShareBoardConfig);
                            }
                        })
                        .create().show();
            } else {

                // Later taps skip the tip and open the same share board directly.
                ShareBoardConfig mShareBoardConfig = new ShareBoardConfig();

                mShareBoardConfig.setCancelButtonVisibility(false);
                mShareBoardConfig.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);

                mShareBoardConfig.setTitleText(getString(R.string.share));

                mShareBoardConfig.setIndicatorVisibility(false);
                UMWeb web = new UMWeb(MyApp.getHomeModel().shareUrl);
                web.setTitle(MyApp.getHomeModel().shareTitle);
                web.setDescription(MyApp.getHomeModel().shareDescription);
                UMImage thumb = new UMImage(this, MyApp.getHomeModel().shareImage);
                web.setThumb(thumb);

                new ShareAction(this)
                        .withMedia(web).setDisplayList(
                                SHARE_MEDIA.QQ,
                                SHARE_MEDIA.QZONE,
                                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .open(mShareBoardConfig);
            }
        } else if (id == R.id.tv_join) {
            QqGroupHelper.joinGroup(this, MyApp.getQqAndroidKey());
        } else if (id == R.id.tv_auth_code) {
            // A code redeemed there returns RESULT_OK, which onActivityResult treats as a
            // completed purchase.
            startActivityForResult(new Intent(this, AuthCodeActivity.class), REQUEST_CODE);
        } else if (id == R.id.tv_product1) {
            // Picking a product updates selectedProduct and shows the price from the view's tag.
            // It also restyles all three views: the chosen one white on red, the other two light
            // red on white.
            selectedProduct = 1;
            priceView.setText(String.format(getString(R.string.price), ((PriceEntity) v.getTag()).price));
            product1View.setTextColor(getResources().getColor(R.color.white));
            product1View.setBackgroundDrawable(getResources().getDrawable(R.drawable.cg_bg_color_red1));
            product2View.setTextColor(getResources().getColor(R.color.light_red));
            product2View.setBackgroundDrawable(getResources().getDrawable(R.drawable.cg_bg_color_white4));
            product3View.setTextColor(getResources().getColor(R.color.light_red));
            product3View.setBackgroundDrawable(getResources().getDrawable(R.drawable.cg_bg_color_white4));
        } else if (id == R.id.tv_product2) {
            selectedProduct = 2;
            priceView.setText(String.format(getString(R.string.price), ((PriceEntity) v.getTag()).price));
            product1View.setTextColor(getResources().getColor(R.color.light_red));
            product1View.setBackgroundDrawable(getResources().getDrawable(R.drawable.cg_bg_color_white4));
            product2View.setTextColor(getResources().getColor(R.color.white));
            product2View.setBackgroundDrawable(getResources().getDrawable(R.drawable.cg_bg_color_red1));
            product3View.setTextColor(getResources().getColor(R.color.light_red));
            product3View.setBackgroundDrawable(getResources().getDrawable(R.drawable.cg_bg_color_white4));
        } else if (id == R.id.tv_product3) {
            selectedProduct = 3;
            priceView.setText(String.format(getString(R.string.price), ((PriceEntity) v.getTag()).price));
            product1View.setTextColor(getResources().getColor(R.color.light_red));
            product1View.setBackgroundDrawable(getResources().getDrawable(R.drawable.cg_bg_color_white4));
            product2View.setTextColor(getResources().getColor(R.color.light_red));
            product2View.setBackgroundDrawable(getResources().getDrawable(R.drawable.cg_bg_color_white4));
            product3View.setTextColor(getResources().getColor(R.color.white));
            product3View.setBackgroundDrawable(getResources().getDrawable(R.drawable.cg_bg_color_red1));
        } else if(id == R.id.iv_toolbar_tip) {
            // Shows the VIP tip text from MyApp in a confirm dialog that has no action.
            UiUtils.showConfirmDialog(this, MyApp.getVipTip(), null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request or result goes to the base class.
        if(requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            showPaySuccess();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPayResult(PayModel payModel) {
        if(payModel.isSuccess) {
            showPaySuccess();
        }
    }

    /**
     * Marks the account authorized by storing 1 under authStateKey and shows the success overlay.
     * postDelayed then calls finish after 1000 ms.
     */
    private void showPaySuccess() {
        SettingsStore.setInteger(SettingsStore.authStateKey, 1);
        findViewById(R.id.fl_success).setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }
}
