/*
 * Plain holder for a push notification's texts, photo path and byte notification type.
 */
package com.zalladex.socialsmoker.Models;

/**
 * Třída reprezentující model pushového upozornění
 */
public class PushNotificationModel {

    public String Title;
    public String Message;
    public String ChatMessageContent;
    public String ProfilePhotoPath;
    public byte NotificationType;
}
