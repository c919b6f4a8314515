/*
 * Exports a site's neighbor access point records to the response stream, either as CSV or as an
 * Excel workbook. queryNeighbors counts the site's records. With none it hands off to
 * exportEmptyRogueAps, which writes a file holding only the header. Otherwise it reads the
 * repository 10000 rows per page, and buildRogueApRows turns each page into ordered column maps.
 * The first page fixes the column headers and seeds the workbook; later pages are appended as CSV
 * text or workbook rows. Export response headers are set before any body bytes, and an IOException
 * is logged and answered with GENERAL_ERROR.
 */
package com.jaltatia.omada.service.site.impl;

import com.jaltatia.omada.apigateway.dispatch.response.ResponseAdapter;
import com.jaltatia.omada.common.constant.RadioModeConstants;
import com.jaltatia.omada.common.constant.SecurityModeConstants;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.CsvUtil;
import com.jaltatia.omada.common.util.ExcelUtil;
import com.jaltatia.omada.common.util.ValidationUtil;
import com.jaltatia.omada.domain.entity.data.NeighborApDO;
import com.jaltatia.omada.domain.repository.data.NeighborApRepository;
import com.jaltatia.omada.domain.repository.filter.query.Grid;
import com.jaltatia.omada.domain.repository.filter.query.QueryData;
import com.jaltatia.omada.domain.repository.filter.query.QueryFilter;
import com.jaltatia.omada.domain.repository.omada.site.SiteRepository;
import com.jaltatia.omada.manager.util.DateFormatUtil;
import com.jaltatia.omada.service.client.constant.ClientConstants;
import com.jaltatia.omada.service.client.ExportHeaderUtils;
import com.jaltatia.omada.service.site.NeighborService;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Workbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class NeighborServiceImpl implements NeighborService {
    private final static Logger logger = LoggerFactory.getLogger(NeighborServiceImpl.class);

    @Autowired
    private NeighborApRepository neighborApRepository;

    @Autowired
    private SiteRepository siteRepository;

    @Override
    public OperationResponse queryNeighbors(String siteId, Integer type, ResponseAdapter<?> request) {
        // The site's time zone is used both to format LAST SEEN and to build the export headers.
        String timeZone = siteRepository.findByKey(siteId).getTimeZone();
        String filePrefix = "RogueApList_";
        long totalCount = neighborApRepository.countBySite(siteId);

        // With no rows there is no first row to take header names from, so the empty case uses its
        // own hard-coded header list.
        if (totalCount == 0) {
            return exportEmptyRogueAps(filePrefix, type, request, siteId, timeZone);
        }

        // This is ceiling division: 25000 records gives 1 + 24999/10000 = 3 pages, and exactly
        // 10000 gives 1 + 9999/10000 = 1 page.
        long totalPage = 1 + (totalCount - 1) / 10000;
        QueryData queryData = new QueryData();
        queryData.setCurrentPageSize(10000);
        queryData.setCurrentPage(1);

        // Page one is loaded before the output stream opens, because its rows both fix the headers
        // and seed the export.
        List<Map<String, Object>> allData = buildRogueApRows(queryData, siteId, timeZone);
        // The headers follow the insertion order of the first row's LinkedHashMap, so the column
        // order is the order of the put calls in buildRogueApRows.
        String[] headers = Arrays.copyOf(allData.get(0).keySet().toArray(), allData.get(0).keySet().toArray().length, String[].class);

        try (OutputStream outputStream = request.getOutputStream()) {

            // The workbook holds page one in both branches, but only the Excel branch writes it
            // out.
            try (Workbook workbook = ExcelUtil.writeExcel(allData, headers, headers)) {
                // export to CSV
                if (ClientConstants.EXPORT_CSV.equals(type)) {
                    // Response headers must be set before the first write to the stream.
                    ExportHeaderUtils.setCsvExportHeaders(request, filePrefix, siteId, timeZone);
                    // Page one is written through toCsv. Each later page reuses the same QueryData
                    // with its page number advanced, and its rows are written before the next page
                    // is fetched.
                    outputStream.write(CsvUtil.toCsv(allData, headers, headers).getBytes(StandardCharsets.UTF_8));
                    for (int page = 2; page <= totalPage; page++) {
                        queryData.setCurrentPage(page);
                        String contents = CsvUtil.toCsvRows(buildRogueApRows(queryData, siteId, timeZone), headers);
                        outputStream.write(contents.getBytes(StandardCharsets.UTF_8));
                    }
                } else {
                    // export to Excel
                    ExportHeaderUtils.setXlsxExportHeaders(request, filePrefix, siteId, timeZone);
                    // For Excel, later pages are appended to the in-memory workbook, which is
                    // written to the stream once after the last page.
                    for (int page = 2; page <= totalPage; page++) {
                        queryData.setCurrentPage(page);
                        ExcelUtil.appendRows(buildRogueApRows(queryData, siteId, timeZone), workbook, headers);
                    }
                    workbook.write(outputStream);
                }
                outputStream.flush();
                return OperationResponse.SUCCESS;
            }
        } catch (IOException ioe) {
            // Export IO failures end here and become GENERAL_ERROR rather than being rethrown.
            logger.warn(ioe.toString(), ioe);
            return OperationResponse.GENERAL_ERROR;
        }
    }


    /**
     * Builds a Grid from the page number and size in queryData, filters it to rows whose site
     * equals siteId, and lets the repository fill the grid's data. Each NeighborApDO then becomes
     * one LinkedHashMap whose keys must stay identical, in name and order, to the header array in
     * exportEmptyRogueAps.
     */
    private List<Map<String, Object>> buildRogueApRows(QueryData queryData, String siteId, String timeZone) {
        Grid grid = new Grid(queryData);
        grid.addFilter("site", siteId, QueryFilter.FilterType.eq);
        neighborApRepository.getGrid(grid);
        List<Map<String, Object>> allData = new ArrayList<>();
        for (NeighborApDO neighborAp : (List<NeighborApDO>) (List) grid.getData()) {
            Map<String, Object> rowData = new LinkedHashMap<>();
            rowData.put("NAME/SSID", neighborAp.getSsid());
            rowData.put("BSSID", neighborAp.getBssid());
            // The value is the channel followed by the radio mode name in parentheses.
            rowData.put("CHANNEL", neighborAp.getChannel() + " (" + RadioModeConstants.getModeName(neighborAp.getMode()) + ")");
            rowData.put("SECURITY", SecurityModeConstants.getSecurityName(neighborAp.getSecurity()));
            rowData.put("BEACON", neighborAp.getBeacon());
            rowData.put("LOCATION", "Nearest " + neighborAp.getApName());
            // The value is a percentage from rssiToPercent followed by the raw reading; a signal
            // of -60 gives "P%(-60dBm)", where P is that helper's result.
            rowData.put("SIGNAL", ValidationUtil.rssiToPercent(neighborAp.getSignal()) + "%" + "(" + neighborAp.getSignal() + "dBm)");
            // The timestamp is formatted in the site's time zone with a 12-hour clock and an AM/PM
            // marker.
            rowData.put("LAST SEEN", DateFormatUtil.formatTime(siteId, timeZone, "yyyy-MM-dd hh:mm:ss a",
                    neighborAp.getLastSeen()));
            allData.add(rowData);
        }
        return allData;
    }

    /**
     * Writes a header-only file in the same format the type selects. The headers are listed here
     * because there is no row to derive them from.
     */
    private OperationResponse exportEmptyRogueAps(String filePrefix, Integer type, ResponseAdapter<?> request, String siteId, String timeZone) {
        String[] headers = new String[]{"NAME/SSID", "BSSID", "CHANNEL", "SECURITY", "BEACON", "LOCATION", "SIGNAL", "LAST SEEN"};
        try (OutputStream outputStream = request.getOutputStream()) {
            try (Workbook workbook = ExcelUtil.writeExcel(Collections.emptyList(), headers, headers)) {
                // export to CSV
                if (ClientConstants.EXPORT_CSV.equals(type)) {
                    ExportHeaderUtils.setCsvExportHeaders(request, filePrefix, siteId, timeZone);
                    outputStream.write(CsvUtil.toCsv(Collections.emptyList(), headers, headers).getBytes(StandardCharsets.UTF_8));
                } else {
                    // export to Excel
                    ExportHeaderUtils.setXlsxExportHeaders(request, filePrefix, siteId, timeZone);
                    workbook.write(outputStream);
                }
                outputStream.flush();
                return OperationResponse.SUCCESS;
            }
        } catch (IOException ioe) {
            logger.warn("fail to export empty rogue ap excel", ioe);
            return OperationResponse.GENERAL_ERROR;
        }
    }

}
