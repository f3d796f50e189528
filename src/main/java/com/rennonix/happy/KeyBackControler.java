/*
 * Keeps a last-in-first-out stack of back-key handlers and offers each back press to them, newest
 * first. findAndHide pops handlers one at a time until one reports that it handled the key, while
 * put, remove and clear maintain the stack between presses.
 */
package com.rennonix.happy;

import com.rennonix.happy.common.bus.ControllerBase;
import com.rennonix.happy.liveshow.IKeyBack;

import java.util.Stack;

public class KeyBackControler extends ControllerBase {
    Stack<IKeyBack> iKeyBacks=new Stack<IKeyBack>();

    public void put(IKeyBack iKeyBack)
    {
        iKeyBacks.push(iKeyBack);
    }

    public IKeyBack popup() //返回堆栈插入元素
    {
        IKeyBack iKeyBack=null;
        if(!iKeyBacks.isEmpty()) {
            iKeyBack=iKeyBacks.pop();
        }
        return iKeyBack;
    }

    public void remove(IKeyBack iKeyBack) {
        if(!iKeyBacks.isEmpty() && iKeyBack != null)
        {
            iKeyBacks.remove(iKeyBack);
        }
    }

    public boolean findAndHide()
    {
        boolean ret=false;

        // Every handler popped here is discarded even when its keyback returns false, so an
        // unhandled press leaves the stack empty.
        while(!iKeyBacks.isEmpty())
        {
            IKeyBack iKeyBack=popup();
            if(iKeyBack!=null)
            {
                if(iKeyBack.keyback())
                {
                    ret=true;
                    break;
                }
            }
        }

        return ret;
    }

    public void clear() {
        iKeyBacks.removeAllElements();
        iKeyBacks = new Stack<IKeyBack>();
    }
}
