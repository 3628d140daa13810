/*
 * Delayed check for a CastRemoteDisplayLocalService: when run, it passes the service a message
 * containing the zzcd flag, which the message text calls "started". If zzcd is still false, it
 * passes a second message and calls stopSelf on the service.
 */
package com.google.android.gms.cast;

final class zzv
  implements Runnable
{
  private final CastRemoteDisplayLocalService zzci;

  zzv(CastRemoteDisplayLocalService service)
  {
    this.zzci = service;
  }

  @Override
  public final void run()
  {
    CastRemoteDisplayLocalService service = this.zzci;
    boolean started = service.zzcd;
    StringBuilder message = new StringBuilder(59);
    message.append("onCreate after delay. The local service been started: ");
    message.append(started);
    CastRemoteDisplayLocalService.access$2900(service, message.toString());
    if (!this.zzci.zzcd)
    {
      CastRemoteDisplayLocalService.access$3200(this.zzci, "The local service has not been been started, stopping it");
      this.zzci.stopSelf();
    }
  }
}
