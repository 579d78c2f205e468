// Stand-in for com.mopub.nativeads.ViewBinder (MoPub SDK): the layout of a static native ad and
// the ids of its parts, for MoPubStaticNativeAdRenderer.
package com.mopub.nativeads;

public class ViewBinder {

    final int layoutId;
    final int mainImageId;
    final int iconImageId;
    final int titleId;

    private ViewBinder(Builder builder) {
        layoutId = builder.layoutId;
        mainImageId = builder.mainImageId;
        iconImageId = builder.iconImageId;
        titleId = builder.titleId;
    }

    /** Body text, call to action and privacy icon stay as the layout has them in the placeholder. */
    public static class Builder {

        private final int layoutId;
        private int mainImageId;
        private int iconImageId;
        private int titleId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder mainImageId(int id) {
            mainImageId = id;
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

        public Builder privacyInformationIconImageId(int id) {
            return this;
        }

        public ViewBinder build() {
            return new ViewBinder(this);
        }
    }
}
