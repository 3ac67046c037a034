/*
 * Starts the game through EvnLauncher, then plays it by writing layouts into ba and dispatching
 * mouse presses and releases at computed card positions, checking selection, removal and
 * compaction of even-rank-sum pairs, the bafl neighbour rule and the msgfl finish state;
 * SetEvnTest reuses open().
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.stream.IntStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// ゲーム本体(ランチャー経由で起動)
class even2Test {
  even2 ap;

  @BeforeEach
  void start() throws Exception { ap = open(); }

  @AfterEach
  void close() throws Exception { EventQueue.invokeAndWait(() -> ap.getFrame().dispose()); }

  // 起動して読込・配札の終了を待つ
  static even2 open() throws Exception {
    even2 ap = EvnLauncher.open();
    // Read once so the null check and the join see the same thread; the join gives up after 20
    // seconds.
    Thread th = ap.th;
    if (th != null) th.join(20000);
    assertEquals(2, ap.mtnum);
    return ap;
    }

  // 場札を指定
  void deal(int... cards) {
    // Clearing first leaves no stale cards past the new count.
    Arrays.fill(ap.ba, 0);
    System.arraycopy(cards, 0, ap.ba, 0, cards.length);
    ap.maisuu = cards.length;
    }

  // i番目のカードを押下し、dxずらして開放
  void click(int i, int dx) throws Exception {
    // Nine cards per row, and +5 lands inside a card's corner: index 13 is column 4, row 1.
    int x = ap.zx+ap.bax+(i%9)*(even2.cdw+ap.w)+5, y = ap.zy+ap.bay+(i/9)*ap.h+5;
    EventQueue.invokeAndWait(() -> {
      ap.dispatchEvent(new MouseEvent(ap, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
      ap.dispatchEvent(new MouseEvent(ap, MouseEvent.MOUSE_RELEASED, 0, 0, x+dx, y, 1, false, MouseEvent.BUTTON1));
      });
    }

  void click(int i) throws Exception { click(i, 0); }

  /**
   * Maps 1..52 onto ranks 1..13: 13 gives 13, 14 gives 1, 27 gives 1.
   */
  static int rank(int card) { return (card-1)%13+1; }

  @Test
  void startLoadsImagesAndDealsAPlayableLayout() {
    assertEquals(909, ap.cdimg.getWidth(null));
    assertEquals(70, even2.cdw);
    assertEquals(100, even2.cdh);
    assertEquals(3, even2.backmax);
    assertTrue(even2.bafl && even2.msgfl);
    assertEquals(52, ap.maisuu);
    int[] cards = Arrays.copyOf(ap.ba, 52);
    Arrays.sort(cards);
    assertArrayEquals(IntStream.rangeClosed(1, 52).toArray(), cards);
    boolean pair = (rank(ap.ba[0])+rank(ap.ba[51])) % 2 == 0;
    for (int i = 0; i < 51; i++) pair |= (rank(ap.ba[i])+rank(ap.ba[i+1])) % 2 == 0;
    assertTrue(pair);
    }

  @Test
  void startButtonRedealsAndKeepsTheMessageChoice() throws Exception {
    even2.msgfl = false;
    ap.maisuu = 40;
    click(0);
    assertEquals(1, ap.chonum);
    EventQueue.invokeAndWait(() -> ap.trybt.dispatchEvent(
        new ActionEvent(ap.trybt, ActionEvent.ACTION_PERFORMED, "")));
    assertEquals(52, ap.maisuu);
    assertEquals(0, ap.chonum);
    assertFalse(even2.msgfl);
    }

  @Test
  void pickingRemovesAnEvenNeighbourPairAndDimsThePick() throws Exception {
    deal(IntStream.rangeClosed(1, 52).toArray());
    click(0);
    assertEquals(1, ap.chonum);
    assertEquals(0, ap.cho[1][0]);
    BufferedImage bf = (BufferedImage)ap.imgbf;
    int x = ap.bax+5, y = ap.bay+5;
    // Offscreen buffer coordinates omit zx and zy; the picked card's blue channel must be darker
    // than the next card's.
    assertTrue((bf.getRGB(x, y) & 0xff) < (bf.getRGB(x+even2.cdw+ap.w, y) & 0xff));

    // 1+2は奇数: 選択解除のみ
    click(1);
    assertEquals(0, ap.chonum);
    assertEquals(52, ap.maisuu);

    // 13+1は偶数: 除去して詰める
    click(12);
    // Cards 13 and 14 (ranks 13 and 1, sum 14) go; later cards shift left two, so 15 reaches index
    // 12.
    click(13);
    assertEquals(50, ap.maisuu);
    assertEquals(0, ap.chonum);
    assertEquals(12, ap.ba[11]);
    assertEquals(15, ap.ba[12]);
    assertEquals(52, ap.ba[49]);
    assertEquals(0, ap.ba[50]);

    // 6段目9列目(カードのない位置)の押下・開放で落ちない
    click(53);
    }

  @Test
  void stuckMessageFollowsTheSetting() throws Exception {
    deal(1, 3, 5, 2);
    click(1);
    // Ranks 3 and 5 go, leaving 1 and 2 with an odd sum, so no pair remains; finishfl is expected
    // only with msgfl off.
    click(2);
    assertEquals(2, ap.maisuu);
    assertFalse(ap.finishfl);

    even2.msgfl = false;
    deal(1, 3, 5, 2);
    click(1);
    click(2);
    assertTrue(ap.finishfl);
    }

  @Test
  void removingTheLastPairPlaysTheCongratulation() throws Exception {
    deal(1, 3);
    click(0);
    click(1);
    assertEquals(0, ap.maisuu);
    Thread th = ap.th;
    assertNotNull(th);
    th.join(10000);
    assertEquals(17, ap.mtnum);
    }

  @Test
  void firstAndLastAreNeighboursOnlyWhenJoined() throws Exception {
    deal(IntStream.rangeClosed(1, 52).toArray());
    even2.bafl = false;
    click(0);
    // Cards 1 and 52 have ranks 1 and 13, an even sum, so only the join decides.
    click(51);
    assertEquals(0, ap.chonum);
    assertEquals(52, ap.maisuu);

    // 1+3は偶数でも隣でない
    click(0);
    click(2);
    assertEquals(0, ap.chonum);
    assertEquals(52, ap.maisuu);

    even2.bafl = true;
    click(0);
    click(51);
    assertEquals(50, ap.maisuu);
    }

  @Test
  void aPressAndReleaseSevenPixelsApartIsNoClick() throws Exception {
    click(0, 7);
    assertEquals(0, ap.chonum);
    }

  @Test
  void cardcheck() {
    even2.bafl = false;
    deal(1, 2);
    // With ranks 1 and 2 and no join, no pair exists; the result then depends on msgfl, and an
    // empty layout gives true.
    assertFalse(ap.cardcheck());
    even2.msgfl = false;
    assertTrue(ap.cardcheck());
    even2.msgfl = true;
    deal();
    assertTrue(ap.cardcheck());
    }
  }
