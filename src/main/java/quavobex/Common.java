/*
 * Static helpers for hex-formatting CRC32 values, streaming a file's CRC32, finding the directory
 * of a path, zero-padding an index to the width of a maximum, and scanning the split-spec text.
 * Each scanner works from the start of its string and returns either the matched prefix or the
 * remaining text. They can be chained: strip the comment, skip blanks, test a keyword, then take
 * digits, hex digits or text up to a quote, and convert the digits with the two long parsers.
 */
package quavobex;

import java.io.File;
import java.io.FileInputStream;
import java.util.zip.CRC32;

//==============================================================================
//  各クラスで共通に使う処理をまとめたクラス
//------------------------------------------------------------------------------
public class Common
{
    //--------------------------------------------------------------------------
    // CRC値を 8 桁の 16 進文字列にする
    //--------------------------------------------------------------------------
    public static String hex8FromLong(long value)
    {
        // CRC32 は 32bit なので必ず 8 桁(0 詰め)になる
        return (String.format("%08X", value & 0xFFFFFFFFL));
    }

    //--------------------------------------------------------------------------
    // ファイルの CRC32 値を取得
    //--------------------------------------------------------------------------
    // ※読み取れない場合は -1 を返す
    public static long getFileCrcValue(File file)
    {
        // The CRC is built up over 8 KB reads, so memory use does not grow with the file size.
        CRC32 crc = new CRC32();
        byte[] buf = new byte[8192];

        // Any failure to open or read, such as a missing file or a directory, is caught and
        // reported as -1, which can never be a CRC because getValue is never negative.
        try (FileInputStream in = new FileInputStream(file)) {
            int len;
            // read returns how many bytes it actually filled, so only buf[0..len) goes into the
            // CRC.
            while ((len = in.read(buf)) != -1) {
                crc.update(buf, 0, len);
            }
        } catch (Exception e) {
            return (-1);
        }

        // The unsigned 32-bit value is held in a long, so 0x80000000 comes back as 2147483648 and
        // not as a negative number.
        return (crc.getValue());
    }

    public static long getFileCrcValue(String path)
    {
        return (getFileCrcValue(new File(path)));
    }

    //--------------------------------------------------------------------------
    // ディレクトリ名の取得
    //--------------------------------------------------------------------------
    // ディレクトリならそのパスを，ファイルなら親ディレクトリのパスを返す
    public static String getDirNameOnly(File file)
    {
        // isDirectory is false for a path that does not exist, so a missing path is handled like a
        // file and its parent is returned.
        if (file.isDirectory()) {
            return (file.getPath());
        }
        // Using the absolute form means a bare name like "a.bin" yields the working directory
        // instead of a null parent; a directory, by contrast, comes back as given, possibly
        // relative.
        return (file.getAbsoluteFile().getParent());
    }

    //--------------------------------------------------------------------------
    // max と同じ桁数になるよう value を 0 詰めした文字列にする
    //--------------------------------------------------------------------------
    // ex.) 12 個中の 3 → "03", 4 個中の 3 → "3"
    public static String fixMinWidthStringFromLong(long value, long max)
    {
        // The width is the digit count of max: for max=12 the format is "%02d", so 3 gives "03". A
        // value wider than that is not cut.
        return (String.format("%0" + Long.toString(max).length() + "d", value));
    }

    //--------------------------------------------------------------------------
    // 以下は分割指定ファイルの解析用(いずれも文字列の先頭から処理する)
    //--------------------------------------------------------------------------
    // "//" から行末までのコメントを取り除く
    public static String removeComment(String line)
    {
        // The first "//" anywhere in the line ends the kept text.
        int pos = line.indexOf("//");
        if (pos < 0) {
            return (line);
        }
        return (line.substring(0, pos));
    }

    // 先頭の空白・タブを読み飛ばす
    public static String skipSpace(String s)
    {
        int i = 0;
        // Only spaces and tabs are skipped; other whitespace such as a carriage return stays.
        while ((i < s.length()) && ((s.charAt(i) == ' ') || (s.charAt(i) == '\t'))) {
            i++;
        }
        return (s.substring(i));
    }

    // s が head で始まるか
    public static boolean compareStringsHead(String head, String s)
    {
        return (s.startsWith(head));
    }

    // 先頭の 10 進数字の並びを取り出す
    public static String getNumbersOnly(String s)
    {
        int i = 0;
        // The result is empty when s does not start with a digit, and longFromString throws
        // NumberFormatException on empty input.
        while ((i < s.length()) && ("0123456789".indexOf(s.charAt(i)) >= 0)) {
            i++;
        }
        return (s.substring(0, i));
    }

    // 先頭の 16 進数字の並びを取り出す
    public static String getHexsOnly(String s)
    {
        int i = 0;
        // Both letter cases are accepted, but a "0x" prefix is not consumed: "0x1" yields "0", so
        // the prefix must be skipped first.
        while ((i < s.length()) && ("0123456789abcdefABCDEF".indexOf(s.charAt(i)) >= 0)) {
            i++;
        }
        return (s.substring(0, i));
    }

    // 最初の quote の手前までを取り出す(quote が無ければ全体)
    public static String getUntilQuote(String s, String quote)
    {
        int pos = s.indexOf(quote);
        if (pos < 0) {
            return (s);
        }
        return (s.substring(0, pos));
    }

    // 10 進数字列を long 値にする
    public static long longFromString(String s)
    {
        return (Long.parseLong(s));
    }

    // 16 進数字列を long 値にする
    public static long longFromHexString(String s)
    {
        // Up to 16 hex digits fit as long as the value stays within the signed range; for example,
        // "FFFFFFFF" gives 4294967295.
        return (Long.parseLong(s, 16));
    }
}
