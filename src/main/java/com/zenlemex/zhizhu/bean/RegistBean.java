/*
 * Adds nothing to BaseBean; it is a separate type with exactly BaseBean's members.
 */
package com.zenlemex.zhizhu.bean;

public class RegistBean extends BaseBean {

}
