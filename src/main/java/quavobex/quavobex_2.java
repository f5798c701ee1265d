/*
 * Starts the program by constructing MainForm; main does nothing with its arguments.
 */
package quavobex;

public class quavobex_2
{
    //--------------------------------------------------------------------------
    // メイン
    //--------------------------------------------------------------------------
    public static void main(String[] args)
    {
        new MainForm();
    }
}
