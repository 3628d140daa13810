/*
 * Exposes the app's C2D_MESSAGE permission name as a compile-time constant.
 */
package at.cyvovio.laola1tv;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "at.cyvovio.laola1tv.permission.C2D_MESSAGE";
  }
}
