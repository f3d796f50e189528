/*
 * Holds one package-private int constant, SERVICE_NOTIFICATION_ID, for this package.
 */
package com.rennonix.happy.floatview;

public class InternalConstants {

	final static int SERVICE_NOTIFICATION_ID = 0x481;

}
