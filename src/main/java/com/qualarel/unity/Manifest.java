package com.qualarel.unity;

public final class Manifest {
  public Manifest() {
  }

  /**
   * Values here lack the valrovan segment used in com.vv780.lsqs.Manifest.
   */
  public static final class permission {
    public static final String C2D_MESSAGE = "com.linyougame.djwy.permission.C2D_MESSAGE";

    public static final String MESSAGE = "com.linyougame.djwy.push.permission.MESSAGE";

    public static final String MIPUSH_RECEIVE = "com.linyougame.djwy.permission.MIPUSH_RECEIVE";
  }
}
