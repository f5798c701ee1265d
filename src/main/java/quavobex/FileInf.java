/*
 * Holds a file name, a byte size and a CRC value, each with its own set flag, and marks the record
 * usable only when all three are set. Each setter checks its input and, on rejection, returns
 * false without changing anything. Getters return null or -1 for a field that was never set.
 * ExecDivFile builds one record for the original and one per part and turns them into info-file
 * lines.
 */
package quavobex;

//==============================================================================
//  ファイル情報(ファイル名, ファイルサイズ, CRC値)を保持するクラス
//------------------------------------------------------------------------------
public class FileInf
{
    //--------------------------------------------------------------------------
    // クラス変数の定義
    //--------------------------------------------------------------------------
    private boolean usable     = false;      // 以下の情報が全て設定済みか
    /**
     * The Exist flags, not the field values, decide what the getters return, so a size of 0 or a
     * CRC of 0 still counts as set.
     */
    private boolean nameExist  = false;      // ファイル名が設定されているかの確認
    private String  name;                    // ファイル名
    private boolean sizeExist  = false;      // ファイルサイズが設定されているかの確認
    private long    size;                    // ファイルサイズ ※単位: バイト
    private boolean crcExist   = false;      // CRC値が設定されているかの確認
    private long    crcValue;                // CRC値


    //--------------------------------------------------------------------------
    // FileInf コンストラクタ
    //--------------------------------------------------------------------------
    public FileInf()
    {
        ;
    }

    /**
     * Ignores the setters' results: a rejected argument leaves its flag false and usable stays
     * false, so new FileInf("", 10, 5) is not usable.
     */
    public FileInf(String fileName, long fileSize, long crcValue)
    {
        setName(fileName);
        setSize(fileSize);
        setCrcValue(crcValue);
    }

    //--------------------------------------------------------------------------
    // クラス変数の情報が有効かを確認するメソッド
    //--------------------------------------------------------------------------
    public boolean isUsable()
    {
        return (usable);
    }

    //--------------------------------------------------------------------------
    // ファイル情報一式のセット
    //--------------------------------------------------------------------------
    public boolean setFileInf(String fileName, long fileSize, long crcValue)
    {
        // ファイル名をセット
        if (false == setName(fileName)) {
            // Fields are set one at a time and the method stops at the first rejection, keeping
            // earlier fields: an accepted name followed by a negative size leaves only the name
            // set.
            return (false);
        }

        // ファイルサイズをセット
        if (false == setSize(fileSize)) {
            return (false);
        }

        // CRC をセット
        if (false == setCrcValue(crcValue)) {
            return (false);
        }

        // オブジェクトの有効判定フラグを設定
        checkUsable();

        return (true);
    }

    //--------------------------------------------------------------------------
    // ファイル名のセット
    //--------------------------------------------------------------------------
    public boolean setName(String fileName)
    {
        // パラメタが空の場合は設定しない
        if (fileName.length() == 0) {
            // An empty name is rejected; the check calls length(), so the name must not be null.
            return (false);
        }

        name = fileName;
        nameExist = true;

        // オブジェクトの有効判定フラグを設定
        checkUsable();

        return (true);
    }

    //--------------------------------------------------------------------------
    // ファイルサイズのセット
    //--------------------------------------------------------------------------
    // ファイルサイズに設定する値は 0 以上の long 型とする
    public boolean setSize(long fileSize)
    {
        // Refusing negatives keeps the -1 from getSize unambiguous as the unset marker.
        if (fileSize < 0) {
            return (false);
        }

        size = fileSize;
        sizeExist = true;

        // オブジェクトの有効判定フラグを設定
        checkUsable();

        return (true);
    }

    //--------------------------------------------------------------------------
    // CRC値のセット
    //--------------------------------------------------------------------------
    // CRC を設定する値は 0 以上の long 型とする
    public boolean setCrcValue(long crcValue)
    {
        // A negative CRC is how Common.getFileCrcValue reports failure in ExecDivFile, and this
        // check keeps such a value out of the record; getCrcValue uses -1 for unset.
        if (crcValue < 0) {
            return (false);
        }

        this.crcValue = crcValue;
        crcExist = true;

        // オブジェクトの有効判定フラグを設定
        checkUsable();

        return (true);
    }

    //--------------------------------------------------------------------------
    // ファイル名取得
    //--------------------------------------------------------------------------
    // 記憶しているファイル名を String 型で返す
    public String getName()
    {
        if (nameExist == true) {
            // This returns the name, or null if no name was set.
            return (name);
        } else {
            return (null);
        }
    }

    //--------------------------------------------------------------------------
    // ファイルサイズ取得
    //--------------------------------------------------------------------------
    // 記憶しているファイルサイズを long 型で返す
    // ※値が無い場合は -1 を返す
    public long getSize()
    {
        if (sizeExist == true) {
            return (size);
        } else {
            return (-1);
        }
    }

    //--------------------------------------------------------------------------
    // CRC値取得
    //--------------------------------------------------------------------------
    // 記憶しているCRC値を long 型で返す
    public long getCrcValue()
    {
        if (crcExist == true) {
            return (crcValue);
        } else {
            return (-1);
        }
    }

    //--------------------------------------------------------------------------
    // クラス変数の情報コンソール表示(デバッグ用)
    //--------------------------------------------------------------------------
    public void printFileInf()
    {
        System.out.print("  FileInf:");

        // Only usable records print their fields; a partly set record prints just the unusable
        // note.
        if (usable != true) {
            System.out.println(" is unUsable");
        } else {
            System.out.print(" .name:" + (nameExist ? "'" + name + "'" : "(noExist)"));
            System.out.print(", .size:" + (sizeExist ? size : "(noExist)"));
            System.out.println(", crc32:" + (crcExist ? "0x" + Common.hex8FromLong(crcValue) : "(noExist)"));
        }
    }

    //--------------------------------------------------------------------------
    // ファイル整合性判定
    //--------------------------------------------------------------------------
    // ファイル名/ファイルサイズ/CRC値は全て設定されている場合 true(有効)
    // もし未設定があった場合は false を設定する
    private void checkUsable()
    {
        // Runs after every successful setter, so usable always matches the current three flags.
        if (nameExist && sizeExist && crcExist) {
            usable = true;
        } else {
            usable = false;
        }
    }
}
