/*
 * Builds, posts and cancels notifications by integer id; createNotification returns a notification
 * without posting it, while createAndSendNotification also shows it.
 */
package com.bridato.syncdrive.android.model.application;

import android.app.Notification;

public interface NotificationCreator {

    void cancelAllNotifications();

    void cancelNotification(int notificationId);

    void createAndSendNotification(int notificationId);

    Notification createNotification(int notificationId);
}
