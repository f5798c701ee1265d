/*
 * A text field whose document accepts only the ASCII digits 0 to 9. createDefaultModel supplies
 * NumberOnlyDocument, and its insertString filters every insertion, typed or pasted, before it
 * reaches PlainDocument.
 */
package quavobex;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

//==============================================================================
//  数値型だけが文字としてテキストフィールドに入力できることを制限するクラス
//------------------------------------------------------------------------------
//JTextFieldを継承したNumberFieldクラスの定義
public class NumberField extends JTextField
{
    // JTextFieldクラスのcreateDefaultModel()　をオーバライド
    @Override
    protected Document createDefaultModel() {
        return new NumberOnlyDocument();
    }

    // ドキュメントの入力を受け取りチェックするクラスの定義
    private class NumberOnlyDocument extends PlainDocument {

        // PlainDocumentクラスのinsertString()をオーバライド
        @Override
        public void insertString(int offset, String str, AttributeSet attrSet)
        throws BadLocationException {

            if (str == null) {
                return;
            }

            int textLength = str.length();
            int insertOffset = offset;

            // Digits go in one at a time at an advancing offset, and the first non-digit discards
            // the rest: inserting "12a3" adds only "12", and "a12" adds nothing.
            for (int i=0; i < textLength; i++) {

                char ch = str.charAt(i); // １文字取り出す

                if (('0' <= ch) && (ch <= '9')) {
                    // 入力が数値の場合は登録
                    super.insertString(insertOffset, String.valueOf(ch), attrSet);
                    insertOffset++;
                } else {
                    // 入力が数値以外の場合は処理をしない。データは廃棄する。
                    break;
                }
            }
        }
    }
}
