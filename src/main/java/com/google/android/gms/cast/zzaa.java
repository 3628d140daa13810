/*
 * Completion listener for stopping a remote display on a CastRemoteDisplayLocalService. On failure
 * it passes an error message to the service and, if zzbs holds callbacks, reports status 2202 to
 * them. On success it passes a success message instead. Either way it finishes by passing null to
 * the service through access$4700.
 */
package com.google.android.gms.cast;

import android.support.annotation.NonNull;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

final class zzaa
  implements OnCompleteListener<Void>
{
  private final CastRemoteDisplayLocalService zzci;

  zzaa(CastRemoteDisplayLocalService service)
  {
    this.zzci = service;
  }

  @Override
  public final void onComplete(@NonNull Task<Void> task)
  {
    if (!task.isSuccessful())
    {
      CastRemoteDisplayLocalService.access$2900(this.zzci, "Unable to stop the remote display, result unsuccessful");
      if (this.zzci.zzbs.get() != null)
        ((CastRemoteDisplayLocalService.Callbacks)this.zzci.zzbs.get()).onRemoteDisplaySessionError(new Status(2202));
    }
    else
    {
      CastRemoteDisplayLocalService.access$2900(this.zzci, "remote display stopped");
    }
    CastRemoteDisplayLocalService.access$4700(this.zzci, null);
  }
}
