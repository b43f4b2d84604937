/*
 * Holds two permission name strings as compile-time constants in a nested class, so code can
 * reference them without literals.
 */
package com.ralneria.by001;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.ralneria.by001.mi.permission.JPUSH_MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.ralneria.by001.mi.permission.MIPUSH_RECEIVE";
  }
}
