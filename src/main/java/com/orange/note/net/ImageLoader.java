/*
 * Wraps Glide image loading so that a request is skipped when the URL is empty or the owning
 * Activity or Fragment is no longer usable. Most loaders check the context with isContextInvalid,
 * then load with the SOURCE disk strategy into a view, a Bitmap target or the cache.
 * loadAspectImage loads twice: first as a Bitmap to measure the image, then into the view. The
 * cache helpers clear the disk cache in a background AsyncTask and the memory cache on the calling
 * thread. Callback interfaces report loaded bitmaps and finished cache clears.
 */
package com.orange.note.net;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.orange.note.util.FileUtil;
import com.orange.note.util.UiUtils;
import com.orange.note.net.model.SizeEntity;
import com.orange.note.view.AspectRateImageView;

/**
 * 图片加载工具类，基于Glide
 *
 * 加载前会检查Context（Activity/Fragment）是否仍然有效
 */
public class ImageLoader {

    // ==================== Private Helper Methods ====================

    /**
     * 检查Context是否有效
     *
     * - 检查Context是否为null
     * - 检查Activity是否已销毁（API 17及以上）或正在结束
     *
     * @param context 要检查的Context
     * @return true表示Context无效，false表示有效
     */
    private static boolean isContextInvalid(Context context) {
        if (context == null) {
            return true;
        }

        // Only Activity contexts are inspected; any other non-null context, such as an application
        // context, always counts as valid.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // isDestroyed exists only from API 17, so older devices fall back to isFinishing,
            // which is already true while the activity is shutting down.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return activity.isDestroyed();
            } else {
                return activity.isFinishing();
            }
        }

        return false;
    }

    // ==================== Public Image Loading Methods ====================

    /**
     * 加载图片到ImageView
     *
     * @param context 上下文（自动检查有效性）
     * @param url 图片URL
     * @param imageView 目标ImageView
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        // The null check here returns early, before isContextInvalid, which would also treat null
        // as invalid.
        if (TextUtils.isEmpty(url) || context == null) {
            return;
        }

        if (isContextInvalid(context)) {
            return;
        }

        // Given an activity, Glide.with ties the request to its lifecycle. SOURCE caches the
        // original download rather than resized results.
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)  // 缓存原始图片
                .into(imageView);
    }

    /**
     * 加载图片并设置占位图
     * 
     * @param context 上下文
     * @param url 图片URL
     * @param imageView 目标ImageView
     * @param placeholderRes 占位图资源ID
     */
    public static void loadImageWithPlaceholder(Context context, String url, 
            ImageView imageView, int placeholderRes) {
        if (TextUtils.isEmpty(url) || context == null) {
            return;
        }

        if (isContextInvalid(context)) {
            return;
        }

        // The placeholder resource is shown until the image is ready.
        Glide.with(context)
                .load(url)
                .placeholder(placeholderRes)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    /**
     * 在Activity中加载图片
     * 
     * @param activity Activity实例
     * @param url 图片URL
     * @param imageView 目标ImageView
     */
    public static void loadImageInActivity(Activity activity, String url, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Unlike isContextInvalid, this checks only isFinishing, on every API level.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        Glide.with(activity)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    /**
     * 按图片宽高比加载
     * 
     * 说明：
     * - 先以Bitmap加载获取尺寸
     * - 计算宽高比
     * - 设置到AspectRateImageView
     * - 再次加载图片到该View
     * 
     * @param activity Activity实例
     * @param url 图片URL
     * @param imageView 目标AspectRateImageView
     */
    public static void loadAspectImage(final Activity activity,
                                       final String url,
                                       final AspectRateImageView imageView) {
        if (TextUtils.isEmpty(url) || activity == null || activity.isFinishing()) {
            return;
        }

        // The first request only measures the image: it loads as a Bitmap into a SimpleTarget, so
        // nothing is drawn yet.
        Glide.with(activity)
                .load(url)
                .asBitmap()  // 以Bitmap加载
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                        int width = resource.getWidth();
                        int height = resource.getHeight();

                        // For an 800x600 bitmap the entity holds width 800 and height 600, and
                        // UiUtils.getSizeAspectRatio turns that into the ratio given to the view.
                        SizeEntity size = new SizeEntity();
                        size.width = width;
                        size.height = height;

                        float aspectRate = UiUtils.getSizeAspectRatio(size);
                        // The ratio is set before the second load, which is served from the cache,
                        // so the view can size itself before the image reaches it.
                        imageView.setAspectRate(aspectRate);

                        // 再次加载以确保显示
                        Glide.with(activity)
                                .load(url)
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .into(imageView);
                    }
                });
    }

    /**
     * 在Fragment中加载图片
     * 
     * @param fragment Fragment实例
     * @param url 图片URL
     * @param imageView 目标ImageView
     */
    public static void loadImageInFragment(Fragment fragment, String url, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The fragment counts as unusable when it has no activity or when its activity is
        // finishing.
        if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
            return;
        }

        // Glide.with(fragment) ties the request to the fragment's lifecycle.
        Glide.with(fragment)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    // ==================== Preloading Methods ====================

    /**
     * 预加载图片到缓存
     * 
     * @param context 上下文
     * @param url 图片URL
     */
    public static void preloadImage(@NonNull Context context, String url) {
        // Only the context is checked here; the URL goes to Glide unchecked. preload fetches into
        // the cache without a target view.
        if (isContextInvalid(context)) {
            return;
        }

        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .preload();
    }

    /**
     * 加载Bitmap并通过回调获取
     * 
     * @param context 上下文
     * @param url 图片URL
     * @param callback Bitmap加载回调
     */
    public static void loadBitmap(Context context, String url, final BitmapCallback callback) {
        if (TextUtils.isEmpty(url) || context == null) {
            // An empty URL, a null context and a dead context all report null through the same
            // callback, so callers handle a skipped load and a failed load in one place.
            if (callback != null) {
                callback.onBitmapLoaded(null);
            }
            return;
        }

        if (isContextInvalid(context)) {
            if (callback != null) {
                callback.onBitmapLoaded(null);
            }
            return;
        }

        Glide.with(context)
                .load(url)
                .asBitmap()  // 以Bitmap加载
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation transition) {
                        if (callback != null) {
                            callback.onBitmapLoaded(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        if (callback != null) {
                            callback.onBitmapLoaded(null);
                        }
                    }
                });
    }

    // ==================== Cache Management ====================

    /**
     * 清理图片缓存
     * 
     * 说明：
     * - 在后台线程清理一部分缓存，完成后显示提示
     * - 在当前线程清理另一部分缓存
     * 
     * @param context 上下文
     */
    public static void clearCache(Context context) {
        // Glide's clearDiskCache must run off the main thread, so it goes into an AsyncTask;
        // onPostExecute brings the toast back to the main thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // 后台线程清理缓存
                if (context != null && !isContextInvalid(context)) {
                    Glide.get(context).clearDiskCache();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // 主线程：显示提示
                if (context != null && !isContextInvalid(context)) {
                    // The context is checked again because the activity may have died while the
                    // disk cache was being cleared.
                    Toast.makeText(context, "缓存清理完成", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();

        // 当前线程清理缓存
        if (context != null) {
            // Glide requires clearMemory on the main thread, so clearCache must be called from it.
            // This runs at once, usually before the background disk clear finishes.
            Glide.get(context).clearMemory();
        }
    }

    /**
     * 清理缓存（带完成回调）
     * 
     * @param context 上下文
     * @param callback 清理完成回调
     */
    public static void clearCacheWithCallback(Context context, final CacheClearCallback callback) {
        // Clears only the disk cache, not memory. The callback fires on the main thread after the
        // toast, even when the context was invalid and nothing was cleared.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                if (context != null && !isContextInvalid(context)) {
                    Glide.get(context).clearDiskCache();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (context != null && !isContextInvalid(context)) {
                    Toast.makeText(context, "缓存清理完成", Toast.LENGTH_SHORT).show();
                }
                if (callback != null) {
                    callback.onCacheCleared();
                }
            }
        }.execute();
    }

    /**
     * @param context 上下文
     */
    public static void resumeRequests(Context context) {
        if (context == null || isContextInvalid(context)) {
            return;
        }

        // Restarts the requests Glide has paused for this context's request manager.
        Glide.with(context).resumeRequests();
    }

    /**
     * 获取缓存大小
     * 
     * 说明：返回图片缓存占用的磁盘空间（格式化字符串），出错时返回空字符串
     * 
     * @param context 上下文
     * @return 格式化的缓存大小
     */
    public static String getCacheSize(Context context) {
        String cacheSize = "";
        // Measures Glide's photo cache directory; any failure, such as a null context, leaves the
        // empty string as the result.
        try {
            // 获取Glide缓存目录
            long size = FileUtil.getFolderSize(Glide.getPhotoCacheDir(context));
            cacheSize = FileUtil.formatFileSize(size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheSize;
    }

    // ==================== Callback Interfaces ====================

    /**
     * Bitmap加载回调接口
     */
    public interface BitmapCallback {
        /**
         * 图片加载完成或失败
         * 
         * @param bitmap 加载的Bitmap（失败时为null）
         */
        void onBitmapLoaded(Bitmap bitmap);
    }

    /**
     * 缓存清理回调接口
     */
    public interface CacheClearCallback {
        /**
         * 缓存清理完成
         */
        void onCacheCleared();
    }
}
