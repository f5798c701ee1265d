/*
 * Splits one file into numbered part files plus a text info file that lists the original and every
 * part with its name, size and CRC. The constructor checks the source file, the size or count
 * value and the destination, showing a dialog and returning early on any problem, then hands off
 * to the size-based or count-based planner. Both planners work out the part count, the common part
 * size and the last part size and pass them to execDivFile. execDivFile copies the bytes, reads
 * back each part's CRC and collects FileInf records, which makeDivInfFile writes using the InfFile
 * strings.
 */
package quavobex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.swing.JOptionPane;

//==============================================================================
//  ファイル分割実行クラス
//------------------------------------------------------------------------------
public class ExecDivFile extends InfFile
{
    //--------------------------------------------------------------------------
    // クラスの宣言
    //--------------------------------------------------------------------------
    // エラーコード
    public final static int ERR_NONE             = 0;    // エラーなし
    /**
     * Codes 1 to 4 are set only by the constructor's checks; a run turned away with a notice, or
     * one that fails inside execDivFile, leaves ERR_NONE.
     */
    public final static int ERR_CANNOT_READ      = 1;    // 分割元ファイルが読み取れず
    public final static int ERR_ILLEGAL_DIVSIZE   = 2;    // 分割サイズが不正で実行できず
    public final static int ERR_ILLEGAL_DIVNUMBER = 3;    // 分割個数が不正で実行できず
    public final static int ERR_ILLEGAL_DIVOBJDIR = 4;    // 分割先が存在せず

    // プライベート変数
    private int errorCode = ERR_NONE;

    //--------------------------------------------------------------------------
    // ExecDivFile コンストラクタ
    //--------------------------------------------------------------------------
    public ExecDivFile(MainForm mainForm, File divObjFile, boolean divMode_size, long divValue, File divDest)
    {
        //----------------------------------------------------------------------
        // divObjFile に対して分割処理を行う
        //----------------------------------------------------------------------
        // divObjFile の読み取りチェック
        if (! divObjFile.canRead()) {
            // 分割元ファイルが読み取れなかった場合はエラーを表示，終了
            JOptionPane.showMessageDialog(mainForm, "分割元ファイルが読み取れません",
                    "警告", JOptionPane.WARNING_MESSAGE);
            // A constructor cannot return a status, so the code is stored for the caller to read
            // through getErrorCode.
            errorCode = ERR_CANNOT_READ;
            return;
        }

        // 分割指定値が適正かどうかチェック
        if (divMode_size == true) {
            // サイズ指定の場合
            if (divValue < 1) {
                // 分割サイズが不正の場合は処理をしない
                JOptionPane.showMessageDialog(mainForm, "分割サイズが不正です",
                    "警告", JOptionPane.WARNING_MESSAGE);
                errorCode = ERR_ILLEGAL_DIVSIZE;
                return;
            }
            // A part size equal to or larger than the file would give a single part, so this is a
            // notice rather than an error and errorCode stays ERR_NONE; a 100-byte file with size
            // 100 stops here.
            if (divValue >= divObjFile.length()) {
                // 指定の分割サイズが分割元ファイル『以上』の場合も処理をしない
                JOptionPane.showMessageDialog(mainForm, "指定の分割サイズが分割元ファイル以上のため分割しません",
                    "通知", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
        } else {
            // 個数指定の場合
            if (divValue <= 1) {
                // 分割個数が『1以下』の場合は処理をしない
                JOptionPane.showMessageDialog(mainForm, "分割個数が 1 以下のため分割しません",
                    "通知", JOptionPane.INFORMATION_MESSAGE);
                // A count of 0 or 1 is treated as a notice, so errorCode remains ERR_NONE.
                return;
            }
            // Every part needs at least one byte, so the count may not exceed the file length; a
            // 10-byte file allows at most 10 one-byte parts.
            if (divValue > divObjFile.length()) {
                // 分割個数が『大きすぎる』場合は処理をしない
                JOptionPane.showMessageDialog(mainForm, "分割個数が大きすぎます",
                    "警告", JOptionPane.WARNING_MESSAGE);
                errorCode = ERR_ILLEGAL_DIVNUMBER;
                return;
            }
        }

        // 分割先ディレクトリの存在チェック
        if (! divDest.exists()) {
            // 分割先が存在しない場合は処理しない
            JOptionPane.showMessageDialog(mainForm, "分割先が存在しません",
                    "警告", JOptionPane.WARNING_MESSAGE);
            errorCode = ERR_ILLEGAL_DIVOBJDIR;
            return;
        }

        // 分割ファイルの生成先ディレクトリを取得
        File createDestDir = new File(Common.getDirNameOnly(divDest));

        // 指定の情報でファイル分割を実行
        if (divMode_size == true) {
            // サイズ指定の分割
            execDivFileAsSize(mainForm, divObjFile, divValue, createDestDir);
        } else {
            // 個数指定の分割
            execDivFileAsNumber(mainForm, divObjFile, divValue, createDestDir);
        }
    }

    // 外部からエラーコードを取得する
    public int getErrorCode()
    {
        // The whole split runs inside the constructor, so this value is final once construction
        // returns.
        return (errorCode);
    }

    //--------------------------------------------------------------------------
    // サイズによる分割
    //--------------------------------------------------------------------------
    // divObj           : 分割元ファイル
    // divSize          : 分割サイズ指定(バイト単位)
    private boolean execDivFileAsSize(MainForm mainForm, File divObjFile, long divSize, File divDest)
    {
        // Ceiling division: a 10-byte file with divSize 4 gives 10 / 4 = 2, and the remainder of 2
        // raises the count to 3 parts.
        long divNumber;
        // The last part takes what the first divNumber - 1 parts leave: 10 - 4 * 2 = 2 bytes, or a
        // full 4 bytes when the size divides evenly, as with 12 and 4.
        long lastDivSize;

        // 分割サイズ以上の場合は分割しない
        if (divSize >= divObjFile.length()) {
            // Repeats the constructor's check, so this method on its own never plans a one-part
            // split.
            return (false);
        }

        // 分割個数を算出する
        divNumber = divObjFile.length() / divSize;
        if ((divObjFile.length() % divSize) > 0) {
            // 余り(最終個分)が存在する場合は分割個数を 1 インクリメント
            divNumber++;
        }

        // 最後の分割サイズを算出
        lastDivSize = divObjFile.length() - (divSize * (divNumber - 1));

        // 分割実行
        return (execDivFile(mainForm, divObjFile, divNumber, divSize, lastDivSize, divDest));
    }

    //--------------------------------------------------------------------------
    // 個数による分割
    //--------------------------------------------------------------------------
    // divObj           : 分割元ファイル
    // divNumber        : 分割個数指定
    private boolean execDivFileAsNumber(MainForm mainForm, File divObjFile, long divNumber, File divDest)
    {
        // The common size is rounded down and the remainder goes to the last part: a 10-byte file
        // in 3 parts gives divSize 10 / 3 = 3 and lastDivSize 10 - 3 * 2 = 4.
        long divSize;
        long lastDivSize;

        // 分割個数が不正な場合は分割しない
        if ((divNumber > divObjFile.length()) || (divNumber < 2)) {
            // Counts under 2 or above the file length would give one part or zero-byte parts, so
            // nothing is written.
            return (false);
        }

        // 1個あたりの分割サイズを算出(割り切れない場合を切り捨て)
        divSize = divObjFile.length() / divNumber;
        // 余りの分割サイズを算出
        lastDivSize = divObjFile.length() - (divSize * (divNumber - 1));

        // 分割実行
        return (execDivFile(mainForm, divObjFile, divNumber, divSize, lastDivSize, divDest));
    }

    //--------------------------------------------------------------------------
    // ファイル分割の主処理
    //--------------------------------------------------------------------------
    // divObj           : 分割元ファイル
    // divNumber        : 分割する個数
    // divSize          : 分割サイズ (バイト単位) ※(lastDivSize 以外の)分割個数分共通
    // lastDivSize      : 最終ファイルの分割サイズ (バイト単位)
    // divDestDir       : 分割先ディレクトリ
    private boolean execDivFile(MainForm mainForm, File divObjFile, long divNumber, long divSize, long lastDivSize, File divDest)
    {
        // Declared outside the try so the catch block can report which part was being written.
        int divCount = 0;

        // Final guard shared by both planners: any plan that would copy the whole file into one
        // part gets an error dialog instead of a notice.
        if ((divNumber < 2) || (divSize >= divObjFile.length()) || (lastDivSize >= divObjFile.length())) {
            // 分割個数が1個か，分割サイズが分割元ファイル＜以上＞の場合は分割しない
            mainForm.setSttBar("ファイル分割プログラムエラー");
            JOptionPane.showMessageDialog(mainForm,
                    "ファイル分割中にプログラムエラーが発生しました", "エラー", JOptionPane.ERROR_MESSAGE);
            return (false);
        }

        // 分割するファイル名取得
        // ex.) E:\test\test.txt の場合 test.txt が取り出される
        String strOrgFilePath = divObjFile.toString();
        // lastIndexOf returns -1 when the path has no separator, and substring(0) then keeps the
        // whole path as the name.
        int sepPos = strOrgFilePath.lastIndexOf(File.separator);
        String strOrgFileName = strOrgFilePath.substring(sepPos + 1);

        // 分割指定ファイルに書き込むために分割元ファイル+CRC取得用オブジェクト生成
        FileInf srcFileInf = new FileInf();

        // 分割指定ファイルに記述するための分割元ファイルのCRC値を取得
        long crcValue = Common.getFileCrcValue(divObjFile);
        // A negative result from Common.getFileCrcValue is treated as failure; FileInf also
        // refuses negative CRCs.
        if (crcValue < 0) {
            // CRC 算出でエラーが発生した場合
            mainForm.setSttBar("ファイル CRC 算出エラー");
            JOptionPane.showMessageDialog(mainForm,
                    "分割元ファイルの CRC 算出中にプログラムエラーが発生しました", "エラー", JOptionPane.ERROR_MESSAGE);
            return (false);
        }
        srcFileInf.setFileInf(strOrgFileName, divObjFile.length(), crcValue);

        // 分割するファイルの書き込み用リスト作成
        ArrayList<FileInf> divFileInfList = new ArrayList<FileInf>();

        // Both streams start as null so the catch block can close only the ones that were opened.
        FileInputStream orgFileIn = null;
        FileOutputStream wkDivFileOut = null;
        try {
            // 分割元ファイルを読み込み用に開く
            orgFileIn = new FileInputStream(divObjFile.toString());

            // 分割を開始
            for (divCount = 1; divCount < divNumber; divCount++) {
                // ステータスバー更新
                mainForm.setSttBar("分割中です ... " + divCount + "個目／" + divNumber + "個");

                // 分割後のファイル名取得
                String strWkFileName = makeDivFileName(strOrgFileName, divCount, divNumber);

                // 分割後のファイルを開く
                String strWkDest = divDest.toString() + File.separator + strWkFileName;
                // FileOutputStream creates or truncates the part file, so an existing part with
                // the same name is overwritten.
                wkDivFileOut = new FileOutputStream(strWkDest);

                // 1byte ずつ読んで書き込み…を繰り返す
                // ※処理高速化では 1byte 単位ではなくバッファを使う場合が多い
                int read_data = 0;
                // Copies divSize bytes one read() at a time; the one input stream stays open
                // across parts, so each part continues where the previous one stopped.
                for (long i = 0; i < divSize; i++) {
                    // read() returns -1 at end of file; the copy then stops early and the part is
                    // shorter than divSize.
                    if ((read_data = orgFileIn.read()) == -1) {
                        // EOF の場合終了
                        break;
                    }
                    wkDivFileOut.write(read_data);
                }
                // アウトプットストリームを閉じる
                wkDivFileOut.close();

                // 分割ファイルのCRC値を取得
                crcValue = Common.getFileCrcValue(strWkDest);
                // The CRC is computed from the written file after it is closed, so it describes
                // what is on disk.
                if (crcValue < 0) {
                    // CRC 算出でエラーが発生した場合
                    mainForm.setSttBar("ファイル CRC 算出エラー");
                    JOptionPane.showMessageDialog(mainForm,
                        "分割ファイル " + divCount + "個目の CRC 算出中にプログラムエラーが発生しました", "エラー", JOptionPane.ERROR_MESSAGE);
                    orgFileIn.close();
                    wkDivFileOut.close();
                    return (false);
                }

                // 分割ファイルの情報(ファイル名, ファイルサイズ, CRCの値)の組み合わせを
                // リスト構造に追加する
                divFileInfList.add(new FileInf(strWkFileName, divSize, crcValue));
            }

            // ステータスバー更新
            mainForm.setSttBar("分割中です ... " + divCount + "個目／" + divNumber + "個");

            // 分割後の最後のファイル名取得
            String strWkFileName = makeDivFileName(strOrgFileName, divCount, divNumber);

            // 分割後の最後のファイルを開く
            String strWkDest = divDest.toString() + File.separator + strWkFileName;
            // After the loop divCount equals divNumber, so the last part gets the final number and
            // the status bar shows N of N.
            wkDivFileOut = new FileOutputStream(strWkDest);

            // 1byte ずつ読んで書き込み…を繰り返す
            // ※処理高速化では 1byte 単位ではなくバッファを使う場合が多い
            int read_data = 0;
            // lastDivSize is what the planners left for this part, so this copy should reach the
            // end of the source.
            for (long i = 0; i < lastDivSize; i++) {
                if ((read_data = orgFileIn.read()) == -1) {
                    // EOF の場合終了
                    break;
                }
                wkDivFileOut.write(read_data);
            }
            // アウトプットストリームを閉じる
            wkDivFileOut.close();

            // 分割ファイルのCRC値を取得
            crcValue = Common.getFileCrcValue(strWkDest);
            if (crcValue < 0) {
                // CRC 算出でエラーが発生した場合
                mainForm.setSttBar("ファイル分割中エラー");
                JOptionPane.showMessageDialog(mainForm,
                    "分割ファイル " + divCount + "個目の CRC 算出中にプログラムエラーが発生しました", "エラー", JOptionPane.ERROR_MESSAGE);
                orgFileIn.close();
                wkDivFileOut.close();
                return (false);
            }

            // 分割ファイルの情報(ファイル名, ファイルサイズ, CRCの値)の組み合わせを
            // リスト構造に追加する
            divFileInfList.add(new FileInf(strWkFileName, lastDivSize, crcValue));

            // 入力ストリームは全て書き込み終したのでクローズ
            orgFileIn.close();

        } catch(Exception e) {
            // 例外発生
            // 開いたままのストリームを閉じる
            try {
                // Errors while closing are ignored; the failure is reported once by the dialog
                // below, with the part number taken from divCount.
                if (wkDivFileOut != null) wkDivFileOut.close();
                if (orgFileIn != null) orgFileIn.close();
            } catch(Exception ex) {
            }
            mainForm.setSttBar("ファイル分割中エラー");
            JOptionPane.showMessageDialog(mainForm,
                    "ファイル分割中に問題が発生しました\n" + "分割 " + divCount + " 個目",
                    "エラー", JOptionPane.ERROR_MESSAGE);
            return (false);
        }

        //--------------------------------------------------------------------------
        // 分割指定ファイルの作成
        //--------------------------------------------------------------------------
        mainForm.setSttBar("分割指定ファイルを作成中です");
        // The info file is written only after every part exists, because it lists all their names,
        // sizes and CRCs; if it fails, the parts stay on disk.
        if (!(makeDivInfFile(mainForm, divDest.toString(), strOrgFileName,
                srcFileInf, divNumber, divFileInfList))) {
            mainForm.setSttBar("分割指定ファイル作成エラー");
            JOptionPane.showMessageDialog(mainForm,
                    "分割指定ファイル作成中に問題が発生しました\n" + "ただし、各分割ファイルは生成完了しています",
                    "エラー", JOptionPane.ERROR_MESSAGE);
            return (false);
        }

        // 分割指定ファイル生成処理も無事に終わった場合はここに来る

        // ステータスバー更新
        mainForm.setSttBar("分割終了しました");

        // The path shown is the info file: the original file name plus EXTENSION in the
        // destination directory.
        JOptionPane.showMessageDialog(mainForm,
                "分割終了しました！ 下記の分割指定ファイルを生成しました\n" + divDest.toString() + File.separator + strOrgFileName + EXTENSION,
                "通知", JOptionPane.INFORMATION_MESSAGE);

        return (true);
    }

    //--------------------------------------------------------------------------
    // 分割指定ファイルの作成
    //--------------------------------------------------------------------------
    // divDest          : 分割先ディレクトリ
    // OrgFileName      : 分割元ファイル名
    // srcFileInf       : 分割元ファイルの情報
    // divFileNumber    : 分割した個数
    // divInfList       : 分割したファイルの情報
    //                    (データ項目 → {ファイル名,ファイルサイズ,CRCの値})が要素として存在している
    private boolean makeDivInfFile(MainForm mainForm, String divDest, String orgFileName,
            FileInf srcFileInf, long divFileNumber, ArrayList<FileInf> divInfList)
    {
        // Writes, in order, the header line, the SrcFile line, the DivNumber line and one DivFile
        // line per part, e.g. quavobex version 1.0; then SrcFile={ Name="a.txt"; Size=10; CRC=0x
        // followed by the hex text; }; then DivNumber=3;. Any exception, including a missing list
        // entry, leads to the error dialog and a false result.
        try {
            // 分割指定ファイルのオブジェクト作成
            PrintWriter divInf = new PrintWriter(divDest + File.separator + orgFileName + EXTENSION);

            // ヘッダ部の記述
            divInf.println(HEADER + " 1.0" + TERMINATOR);

            // 分割元ファイルのファイル名，サイズ，CRC値を記述
            divInf.println(SRCFILE + EQUAL + makeWriteLineImageInfFile(srcFileInf) + TERMINATOR);

            // 分割個数を記述
            divInf.println(DIVNUMBER + EQUAL + divFileNumber + TERMINATOR);

            // 分割ファイル情報(ファイル名, ファイルサイズ, CRC値)を記述
            for (long i = 0; i < divFileNumber; i++) {
                // Reads the list by index divFileNumber times, so it must hold one record per part
                // in part order, which is the order execDivFile adds them.
                divInf.println(DIVFILE + EQUAL + makeWriteLineImageInfFile(
                        divInfList.get((int)i)) + TERMINATOR);
            }

            // 書き込みオブジェクトを閉じる(ガベージコレクション待ちにしない)
            divInf.close();
            // PrintWriter は書き込みエラーを例外にしないので確かめる
            if (divInf.checkError()) {
                throw new IOException("分割指定ファイルの書き込みエラー");
            }

        } catch(Exception e) {
            // 例外発生
            JOptionPane.showMessageDialog(mainForm,
                    "分割指定ファイルの作成が出来ません\n" + divDest + File.separator + orgFileName + EXTENSION,
                    "エラー", JOptionPane.ERROR_MESSAGE);
            mainForm.setSttBar("分割指定ファイル作成エラー");
            return (false);
        }

        return (true);
    }

    //--------------------------------------------------------------------------
    // 分割ファイル名の生成
    //--------------------------------------------------------------------------
    // OrgFileName      : 分割元ファイル名
    // divCount         : ファイルの分割順(1 から始まる)
    // maxDivNumber     : 分割ファイルの総数
    private String makeDivFileName(String orgFileName, long divCount, long maxDivNumber)
    {
        // 分割後のファイル名は，分割元ファイル名 + 拡張子 + 分割順の番号 という書式で生成する
        return (orgFileName + EXTENSION + Common.fixMinWidthStringFromLong(divCount, maxDivNumber));
    }

    //--------------------------------------------------------------------------
    // 分割指定ファイルに書き込むファイル情報(ファイル名,ファイルサイズ,CRC値)の文字列作成
    //--------------------------------------------------------------------------
    private String makeWriteLineImageInfFile(FileInf fileInf)
    {
        // { Name="<ファイル名>"; Size=<ファイルサイズ>; CRC=<CRC値>; } の文字列を生成する
        StringBuffer strWriteLineImageS = new StringBuffer();
        // Builds { Name="a.txt"; Size=10; CRC=0x followed by the text from Common.hex8FromLong; };
        // each item starts with a space and ends with TERMINATOR, and a space comes before the
        // closing brace.
        strWriteLineImageS.append(BEGIN);
        strWriteLineImageS.append(" " + FILE_NAME + EQUAL + QUOTE + fileInf.getName() + QUOTE + TERMINATOR);
        strWriteLineImageS.append(" " + FILE_SIZE + EQUAL + fileInf.getSize() + TERMINATOR);
        strWriteLineImageS.append(" " + FILE_CRC + EQUAL + "0x" + Common.hex8FromLong(fileInf.getCrcValue()) + TERMINATOR);
        strWriteLineImageS.append(" " + END);

        return (strWriteLineImageS.toString());
    }
}
