/*
 * Static helpers over an xUtils DbUtils handle for score, video and user-device records. creatDb
 * opens the "xUtils" database at version 8 and, on upgrade, creates any missing tables and runs
 * updateTable to add columns for fields the entity classes have gained. Score lookups pair a
 * result with its counterpart in the same run by shifting the mode by ten: a mode accepted by
 * Constant.isMileTestItem pairs with mode - 10, any other with mode + 10. Where a DbException can
 * arise it is caught and only printed, and the method falls back to null, -1, "", false or leaves
 * its output untouched, so callers cannot tell a failure from a missing row.
 */
package com.priralin.utils;

import android.database.Cursor;
import android.text.TextUtils;

import com.priralin.CheYaApplication;
import com.priralin.constants.Constant;
import com.priralin.db.EntityBase;
import com.priralin.db.ScoreDetailsDb;
import com.priralin.db.UserDeviceDb;
import com.priralin.db.VideoDetailsDb;
import com.priralin.model.ScoreDataInfo;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.db.table.Table;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBUtils {


    /**
     * Each call builds a DbUtils on the application context. The listener acts only when
     * newVersion > oldVersion, so a downgrade changes nothing.
     */
    public static DbUtils creatDb() {
        return DbUtils.create(CheYaApplication.getContext(), "xUtils", 8,
                new DbUtils.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
                        LogUtils.ij("oldVersion:" + oldVersion + ",newVersion:" + newVersion);
                        if (newVersion > oldVersion) {
                            try {
                                // Each table is created before updateTable runs, because
                                // updateTable returns early for a missing table. UserDeviceDb gets
                                // no updateTable call, so new fields on it are not added as
                                // columns. All steps share one try, so an exception skips the
                                // steps after it.
                                db.createTableIfNotExist(ScoreDetailsDb.class);
                                updateTable(db, ScoreDetailsDb.class);
                                db.createTableIfNotExist(VideoDetailsDb.class);
                                updateTable(db, VideoDetailsDb.class);
                                db.createTableIfNotExist(UserDeviceDb.class);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Reads every testdata row of the run `key` and fills sdi with two parallel lists: the mode
     * and testId of each row whose mode is neither -2 nor 8. It also sets the id and testId of the
     * row holding the paired mode. With no rows, sdi gets empty lists, "" and -1. On DbException
     * sdi is left unchanged.
     */
    public static void getContentModeById(DbUtils db, String key, int mode, ScoreDataInfo sdi) {
        try {
            SqlInfo sq = new SqlInfo();
            sq.setSql("select id,mode,testId from testdata where runId = ?");
            sq.addBindArg(key);
            List<DbModel> list = db.findDbModelAll(sq);
            int relationId = -1;
            String relationTestId = "";
            List<String> contentMode = new ArrayList<>();
            List<String> contentId = new ArrayList<>();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    int rowMode = Integer.parseInt(list.get(i).getString("mode"));
                    if (rowMode != -2 && rowMode != 8) {
                        contentMode.add(rowMode + "");
                        contentId.add(list.get(i).getString("testId"));
                    }

                    // Same pairing rule as getScoreInfoByMode. If mode is 5 and not a mile item,
                    // the row with mode 15 is the relation. If several rows match, the last one
                    // read wins.
                    if ((Constant.isMileTestItem(mode) && rowMode == mode - 10) || (!Constant.isMileTestItem(mode) && rowMode == (mode + 10))) {
                        LogUtils.i("rmode：" + rowMode + ",mode：" + mode);
                        relationTestId = list.get(i).getString("testId");
                        relationId = list.get(i).getInt("id");
                    }

                }
            }
            sdi.contentMode = contentMode;
            sdi.contentId = contentId;
            sdi.relationTestId = relationTestId;
            sdi.relationId = relationId;
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the first row whose userId and deviceName both match. Each "in" has a one-element
     * array, so it acts as an equality test. Returns null when there is no match.
     */
    public static UserDeviceDb getDeviceDate(DbUtils db, String userId, String deviceId) {
        UserDeviceDb userDeviceDb = null;
        try {
            userDeviceDb = db.findFirst(
                    Selector.from(UserDeviceDb.class).where(
                            "userId", "in", new String[]{userId})
                            .and("deviceName", "in", new String[]{deviceId}));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return userDeviceDb;
    }


    /**
     * Returns true only if the user has stored devices and one deviceName equals deviceId exactly.
     * It returns false for an empty deviceId, for a user with no rows, and on a database error.
     */
    public static boolean getDeviceList(DbUtils db, String userId, String deviceId) {

        try {
            List<UserDeviceDb> dbList = db.findAll(
                    Selector.from(UserDeviceDb.class).where(
                            "userId", "in", new String[]{userId}));

            if (dbList != null && dbList.size() != 0) {
                if (TextUtils.isEmpty(deviceId)) {
                    return false;
                }
                for (int i = 0; i < dbList.size(); i++) {
                    //名字一样
                    if (dbList.get(i).deviceName.equals(deviceId)) {
                        return true;
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Looks a score up by primary id and returns null if the row does not exist.
     */
    public static ScoreDetailsDb getScoreInfoById(DbUtils db, int id) {
        ScoreDetailsDb found = null;
        try {
            found = db.findFirst(
                    Selector.from(ScoreDetailsDb.class).where(
                            "id", "in", new int[]{id}));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return found;
    }

    /**
     * column is the column name the caller picks. The first row whose value equals key is
     * returned, or null.
     */
    public static ScoreDetailsDb getScoreInfoById(DbUtils db, String column, String key) {
        ScoreDetailsDb found = null;
        try {
            found = db.findFirst(
                    Selector.from(ScoreDetailsDb.class).where(
                            column, "in", new String[]{key}));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return found;
    }

    /**
     * 根据mode和runid查找对应项目另一边成绩的id
     */
    public static int getRelationId(DbUtils db, int mode, String key) {

        // getScoreInfoByMode turns the mode into the paired one.
        int id = -1;
        EntityBase find = getScoreInfoByMode(db, mode, key);
        if (find != null) {
            return find.getId();
        }
        return id;
    }

    /**
     * 根据mode和runid返回相关联成绩的testid
     */

    public static String getRelationTestId(DbUtils db, int mode, String key) {
        ScoreDetailsDb find = getScoreInfoByMode(db, mode, key);
        if (find != null) {
            return find.testId;
        }
        return "";
    }

    /**
     * Two lookups. The row with id `key` supplies its own mode, parsed from its stored string, and
     * its runId. Those values then find the paired row. Returns -1 if either row is absent.
     */
    public static int getRelationIdById(DbUtils db, int key) {
        ScoreDetailsDb scoreDetailsDb = getScoreInfoById(db, key);
        if (scoreDetailsDb == null) {
            return -1;
        }
        LogUtils.ij("mode:" + scoreDetailsDb.mode + "scoreDetailsDb.runId:" + scoreDetailsDb.runId);
        EntityBase scoreInfoByMode = getScoreInfoByMode(db, Integer.parseInt(scoreDetailsDb.mode), scoreDetailsDb.runId);
        if (scoreInfoByMode != null) {
            return scoreInfoByMode.getId();
        }
        return -1;
    }

    /**
     * 根据mode和runid查找另外项目的成绩
     *
     * @param key  runid
     */
    public static ScoreDetailsDb getScoreInfoByMode(DbUtils db, int mode, String key) {

        // Example: for a mile item with mode 23, pairedMode is 13. For a non-mile mode 3, it is 13
        // as well.
        int pairedMode = 0;
        if (Constant.isMileTestItem(mode)) {
            pairedMode = mode - 10;
        } else {
            pairedMode = mode + 10;
        }

        ScoreDetailsDb found = null;
        try {
            // Matches on both the paired mode and the run, so scores from other runs are never
            // paired. Only the first match is returned.
            found = db.findFirst(
                    Selector.from(ScoreDetailsDb.class).where(
                            "mode", "=", pairedMode).and("runId", "=", key));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return found;
    }

    //根据videoid查找到videopath
    public static String getVideoPathById(DbUtils db, String key) {
        // Returns "" when no row exists or its videoPath is empty. Besides reading, it may write
        // to the database: a row without a cover gets a thumbnail generated on the calling thread.
        String videoPath = "";
        try {
            SqlInfo sq = new SqlInfo();
            sq.setSql("select id,videoPath,coverImageName,version from videodata where videoId = ?");
            sq.addBindArg(key);
            DbModel row = db.findDbModelFirst(sq);
            if (row != null && !row.isEmpty("videoPath") && !TextUtils.isEmpty(row.getString("videoPath"))) {
                videoPath = row.getString("videoPath");
                if (row.isEmpty("coverImageName")) {//没有封面
                    String saveThumbnail = Bimp.saveThumbnail(videoPath);//生成封面并保存到本地
                    if (!TextUtils.isEmpty(saveThumbnail)) {//视频封面生成成功才保存到数据库
                        // Only the id is copied from the row. Naming "coverImageName" and
                        // "version" in update limits the write to those two columns, so the blank
                        // fields of this new object do not overwrite the stored path.
                        VideoDetailsDb coverUpdate = new VideoDetailsDb();

                        //更新封面
                        coverUpdate.setId(row.getInt("id"));
                        coverUpdate.coverImageName = saveThumbnail;
                        coverUpdate.version = "2.0";
                        db.update(coverUpdate, "coverImageName", "version");
                    }
                }
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
        return videoPath;
    }


    /**
     * Inserts the score through db.save and swallows any DbException.
     */
    public static void saveData(DbUtils db, ScoreDetailsDb scoreDetailsDb) {
        try {
            db.save(scoreDetailsDb);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null db makes this a no-op. An entity with id <= 0 is always inserted. With id > 0, a
     * stored row sharing its serviceId is updated, otherwise the entity is inserted.
     */
    public static void saveDeviceData(DbUtils db, UserDeviceDb userDeviceDb) {
        if (db == null) {
            return;
        }
        try {

            if (userDeviceDb.getId() > 0) {//已记录
                UserDeviceDb existing = db.findFirst(
                        Selector.from(UserDeviceDb.class).where("serviceId", "=", userDeviceDb.serviceId));

                if (existing != null) {
                    // The update is keyed on serviceId, not id, and rewrites only mtime and the
                    // three version columns. All other stored columns keep their values.
                    db.update(userDeviceDb,
                            WhereBuilder.b("serviceId", "=", userDeviceDb.serviceId), "mtime", "hardwareVersion", "softwareVersion", "firmwareVersion");
                } else {
                    db.save(userDeviceDb);
                }
            } else {
                db.save(userDeviceDb);
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 数据库版本更新
     */
    public static void updateTable(DbUtils db, Class<?> cls) {
        try {
            LogUtils.ij("updateTable:" + db.tableIsExist(cls));
            if (!db.tableIsExist(cls))       return;
            String tablename = Table.get(db, cls).tableName;//获取指定类生成 的表名
            String columnsSql = "select * from " + tablename;
            Map<String, String> map = new HashMap<>();
            // select * yields the column names through cursor metadata even when the table has no
            // rows, so this also works on an empty table.
            Cursor cursor = db.execQuery(columnsSql);
            int num = cursor.getColumnCount();
            for (int i = 0; i < num; i++) {
                String name = cursor.getColumnName(i);//这里是原表的列名
                map.put(name, name);
            }
            cursor.close();
            Field[] fields = cls.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                //判断 新的类字段是否在 原表中存在
                LogUtils.ij("fields[i].getName():" + fields[i].getName() + ",containsKey:" + map.containsKey(fields[i].getName()));
                if (!map.containsKey(fields[i].getName())) {
                    map.put(fields[i].getName(), fields[i].getName());
                    LogUtils.ij("fields[i].getType():" + fields[i].getType());
                    // The type test compares Class.toString(). Only boxed String, Integer, Long
                    // and Double match. A primitive field such as int prints as "int", matches no
                    // branch, and gets no column.
                    if (fields[i].getType().toString().equals("class java.lang.String")) {
                        db.execNonQuery("alter table " + tablename + " add " + fields[i].getName() + " " + "TEXT" + " ");
                    } else if (fields[i].getType().toString().equals("class java.lang.Integer") || fields[i].getType().toString().equals("class java.lang.Long")) {
                        LogUtils.ij("fields[i].getType():" + fields[i].getType());
                        db.execNonQuery("alter table " + tablename + " add " + fields[i].getName() + " " + "INTEGER" + " ");
                    } else if (fields[i].getType().toString().equals("class java.lang.Double")) {
                        LogUtils.ij("fields[i].getType():" + fields[i].getType().toString());
                        db.execNonQuery("alter table " + tablename + " add " + fields[i].getName() + " " + "REAL" + " ");
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

}
