// Stand-in for com.mopub.nativeads.MediaViewBinder (MoPub SDK): the layout of a video native ad and
// the ids of its parts, for MoPubVideoNativeAdRenderer.
package com.mopub.nativeads;

public class MediaViewBinder {

    final int layoutId;
    final int mediaLayoutId;
    final int iconImageId;
    final int titleId;

    private MediaViewBinder(Builder builder) {
        layoutId = builder.layoutId;
        mediaLayoutId = builder.mediaLayoutId;
        iconImageId = builder.iconImageId;
        titleId = builder.titleId;
    }

    /** Body text and call to action stay as the layout has them in the placeholder. */
    public static class Builder {

        private final int layoutId;
        private int mediaLayoutId;
        private int iconImageId;
        private int titleId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder mediaLayoutId(int id) {
            mediaLayoutId = id;
            return this;
        }

        public Builder iconImageId(int id) {
            iconImageId = id;
            return this;
        }

        public Builder titleId(int id) {
            titleId = id;
            return this;
        }

        public Builder textId(int id) {
            return this;
        }

        public Builder callToActionId(int id) {
            return this;
        }

        public MediaViewBinder build() {
            return new MediaViewBinder(this);
        }
    }
}
