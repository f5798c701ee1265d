/*
 * Rebuilds a split file from its pieces, using the source and piece information parsed by
 * DetectInfFile. The constructor does all the work and reports only through the form's status bar
 * and message dialogs, never by return value or exception. It checks the parsed data, then copies
 * the pieces in list order into one output file, comparing each piece's CRC before it is copied.
 * Afterwards it compares the byte total and the output's CRC with the source info; a mismatch
 * there only warns. pathInside keeps the piece paths and the output path inside their directories.
 */
package quavobex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JOptionPane;

/**
 * 結合処理 クラス
 */
public class ExecConFile {
	
	// コンストラクタ
	// MainForm form:親フォーム, File divFile:分割指定ファイル, File destFile:結合先, DetectInfFile detectInf:分割指定ファイル解読クラス
	public ExecConFile(MainForm form, File divFile, File destFile, DetectInfFile detectInf) {
		if(detectInf.isUsable() == false) {							// 指定の分割指定ファイルが使用不可の時
			JOptionPane.showMessageDialog(form, "分割指定ファイルの処理にエラーが発生しました", "エラー", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Fewer than two pieces counts as invalid content, and nothing is written.
		if(detectInf.getDivNumber() < 2) {							// 分割数が1以下の場合
			JOptionPane.showMessageDialog(form, "分割指定ファイルの内容にエラーがあります", "エラー", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		// Pieces are looked up next to the information file, so they must sit in the same
		// directory.
		String divDir = Common.getDirNameOnly(divFile);				// 分割ファイルのディレクトリ（＝分割指定ファイルのディレクトリ）
		String destDir = Common.getDirNameOnly(destFile);			// 結合後ファイルのディレクトリ
		FileInf srcFileInf = detectInf.getSrcFileInf();				// 分割元ファイルの情報
		ArrayList<FileInf> divFileInfs = detectInf.getDivFileInfs();	// 分割ファイル情報リスト
		
		/* ファイル結合処理 */
		long i = 0;
		long total = 0;
		FileOutputStream  fos = null;
		FileInputStream fis = null;
		try {
			fos = new FileOutputStream(pathInside(destDir, srcFileInf.getName()));
			// The counter is 1-based for the messages, so the list is indexed with i-1. It is
			// declared outside try so the error dialog can name the failing piece; it is 0 if
			// opening the output fails.
			for(i = 1; i <= detectInf.getDivNumber(); i ++) {
				form.setSttBar("結合中です ... " + i + "個目／" + detectInf.getDivNumber() + "個");
				String divFilePath = pathInside(divDir, divFileInfs.get((int)i -1).getName());	// 分割ファイル名
				// The CRC covers the whole piece before any byte of it is copied; on a mismatch
				// the join stops and the partly written output file remains.
				long crc = Common.getFileCrcValue(new File(divFilePath));	// CRCチェックの為、結合前の CRC を計算
				if(crc != divFileInfs.get((int)i -1).getCrcValue()) {	// CRC異常
					form.setSttBar("分割ファイル CRC エラー");
					JOptionPane.showMessageDialog(form, "分割ファイル " + i + " 個目\n'" + divFileInfs.get((int)i -1).getName() + "'\nの CRC が一致しません",
							"エラー", JOptionPane.ERROR_MESSAGE);
					fos.close();
					return;
				}
				fis = new FileInputStream(divFilePath);	// 分割ファイル
				
				/* 指定サイズ分ファイル内容を移す */
				long cnt = 0;
				int c = 0;
				// Copies at most the recorded size, one byte at a time. If a piece recorded as
				// 1000 bytes holds only 900, the copy stops at -1 with cnt 900, and the later size
				// check warns. Extra bytes beyond the recorded size are ignored.
				for(cnt = 0; cnt < divFileInfs.get((int)i -1).getSize(); cnt ++) {
					c = fis.read();
					if(c == -1) break;
					fos.write(c);
				}
				total += cnt;
				fis.close();
			}
			
			fos.close();
		} catch (Exception e) {
			// 開いたままのストリームを閉じる
			try {
				// Either stream may still be open if the exception came in the middle of a copy.
				if(fis != null) fis.close();
				if(fos != null) fos.close();
			} catch (IOException ex) {
			}
			form.setSttBar("ファイル結合エラー");
			JOptionPane.showMessageDialog(form, "ファイル結合中に問題が発生しました\n分割ファイル " + i + " 個目", "エラー", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		/* 最終チェック */
		if(total != srcFileInf.getSize()) {							// サイズ一致チェック
			JOptionPane.showMessageDialog(form, "結合後ファイルのサイズが、結合前のサイズと一致していませんが、結合は完了しました",
					"警告", JOptionPane.WARNING_MESSAGE);
		}
		long crc = Common.getFileCrcValue(new File(destDir + File.separator + srcFileInf.getName()));
		if(crc != srcFileInf.getCrcValue()) {						// CRC一致チェック
			JOptionPane.showMessageDialog(form, "結合後ファイルの CRC が、結合前の CRC と一致していませんが、結合は完了しました",
					"警告", JOptionPane.WARNING_MESSAGE);
		}
		
		form.setSttBar("結合終了しました");
		JOptionPane.showMessageDialog(form, "結合終了しました！ 下記のファイルを生成しました\n" + destDir + File.separator + srcFileInf.getName(),
				"通知", JOptionPane.INFORMATION_MESSAGE);
	}
	
	// ディレクトリ dir 内のファイル name のパスを返す（dir の外を指す場合は例外）
	private static String pathInside(String dir, String name) throws IOException {
		String path = dir + File.separator + name;
		File base = new File(dir + File.separator).getCanonicalFile();
		File target = new File(path).getCanonicalFile();
		// Canonical paths resolve ".." and links. With dir /d, the name "../a.bin" resolves to
		// /a.bin, which lies outside /d and is rejected. A name that resolves to /d itself is
		// rejected too. The IOException lands in the constructor's catch block.
		if(!target.toPath().startsWith(base.toPath()) || target.equals(base)) {
			throw new IOException("ファイル名が不正です: " + name);
		}
		return path;
	}
	
}
