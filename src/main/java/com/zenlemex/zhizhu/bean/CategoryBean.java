/*
 * Empty class: it has no fields or methods and carries no data.
 */
package com.zenlemex.zhizhu.bean;

public class CategoryBean {
}
