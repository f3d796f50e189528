/*
 * One layer that getData builds and Gson writes: its steps, ratio, source and type.
 */
package com.rennonix.happy.test;

import java.util.ArrayList;

class Layer {
    ArrayList<Action> action;
    float ratio;
    String src;
    String type;

}
