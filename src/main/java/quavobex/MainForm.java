/*
 * Builds and runs the main Swing window that splits a file into pieces and joins pieces back into
 * one file. The constructor lays out a menu bar, two tabs (split and join) and a status bar. It
 * applies the system look-and-feel and adds each installed look-and-feel to the View menu. Every
 * registered control reports to the single actionPerformed, which tests the event source branch by
 * branch, fills the shared File fields from the choosers, checks the inputs and passes them to
 * ExecDivFile or ExecConFile. Unless a branch returns early, each event ends in updateGUIState,
 * which enables or disables controls to match the radio buttons and check boxes.
 */
package quavobex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;

/**
 * The frame is its own ActionListener for its menu items, buttons, radio buttons and check boxes,
 * so one handler serves the whole window.
 */
public class MainForm extends JFrame implements ActionListener {
	// 画面サイズ
	private static final int mySizeX = 454;
	private static final int mySizeY = 512;

	// メニューバー関連
	private JMenuBar menuBar;
	private JMenu menuFile;
	private JMenuItem menuFileExit;
	private JMenu menuDisp;
	/**
	 * Slot 0 holds the OS-standard item, and slot i+1 holds the i-th installed look-and-feel,
	 * whose class name is at eachLF index i.
	 */
	private ArrayList<JMenuItem> menuDispEach;
	private JMenu menuHelp;
	private JMenuItem menuHelpHelp;
	private JMenuItem menuHelpVer;
	
	// タブ及び 2 タブのコンポーネント
	private JTabbedPane tab;
	private JPanel divPane;
	private JPanel divSrcFilePane;
	private JTextField divSrcFileName;
	private JButton divSrcFileBtn;
	private JPanel divMethodPane;
	private JPanel divMethodSizePane;
	private JRadioButton divMethodSizeRbtn;
	private JLabel divMethodSizeLbl;
	/**
	 * Split size, parsed as an int and scaled by the unit chosen in divMethodSizeUnit.
	 */
	private NumberField divMethodSize;
	private JLabel divMethodSizeUnitLbl;
	private JComboBox<String> divMethodSizeUnit;
	private JPanel divMethodNumberPane;
	private JRadioButton divMethodNumberRbtn;
	private JLabel divMethodNumberLbl;
	/**
	 * Piece count, which must be at least 2 and no larger than the source file's byte length.
	 */
	private NumberField divMethodNumber;
	private ButtonGroup divMethodRbgrp;
	private JPanel divObjDirPane;
	private JPanel divObjDirPane1;
	private JCheckBox divObjDirCkbx;
	private JPanel divObjDirPane2;
	private JLabel divObjDirLbl;
	private JTextField divObjDirName;
	private JButton divObjDirBtn;
	private JButton divBtn;
	private JPanel conPane;
	private JPanel conInfFilePane;
	private JTextField conInfFileName;
	private JButton conInfFileBtn;
	private JPanel conDispInfFilePane;
	private JTextArea conDispInfFileTxt;
	private JLabel conDispInfFileLbl;
	private JTable conDispInfFileTbl;
	/**
	 * Backs the split-file table; setDispInfFileTbl empties it and refills it.
	 */
	private MyTableModel conDispInfFileTblMdl;
	private String[] conDispInfFileColumn = {
		"番号",
		"ファイル名", "ファイルサイズ (byte)", "CRC (16 進)"};
	/**
	 * A single blank row, so the table shows a placeholder before any split-info file is loaded.
	 */
	private Object[][] conDispInfFileValue = {{"", "", "", ""}};
	private JPanel conObjDirPane;
	private JPanel conObjDirPane1;
	private JCheckBox conObjDirCkbx;
	private JPanel conObjDirPane2;
	private JLabel conObjDirLbl;
	private JTextField conObjDirName;
	private JButton conObjDirBtn;
	private JButton conBtn;

	// ステータスバー
	private JPanel sttBarPane;
	private JLabel sttBarLbl;

	// ファイル選択ダイアログ
	private JFileChooser divSrcFileChooser;
	private JFileChooser divObjDirChooser;
	private JFileChooser conInfFileChooser;
	private JFileChooser conObjDirChooser;

	// 外観
	private UIManager.LookAndFeelInfo[] LFInfo;
	private String defaultLF;
	/**
	 * Class names kept in installed-list order, so menu slot i+1 maps to eachLF.get(i).
	 */
	private ArrayList<String> eachLF;
	
	// 分割 / 結合ファイル
	private File srcFile;
	private File divObjDir;
	private File infFile;
	private File conObjDir;
	
	// 雑用
	private DispHelp dispHelp;
	private ExecDivFile execDivFile;
	/**
	 * Set only when a chosen split-info file passes its checks; the join button refuses to run
	 * while it is null.
	 */
	private DetectInfFile detectInfFile;
	private ExecConFile execConFile;
	
	// コンストラクタ
	public MainForm() {
		// デフォルトの終了処理
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		// このフレーム
		this.setTitle("quavobex");
		setSize(new Dimension(mySizeX, mySizeY));
		getContentPane().setLayout(new BorderLayout());
			
		/* --------------------------------------------------------
		 * メニューバー
		 * -------------------------------------------------------- */
		// メニューバー
		menuBar = new JMenuBar();
		menuBar.setBorder(new BevelBorder(BevelBorder.RAISED));

		// "ファイル" メニュー
		menuFile = new JMenu("ファイル(F)");
		menuFile.setMnemonic('F');
			// 各項目
			menuFileExit = new JMenuItem("終了(X)");
			menuFileExit.setMnemonic('X');
			menuFileExit.addActionListener(this);
			menuFile.add(menuFileExit);
		menuBar.add(menuFile);

		// "表示" メニュー
		menuDisp = new JMenu("表示(V)");
		menuDisp.setMnemonic('V');
			// 各項目は実行時に設定
		menuBar.add(menuDisp);

		// "ヘルプ" メニュー
		menuHelp = new JMenu("ヘルプ(H)");
		menuHelp.setMnemonic('H');
			// 各項目
			menuHelpHelp = new JMenuItem("ヘルプ(H)");
			menuHelpHelp.setMnemonic('H');
			menuHelpHelp.addActionListener(this);
			menuHelp.add(menuHelpHelp);
			menuHelpVer = new JMenuItem("バージョン情報(V)");
			menuHelpVer.setMnemonic('V');
			menuHelpVer.addActionListener(this);
			menuHelp.add(menuHelpVer);
		menuBar.add(menuHelp);

		// メニューバー
		this.setJMenuBar(menuBar);
		
		/* --------------------------------------------------------
		 * タブ
		 * -------------------------------------------------------- */
		// タブ
		tab = new JTabbedPane();
		// One black line border shared by every titled section on both tabs.
		Border border = BorderFactory.createLineBorder(Color.black);
	
		// タブ " 分割 "
		divPane = new JPanel();
		divPane.setLayout(new BoxLayout(divPane, BoxLayout.Y_AXIS));
		
			// pane " 分割元ファイルの指定 "
			divSrcFilePane = new JPanel();
			divSrcFilePane.setBorder(new TitledBorder(border,
				"分割元ファイルの指定", TitledBorder.LEFT, TitledBorder.TOP));
			divSrcFilePane.setLayout(new FlowLayout(FlowLayout.LEFT));
				// 分割元ファイルパス名
				divSrcFileName = new JTextField();
				// Not editable, so the path can only be set through the browse button's chooser.
				divSrcFileName.setEditable(false);
				divSrcFileName.setColumns(30);
				divSrcFilePane.add(divSrcFileName);
				// ボタン
				divSrcFileBtn = new JButton("参照");
				divSrcFileBtn.addActionListener(this);
				divSrcFilePane.add(divSrcFileBtn);
		divPane.add(divSrcFilePane);

			//pane " 分割方法の指定 "
			divMethodPane = new JPanel();
			divMethodPane.setBorder(new TitledBorder(border,
				"分割方法の指定", TitledBorder.LEFT, TitledBorder.TOP));
			divMethodPane.setLayout(new BoxLayout(divMethodPane, BoxLayout.Y_AXIS));
				// 上半分 : サイズで分割する場合
				divMethodSizePane = new JPanel();
				divMethodSizePane.setLayout(new FlowLayout(FlowLayout.LEFT));
					// サイズラジオボタン
					divMethodSizeRbtn = new JRadioButton("サイズで分割", true);
					divMethodSizeRbtn.addActionListener(this);
					divMethodSizePane.add(divMethodSizeRbtn);
					// サイズラベル
					divMethodSizeLbl = new JLabel("サイズ");
					divMethodSizePane.add(divMethodSizeLbl);
					// サイズ（プレーンテキスト）
					divMethodSize = new NumberField();
					divMethodSize.setColumns(10);
					divMethodSizePane.add(divMethodSize);
					// 単位ラベル
					divMethodSizeUnitLbl = new JLabel("単位");
					divMethodSizePane.add(divMethodSizeUnitLbl);
					// 単位コンボボックス
					divMethodSizeUnit  = new JComboBox<String>();
					divMethodSizeUnit.addItem("Kbytes");
					divMethodSizeUnit.addItem("Mbytes");
					divMethodSizeUnit.addItem("Gbytes");
					divMethodSizePane.add(divMethodSizeUnit);
			divMethodPane.add(divMethodSizePane);
				// 下半分 : 個数で分割する場合
				divMethodNumberPane = new JPanel();
				divMethodNumberPane.setLayout(new FlowLayout(FlowLayout.LEFT));
					// 個数ラジオボタン
					divMethodNumberRbtn = new JRadioButton("個数で分割", false);
					divMethodNumberRbtn.addActionListener(this);
					divMethodNumberPane.add(divMethodNumberRbtn);
					// 個数ラベル
					divMethodNumberLbl = new JLabel("個数");
					divMethodNumberPane.add(divMethodNumberLbl);
					// 個数（プレーンテキスト）
					divMethodNumber = new NumberField();
					divMethodNumber.setColumns(10);
					divMethodNumberPane.add(divMethodNumber);
			divMethodPane.add(divMethodNumberPane);
				// 分割方法ラジオボタングループ
				divMethodRbgrp = new ButtonGroup();
				divMethodRbgrp.add(divMethodSizeRbtn);
				divMethodRbgrp.add(divMethodNumberRbtn);
		divPane.add(divMethodPane);

			// pane " 分割後の場所指定 "
			divObjDirPane = new JPanel();
			divObjDirPane.setBorder(new TitledBorder(border,
				"分割後の場所指定", TitledBorder.LEFT, TitledBorder.TOP));
			divObjDirPane.setLayout(new BoxLayout(divObjDirPane, BoxLayout.Y_AXIS));
				// 上半分 : 元ファイルと同じ場所
				divObjDirPane1 = new JPanel();
				divObjDirPane1.setLayout(
					new FlowLayout(FlowLayout.LEFT));
					// 同じ場所にチェックボックス
					divObjDirCkbx = new JCheckBox(
						"分割後のファイルを元ファイルと同じ場所に置く", true);
					divObjDirCkbx.addActionListener(this);
					divObjDirPane1.add(divObjDirCkbx);
			divObjDirPane.add(divObjDirPane1);
				// 下半分 : 異なる場所を指定する
				divObjDirPane2 = new JPanel();
				divObjDirPane2.setLayout(new FlowLayout(FlowLayout.LEFT));
					// 分割先ファイルパス名
					divObjDirName = new JTextField();
					divObjDirName.setEditable(false);
					divObjDirName.setColumns(30);
					divObjDirPane2.add(divObjDirName);
					// ボタン
					divObjDirBtn = new JButton("参照");
					divObjDirBtn.addActionListener(this);
					divObjDirPane2.add(divObjDirBtn);
			divObjDirPane.add(divObjDirPane2);
		divPane.add(divObjDirPane);
		
		// ボタン " 分割実行 "
		divBtn = new JButton("分割実行");
		divBtn.addActionListener(this);
		divPane.add(divBtn);
			
		// タブ " 分割 "
		tab.add("分割", divPane);
	
		// タブ "結合"
		conPane = new JPanel();
		conPane.setLayout(new BoxLayout(conPane, BoxLayout.Y_AXIS));

			// pane " 分割指定ファイルの指定 "
			conInfFilePane = new JPanel();
			conInfFilePane.setBorder(new TitledBorder(border,
				"分割指定ファイルの指定", TitledBorder.LEFT, TitledBorder.TOP));
			conInfFilePane.setLayout(new FlowLayout(FlowLayout.LEFT));
				// 分割指定ファイルパス名
				conInfFileName = new JTextField();
				conInfFileName.setEditable(false);
				conInfFileName.setColumns(30);
				conInfFilePane.add(conInfFileName);
				// ボタン
				conInfFileBtn = new JButton("参照");
				conInfFileBtn.addActionListener(this);
				conInfFilePane.add(conInfFileBtn);
		conPane.add(conInfFilePane);

			// pane " 分割ファイル情報 "
			conDispInfFilePane = new JPanel();
			conDispInfFilePane.setBorder(new TitledBorder(border,
				"分割ファイルの情報", TitledBorder.LEFT, TitledBorder.TOP));
			conDispInfFilePane.setLayout(
				new BoxLayout(conDispInfFilePane, BoxLayout.Y_AXIS));
				// テキストエリア (行, 文字数)
				conDispInfFileTxt = new JTextArea(4, 26);
				conDispInfFileTxt.setEditable(false);
				conDispInfFileTxt.append("元ファイル名：\n");
				conDispInfFileTxt.append("元ファイルサイズ：\n");
				conDispInfFileTxt.append("元ファイル CRC：\n");
				conDispInfFileTxt.append("ファイル分割数：\n");
				conDispInfFileTxt.setSize(340, 40);
				conDispInfFilePane.add(conDispInfFileTxt);
				// テーブルラベル
				conDispInfFileLbl = new JLabel("各分割ファイルについて");
				conDispInfFilePane.add(conDispInfFileLbl);
				// テーブル
				conDispInfFileTblMdl = new MyTableModel(
					conDispInfFileValue, conDispInfFileColumn);
				conDispInfFileTbl = new JTable(conDispInfFileTblMdl);
				// Disabled so the cells cannot be edited or selected; the table only displays
				// data.
				conDispInfFileTbl.setEnabled(false);

			JScrollPane pane = new JScrollPane(conDispInfFileTbl);
			// A null preferred size lets the scroll pane and the table work out their size from
			// content and layout instead of keeping a fixed value.
			pane.setPreferredSize(null);

			TableColumn col = conDispInfFileTbl.getColumnModel().getColumn(0);
			// Keeps the row-number column narrow, at most 48 pixels wide.
			col.setMaxWidth(48);
			conDispInfFileTbl.setPreferredSize(null);
			conDispInfFilePane.add(pane);
		conPane.add(conDispInfFilePane);

			// pane " 結合先の場所指定 "
			conObjDirPane = new JPanel();
			conObjDirPane.setBorder(new TitledBorder(border,
				"結合先の場所指定", TitledBorder.LEFT, TitledBorder.TOP));
			conObjDirPane.setLayout(new BoxLayout(conObjDirPane, BoxLayout.Y_AXIS));
				// 上半分 : 分割ファイルと同じ場所
				conObjDirPane1 = new JPanel();
				conObjDirPane1.setLayout(
					new FlowLayout(FlowLayout.LEFT));
					// 同じ場所にチェックボックス
					conObjDirCkbx = new JCheckBox(
						"結合後のファイルを分割ファイルと同じ場所に置く", true);
					conObjDirCkbx.addActionListener(this);
					conObjDirPane1.add(conObjDirCkbx);
			conObjDirPane.add(conObjDirPane1);
				// 下半分 : 異なる場所を指定する
				conObjDirPane2 = new JPanel();
				conObjDirPane2.setLayout(new FlowLayout(FlowLayout.LEFT));
					// 結合先ファイルパス名
					conObjDirName = new JTextField();
					conObjDirName.setEditable(false);
					conObjDirName.setColumns(30);
					conObjDirPane2.add(conObjDirName);
					// ボタン
					conObjDirBtn = new JButton("参照");
					conObjDirBtn.addActionListener(this);
					conObjDirPane2.add(conObjDirBtn);
			conObjDirPane.add(conObjDirPane2);
		conPane.add(conObjDirPane);
		
		// ボタン " 結合実行 "
		conBtn = new JButton("結合実行");
		conBtn.addActionListener(this);
		conPane.add(conBtn);
			
		// タブ " 結合 "
		tab.add("結合", conPane);
	
		// コンテントパネルに追加
		this.add(tab, BorderLayout.CENTER);

		/* --------------------------------------------------------
		 * ステータスバー
		 * -------------------------------------------------------- */
		// ステータスバー
		sttBarPane = new JPanel();
		sttBarPane.setBorder(new BevelBorder(BevelBorder.LOWERED));
		sttBarPane.setLayout(new FlowLayout(FlowLayout.LEFT));
		sttBarLbl = new JLabel("状態：");
		sttBarPane.add(sttBarLbl);

		// コンテントパネルに追加
		this.add(sttBarPane, BorderLayout.SOUTH);

		/* --------------------------------------------------------
		 * 見栄えに関すること
		 * -------------------------------------------------------- */
		// "表示" のそれぞれの項目
		menuDispEach = new ArrayList<JMenuItem>();
		
		// 初期設定は OS 標準
		defaultLF = UIManager.getSystemLookAndFeelClassName();

		try {
			// 標準のルックアンドフィール（外観）を適用
			UIManager.setLookAndFeel(defaultLF);
			// The components already exist at this point, so updateComponentTreeUI is needed for
			// the built tree to pick up the new look-and-feel.
			SwingUtilities.updateComponentTreeUI(this);
			// 最初の項目に追加
			menuDispEach.add(new JMenuItem("OS 標準の外観"));
			// The OS-standard item is added as slot 0 only after the look-and-feel has been
			// applied successfully.
			menuDispEach.get(0).addActionListener(this);
			menuDisp.add(menuDispEach.get(0));           
		} catch(Exception e) {
			JOptionPane.showMessageDialog(this,
				"OS 標準のルックアンドフィール（外観）が設定出来ませんでした",
				"エラー", JOptionPane.ERROR_MESSAGE);

			// On failure the constructor stops here, which skips the installed look-and-feel
			// items, eachLF, the null resets, updateGUIState and setVisible.
			return;
        }

		/* --------------------------------------------------------
		 * 残った設定
		 * -------------------------------------------------------- */
		// インストールされているルックアンドフィールの取得
		UIManager.LookAndFeelInfo[] installedLookAndFeels =
			UIManager.getInstalledLookAndFeels();

		eachLF = new ArrayList<String>();
        for (int i = 0; i < installedLookAndFeels.length; i++) {
        	eachLF.add(installedLookAndFeels[i].getClassName());
			// ルックアンドフィールのメニュー化
			menuDispEach.add(new JMenuItem(installedLookAndFeels[i].getName()));
			// Uses i + 1 because slot 0 already holds the OS-standard entry.
			menuDispEach.get(i + 1).addActionListener(this);
			menuDisp.add(menuDispEach.get(i + 1));
        }
        
        // Null means nothing has been chosen yet; the join button relies on this for detectInfFile
        // and conObjDir.
        execDivFile = null;
        detectInfFile = null;
		srcFile = null;
		divObjDir = null;
		infFile = null;
		conObjDir = null;
        
        // GUI 設定
        updateGUIState();

		// 表示
		this.setVisible(true);
	}

	/* ------------------------------------------------------------
	 * ステータスバーの文字列を表示する
	 * ------------------------------------------------------------ */
	public void setSttBar(String msg) {
		// An empty msg leaves only the prefix, which is how the split and join actions clear
		// earlier text.
		sttBarLbl.setText("状態：" + msg);
		// Paints at once instead of queuing a repaint, so the text appears even if the caller
		// keeps the event thread busy right afterwards.
		sttBarPane.paintImmediately(sttBarPane.getVisibleRect());
	}
		
	/* ------------------------------------------------------------
	 * イベント処理
	 * ------------------------------------------------------------ */
	@Override
	public void actionPerformed(ActionEvent e) {
		// The source checks are separate ifs, not else-ifs, so every test runs. A branch that
		// returns skips the updateGUIState call at the end. Radio buttons and check boxes have no
		// branch of their own and only reach that final call.
		if(e.getSource() == menuFileExit) {
			// "ファイル" "終了" の処理
			System.exit(0);
		}
		
		if(e.getSource() == menuDispEach.get(0)) {
			// "表示" "OS 標準の外観" の処理
			try {
				// OS 標準の外観を適用する
	            UIManager.setLookAndFeel(defaultLF);
				SwingUtilities.updateComponentTreeUI(this);
			} catch(Exception ex) {
				JOptionPane.showMessageDialog(this,
					"指定のルックアンドフィール（外観）が設定出来ませんでした",
					"エラー", JOptionPane.ERROR_MESSAGE);
	        }
		}
		
		// Starts at 1 because slot 0 is the OS-standard item handled above; item i uses class name
		// eachLF.get(i - 1).
		for(int i = 1; i < (menuDispEach.size()); i++) {
			if(e.getSource() == menuDispEach.get(i)) {
				// "表示" の各項目の処理
				try {
					// JavaVMでインストールされている外観を適用する
		            UIManager.setLookAndFeel(eachLF.get(i - 1));
					SwingUtilities.updateComponentTreeUI(this);
				} catch(Exception ex) {
					JOptionPane.showMessageDialog(this,
						"指定のルックアンドフィール（外観）が設定出来ませんでした",
						"エラー", JOptionPane.ERROR_MESSAGE);
		        }
			}
		}

		if(e.getSource() == menuHelpHelp) {
			// "ヘルプ" "ヘルプ" の処理
			dispHelp = new DispHelp();
		}
		
		if(e.getSource() == menuHelpVer) {
			// "ヘルプ" "バージョン情報" の処理
			JOptionPane.showMessageDialog(this,
				"quavobex version 1.0\n2008/03/20\nProgrammed by Taro Yamada");
		}
		
		if(e.getSource() == divSrcFileBtn) {
			// 分割タブ (分割元ファイルの指定) (参照) の処理
			JFileChooser chooser = new JFileChooser(divSrcFileName.getText());
			chooser.setFileSelectionMode(
				JFileChooser.FILES_ONLY);
			if(chooser.showOpenDialog(this) ==
				JFileChooser.APPROVE_OPTION) {
				srcFile = chooser.getSelectedFile();
				divSrcFileName.setText(srcFile.getAbsolutePath());
				StringBuffer strBuf = new StringBuffer("元ファイルサイズ："
					+ srcFile.length() + " byte");
				// Rounds by whole-unit division plus one. A 3,000,000-byte file gives 3000000 /
				// 1048576 = 2, plus 1, shown as about 3 Mbyte. A 5,000-byte file gives 4 + 1 = 5
				// Kbyte. Files of 1,024 bytes or fewer get no approximation.
				if (srcFile.length() > 1048576L) {
					strBuf.append(" (約 " + ((srcFile.length()
						/ 1048576L) + 1L) + " Mbyte)");
				} else if (srcFile.length() > 1024L) {
					strBuf.append(" (約 " + ((srcFile.length()
						/ 1024L) + 1L) + " Kbyte)");
				}
				setSttBar(strBuf.toString());
			}
		}

		if(e.getSource() == divObjDirBtn) {
			// 分割タブ (分割後の場所指定) (参照) の処理
			JFileChooser chooser = new JFileChooser(divObjDirName.getText());
			chooser.setFileSelectionMode(
				JFileChooser.DIRECTORIES_ONLY);
			if(chooser.showOpenDialog(this) ==
				JFileChooser.APPROVE_OPTION) {
				divObjDir = chooser.getSelectedFile();
				String str = divObjDir.getAbsolutePath();
				// An empty absolute path is rejected, and the field keeps its previous text.
				if(str.length() > 0) {
					divObjDirName.setText(str);
				} else {
					JOptionPane.showMessageDialog(this,
						"不正なディレクトリが選択されました",
						"エラー", JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
		}

		if(e.getSource() == divBtn) {
			// 分割タブ "分割実行" の処理
			long divSize, objSize;
			
			// 入力チェック
			if(divSrcFileName.getText().length() < 1) {
				JOptionPane.showMessageDialog(this, 
					"分割元ファイルを指定してください", "警告",
					JOptionPane.WARNING_MESSAGE);
				return;
			} else {
				srcFile = new File(divSrcFileName.getText());
			}
			if(divObjDirCkbx.isSelected()) {
				// With the same-place box ticked, the destination is built from the source field's
				// text, not from divObjDirName.
				divObjDir = new File(divSrcFileName.getText());
			} else {
				if(divObjDirName.getText().length() < 1) {
					JOptionPane.showMessageDialog(this, 
						"分割先の場所が指定されていません", "警告",
						JOptionPane.WARNING_MESSAGE);
					return;
				} else {
					divObjDir = new File(divObjDirName.getText());
				}
			}
			
			if(divMethodSizeRbtn.isSelected()) {
				if(divMethodSize.getText().length() < 1) {
					JOptionPane.showMessageDialog(this, 
						"サイズを指定してください", "警告",
						JOptionPane.WARNING_MESSAGE);
					return;
				} else {
					// Kbytes, Mbytes, Gbytes の 3 択
					objSize = Integer.parseInt(divMethodSize.getText());
					if(objSize < 1) {
						JOptionPane.showMessageDialog(this, 
							"サイズに 0 は指定出来ません", "警告",
							JOptionPane.WARNING_MESSAGE);
						return;
					}
					// Indexes 0, 1 and 2 follow the order in which the units were added. For
					// example, 2 with Gbytes gives 2 * 1024 * 1024 * 1024 = 2147483648 bytes,
					// which fits a long but not an int.
					if(divMethodSizeUnit.getSelectedIndex() == 0) {
						divSize = objSize * 1024L;
					} else if(divMethodSizeUnit.getSelectedIndex() == 1) {
						divSize = objSize * 1024L * 1024L;
					} else {
						divSize = objSize * 1024L * 1024L * 1024L;
					}
				}
				// Clears the status bar before the split starts.
				setSttBar("");
				// The boolean marks the chosen method: true here with the byte size, false in the
				// other branch with the piece count.
				execDivFile = new ExecDivFile(this,
					srcFile, true, divSize, divObjDir);
			} else {
				if(divMethodNumber.getText().length() < 1) {
					JOptionPane.showMessageDialog(this, 
						"個数を指定してください", "警告",
						JOptionPane.WARNING_MESSAGE);
					return;
				} else {
					objSize = Integer.parseInt(divMethodNumber.getText());
					if(objSize < 2) {
						JOptionPane.showMessageDialog(this, 
							"個数に 0 もしくは 1 は指定出来ません", "警告",
							JOptionPane.WARNING_MESSAGE);
						return;
					}
					// The count may not exceed the file's byte length; a 10-byte file allows at
					// most 10 pieces.
					if(objSize > srcFile.length()) {
						JOptionPane.showMessageDialog(this, 
							"分割元ファイルの byte サイズを超える個数は指定出来ません",
							"警告", JOptionPane.WARNING_MESSAGE);
						return;
					}
				}
				setSttBar("");
				execDivFile = new ExecDivFile(this,
					srcFile, false, objSize, divObjDir);
			}
		}

		if(e.getSource() == conInfFileBtn) {
			// 結合タブ (分割指定ファイルの指定) (参照) の処理
			JFileChooser chooser = new JFileChooser(conInfFileName.getText());
			chooser.setFileSelectionMode(
				JFileChooser.FILES_ONLY);
			if(chooser.showOpenDialog(this) ==
				JFileChooser.APPROVE_OPTION) {
				File chosenFile = chooser.getSelectedFile();
				DetectInfFile detected = new DetectInfFile(chosenFile);
				// A file is accepted only if it is usable and its error code is 0. infFile and
				// detectInfFile, like the text field and table, change only on success.
				if(detected.isUsable() &&
					detected.getErrorCode() == DetectInfFile.ERR_NONE) {
					infFile = chosenFile;
					detectInfFile = detected;
					// InfFile の情報を表示
					setDispInfFileTxt(detectInfFile.getSrcFileInf(), detectInfFile.getDivNumber());
					setDispInfFileTbl(detectInfFile.getDivFileInfs());
					conInfFileName.setText(infFile.getAbsolutePath());
					// ステータスバーの書き換え
					setSttBar("");
				} else {
					JOptionPane.showMessageDialog(this,
						"正しい分割指定ファイルを指定してください",
						"警告", JOptionPane.WARNING_MESSAGE);
					return;
				}
			}
		}

		if(e.getSource() == conObjDirBtn) {
			// 結合タブ (結合先の場所指定) (参照) の処理
			JFileChooser chooser = new JFileChooser(conObjDirName.getText());
			chooser.setFileSelectionMode(
				JFileChooser.DIRECTORIES_ONLY);
			if(chooser.showOpenDialog(this) ==
				JFileChooser.APPROVE_OPTION) {
				conObjDir = chooser.getSelectedFile();
				String str = conObjDir.getAbsolutePath();
				if(str.length() > 0) {
					conObjDirName.setText(str);
				} else {
					JOptionPane.showMessageDialog(this,
						"不正なディレクトリが選択されました",
						"エラー", JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
		}

		if(e.getSource() == conBtn) {
			// 結合タブ (結合実行) の処理
			
			// 入力チェック
			if(detectInfFile == null) {
				JOptionPane.showMessageDialog(this,
					"分割指定ファイルを選択してください",
					"警告", JOptionPane.WARNING_MESSAGE);
				return;
			}
			
			setSttBar("");
			if(conObjDirCkbx.isSelected()) {
				// With the same-place box ticked, infFile itself is passed as the destination
				// argument; otherwise conObjDir is passed.
				execConFile = new ExecConFile(this,
					infFile, infFile, detectInfFile);
			} else {
				// conObjDir is set only by the join tab's browse button, so an unticked box with
				// no chosen folder stops here.
				if(conObjDir == null) {
					JOptionPane.showMessageDialog(this,
						"結合先の場所が指定されていません", "警告",
						JOptionPane.WARNING_MESSAGE);
					return;
				}
				execConFile = new ExecConFile(this,
					infFile, conObjDir, detectInfFile);
			}
		}

		// GUI 設定
		updateGUIState();
	}
		
	/* ------------------------------------------------------------
	 * GUI の状態更新
	 * ------------------------------------------------------------ */
	public void updateGUIState() {
		// 分割タブ (分割方法の指定) (サイズラジオボタン) が
		// ON の場合の設定
		if(divMethodSizeRbtn.isSelected()) {
			// The two ifs cover the two grouped radio buttons, and the number fields and the unit
			// combo follow whichever one is selected.
			divMethodSize.setEditable(true);
			divMethodSizeUnit.setEnabled(true);
			divMethodNumber.setEditable(false);
		}
		// 個数ラジオボタンが ON の場合の設定
		if(divMethodNumberRbtn.isSelected()) {
			divMethodNumber.setEditable(true);
			divMethodSize.setEditable(false);
			divMethodSizeUnit.setEnabled(false);
		}
		// 分割タブ (分割後の場所指定) (同一ディレクトリ)
		// チェックボックスが ON の場合の設定
		if(divObjDirCkbx.isSelected()) {
			// The path fields stay read-only in both states; only the browse button toggles, and
			// it is disabled while the same-place box is ticked.
			divObjDirBtn.setEnabled(false);
		} else {
			divObjDirBtn.setEnabled(true);
		}
		// 結合タブ (結合先の場所指定) (同一ディレクトリ)
		// チェックボックスが ON の場合の設定
		if(conObjDirCkbx.isSelected()) {
			conObjDirBtn.setEnabled(false);
		} else {
			conObjDirBtn.setEnabled(true);
		}
		repaint();
	}
	
	/* ------------------------------------------------------------
	 * 分割指定ファイルに基づく設定
	 * ------------------------------------------------------------ */
	// 分割ファイルの情報を表示
	private void setDispInfFileTxt(FileInf inf, long divNumber) {
		// Clears the placeholder text before writing the four lines; the size line uses the same
		// rounding as the split tab's status message.
		conDispInfFileTxt.setText("");
		conDispInfFileTxt.append("元ファイル名：" + inf.getName() + "\n");
		conDispInfFileTxt.append("元ファイルサイズ：" + inf.getSize() + " byte");
		if (inf.getSize() > 1048576L) {
			conDispInfFileTxt.append(" (約 " + ((inf.getSize()
				/ 1048576L) + 1L) + " Mbyte)");
		} else if (inf.getSize() > 1024L) {
			conDispInfFileTxt.append(" (約 " + ((inf.getSize()
				/ 1024L) + 1L) + " Kbyte)");
		}
		conDispInfFileTxt.append("\n");
		// The CRC text comes from Common.hex8FromLong and is labelled as hexadecimal.
		conDispInfFileTxt.append("元ファイル CRC：" + 
			Common.hex8FromLong(inf.getCrcValue()) + " (16 進表現)\n");
		conDispInfFileTxt.append("ファイル分割数：" + divNumber + " 個\n");
	}
	
	// テーブル表示を divFileInfs の内容に変更
	private void setDispInfFileTbl(ArrayList<FileInf> divFileInfs) {
		// テーブルの全行を削除
		int n = conDispInfFileTblMdl.getRowCount();
		for(int i = 0; i < n; i ++) {
			conDispInfFileTblMdl.removeRow(0);
		}
		
		// 分割ファイルを追加
		int number = 1;
		// Rows are numbered from 1 in list order, and the leading spaces pad the name and CRC
		// cells.
		for (FileInf inf : divFileInfs) {
			conDispInfFileTblMdl.addMyRow(
				number, " " + inf.getName(),
				inf.getSize(), "  " + Common.hex8FromLong(inf.getCrcValue()));
			number++;
		}
	}
}
