/*
 * Tests DetectInfFile's parsing rules by writing short spec texts to temporary files and checking
 * whether each one is usable or which error code it gets.
 */
package quavobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * 分割指定ファイルの解析規則
 */
public class DetectInfFileTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String SRC = "SrcFile={ Name=\"a\"; Size=3; CRC=0x1; };\n";
	private static final String NUM = "DivNumber=2;\n";
	private static final String DIV1 = "DivFile={ Name=\"a.quavobex1\"; Size=1; CRC=0xa; };\n";
	/**
	 * Same kind of record as DIV1, but with blanks around every token and an uppercase 0X prefix,
	 * which the parser must accept.
	 */
	private static final String DIV2 = "DivFile = {Name = \"a.quavobex2\" ; Size = 2 ; CRC = 0XB ; } ;\n";

	@Test
	public void acceptsCommentsAndUnknownLinesAndRefusesBadFiles() throws Exception {
		// The version line with its trailing comment and the unknown key Other are expected to be
		// ignored.
		DetectInfFile good = detect("quavobex version 1.0; // 注記\nOther=1;\n" + SRC + NUM + DIV1 + DIV2);
		assertTrue(good.isUsable());
		assertEquals(0xBL, good.getDivFileInfs().get(1).getCrcValue());
		assertEquals(DetectInfFile.ERR_BAD_FORMAT, detect(NUM + DIV1 + DIV2).getErrorCode());
		assertEquals(DetectInfFile.ERR_BAD_FORMAT, detect(SRC).getErrorCode());
		// DivNumber must come before the pieces; the next two cases have one piece too many and
		// one too few.
		assertEquals(DetectInfFile.ERR_BAD_FORMAT, detect(SRC + DIV1 + NUM + DIV2).getErrorCode());
		assertEquals(DetectInfFile.ERR_BAD_FORMAT, detect(SRC + NUM + DIV1 + DIV2 + DIV1).getErrorCode());
		assertEquals(DetectInfFile.ERR_BAD_FORMAT, detect(SRC + NUM + DIV1).getErrorCode());
		// The piece sizes 1+1 fall short of the source's 3, whereas 1+2 in the good case match it.
		assertEquals(DetectInfFile.ERR_BAD_FILESIZE, detect(SRC + NUM + DIV1 + DIV1).getErrorCode());
		assertEquals(DetectInfFile.ERR_DIRECTORY, new DetectInfFile(tmp.getRoot()).getErrorCode());
	}

	private DetectInfFile detect(String text) throws Exception {
		File f = tmp.newFile();
		// getBytes uses the platform default charset, which also encodes the Japanese comment
		// text.
		Files.write(f.toPath(), text.getBytes());
		return new DetectInfFile(f);
	}
}
