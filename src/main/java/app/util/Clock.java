/*
 * Anchors a wall-clock millisecond timestamp to System.nanoTime, so getTime2 advances by elapsed
 * monotonic time instead of rereading the system clock. setTime re-anchors it to a given value.
 */
package app.util;

import java.util.Date;

public class Clock
{
    public long time;
    public long nanoStart;
    
    public Clock()
    {
        this.time=(new Date()).getTime();
        nanoStart=System.nanoTime();
    }
    
    @Override
    public String toString()
    {
        return (new Date(getTime2())).toString();
    }
    
    public long getTime2()
    {
        // A time of 0 counts as unset and always reads back as 0.
        if(time==0)
            return 0;
        // For example, after setTime(1000), 2500000 ns elapse and the result is 2500000/1000000 +
        // 1000 = 1002.
        return (System.nanoTime()-nanoStart)/1000000+time;
    }

    public void setTime(long _time)
    {
        this.time=_time;
        nanoStart=System.nanoTime();
    }
}
