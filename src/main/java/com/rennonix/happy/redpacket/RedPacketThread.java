/*
 * Runs the red-packet simulation on its own thread with a fixed time step until flag is cleared or
 * the logic reports it has nothing left.
 */
package com.rennonix.happy.redpacket;

public class RedPacketThread extends Thread
{
    private static final String TAG = "hcRedPacketThread";
	volatile boolean flag = false;
    float dt = 1.0f/ 60.0f;
    RedPacketThreadLogic logic;
    /**
     * Field initializers run before the constructor sets flag, so this starts as false, meaning
     * not paused.
     */
    volatile boolean pauseFlag = flag;
    public RedPacketThread(RedPacketThreadLogic logic)
    {
        flag= true;
        this.logic = logic;
    }
    @Override
    public void run()
    {
        long prevLoopTs = System.currentTimeMillis();
        float accumulator = 0.0f;
        logic.currTime = 0.0f;
        while( flag == true)
        {
            long currLoopTs=System.currentTimeMillis();
            float deltaSeconds=(currLoopTs-prevLoopTs)/1000.0f;
            prevLoopTs=currLoopTs;
            // While paused, elapsed time is dropped, so resuming does not replay a backlog.
            if (!pauseFlag) {
                accumulator+=deltaSeconds;
                // Real elapsed time is banked and spent in whole dt steps; for example, 40 ms of
                // wall time runs two 16.7 ms updates and carries about 6.7 ms into the next pass.
                while(accumulator>=dt)
                {
                    logic.update(dt);
                    accumulator-=dt;
                }
            }
            if (logic.isStop()){
                flag = false;
            }

            //休眠
            try
            {
                // Sleeps for roughly one step, 16 ms after truncation, between passes.
                Thread.sleep((long)(dt*1000));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }


}
