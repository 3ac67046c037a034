/*
 * Opens the game, presses its settings button through settings(), operates dialog controls by
 * label, then checks even2's static options and maisuu; presetting maisuu to 40 shows whether
 * closing the dialog redealt all 52 cards.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// 設定ダイアログ(設定ボタンから開く)
class SetEvnTest {
  even2 ap;

  @BeforeEach
  void start() throws Exception { ap = even2Test.open(); }

  @AfterEach
  void close() throws Exception { EventQueue.invokeAndWait(() -> ap.getFrame().dispose()); }

  // 設定ボタンで開き、ラベル順に押す("close"は閉じるボックス)
  void settings(String... labels) throws Exception {
    // Queued rather than awaited, so this thread stays free to find and drive the dialog while the
    // action runs.
    FutureTask<Void> job = new FutureTask<>(() -> ap.actionPerformed(
        new ActionEvent(ap.setbt, ActionEvent.ACTION_PERFORMED, "")), null);
    EventQueue.invokeLater(job);
    SetEvn dlg = null;
    // Polls for a showing SetEvn up to 200 times at 50 ms, about ten seconds, before the assertion
    // fails.
    for (int i = 0; i < 200 && dlg == null; i++) {
      for (Window w : Window.getWindows()) if (w instanceof SetEvn && w.isShowing()) dlg = (SetEvn)w;
      Thread.sleep(50);
      }
    assertNotNull(dlg);
    for (String label : labels) {
      SetEvn d = dlg;
      EventQueue.invokeAndWait(() -> {
        // A close label sends a window-closing event; other labels tick the matching checkbox or
        // fire the matching button, in the order given.
        if (label.equals("close")) d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
        for (Component c : d.getComponents()) {
          if (c instanceof Checkbox && ((Checkbox)c).getLabel().equals(label)) ((Checkbox)c).setState(true);
          if (c instanceof Button && ((Button)c).getLabel().equals(label))
            c.dispatchEvent(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, ""));
          }
        });
      }
    // Waits for the button action to return, rethrowing anything it threw.
    job.get(10, TimeUnit.SECONDS);
    }

  @Test
  void backsWrapAndOkCopiesTheChoices() throws Exception {
    ap.maisuu = 40;
    // Two forward steps are expected to end on 0 and, below, one back step from 0 on 2, so the
    // value wraps.
    settings("進　む", "進　む", "不連続", "表示しない", "実　　　行");
    assertEquals(0, even2.backnum);
    assertFalse(even2.bafl);
    assertFalse(even2.msgfl);
    assertEquals(52, ap.maisuu);

    settings("戻　る", "実　　　行");
    assertEquals(2, even2.backnum);
    }

  @Test
  void defaultsResetEverything() throws Exception {
    even2.backnum = 2;
    even2.bafl = false;
    even2.msgfl = false;
    ap.maisuu = 40;
    settings("既定値");
    assertEquals(1, even2.backnum);
    assertTrue(even2.bafl && even2.msgfl);
    assertEquals(52, ap.maisuu);
    }

  @Test
  void cancelAndTheCloseBoxChangeNothing() throws Exception {
    ap.maisuu = 40;
    settings("進　む", "不連続", "表示しない", "キャンセル");
    settings("進　む", "不連続", "表示しない", "close");
    assertEquals(1, even2.backnum);
    assertTrue(even2.bafl && even2.msgfl);
    assertEquals(40, ap.maisuu);
    }
  }
