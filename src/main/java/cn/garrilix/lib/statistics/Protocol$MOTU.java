/*
 * Declares five integer action codes, numbered 1 through 5, with no other state.
 */
package cn.garrilix.lib.statistics;

public class Protocol$MOTU
{

    public Protocol$MOTU()
    {
     
    }

    public static final int START = 1;
    public static final int BEATIFY = 2;
    public static final int COMPARE = 3;
    public static final int SAVE_AND_SHARE = 4;
    public static final int SPECIAL = 5;
}
