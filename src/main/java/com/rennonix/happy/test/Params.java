/*
 * Input to getData: the base width and height, the source and type copied into the Layer, and
 * positionList, which must be set after construction.
 */
package com.rennonix.happy.test;

import java.util.List;

class Params {
    public float h1;
    public float w1;
    public List<Position> positionList;
    public String srcUrl;
    public String type;

    public Params(float w1, float h1, String type, String srcUrl) {
        this.w1 = w1;
        this.h1 = h1;
        this.type = type;
        this.srcUrl = srcUrl;


    }


}
