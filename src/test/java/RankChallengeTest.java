import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import app.game.AchieveScreen;
import app.game.ChallengeScreen;
import app.game.FriendHomeScreen;
import app.game.GameManager;
import app.game.InputScreen;
import app.game.Item;
import app.game.MainMenuScreen;
import app.game.RankSinglePageScreen;
import app.game.RankingScreen;
import app.game.TextAreaItem;
import app.ui.GameMidlet;

/** C2, C3, C4, C6, C7 in GameApp against the stand-in, started once; each test opens its page from the menu overlay */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RankChallengeTest {
    private static GameServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = Midp.startServer();
        // The server is seeded before the app starts, so its first screens already see this data.
        // Turning off "stroll" is what test c relies on.
        server.modulesOff.add("stroll");
        for (int i = 0; i < 8; i++) {
            // Eight finished duels, ids 600 to 607, score 100+i against 50. In test e these give
            // the results 100 : 50 through 107 : 50.
            server.chal(600 + i, 0, GameServer.PLAYER_UID, "10003", "101", 100 + i, 50).finished = true;
            // Sixteen movements for 10016, so that player's 动态 in test f runs over more than one
            // page.
            server.move("10016", "铁板鱿鱼的动态" + i, "2026-03-01 10:00:00");
            server.move("10016", "铁板鱿鱼的新动态" + i, "2026-03-02 10:00:00");
        }
        Midp.start(GameApp.class);
        assertTrue(Midp.waitForText("玩家动态"));
    }

    private static void wait(String text) {
        assertTrue(Midp.screenText(), Midp.waitForText(text));
        // After the text appears, the screen gets 500 ms to settle before the next keys.
        Midp.sleep(500);
    }

    /** types the text into the nickname box and chooses 确定, as the user does on the phone's form */
    private static void nickname(String text) throws Exception {
        // -1 then -5 choose (修改) in the header, which puts the input form on the display.
        Midp.keys(GameMidlet.instance.canvas, new int[] {-1, -5});
        Form form = (Form) Display.getDisplay(GameMidlet.instance).getCurrent();
        InputScreen box = GameManager.getInputBox();
        box.getTextField().setString(text);
        // okCommand is private and read by name, so renaming it in InputScreen breaks this test.
        Field ok = InputScreen.class.getDeclaredField("okCommand");
        ok.setAccessible(true);
        // The OK command is delivered straight to the input box with the current form as the
        // source, as the device would deliver it.
        box.commandAction((Command) ok.get(box), form);
        Midp.sleep(1500);
        // About 1.5 s after OK, the display must be back on the community canvas.
        assertTrue(Display.getDisplay(GameMidlet.instance).getCurrent() == GameMidlet.instance.canvas);
    }

    /** C2: (修改) → the input box → updateNickname; back in the community with the new name in the header */
    @Test
    public void a_changeNickname() throws Exception {
        nickname("熊猫大侠abc");
        wait("昵称修改成功");
        assertTrue(Midp.screenText().indexOf("熊猫大侠abc(修改)") >= 0);
        // The server's own record must carry the new name, not just the screen.
        assertTrue(server.dump("users").startsWith("10001 熊猫大侠abc "));
        Midp.keys(GameMidlet.instance.canvas, new int[] {-5});
    }

    /** C2 rules: special characters and a length outside 4..16 (a CJK character counts 2) are refused with a message */
    @Test
    public void b_nicknameRules() throws Exception {
        // "abc" counts 3. Nine CJK characters count 9 × 2 = 18. Both fall outside 4..16.
        String[][] cases = {{"ab&cd", "含有特殊字符"}, {"abc", "输入的昵称长度请大于4,小于16"}, {"熊猫熊猫熊猫熊猫熊", "输入的昵称长度请大于4,小于16"}};
        for (int i = 0; i < cases.length; i++) {
            nickname(cases[i][0]);
            wait(cases[i][1]);
            // -5 closes the refusal message before the next case.
            Midp.keys(GameMidlet.instance.canvas, new int[] {-5});
        }
        // The name is still the one test a set, so none of the refused names reached the server's
        // record.
        assertTrue(server.dump("users").startsWith("10001 熊猫大侠abc "));
    }

    /** C3: the menu overlay; a module that product_module_list turns off (逛逛) does nothing, 排行 opens the board list */
    @Test
    public void c_menuGreysModuleOff() {
        // -6 opens the menu overlay in slot 1. -5 on the turned-off item must leave the overlay
        // open.
        Midp.keys(GameMidlet.instance.canvas, new int[] {-6, -2, -3, -5});
        assertTrue(GameManager.screenStack[1] instanceof MainMenuScreen);
        Midp.keys(GameMidlet.instance.canvas, new int[] {-1, -1, -5});
        wait("关卡排行");
        // Choosing 排行 closes the overlay.
        assertTrue(GameManager.screenStack[1] == null);
    }

    private static void down(int n) {
        for (int i = 0; i < n; i++) {
            Midp.keys(GameMidlet.instance.canvas, new int[] {-2});
        }
    }

    /** C4: board list → overall ranking → friends ranking paged, its list kept selected; back; one board */
    @Test
    public void d_leaderboards() {
        // This starts from the board list that test c left open.
        Midp.keys(GameMidlet.instance.canvas, new int[] {-5});
        wait("1.铁板鱿鱼");
        RankingScreen ranking = (RankingScreen) GameManager.screenStack[0];
        Midp.keys(GameMidlet.instance.canvas, new int[] {-4});
        wait("1.煎饼果子");
        // Twelve friends plus the player make 13 rows. Going past the last row and pressing FIRE
        // loads the page holding row 13.
        down(11);
        Midp.keys(GameMidlet.instance.canvas, new int[] {-5});
        wait("13.熊猫大侠abc");
        // On the new page, the list stays selected at its first row.
        assertTrue(ranking.friendList.selectionVisible && ranking.friendList.selectedIndex == 0);
        down(3);
        Midp.keys(GameMidlet.instance.canvas, new int[] {-5});
        wait("1.煎饼果子");
        Midp.keys(GameMidlet.instance.canvas, new int[] {-7});
        wait("关卡排行");
        Midp.keys(GameMidlet.instance.canvas, new int[] {-2, -5});
        wait("第三关");
        Midp.keys(GameMidlet.instance.canvas, new int[] {-5});
        wait("发起挑战");
        assertTrue(GameManager.screenStack[0] instanceof RankSinglePageScreen);
    }

    /** C6: stats; 拒绝 removes the row and the stand-in's challenge; 查看 → arena standings paged; 查看战果 paged */
    @Test
    public void e_challenges() {
        Midp.keys(GameMidlet.instance.canvas, new int[] {-6, -1, -4, -5});
        // The player has 2 wins and 1 loss: 2 × 100 / 3 = 66 in integer division.
        wait("胜率:66%");
        assertTrue(Midp.screenText().indexOf("荣誉点数:120") >= 0);
        Midp.keys(GameMidlet.instance.canvas, new int[] {-2, -4});
        // The selected row's own button row must be on 拒绝 before FIRE is pressed.
        TextAreaItem row = (TextAreaItem) ((ChallengeScreen) GameManager.screenStack[0]).ownPanel.getSelectedItem();
        assertEquals("拒绝", ((Item) row.item.selectableItems.elementAt(row.item.selectedIndex)).text);
        Midp.keys(GameMidlet.instance.canvas, new int[] {-5});
        wait("已拒绝该挑战");
        assertTrue(Midp.screenText().indexOf("串串小王子向你") < 0);
        // Challenge 301 must be gone from the server, not just from the list.
        assertTrue(server.dump("challenges").indexOf("301 ") < 0);
        Midp.keys(GameMidlet.instance.canvas, new int[] {-5});
        down(5);
        Midp.keys(GameMidlet.instance.canvas, new int[] {-4, -5});
        wait("1. 孜然羊肉");
        down(10);
        Midp.keys(GameMidlet.instance.canvas, new int[] {-5});
        wait("12. 吃货阿明");
        Midp.keys(GameMidlet.instance.canvas, new int[] {-7});
        wait("查看战果");
        Midp.keys(GameMidlet.instance.canvas, new int[] {-4});
        wait("熊猫大侠abc 100 : 50");
        down(11);
        Midp.keys(GameMidlet.instance.canvas, new int[] {-5});
        // 107 : 50 is the last of the eight seeded duels, on the next page of results.
        wait("107 : 50");
        ChallengeScreen screen = (ChallengeScreen) GameManager.screenStack[0];
        assertTrue(screen.resultPanel.selectionVisible && screen.resultPanel.items.size() == 4);
    }

    /** C7: my achievements, the achievement ranking, a player's home from it, its 动态 paged with the list kept selected */
    @Test
    public void f_achievements() {
        Midp.keys(GameMidlet.instance.canvas, new int[] {-6, -1, -5});
        wait("料理学徒单局得分达到5000分");
        Midp.keys(GameMidlet.instance.canvas, new int[] {-4, -5});
        wait("已获得6个成就");
        Midp.keys(GameMidlet.instance.canvas, new int[] {-2, -5});
        wait("TA的动态");
        FriendHomeScreen home = (FriendHomeScreen) GameManager.screenStack[0];
        down(11);
        Midp.keys(GameMidlet.instance.canvas, new int[] {-5});
        wait("获得了30785分");
        // After paging, the list keeps its selection on its first row.
        assertTrue(home.gameList.selectionVisible && home.gameList.selectedIndex == 0);
        Midp.keys(GameMidlet.instance.canvas, new int[] {-7});
        wait("我的成就");
        assertTrue(GameManager.screenStack[0] instanceof AchieveScreen);
    }
}
