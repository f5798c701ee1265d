/*
 * Drives the application's main window as a user would. It starts the program, picks out its
 * MainForm frame, and then clicks buttons and fills fields that it reaches by reflection on
 * MainForm's private field names. Every action runs with invokeAndWait on the event thread.
 * DialogAnswerer supplies files to the choosers and closes each message, keeping its text, so
 * checks look at the last message, the status label, and the files written in the temporary
 * folder. Inputs are fixed byte patterns, and their CRC32 is computed here independently to check
 * the spec-file lines.
 */
package quavobex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.nimbus.NimbusLookAndFeel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/**
 * 各機能を、利用者と同じく画面の部品を操作して確かめる
 */
public class MainFormTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * An unanswered dialog would block invokeAndWait forever; this limit turns that into a
	 * failure.
	 */
	@Rule
	public Timeout timeout = Timeout.seconds(60);	// 答えられないダイアログで止まらないように
	/**
	 * The listener is registered when the test object is built, before main opens any window, and
	 * removed in stop.
	 */
	private final DialogAnswerer dialogs = new DialogAnswerer();
	private MainForm form;

	@Before
	public void start() throws Exception {
		SwingUtilities.invokeAndWait(() -> quavobex_2.main(new String[0]));
		// Forms from earlier tests are still listed but have been disposed, so only the
		// displayable one is taken.
		for(Frame f : Frame.getFrames()) {
			if(f instanceof MainForm && f.isDisplayable()) form = (MainForm) f;
		}
	}

	@After
	public void stop() throws Exception {
		dialogs.stop();
		SwingUtilities.invokeAndWait(() -> form.dispose());
	}

	@Test
	public void startOpensWindowWithTabsMenusAndStatusBar() {
		assertTrue(form.isVisible());
		assertEquals("quavobex", form.getTitle());
		JTabbedPane tab = DialogAnswerer.all(form, JTabbedPane.class).get(0);
		assertEquals("分割", tab.getTitleAt(0));
		assertEquals("結合", tab.getTitleAt(1));
		List<String> menus = new ArrayList<String>();
		for(JMenu m : DialogAnswerer.all(form.getJMenuBar(), JMenu.class)) menus.add(m.getText());
		assertEquals(Arrays.asList("ファイル(F)", "表示(V)", "ヘルプ(H)"), menus);
		assertEquals("状態：", status());
	}

	@Test
	public void choosingSourceShowsItsSize() throws Exception {
		chooseSource(file("a.bin", 2500));
		// The Kbyte figure is expected rounded up: 2500/1024 ≈ 2.44 is shown as 3.
		assertEquals("状態：元ファイルサイズ：2500 byte (約 3 Kbyte)", status());
	}

	@Test
	public void splitBySizeWritesPiecesAndInfoFile() throws Exception {
		byte[] data = bytes(2500);
		File src = file("a.bin", 2500);
		chooseSource(src);
		// The size is given in Kbyte, so 1 gives 1024-byte pieces: 2500 = 1024 + 1024 + 452.
		type("divMethodSize", "1");
		click("divBtn");
		assertTrue(dialogs.last().contains("分割終了しました"));
		// The spec file is the source name plus ".quavobex", and each piece adds its 1-based
		// index.
		String inf = new String(Files.readAllBytes(new File(src + ".quavobex").toPath()));
		int[] sizes = {1024, 1024, 452};
		int from = 0;
		for(int i = 0; i < 3; i++) {
			byte[] piece = Files.readAllBytes(new File(src + ".quavobex" + (i + 1)).toPath());
			assertArrayEquals(Arrays.copyOfRange(data, from, from + sizes[i]), piece);
			// Each piece line holds the bare name, the size, and the CRC as 8 uppercase hex
			// digits.
			assertTrue(inf.contains("DivFile={ Name=\"a.bin.quavobex" + (i + 1) + "\"; Size=" + sizes[i]
				+ "; CRC=0x" + crc(piece) + "; };"));
			from += sizes[i];
		}
	}

	@Test
	public void splitByCountGivesRemainderToLastPiece() throws Exception {
		// 10 bytes into 3 pieces gives floor(10/3)=3 each, and the last piece takes the remaining
		// 1 as well.
		File src = splitByCount(3);
		assertEquals(3, new File(src + ".quavobex1").length());
		assertEquals(3, new File(src + ".quavobex2").length());
		assertEquals(4, new File(src + ".quavobex3").length());
		assertTrue(new File(src + ".quavobex").isFile());
	}

	@Test
	public void splitIntoAnotherDirectory() throws Exception {
		File src = file("a.bin", 10);
		File dest = tmp.newFolder("out");
		chooseSource(src);
		click("divObjDirCkbx");
		dialogs.choose(dest);
		click("divObjDirBtn");
		click("divMethodNumberRbtn");
		type("divMethodNumber", "10");
		click("divBtn");
		List<String> names = list(dest);
		// 10 pieces plus the spec file; indexes are padded to the width of 10, so "01" through
		// "10", and after sorting the spec file comes first.
		assertEquals(11, names.size());
		assertEquals(Arrays.asList("a.bin.quavobex", "a.bin.quavobex01"), names.subList(0, 2));
		assertEquals("a.bin.quavobex10", names.get(10));
		// Nothing is written beside the source when another directory is chosen.
		assertEquals(Arrays.asList("a.bin", "out"), list(tmp.getRoot()));
	}

	@Test
	public void splitChecksTellTheUserAndWriteNothing() throws Exception {
		click("divBtn");
		assertEquals("警告: 分割元ファイルを指定してください", dialogs.last());
		chooseSource(file("a.bin", 10));
		click("divBtn");
		assertEquals("警告: サイズを指定してください", dialogs.last());
		type("divMethodSize", "0");
		click("divBtn");
		assertEquals("警告: サイズに 0 は指定出来ません", dialogs.last());
		type("divMethodSize", "1");
		click("divBtn");
		// A 10-byte file is smaller than a 1 Kbyte piece, so it is not split.
		assertEquals("通知: 指定の分割サイズが分割元ファイル以上のため分割しません", dialogs.last());
		click("divMethodNumberRbtn");
		type("divMethodNumber", "1");
		click("divBtn");
		assertEquals("警告: 個数に 0 もしくは 1 は指定出来ません", dialogs.last());
		type("divMethodNumber", "11");
		click("divBtn");
		// 11 pieces would exceed the 10 bytes of the source.
		assertEquals("警告: 分割元ファイルの byte サイズを超える個数は指定出来ません", dialogs.last());
		type("divMethodNumber", "2");
		click("divObjDirCkbx");
		click("divBtn");
		assertEquals("警告: 分割先の場所が指定されていません", dialogs.last());
		assertEquals(Arrays.asList("a.bin"), list(tmp.getRoot()));
	}

	@Test
	public void loadingInfoFileShowsItsContents() throws Exception {
		File src = splitByCount(3);
		File inf = new File(src + ".quavobex");
		dialogs.choose(inf);
		click("conInfFileBtn");
		assertEquals("元ファイル名：a.bin\n元ファイルサイズ：10 byte\n元ファイル CRC：" + crc(bytes(10))
			+ " (16 進表現)\nファイル分割数：3 個\n", ((JTextArea) get("conDispInfFileTxt")).getText());
		JTable table = (JTable) get("conDispInfFileTbl");
		assertEquals(3, table.getRowCount());
		// The name column is expected with a leading space, and the size column as a Long.
		assertEquals(" a.bin.quavobex3", table.getValueAt(2, 1));
		assertEquals(4L, table.getValueAt(2, 2));

		File bad = new File(tmp.newFolder("bad"), "a.bin.quavobex");
		// A spec text without a source record is rejected, and the earlier contents stay on
		// screen.
		Files.write(bad.toPath(), "DivNumber=1;\n".getBytes());
		dialogs.choose(bad);
		click("conInfFileBtn");
		assertEquals("警告: 正しい分割指定ファイルを指定してください", dialogs.last());
		assertEquals(3, table.getRowCount());
		assertTrue(((JTextArea) get("conDispInfFileTxt")).getText().contains("ファイル分割数：3 個"));
		click("conBtn");	// 結合は画面に残る正しいファイルで行う
		assertTrue(dialogs.last().contains("結合終了しました"));
	}

	@Test
	public void joinBesideInfoFileAndIntoAnotherDirectory() throws Exception {
		File src = splitByCount(3);
		// The source is deleted so that joining must rebuild it from the pieces next to the spec
		// file.
		src.delete();
		dialogs.choose(new File(src + ".quavobex"));
		click("conInfFileBtn");
		click("conBtn");
		assertTrue(dialogs.last().contains("結合終了しました"));
		assertArrayEquals(bytes(10), Files.readAllBytes(src.toPath()));

		File dest = tmp.newFolder("out");
		click("conObjDirCkbx");
		dialogs.choose(dest);
		click("conObjDirBtn");
		click("conBtn");
		assertArrayEquals(bytes(10), Files.readAllBytes(new File(dest, "a.bin").toPath()));
	}

	@Test
	public void joinChecksMissingInfoFileDestinationAndChangedPiece() throws Exception {
		click("conBtn");
		assertEquals("警告: 分割指定ファイルを選択してください", dialogs.last());
		File src = splitByCount(3);
		src.delete();
		// The size is kept the same but the bytes differ, so only the CRC check can catch the
		// change; the message gives the 1-based piece number.
		Files.write(new File(src + ".quavobex2").toPath(), new byte[] {9, 9, 9});
		dialogs.choose(new File(src + ".quavobex"));
		click("conInfFileBtn");
		click("conObjDirCkbx");
		click("conBtn");
		assertEquals("警告: 結合先の場所が指定されていません", dialogs.last());
		// Unticking the box again makes the join write beside the spec file.
		click("conObjDirCkbx");
		click("conBtn");
		assertEquals("エラー: 分割ファイル 2 個目\n'a.bin.quavobex2'\nの CRC が一致しません", dialogs.last());
	}

	@Test
	public void displayMenuSetsLookAndFeel() throws Exception {
		for(JMenuItem item : menuDispEach()) {
			if(item.getText().equals("Nimbus")) SwingUtilities.invokeAndWait(() -> item.doClick(0));
		}
		assertTrue(UIManager.getLookAndFeel() instanceof NimbusLookAndFeel);
		// The first item of menuDispEach is the OS-standard look and feel.
		SwingUtilities.invokeAndWait(() -> menuDispEach().get(0).doClick(0));
		assertEquals("OS 標準の外観", menuDispEach().get(0).getText());
		assertTrue(UIManager.getLookAndFeel() instanceof MetalLookAndFeel);
	}

	@Test
	public void helpMenuShowsHelpAndVersion() throws Exception {
		click("menuHelpHelp");
		assertTrue(dialogs.last().startsWith("ヘルプ: ---- はじめに ----"));
		// The help text is expected in a dialog, and no DispHelp window is left showing.
		for(Window w : Window.getWindows()) assertFalse(w instanceof DispHelp && w.isVisible());
		click("menuHelpVer");
		assertTrue(dialogs.last().contains("quavobex version 1.0"));
	}

	@Test
	public void numberFieldKeepsDigitsBeforeFirstNonDigit() throws Exception {
		// Only the digits before the first non-digit are kept: "12a3" becomes "12".
		type("divMethodSize", "12a3");
		assertEquals("12", ((JTextField) get("divMethodSize")).getText());
	}

	// 10 byte のファイルを個数指定で分割する
	private File splitByCount(int count) throws Exception {
		File src = file("a.bin", 10);
		chooseSource(src);
		click("divMethodNumberRbtn");
		type("divMethodNumber", "" + count);
		click("divBtn");
		assertTrue(dialogs.last().contains("分割終了しました"));
		return src;
	}

	private void chooseSource(File src) throws Exception {
		dialogs.choose(src);
		click("divSrcFileBtn");
	}

	private void click(String name) throws Exception {
		// doClick(0) presses the button without the default hold time.
		SwingUtilities.invokeAndWait(() -> ((AbstractButton) get(name)).doClick(0));
	}

	private void type(String name, String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> ((JTextField) get(name)).setText(text));
	}

	@SuppressWarnings("unchecked")
	private List<JMenuItem> menuDispEach() {
		return (List<JMenuItem>) get("menuDispEach");
	}

	private Object get(String name) {
		try {
			// Fields are found by their private names, so renaming one in MainForm makes this fail
			// with IllegalStateException.
			Field f = MainForm.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(form);
		} catch(ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private String status() {
		return ((JLabel) get("sttBarLbl")).getText();
	}

	private File file(String name, int size) throws Exception {
		File f = new File(tmp.getRoot(), name);
		Files.write(f.toPath(), bytes(size));
		return f;
	}

	private static byte[] bytes(int size) {
		byte[] b = new byte[size];
		// i*7+1 cut to a byte makes neighbouring bytes differ, so a misplaced byte changes both
		// the content and the CRC.
		for(int i = 0; i < size; i++) b[i] = (byte) (i * 7 + 1);
		return b;
	}

	private static String crc(byte[] b) {
		CRC32 crc = new CRC32();
		crc.update(b);
		// getValue is never negative, so the same 8-digit uppercase form comes out without
		// masking.
		return String.format("%08X", crc.getValue());
	}

	private static List<String> list(File dir) {
		String[] names = dir.list();
		// File.list gives no fixed order, so the names are sorted before they are compared.
		Arrays.sort(names);
		return Arrays.asList(names);
	}
}
