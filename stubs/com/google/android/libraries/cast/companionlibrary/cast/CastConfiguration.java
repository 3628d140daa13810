/*
 * Stand-in for the Cast Companion Library's CastConfiguration (not served): the receiver app id and the
 * options the app chose (reconnection, lock screen, notification and its actions, dialog factory).
 */
package com.google.android.libraries.cast.companionlibrary.cast;

import android.support.v7.app.MediaRouteDialogFactory;

import com.google.android.libraries.cast.companionlibrary.notification.VideoCastNotificationService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CastConfiguration {
    public static final int NOTIFICATION_ACTION_PLAY_PAUSE = 1;
    public static final int NOTIFICATION_ACTION_SKIP_NEXT = 2;
    public static final int NOTIFICATION_ACTION_SKIP_PREVIOUS = 3;
    public static final int NOTIFICATION_ACTION_DISCONNECT = 4;
    public static final int NOTIFICATION_ACTION_REWIND = 5;
    public static final int NOTIFICATION_ACTION_FORWARD = 6;
    public static final int DEFAULT_FORWARD_STEP_S = 30;

    private final String applicationId;
    private boolean wifiReconnection;
    private boolean autoReconnect;
    private boolean lockScreen;
    private boolean notification;
    private MediaRouteDialogFactory mediaRouteDialogFactory;
    private Class<? extends VideoCastNotificationService> customNotificationService;
    private final List<Integer> notificationActions = new ArrayList<>();
    private final List<Integer> notificationCompactActions = new ArrayList<>();
    private int nextPrevVisibilityPolicy;
    private int forwardStep = DEFAULT_FORWARD_STEP_S;

    private CastConfiguration(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public boolean isWifiReconnectionEnabled() {
        return wifiReconnection;
    }

    public boolean isAutoReconnectEnabled() {
        return autoReconnect;
    }

    public boolean isLockScreenEnabled() {
        return lockScreen;
    }

    public boolean isNotificationEnabled() {
        return notification;
    }

    public MediaRouteDialogFactory getMediaRouteDialogFactory() {
        return mediaRouteDialogFactory;
    }

    public Class<? extends VideoCastNotificationService> getCustomNotificationService() {
        return customNotificationService;
    }

    public List<Integer> getNotificationActions() {
        return Collections.unmodifiableList(notificationActions);
    }

    public List<Integer> getNotificationCompactActions() {
        return Collections.unmodifiableList(notificationCompactActions);
    }

    public int getNextPrevVisibilityPolicy() {
        return nextPrevVisibilityPolicy;
    }

    /** @return the rewind/forward step in seconds */
    public int getForwardStep() {
        return forwardStep;
    }

    public static class Builder {
        private final CastConfiguration configuration;

        public Builder(String applicationId) {
            if (applicationId == null || applicationId.isEmpty()) {
                throw new IllegalArgumentException("applicationId cannot be empty");
            }
            configuration = new CastConfiguration(applicationId);
        }

        public Builder enableWifiReconnection() {
            configuration.wifiReconnection = true;
            return this;
        }

        public Builder enableAutoReconnect() {
            configuration.autoReconnect = true;
            return this;
        }

        public Builder enableLockScreen() {
            configuration.lockScreen = true;
            return this;
        }

        public Builder enableNotification() {
            configuration.notification = true;
            return this;
        }

        public Builder setMediaRouteDialogFactory(MediaRouteDialogFactory factory) {
            configuration.mediaRouteDialogFactory = factory;
            return this;
        }

        public Builder setCustomNotificationService(Class<? extends VideoCastNotificationService> service) {
            configuration.customNotificationService = service;
            return this;
        }

        /**
         * @param actionType    one of the NOTIFICATION_ACTION_* values
         * @param showInCompact whether the action also shows in the compact notification
         */
        public Builder addNotificationAction(int actionType, boolean showInCompact) {
            if (!configuration.notificationActions.contains(actionType)) {
                if (showInCompact) {
                    configuration.notificationCompactActions.add(configuration.notificationActions.size());
                }
                configuration.notificationActions.add(actionType);
            }
            return this;
        }

        public Builder setNextPrevVisibilityPolicy(int policy) {
            configuration.nextPrevVisibilityPolicy = policy;
            return this;
        }

        public Builder setForwardStep(int seconds) {
            configuration.forwardStep = seconds;
            return this;
        }

        public CastConfiguration build() {
            return configuration;
        }
    }
}
