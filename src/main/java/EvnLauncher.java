import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * Stand-in for the applet host (a browser's applet plug-in or appletviewer, gone from today's
 * Java). It does the host's part only: a Frame holding one even2, a stub whose code base is where
 * even2.class and its images are, a context that loads images with the Toolkit, and the host's
 * order of init, show and start. Closing the window stops and destroys the applet and exits.
 */
public class EvnLauncher implements AppletStub,AppletContext {

  // コードベース(even2.classと画像の場所)
  private final URL codebase;

  EvnLauncher() throws Exception {
    codebase = new URL(even2.class.getResource("even2.class"),".");
    }

  // 起動
  public static void main(String[] args) throws Exception {
    open();
    }

  // フレーム生成-アプレット開始(ホスト同様、イベントスレッド上で)
  static even2 open() throws Exception {
    even2 ap = new even2();
    ap.setStub(new EvnLauncher());
    EventQueue.invokeAndWait(() -> {
      Frame frame = new Frame("E V E N 2");
      ap.setPreferredSize(new Dimension(740,460));
      frame.add(ap);
      frame.setResizable(false);

      // ピア生成後、非表示のままinit
      frame.pack();
      ap.setVisible(false);
      ap.init();
      ap.setVisible(true);
      frame.setVisible(true);
      ap.start();

      // ウィンドウ終了
      frame.addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent e) {
          ap.stop();
          ap.destroy();
          System.exit(0);
          }
        });
      });
    return ap;
    }

  // AppletStub
  public boolean isActive() { return true; }
  public URL getDocumentBase() { return codebase; }
  public URL getCodeBase() { return codebase; }
  public String getParameter(String name) { return null; }
  public AppletContext getAppletContext() { return this; }
  public void appletResize(int width,int height) { }

  // AppletContext
  public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
  public AudioClip getAudioClip(URL url) { return null; }
  public Applet getApplet(String name) { return null; }
  public Enumeration<Applet> getApplets() { return Collections.emptyEnumeration(); }
  public void showDocument(URL url) { }
  public void showDocument(URL url,String target) { }
  public void showStatus(String status) { }
  public void setStream(String key,InputStream stream) { }
  public InputStream getStream(String key) { return null; }
  public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
  } // class EvnLauncher
