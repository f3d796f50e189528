/*
 * Serializable configuration for the mission screens, grouping level text, text colors, page links
 * and image resources as public fields. MissionCell reads the divider image and the day-text color
 * from it, and ExpandView_ passes it to the background download.
 */
package com.rennonix.happy.homepage.mission;

import java.io.Serializable;

public class MissionPage implements Serializable
{
    /**
     * Fixed at 1 here and in each nested class; changing it makes previously serialized data fail
     * to load with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    public MissionLevel missionLevel;
    public MissionTextColor missionTextColor;
    public MissionUrl missionUrl;
    public MissionRes missionRes;


    public static class MissionTextColor implements Serializable
    {
        private static final long serialVersionUID = 1L;
        public String cur_mission_level_text;
        public String cur_star_count_text;
        public String need_star_count_text;
        /**
         * Parsed with Color.parseColor when a mission cell binds, so it must be a color string
         * that method accepts.
         */
        public String achivement_day_text;
    }

    public static class MissionLevel implements Serializable
    {
        private static final long serialVersionUID = 1L;
        public String missionRank;
        public String missionScore;
        public String totalRank;
    }


    public static class MissionUrl implements Serializable
    {
        private static final long serialVersionUID = 1L;
        public String missionAchiveUrl;
        public String missionRuleUrl;
    }


    public static class MissionRes implements Serializable
    {
        private static final long serialVersionUID = 1L;

        public String mission_bg1;
        public String mission_bg2;
        public String mission_bg2_android;
        public String mission_line1;
        /**
         * Loaded as the divider image under each mission cell.
         */
        public String mission_line2;
        public String mission_arrow_up;
        public String mission_arrow_down;
        public String mission_main_bg;
        public String mission_slogan;
        public String mission_title;
        public String mission_main_from_color ;
        public String mission_main_to_color ;
        public String mission_float_bg;
        public String mission_float_text_bg;
        public String mission_float_text_bg_android;
    }

}
