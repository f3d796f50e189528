/*
 * Holder for a list of Layer plus width, height, version and time as floats.
 */
package com.rennonix.happy.test;

import java.util.ArrayList;

class Date {
    ArrayList<Layer> layer;
    public float width;
    public float height;
    public float version;
    public float time;
}
