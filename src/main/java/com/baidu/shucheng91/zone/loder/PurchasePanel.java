/*
 * Drives a purchase panel: it finds its views, lists tags through PanelTagAdapter and loads group
 * info per page with a debounce. setPage records a new page, shows a loading price, disables the
 * button and schedules message 1 after 300 ms. A later setPage or reset removes the pending
 * message, so only the last change in a quick burst starts a LoadGroupInfoTask from handleMessage.
 * That task fills the views and calls refreshPrice, which compares the group price with the user's
 * coin and gift coin balances to set the button text, canBuy and shortfall. bindButton must run
 * before reset, setPage or a finished load, since all of them use buyButton.
 */
package com.baidu.shucheng91.zone.loder;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.baidu.netprotocol.MultiGroupBean;
import com.baidu.netprotocol.UserInfoBean;
import com.baidu.shucheng.ui.account.AccountManager;
import com.baidu.shucheng.ui.view.flowlayout.TagAdapter;
import com.baidu.shucheng.ui.view.flowlayout.TagFlowLayout;
import com.baidu.shucheng91.ApplicationInit;
import com.nd.android.pandareader.dudu.R;

import java.util.ArrayList;

class PurchasePanel extends Handler {

    final MultiGroupBean.DownBean.CustomBean.OtherBean otherInfo;
    private String chapterId;
    private String bookId, bookName;
    Context context;

    TextView chargeCountText, freeCountText,
            priceText, originalPriceText, chargeLabel;
    private TextView coinText, countText;
    TextView buyButton;
    TagFlowLayout tagLayout;
    ArrayList<String> tags;
    TagAdapter tagAdapter;
    /**
     * Balances are read in the constructor and again in refreshPrice; shortfall changes only when
     * the price exceeds the balance and otherwise keeps its last value.
     */
    private long coins, giftCoins, shortfall;
    int freeNum;
    private boolean canBuy;
    View priceRow;

    /**
     * Starts at 0 and returns to 0 on reset, so setPage(0) right after reset does nothing.
     */
    int page;

    public PurchasePanel(Context context,
                         View view,
                         MultiGroupBean.DownBean.CustomBean.OtherBean otherInfo,
                         String bookId,
                         String chapterId,
                         String bookName) {
        this.context = context;
        this.otherInfo = otherInfo;
        countText = (TextView) view.findViewById(R.id.gh);
        freeCountText = (TextView) view
                .findViewById(R.id.g8);
        chargeCountText = (TextView) view
                .findViewById(R.id.g_);
        chargeLabel = (TextView) view.findViewById(R.id.g9);
        coinText = (TextView) view
                .findViewById(R.id.gd);
        priceRow = view.findViewById(R.id.ge);

        tagLayout = (TagFlowLayout) view.findViewById(R.id.gi);
        tags = new ArrayList<>();
        tagAdapter = createTagAdapter(tags);
        tagLayout.setAdapter(tagAdapter);

        originalPriceText = (TextView) view
                .findViewById(R.id.e5);
        // Adds the strike-through flag while keeping the paint's existing flags.
        originalPriceText.getPaint().setFlags(originalPriceText.getPaint().getFlags()
                | Paint.STRIKE_THRU_TEXT_FLAG);
        priceText = (TextView) view
                .findViewById(R.id.gb);
        originalPriceText.setVisibility(View.GONE);
        priceText.setText("");

        this.bookId = bookId;
        this.chapterId = chapterId;
        this.bookName = bookName;
        UserInfoBean userInfoBean = AccountManager.getInstance().getUserInfo();
        // Without user info, coins and giftCoins stay at 0 until refreshPrice finds a user.
        if (userInfoBean != null) {
            coins = userInfoBean.getUserPandaCoin();
            giftCoins = (long) userInfoBean.getUserPandaGiftCoin();
        }
    }

    public void bindButton(TextView textView) {
        buyButton = textView;
        buyButton.setEnabled(false);
        // The price row stays hidden and the button disabled until a load succeeds.
        priceRow.setVisibility(View.INVISIBLE);
    }

    public boolean getCanBuy() {
        return canBuy;
    }

    public void reset() {
        page = 0;
        originalPriceText.setVisibility(View.GONE);
        priceText.setText("");
        freeCountText.setText("");
        chargeCountText.setVisibility(View.INVISIBLE);
        chargeLabel.setVisibility(View.INVISIBLE);
        // The shown total is charge count plus free count from otherInfo, for example 8 + 2 gives
        // 10.
        countText.setText(context.getString(R.string.eg,
                otherInfo.getChargeNum() + otherInfo.getFreeNum()));
        tagLayout.setVisibility(View.INVISIBLE);
        countText.setVisibility(View.VISIBLE);
        buyButton.setEnabled(false);
        // Cancels a pending delayed load, but a task already running still applies its result.
        removeMessages(1);
    }

    public void setPage(int page) {
        // Repeating the current page does nothing, so it does not restart the delay.
        if (this.page != page) {
            countText.setText(context.getString(R.string.eg,
                    otherInfo.getChargeNum() + otherInfo.getFreeNum()));
            countText.setVisibility(View.INVISIBLE);
            removeMessages(1);
            this.page = page;
            originalPriceText.setVisibility(View.GONE);
            priceText.setText(R.string.hm);
            buyButton.setEnabled(false);
            // For example, setPage(1) then setPage(2) within 300 ms removes the first message, and
            // only page 2 is loaded.
            sendEmptyMessageDelayed(1, 300);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Every message starts a load; this class only sends what = 1.
        new LoadGroupInfoTask(this).execute();
    }

    public void refreshPrice() {
        if (buyButton != null) {
            // Until a load has stored a GroupBean on the button, nothing is changed.
            if (buyButton.getTag() instanceof MultiGroupBean.GroupBean) {
                UserInfoBean userInfoBean = AccountManager.getInstance().getUserInfo();
                if (userInfoBean != null) {
                    coins = userInfoBean.getUserPandaCoin();
                    giftCoins = (long) userInfoBean.getUserPandaGiftCoin();
                    // Gift coins are shown truncated to int.
                    coinText.setText(ApplicationInit.appContext.getString(R.string.bm, coins, (int) giftCoins));
                }
                MultiGroupBean.GroupBean groupBean = (MultiGroupBean.GroupBean) buyButton.getTag();
                int chargeNum = groupBean.getChargeNum();
                int bookPrice = groupBean.getBookPrice();
                // With nothing to charge, the button is buyable whatever the balance.
                if (chargeNum == 0) {
                    buyButton.setText(R.string.bo);
                    canBuy = true;
                } else if (bookPrice > coins + giftCoins) {
                    shortfall = bookPrice - (coins + giftCoins);
                    buyButton.setText(R.string.bw);
                    canBuy = false;
                } else {
                    buyButton.setText(R.string.g0);
                    canBuy = true;
                }
            }
        }
    }

    /**
     * Only meaningful after refreshPrice has found the balance short; it is not cleared otherwise.
     */
    public long getShortfall() {
        return shortfall;
    }

    public int getPage() {
        return page;
    }

    private TagAdapter createTagAdapter(ArrayList<String> tags) {
        return new PanelTagAdapter(this, tags);
    }
}
