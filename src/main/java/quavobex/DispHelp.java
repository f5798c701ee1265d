/*
 * Shows a fixed, read-only help text in an application-modal 400x400 dialog. The constructor
 * builds a centred panel holding a scrollable, word-wrapped text area, adds an OK button below it,
 * and ends by calling setVisible(true). Because the dialog is modal, that call blocks the code
 * that created the dialog until the OK button's handler hides it.
 */
package quavobex;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * 「ヘルプ」ダイアログ クラス
 */
@SuppressWarnings("serial")
public class DispHelp extends JDialog implements ActionListener {
	private JPanel helpPane;				// ヘルプ文章表示パネル
	private JTextArea helpTxt;				// スクロールのあるエリア
	private JButton helpBtn;				// OK ボタン
	/**
	 * Appended once to the text area; its newlines act as paragraph breaks, and line wrapping
	 * handles the rest.
	 */
	private final String msg = 				// 表示するメッセージの内容
	  "---- はじめに ----\n"
	+ "　quavobex は、ファイルの分割と、分割したファイルの結合を行うプログラムです。\n"
	+ "　分割を行うと、各分割ファイルの他に、分割指定ファイルという、拡張子 .quavobex の付いたファイルが出来ます。\n"
	+ "　この分割指定ファイルはテキストファイルであり、中には分割元ファイルと各分割ファイルの情報が書かれています。"
	+ "　分割指定ファイルは、分割した各ファイルを quavobex で再度結合する時に必要になりますので、書き換えは推奨しません。\n"
	+ "\n"
	+ "---- ファイルの分割 ----\n"
	+ "　「分割」タブで、ファイルを分割します。"
	+ "　分割すると、各分割ファイルの他に、分割指定ファイルも生成されます。\n"
	+ "＜分割のステップ＞\n"
	+ "１．「分割元ファイルの指定」で、分割したいファイルを指定します。\n"
	+ "２．「分割方法の指定」で、サイズで分割するか、個数で分割するかを選択・指定します。\n"
	+ "３．「分割後の場所指定」で、分割後のファイルの置き場所を指定します。\n"
	+ "４．「分割実行」ボタンを押します。\n"
	+ "\n"
	+ "---- ファイルの結合 ----\n"
	+ "　「結合」タブで、ファイルを結合します。　まず、分割の時に作られた各分割ファイルと分割指定ファイルを同じディレクトリ（フォルダ）に置いてから、次の手順を実行します。\n"
	+ "＜結合のステップ＞\n"
	+ "１．「分割指定ファイルの指定」で、分割指定ファイルを指定します。\n"
	+ "２．「分割ファイルの情報」に、分割指定ファイルに書かれている情報が表示されるので、確認します。\n"
	+ "３．「結合先の場所指定」で、結合後のファイルの置き場所を指定します。\n"
	+ "４．「結合実行」ボタンを押します。\n"
	+ "５．結合が無事終わったら、各分割ファイルと分割指定ファイルを消すか保存しておくかは、使用者次第です。\n"
	+ "\n"
	+ "---- その他 ----\n"
	+ "　quavobex は、分割対象のファイルをバイナリファイルとみなし、単純に分割しているだけなので、Windows 環境であれば COPY /B コマンドで再結合する事が出来ます。　この場合、分割指定ファイルは不要です。\n";
	
	// コンストラクタ
	public DispHelp() {
		
		// Application modality blocks input to the program's other windows and makes the final
		// setVisible(true) block until the dialog is hidden.
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);	// モーダルダイアログ
		setTitle("ヘルプ");										// ダイアログ名
		setSize(400, 400);										// ウインドウサイズ
		setResizable(false);									// ウインドウのサイズ変更の禁止
		setLayout(new BorderLayout());							// コンポーネントのレイアウト
		
		/* ヘルプ文章表示パネル */
		helpPane = new JPanel();
		helpPane.setLayout(new FlowLayout(FlowLayout.CENTER));
		
		/* 表示文章テキスト部 */
		helpTxt = new JTextArea(20, 32);
		helpTxt.setLineWrap(true);								// 横幅を超えたら自動改行
		helpTxt.setWrapStyleWord(true);							// 単語毎に改行する
		helpTxt.setEditable(false);								// 編集不可
		JScrollPane pane = new JScrollPane(helpTxt);
		pane.setPreferredSize(null);
		helpTxt.append(msg);									// 表示するメッセージ
		helpTxt.setSize(100, 100);
		// Appending can leave the caret at the end of the text and scroll the view to the bottom,
		// so the caret is reset to open the text at its start.
		helpTxt.setCaretPosition(0);							// スクロールの初期位置を指定
		helpPane.add(pane);
		
		// ヘルプ文章表示パネルを配置
		add(helpPane, BorderLayout.CENTER);
		
		/* OK ボタン */
		helpBtn = new JButton("OK");
		helpBtn.addActionListener(this);						// リスナーの設定
		add(helpBtn, BorderLayout.SOUTH);
		
		// Must stay last: for a modal dialog this call does not return until the dialog is hidden,
		// so any setup placed after it would run only after closing.
		setVisible(true);
		
	}
	
	/**
	 * アクションイベントの受信
	 * @param ae ActionEvent
	 */
	@Override
	public void actionPerformed(ActionEvent ae) {
		if(ae.getSource() == helpBtn) {							// OK ボタン押下
			// Hiding rather than disposing lets the blocked setVisible(true) in the constructor
			// return, and the dialog object stays alive.
			setVisible(false);										// ダイアログを閉じる
		}
		
	}
	
}
