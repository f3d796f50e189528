/*
 * Mutable 2D float vector: the instance mul, add and div change it in place, while the static mul
 * returns a new vector.
 */
package com.rennonix.happy.redpacket;

public class Vec implements Cloneable
{
	public float x,y;
	public Vec(float x,float y)
	{
		this.x = x;
		this.y = y;
	}

	void mul(float v)
	{
		this.x*=v;
		this.y*=v;
	}
	
	void add(Vec v)
	{
		this.x+=v.x;
		this.y+=v.y;
	}
	
	void div(float v)
	{
		this.x/=v;
		this.y/=v;
	}
	
	static Vec mul(Vec l,float v)
    {
        return new Vec(l.x*v,l.y*v);
    }

    @Override
    public Object clone()
    {
        Vec o = null;
        try
        {
            // Vec implements Cloneable, so this shallow copy of the two floats succeeds and the
            // catch is not reached.
            o = (Vec)super.clone();
        }
        catch(CloneNotSupportedException e)
        {
            e.printStackTrace();
        }
        return o;
    }

}
