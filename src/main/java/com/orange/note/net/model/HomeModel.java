/*
 * Home screen response: login state and tokens, user, grade and channel info, VIP and QQ tips,
 * share texts, an ad entry and default courses. Its buttons and banners reuse ActionEntity.Button,
 * so each carries its own action.
 */
package com.orange.note.net.model;

import java.util.List;

public class HomeModel extends BaseResult {
	public String loginToken;
	public boolean isLogin;
	public String thirdUid;
	public String userName;
	public String headImg;
	public int[] binaryImage;
	public int[] eraser;

	public int grade;
	public int leftDays;
	public int authState;
	public String channelCode;
	public String channelName;
	public String provName;
	public String channelLink;
	public String suggestionTip;
	public MainAdsEntity mainAds;
	/**
	 * Each banner is a Button, so it holds its own nested ActionEntity along with title, color and
	 * image.
	 */
	public List<ActionEntity.Button> banners;
	public ActionEntity.Button leftTopBtn;
	public ActionEntity.Button bottomLeftBtn;
	public ActionEntity.Button bottomRightBtn;
	public ActionEntity.Button saasBtn;
	public boolean showPayEntrance;
	public String vipTip;
	public String qqPopUpText;
	public String vipBottomImage;
	public int imgMaxSize;
	public String reachLimitTip;
	public String qqAndroidKey;
	public boolean qqPopUp;
	public String notVipPrintTip;
	public String thirdToken;
	public String schoolLevel;
    public String helpPage;
    public String qunTip;
	public boolean wechatBinded;
	public boolean problemMatchPre;
	public String shareImage;
	public String shareDescription;
	public String shareTitle;
	public String shareUrl;
	
	public List<CourseEntity> courseDefList;
}
