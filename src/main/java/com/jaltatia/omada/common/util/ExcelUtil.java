package com.jaltatia.omada.common.util;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class ExcelUtil {

    private static final Logger logger = LoggerFactory.getLogger(ExcelUtil.class);
    private static final String XLS_SUFFIX = ".xls";
    private static final String XLSX_SUFFIX = ".xlsx";

    /**
     * analysis multiple sheet
     * @param inputStream   inputStream
     * @param fileName      filename
     * @param keyNum        number of columns read per row
     * @param dataBegin     whether data starts at the first row of each sheet
     * @return resList      resList
     * @throws Exception    if failed
     * */
    public static List<String[]> readExcel(InputStream inputStream, String fileName, int keyNum,
        boolean dataBegin) throws Exception {
        // Reads every sheet into one list. Each row yields an array of exactly keyNum strings:
        // extra cells are dropped and missing ones stay null.
        List<String[]> resList = new ArrayList<String[]>();
        String[] strArr = null;

        Workbook book = openWorkbook(inputStream, fileName);
        if (null == book) {
            throw new Exception("The excel is null.");
        }
        Sheet sheet = null;
        Row row = null;
        Cell cell = null;

        for (int sheetNum = 0; sheetNum < book.getNumberOfSheets(); sheetNum++) {
            sheet = book.getSheetAt(sheetNum);

            if (sheet == null) {
                continue;
            }
            int startRowNum = sheet.getFirstRowNum();
            // When dataBegin is false, the first row of every sheet is skipped, not just that of
            // the first sheet.
            if (!dataBegin) {
                //Skip the header row
                startRowNum++;
            }

            for (int rowNum = startRowNum; rowNum <= sheet.getLastRowNum(); rowNum++) {
                row = sheet.getRow(rowNum);
                if (row == null) {
                    continue;
                }
                strArr = new String[keyNum];
                int keyIndex = 0;

                // Cells are taken from the row's first defined cell. Leading columns that have no
                // cell therefore shift values to lower indices.
                int startColNum = row.getFirstCellNum();
                for (int colNum = startColNum; colNum < row.getLastCellNum(); colNum++) {
                    cell = row.getCell(colNum);
                    if (keyIndex < keyNum) {
                        strArr[keyIndex] = String.valueOf(cellValue(cell));
                    }
                    keyIndex++;
                }
                // Rows whose first stored value is empty are dropped, which also skips blank rows
                // that still have cells.
                if (strArr != null && strArr[0] != null && !strArr[0].equals("")) {
                    resList.add(strArr);
                }
            }
        }
        inputStream.close();
        return resList;
    }

    //Open the workbook matching the file extension
    private static Workbook openWorkbook(InputStream inputStream, String fileName)
        throws Exception {
        Workbook workbook = null;
        // The extension match is case-sensitive, so ".XLS" is rejected as an invalid format.
        String fileType = fileName.substring(fileName.lastIndexOf("."));
        if (XLS_SUFFIX.equals(fileType)) {//Determine whether the Excel is excel2003.
            workbook = new HSSFWorkbook(inputStream);
        } else if (XLSX_SUFFIX.equals(fileType)) {//Determine whether the Excel is excel2007.
            workbook = new XSSFWorkbook(inputStream);
        } else {
            throw new Exception("The file format is invalid.");
        }
        return workbook;
    }

    //Get the cell contents of all types, all as a string output
    private static Object cellValue(Cell cell) {

        // Numbers in "General" format are rounded to whole numbers, e.g. 3.7 gives "4". The four
        // listed date formats print as yyyy-MM-dd. Any other numeric format prints with two
        // decimals, e.g. 3.14159 gives "3.14".
        if (cell == null) {
            return "";
        }
        DecimalFormat df = new DecimalFormat("0");
        DecimalFormat ds = new DecimalFormat("0.00");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        switch (cell.getCellType()) {
            case STRING:
                return cell.getStringCellValue();
            case NUMERIC:
                // value
                Object cellValue = null;
                if ("General".equals(cell.getCellStyle().getDataFormatString())) {
                    cellValue = df.format(cell.getNumericCellValue());
                } else if ("m/d/yy".equals(cell.getCellStyle().getDataFormatString())
                    || "yyyy-MM-dd".equals(cell.getCellStyle().getDataFormatString())
                    || "yyyy/MM/dd".equals(cell.getCellStyle().getDataFormatString())
                    || "yyyy/m/d".equals(cell.getCellStyle().getDataFormatString())) {
                    // date
                    cellValue = sdf.format(cell.getDateCellValue());
                } else {
                    // decimal point
                    cellValue = ds.format(cell.getNumericCellValue());
                }
                return String.valueOf(cellValue);
            case BOOLEAN:
                // Returned as a Boolean. readExcel turns it into "true" or "false" through
                // String.valueOf.
                return cell.getBooleanCellValue();
            // Formula, blank and error cells all read as "".
            default:
                return "";
        }
    }

    /**
     * write excel.
     * @param dataList  data list
     * @param mapKey    map key value
     * @param colNames  column English name
     * */
    public static Workbook writeExcel(List<Map<String, Object>> dataList, String mapKey[],
        String colNames[]) {
        // Always builds an .xls workbook with one sheet. The header goes in row 0 and data starts
        // at row 1.
        Workbook wb = new HSSFWorkbook();
        //create a sheet
        Sheet sheet = wb.createSheet("sheet1");
        for (int index = 0; index < mapKey.length; index++) {
            // Width is measured in 1/256 of a character, so 5250 is about 20 characters.
            sheet.setColumnWidth(index, 5250);
        }
        //set header
        Row row = sheet.createRow(0);
        // Header cells follow colNames and data cells follow mapKey, so the two arrays should line
        // up by index.
        for (int n = 0; n < colNames.length; n++) {
            row.createCell(n).setCellValue(colNames[n]);
        }

        if (!CollectionUtils.isEmpty(dataList)) {
            for (int i = 0; i < dataList.size(); i++) {
                row = sheet.createRow(i + 1);
                for (int j = 0; j < mapKey.length; j++) {
                    // Null values are written as a single space, not left empty.
                    row.createCell(j).setCellValue(
                        dataList.get(i).get(mapKey[j]) == null ? " " : dataList.get(i)
                            .get(mapKey[j]).toString());
                }
            }
        }
        return wb;
    }

    /**
     * append rows to the first sheet of a workbook made by writeExcel.
     * @param dataList  data list
     * @param workbook  workbook to fill
     * @param mapKey    map key value
     * */
    public static void appendRows(List<Map<String, Object>> dataList, Workbook workbook, String mapKey[]) {
        // Rows go after the last row already in the sheet, in the same cell form as writeExcel.
        Sheet sheet = workbook.getSheetAt(0);
        if (!CollectionUtils.isEmpty(dataList)) {
            int start = sheet.getLastRowNum() + 1;
            for (int i = 0; i < dataList.size(); i++) {
                Row row = sheet.createRow(start + i);
                for (int j = 0; j < mapKey.length; j++) {
                    row.createCell(j).setCellValue(
                        dataList.get(i).get(mapKey[j]) == null ? " " : dataList.get(i)
                            .get(mapKey[j]).toString());
                }
            }
        }
    }
}
