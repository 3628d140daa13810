/*
 * Runnable that captures a NotificationSettings value at construction and, when run, passes it
 * with the service to access$3700 on whichever thread executes it.
 */
package com.google.android.gms.cast;

final class zzy
  implements Runnable
{
  private final CastRemoteDisplayLocalService zzci;
  private final CastRemoteDisplayLocalService.NotificationSettings zzcl;

  zzy(CastRemoteDisplayLocalService service, CastRemoteDisplayLocalService.NotificationSettings settings)
  {
    this.zzci = service;
    this.zzcl = settings;
  }

  @Override
  public final void run()
  {
    CastRemoteDisplayLocalService.access$3700(this.zzci, this.zzcl);
  }
}
