/*
 * Describes a server-driven action: a type, a needLogin flag, and nested payloads for a page, web
 * view, API call, dialog, share or toast. Actions recurse: Api holds succeedAction and
 * failedAction, and each dialog Button carries its own action.
 */
package com.orange.note.net.model;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class ActionEntity {
	public String type;

	public boolean needLogin;
	public Page page;
	public Web web;
	public Api api;
	public Dialog dialog;
	public Share share;
	public Toast toast;

	/**
	 * These nested classes are inner, not static, so code creating one needs an enclosing
	 * instance, as in outer.new Toast().
	 */
	public class Toast {

		public String msg;
	}

	public class Page {

		public String type;
		public String title;
		public String userInfo;
	}

	public class Web {

		public String title;
		public String url;
	}

	public class Api {

		public String param;
		public String apiName;
		public ActionEntity succeedAction, failedAction;
	}

	public class Dialog {

		public String title;
		public String content;
		public String image;
		public List<Button> buttons;
		public int style;
	}

	public class Share {

		public List<Integer> platformList;
        public String shareTitle;
		public String shareUrl;
		public String shareImgUrl;
		public String shareContent;
		public String shareType;
		public String thumbImgUrl;
	}

	public class Button {

		public String title;
		public String color;
		public String image;
		public String status;
		public String flag;
		public ActionEntity action;
	}
}
