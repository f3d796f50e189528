/*
 * Declares an empty class with no fields or methods.
 */
package com.rennonix.happy.widget;

public class StatDataKey {
}
