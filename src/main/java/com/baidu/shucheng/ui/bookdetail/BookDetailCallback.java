/*
 * Binds a book detail response onto BaseBookDetailActivity's fields and views, or switches the
 * screen to its error state. onPulled casts the loaded result to BdwxResponse and passes it to
 * handleBookDetailResult. On code 0 with a parsed bean, that method fills in the ids, texts,
 * rating, cover, action button, keywords and related lists, then calls the activity's bound and
 * prepared hooks. Any other code, a null bean or an exception during binding ends in the error
 * view. Both outcomes set isDataLoaded to true and hide the waiting indicator.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.baidu.netprotocol.BookDetailBaseInfoBean;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.common.file.LoadCallback;
import com.baidu.shucheng91.common.file.LoadExtra;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.util.StatHelper;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;
import com.brivirix.compat.obletec.ObleTecCompat;

class BookDetailCallback implements LoadCallback {
    final BaseBookDetailActivity activity;

    BookDetailCallback(BaseBookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPulled(int id, Object result, LoadExtra extra) {
        handleBookDetailResult(id, (BdwxResponse) result, extra);
    }

    public void handleBookDetailResult(int id, BdwxResponse response, LoadExtra extra) {
        // A response that arrives after the activity has begun finishing is dropped, and the
        // activity's state is left untouched.
        if (activity.isFinishing()) {
            return;
        }
        // The screen is marked loaded before parsing, so even a failed response counts as a
        // finished load until a retry clears the flag.
        activity.isDataLoaded = true;
        try {
            if (response.getCode() == 0) {
                // getIns may return null; bookInfo is overwritten either way, and a null bean
                // falls through to the error branch below.
                BookDetailBaseInfoBean bean = BookDetailBaseInfoBean.getIns(response.getResult());
                activity.bookInfo = bean;
                if (bean != null) {
                    activity.bookId = bean.getBook_id();// id
                    activity.showLoadError(false);

                    bean.getBook_status();

                    activity.bookName = bean.getBook_name();// name

                    // Detail-view stats are recorded only for site ids ObleTecCompat accepts, with
                    // the book id converted for that site.
                    if (ObleTecCompat.isCMLSite(activity.siteId)) {
                        StatHelper.recordBookDetail(activity, ObleTecCompat.processBookId(activity.bookId, activity.siteId), activity.bookName, false);

                    }

                    activity.chargeType = String.valueOf(bean.getCharge_type());// book charge type
                    activity.getResources();

                    activity.findViewById(R.id.h3).setVisibility(View.VISIBLE);
                    activity.authorText.setText(bean.getAuthor_name());

                    activity.updateTypeText(bean);
                    activity.updateStatusText(bean);

                    float score = bean.getBook_score();
                    // The score is halved for the rating bar, e.g. a score of 8.6 shows as 4.3
                    // stars, while the text view below shows the full score with one decimal.
                    activity.ratingBar.setRating(score / 2);
                    String desc = bean.getBook_desc();
                    // With no description, both the description view and the view R.id.ho are
                    // hidden rather than left empty.
                    if (TextUtils.isEmpty(desc)) {// desc
                        activity.findViewById(R.id.ho).setVisibility(View.GONE);
                        activity.descriptionText.setVisibility(View.GONE);
                    } else {
                        activity.descriptionText.setOriText(desc);
                    }

                    activity.lastChapterText.setText(bean
                            .getLast_chapter_name());// last chapter
                    if (!TextUtils.isEmpty(bean.getLast_update_time())) {
                        activity.updateTimeText
                                .setText(activity.getString(
                                        R.string.he,
                                        CommonUtils.formatRelativeTime(bean.getLast_update_time())));// update
                    }
                    activity.showRecommendation(bean);

                    activity.nameText.setText(bean.getBook_name());
                    // Posted so the line count and screen position are read after layout;
                    // SingleLineRunnable saves this view's position in firstLocation.
                    activity.nameText.post(new SingleLineRunnable(this));

                    TextView books = (TextView) activity.findViewById(R.id.hb);
                    books.setText(CommonUtils.formatOneDecimal(score));
                    books.getPaint().setFakeBoldText(true);
                    activity.loadCover(bean.getCover_picture());

                    activity.updateActionButton(bean.getBuy_status());

                    activity.showKeywords(bean);

                    activity.showTopic(bean.getCustom_topic());
                    activity.showSimilarBooks(bean);

                    activity.onBookDetailBound(bean);

                    activity.onBookDetailPrepared(bean);


                    activity.emptyStateView.hide();
                    activity.findViewById(R.id.de).setVisibility(View.VISIBLE);
                    final TextView tv = activity.titleText;
                    if (tv != null) {
                        tv.setText(activity.bookName);
                        // Also posted after layout, to capture the title's screen position in
                        // secondLocation; ScrollListener needs both locations to be nonzero before
                        // it animates the name.
                        tv.post(new LocationRunnable(this, tv));
                    }

                    activity.hideWaiting();
                    // The early return keeps the success path out of the error handling below.
                    return;
                }
            }

            activity.hideWaiting();

            // Code 10004 sets a dedicated no-data text before the error view is shown; every other
            // failure code uses the view's current text.
            if (response.getCode() == 10004) {
                activity.emptyStateView.setNoDataText(R.string.cp);
            }
            activity.emptyStateView.showError();

            activity.showLoadError(true);
        } catch (Exception e) {
            // Exceptions during binding are logged and the error state is shown.
            Logger.e("" + Log.getStackTraceString(e));
            // onError is passed error code 0, so an exception during binding produces the same
            // screen as a failed load.
            onError(id, 0, extra);
        }
    }

    @Override
    public void onError(int id, int errorCode, LoadExtra extra) {
        activity.isDataLoaded = true;
        activity.hideWaiting();
        // emptyStateView is null-checked here, whereas handleBookDetailResult uses it without a
        // check.
        if (activity.emptyStateView != null) {
            activity.emptyStateView.showError();
        }
        activity.showLoadError(true);
    }
}
