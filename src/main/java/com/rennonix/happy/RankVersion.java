/*
 * A plain mutable holder for an id and twelve version numbers, one for each pairing of four rank
 * groups (user, compere, new star, contribution) with three periods (daily, weekly, monthly). It
 * contains no logic: each getter and setter reads or writes one field directly, and every field
 * stays null until a constructor or setter assigns it.
 */
package com.rennonix.happy;

public class RankVersion{ 


	/**
	 * Boxed Long, so null marks an unset id. Only setId and the id-taking constructors assign it.
	 */
	private Long id;


	/**
	 * Version fields are boxed Integers, so null (never set) stays distinct from 0. Unboxing a
	 * null one into an int throws NullPointerException.
	 */
	private Integer userDailyRankVersion;


	private Integer userWeeklyRankVersion;


	private Integer userMonthlyRankVersion;


	/**
	 * The compere group mirrors the user group: one field each for daily, weekly and monthly.
	 */
	private Integer compereDailyRankVersion;


	private Integer compereWeeklyRankVersion;


	private Integer compereMonthlyRankVersion;


	/**
	 * The new-star group follows the same daily, weekly and monthly layout.
	 */
	private Integer newStarDailyRankVersion;


	private Integer newStarWeeklyRankVersion;


	private Integer newStarMonthlyRankVersion;


	/**
	 * The contribution group completes the twelve version fields.
	 */
	private Integer contributionDailyRankVersion;


	private Integer contributionWeeklyRankVersion;


	private Integer contributionMonthlyRankVersion;




    /**
     * Leaves all thirteen fields null.
     */
    public RankVersion() {
    }

    /**
     * Sets only the id; the twelve version fields remain null.
     */
    public  RankVersion(Long id) {
        this.id = id;
    }




    /**
     * Arguments are positional: id, then the user, compere, new-star and contribution groups, each
     * in daily, weekly, monthly order. Since all twelve are Integer, swapping two of them still
     * compiles and silently stores values in the wrong fields.
     */
    public RankVersion(Long id, Integer userDailyRankVersion, Integer userWeeklyRankVersion, Integer userMonthlyRankVersion, Integer compereDailyRankVersion, Integer compereWeeklyRankVersion, Integer compereMonthlyRankVersion, Integer newStarDailyRankVersion, Integer newStarWeeklyRankVersion, Integer newStarMonthlyRankVersion, Integer contributionDailyRankVersion, Integer contributionWeeklyRankVersion, Integer contributionMonthlyRankVersion) {
        this.id = id;
        this.userDailyRankVersion = userDailyRankVersion;
        this.userWeeklyRankVersion = userWeeklyRankVersion;
        this.userMonthlyRankVersion = userMonthlyRankVersion;
        this.compereDailyRankVersion = compereDailyRankVersion;
        this.compereWeeklyRankVersion = compereWeeklyRankVersion;
        this.compereMonthlyRankVersion = compereMonthlyRankVersion;
        this.newStarDailyRankVersion = newStarDailyRankVersion;
        this.newStarWeeklyRankVersion = newStarWeeklyRankVersion;
        this.newStarMonthlyRankVersion = newStarMonthlyRankVersion;
        this.contributionDailyRankVersion = contributionDailyRankVersion;
        this.contributionWeeklyRankVersion = contributionWeeklyRankVersion;
        this.contributionMonthlyRankVersion = contributionMonthlyRankVersion;
    }

    /**
    * 获取
    */
    public Long getId() {
        // Returns the stored reference as is, which is null until an id is set.
        return this.id;
    }

    /**
    * 设置
    */
    public void setId(Long id) {
        this.id = id;
    }


    /**
    * 获取
    */
    public Integer getUserDailyRankVersion() {
        return this.userDailyRankVersion;
    }

    /**
    * 设置
    */
    public void setUserDailyRankVersion(Integer userDailyRankVersion) {
        // Setters accept null, which returns the field to its unset state.
        this.userDailyRankVersion = userDailyRankVersion;
    }

    /**
    * 获取
    */
    public Integer getUserWeeklyRankVersion() {
        return this.userWeeklyRankVersion;
    }

    /**
    * 设置
    */
    public void setUserWeeklyRankVersion(Integer userWeeklyRankVersion) {
        this.userWeeklyRankVersion = userWeeklyRankVersion;
    }

    /**
    * 获取
    */
    public Integer getUserMonthlyRankVersion() {
        return this.userMonthlyRankVersion;
    }

    /**
    * 设置
    */
    public void setUserMonthlyRankVersion(Integer userMonthlyRankVersion) {
        this.userMonthlyRankVersion = userMonthlyRankVersion;
    }

    /**
    * 获取
    */
    public Integer getCompereDailyRankVersion() {
        return this.compereDailyRankVersion;
    }

    /**
    * 设置
    */
    public void setCompereDailyRankVersion(Integer compereDailyRankVersion) {
        this.compereDailyRankVersion = compereDailyRankVersion;
    }

    /**
    * 获取
    */
    public Integer getCompereWeeklyRankVersion() {
        return this.compereWeeklyRankVersion;
    }

    /**
    * 设置
    */
    public void setCompereWeeklyRankVersion(Integer compereWeeklyRankVersion) {
        this.compereWeeklyRankVersion = compereWeeklyRankVersion;
    }

    /**
    * 获取
    */
    public Integer getCompereMonthlyRankVersion() {
        return this.compereMonthlyRankVersion;
    }

    /**
    * 设置
    */
    public void setCompereMonthlyRankVersion(Integer compereMonthlyRankVersion) {
        this.compereMonthlyRankVersion = compereMonthlyRankVersion;
    }

    /**
    * 获取
    */
    public Integer getNewStarDailyRankVersion() {
        return this.newStarDailyRankVersion;
    }

    /**
    * 设置
    */
    public void setNewStarDailyRankVersion(Integer newStarDailyRankVersion) {
        this.newStarDailyRankVersion = newStarDailyRankVersion;
    }

    /**
    * 获取
    */
    public Integer getNewStarWeeklyRankVersion() {
        return this.newStarWeeklyRankVersion;
    }

    /**
    * 设置
    */
    public void setNewStarWeeklyRankVersion(Integer newStarWeeklyRankVersion) {
        this.newStarWeeklyRankVersion = newStarWeeklyRankVersion;
    }

    /**
    * 获取
    */
    public Integer getNewStarMonthlyRankVersion() {
        return this.newStarMonthlyRankVersion;
    }

    /**
    * 设置
    */
    public void setNewStarMonthlyRankVersion(Integer newStarMonthlyRankVersion) {
        this.newStarMonthlyRankVersion = newStarMonthlyRankVersion;
    }

    /**
    * 获取
    */
    public Integer getContributionDailyRankVersion() {
        return this.contributionDailyRankVersion;
    }

    /**
    * 设置
    */
    public void setContributionDailyRankVersion(Integer contributionDailyRankVersion) {
        this.contributionDailyRankVersion = contributionDailyRankVersion;
    }

    /**
    * 获取
    */
    public Integer getContributionWeeklyRankVersion() {
        return this.contributionWeeklyRankVersion;
    }

    /**
    * 设置
    */
    public void setContributionWeeklyRankVersion(Integer contributionWeeklyRankVersion) {
        this.contributionWeeklyRankVersion = contributionWeeklyRankVersion;
    }

    /**
    * 获取
    */
    public Integer getContributionMonthlyRankVersion() {
        // Like every getter here, this may return null when the value was never set.
        return this.contributionMonthlyRankVersion;
    }

    /**
    * 设置
    */
    public void setContributionMonthlyRankVersion(Integer contributionMonthlyRankVersion) {
        this.contributionMonthlyRankVersion = contributionMonthlyRankVersion;
    }



}
