/*
 * Callback contract for reporting a new orientation as an integer degree.
 */
package com.rennonix.happy.widget;

public interface MyOrientationListener {
	public void OrientationChanged(int degree);
}
