/*
 * Reads a division info text file once, in the constructor, and records either a usable result or
 * a single error code. The constructor reads the file line by line and strips each line with
 * Common.removeComment. Each line that is not empty goes to detectOneLine, which matches a leading
 * keyword and, for SrcFile and DivFile lines, calls detectOneFileInf to parse the braced Name,
 * Size and CRC record. Once the whole file is read, the constructor cross-checks the collected
 * values. The getters consult isUsable first and, when usable, hand out new FileInf objects built
 * from the stored values.
 */
package quavobex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

public class DetectInfFile extends InfFile {
    
    // Error codes
    private int errorCode;
    /**
     * The first failure decides the code, and the one-pass blocks break out right after it is set.
     * ERR_NONE is the only value for which isUsable can report true.
     */
    public static final int ERR_NONE = 0;
    public static final int ERR_CANNOT_READ = 1;
    public static final int ERR_DIRECTORY = 2;
    public static final int ERR_BAD_FORMAT = 3;
    /**
     * Set only when every format check has passed but the DivFile sizes do not add up to the
     * SrcFile size.
     */
    public static final int ERR_BAD_FILESIZE = 4;
    
    // Attributes
    private File infFile;
    /**
     * Becomes true only at the very end of the constructor, after every read and consistency check
     * has passed.
     */
    private boolean usable;
    
    // Attributes for src file inf
    private boolean srcFileInfExist;
    /**
     * Created only after the directory and readability checks pass, so it stays null on those
     * early errors. That is why the getters test isUsable before touching it.
     */
    private FileInf srcFileInf;
    
    // Attributes for the divide number
    private boolean divNumberExist;
    /**
     * Holds the value from the single DivNumber line. DivFile lines are checked against it while
     * parsing, so it must be set before any DivFile line is accepted.
     */
    private long divNumber;
    
    // Attributes for div file infs
    private long divFileCnt;
    /**
     * Filled in file order, one entry per DivFile line. divFileCnt always equals its size because
     * both are updated together in detectOneLine.
     */
    private ArrayList<FileInf> divFileInfs;
    
    // Construction
    public DetectInfFile(File divInfFile) {
        usable = false;
        errorCode = ERR_NONE;
        
        srcFileInfExist = false;
        divNumberExist = false;
        
        // Builds the reader's File from the same path as the argument.
        infFile = new File(divInfFile.toString());
        
        // Check valid of the divInfFile
        do {
            // Directory and readability are tested before any parsing, so these two errors never
            // leave parsed state behind.
            if(infFile.isDirectory()) {
                errorCode = ERR_DIRECTORY;
                break;
            }
            
            if(!infFile.canRead()) {
                errorCode = ERR_CANNOT_READ;
                break;
            }
            
            srcFileInf = new FileInf();
            
            divNumber = 0;
            divFileCnt = 0;
            divFileInfs = new ArrayList<FileInf>();
            
            // Detect all lines
            do {
                String aLine;
                
                // The reader is closed when the try ends, on the error path too.
                try (BufferedReader br = new BufferedReader(new FileReader(infFile.toString()))) {
                    
                    String oriLine;
                    while(null != (oriLine = br.readLine())) {
                        aLine = Common.removeComment(oriLine);
                        // Lines that are empty after comment removal carry nothing to parse and
                        // are skipped before dispatch.
                        if(0 >= aLine.length()) continue;
                        
                        if(true != detectOneLine(aLine)) {
                            errorCode = ERR_BAD_FORMAT;
                            // This leaves only the read loop. The reader is still closed, and the
                            // errorCode check that follows ends the outer block.
                            break;
                        }
                        
                    }
                    
                } catch(Exception e) {
                    // The catch covers everything inside the try, including the parsing calls, so
                    // an exception from any of them is also reported as ERR_CANNOT_READ.
                    errorCode = ERR_CANNOT_READ;
                    // This break leaves only the inner block; the errorCode check after it ends
                    // the outer block.
                    break;
                }
                
                if(ERR_NONE != errorCode) break;
                
            } while(false);
            
            if(ERR_NONE != errorCode) break;
            
            // All DivInf attributes are set
            do {
                // The post-read checks run in order. For example, DivNumber = 3 with DivFile sizes
                // 100, 100 and 50 passes only if exactly three DivFile lines were read and the
                // SrcFile size is 250; otherwise the code is ERR_BAD_FILESIZE.
                if(!srcFileInfExist) {
                    errorCode = ERR_BAD_FORMAT;
                    break;
                }
                
                if(!divNumberExist) {
                    errorCode = ERR_BAD_FORMAT;
                    break;
                }
                
                // A DivNumber of 0 is rejected here, so a usable result always has at least one
                // DivFile entry.
                if(divNumber < 1) {
                    errorCode = ERR_BAD_FORMAT;
                    break;
                }
                
                // Too many DivFile lines are already stopped during parsing, so this catches the
                // case of too few.
                if(divNumber != divFileCnt) {
                    errorCode = ERR_BAD_FORMAT;
                    break;
                }
                
                // The sum is a plain long addition with no overflow check.
                long divFileTotalSize = 0;
                for(FileInf f : divFileInfs) {
                    divFileTotalSize += f.getSize();
                }
                
                if(divFileTotalSize != srcFileInf.getSize()) {
                    errorCode = ERR_BAD_FILESIZE;
                    break;
                }
                
            } while(false);
            
            if(ERR_NONE != errorCode) break;
            
            // Beyond those detects, the inf file can be used
            usable = true;
            
        } while(false);
        
    }
    
    // Methods
    public boolean isUsable() {
        // errorCode is written only by the constructor and the private parsers it calls, so after
        // construction this guard agrees with the constructor's outcome.
        if(errorCode != ERR_NONE) {
            usable = false;
        }
        
        return usable;
    }
    
    public int getErrorCode() {
        return errorCode;
    }
    
    public FileInf getSrcFileInf() {
        if(!this.isUsable()) return null;
        // Returns a new FileInf built from the stored name, size and CRC, not the field itself.
        return new FileInf(srcFileInf.getName(), srcFileInf.getSize(), srcFileInf.getCrcValue());
    }
    
    public long getDivNumber() {
        // -1 cannot be confused with a real value, because a usable file always has a DivNumber of
        // at least 1.
        if(!this.isUsable()) return -1;
        return divNumber;
    }
    
    public ArrayList<FileInf> getDivFileInfs() {
        if(!this.isUsable()) return null;
        // When the file is usable this list cannot be empty, since DivNumber is at least 1 and
        // must equal the DivFile count.
        if(divFileInfs.size() == 0) return null;
        
        // Each entry is rebuilt as a new FileInf, in file order, into a list sized to match.
        ArrayList<FileInf> result = new ArrayList<FileInf>(divFileInfs.size());
        
        for(FileInf f : divFileInfs) {
            result.add(new FileInf(f.getName(), f.getSize(), f.getCrcValue()));
        }
        
        return result;
    }
    
    // Below functions are to detect a line of the string
    private boolean detectOneLine(String aLine) {
        // Each keyword is matched at the start of the line after leading blanks. "quavobex version"
        // lines are accepted without further checks. Each SrcFile and DivNumber line may appear
        // only once.
        String rest;
        
        // The one-pass block lets each matched keyword break to the shared return true. A line
        // that matches none of the keywords also reaches it and is accepted without any change to
        // state.
        do {
            // Skip the blanks or TABS
            rest = Common.skipSpace(aLine);
            
            // format: quavobex version
            if(true == Common.compareStringsHead(HEADER, rest)) break;
            
            // formate: SrcFile
            if(true == Common.compareStringsHead(SRCFILE, rest)) {
                // A second SrcFile line is a format error even if it is identical to the first.
                if(srcFileInfExist) {
                    errorCode = ERR_BAD_FORMAT;
                    return false;
                }
                
                rest = rest.substring(SRCFILE.length());
                
                // Skip the blanks or TABS
                rest = Common.skipSpace(rest);
                
                if(true != Common.compareStringsHead(EQUAL, rest)) {
                    errorCode = ERR_BAD_FORMAT;
                    return false;
                }
                
                rest = rest.substring(EQUAL.length());
                
                // Skip the blanks or TABS
                rest = Common.skipSpace(rest);
                
                FileInf tmpFileInf = new FileInf();
                if(true != detectOneFileInf(rest, tmpFileInf)) {
                    errorCode = ERR_BAD_FORMAT;
                    return false;
                }
                
                // The stored source record is updated only after the whole record has parsed, so a
                // failed line leaves it unchanged.
                srcFileInf.setName(tmpFileInf.getName());
                srcFileInf.setSize(tmpFileInf.getSize());
                srcFileInf.setCrcValue(tmpFileInf.getCrcValue());
                
                srcFileInfExist = true;
                
                break;
            }
            
            // formate: DivNumber
            if(true == Common.compareStringsHead(DIVNUMBER, rest)) {
                // A second DivNumber line is rejected, so the limit that DivFile lines were
                // counted against cannot change later.
                if(divNumberExist) {
                    errorCode = ERR_BAD_FORMAT;
                    return false;
                }
                
                rest = rest.substring(DIVNUMBER.length());
                
                // Skip the blanks or TABS
                rest = Common.skipSpace(rest);
                
                if(true != Common.compareStringsHead(EQUAL, rest)) {
                    errorCode = ERR_BAD_FORMAT;
                    return false;
                }
                
                rest = rest.substring(EQUAL.length());
                
                // Skip the blanks or TABS
                rest = Common.skipSpace(rest);
                
                // Common.getNumbersOnly returns the leading digit text. An empty result means no
                // number follows the equals sign.
                String divNumberStr = Common.getNumbersOnly(rest);
                if(0 == divNumberStr.length()) {
                    errorCode = ERR_BAD_FORMAT;
                    return false;
                }
                
                // Cutting off the digit text lets the terminator check see what comes right after
                // the number.
                rest = rest.substring(divNumberStr.length());
                
                // Skip the blanks or TABS
                rest = Common.skipSpace(rest);
                
                if(true != Common.compareStringsHead(TERMINATOR, rest)) {
                    errorCode = ERR_BAD_FORMAT;
                    return false;
                }
                
                // The number is converted only after the terminator has been confirmed, so a
                // malformed line never changes divNumber.
                divNumber = Common.longFromString(divNumberStr);
                divNumberExist = true;
                
                break;
            }
            
            // formate: DivFile
            if(true == Common.compareStringsHead(DIVFILE, rest)) {
                // DivFile lines must come after the DivNumber line. A DivFile line placed before
                // it fails here.
                if(!divNumberExist) {
                    errorCode = ERR_BAD_FORMAT;
                    return false;
                }
                
                // This stops a DivFile line beyond the DivNumber count as soon as it appears. For
                // example, with DivNumber = 2, the third DivFile line finds divFileCnt equal to 2
                // and is rejected.
                if(divFileCnt >= divNumber) {
                    errorCode = ERR_BAD_FORMAT;
                    return false;
                }
                
                rest = rest.substring(DIVFILE.length());
                
                // Skip the blanks or TABS
                rest = Common.skipSpace(rest);
                
                if(true != Common.compareStringsHead(EQUAL, rest)) {
                    errorCode = ERR_BAD_FORMAT;
                    return false;
                }
                
                rest = rest.substring(EQUAL.length());
                
                // Skip the blanks or TABS
                rest = Common.skipSpace(rest);
                
                FileInf tmpFileInf = new FileInf();
                if(true != detectOneFileInf(rest, tmpFileInf)) {
                    errorCode = ERR_BAD_FORMAT;
                    return false;
                }
                
                // The list and the counter are updated together, and only for a fully parsed
                // record.
                divFileInfs.add(tmpFileInf);
                divFileCnt++;
                
                break;
            }
            
        } while(false);
        
        return true;
    }
    
    /**
     * Parses the record that follows the equals sign, of the form { Name = "text" ; Size = digits
     * ; CRC = 0x hex ; } ;. It returns false at the first part that does not match. It writes into
     * fileInf only after the whole record has matched.
     */
    private boolean detectOneFileInf(String aLine, FileInf fileInf) {
        String rest = aLine;
        
        // This block never repeats; every path inside it ends in a return.
        do {
            // Skip the blanks or TABS
            rest = Common.skipSpace(rest);
            
            // Word: {
            if(true != Common.compareStringsHead(BEGIN, rest)) {
                errorCode = ERR_BAD_FORMAT;
                return false;
            }
            
            rest = rest.substring(BEGIN.length());
            
            // Skip the blanks or TABS
            rest = Common.skipSpace(rest);
            
            // Word: Name
            if(true != Common.compareStringsHead(FILE_NAME, rest)) {
                errorCode = ERR_BAD_FORMAT;
                return false;
            }
            
            rest = rest.substring(FILE_NAME.length());
            
            // Skip the blanks or TABS
            rest = Common.skipSpace(rest);
            
            // Word: =
            if(true != Common.compareStringsHead(EQUAL, rest)) {
                errorCode = ERR_BAD_FORMAT;
                return false;
            }
            
            rest = rest.substring(EQUAL.length());
            
            // Skip the blanks or TABS
            rest = Common.skipSpace(rest);
            
            // Word: File_Name_Str
            if(true != Common.compareStringsHead(QUOTE, rest)) {
                errorCode = ERR_BAD_FORMAT;
                return false;
            }
            
            rest = rest.substring(QUOTE.length());
            
            // Common.getUntilQuote supplies the name text. An empty name is rejected here.
            String fileNameStr = Common.getUntilQuote(rest, QUOTE);
            if(0 == fileNameStr.length()) {
                errorCode = ERR_BAD_FORMAT;
                return false;
            }
            
            // After the name text is removed, the next check requires the closing quote to follow
            // immediately.
            rest = rest.substring(fileNameStr.length());
            
            if(true != Common.compareStringsHead(QUOTE, rest)) {
                errorCode = ERR_BAD_FORMAT;
                return false;
            }
            
            rest = rest.substring(QUOTE.length());
            
            // Skip the blanks or TABS
            rest = Common.skipSpace(rest);
            
            // Word: ;
            if(true != Common.compareStringsHead(TERMINATOR, rest)) {
                errorCode = ERR_BAD_FORMAT;
                return false;
            }
            
            rest = rest.substring(TERMINATOR.length());
            
            // Skip the blanks or TABS
            rest = Common.skipSpace(rest);
            
            // Word: Size
            if(true != Common.compareStringsHead(FILE_SIZE, rest)) {
                errorCode = ERR_BAD_FORMAT;
                return false;
            }
            
            rest = rest.substring(FILE_SIZE.length());
            
            // Skip the blanks or TABS
            rest = Common.skipSpace(rest);
            
            // Word: =
            if(true != Common.compareStringsHead(EQUAL, rest)) {
                errorCode = ERR_BAD_FORMAT;
                return false;
            }
            
            rest = rest.substring(EQUAL.length());
            
            // Skip the blanks or TABS
            rest = Common.skipSpace(rest);
            
            // Word: File_Size_Str
            String fileSizeStr = Common.getNumbersOnly(rest);
            if(0 == fileSizeStr.length()) {
                errorCode = ERR_BAD_FORMAT;
                return false;
            }
            
            rest = rest.substring(fileSizeStr.length());
            
            // Skip the blanks or TABS
            rest = Common.skipSpace(rest);
            
            // Word: ;
            if(true != Common.compareStringsHead(TERMINATOR, rest)) {
                errorCode = ERR_BAD_FORMAT;
                return false;
            }
            
            rest = rest.substring(TERMINATOR.length());
            
            // Skip the blanks or TABS
            rest = Common.skipSpace(rest);
            
            // Word: CRC
            if(true != Common.compareStringsHead(FILE_CRC, rest)) {
                errorCode = ERR_BAD_FORMAT;
                return false;
            }
            
            rest = rest.substring(FILE_CRC.length());
            
            // Skip the blanks or TABS
            rest = Common.skipSpace(rest);
            
            // Word: =
            if(true != Common.compareStringsHead(EQUAL, rest)) {
                errorCode = ERR_BAD_FORMAT;
                return false;
            }
            
            rest = rest.substring(EQUAL.length());
            
            // Skip the blanks or TABS
            rest = Common.skipSpace(rest);
            
            // Word: CRC prefix - 0x or 0X
            if(true != Common.compareStringsHead("0x", rest) &&
                true != Common.compareStringsHead("0X", rest)) {
                errorCode = ERR_BAD_FORMAT;
                return false;
            }
            
            // The prefix is two characters in either letter case, so one substring of length 2
            // serves both the 0x and 0X checks.
            rest = rest.substring("0x".length());
            
            // Word: CRC_Value_Str
            String crcValueStr = Common.getHexsOnly(rest);
            // At least one hex digit must follow the prefix. Whatever Common.getHexsOnly returns
            // is then removed before the terminator check.
            if(0 == crcValueStr.length()) {
                errorCode = ERR_BAD_FORMAT;
                return false;
            }
            
            rest = rest.substring(crcValueStr.length());
            
            // Skip the blanks or TABS
            rest = Common.skipSpace(rest);
            
            // Word: ;
            if(true != Common.compareStringsHead(TERMINATOR, rest)) {
                errorCode = ERR_BAD_FORMAT;
                return false;
            }
            
            rest = rest.substring(TERMINATOR.length());
            
            // Skip the blanks or TABS
            rest = Common.skipSpace(rest);
            
            // Word: }
            if(true != Common.compareStringsHead(END, rest)) {
                errorCode = ERR_BAD_FORMAT;
                return false;
            }
            
            rest = rest.substring(END.length());
            
            // Skip the blanks or TABS
            rest = Common.skipSpace(rest);
            
            // Word: ;
            if(true != Common.compareStringsHead(TERMINATOR, rest)) {
                // Nothing after this final terminator is examined, so any trailing text on the
                // line is accepted.
                errorCode = ERR_BAD_FORMAT;
                return false;
            }
            
            // The target is written only here, after every part has matched, so callers see either
            // a fully filled FileInf or an untouched one.
            fileInf.setName(fileNameStr);
            fileInf.setSize(Common.longFromString(fileSizeStr));
            // The CRC is converted from the hex digits alone, without the 0x prefix, which was
            // removed earlier.
            fileInf.setCrcValue(Common.longFromHexString(crcValueStr));
            
            return true;
            
        } while(false);
    }
    
}
