/*
 * Declares one string constant, the package-scoped C2D_MESSAGE permission name, inside a nested
 * permission class.
 */
package jp.co.jalmelin.otasukebu;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="jp.co.jalmelin.otasukebu.permission.C2D_MESSAGE";
  }
}
