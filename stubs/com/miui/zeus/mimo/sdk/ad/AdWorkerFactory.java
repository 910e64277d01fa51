/*
 * Stand-in for the Xiaomi ad SDK, which is not rebuilt here. A load with a position id succeeds
 * (onAdLoaded), one with an empty id fails (onAdFailed). A banner's loadAndShow puts a plain
 * placeholder into its container; a shown interstitial is presented, then dismissed; a shown
 * rewarded video plays through at once.
 */
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.xiaomi.ad.common.pojo.AdType;

public class AdWorkerFactory {
    public static IAdWorker getAdWorker(Context context, ViewGroup container, MimoAdListener listener, AdType type) {
        return new Worker(context, container, listener, type, null);
    }

    public static IRewardVideoAdWorker getRewardVideoAdWorker(Context context, String positionId, AdType type) {
        return new Worker(context, null, null, type, positionId);
    }

    private static class Worker implements IAdWorker, IRewardVideoAdWorker {
        private final Context context;
        private final ViewGroup container;
        private final AdType type;
        private final String positionId;
        private MimoAdListener listener;
        private boolean ready;

        Worker(Context context, ViewGroup container, MimoAdListener listener, AdType type, String positionId) {
            this.context = context;
            this.container = container;
            this.listener = listener;
            this.type = type;
            this.positionId = positionId;
        }

        @Override
        public void setListener(MimoRewardVideoListener listener) {
            this.listener = listener;
        }

        @Override
        public void recycle() {
            ready = false;
        }

        @Override
        public boolean isReady() {
            return ready;
        }

        @Override
        public void load() {
            load(positionId);
        }

        @Override
        public void load(String positionId) {
            ready = positionId != null && !positionId.isEmpty();
            if (ready) listener.onAdLoaded(1);
            else listener.onAdFailed("empty position id");
        }

        @Override
        public void loadAndShow(String positionId) {
            load(positionId);
            show();
        }

        @Override
        public void show() {
            if (!ready) return;
            ready = false;
            if (type == AdType.AD_BANNER) {
                float density = context.getResources().getDisplayMetrics().density;
                View placeholder = new View(context);
                placeholder.setBackgroundColor(0xFFFFB300);
                container.addView(placeholder, new ViewGroup.LayoutParams((int) (320 * density), (int) (50 * density)));
                listener.onAdPresent();
            } else if (type == AdType.AD_REWARDED_VIDEO) {
                MimoRewardVideoListener video = (MimoRewardVideoListener) listener;
                video.onVideoStart();
                video.onVideoComplete();
                video.onAdDismissed();
            } else {
                listener.onAdPresent();
                listener.onAdDismissed();
            }
        }
    }
}
