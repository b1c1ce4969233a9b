/*
 * Receives a chapter introduction response and writes its text into the BookSource given at
 * construction. OnlineChapterProvider.loadIntroduceIfMissing creates one of these for each
 * asynchronous request it makes on the main looper.
 */
package com.baidu.shucheng.purchase2;

import com.baidu.netprotocol.BookChapterIntroduce;
import com.baidu.pandareader.engine.book.BookSource;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.common.file.LoadCallback;
import com.baidu.shucheng91.common.file.LoadExtra;

class IntroduceCallback implements LoadCallback {

    final OnlineChapterProvider owner;
    final BookSource chapter;

    IntroduceCallback(OnlineChapterProvider owner, BookSource chapter) {
        this.owner = owner;
        this.chapter = chapter;
    }

    @Override
    public void onPulled(int id, Object entity, LoadExtra extra) {
        onIntroduceResponse(id, (BdwxResponse) entity, extra);
    }

    @Override
    public void onError(int id, int err, LoadExtra extra) {
    }

    public void onIntroduceResponse(int reqCode, BdwxResponse response, LoadExtra extra) {
        // Only code 0 updates the description. A null response, any other code or an onError call
        // leaves it empty, so a later layoutChunk that builds a ChapterBuyPanel for this page
        // requests it again.
        if (response != null && response.getCode() == 0) {
            BookChapterIntroduce ins = BookChapterIntroduce.getIns(response.getResult());
            chapter.setDescription(ins.getIntroduceString());
        }
    }

}
