/*
 * Defines the keywords and punctuation of the info-file text format as protected constants.
 * Subclasses such as ExecDivFile join them into lines like DivNumber=3; and SrcFile={
 * Name="a.txt"; Size=10; ... };.
 */
package quavobex;

//==============================================================================
//  分割指定ファイルで使う文字列の定義
//------------------------------------------------------------------------------
public class InfFile
{
    // ヘッダ関係の宣言
    protected final String HEADER      = "quavobex version";     // 読み込んだファイルの Header 確認用
    protected final String SRCFILE     = "SrcFile";            // 分割元ファイルの識別子
    protected final String DIVNUMBER   = "DivNumber";          // 分割個数の識別子
    protected final String DIVFILE     = "DivFile";            // 分割ファイルの識別子
    protected final String ENCRYPTED   = "Encrypted";          // 暗号方式の識別子

    // 共通で使う文字列
    protected final String FILE_NAME   = "Name";               // ファイル名をセットする際に使う文字列
    protected final String FILE_SIZE   = "Size";               // ファイルサイズをセットする際に使う文字列
    protected final String FILE_CRC    = "CRC";                // CRC32 をセットする際に使う文字列
    protected final String EQUAL       = "=";                  // イコールを表現する文字列
    protected final String QUOTE       = "\"";                 // クォートを表現する文字列
    protected final String BEGIN       = "{";                  // ファイル情報開始文字列
    protected final String END         = "}";                  // ファイル情報終了文字列
    protected final String TERMINATOR  = ";";                  // 文の終了文字列

    /**
     * Used both for the info file name and, followed by a part number, for every part file, so all
     * outputs share the original name as a prefix.
     */
    protected final String EXTENSION   = ".quavobex";            // 分割指定ファイル・分割ファイルの拡張子
}
