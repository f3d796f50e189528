package com.rennonix.happy.homepage;

import static com.rennonix.happy.homepage.HomeTests.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.MainActivity;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.StartTest;
import com.rennonix.happy.StoreActivity;
import com.rennonix.happy.homepage.mychannel.MyChannelActivity;
import com.rennonix.happy.homepage.myfans.MyFansActivity;
import com.rennonix.happy.homepage.myfans.MyFansCell;
import com.rennonix.happy.homepage.mylike.MyInfoItemCell;
import com.rennonix.happy.level.growCenter.GrowCenterActivity;
import com.rennonix.happy.model.proto.Hc;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LikeViewTest {
    MyInfoCell openMyTab() {
        MainActivity activity = StartTest.start();
        PluginEntrance.getInstance().onTabChange(HomeView.MyInfoTab());
        idle(2000);
        return StartTest.find(activity.getWindow().getDecorView(), MyInfoCell.class);
    }

    String opened(View entry) {
        while (nextStarted() != null) { }
        entry.performClick();
        idle(1500);
        Intent intent = nextStarted();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void myTabShowsTheProfileAndOpensEachEntry() {
        MyInfoCell my = openMyTab();
        List<String> shown = texts(my);
        System.out.println("SHOWN " + shown);
        List<MyInfoItemCell> items = all(my.hcMyInfoCellItem, MyInfoItemCell.class, new ArrayList<>());
        for (MyInfoItemCell item : items) System.out.println("ITEM " + texts(item) + " -> " + opened(item.findViewById(com.rennonix.happy.R.id.hcMyInfoCellItemView)));
        System.out.println("FANS -> " + opened(my.findViewById(com.rennonix.happy.R.id.hcUserFansNumberFrame)) + " " + MyFansCell.curType);
        System.out.println("FOLLOW -> " + opened(my.hcUserFollowerFrame) + " " + MyFansCell.curType);
        System.out.println("COIN -> " + opened(my.findViewById(com.rennonix.happy.R.id.hcTCoinFrame)));
        System.out.println("INCOME -> " + opened(my.findViewById(com.rennonix.happy.R.id.hcUserIncomeFrame)));
        System.out.println("EXPL -> " + opened(my.hcExplanationBtn));
    }

    @After
    public void tearDown() {
        PluginEntrance.getInstance().release();
    }
}
