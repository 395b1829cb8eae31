/*
 * Declares four integer action codes, 1 through 4, with no other state.
 */
package cn.garrilix.lib.statistics;

public class Protocol$MOPAI
{

    public Protocol$MOPAI()
    {
     
    }

    public static final int START = 1;
    public static final int TAKE_A_PHONO = 2;
    public static final int FILTER = 3;
    public static final int SAVE_AND_SHARE = 4;
}
