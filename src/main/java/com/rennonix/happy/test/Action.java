/*
 * One animation step that CalculateLuxurious.getData fills and Gson writes out.
 */
package com.rennonix.happy.test;

class Action {
    
    float sx;
    float sy;
    float alpha;
    float time;
    float x;
    float y;
    
}
