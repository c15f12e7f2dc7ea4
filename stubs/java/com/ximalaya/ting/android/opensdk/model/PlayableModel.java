// Stand-in for the Ximalaya open SDK's PlayableModel (not served by any registry): something the
// player can play.
package com.ximalaya.ting.android.opensdk.model;

public class PlayableModel {
}
