package com.pridefen.cameratime.community.callback;

/**
 * Pairs the splash screen with its presenter. The presenter hands itself to the view through
 * setPresenter from its constructor.
 */
public interface SplashContract {

    interface SplashView {

        void setPresenter(Presenter presenter);

        /**
         * Lays the content out behind transparent status and navigation bars.
         */
        void setTransparentStatusBar();

        /**
         * Closes this splash when the launcher started it on a task that is already running.
         */
        void finishIfDuplicateLauncher();
    }

    /**
     * What the splash view calls, in the order of its onCreate.
     */
    interface Presenter {

        /**
         * Fetches the ad list and downloads the images that are not cached yet.
         */
        void loadSplashAd();

        /**
         * Shows the cached ad or the default image and schedules the jump to the main screen.
         */
        void showSplash();

        void initSettings();

        /**
         * Compares the network type with the one of the last launch.
         */
        void checkNetworkType();

        void releaseResources();

        /**
         * Cancels the scheduled jump to the main screen.
         */
        void cancelJump();

        void onAdClick();
    }

    /**
     * The presenter implementation's contract: a Presenter that can also drop its view.
     */
    interface SplashPresenter extends Presenter {

        void detachView();
    }
}
