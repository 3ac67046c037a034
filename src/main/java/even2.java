/*
 * Applet for a solitaire in which 52 shuffled cards lie in rows of nine and the player removes two
 * neighbouring cards whose ranks are both odd or both even. init builds off-screen images and
 * queues the card and back sheets; start launches run, which waits for loading, measures the card
 * size, cuts the sheets into card, darkened and back images, then deals. Mouse press and release
 * pick cards, fnschk removes a matching pair and compacts the array, and cardcheck decides whether
 * any move remains. Static fields carry card size, back choice and the two rule flags to and from
 * the settings dialog.
 */
import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;

public class even2 extends Applet
  implements ActionListener,MouseListener,Runnable {
  private static final long serialVersionUID = 1L;

  // 表示イメージ関係
  Image[] cardimg = new Image[54];
  Image[] darkimg = new Image[54];
  /**
   * Shared with the settings dialog; only the first backmax entries are filled.
   */
  static Image[] backimg = new Image[13];
  Image cdimg;
  Image bkimg;
  Image dkimg;
  Graphics gfix,gbf,gdr;	// 固定,作業,と等
  Image imgfix,imgbf,imgdr;	// 上記の実体
  MediaTracker mt;

  // スレッド変数
  Thread th=null;

  // MediaTracker変数-mtnum値:	0 -- 初期値
  //                          1 -- 画像末読み込み
  //                         2～ -- 終了判定送り表示
  int mtnum;

  // カードデータ類
  int ba[] = new int[54];
  /**
   * chonum counts selected cards, 0 to 2; for each, cho[0] holds its rank and cho[1] its position
   * in ba.
   */
  int chonum;
  int[][] cho = new int[2][2];

  // 数値関連
  static int cdw,cdh,backmax,backnum;
  /**
   * bafl lets the first and last table cards count as neighbours, msgfl enables the no-more-moves
   * message, and chngfl reports that the dialog applied new settings.
   */
  static boolean chngfl, bafl, msgfl;
  int w,h,tate,yoko,maisuu;

  // 動作ボタン
  Button trybt,setbt;

  //画像座標値
  int bax,bay,chox,choy;	// カード原点座標
  /**
   * prsfl is set only when the press landed on a card; chox, choy and dr1stx, dr1sty keep that
   * card and the press point for the release test.
   */
  boolean prsfl;
  int dr1stx,dr1sty;	// 移動初期点

  // フラグ
  boolean dspfl;
  boolean finishfl;

  /**
   * The play area sits at (zx,zy); mouse coordinates are shifted by the same offset.
   */
  final int zx=8;		// ディスプレー全体座標値
  final int zy=38;

  int allx;
  int ally;

  // 終了文字指定
  Font f1 = new Font("TimesRoman",Font.BOLD,30);
  String kans = "CONGRATULATION!";
  /**
   * Width of the finishing text, used to centre it at (allx-kanlen)/2.
   */
  int kanlen = getFontMetrics(f1).stringWidth(kans);

  // オペレーション-初期設定
  public void init() {
    setLayout(null);

    // With a 600 by 400 applet the play area is 584 by 339.
    allx = getSize().width-zx*2;
    ally = getSize().height-61;

    // 掲示板用
    setBackground(new Color(208,158,0));
	setForeground(Color.black);
	// imgfix holds the whole applet; dspset draws the frame into it once, and paint then pastes
	// only the changing play area over it.
	imgfix = createImage(getSize().width,getSize().height);
    gfix = imgfix.getGraphics();

    // 作業画面用
	setBackground(new Color(0,128,0));
	setForeground(Color.black);
	imgbf = createImage(allx,ally);
    gbf = imgbf.getGraphics();

    // 移動カード作成画面
	imgdr = createImage(allx,ally);
	gdr = imgdr.getGraphics();

	// 表示フラグ初期化
	dspfl = true;

    // MTカウンタリセット
	mtnum = 0;

    // ボタン生成
    bafl = true;
    msgfl = true;
    add(trybt = new Button("開　始"));
    trybt.setBounds(50,10,60,20);
    add(setbt = new Button("設　定"));
    setbt.setBounds(130,10,60,20);

    // アクションリスナー
    trybt.addActionListener(this);
    setbt.addActionListener(this);
    addMouseListener(this);

    // MediaTracker設定-画像取込
    mt = new MediaTracker(this);

    // 画像 取込
    cdimg = getImage(getCodeBase(), "trump.gif");
    // Both sheets use tracker ID 0, which run waits on before measuring the card size.
    mt.addImage(cdimg, 0);
    bkimg = getImage(getCodeBase(), "back.gif");
	mt.addImage(bkimg, 0);

    // 一時的画像指定
    backnum=1;

    // 背景画像生成
    dspset(gfix);

	} // init End

  // カード生成
  public void cardini() {

    // MediaTracker設定-画像取込
    mt = new MediaTracker(this);

    // 白黒画像
    ImageFilter filter = new DarkFilter();
    // A copy of the card sheet passed through DarkFilter is the source for the darkened cards
    // shown while selected.
    ImageProducer producer =
    new FilteredImageSource(cdimg.getSource(), filter);
    dkimg = createImage(producer);
    mt.addImage(dkimg, 1);

    // カードデータ格納
    for (int i=0;i<4;i++) {
      for (int j=0;j<13;j++) {
        // Sheet row i and column j give value k from 1 to 52; with cdw 70, i=1 and j=2 give k=16
        // cropped at x 140.
        int k = i*13+j+1;
        cardimg[k] = createImage(new FilteredImageSource(
    		cdimg.getSource(),
            new CropImageFilter(j*cdw,i*cdh,cdw,cdh)));
        darkimg[k] = createImage(new FilteredImageSource(
        	dkimg.getSource(),
        	new CropImageFilter(j*cdw,i*cdh,cdw,cdh)));
        mt.addImage(cardimg[k], 1);
        mt.addImage(darkimg[k], 1);
        }
      }

    // 裏面指定
    for (int i=0;i<backmax;i++) {
      // Backs lie side by side in one row of the back sheet, each cdw wide.
      backimg[i] = createImage(new FilteredImageSource(
    		  bkimg.getSource(),
    		  new CropImageFilter(i*cdw,0,cdw,cdh)));
      mt.addImage(backimg[i], 1);
      }

    // カード配列設定
    tate = 6;
    yoko = 9;
    // The gap w is spread over eight spaces between nine columns; rows overlap, each h below the
    // last, so five steps plus one full card fill the height, and bax, bay centre the grid.
    w = (allx-20 - cdw*yoko)/8;
    h = (ally - 12 - cdh)/5;
    bax = (allx - (w+cdw)*8 - cdw)/2;
    bay = (ally - h*5 - cdh)/2;

    // ゲーム開始準備
    restart();
    }

  // トランプカード再設定
  public void restart() {
    // Clears the table and selection; mtnum 2 re-arms the finishing animation.
    for (int i=0;i<53;i++) ba[i] = 0;
    finishfl = true;
    maisuu = 52;
    prsfl = false;
    chonum = 0;
    mtnum = 2;
    // msgfl is forced on so cardcheck tests real pairs while dealing, then the player's choice is
    // put back.
    boolean msgsv = msgfl;
    msgfl = true;

    // カード設定-終了判定重複回避
    do {cardset();}
    while (!cardcheck());
    // The deal loop has repeated until cardcheck found a removable pair, so no game starts with no
    // move.
    msgfl = msgsv;
    }

  // カード設定
  public void cardset() {
    int i,es;

    // 展開
    for (i=0;i<52;i++) ba[i] = i+1;

    // セット
    for (i=0;i<51;i++) {
      // Fisher-Yates shuffle: position i swaps with a random position from i to 51.
      int num = (int)(Math.random()*(52-i));
      es = ba[num+i];
      ba[num+i] = ba[i];
      ba[i] = es;
      }
	}

  // 画像アップデート
  public void paint(Graphics g) {
    // Pastes the work area at (zx,zy).
    gfix.drawImage(imgbf,zx,zy,this);
    g.drawImage(imgfix,0,0,this);
    }

  // 画像アップデート
  public void update(Graphics g) { paint(g); }

  // スレッド開始
  public void start() {
    // A thread starts only if none is recorded; stop just clears the reference, and run returns on
    // its own.
    if (th == null) {
      th = new Thread(this);
      th.start();
      }
    repaint();
    } // start End

  // スレッド中止
  public void stop() {
    if (th != null) th = null;
	} // stop End

  // 後始末
  public void destroy() {
    gfix.dispose();
    gbf.dispose();
    gdr.dispose();
    removeMouseListener(this);
    }

  // スレッドRUN
  public void run() {
    // Below 2 the images are not ready: poll ID 0 every 500 ms with the blinking message, measure
    // cards, build images, poll ID 1, then deal.
    if (mtnum<2) {
      dspfl = true;
      while(!mt.checkID(0,true)) {
        openwait(gbf);
        try{Thread.sleep(500);}
        catch(InterruptedException e){}
        }
      // The sheet is 13 cards wide and 4 high, the +1 tolerating one pixel short: a 909 pixel
      // sheet gives cdw 70.
      cdw=(cdimg.getWidth(this)+1)/13;
      cdh=(cdimg.getHeight(this)+1)/4;
      backmax = (bkimg.getWidth(this)+1)/cdw;
      // Capped to fit the 13 slots of backimg.
      if(backmax > 13) backmax = 13;
      mtnum = 1;
      openwait(gbf);
      cardini();
      while(!mt.checkID(1,true)) {
        openwait(gbf);
        try{Thread.sleep(500);}
        catch(InterruptedException e){}
        }
      mtnum = 2;
      stop();
      playgame(gbf);
      return;
      }
    // 15 steps raise mtnum to 17, adding one letter every 150 ms; afterwards playgame draws the
    // text whole because mtnum is no longer 2.
    if (mtnum == 2) {
      for (int i=0;i<15;i++) {
        ++mtnum;
        kansei(gbf);
        try{Thread.sleep(150);}
        catch(InterruptedException e){}
        }
      stop();
      return;
      }
    } // run End

  // 画像カード取り消し
  public void erasewait() {
    try{Thread.sleep(200);}
    catch(InterruptedException e){}
    // After a 200 ms pause fnschk removes the pair or clears the selection.
    fnschk();
    stop();
    } // erasewait End

  // 幕間文字
  public void openwait(Graphics g) {
    g.setColor(getBackground());
    g.fillRect(0,0,allx,ally);
    g.setFont(new Font("TimesRoman",Font.BOLD,26));
    g.setColor(new Color(255,255,0));
    // dspfl alternates, so the message appears on every other call and blinks with the 500 ms
    // polling; mtnum 0 shows Loading, 1 Setting.
    if (!dspfl) dspfl = true;
    else {
      dspfl = false;
      if (mtnum == 0) g.drawString("Loading .....",(allx-130)/2,(ally-120)/2);
      else g.drawString("Setting .....",(allx-130)/2,(ally-120)/2);
      }
    repaint();
    } // openwait End

  // 完成運び
  public void kansei(Graphics g) {
    // mtnum 3 to 17 shows 1 to 15 characters of kans.
    g.drawString(kans.substring(0,mtnum-2),(allx-kanlen)/2,ally/2);
    repaint();
    } // kansei End

  // 初期画面表示
  public void dspset(Graphics g) {
    // Static frame: title bar, footer text and a two-tone bevel around the play area.
    g.setColor(new Color(208,158,0));
    g.fillRect(0,0,getSize().width,getSize().height);
    g.setColor(Color.black);
    g.drawRect(5,5,getSize().width-11,getSize().height-26);
    g.drawLine(5,35,allx+10,35);
    g.setFont(new Font("TimesRoman",Font.BOLD,26));
    g.drawString("E   V   E   N   2",allx-485,30);
    g.setFont(new Font("TimesRoman",Font.PLAIN,12));
    g.drawString("E  V  E  N  2  Ver1.2",15,ally+54);
    g.drawString("Copyright (c) 2002- Sora  All rights reserved"
    		,allx-235,ally+54);

    // ３Ｄ風枠指定座標指定(1)
    g.setColor(new Color(0,96,0));
    g.drawLine(zx-2,zy-2,allx+9,zy-2);
    g.drawLine(zx-2,zy-1,allx+8,zy-1);
    g.drawLine(zx-2,zy,zx-2,ally+39);
    g.drawLine(zx-1,zy,zx-1,ally+38);

    // ３Ｄ風枠指定座標指定(2)
    g.setColor(new Color(0,158,0));
    g.drawLine(allx+9,zy-1,allx+9,ally+39);
    g.drawLine(allx+8,zy,allx+8,ally+39);
    g.drawLine(zx,ally+38,allx+7,ally+38);
    g.drawLine(zx-1,ally+39,allx+7,ally+39);
    } // dspset End

  // カード出力
  public void playgame(Graphics g) {

    // 初期クリア
    g.setColor(getBackground());
    g.fillRect(0,0,allx,ally);

    // 残り枚数表示
    g.setColor(Color.black);
    g.setFont(new Font("TimesRoman",Font.BOLD,14));
    g.drawString("残り枚数："+maisuu,bax+(w+cdw)*7-w/2
    		,bay+h*4+cdh+30);

    // カラー指定
    g.setColor(new Color(0,158,0));

    // カードテーブル
    for (int i=0,y,x,prx,pry;i<maisuu;i++) {
      // Position i sits in row i/9, column i%9; index 20 is row 2, column 2.
      y = i / 9;
      x = i % 9;
      prx = bax+x*(cdw+w);
      pry = bay+y*h;

      // 薄暗カード指定
      if (chonum>0) {
        // Cards whose positions are listed in cho[1] are drawn darkened.
        boolean fl = false;
        for (int j=0;j<chonum;j++) if (cho[1][j] == i) fl = true;
        if (fl) g.drawImage(darkimg[ba[i]],prx,pry,this);
        else g.drawImage(cardimg[ba[i]],prx,pry,this);
        }

      // 通常カード指定
      else g.drawImage(cardimg[ba[i]],prx,pry,this);
      }

    // 除去不能表示
    if (!finishfl) {
      // finishfl false means cardcheck found no pair.
      g.setColor(Color.red);
      g.setFont(new Font("TimesRoman",Font.BOLD,14));
      g.drawString("これ以上、除けません。",bax+(w+cdw)*7-w/2
    		  ,bay+h*4+cdh+55);
      }

    // 終了判定
    if (maisuu == 0) {
      g.setColor(Color.black);
      g.setFont(f1);
      // The first time the table empties after a deal, the animation thread runs; later redraws
      // show the text whole.
      if (mtnum == 2) {
        th = new Thread(this);
        th.start();
        }
      else {
        g.drawString(kans,(allx-kanlen)/2,ally/2);
        }
      finishfl = true;
      }
    repaint();
    } // playgame End

  // アクションリスナー
  public void actionPerformed(ActionEvent e) {

    // 開始ボタン
    if (e.getSource() == trybt) {
      restart();
      playgame(gbf);
      }

    // 設定ボタン
    else if (e.getSource() == setbt) {

      // フラグ準備
      chngfl = false;

      // 設定指定
      SetEvn setei = new SetEvn(getFrame(),"設　　定　　変　　更",true);
      // The dialog is modal, so setVisible blocks until it closes; chngfl then tells whether
      // execute or default was pressed.
      setei.setVisible(true);

      // 数値変更時
      if (chngfl) {
        chngfl = false;
	    restart();
        playgame(gbf);
        }
      }
    } // actionPerformed End

   // マウス-ボタン押下時
  public void mousePressed(MouseEvent e) {
    int x = e.getX()-zx,y = e.getY()-zy;

    // 押下フラグ初期化
    prsfl = false;

    // 開始座標
    int sitenx=0,siteny=0;

    // 位置変数指定
    chox=0;
    choy=0;
    dr1stx = x;
    dr1sty = y;

    // カード高さ計算
    int yy = (maisuu-1)/yoko;
    int xx = (maisuu-1)%yoko+1;

    // 押下カード検索
    for (int i=0,takasa;i<tate;i++) for (int j=0;j<yoko;j++) {
      takasa = h;
      // Rows are h apart. Row yy, which holds the last card, and the cards of row yy-1 with no card
      // below expose full card height for hits.
      if (i == yy) takasa = cdh;
      else if (i == yy-1 && j>=xx) takasa = cdh;
      // Strips of height h do not overlap, and full height is given only where no card lies below,
      // so a point matches at most one card.
      sitenx = bax+j*(cdw+w);
      siteny = bay+i*h;

      // カード座標指定
      if (x>=sitenx && x<sitenx+cdw
      && y>=siteny && y<siteny+takasa
      && ba[i*yoko+j]>0) {
        chox=j;
        choy=i;
        prsfl = true;
        return;
        }
      }
    } // mousePressed End

  // マウス-ボタン開放時
  public void mouseReleased(MouseEvent e) {
    int x = e.getX()-zx;
    int y = e.getY()-zy;
    int canx=0;
    int cany=0;

    // カード高さ計算
    int yy = (maisuu-1)/yoko;
    int xx = (maisuu-1)%yoko+1;

    // 開放カード検索
	xy_calcu:
    for (int i=0,takasa;i<tate;i++)
      for (int j=0;j<yoko;j++) {
      takasa = h;
      if (i == yy) takasa = cdh;
      else if (i == yy-1 && j>=xx) takasa = cdh;
      int sitenx = bax+j*(cdw+w);
      int siteny = bay+i*h;

      // カード座標指定
      if (x>=sitenx && x<sitenx+cdw
      && y>=siteny && y<siteny+takasa
      && ba[i*yoko+j]>0) {
        canx=j;
        cany=i;
        break xy_calcu;
        }
      }

     // カード選択
    int idox=Math.abs(x-dr1stx);
    int idoy=Math.abs(y-dr1sty);
    if (idox<7 && idoy<7 && prsfl
    && chox==canx && choy==cany) {
      int num = cany*yoko+canx;
      switch(chonum) {
        case 0:
          cho[0][0] = (ba[num]-1)%13+1;
          cho[1][0] = num;
          ++chonum;
          break;
        case 1:
          int n = cho[1][0];
          // With bafl on, positions 0 and maisuu-1 also neighbour: with 52 cards, picking 0 makes
          // 51 a neighbour.
          int bnum = n-1;
          int fnum = n+1;
      	  if (bafl) {
      	    if (n==0) bnum = maisuu-1;
      	    if (n==maisuu-1) fnum = 0;
            }
          // The same card or a non-neighbour drops the first pick instead.
          if (num!=n
          && (bnum==num || fnum==num)) {
            cho[0][1] = (ba[num]-1)%13+1;
            cho[1][1] = num;
            ++chonum;
            // A neighbouring second pick triggers the pair test and removal.
            erasewait();
            }
          else {cho[0][0] = 0; cho[1][0] = 0; --chonum;}
          break;
        } // switch end
      } // カード選択 End

    // 終了判定
    if (maisuu>0) finishfl = cardcheck();
    // finishfl is recomputed after each release while cards remain.
    playgame(gbf);
    } // mouseReleased End

  // マウス-ボタン押下・開放以外
  public void mouseClicked(MouseEvent e) { }
  public void mouseEntered(MouseEvent e) { }
  public void mouseExited(MouseEvent e) { }

  // 取り消しチェック
  public void fnschk() {

    // カード抹消
    int n = cho[0][0]+cho[0][1];
    // A pair goes when the rank sum is even: 3 and 7 go, 3 and 8 stay.
    if ((n % 2) == 0) {
      ba[cho[1][0]] = 0;
      ba[cho[1][1]] = 0;

      // 配列変更
      for (int i=0,j;i<maisuu-1;i++) {
        // Each empty slot takes the next later card, keeping order: [a,0,b,0,c] becomes
        // [a,b,c,0,0] before maisuu drops by 2.
        if (ba[i]==0) {
          for (j=i+1;j<maisuu;j++) {
            if (ba[j]>0) {
              ba[i]=ba[j];
              ba[j]=0;
              break;
              }
            }
          }
        }
      maisuu-=2;
      }
    // The selection clears whether or not the pair matched.
    chonum = 0;
    }

  // カード終了チェック
  public boolean cardcheck() {
    boolean chkfl = false;
    // Scans neighbours for an even rank sum; with bafl the first and last are tried too.
    for (int i=0,n0,n1;i<maisuu-1;i++) {
      n0 = (ba[i]-1)%13+1;
      n1 = (ba[i+1]-1)%13+1;
      if ((n0 + n1) % 2 == 0) { chkfl = true; break; }
      }

    // 始点終点チェク
    if (!chkfl && bafl) {
      int n0 = (ba[0]-1)%13+1;
      int n1 = (ba[maisuu-1]-1)%13+1;
      if ((n0 + n1) % 2 == 0) chkfl = true;
      }

    // 終了メッセージ表示判定
    if (!msgfl) chkfl = true;
    else if (maisuu==0) chkfl = true;

    // msgfl off or an empty table forces true, so the no-more-moves message never shows then.
    return chkfl;
    } // cardcheck End

   // 親フレーム取得
   public Frame getFrame() {
     Container parent=getParent();
     // Climbs containers to a Frame, returning null if none; the result becomes the dialog owner.
     while(!(parent instanceof Frame) && parent!=null)
     parent = parent.getParent();
     return (Frame)parent;
     } // getFrame End
  } // class even2
