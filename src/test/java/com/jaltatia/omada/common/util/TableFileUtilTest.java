/*
 * Round-trips table files through CsvUtil and ExcelUtil. A CSV value that contains a comma must
 * come back as one cell. An Excel sheet with a row that has no cells must give back only the rows
 * with data.
 */
package com.jaltatia.omada.common.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

class TableFileUtilTest {

    @Test
    void aCsvValueWithACommaStaysOneCellWhenReadBack() throws Exception {
        Map<String, Object> row = Map.of("name", "Lobby, 2F", "mac", "AA-BB-CC-00-00-01");
        String csv = CsvUtil.toCsv(Collections.singletonList(row), new String[] {"name", "mac"}, new String[] {"Name", "MAC"});

        // Index 0 of the result is the value row, so the Name,MAC header line is not among the
        // rows returned.
        List<String[]> read = CsvUtil.readCsv(new ByteArrayInputStream(csv.getBytes()));

        assertArrayEquals(new String[] {"Lobby, 2F", "AA-BB-CC-00-00-01"}, read.get(0));
    }

    @Test
    void anExcelRowWithoutCellsIsSkippedAndTheRestIsRead() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (XSSFWorkbook book = new XSSFWorkbook()) {
            Sheet sheet = book.createSheet();
            sheet.createRow(0).createCell(0).setCellValue("MAC");
            // Row 1 exists but has no cells, which is the case that readExcel must skip.
            sheet.createRow(1);
            sheet.createRow(2).createCell(0).setCellValue("AA-BB-CC-00-00-01");
            book.write(out);
        }

        List<String[]> read = ExcelUtil.readExcel(new ByteArrayInputStream(out.toByteArray()), "devices.xlsx", 1, false);

        // Of the three rows, the header and the cell-less row are left out, leaving one row whose
        // first cell is the MAC.
        assertEquals(1, read.size());
        assertEquals("AA-BB-CC-00-00-01", read.get(0)[0]);
    }
}
