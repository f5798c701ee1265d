package quavobex;

import javax.swing.table.DefaultTableModel;

//==============================================================================
//  自作のテーブルモデルクラス
//      デフォルトテーブルモデルを継承して作る
//      行を追加する method を一つだけ追加する
//------------------------------------------------------------------------------
public class MyTableModel extends DefaultTableModel
{
    // コンストラクタ
    public MyTableModel(Object[][] data, Object[] columnNames)
    {
        // データとカラム名を設定する
        super.setDataVector(data, columnNames);
    }

    // 新しい行を追加する
    public void addMyRow(int line, String name, long size, String crc)
    {
        // line   は行番号
        // name   はファイル名
        // size   は分割サイズ
        // crc    はCRC値(16 進文字列)
        super.addRow(new Object[] {line, name, size, crc});
    }

    // テーブル内のデータがどのクラスに属するかクラスタイプを返す
    @Override
    public Class getColumnClass(int col)
    {
        // The type comes from row 0, so the table needs at least one row. Every row must keep the
        // same type per column, as addMyRow does: Integer, String, Long, String.
        return (getValueAt(0,col).getClass());
    }
}
