/*
 * Holds a custom permission name as a nested string constant.
 */
package cn.beldarix.loveapp;

/**
 * @des 权限管理
 */
public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "cn.beldarix.loveapp.permission.JPUSH_MESSAGE";
    }
}
