/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.norverex.kcnew.entity;

public class LogoutInfo {
}
