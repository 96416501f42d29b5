/*
 * Empty class with no fields or methods of its own.
 */
package cn.beldarix.baseframe.basebean;

public class AreaBean {
}
