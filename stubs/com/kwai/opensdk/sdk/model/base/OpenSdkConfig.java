/*
 * Stand-in for the Kwai open SDK (what it talks to is the Kwai app: sharing):
 * how requests are started. The new-task and clear-task flags go on the request's Intent; the
 * market and loading settings are kept but not acted on.
 */
package com.kwai.opensdk.sdk.model.base;

public class OpenSdkConfig {
    public boolean goToMarketAppNotInstall;
    public boolean goToMarketAppVersionNotSupport;
    public boolean setNewTaskFlag;
    public boolean setClearTaskFlag;
    public boolean showDefaultLoading;

    public static class Builder {
        private final OpenSdkConfig mConfig = new OpenSdkConfig();

        public Builder setGoToMargetAppNotInstall(boolean value) {
            mConfig.goToMarketAppNotInstall = value;
            return this;
        }

        public Builder setGoToMargetAppVersionNotSupport(boolean value) {
            mConfig.goToMarketAppVersionNotSupport = value;
            return this;
        }

        public Builder setSetNewTaskFlag(boolean value) {
            mConfig.setNewTaskFlag = value;
            return this;
        }

        public Builder setSetClearTaskFlag(boolean value) {
            mConfig.setClearTaskFlag = value;
            return this;
        }

        public Builder setShowDefaultLoading(boolean value) {
            mConfig.showDefaultLoading = value;
            return this;
        }

        public OpenSdkConfig build() {
            return mConfig;
        }
    }
}
