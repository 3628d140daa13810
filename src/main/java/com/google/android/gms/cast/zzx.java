/*
 * Runnable that captures a boolean at construction and, when run, passes it with the service to
 * access$3600, so the call can be posted for later.
 */
package com.google.android.gms.cast;

final class zzx
  implements Runnable
{
  private final CastRemoteDisplayLocalService zzci;
  private final boolean zzco;

  zzx(CastRemoteDisplayLocalService service, boolean enabled)
  {
    this.zzci = service;
    this.zzco = enabled;
  }

  @Override
  public final void run()
  {
    CastRemoteDisplayLocalService.access$3600(this.zzci, this.zzco);
  }
}
