/*
 * Maps an integer effect type to an Effect and to a matching parameter object, and loads the
 * display labels. For types 1 and 4, createParams returns the CurlResources class from the same
 * package (curl2 or curl) as the PageCurlEffect that create builds.
 */
package com.baidu.shucheng91.bookread.ndb.effect;

import android.content.Context;

import com.baidu.shucheng91.bookread.ndb.effect.transition.FadeTransition;
import com.baidu.shucheng91.bookread.ndb.effect.transition.NullTransition;
import com.baidu.shucheng91.bookread.ndb.effect.transition.SlideTransition;
import com.nd.android.pandareader.dudu.R;

/**
 * 效果工厂类。
 */
public class EffectFactory {

    /**
     * 根据效果类型，创建相应的翻页效果。
     * 
     * @param type 效果类型。
     * @param callback 回调。
     * @return 创建的翻页效果；如果无法创建，则返回空。
     */
    public static Effect create(int type, EffectCallback callback) {
        // An unknown type leaves effect null, so no callback is set and null is returned.
        Effect effect = null;
        switch (type) {
            case 0:
                effect = new NullTransition();
                break;

            case 1:
                effect = new com.baidu.shucheng91.bookread.ndb.effect.curl2.PageCurlEffect();
                break;

            case 2:
                effect = new SlideTransition();
                break;

            case 3:
                effect = new FadeTransition();
                break;

            case 4:
                // Type 4 uses the curl package's PageCurlEffect built with 6 and 8, while type 1
                // uses curl2's no-argument one.
                effect = new com.baidu.shucheng91.bookread.ndb.effect.curl
                        .PageCurlEffect(6, 8);
                break;

            default:
                break;
        }

        if (effect != null) {
            effect.setCallback(callback);
        }

        return effect;
    }

    /**
     * 根据特效类别，创建合适的参数。
     * 
     * @param type 效果类型。
     */
    public static EffectParams createParams(int type) {
        if (type == 1) {
            return new com.baidu.shucheng91.bookread.ndb.effect.curl2.CurlResources();
        } else if (type == 4) {
            return new com.baidu.shucheng91.bookread.ndb.effect.curl.CurlResources();
        } else {
            // Types 0, 2, 3 and any unknown type get a plain EffectParams.
            return new EffectParams();
        }
    }

    /**
     * 获取特效的标签。
     */
    public static String[] getLabels(Context context) {
        // Label i comes from resource i, so the result has five entries, as many as the types
        // create handles.
        final int[] res = { R.string.i_, R.string.ia, R.string.i9, R.string.i7,
                R.string.i8 };
        final String[] labels = new String[res.length];
        for (int i = 0; i < res.length; i++) {
            labels[i] = context.getString(res[i]);
        }
        return labels;
    }
}
