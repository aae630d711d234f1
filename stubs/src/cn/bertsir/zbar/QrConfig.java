/*
 * Stand-in for the zbar library's scanner settings, which no registry serves: it keeps what the
 * Builder is given.
 */
package cn.bertsir.zbar;

public class QrConfig {
    public String desText;
    public boolean showDes;
    public boolean showLight;
    public boolean showTitle;
    public boolean showAlbum;
    public int cornerColor;
    public int lineColor;
    public int lineSpeed;
    public int scanType;
    public int scanViewType;
    public int customBarcodeFormat;
    public boolean playSound;
    public boolean needCrop;
    public boolean onlyCenter;
    public String titleText;
    public int titleBackgroundColor;
    public int titleTextColor;

    public static class Builder {
        /**
         * A field that the caller never sets stays zero, false or null in this stub, whereas the
         * library's QrConfig starts its fields at its own defaults.
         */
        private final QrConfig config = new QrConfig();

        public Builder setDesText(String desText) {
            config.desText = desText;
            return this;
        }

        public Builder setShowDes(boolean showDes) {
            config.showDes = showDes;
            return this;
        }

        public Builder setShowLight(boolean showLight) {
            config.showLight = showLight;
            return this;
        }

        public Builder setShowTitle(boolean showTitle) {
            config.showTitle = showTitle;
            return this;
        }

        public Builder setShowAlbum(boolean showAlbum) {
            config.showAlbum = showAlbum;
            return this;
        }

        public Builder setCornerColor(int cornerColor) {
            config.cornerColor = cornerColor;
            return this;
        }

        public Builder setLineColor(int lineColor) {
            config.lineColor = lineColor;
            return this;
        }

        public Builder setLineSpeed(int lineSpeed) {
            config.lineSpeed = lineSpeed;
            return this;
        }

        public Builder setScanType(int scanType) {
            config.scanType = scanType;
            return this;
        }

        public Builder setScanViewType(int scanViewType) {
            config.scanViewType = scanViewType;
            return this;
        }

        public Builder setCustombarcodeformat(int format) {
            config.customBarcodeFormat = format;
            return this;
        }

        public Builder setPlaySound(boolean playSound) {
            config.playSound = playSound;
            return this;
        }

        public Builder setNeedCrop(boolean needCrop) {
            config.needCrop = needCrop;
            return this;
        }

        public Builder setIsOnlyCenter(boolean onlyCenter) {
            config.onlyCenter = onlyCenter;
            return this;
        }

        public Builder setTitleText(String titleText) {
            config.titleText = titleText;
            return this;
        }

        public Builder setTitleBackgroudColor(int color) {
            config.titleBackgroundColor = color;
            return this;
        }

        public Builder setTitleTextColor(int color) {
            config.titleTextColor = color;
            return this;
        }

        public QrConfig create() {
            return config;
        }
    }
}
