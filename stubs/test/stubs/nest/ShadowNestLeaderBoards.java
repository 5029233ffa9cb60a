/*
 * Stand-in for libNest's leaderboard functions behind com.valdalin.nest.NestLeaderBoards (Robolectric shadow
 * of its native methods): the ranking tab of the main dialog.
 */
package stubs.nest;

import com.valdalin.nest.NestLeaderBoards;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NestLeaderBoards.class)
public class ShadowNestLeaderBoards {
    @Implementation protected void Initialize() { NestCore.boardsReady = true; }
    @Implementation protected void ShowLeaderBoardsView() {
        if (NestCore.boardsReady) NestCore.showMain(2, "", "leaderboards");
    }
}
