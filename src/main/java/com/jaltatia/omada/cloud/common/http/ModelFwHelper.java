/*
 * Static helpers for firmware handling. It looks up model records from the loaded model list and
 * parses and compares "major.minor.patch" version strings. It also deletes, collects and sizes
 * files, extracts file names from URLs, and checks firmware against a built-in table of known
 * versions per model. The helpers share no state apart from the public modelFirmwareMap and the
 * logger, which FileSizeVisitor also uses.
 */
package com.jaltatia.omada.cloud.common.http;

import com.jaltatia.eap.cloudsdk.util.ThreeTuple;
import com.jaltatia.omada.cloud.common.device.cache.ModelIdListLoader;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.global.ModelFwDO;
import com.jaltatia.omada.domain.entity.omada.global.ModelFwDO.DeviceCategory;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class ModelFwHelper {
    static final Logger LOG = LoggerFactory.getLogger(ModelFwHelper.class);

    private static final String ENCODING = "UTF-8";
    private static final long SIZE_LIMIT = 268435456L;
    /**
     * Captures three numeric fields and ignores whatever follows, so "1.1.1 Build 20170410 Rel.
     * 63431" yields 1, 1 and 1.
     */
    private static final Pattern VERSION_PATTERN = Pattern.compile("^(\\d+)\\.(\\d+)\\.(\\d+)+[\\s|\\S]*");
    private static final Pattern VERSION_PREFIX_PATTERN = Pattern.compile("^((\\d+)\\.(\\d+)\\.(\\d+))+[\\s|\\S]*");

    /**
     * Scans the loaded list for an exact compound-model match. It returns a new ModelFwDO with a
     * null id, the category set to DEVICE, and the hwId, oemId and locale taken from the match. It
     * returns null when the list is null or nothing matches.
     */
    public static ModelFwDO findModelFw(String compoundModel) {

        LOG.debug("Read modelFw from model-version and hwId-oemId map file.");
        List<ModelFwDO> modelFwList = ModelIdListLoader.loadModelFwList();
        if (modelFwList != null) {
            for (ModelFwDO modelFw : modelFwList) {
                if (compoundModel.equals(modelFw.getCompoundModel())) {
                    ModelFwDO newModelFwDO = new ModelFwDO();
                    newModelFwDO.setId(null);
                    newModelFwDO.setCompoundModel(compoundModel);
                    newModelFwDO.setEncryptedHwId(modelFw.getEncryptedHwId());
                    newModelFwDO.setEncryptedOemId(modelFw.getEncryptedOemId());
                    newModelFwDO.setLocale(modelFw.getLocale());
                    newModelFwDO.setCategory(DeviceCategory.DEVICE.getCategory());
                    return newModelFwDO;
                }
            }
        }
        return null;
    }

    /**
     * Compares major, then minor, then patch, and returns only -1, 0 or 1.
     */
    public static int compareParsed(ThreeTuple<Integer, Integer, Integer> v1, ThreeTuple<Integer, Integer, Integer> v2) {
        if (v1.first > v2.first) {
            return 1;
        } else if (v1.first < v2.first) {
            return -1;
        }

        if (v1.second > v2.second) {
            return 1;
        } else if (v1.second < v2.second) {
            return -1;
        }

        if (v1.third > v2.third) {
            return 1;
        } else if (v1.third < v2.third) {
            return -1;
        }

        return 0;
    }

    /**
     * The comparison is numeric, so "1.10.0" against "1.9.5" gives 1 even though it sorts lower as
     * text.
     */
    public static int compareVersion(String version1, String version2) {
        ThreeTuple<Integer, Integer, Integer> v1 = parseVersion(version1);
        ThreeTuple<Integer, Integer, Integer> v2 = parseVersion(version2);
        return compareParsed(v1, v2);
    }

    /**
     * Blank input and input that does not match both give (0, 0, 0), so such versions compare
     * equal to "0.0.0". Unmatched input also logs a warning.
     */
    public static ThreeTuple<Integer, Integer, Integer> parseVersion(String version) {
        if (StringUtil.isBlank(version)) {
            return new ThreeTuple<>(0, 0, 0);
        }

        Matcher matcher = VERSION_PATTERN.matcher(version);
        if (matcher.matches()) {
            String first = matcher.group(1);
            String second = matcher.group(2);
            String third = matcher.group(3);
            return new ThreeTuple<>(Integer.parseInt(first), Integer.parseInt(second), Integer.parseInt(third));
        }

        LOG.warn("Firmware version is in wrong format.");
        return new ThreeTuple<>(0, 0, 0);
    }

    /**
     * Returns only the leading "a.b.c" text, for example "1.2.0" from "1.2.0 Build 20171103 Rel.
     * 50653", or null when there is no match.
     */
    public static String extractVersionPrefix(String version) {
        Matcher matcher = VERSION_PREFIX_PATTERN.matcher(version);
        String result = null;

        if (matcher.matches()) {
            result = matcher.group(1);
        }

        return result;
    }

    /**
     * Works depth first, because File.delete removes a directory only once it is empty. A path
     * that does not exist is ignored.
     */
    public static void deleteRecursively(String fileOrDir) {
        File deleteFile = new File(fileOrDir);

        if (!deleteFile.exists()) {
            return;
        }

        if (deleteFile.isFile() || deleteFile.list().length == 0) {
            deleteFile.delete();
        } else {
            File rmFiles[] = deleteFile.listFiles();
            for (File f : rmFiles) {
                deleteRecursively(f.getAbsolutePath());
            }
            deleteFile.delete();
        }
    }

    /**
     * Appends regular files and empty directories to the caller's list, walking depth first.
     */
    public static void collectFiles(String fileOrDir, List<File> collectedFiles) {
        File deleteFile = new File(fileOrDir);

        if (!deleteFile.exists()) {
            return;
        }

        if (deleteFile.isFile() || deleteFile.list().length == 0) {
            collectedFiles.add(deleteFile);
        } else {
            File rmFiles[] = deleteFile.listFiles();
            for (File f : rmFiles) {
                collectFiles(f.getAbsolutePath(), collectedFiles);
            }
            deleteFile.delete();
        }
    }

    /**
     * Returns the last access time in epoch milliseconds, or 0 when the attributes cannot be read.
     */
    public static long getLastAccessTime(File file) {
        BasicFileAttributes attrs = null;

        try {
            attrs = Files.readAttributes(file.toPath(), BasicFileAttributes.class);
        } catch (IOException e) {
            LOG.warn(e.toString(), e);
            return 0L;
        }
        return attrs.lastAccessTime().toMillis();
    }

    /**
     * Returns 0 for a path that does not exist; otherwise it returns the sum that FileSizeVisitor
     * gathers over the whole tree.
     */
    public static long getDirectorySize(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            return 0;
        }
        final Path path = dir.toPath();
        final AtomicLong size = new AtomicLong(0);

        try {
            Files.walkFileTree(path, new FileSizeVisitor(size));
        } catch (IOException e) {
            // won't happen since the file visitor's methods don't throw it.
            throw new AssertionError("walkFileTree will not throw IOException if the FileVisitor does not");
        }

        return size.get();
    }

    public static String getFileName(String url) {
        String fileName = null;
        try {
            fileName = URLDecoder.decode(url, ENCODING);
            fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
        } catch (UnsupportedEncodingException e) {
            LOG.error(e.toString(), e);
        }
        return fileName;
    }

    /**
     * A null name logs a warning and gives false instead of throwing.
     */
    public static boolean fileExists(String fileName) {
        if (fileName == null) {
            LOG.warn("'fileName' is null.");
            return false;
        }

        File file = new File(fileName);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    // known firmware versions per model
    public static Map<String, Set<String>> modelFirmwareMap = new HashMap<>();
    static {
        modelFirmwareMap.put("EAP225(EU) 1.0/2.0", new HashSet<>(Arrays.asList("1.1.1 Build 20170410 Rel. 63431", "1.1.1 Build 20170629 Rel. 64589")));
        modelFirmwareMap.put("EAP245(US) 1.0", new HashSet<>(Arrays.asList("1.0.0 Build 20161118 Rel. 39186")));
        modelFirmwareMap.put("EAP225(US) 1.0/2.0", new HashSet<>(Arrays.asList("1.1.0 Build 20170227 Rel. 41569")));
        modelFirmwareMap.put("EAP330(EU) 1.0/2.0", new HashSet<>(Arrays.asList("1.0.0 Build 20160708 Rel. 71703", "1.1.0 Build 20170213 Rel. 55044")));
        modelFirmwareMap.put("EAP320(US) 1.0/2.0", new HashSet<>(Arrays.asList("1.2.0 Build 20171103 Rel. 50653", "1.2.0 Build 20180212 Rel. 61421", "1.2.0 Build 20180404 Rel. 64966")));
        modelFirmwareMap.put("EAP320(EU) 1.0/2.0", new HashSet<>(Arrays.asList("1.2.0 Build 20171103 Rel. 50571", "1.2.0 Build 20180212 Rel. 34342", "1.2.0 Build 20180404 Rel. 64433")));
    }

    /**
     * Needs an exact string match against the full version text. An unknown model or an empty set
     * gives false.
     */
    public static boolean isSupportedFirmware(String model, String firmwareId) {
        Set<String> supportedFirmwares = modelFirmwareMap.get(model);
        if (!CollectionUtils.isEmpty(supportedFirmwares)) {
            return supportedFirmwares.contains(firmwareId);
        }
        return false;
    }
}
