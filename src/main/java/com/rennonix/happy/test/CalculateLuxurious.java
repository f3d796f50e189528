/*
 * Turns keyframes into the JSON of one animation Layer. main fills Params with six Position
 * entries, getData turns each Position into an Action, and makeJson prints the Layer through Gson.
 */
package com.rennonix.happy.test;

import com.google.gson.Gson;

import java.util.ArrayList;

public class CalculateLuxurious {


    public static void main(String[] args) {


        Params params1 = new Params(270, 133, "image", "$host$/live/gift_res/gift_image/hc_giftfree.png");


        ArrayList<Position> positions1 = new ArrayList<Position>();
        Position position1 = new Position(310, 975, 255, 2.957f, 100);
        Position position2 = new Position(310, 975, 255, 2.874f, 1);
        Position position3 = new Position(291, 521, 255, 3.499f, 1);
        Position position4 = new Position(291, 521, 255, 3.791f, 100);
        Position position5 = new Position(291, 521, 0, 4.416f, 100);
        Position position6 = new Position(291, 521, 255, 4.583f, 0);

        positions1.add(position1);
        positions1.add(position2);
        positions1.add(position3);
        positions1.add(position4);
        positions1.add(position5);
        positions1.add(position6);


        params1.positionList = positions1;


        System.out.println(makeJson(getData(params1)));

    }

    public static String makeJson(Layer layer) {

        return new Gson().toJson(layer);
    }


    /**
     * positionList must already be set on params, because the constructor leaves it null; getData
     * also writes each Position's w2 and h2.
     */
    public static Layer getData(Params params) {
        Layer layer = new Layer();
        layer.ratio = 1f;
        layer.type = params.type;
        layer.src = params.srcUrl;
        layer.action = new ArrayList<Action>();
        for (int i = 0; i < params.positionList.size(); i++) {
            Position position = params.positionList.get(i);
            Action action = new Action();
            action.alpha = position.alpha;

            //计算时间
            if (i == 0) {
                // The first step keeps its absolute time, the last gets 0, and a middle step gets
                // the gap to the previous keyframe; with the sample data the third step is 3.499 -
                // 2.874 = 0.625.
                action.time = position.time;
            } else if (i == params.positionList.size() - 1) {
                action.time = 0;
            } else {
                action.time = position.time - params.positionList.get(i - 1).time;
            }

            position.w2 = (params.w1 * position.percentage) / 100f;
            position.h2 = (params.h1 * position.percentage) / 100f;


            // This works out to x = x1 - w2 / 2. For the first sample (w1 270, 100 percent, x1
            // 310), x = 310 - 135 = 175; at 1 percent, x = 310 - 1.35 = 308.65.
            action.x = -(position.w2 / 2 - position.x1);
            action.y = -(position.h2 / 2 - position.y1);

            action.sx = position.percentage / 100f;
            action.sy = position.percentage / 100f;

            layer.action.add(action);
        }
        return layer;
    }
}
