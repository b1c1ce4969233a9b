/*
 * Fetches purchase group info for the panel's current page off the main thread, then writes it
 * into the PurchasePanel's views on the main thread. The request URL is the other-info URL with
 * the page number appended and auth parameters added, and the download is tried twice. applyResult
 * shows a toast and leaves the panel as it was for a missing response, code 10004, any other
 * nonzero code, an empty result or a body with no group. Otherwise it fills tags, prices and
 * counts, enables the buy button, stores the group as the button's tag and calls refreshPrice.
 */
package com.baidu.shucheng91.zone.loder;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.baidu.netprotocol.MultiGroupBean;
import com.baidu.netprotocol.MultiGroupCustomBean;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.common.ToastHelper;
import com.nd.android.pandareader.dudu.R;

import java.util.List;

class LoadGroupInfoTask extends AsyncTask<Object, Object, BdwxResponse> {

    final PurchasePanel owner;

    LoadGroupInfoTask(PurchasePanel owner) {
        this.owner = owner;
    }

    @Override
    protected BdwxResponse doInBackground(Object... params) {
        return fetchGroupInfo(params);
    }

    @Override
    protected void onPostExecute(BdwxResponse result) {
        applyResult(result);
    }

    protected BdwxResponse fetchGroupInfo(Object... params) {
        // Stays null when both downloads return null, which applyResult reports with a toast.
        BdwxResponse response = null;
        // The page number is appended as text, so page 2 gives the URL followed by "2"; owner.page
        // is read here on the background thread.
        String url = UrlBuilder.withAuthParams(owner.otherInfo.getUrl() + owner.page);
        byte[] data = DownloadManager.getInstance().download(url, -1);
        if (data == null) {
            // Retry once.
            data = DownloadManager.getInstance().download(url, -1);
        }
        if (data != null) {
            // Decoded with the platform default charset.
            String responseString = new String(data);
            response = new BdwxResponse(responseString);
        }
        return response;
    }

    protected void applyResult(BdwxResponse result) {
        if (result == null) {
            ToastHelper.showShortResId(R.string.bv);
            return;
        }

        int code = result.getCode();
        // Code 10004 gets its own message, separate from the general failure toast.
        if (code == 10004) {
            ToastHelper.showShortResId(R.string.cq);
            return;
        }

        if (code != 0 || TextUtils.isEmpty(result.getResult())) {
            ToastHelper.showShortResId(R.string.bv);
            return;
        }

        MultiGroupCustomBean customBean = MultiGroupCustomBean.getIns(result.getResult());
        // When parsing yields no group, the message depends on whether the network is available at
        // this moment.
        if (customBean == null || customBean.getCustom() == null) {
            if (!DownloadManager.isNetworkAvailable()) {
                ToastHelper.showShortResId(R.string.fy);
            } else {
                ToastHelper.showShortResId(R.string.bv);
            }
            return;
        }

        MultiGroupBean.GroupBean groupBean = customBean.getCustom();

        List<String> tagList = groupBean.getTags();
        // A non-empty tag list replaces the panel's tags and shows the tag row.
        if (!(tagList == null || tagList.isEmpty())) {
            owner.tagLayout.setVisibility(View.VISIBLE);
            owner.tags.clear();
            owner.tags.addAll(tagList);
            owner.tagAdapter.notifyDataChanged();
        } else {
            // If no tags set, force set a default tag to hold seat.
            owner.tagLayout.setVisibility(View.INVISIBLE);
            owner.tags.clear();
            owner.tags.add("占位");
            owner.tagAdapter.notifyDataChanged();
        }

        long bookOriPrice = groupBean.getBookOriPrice();
        long bookPrice = groupBean.getBookPrice();
        String pandas = owner.context.getString(R.string.cd);
        // Equal prices show a single price; otherwise the original price is shown, struck through
        // by the flag set in PurchasePanel's constructor, beside the current price.
        if (bookOriPrice == bookPrice) {
            owner.priceText.setText(bookOriPrice + pandas);
            owner.originalPriceText.setVisibility(View.GONE);

        } else {
            owner.originalPriceText.setVisibility(View.VISIBLE);
            owner.originalPriceText.setText(bookOriPrice + pandas);
            owner.priceText.setText(bookPrice + pandas);
        }

        // freeNum is kept on the panel, while chargeNum is only used locally for the texts and
        // visibility below.
        owner.freeNum = groupBean.getFreeNum();
        int chargeNum = groupBean.getChargeNum();
        owner.freeCountText.setText(ApplicationInit.appContext.getString(R.string.bl,
                owner.freeNum));
        owner.chargeCountText.setText(ApplicationInit.appContext.getString(R.string.bl,
                chargeNum));
        // INVISIBLE rather than GONE keeps the space of the charge count and label when there is
        // nothing to charge.
        int visibility = (chargeNum != 0) ? View.VISIBLE : View.INVISIBLE;
        owner.chargeCountText.setVisibility(visibility);
        owner.chargeLabel.setVisibility(visibility);
        owner.buyButton.setEnabled(true);
        owner.priceRow.setVisibility(View.VISIBLE);
        // refreshPrice reads this tag to choose the button text and canBuy, so the tag must be set
        // before that call.
        owner.buyButton.setTag(customBean.getCustom());
        owner.refreshPrice();
    }
}
