/*
 * Holds three permission name strings as constants in a nested class; nothing here runs beyond the
 * empty constructor.
 */
package com.vv780.lsqs;

public final class Manifest
{

    public Manifest()
    {
    }

    public static final class permission
    {

        /**
         * As compile-time constants, these values are inlined into callers, so changing one
         * requires recompiling them.
         */
        public static final String C2D_MESSAGE = "com.linyougame.djwy.valrovan.permission.C2D_MESSAGE";
        public static final String MESSAGE = "com.linyougame.djwy.valrovan.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.linyougame.djwy.valrovan.permission.MIPUSH_RECEIVE";
    }
}
