/*
 * Holds this app's custom permission names as string constants, so callers can refer to them by
 * field instead of retyping the strings.
 */
package com.cytelix.piaoquanvideoplus;

public final class Manifest {

    public static final class permission {
        /**
         * Joining two literals with + still gives a compile-time constant, so each field can be
         * used wherever Java requires a constant expression.
         */
        public static final String MIPUSH_RECEIVE = "com.cytelix.piaoquanvideoplus"
                + ".permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "com.cytelix.piaoquanvideoplus" +
                ".permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = "com.cytelix.piaoquanvideoplus" +
                ".permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "com.cytelix.piaoquanvideoplus" +
                ".permission.PUSH_WRITE_PROVIDER";
    }
}
