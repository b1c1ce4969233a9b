/*
 * Background worker that turns keyword changes from the search panel into a local bookshelf scan
 * and a debounced network suggestion search, handing each result to the panel's handler. It shares
 * the panel's lock and condition: updateKeyword stores a new keyword and signals under the lock,
 * while run waits on that condition, scans local books, waits out a 250 ms quiet period and then
 * takes a snapshot of the keyword. The network call runs outside the lock. The volatile
 * pendingRequest flag, set again by any later keyword change, makes run drop a stale result and
 * start over. Message 10004 carries local matches and 10003 carries network results, each with the
 * keyword it belongs to.
 */
package com.baidu.shucheng91.zone.search;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.baidu.netprotocol.SearchBean;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.util.CommonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

class KeywordSearchThread extends Thread {
        final SearchPanel controller;
        private String keyword;
        /**
         * Starts true, so the first pass skips the idle wait and searches the constructor's
         * keyword; volatile because run reads it outside the lock while a network request is in
         * flight.
         */
        private volatile boolean pendingRequest = true;

        KeywordSearchThread(SearchPanel searchPannel, String key) {
            this.controller = searchPannel;
            keyword = key;
        }

        /**
         * Called from outside the worker; a changed keyword marks a new search as pending and
         * cancels queued requests whose tag is this thread.
         */
        final void updateKeyword(String key) {
            controller.lock.lock();
            try {
                if (!TextUtils.equals(key, keyword)) {
                    keyword = key;// 先设置关键词，这样如果当前线程正在请求网络，
                                  // 就随后再次请求网络
                    pendingRequest = true;
                    if (controller.requestQueue != null) {
                        controller.requestQueue.cancelAll(this);
                    }
                }
                // The signal is sent even when the keyword is unchanged, so a worker parked at the
                // top wait still runs one more local scan and network search for the same word; a
                // worker in the 250 ms wait restarts that wait instead.
                controller.condition.signal();// 把当前线程从等待中唤醒
            } finally {
                controller.lock.unlock();
            }
        }

        @Override
        public void run() {
            try {
                // Thread.interrupted clears the flag; an interrupt during await or futureTask.get
                // throws InterruptedException instead, which ends the thread through the outer
                // catch.
                while (!Thread.interrupted()) {
                    String key;
                    controller.lock.lock();
                    try {
                        boolean locked = true;
                        // A plain if, not a loop: any signal, including one for an unchanged
                        // keyword, lets the pass go ahead.
                        if (!pendingRequest) {
                            controller.condition.await();
                        }
                        // 搜索本地 收藏书籍
                        loadLocalKeywords();
                        // 暂停250毫秒，用来模拟搜索防抖 dithering，请求网络不能太频繁。
                        while (locked) {
                            // await releases the lock and returns true when signalled before the
                            // timeout, so each keystroke restarts the 250 ms window; typing "a"
                            // then "ab" 100 ms later waits until 250 ms after "ab" and searches
                            // only "ab".
                            locked = controller.condition.await(250,
                                    TimeUnit.MILLISECONDS);
                        }
                        // 搜索本地 收藏书籍
                        loadLocalKeywords();
                        // Cleared only after the quiet period and still under the lock, so any
                        // keyword change from here on sets it again and marks this pass's result
                        // stale.
                        pendingRequest = false;// 要到了请求网络的机会
                        // Snapshot used for the request and the stale checks, since the field may
                        // change once the lock is released.
                        key = keyword;
                    } finally {
                        controller.lock.unlock();
                    }
                    SearchBean searchBean = null;
                    // 搜索网络 书籍 作者
                    RequestFuture<JSONObject> futureTask = RequestFuture
                            .newFuture();
                    String url = UrlBuilder.getSearchUrl(key, "10");
                    JsonObjectRequest jsonRequest = new JsonObjectRequest(
                            url, new JSONObject(), futureTask,
                            futureTask);
                    // Without a request queue the thread ends rather than waiting again.
                    if (controller.requestQueue == null) {
                        return;
                    }
                    controller.requestQueue.add(jsonRequest);
                    try {
                        // Checked before and after the blocking get, so a keyword change during
                        // either step skips straight to the next pass.
                        if (pendingRequest) {
                            continue;
                        }
                        // Blocks without a timeout until Volley delivers the response or an error;
                        // errors arrive as ExecutionException and leave searchBean null.
                        JSONObject response = futureTask.get();
                        if (pendingRequest) {
                            continue;
                        }
                        BdwxResponse baseResponse = new BdwxResponse(
                                response);
                        // A non-zero code is handled like a network failure.
                        if (baseResponse.getCode() != 0) {
                            searchBean = null;
                        } else {
                            String jsonStr = baseResponse.getResult();
                            if (jsonStr != null) {
                                searchBean = SearchBean.getIns(jsonStr);
                            }
                        }
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                        searchBean = null;
                    }
                    // Results are dropped unless a search view exists and the adapter still shows
                    // this exact keyword.
                    if (pendingRequest || !isValid(key)) {
                        // 说明网络请求期间，用户已经输入了新的词
                        continue;
                    }
                    // A failed search still sends 10003, with a null list, so the main thread
                    // learns this keyword got no network suggestions.
                    if (searchBean == null) {
                        Message netError = controller.handler
                                .obtainMessage(10003);
                        Bundle netErrorBundle = new Bundle();
                        // 传递一个空的网络书籍数据新给主线程
                        netErrorBundle.putSerializable("netKeywordList", null);
                        // 传递搜索过的字符串，方便主线程验证是否是合法的数据
                        netErrorBundle.putString("keyword", key);
                        netError.setData(netErrorBundle);
                        if (!pendingRequest) {
                            controller.handler.sendMessage(netError);
                        }
                    } else {
                        ArrayList<KeywordItem> adapterList = new ArrayList<>();
                        ArrayList<KeywordItem> netKeywordList;
                        // A missing or empty result list gives a null netKeywordList, because
                        // toKeywordItems returns null for no input; network items use source 2.
                        if (searchBean.getSearchResult() == null
                                || searchBean.getSearchResult().size() <= 0) {
                            netKeywordList = SearchHelper.toKeywordItems(
                                    2, null);
                        } else {
                            netKeywordList = SearchHelper
                                    .toKeywordItems(2,
                                            searchBean.getSearchResult()
                                                    .toArray(
                                                            new String[searchBean
                                                                    .getSearchResult()
                                                                    .size()]));
                        }
                        // 收集网络搜索出来的结果
                        if (netKeywordList != null && !netKeywordList.isEmpty()) {
                            adapterList.addAll(netKeywordList);
                        }
                        if (controller.handler != null) {
                            Message netMessage = controller.handler
                                    .obtainMessage(10003);
                            Bundle data = new Bundle();
                            data.putSerializable("netKeywordList", netKeywordList);
                            // 传递搜索过的字符串，方便主线程验证是否是合法的数据
                            data.putString("keyword", key);
                            netMessage.setData(data);
                            if (!pendingRequest) {
                                controller.handler.sendMessage(netMessage);
                            }
                        } else {
                            // If the handler is gone, the thread ends.
                            return;
                        }
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        /**
         * 判断搜索结果是否仍对应当前的关键词
         */
        private boolean isValid(String key) {
            // Example: key "ab" is valid only while adapter.getKeyword() equals "ab"; an empty key
            // is never valid.
            return controller.searchView != null && controller.adapter != null && !TextUtils.isEmpty(key) && key.equals(controller.adapter.getKeyword());
        }


        /**
         * Runs only while run holds the panel lock, so keyword cannot change mid-scan. It matches
         * by case-sensitive substring on the file name without extension, so an empty keyword
         * matches every book; local items use source 5 and keep their path.
         */
        private void loadLocalKeywords() {
            ArrayList<KeywordItem> local = new ArrayList<>();
            if (controller.bookMap != null) {
                Iterator<String> iterator = controller.bookMap.keySet().iterator();
                while (iterator.hasNext()) {
                    String path = iterator.next();
                    String name = CommonUtils.getFileNameNoExt(path);
                    if (name != null && name.contains(keyword)) {
                        KeywordItem item = new KeywordItem(
                                5, name);
                        item.path = path;
                        local.add(item);
                    }
                }
            }
            // No match posts ClearAdapterTask to empty the adapter instead of sending an empty
            // list.
            if (local.size() == 0) {
                controller.handler.post(new ClearAdapterTask(KeywordSearchThread.this));
            } else {
                Message dataMessage = controller.handler
                        .obtainMessage(10004);
                Bundle data = new Bundle();
                data.putSerializable("localKeywordList", local);
                // 传递搜索过的字符串，方便主线程验证是否是合法的数据
                data.putString("keyword", keyword);
                dataMessage.setData(data);
                controller.handler.sendMessage(dataMessage);
            }
        }
    }
