/*
 * Modal settings dialog that previews one card back at a time from the game's shared static back
 * images and offers two radio groups: whether the first and last table cards count as neighbours,
 * and whether the no-more-moves message is shown. The constructor copies the game's static values
 * into local state. The arrow buttons change only the local back index and repaint. Execute and
 * default write the statics back and set the change flag the game reads once the modal dialog
 * returns.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SetEvn extends Dialog implements ActionListener,ItemListener {

    private static final long serialVersionUID = 1L;
	even2 parent;

	// ボタン変数
    private Button btok;
    private Button btcan;
    private Button btkt;
    private Button btnx;
    private Button btbf;

    // チェックボックス変数
    private CheckboxGroup bagrp;
    private Checkbox cbbano;
    private Checkbox cbbayes;
    private CheckboxGroup msgrp;
    private Checkbox msgno;
    private Checkbox msgys;

    // 画面サイズ
    private Dimension stdsz;

    // オフ画像等
    private Graphics stgbf;
    private Image stimgbf;

    // 一時変数
    private int bango;			// 裏面番号
    private int picw;			// 画像表示座標
    private int pich;

    // コンストラクタ
	public SetEvn(Frame owner,String title,boolean modal) {
        super(owner,title,modal);

        // プロパティー内容算出
        setSize(440,280);
        setResizable(false);

        // 一時変数代入
        picw = even2.cdw;
        pich = even2.cdh;
        // bango is the locally browsed back index; the shared backnum changes only when execute is
        // pressed.
        bango = even2.backnum;

        // コンポーネント配置
        setBackground(Color.lightGray);
        setForeground(Color.black);
        setLayout(null);

        // 連続選択チェックボックス
        bagrp = new CheckboxGroup();
        // Both groups start on their first choice; the state lines further down then select the
        // option matching each current static flag, so the dialog opens showing the settings in
        // force.
        cbbano = new Checkbox("不連続",bagrp,true);
    	add(cbbano);
    	cbbano.setBounds(170,190,100,20);
    	cbbayes = new Checkbox("連　続",bagrp,false);
    	add(cbbayes);
    	cbbayes.setBounds(300,190,100,20);
        cbbano.addItemListener(this);
        cbbayes.addItemListener(this);

        // 終了メッセージチェックボックス
        msgrp = new CheckboxGroup();
        msgno = new Checkbox("表示しない",msgrp,true);
    	add(msgno);
    	msgno.setBounds(170,220,100,20);
    	msgys = new Checkbox("表示する",msgrp,false);
    	add(msgys);
    	msgys.setBounds(300,220,100,20);
        msgno.addItemListener(this);
        msgys.addItemListener(this);

        // 動作ボタン
        add(btok = new Button("実　　　行"));
        btok.setBounds(300,60,80,20);
        add(btkt = new Button("既定値"));
        btkt.setBounds(300,95,80,20);
        add(btcan = new Button("キャンセル"));
    	btcan.setBounds(300,130,80,20);
        btok.addActionListener(this);
        btkt.addActionListener(this);
        btcan.addActionListener(this);

        // 動作ボタン
        add(btnx = new Button("進　む"));
        // The arrows sit either side of the preview drawn at x = 150 - picw/2; with picw 70 the
        // back is at 115, previous at 35 and next at 205.
        btnx.setBounds(170+picw/2,pich/2+60,60,20);
        add(btbf = new Button("戻　る"));
        btbf.setBounds(70-picw/2,pich/2+60,60,20);
        btnx.addActionListener(this);
        btbf.addActionListener(this);

        // ボタンの固定
        if (!even2.bafl) cbbano.setState(true);
        else if (even2.bafl) cbbayes.setState(true);
        if (!even2.msgfl) msgno.setState(true);
    	else if (even2.msgfl) msgys.setState(true);

        addWindowListener(new DlDispose());

        // モニターの中央指定
        stdsz = Toolkit.getDefaultToolkit().getScreenSize();
    	setLocation((stdsz.width - getSize().width)/2,
    			(stdsz.height - getSize().height)/2);
        }

    // 背景クリア
	public void paint(Graphics g) {

		// 作業用イメージを用意する
      	stdsz = getSize();
  		// A new off-screen image is built on every paint and copied in one step, and update calls
  		// paint directly, so the preview changes without flicker.
  		stimgbf = createImage(stdsz.width,stdsz.height);
      	stgbf = stimgbf.getGraphics();

      	// 背景指定
		stgbf.setColor(Color.lightGray);
        stgbf.fillRect(0,0,stdsz.width,stdsz.height);

        // 数値指定
		stgbf.setColor(Color.white);
		stgbf.drawRect(6,30,stdsz.width-13, stdsz.height-60);
	    stgbf.drawRect(25,212,396,1);
	    stgbf.drawRect(25,242,396,1);
		stgbf.setColor(Color.black);
		stgbf.setFont(new Font("TimesRoman", Font.BOLD, 14));
        stgbf.drawString("裏 面 選 択", 150-picw/2, 50);
		stgbf.setFont(new Font("TimesRoman", Font.PLAIN, 13));

		// その他文字列指定
		stgbf.drawString("場札の最初と最後", 35, 205);
		stgbf.drawString("終 了 判 定 表 示", 35, 235);

        // 画像指定
        stgbf.drawImage(even2.backimg[bango],150-picw/2,60,this);

        // 画像出力
        g.drawImage(stimgbf,0,0,this);
        stgbf.dispose();
	}

	// 画像アップデート
	 public void update(Graphics g) {
		paint(g);
	    }

	// 後始末
	public void destroy() {
		stgbf.dispose();
	}

	// ボタンクリック
	public void actionPerformed(ActionEvent e) {

		boolean endfl = false;

		// 実行ボタン
		if (e.getSource() == btok) {
		   	// The radio choices are read only here, when execute is pressed; item events change
		   	// nothing before that.
		   	if (cbbano.getState()) even2.bafl = false;
	    	else if (cbbayes.getState()) even2.bafl = true;
		   	if (msgno.getState()) even2.msgfl = false;
	    	else if (msgys.getState()) even2.msgfl = true;

			// データ格納
    		even2.backnum = bango;
    		endfl = true;
    		// chngfl makes the game redeal after the dialog returns; cancel and the close box
    		// leave it as the game set it, false.
    		even2.chngfl = true;
		}
		// 既定値
		else if (e.getSource() == btkt) {
			// Defaults: back 1 and both flags on, then the dialog closes with chngfl set.
			even2.backnum = 1;
    		endfl=true;
    		even2.chngfl = true;
    		even2.bafl = true;
    		even2.msgfl = true;
		}
		// 中止ボタン
		else if (e.getSource() == btcan) endfl = true;
		// 次へ(画像選択)
		else if (e.getSource() == btnx) {
			// Wraps the browsed index: with backmax 4, next from 3 gives 0 and previous from 0
			// gives 3.
			bango += 1;
			if (bango == even2.backmax) bango = 0;
		}
		// 前へ(画像選択)
		else if (e.getSource() == btbf) {
			bango -= 1;
			if (bango < 0) bango = even2.backmax-1;
		}

		// ウィンドウ終了、画像変更
		if (endfl) {
			// Execute, default and cancel close the dialog; the arrows only repaint the preview
			// with the new bango.
			setVisible(false);
			dispose();
		}
		else repaint();
	}

	// アイテムカレント変更
	public void itemStateChanged(ItemEvent e) { }

	class DlDispose extends WindowAdapter {
		public void windowClosing(WindowEvent e) {
			// Closing the window disposes without touching the statics, the same effect as cancel.
			dispose();
		}
	}
} // SetEvnクラス 以上
