/*
 * Keeps small serialized lists of string maps as files in a private folder and mirrors each file
 * into a folder on external storage. Every read first runs syncDirectories, which copies files
 * between the two folders by name, MD5 and the last record's systemTimestamp, then prefers the
 * internal copy. recordStat and getStatValue keep one running-total record per yyyyMMdd day and
 * reset it when the day advances; recordStat also mirrors the totals into ApiManager. appendRecord
 * adds a map and frees space through hasEnoughSpace and trimOldestFile until it fits. Every write
 * goes through saveAndExport, which writes the internal file and then copies it out.
 */
package com.android.data.sdk.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.android.data.sdk.api.ApiManager;
import com.obratix.android.utils.SerializeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * All members are static. The internal folder is context.getFileStreamPath(curTabName), the
 * external folder is activityName under the external storage root, and a cache file has the same
 * name in both folders.
 */
public class FileCacheUtils {

    /**
     * 记录数据统计
     * @param context 应用程序上下文环境
     * @param activityName 外部缓存文件夹名称
     * @param curTabName 内部缓存文件夹名称
     * @param cacheFileName 缓存文件名称
     * @param consumingTime 花费时间
     * @param consumingSuccessTime 渲染成功花费时间
     */
    public synchronized static void recordStat(final Context context, final String activityName, final String curTabName, final String cacheFileName,
                                               long consumingTime, long consumingSuccessTime) {
        // Any failure while reading, syncing or deserializing reaches the outer catch, which
        // deletes this cache file on both sides so that the next call starts from an empty list.
        try {
            LinkedList<HashMap<String, String>> linkedList = (LinkedList<HashMap<String, String>>)
                    SerializeUtils.deserialize(readCachedData(context, activityName, curTabName, cacheFileName));
            // A null result from deserialization becomes an empty list, so the size check below
            // falls through to the fresh-start branch.
            if(null == linkedList) {
                linkedList = new LinkedList<HashMap<String, String>>();
            }
            long totalSuccessTime = 0;
            long totalTime = 0;
            long totalCount = 0;
            long beforeTimestamp;
            long curTimestamp_Long;
            try {
                // The day is an eight-digit yyyyMMdd number whose numeric order matches calendar
                // order, so a plain long comparison detects a later day.
                String curTimestamp_String = FileCacheUtils.formatDate(ApiManager.getInstance().getCurrentTime(), "yyyyMMdd");
                // Only the first map is read. A file counts as having totals only when that map
                // holds all four keys; a map missing any key is handled like an empty file.
                if(linkedList.size() > 0
                        && linkedList.get(0).containsKey("systemTimestamp")
                        && linkedList.get(0).containsKey("totalTime")
                        && linkedList.get(0).containsKey("totalSuccessTime")
                        && linkedList.get(0).containsKey("totalCount")) {
                    totalSuccessTime = Long.parseLong(linkedList.get(0).get("totalSuccessTime"));
                    totalTime = Long.parseLong(linkedList.get(0).get("totalTime"));
                    totalCount = Long.parseLong(linkedList.get(0).get("totalCount"));
                    beforeTimestamp = Long.parseLong(linkedList.get(0).get("systemTimestamp"));
                    curTimestamp_Long = Long.parseLong(curTimestamp_String);
                    // Day rollover: when the stored day is earlier than today, the ApiManager
                    // counters restart and the file is replaced by a record holding only this
                    // sample. Example: stored 300/250/3 and a new sample of 40/30 on a later day
                    // give 40/30/1.
                    if(curTimestamp_Long > beforeTimestamp) {
                        ApiManager.getInstance().resetTotalTime();
                        ApiManager.getInstance().resetTotalSuccessTime();
                        ApiManager.getInstance().resetTotalCount();
                        ApiManager.getInstance().setStatDate(curTimestamp_Long);
                        ApiManager.getInstance().addTotalCount(1L);
                        ApiManager.getInstance().addTotalSuccessTime(consumingSuccessTime);
                        ApiManager.getInstance().addTotalTime(consumingTime);

                        linkedList.clear();
                        HashMap<String, String> valMap = new HashMap<String, String>();
                        valMap.put("totalTime", consumingTime + "");
                        valMap.put("totalSuccessTime", consumingSuccessTime + "");
                        valMap.put("totalCount", 1 + "");
                        valMap.put("systemTimestamp", curTimestamp_String);
                        linkedList.add(valMap);
                        String result = SerializeUtils.serialize(linkedList);
                        saveAndExport(context, activityName, curTabName, cacheFileName, result);

                        // The return keeps the shared write below from running a second time for
                        // the rollover case.
                        return;
                    } else {
                        // The stored day is equal to or later than today, so the sample is added
                        // onto the running ApiManager totals and the stored totals are carried
                        // into the write below.
                        ApiManager.getInstance().addTotalTime(consumingTime);
                        ApiManager.getInstance().addTotalSuccessTime(consumingSuccessTime);
                        ApiManager.getInstance().setStatDate(Long.parseLong(curTimestamp_String));
                        ApiManager.getInstance().addTotalCount(1L);
                    }
                } else {
                    // Without a usable stored record, the totals start from zero, so the record
                    // written below holds only this sample.
                    totalSuccessTime = 0;
                    totalTime = 0;
                    totalCount = 0;
                    ApiManager.getInstance().addTotalTime(consumingTime);
                    ApiManager.getInstance().addTotalSuccessTime(consumingSuccessTime);
                    ApiManager.getInstance().setStatDate(Long.parseLong(curTimestamp_String));
                    ApiManager.getInstance().addTotalCount(1L);
                }
                // The list is always rewritten as a single map: stored totals plus this sample.
                // Example: stored 300/250/3 on the same day plus a sample of 40/30 gives
                // 340/280/4.
                linkedList.clear();
                HashMap<String, String> valMap = new HashMap<String, String>();
                valMap.put("totalTime", (totalTime + consumingTime) + "");
                valMap.put("totalSuccessTime", (totalSuccessTime + consumingSuccessTime) + "");
                valMap.put("totalCount", (totalCount + 1) + "");
                valMap.put("systemTimestamp", curTimestamp_String);
                linkedList.add(valMap);
                String result = SerializeUtils.serialize(linkedList);
                saveAndExport(context, activityName, curTabName, cacheFileName, result);
            } catch (Throwable e) {
                // A parse failure here, such as a non-numeric stored value, is only logged. The
                // file is left as it was, but ApiManager calls made before the failure stay in
                // effect.
                LogUtils.printThrowable(e);
            }
        } catch (Throwable e) {
            // Passing false selects the mode of trimOldestFile that deletes this named file, not
            // the oldest dated one.
            trimOldestFile(context, activityName, curTabName, cacheFileName, false);
            LogUtils.printThrowable(e);
        }
    }

    /**
     * 获取总时间/成功总时间/总次数/记录日期
     * @param context 应用程序上下文环境
     * @param activityName 外部缓存文件夹名称
     * @param curTabName 内部缓存文件夹名称
     * @param cacheFileName 缓存文件名称
     * @param parseType 解析时的类别
     * @return 对应类别的值，类别无效时为0
     */
    public static long getStatValue(Context context, String activityName, String curTabName, String cacheFileName, int parseType) {
        // Stays 0 when reading throws, so a failed read returns 0 for every parseType.
        long finalTime = 0;
        try {
            LinkedList<HashMap<String, String>> linkedList = (LinkedList<HashMap<String, String>>)
                    SerializeUtils.deserialize(readCachedData(context, activityName, curTabName, cacheFileName));
            if(null == linkedList) {
                linkedList = new LinkedList<HashMap<String, String>>();
            }
            long totalTime = 0;
            long totalSuccessTime = 0;
            long totalCount = 0;
            long beforeTimestamp;
            long curTimestamp_Long;
            String curTimestamp_String = FileCacheUtils.formatDate(ApiManager.getInstance().getCurrentTime(), "yyyyMMdd");
            // Defaults to today's day number, so parseType 4 returns today when the file has no
            // usable record.
            beforeTimestamp = Long.parseLong(curTimestamp_String);
            try {
                if(linkedList.size() > 0
                        && linkedList.get(0).containsKey("systemTimestamp")
                        && linkedList.get(0).containsKey("totalTime")
                        && linkedList.get(0).containsKey("totalSuccessTime")
                        && linkedList.get(0).containsKey("totalCount")) {
                    totalTime = Long.parseLong(linkedList.get(0).get("totalTime"));
                    totalSuccessTime = Long.parseLong(linkedList.get(0).get("totalSuccessTime"));
                    totalCount = Long.parseLong(linkedList.get(0).get("totalCount"));
                    beforeTimestamp = Long.parseLong(linkedList.get(0).get("systemTimestamp"));
                    curTimestamp_Long = Long.parseLong(curTimestamp_String);
                    // On a new day, a zeroed record for today is written and zeros are returned. A
                    // read alone therefore resets the stored totals. Unlike recordStat, this path
                    // leaves ApiManager untouched.
                    if(curTimestamp_Long > beforeTimestamp) {
                        totalSuccessTime = 0;
                        totalTime = 0;
                        totalCount = 0;
                        beforeTimestamp = curTimestamp_Long;
                        linkedList.clear();
                        HashMap<String, String> valueMap = new HashMap<String, String>();
                        valueMap.put("totalTime", 0 + "");
                        valueMap.put("totalSuccessTime", 0 + "");
                        valueMap.put("totalCount", 0 + "");
                        valueMap.put("systemTimestamp", curTimestamp_String);
                        linkedList.add(valueMap);
                        String result = SerializeUtils.serialize(linkedList);
                        saveAndExport(context, activityName, curTabName, cacheFileName, result);
                    }
                }
            } catch (Throwable e) {
                // Values parsed before a failure are kept. For example, if totalCount fails to
                // parse, totalTime and totalSuccessTime hold the stored values and beforeTimestamp
                // is still today.
                LogUtils.printThrowable(e);
            }
            // 1 selects total time, 2 total success time, 3 count and 4 the record's day number;
            // any other value gives 0.
            switch (parseType) {
                case 1:
                    finalTime = totalTime;
                    break;
                case 2:
                    finalTime = totalSuccessTime;
                    break;
                case 3:
                    finalTime = totalCount;
                    break;
                case 4:
                    finalTime = beforeTimestamp;
                    break;
                default:
                    finalTime = 0;
                    break;
            }
        } catch (Throwable e) {
            LogUtils.printThrowable(e);
        }
        return finalTime;
    }

    /**
     * 向缓存文件里追加关键数据
     * @param context 应用程序上下文环境
     * @param activityName 外部缓存文件夹名称
     * @param curTabName 内部缓存文件夹名称
     * @param cacheFileName 缓存文件名称
     * @param singleSourceKeyMap 记录的数据
     */
    public static synchronized void appendRecord(Context context, String activityName, String curTabName, String cacheFileName,
                                    Map<String, String> singleSourceKeyMap) {
        LinkedList<Map<String, String>> linkedList = null;
        try {
            linkedList = (LinkedList<Map<String, String>>) SerializeUtils.deserialize(readCachedData(context, activityName, curTabName, cacheFileName));
            if(null == linkedList) {
                linkedList = new LinkedList<Map<String, String>>();
            }
            // A null map returns without writing. The read above has already run syncDirectories,
            // so its copies still happen.
            if(null == singleSourceKeyMap) {
                return;
            }
            try {
                linkedList.add(singleSourceKeyMap);
                String result;
                boolean isAdd = false;
                // Each pass serializes the whole list and writes it if hasEnoughSpace agrees.
                // Otherwise it first deletes the oldest dated file in the internal folder. Only
                // when that reports false, because fewer than two files exist, is the oldest
                // record removed from the head. If the list empties and still does not fit,
                // removeFirst throws, and the catch below logs it without writing.
                while(true) {
                    result = SerializeUtils.serialize(linkedList);
                    // hasEnoughSpace also returns true when its own check throws, which ends this
                    // loop with a write.
                    isAdd = hasEnoughSpace(context, result, curTabName);
                    if(isAdd) {
                        saveAndExport(context, activityName, curTabName, cacheFileName, result);
                        break;
                    }
                    boolean isRemove = trimOldestFile(context, activityName, curTabName, cacheFileName, true);
                    if(!isRemove) {
                        linkedList.removeFirst();
                    }
                }
            } catch (Throwable e) {
                LogUtils.printThrowable(e);
            }
        } catch (Throwable e) {
            // A read or deserialization failure deletes this cache file on both sides, so a
            // corrupt file cannot block later appends.
            trimOldestFile(context, activityName, curTabName, cacheFileName, false);
            LogUtils.printThrowable(e);
        }
    }

    /**
     * 读取已经保存的数据
     * @param context 应用程序上下文环境
     * @param activityName 外部缓存文件夹名称
     * @param curTabName 内部缓存文件夹名称
     * @param cacheFileName 缓存文件名称
     * @return 优先返回内部数据，其次外部数据，都没有时为空字符串
     */
    public static String readCachedData(Context context, String activityName, String curTabName, String cacheFileName) {
        String result = "";
        try {
            // Syncing before reading lets a newer external copy replace the internal one first.
            syncDirectories(context, activityName, curTabName);
            // Both readers create an empty file when it is missing, so a first read leaves empty
            // files in both folders.
            String internalResult = readInternalFile(context, cacheFileName, curTabName);
            String externalResult = readExternalFile(context, activityName, cacheFileName);
            // Non-empty internal content wins. External content is used only when internal is
            // empty, and the empty string is returned when both are empty or an exception occurs.
            if(TextUtils.isEmpty(internalResult)) {
                if(TextUtils.isEmpty(externalResult)) {
                    return result;
                } else {
                    return externalResult;
                }
            } else {
                return internalResult;
            }
        } catch (Throwable e) {
            LogUtils.printThrowable(e);
            return result;
        }
    }

    /**
     * 同步内部文件与外部文件数据
     * @param context 应用程序上下文环境
     * @param activityName 外部缓存文件夹名称
     * @param curTabName 内部缓存文件夹名称
     */
    public static synchronized void syncDirectories(Context context, String activityName, String curTabName) {
        try {
            // Without writable external storage, nothing is created or copied, and reads rely on
            // the internal folder alone.
            if (!FileCacheUtils.isExternalStorageWritable()) {
                return;
            }
            boolean isInternalExists = false;
            boolean isExternalExists = false;

            File externalFile = new File(Environment.getExternalStorageDirectory(), activityName);
            // Both folders are created first, so listFiles below sees a directory. An empty or
            // null listing counts as having no files.
            if (!externalFile.exists()) externalFile.mkdirs();
            File[] externalFiles = externalFile.listFiles();

            File internalFile = context.getFileStreamPath(curTabName);
            if (!internalFile.exists()) internalFile.mkdirs();
            File[] internalFiles = internalFile.listFiles();

            isExternalExists = externalFiles != null && externalFiles.length > 0;
            isInternalExists = internalFiles != null && internalFiles.length > 0;

            // When both sides have files, there are two passes: the first settles every external
            // file against the internal folder, and the second copies out internal files whose
            // names are absent externally.
            if (isExternalExists && isInternalExists) {
                for (int index = 0; index < externalFiles.length; index++) {
                    int theFileIsExists = -1;
                    for (int i = 0; i < internalFiles.length; i++) {
                        // The flag is set to the outer index on each name mismatch and reset to -1
                        // before the break on a match. After the inner loop, it is not -1 only
                        // when no internal file shares the name. Example: external [a,b], internal
                        // [a]: for b, the compare with a sets the flag to 1, so b is copied in.
                        if (!TextUtils.equals(externalFiles[index].getName(), internalFiles[i].getName())) {
                            theFileIsExists = index;
                            continue;
                        }
                        // For same-named files, identical MD5 hashes mean nothing to do. Otherwise
                        // both contents are deserialized and the copy with the newer last record
                        // overwrites the other.
                        String externalMd5 = getFileMd5(externalFiles[index].getAbsoluteFile());
                        String internalMd5 = getFileMd5(internalFiles[i].getAbsoluteFile());
                        if (!externalMd5.equals(internalMd5)) {
                            LinkedList<HashMap<String, String>> externalLinkedList = (LinkedList<HashMap<String, String>>)
                                    SerializeUtils.deserialize(readExternalFile(context, activityName, externalFiles[index].getName()));
                            LinkedList<HashMap<String, String>> internalLinkedList = (LinkedList<HashMap<String, String>>)
                                    SerializeUtils.deserialize(readInternalFile(context, internalFiles[i].getName(), curTabName));

                            boolean isExternalListValid = (null != externalLinkedList && externalLinkedList.size() > 0);
                            boolean isInternalListValid = (null != internalLinkedList && internalLinkedList.size() > 0);
                            if (isExternalListValid && isInternalListValid) {
                                // The last element is compared. recordStat always writes a single
                                // map, so for its files this is the same map that it reads first.
                                long curExternalTimestamp = Long.parseLong(externalLinkedList.get(externalLinkedList.size() - 1).get("systemTimestamp"));
                                long curInternalTimestamp = Long.parseLong(internalLinkedList.get(internalLinkedList.size() - 1).get("systemTimestamp"));
                                if (curExternalTimestamp > curInternalTimestamp) {
                                    FileCacheUtils.copyFile(externalFiles[index].getAbsolutePath(), internalFiles[i].getAbsolutePath());
                                } else if (curExternalTimestamp < curInternalTimestamp) {
                                    FileCacheUtils.copyFile(internalFiles[i].getAbsolutePath(), externalFiles[index].getAbsolutePath());
                                }
                                // On the same day, the larger totalTime wins. Equal totalTime, or
                                // a list on either side that is null or empty, leaves both files
                                // unchanged.
                                if (curExternalTimestamp == curInternalTimestamp) {
                                    long curExternalTotalTime = Long.parseLong(externalLinkedList.get(externalLinkedList.size() - 1).get("totalTime"));
                                    long curInternalTotalTime = Long.parseLong(internalLinkedList.get(internalLinkedList.size() - 1).get("totalTime"));
                                    if (curExternalTotalTime > curInternalTotalTime) {
                                        FileCacheUtils.copyFile(externalFiles[index].getAbsolutePath(), internalFiles[i].getAbsolutePath());
                                    } else if (curExternalTotalTime < curInternalTotalTime) {
                                        FileCacheUtils.copyFile(internalFiles[i].getAbsolutePath(), externalFiles[index].getAbsolutePath());
                                    }
                                }
                            }
                        }
                        theFileIsExists = -1;
                        break;
                    }
                    if(theFileIsExists != -1) {
                        FileCacheUtils.copyFile(externalFiles[theFileIsExists].getAbsolutePath(), internalFile.getAbsolutePath()+"/"+externalFiles[theFileIsExists].getName());
                    }
                }
                // The second pass checks names only, since content conflicts were settled in the
                // first pass. An internal file with no same-named external file is copied into the
                // external folder.
                for (int i = 0; i < internalFiles.length; i++) {
                    int theFileIsExists = -1;
                    for (int index = 0; index < externalFiles.length; index++) {
                        if (TextUtils.equals(internalFiles[i].getName(), externalFiles[index].getName())) {
                            theFileIsExists = -1;
                            break;
                        } else {
                            theFileIsExists = i;
                        }
                    }
                    if(theFileIsExists != -1) {
                        FileCacheUtils.copyFile(internalFiles[theFileIsExists].getAbsolutePath(), externalFile.getAbsolutePath()+"/"+internalFiles[theFileIsExists].getName());
                    }
                }
            } else if (isExternalExists) {
                // When only one side has files, all top-level files are copied to the other side.
                FileCacheUtils.copyDirectory(externalFile.getAbsolutePath(), internalFile.getAbsolutePath());
            } else if (isInternalExists) {
                FileCacheUtils.copyDirectory(internalFile.getAbsolutePath(), externalFile.getAbsolutePath());
            }
        } catch (Throwable e) {
            LogUtils.printThrowable(e);
        }
    }

    /**
     * 保存并导出数据
     * @param context 应用程序上下文环境
     * @param activityName 外部缓存文件夹名称
     * @param curTabName 内部缓存文件夹名称
     * @param cacheFileName 缓存文件名称
     * @param result 记录的数据
     */
    public static void saveAndExport(Context context, String activityName, String curTabName, String cacheFileName, String result) {
        try {
            // The internal file is written first, and the external file is a byte copy of it.
            // After a successful copy, both sides have equal MD5 hashes and syncDirectories leaves
            // them alone.
            FileCacheUtils.writeInternalFile(context, curTabName, cacheFileName, result);
            if (FileCacheUtils.isExternalStorageWritable()) {
                // This is the same external folder that syncDirectories builds from the storage
                // root and activityName.
                String cacheDirectory = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + activityName;
                File file = new File(cacheDirectory);
                if (!file.exists()) file.mkdirs();
                FileCacheUtils.copyFile(context.getFileStreamPath(curTabName).getAbsolutePath() + "/" + cacheFileName, cacheDirectory + "/" + cacheFileName);
            }
        } catch (Throwable e) {
            LogUtils.printThrowable(e);
        }
    }

    /**
     * 文件剩余空间是否足够（单条数据不超过1MB，缓存文件夹总大小不超过5MB）
     * @param context 应用程序上下文环境
     * @param result 记录的数据
     * @param curTabName 内部缓存文件夹名称
     * @return 空间足够或检查出错时为true
     */
    public static synchronized boolean hasEnoughSpace(final Context context, String result, String curTabName) {
        boolean hasEnoughSpace = false;
        try {
            File internalCacheDir = context.getFileStreamPath(curTabName);
            if(!internalCacheDir.exists()) {
                internalCacheDir.mkdirs();
            }
            /* 当前缓存文件夹总大小 */
            final long expectedCacheSize = FileCacheUtils.getDirectorySize(internalCacheDir);
            /* 待缓存数据量大小 */
            long dataTotalSize = 0;
            try {
                dataTotalSize = result.getBytes("utf-8").length;
            } catch (UnsupportedEncodingException e) {
                LogUtils.printThrowable(e);
            }
            // 1048576 bytes is 1 MiB, the limit for one serialized payload.
            if(dataTotalSize > 1048576L) {
                return hasEnoughSpace;
            }
            StatFs statFs = new StatFs(internalCacheDir.getPath());
            // The cast to long happens before the multiply, so block size times available blocks
            // cannot overflow int on large volumes.
            long availableSize = (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
            if(dataTotalSize > availableSize) {
                return hasEnoughSpace;
            }
            // 5242880 bytes is 5 MiB. Example: a folder of 4718592 bytes plus a payload of 600000
            // gives 5318592, which is over the limit, so the result is false.
            if((expectedCacheSize + dataTotalSize) > 5242880L) {
                return hasEnoughSpace;
            }
            hasEnoughSpace = true;
        } catch (Throwable e) {
            LogUtils.printThrowable(e);
            // Any failure answers true, which lets appendRecord write instead of trimming forever.
            hasEnoughSpace = true;
        }
        return hasEnoughSpace;
    }

    /**
     * 释放空间：删除指定的缓存文件，或删除最老的日志文件
     * @param context 应用程序上下文环境
     * @param activityName 外部缓存文件夹名称
     * @param curTabName 内部缓存文件夹名称
     * @param cacheFileName 缓存文件名称
     * @param isDeleteOldestFile 是否需要删最老的日志文件
     * @return 删除最老文件时内部文件少于两个为false，其余为true
     */
    public static synchronized boolean trimOldestFile(Context context, String activityName, String curTabName, String cacheFileName, boolean isDeleteOldestFile) {
        try {
            File internalCacheDir = context.getFileStreamPath(curTabName);
            File externalCacheDir = new File(Environment.getExternalStorageDirectory(), activityName);
            // Mode false deletes the named file internally and, when storage is writable,
            // externally as well.
            if(!isDeleteOldestFile) {
                File internalFile = new File(internalCacheDir, cacheFileName);
                if (internalFile.isFile() && internalFile.exists()) {
                    internalFile.delete();
                }
                if (FileCacheUtils.isExternalStorageWritable()) {
                    File externalFile = new File(externalCacheDir, cacheFileName);
                    if (externalFile.isFile() && externalFile.exists()) {
                        externalFile.delete();
                    }
                }
            } else {
                File[] internalFiles = internalCacheDir.listFiles();
                // With fewer than two internal files, nothing is deleted and false is returned.
                // appendRecord then drops records instead of files, so a lone file is never
                // removed here.
                if(internalFiles.length < 2) return false;
                ArrayList<Long> fileNameList = new ArrayList<Long>();
                ArrayList<File> parsedFiles = new ArrayList<File>();
                for(int i = 0; i < internalFiles.length; i++) {
                    String fileName = internalFiles[i].getName();
                    if(!TextUtils.isEmpty(fileName)) {
                        // The suffix after the last underscore is parsed as a number. A name
                        // without an underscore gives lastIndexOf -1, so the whole name is parsed.
                        // A name that does not parse is deleted right away.
                        String timestamp = fileName.substring(fileName.lastIndexOf("_") + 1);
                        try {
                            fileNameList.add(Long.parseLong(timestamp));
                            parsedFiles.add(internalFiles[i]);
                        } catch (Throwable e) {
                            FileCacheUtils.deleteFile(internalFiles[i].getAbsolutePath());
                        }
                    }
                }
                // fileNameList and parsedFiles are filled together, so the minimum's index selects
                // its file. Example: suffixes 5, 3 and 9 delete the file at index 1.
                int minIndex = 0;
                long minValue = fileNameList.get(0);
                for(int i = 1; i < fileNameList.size(); i++) {
                    if(fileNameList.get(i) < minValue) {
                        minValue = fileNameList.get(i);
                        minIndex = i;
                    }
                }
                FileCacheUtils.deleteFile(parsedFiles.get(minIndex).getAbsolutePath());
                if (FileCacheUtils.isExternalStorageWritable()) {
                    // The external file with the same name is removed too, keeping both folders in
                    // step.
                    File externalFile = new File(externalCacheDir, parsedFiles.get(minIndex).getName());
                    if (externalFile.isFile() && externalFile.exists()) {
                        externalFile.delete();
                    }
                }
            }
        } catch (Throwable e) {
            LogUtils.printThrowable(e);
        }
        // Returns true for mode false, after deleting the oldest file, and also after a caught
        // exception.
        return true;
    }

    /**
     * 拷贝文件，源文件超过5MB时删除源文件
     * @param srcFile 源文件地址
     * @param destFile 目标文件地址
     * @return 是否拷贝成功
     */
    public static boolean copyFile(String srcFile, String destFile) {
        boolean isSuccess = false;
        // The size test runs before the existence check. A source over 5 MiB is deleted and
        // reported as not copied.
        if(isFileTooLarge(srcFile)) {
            deleteFile(srcFile);
            return false;
        }
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            File src = new File(srcFile);
            // A missing, non-regular or unreadable source returns false without touching the
            // destination.
            if (!src.exists() || !src.isFile() || !src.canRead()) {
                return isSuccess;
            }
            fileInputStream = new FileInputStream(srcFile);
            // Opening the destination this way truncates any existing file, and the source is then
            // copied in 1 KiB chunks.
            fileOutputStream = new FileOutputStream(destFile);
            byte[] buffer = new byte[1024];
            int count;
            while ((count = fileInputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, count);
            }
            isSuccess = true;
        } catch (Exception e) {
            LogUtils.printThrowable(e);
        } finally {
            // Both streams are closed in finally, on success and on failure.
            closeQuietly(fileInputStream);
            closeQuietly(fileOutputStream);
        }
        return isSuccess;
    }

    /**
     * 拷贝文件夹中的文件（不含子文件夹）
     * @param srcDir 源文件夹地址
     * @param destDir 目标文件夹地址
     * @return 源文件夹存在时为true
     */
    public static boolean copyDirectory(String srcDir, String destDir) {
        boolean isSuccess = false;
        try {
            File src = new File(srcDir);
            if(src.exists()) {
                File[] srcFiles = src.listFiles();
                File destF = new File(destDir);
                if (!destF.exists())
                    destF.mkdirs();

                // Only top-level regular files are copied; subdirectories are skipped. Per-file
                // results are ignored, so true means only that the source exists and nothing
                // threw.
                for (int i = 0; i < srcFiles.length; i++) {
                    if(srcFiles[i].isDirectory()) {
                        continue;
                    }
                    copyFile(srcFiles[i].getAbsolutePath(), destDir + "/" + srcFiles[i].getName());
                }
            } else {
                return isSuccess;
            }
            isSuccess = true;
        } catch (Throwable e) {
            LogUtils.printThrowable(e);
        }
        return isSuccess;
    }

    /**
     * 读取外部数据
     * @param context 应用程序上下文环境
     * @param activityName 外部缓存文件夹名称
     * @param cacheFileName 缓存文件名称
     * @return 文件内容，读取失败时为空字符串
     */
    public static String readExternalFile(Context context, String activityName, String cacheFileName){
        String result = "";
        try {
            // Both the writability check and the mounted state are required before anything is
            // read.
            if (!FileCacheUtils.isExternalStorageWritable()) {
                return result;
            }
            if (!Environment.getExternalStorageState().equals(
                    android.os.Environment.MEDIA_MOUNTED)) {
                return result;
            }
            FileInputStream fileInputStream = null;
            try {
                File fileDir = new File(Environment.getExternalStorageDirectory()+"/"+activityName);
                if(!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                File cacheFile = new File(Environment.getExternalStorageDirectory()+"/"+activityName, cacheFileName);
                // A missing file is created empty, so a first read returns an empty string and
                // leaves an empty file behind.
                if(!cacheFile.exists())
                    cacheFile.createNewFile();
                fileInputStream = new FileInputStream(cacheFile);
                // The buffer is sized from available(), which for a local file stream reports the
                // remaining bytes, and the bytes are decoded as UTF-8.
                byte [] buffer = new byte[fileInputStream.available()];
                fileInputStream.read(buffer);
                result = new String(buffer, "UTF-8");
            } catch (Exception e) {
                LogUtils.printThrowable(e);
            } finally {
                closeQuietly(fileInputStream);
            }
        }catch(Throwable e){
            LogUtils.printThrowable(e);
        }
        return result;
    }

    /**
     * 读取内部数据
     * @param context 应用程序上下文环境
     * @param cacheFileName 缓存文件名称
     * @param sfName 缓存文件夹名称
     * @return 文件内容，读取失败时为空字符串
     */
    public static String readInternalFile(Context context, String cacheFileName, String sfName){
        String result = "";
        try {
            // sfName is the folder name under the app's private file area and is created when
            // missing.
            File file = context.getFileStreamPath(sfName);
            if(!file.exists()) {
                file.mkdirs();
            }
            FileInputStream fileInputStream = null;
            try {
                File cacheFile = new File(file.getAbsolutePath(), cacheFileName);
                // A missing file is created empty, so the caller gets an empty string.
                if(!cacheFile.exists())
                    cacheFile.createNewFile();
                fileInputStream = new FileInputStream(cacheFile);
                byte [] buffer = new byte[fileInputStream.available()];
                fileInputStream.read(buffer);
                result = new String(buffer, "UTF-8");
            } catch (Exception e) {
                LogUtils.printThrowable(e);
            } finally {
                closeQuietly(fileInputStream);
            }
        }catch(Throwable e){
            LogUtils.printThrowable(e);
        }
        return result;
    }

    /**
     * 写数据到内部文件中
     * @param context 应用程序上下文环境
     * @param name 源文件夹名称
     * @param cacheFileName 缓存文件名
     * @param data 记录的数据
     */
    public static void writeInternalFile(Context context, String name, String cacheFileName, String data) {
        try {
            // The folder is not created here. Callers rely on readCachedData or hasEnoughSpace
            // having made it; otherwise file creation throws and the error is only logged.
            File file = context.getFileStreamPath(name);
            FileOutputStream fileOutputStream = null;
            try {
                File cacheFile = new File(file.getAbsolutePath(), cacheFileName);
                if(!cacheFile.exists())
                    cacheFile.createNewFile();
                // The stream replaces the file's whole content, which is encoded with the platform
                // default charset.
                fileOutputStream = new FileOutputStream(cacheFile);
                fileOutputStream.write(data.getBytes(Charset.defaultCharset()));
            } catch (Throwable e) {
                LogUtils.printThrowable(e);
            } finally {
                closeQuietly(fileOutputStream);
            }
        } catch (Throwable e) {
            LogUtils.printThrowable(e);
        }
    }

    /**
     * 关闭文件or流
     * @param io 文件or流
     */
    public static void closeQuietly(Object io) {
        // Any object is accepted. Only input and output streams, writers and readers are closed,
        // other types are ignored, and close errors are logged.
        if(null != io) {
            try {
                if(io instanceof InputStream) {
                    ((InputStream) io).close();
                } else if(io instanceof OutputStream) {
                    ((OutputStream) io).close();
                } else if(io instanceof Writer) {
                    ((Writer) io).close();
                } else if(io instanceof Reader) {
                    ((Reader) io).close();
                }
            } catch (Throwable e) {
                LogUtils.printThrowable(e);
            }
        }
    }

    /**
     * 删除文件
     * @param filePath 文件路径
     */
    public synchronized static void deleteFile(String filePath) {
        try {
            File file = new File(filePath);
            // Only regular files are deleted; a directory at the path is left alone.
            if (file.isFile() && file.exists()) {
                file.delete();
            }
        } catch (Throwable e) {
            LogUtils.printThrowable(e);
        }
    }

    /**
     * 外部存储是否已挂载且可写
     * @return 可写时为true
     */
    public static boolean isExternalStorageWritable() {
        try {
            // Writable means the state is MEDIA_MOUNTED and the storage root reports canWrite.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED) && (new File(Environment.getExternalStorageDirectory().getAbsolutePath())).canWrite()) {
                return true;
            }
        } catch (Throwable e) {
            LogUtils.printThrowable(e);
        }
        return false;
    }

    /**
     * 格式化时间戳
     * @param timestamp 时间戳
     * @param dateFormat 日期格式
     * @return 格式化后的时间
     */
    public static String formatDate(long timestamp, String dateFormat) {
        Date date = new Date(timestamp);
        // A new SimpleDateFormat is built on each call and uses the default locale and time zone,
        // so day boundaries follow the device's zone.
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        return format.format(date);
    }

    /**
     * 获取缓存文件夹大小
     * @param dir 缓存文件夹
     * @return Byte
     */
    public static long getDirectorySize(File dir) {
        long size = 0;
        try {
            // Sizes are summed recursively. A path that is not a directory makes listFiles return
            // null, and the resulting exception is logged with the sum so far returned, which is 0
            // in that case.
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                if(files[i].isDirectory()){
                    size = size + getDirectorySize(files[i]);
                }else{
                    size = size + files[i].length();
                }
            }
        } catch (Throwable e) {
            LogUtils.printThrowable(e);
        }
        return size;
    }

    /**
     * 获取文件名中日期早于今天的日志文件路径，文件名无法解析时删除该文件
     * @param context 应用程序上下文环境
     * @param name 缓存文件夹名称
     * @return 文件夹不存在时为null
     */
    public static ArrayList<String> getExpiredFilePaths(Context context, String name) {
        File file = context.getFileStreamPath(name);
        ArrayList<String> filePaths = null;
        // Returns null when the folder is missing and a list, possibly empty, otherwise.
        if(!file.exists()) {
            filePaths = null;
        } else {
            File[] files = file.listFiles();
            filePaths = new ArrayList<String>();
            for(int i = 0; i < files.length; i++) {
                String fileName = files[i].getName();
                if(!TextUtils.isEmpty(fileName)) {
                    String timestamp = fileName.substring(fileName.lastIndexOf("_") + 1);
                    try {
                        // Only suffixes strictly below today's yyyyMMdd number count as expired,
                        // and those files are listed, not deleted. Unparseable names are deleted
                        // here instead.
                        if(Long.parseLong(timestamp) < Long.parseLong(FileCacheUtils.formatDate(ApiManager.getInstance().getCurrentTime(), "yyyyMMdd"))) {
                            filePaths.add(files[i].getAbsolutePath());
                        }
                    } catch (Throwable e) {
                        FileCacheUtils.deleteFile(files[i].getAbsolutePath());
                    }
                }
            }
        }
        return filePaths;
    }

    /**
     * 文件是否超过5MB
     * @param filepath 文件路径
     * @return 超过时为true
     */
    public static synchronized boolean isFileTooLarge(String filepath){
        File file = new File(filepath);
        // A missing file has length 0, so it is never reported as too large.
        return file.length() > 5242880L;
    }

    /**
     * 字节转16进制
     * @param bytes 字节数组
     * @return 为空时返回null
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder ret = new StringBuilder("");
        String result = null;
        // Null or empty input returns null rather than an empty string.
        if (bytes != null && bytes.length > 0) {
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF stops sign extension, and short values get a leading zero.
                // Example: byte -1 gives "ff", and byte 10 gives "a", padded to "0a".
                String hex = Integer.toHexString(bytes[i] & 0xFF);
                if (hex.length() < 2) {
                    ret.append(0);
                }
                ret.append(hex);
            }
            result = ret.toString();
        }
        return result;
    }

    /**
     * 获取文件的md5值
     * @param file 文件
     * @return 非文件或读取失败时为null
     */
    public static String getFileMd5(File file) {
        String value = null;
        try {
            // Anything that is not a regular file returns null.
            if (file.isFile()) {
                MessageDigest digester = null;
                FileInputStream in = null;
                byte buffer[] = new byte[1024];
                int len;
                try {
                    digester = MessageDigest.getInstance("MD5");
                    in = new FileInputStream(file);
                    while ((len = in.read(buffer, 0, 1024)) != -1) {
                        digester.update(buffer, 0, len);
                    }
                    in.close();
                } catch (Exception e) {
                    LogUtils.printThrowable(e);
                    // Failing to open or read the file returns null. Other failures fall to the
                    // outer catch, which returns an empty string.
                    return value;
                }
                value = bytesToHex(digester.digest());
            }
        } catch (Throwable e) {
            LogUtils.printThrowable(e);
            value = "";
        }
        return value;
    }
}
