/*
 * Builds the service notification whose text fills the notification_status string with the device
 * platform and the connected type's name. registNotification and updateNotification both post it
 * through startForeground under one id, so a later call replaces the one shown.
 * unRegistNotification removes it with stopForeground(true). All three act on the service only
 * when the context is a Service, which is then cast to MVService.
 */
package com.raltetix.mvagent.config;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.raltetix.common.misc.BundleUtil;
import com.raltetix.mvagent.AgentManager;
import com.raltetix.mvagent.ConnectionInfo;
import com.raltetix.mvagent.DeviceSettings;
import com.raltetix.mvagent.MVService;
import com.raltetix.mvagent.ui.activity.connect.ConnectWait;

public class UIFunction$NotificationFunc
{
  /**
   * Shared id, so updateNotification replaces the notification posted by registNotification
   * instead of adding a second one.
   */
  public static final int ID_START_NOTIFY = 10;

  public static void registNotification(Context context)
  {
    String connectType = BundleUtil.getConnectTypeName(ConnectionInfo.getInstance().getConnectedType());
    DeviceSettings deviceSettings = AgentManager.getInstance().getDeviceInfo();
    Resources resources = context.getResources();
    // Slot order matters: the platform fills the first format argument and the connect type name
    // fills the second.
    Object[] formatArgs = new Object[2];
    formatArgs[0] = deviceSettings.getPlatform();
    formatArgs[1] = connectType;
    String message = String.format(resources.getString(com.raltetix.mvagent1.R.string.notification_status), formatArgs);
    Notification notification = new Notification(com.raltetix.mvagent1.R.drawable.icon_statusbar, message, System.currentTimeMillis());
    // 0x2 is Notification.FLAG_ONGOING_EVENT, so the user cannot dismiss the notification while it
    // is shown.
    notification.flags = (0x2 | notification.flags);
    // 0x1 is Notification.DEFAULT_SOUND, so registering plays the default sound;
    // updateNotification does not set it.
    notification.defaults = (0x1 | notification.defaults);
    Intent intent = new Intent(context, ConnectWait.class);
    // Tapping the notification opens ConnectWait.
    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
    notification.setLatestEventInfo(context, context.getResources().getString(com.raltetix.mvagent1.R.string.app_name), message, pendingIntent);
    if ((context instanceof Service))
      ((MVService)context).startForeground(ID_START_NOTIFY, notification);
  }

  public static void unRegistNotification(Context context)
  {
    if ((context instanceof Service))
      ((MVService)context).stopForeground(true);
  }

  public static void updateNotification(Context context, String deviceType)
  {
    DeviceSettings deviceSettings = AgentManager.getInstance().getDeviceInfo();
    // A null or empty deviceType leaves the stored type unchanged. The type itself never appears
    // in the message, which uses the platform.
    if ((deviceType != null) && (deviceType.length() > 0))
      deviceSettings.setDeviceType(deviceType);
    String connectType = BundleUtil.getConnectTypeName(ConnectionInfo.getInstance().getConnectedType());
    Resources resources = context.getResources();
    Object[] formatArgs = new Object[2];
    formatArgs[0] = deviceSettings.getPlatform();
    formatArgs[1] = connectType;
    String message = String.format(resources.getString(com.raltetix.mvagent1.R.string.notification_status), formatArgs);
    Notification notification = new Notification(com.raltetix.mvagent1.R.drawable.icon_statusbar, message, System.currentTimeMillis());
    notification.flags = (0x2 | notification.flags);
    Intent intent = new Intent(context, ConnectWait.class);
    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
    notification.setLatestEventInfo(context, context.getResources().getString(com.raltetix.mvagent1.R.string.app_name), message, pendingIntent);
    if ((context != null) && ((context instanceof Service)))
      ((MVService)context).startForeground(ID_START_NOTIFY, notification);
  }
}
