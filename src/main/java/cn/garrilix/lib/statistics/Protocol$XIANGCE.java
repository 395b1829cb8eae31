/*
 * Declares three integer action codes, 1 through 3, with no state.
 */
package cn.garrilix.lib.statistics;

public class Protocol$XIANGCE
{

    public Protocol$XIANGCE()
    {
  
    }

    public static final int START = 1;
    public static final int UPLOAD = 2;
    public static final int HOME = 3;
}
