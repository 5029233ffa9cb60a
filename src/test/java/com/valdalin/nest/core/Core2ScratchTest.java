package com.valdalin.nest.core;

import static org.junit.Assert.*;

import com.valdalin.nest.data.*;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.nest.*;

@RunWith(RobolectricTestRunner.class)
public class Core2ScratchTest {
    static List<Object[]> events = new ArrayList<>();

    @Test
    public void scratch() throws Exception {
        JRequestProcedure.GetGameList();
        for (String u : new String[] {"alice", "bob", "carol", "dave"}) Accounts.seed(u, "pass1", u + "@x.example");
        long id = JRequestProcedure.Login("alice", "pass1");
        assertTrue(id != 0);
        assertEquals("alice", JData.GetUserID());
        JRequestProcedure.AddFriend("bob");
        JRequestProcedure.AddFriend("carol");
        assertEquals(2, JData.GetFriendCount("alice"));
        assertEquals("carol", JData.GetFriendInfoFromIndex("alice", 0).userID);
        assertEquals(JTypes.FollowType.FT_FollowTo.ordinal(), JData.GetFollowType("bob"));
        Ranking.submit("2", "bob", 100);
        Ranking.submit("2", "carol", 50);
        Ranking.submit("2", "dave", 70);
        Ranking.submit("1", "alice", 5);
        Ranking.submit("2", "alice", 60);
        JRequestProcedure.GetSocialRankingTotal(1, 2);
        JRequestProcedure.GetRankings("2", 3, 2);
        JRequestProcedure.GetSocialRankingFriend("alice");
        System.out.println("userRank " + JData.GetUserRankingInfo("alice", "2").ranking);
        System.out.println("rankings2 " + Arrays.toString(names(JData.GetRankings("2"))));
        JRequestProcedure.AnalyzeResult();
        System.out.println("rankings2 " + Arrays.toString(names(JData.GetRankings("2"))));
        System.out.println("friends " + Arrays.toString(names(JData.GetFriendsRanking("alice", "2"))));
        JRequestProcedure.SearchUser("a", 1, 2);
        JRequestProcedure.TodayWrite("alice", 3, "hello");
        JRequestProcedure.TodayWrite("alice", 4, "world");
        JRequestProcedure.TodayRead("alice", 0, 1);
        JRequestProcedure.MessageSend("alice", "bob", "hi bob");
        JRequestProcedure.MessageRead("alice", 0, 25);
        JRequestProcedure.GetGameNews("RTS", 1, 2);
        JRequestProcedure.GetGameNews("RTS", 0, 0);
        JRequestProcedure.GetGameFriendListN("alice", "RTS", 0, 0);
        JRequestProcedure.GetLeaderBoardList("RTS");
        JRequestProcedure.WriteBoard("10", "first post");
        JRequestProcedure.WriteComment("1", "10", "a comment");
        System.out.println("detail games " + Arrays.toString(JData.GetGameCodeContainer()) + " cur " + JData.GetCurrentGameInfo().name);
        System.out.println("gamefriends '" + JData.GetGameFriends("RTS") + "' user index " + JData.GetUserInfo("alice").index);
        MyStoryInfo s = new MyStoryInfo();
        assertTrue(JData.FillMyStoryInfo(2, s));
        System.out.println("story " + s.words + " " + s.emotionID);
        MessageInfo m = new MessageInfo();
        assertTrue(JData.FillMessageInfo(1, m));
        System.out.println("msg " + m.senderID + " recv " + m.isRecv);
        System.out.println("cat " + JData.GetArticleCategoryCount() + " idx " + JData.GetRankingCategoryIndex(3));
        JRequestProcedure.EcertSendQuit();
        Accounts.current().emailVerified = true;
        JRequestProcedure.EcertSendQuit();
        System.out.println("after quit " + JData.GetUserID() + " alice=" + Accounts.get("alice"));
    }

    static String[] names(RankingInfo[] r) {
        if (r == null) return null;
        String[] o = new String[r.length];
        for (int i = 0; i < r.length; i++) o[i] = r[i].ranking + ":" + r[i].userID + "=" + r[i].score + "@" + r[i].country;
        return o;
    }
}
