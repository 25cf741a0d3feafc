/*
 * Builds one shared xUtils DbManager for the local database named by dbName, and brings older
 * on-disk schemas up to dbVersion by adding columns. The private constructor fills a DaoConfig
 * with the name, the version, an open listener and an upgrade listener. It then opens the database
 * through x.getDb and stores the result in the static instance field. getInstance runs that
 * constructor only while the field is null, so every caller gets the same manager. The upgrade
 * listener runs a chain of guarded steps, one for each version from 3 to 18, each adding columns
 * to model tables found by class name.
 */
package com.oblator.data;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * Callers never create this class directly; only getInstance calls the private constructor, and
 * only for its side effect on instance.
 */
public final class DatabaseProvider {

    /** 数据库的实例 */
    private static DbManager instance;
    /** 数据库的配置 */
    private DbManager.DaoConfig daoConfig;
    /** 当前数据库的版本 */
    private final int dbVersion = 18;
    /** 数据库名字 */
    public final String dbName = "smart_living";

    /** 初始化数据库配置并打开数据库 */
    private DatabaseProvider() {
        // 数据库的日常配置
        daoConfig = new DbManager.DaoConfig()
                // 设置当前的数据库名称
                .setDbName(dbName)
                // 当前的数据库的版本
                .setDbVersion(dbVersion)
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    // Runs each time the database is opened. Write-ahead logging lets readers keep
                    // going while a write is in progress; SQLite keeps extra -wal and -shm files
                    // beside the database file.
                    @Override
                    public void onDbOpened(DbManager db) {
                        // 开启WAL
                        db.getDatabase().enableWriteAheadLogging();
                    }
                })
                // 数据库版本升级的监听
                .setDbUpgradeListener((db, oldVersion, newVersion) -> {
                    // 1) 在数据库版本为3的时候，加了字段
                    if (oldVersion < 3 && db != null) {
                        // Each step tests oldVersion < N, where N is the version that introduced
                        // its columns, so one upgrade runs every step newer than the stored
                        // schema, in order. Example: from version 12 the steps for 3 to 12 are
                        // skipped. The steps for 13 to 18 then add custom_1, version, permit and
                        // admin_id to Switch, time to SceneIRDetail and scene_server_id to Scene.
                        try {
                            // Class.forName loads the model by its full name. A
                            // ClassNotFoundException lands in the inner catch and a DbException
                            // from addColumn lands in the outer one. Both only print the trace, so
                            // a failed step never stops the steps after it.
                            try {
                                db.addColumn(Class.forName("com.oblator.model.Switch"), "switch_ip");
                                // The calls in one step run in order, so if switch_ip cannot be
                                // added, switch_port is skipped as well.
                                db.addColumn(Class.forName("com.oblator.model.Switch"), "switch_port");
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                    // 2) 在数据库版本为4的时候，加了字段
                    if (oldVersion < 4 && db != null) {
                        try {
                            try {
                                // One try covers four columns on two tables: a failure on
                                // Switch.img_url leaves the other three columns, including both
                                // Scene columns, unadded.
                                db.addColumn(Class.forName("com.oblator.model.Switch"), "img_url");
                                db.addColumn(Class.forName("com.oblator.model.Switch"), "c_img_path");
                                db.addColumn(Class.forName("com.oblator.model.Scene"), "img_url");
                                db.addColumn(Class.forName("com.oblator.model.Scene"), "c_img_path");
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                    // 3) 在数据库版本为5的时候，加了个字段
                    if (oldVersion < 5 && db != null) {
                        try {
                            try {
                                db.addColumn(Class.forName("com.oblator.model.Switch"), "pan_id");
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                    // 4) 在数据库版本为6的时候，加了个字段
                    if (oldVersion < 6 && db != null) {
                        try {
                            try {
                                db.addColumn(Class.forName("com.oblator.model.Switch"), "host_id");
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                    // 5) 在数据库版本为7的时候，加了个字段
                    if (oldVersion < 7 && db != null) {
                        try {
                            try {
                                db.addColumn(Class.forName("com.oblator.model.Switch"), "server_ip");
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                    // 6) 在数据库版本为8的时候，加了个字段
                    if (oldVersion < 8 && db != null) {
                        try {
                            try {
                                db.addColumn(Class.forName("com.oblator.model.Scene"), "show_in_home");
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                    // 7) 在数据库版本为9的时候，加了字段
                    if (oldVersion < 9 && db != null) {
                        try {
                            try {
                                db.addColumn(Class.forName("com.oblator.model.Switch"), "power");
                                db.addColumn(Class.forName("com.oblator.model.Switch"), "temp");
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                    // 8）在数据库版本为10的时候，加了 Switch/Scene need_update字段
                    if (oldVersion < 10 && db != null) {
                        try {
                            try {
                                db.addColumn(Class.forName("com.oblator.model.Switch"), "need_update");
                                db.addColumn(Class.forName("com.oblator.model.Scene"), "need_update");
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                    // 11) 场景的旧名字
                    if (oldVersion < 11 && db != null) {
                        try {
                            try {
                                db.addColumn(Class.forName("com.oblator.model.Scene"), "old_scene_names");
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }

                    // 12) 三个图片地址字段
                    if (oldVersion < 12 && db != null) {
                        try {
                            try {
                                // img_url1 to img_url3 are added in sequence; an exception on one
                                // skips the ones after it in this step.
                                db.addColumn(Class.forName("com.oblator.model.Switch"), "img_url1");
                                db.addColumn(Class.forName("com.oblator.model.Switch"), "img_url2");
                                db.addColumn(Class.forName("com.oblator.model.Switch"), "img_url3");
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }

                    //自定义字段
                    if (oldVersion < 13 && db != null) {
                        try {
                            try {
                                db.addColumn(Class.forName("com.oblator.model.Switch"), "custom_1");
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }

                    //版本号
                    if (oldVersion < 14 && db != null) {
                        try {
                            try {
                                db.addColumn(Class.forName("com.oblator.model.Switch"), "version");
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }

                    //添加permit
                    if (oldVersion < 15 && db != null) {
                        try {
                            try {
                                db.addColumn(Class.forName("com.oblator.model.Switch"), "permit");
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }

                    //添加admin_id
                    if (oldVersion < 16 && db != null) {
                        try {
                            try {
                                db.addColumn(Class.forName("com.oblator.model.Switch"), "admin_id");
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }

                    //增加ir时间
                    if (oldVersion < 17 && db != null) {
                        try {
                            try {
                                // Unlike the other steps, this one alters the SceneIRDetail table,
                                // so that class must still load under this exact name.
                                db.addColumn(Class.forName("com.oblator.model.SceneIRDetail"), "time");
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }

                    //增加scene_server_id
                    if (oldVersion < 18 && db != null) {
                        // To add a column in a later version, raise dbVersion to that number and
                        // append a step guarded by oldVersion < that number after this one. The
                        // last guard here matches dbVersion 18.
                        try {
                            try {
                                db.addColumn(Class.forName("com.oblator.model.Scene"), "scene_server_id");
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                });
        // 初始化数据库
        instance = x.getDb(daoConfig);
    }

    /**
     * 获取当前数据库的实例化
     */
    public static DbManager getInstance() {
        // instance is assigned inside the constructor, not from this new expression, so the object
        // created here is discarded and only its side effect is kept. Later calls skip this branch
        // and reuse the same manager.
        if (instance == null) {
            new DatabaseProvider();
        }
        // IRSwitchDao, IRSwitchDetailDao and L8NetInfoDao each store this same reference in their
        // own db field.
        return instance;
    }

}
