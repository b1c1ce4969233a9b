package com.android.volley.toolbox;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

public class NetworkImageView extends ImageView {
    private String url;
    int errorImageResId;
    int defaultImageResId;

    private w transformation;
    private n imageLoader;
    private ab urlRewriter;
    private t imageContainer;

    public NetworkImageView(Context context) {
        this(context, null);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageUrl(String url, n imageLoader) {
        setImageUrl(url, imageLoader, null);
    }

    public void setImageUrl(String url, n imageLoader, ab rewriter) {
        this.url = url;
        this.imageLoader = imageLoader;
        this.urlRewriter = rewriter;
        loadImageIfNecessary(false);
    }

    public void setDefaultImageResId(int defaultImage) {
        defaultImageResId = defaultImage;
    }

    public void setErrorImageResId(int errorImage) {
        errorImageResId = errorImage;
    }

    public void setTransformation(w transformation) {
        this.transformation = transformation;
    }

    /**
     * Requests the image only once the view has a size or is wrap-content in both directions.
     * Returns early when the current request already targets the same URL, so repeated layout
     * passes do not start duplicate loads.
     */
    void loadImageIfNecessary(final boolean isInLayoutPass) {
        int width = getWidth();
        int height = getHeight();
        ScaleType scaleType = getScaleType();

        boolean wrapWidth = false, wrapHeight = false;
        if (getLayoutParams() != null) {
            wrapWidth = (getLayoutParams().width == LayoutParams.WRAP_CONTENT);
            wrapHeight = (getLayoutParams().height == LayoutParams.WRAP_CONTENT);
        }

        // if the view's bounds aren't known yet, and this is not a wrap-content/wrap-content
        // view, hold off on loading the image.
        if (width == 0 && height == 0 && !(wrapWidth && wrapHeight)) {
            return;
        }

        // if the URL to be loaded in this view is empty, cancel
        // any old requests and show the default image.
        if (TextUtils.isEmpty(url)) {
            if (imageContainer != null) {
                imageContainer.a();
                imageContainer = null;
            }

            showDefaultImage();
            return;
        }

        // Calculate the max image width / height to use while ignoring WRAP_CONTENT dimens.
        int maxWidth = wrapWidth ? 0 : width;
        int maxHeight = wrapHeight ? 0 : height;

        String bindUrl = url;
        if (urlRewriter != null) {
            // The rewritten URL is the one compared against the pending request below, so a
            // rewriter must return the same string for the same inputs.
            bindUrl = urlRewriter.a(url, maxWidth, maxHeight, getScaleType(), getContext().getApplicationContext());
        }

        // if there was an old request in this view, check if it needs to be canceled.
        if (imageContainer != null && imageContainer.c() != null) {
            if (imageContainer.c().equals(bindUrl)) {
                // if the request is from the same URL, return.
                return;
            } else {
                // if there is a pre-existing request, cancel it if it's fetching a different URL.
                imageContainer.a();
                showDefaultImage();
            }
        }

        // try to load this url, and set the new request to our container.
        imageContainer = imageLoader.a(bindUrl, new z(this, isInLayoutPass), maxWidth, maxHeight, scaleType, transformation);
    }

    /**
     * Falls back to clearing the image when no default resource was set, so an old bitmap never
     * stays visible.
     */
    private void showDefaultImage() {
        if (defaultImageResId != 0) {
            setImageResource(defaultImageResId);
        } else {
            setImageBitmap(null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after super so getWidth and getHeight already hold the new bounds.
        loadImageIfNecessary(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dropping the container makes the next layout pass after reattaching request the image
        // again.
        if (imageContainer != null) {
            imageContainer.a();
            setImageBitmap(null);
            imageContainer = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraws so drawable state changes show immediately.
        invalidate();
    }
}
