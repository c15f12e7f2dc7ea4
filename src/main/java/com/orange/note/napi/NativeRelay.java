/*
 * Routes page URIs to native methods by reflection and relays the results back through an INotify.
 * Each URI's host is api, its path names the API, its d parameter holds JSON arguments and its cb
 * parameter holds the callback ID. loadAPIList reads the asset API map once into a static table of
 * RelayObjects. dispatch looks up the named entry, fills its arguments from d in input-key order,
 * and calls the target with the context first and the callback ID last. Results come either as a
 * returned JSONObject or as a later NativeNotification post, and both go to mNotify, so setContext
 * and setNotify must be called before dispatching.
 */
package com.orange.note.napi;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public final class NativeRelay implements Observer {
	/**
	 * Static and shared by every relay, so once the map loads successfully it is parsed only once
	 * per process.
	 */
	static Map<String, RelayObject> kNativeRelayAPISet = new HashMap<String, RelayObject>();

	public interface INotify {
		void nativeCallback(JSONObject jsonObject);
	}

	private INotify mNotify;
	private String mServerName;
	private Context mContext;

	public NativeRelay() {
		// Each relay registers itself with NativeNotification when it is built, so results posted
		// there reach this relay's mNotify.
		NativeNotification.getInstance().addObserver(this);
		mServerName = "native-server";
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public void setServerName(String name) {
		mServerName = name;
	}

	public void setNotify(INotify notify) {
		mNotify = notify;
	}

	public static Map<String, RelayObject> apiSet() {
		return kNativeRelayAPISet;
	}

	// Each line of the map: apiName(inputKeys)(outputKeys)...~className
	public void loadAPIList() {
		// Parsing is skipped when the table already has entries; if the asset cannot be read, the
		// error is swallowed, the table stays empty and the next call tries again.
		Map<String, RelayObject> tempSet = NativeRelay.apiSet();
		if (tempSet == null || tempSet.size() <= 0) {
			StringBuilder apiList = new StringBuilder();
			try {
				InputStream in = mContext.getAssets().open("napi/android/apimap");
	            BufferedReader bufferedReader = new BufferedReader(
	            new InputStreamReader(in, "UTF-8"));
				String line = null;
				while ((line = bufferedReader.readLine()) != null) {
					apiList.append(line + "\n");
				}
				bufferedReader.close();
			} catch (Exception e) {

			}
			String apiListString = apiList.toString();
			if (apiListString.length() > 0) {
				String[] arrAPIList = apiListString.split("\n");
				for (String apiListItem : arrAPIList) {
					if (apiListItem.length() == 0) {
						continue;
					}

					RelayObject tempRelayObject = new RelayObject();
					// For example, "share(param)(status)~Foo" gives apiName "share", input keys
					// [param], output keys [status] and class name "Foo"; a line missing any of
					// these parts is skipped.
					int index_1 = apiListItem.indexOf("(");
					if (index_1 != -1) {
						tempRelayObject.apiName = apiListItem.substring(0, index_1);
					} else {
						continue;
					}

					int index_2 = apiListItem.indexOf(")");
					if (index_2 != -1) {
						String inputString = apiListItem.substring(index_1 + 1, index_2);
						// Inside the input list, "{}" becomes "d" and "[]" becomes "a" before the
						// list is split on commas.
						inputString = inputString.replace("{}", "d");
						inputString = inputString.replace("[]", "a");
						String[] arrInput = new String[0];
						if (inputString.length() > 0) {
							arrInput = inputString.split(",");
						}
						tempRelayObject.inputKeys = new ArrayList<String>(Arrays.asList(arrInput));
					} else {
						continue;
					}

					// Outputs are read between the last pair of parentheses, so a line with only
					// one pair gets the same keys for input and output.
					int index_3 = apiListItem.lastIndexOf("(");
					if (index_3 != -1) {
						int index_4 = apiListItem.lastIndexOf(")");
						if (index_4 != -1) {
							String outputString = apiListItem.substring(index_3 + 1, index_4);
							String[] arrOutput = new String[0];
							if (outputString.length() > 0) {
								arrOutput = outputString.split(",");
							}
							tempRelayObject.outputKeys = new ArrayList<String>(Arrays.asList(arrOutput));
						} else {
							continue;
						}
					} else {
						continue;
					}

					int index_5 = apiListItem.lastIndexOf("~");
					if (index_5 != -1) {
						String className = apiListItem.substring(index_5 + 1);
						className = className.replace("\n", "");
						tempRelayObject.className = className;
					} else {
						continue;
					}

					tempRelayObject.apiPrototype = apiListItem.replace("\n", "");

					NativeRelay.apiSet().put(tempRelayObject.apiName, tempRelayObject);
				}
			}
		}
	}

	public void dispatch(Uri uri) throws Exception {
		// A URI with another scheme is ignored and gets no answer; an unknown API name gets
		// errorCode "-1" with the cb value.
		if (uri.getScheme().equals(mServerName)) {
			RelayObject relayObject = _uriParser(uri);
			if (relayObject == null) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("cbId", uri.getQueryParameter("cb"));
				jsonObject.put("errorCode", "-1");
				mNotify.nativeCallback(jsonObject);
				return;
			}
			relayObject.reflect();

			ArrayList<Object> tempArgs = null;
			if (relayObject.args == null) {
				tempArgs = new ArrayList<Object>();
			} else {
				tempArgs = new ArrayList<Object>(relayObject.args);
			}
			// The context always goes first and the callback ID last when present; for example, d
			// holding param "x" with cb 7 invokes the target with (context, "x", "7").
			tempArgs.add(0, mContext);
			if (!TextUtils.isEmpty(relayObject.cbId)) {
				tempArgs.add(relayObject.cbId);
			}
			_invoke(relayObject.getSender(), relayObject.getCmd(), tempArgs, relayObject.cbId);
		}
	}

	private RelayObject _uriParser(Uri uri) throws Exception {
		RelayObject relayObject = null;
		if (uri.getScheme().equals(mServerName) && uri.getHost().equals("api")) {
			// Drops the path's leading slash, so path "/share" gives API name "share".
			String apiName = uri.getPath().substring(1);
			ArrayList<Object> argList = new ArrayList<Object>();

			relayObject = NativeRelay.apiSet().get(apiName);
			if (relayObject == null) {
				return null;
			}
			// The object is shared by every call of this API, so nothing is kept from the last one.
			relayObject.args = null;
			relayObject.cbId = null;

			String datas = uri.getQueryParameter("d");
			if (!TextUtils.isEmpty(datas)) {
				JSONObject jsonObject = new JSONObject(datas);
				if (jsonObject.length() > 0) {
					// Arguments follow the order of inputKeys, not the JSON order. A missing key
					// adds nothing, so later arguments shift left and the lookup can end in "-1".
					// A string "{}" or "[]" becomes an empty JSONObject, and a non-string value is
					// passed in its string form.
					for (int i = 0; i < relayObject.inputKeys.size(); i++) {
						if (jsonObject.opt(relayObject.inputKeys.get(i)) != null) {
							if (jsonObject.opt(relayObject.inputKeys.get(i)) instanceof String) {
								if (jsonObject.optString(relayObject.inputKeys.get(i)).equals("{}") || jsonObject.optString(relayObject.inputKeys.get(i)).equals("[]")) {
									argList.add(new JSONObject());
								} else {
									argList.add(jsonObject.optString(relayObject.inputKeys.get(i)));
								}
							} else {
								argList.add(jsonObject.optString(relayObject.inputKeys.get(i)));
							}
						}
					}
					// args stays null when d is absent or is an empty object, so only the context
					// and the ID are passed.
					relayObject.args = argList;
				}
			}

			String cbId = uri.getQueryParameter("cb");
			if (!TextUtils.isEmpty(cbId)) {
				relayObject.cbId = cbId;
			}
		}
		return relayObject;
	}

	private void _invoke(Object sender, String cmd, ArrayList<Object> args, String cbId) throws Exception {
		JSONObject jsonObject = null;
		Class<?> classType = sender.getClass();
		ArrayList<Class<?>> argsTypes = new ArrayList<Class<?>>();
		// Parameter types come from each argument's runtime class, with any Context subclass
		// widened to Context. getMethod matches types exactly, so a target must declare Context,
		// String or JSONObject parameters to be found.
		for (int i = 0; i < args.size(); i++) {
			if (args.get(i) instanceof Context) {
				argsTypes.add(Context.class);
			} else {
				argsTypes.add(args.get(i).getClass());
			}
		}
		try {
			Method method = classType.getMethod(cmd, argsTypes.toArray(new Class<?>[argsTypes.size()]));
			Object object = method.invoke(sender, args.toArray());
			// Only a returned JSONObject is relayed here; void targets answer later through
			// NativeNotification.
			if (object != null && object instanceof JSONObject) {
	            mNotify.nativeCallback((JSONObject) object);
			}
		} catch (NoSuchMethodException e) {
			jsonObject = new JSONObject();
			jsonObject.put("cbId", cbId);
			jsonObject.put("errorCode", "-1");
            mNotify.nativeCallback(jsonObject);
		} catch (Exception e) {
			jsonObject = new JSONObject();
			jsonObject.put("cbId", cbId);
			jsonObject.put("errorCode", "-2");
			jsonObject.put("errorText", e.getMessage());
            mNotify.nativeCallback(jsonObject);
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// Every NativeNotification post is forwarded to mNotify, whatever its cbId.
		if (data instanceof JSONObject) {
			mNotify.nativeCallback((JSONObject) data);
		}
	}
}
