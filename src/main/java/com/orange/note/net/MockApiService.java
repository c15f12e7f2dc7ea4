/*
 * Serves canned JSON responses in place of network calls. getInstance lazily creates one shared
 * service with a four-thread pool. requestMock runs each request on that pool, sleeping 1 ms
 * before choosing a response by URL and parsing it with Gson into the model handed to the
 * callback. The callback is invoked on a pool thread, so callers must switch to the UI thread
 * themselves.
 */
package com.orange.note.net;

import com.google.gson.Gson;
import com.orange.note.net.model.BaseResult;
import com.orange.note.net.model.HomeModel;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Mock数据服务类
 * 用途：模拟API请求，返回预定义的假数据
 *
 * 功能：
 * - 使用单例模式管理Mock服务
 * - 使用线程池异步执行Mock请求
 * - 模拟网络延迟（1ms）
 * - 返回JSON格式的Mock数据
 *
 * 支持的Mock接口：
 * - com.orange.note.mainPage - 首页数据
 * - 其他 - 服务未定义响应
 *
 */
public class MockApiService {
    private static final String TAG = "MockService";
    
    // 单例实例
    private static MockApiService instance = null;
    
    // 线程池
    private Executor executor = null;
    
    // Mock数据缓存
    private String[] mockResponses = {
            // 首页数据
            "{\"success\":true,\"errMsg\":\"\",\"errCode\":\"\",\"content\":{\"isLogin\":true,\"schoolLevel\":\"HIGH\",\"init\":\"\",\"grade\":9,\"isAuth\":true,\"userName\":\"demo_user\",\"headImg\":\"http://avatar.example/uploads/avatar.jpg\",\"courseDefList\":null}}",
            
            // 服务未定义响应
            "{\"success\":false,\"errMsg\":\"服务未定义[null]\",\"errCode\":\"\",\"content\":null}",
            
            // 默认响应
            ""
    };

    // ==================== Singleton Implementation ====================
    
    /**
     * 私有构造函数
     * 初始化线程池
     */
    private MockApiService() {
        initExecutor();
    }

    /**
     * 获取Mock服务单例实例
     * 使用同步方法确保线程安全
     * 
     * 使用示例：
     * MockApiService.getInstance().requestMock(url, callback);
     * 
     * @return MockApiService单例实例
     */
    public static synchronized MockApiService getInstance() {
        // Synchronized on the class, so concurrent first calls still create just one instance and
        // one pool.
        if (instance == null) {
            instance = new MockApiService();
        }
        return instance;
    }
    
    // ==================== Thread Pool Management ====================
    
    /**
     * 初始化线程池
     * 使用固定大小为4的线程池
     */
    private void initExecutor() {
        // At most four mock requests run at once; any further requests wait in the pool's queue.
        executor = Executors.newFixedThreadPool(4);
    }

    // ==================== Mock Data Handling ====================
    
    /**
     * 处理Mock请求
     * 在线程池中异步执行，并通过回调返回结果
     * 
     * @param url 请求的URL
     * @param callback 请求结果回调
     */
    public void requestMock(String url, ServiceApi.ResultCallback callback) {
        if (executor != null) {
            // 在线程池中执行异步任务
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // 模拟网络延迟（1ms）
                    try {
                        // The sleep only makes the reply asynchronous; an interrupt is printed,
                        // and the response is still sent.
                        Thread.sleep(1L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    
                    // A null callback drops the result, and url must be non-null. A URL containing
                    // mainPageService yields mockResponses[0] as a HomeModel. Every other URL
                    // contains the empty string, so it gets mockResponses[1] as a BaseResult with
                    // success false.
                    if (callback != null) {
                        // 根据URL返回对应的Mock数据
                        if (url.contains(ServiceApi.mainPageService)) {
                            // 返回首页Mock数据
                            callback.onSuccess(new Gson().fromJson(mockResponses[0], HomeModel.class));
                        } else if (url.contains("")) {
                            // 返回通用错误响应
                            callback.onSuccess(new Gson().fromJson(mockResponses[1], BaseResult.class));
                        } else {
                            // 返回默认错误信息
                            callback.onFailure("服务为定义");
                        }
                    }
                }
            });
        }
    }
}
