/*
 * Stand-in for xUtils' com.lidroid.xutils.exception.DbException (outside code no registry serves):
 * the failure of its database layer, which the download manager declares.
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {
}
